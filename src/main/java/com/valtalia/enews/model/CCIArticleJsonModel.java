/*
 * Builds an in-memory index over a flat list of articles that groups them by group name and
 * resolves them by id, list position or their own index. The constructor runs
 * populateArticleGroupList, which splits the list into runs of consecutive articles sharing a
 * group name and stores each article's run number on the article itself. The lookup methods then
 * combine that stored run number with linear scans of the runs or of the full list. A name that
 * recurs after a different group opens a new run, so the same group name can appear more than
 * once.
 */
package com.valtalia.enews.model;

import app.article.Article;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CCIArticleJsonModel {

    /**
     * Held by reference, not copied, and scanned in order by every id lookup.
     */
    public final List<Article> articles;
    /**
     * Parallel to groupedArticles: entry i is the key of run i, so it can hold repeats.
     */
    public final ArrayList<String> groupNames = new ArrayList<>();
    /**
     * One entry per run of consecutive same-group articles, in list order; each value is a list
     * built here.
     */
    public final ArrayList<Map.Entry<String, List<Article>>> groupedArticles = new ArrayList<>();

    public CCIArticleJsonModel(final List<Article> articles) {
        this.articles = articles;
        populateArticleGroupList();
    }

    /**
     * Takes the run number stored on the article, then scans only that run for the id; -1 when the
     * id is unknown or is not in its run.
     */
    public int getArticlePosInGroup(final String articleId) {
        int articleGroupPos = getGroupPosByArticleId(articleId);
        if (articleGroupPos != -1) {
            List<Article> articles = getArticlesInGroup(articleGroupPos);
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).getArticleId().equals(articleId)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public List<Article> getArticlesInGroup(final int groupPos) {
        return groupedArticles.get(groupPos).getValue();
    }

    /**
     * Returns the first run whose trimmed key matches, or null when none does.
     */
    public List<Article> getArticlesInGroupByGroupName(final String groupName) {
        int groupPos = getGroupPosByName(groupName);
        return groupPos != -1 ? groupedArticles.get(groupPos).getValue() : null;
    }

    /**
     * Linear scan that returns the first article with an equal id, or null; every id-based method
     * here goes through it.
     */
    public Article getCCIArticleModelById(final String articleId) {
        Article articleModel = null;
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getArticleId().equals(articleId)) {
                articleModel = articles.get(i);
                break;
            }
        }
        return articleModel;
    }

    public Article getCCIArticleModelByIndex(final int pos) {
        return articles.get(pos);
    }

    /**
     * Matches the article's own index value rather than its position in the list, and returns null
     * when no article carries it.
     */
    public Article getCCIArticleModelByOriginalIndex(final int index) {
        for (Article article : articles) {
            if (article.getIndex() == index) {
                return article;
            }
        }
        return null;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public int getGroupPosByArticleId(final String articleId) {
        Article articleModel = getCCIArticleModelById(articleId);
        return articleModel != null? articleModel.getGroupPos() : -1;
    }

    /**
     * Both sides are trimmed before comparing, so " A" finds key "A"; a null or empty name returns
     * -1 without scanning.
     */
    public int getGroupPosByName(final String groupName) {
        if (groupName != null && !groupName.isEmpty()) {
            for (int i=0; i<groupedArticles.size(); i++) {
                if (groupedArticles.get(i).getKey().trim().equals( groupName.trim())) {
                    return i;
                }
            }
        }
        return  -1;
    }

    /**
     * When the id is not found the null article is passed to indexOf, which gives -1 as long as
     * the list holds no null.
     */
    public int getPosByArticleId(final String articleId) {
        Article articleModel = getCCIArticleModelById(articleId);
        return articles.indexOf(articleModel);
    }

    /**
     * Appends to the existing lists without clearing them, so it must run once; calling it again
     * would add every run a second time. Example: groups A, A, B, A give runs A, B, A and group
     * positions 0, 0, 1, 2.
     */
    public void populateArticleGroupList() {

        for(Article article : getArticles()) {
            // An article with no group is keyed by the empty string, so consecutive ungrouped
            // articles share one run.
            String articleGroup = "";
            if ( article.getPage() != null) {
                articleGroup = article.getPage().getSectionName();
            }

            // check if the article starts a new group
            if (this.groupedArticles.isEmpty() || !this.groupedArticles.get(this.groupedArticles.size()-1).getKey().equals(articleGroup)) {

                // new article group
                ArrayList<Article> onegroup = new ArrayList<>();
                onegroup.add(article);
                Map.Entry<String, List<Article>> entry = new AbstractMap.SimpleEntry<>(articleGroup, onegroup);
                this.groupedArticles.add(entry);
                this.groupNames.add(articleGroup);

            } else {  //same group as the previous article

                this.groupedArticles.get(this.groupedArticles.size()-1).getValue().add(article);
            }

            // The run just extended or created is always the last one, so its index is the
            // article's group position.
            article.setGroupPos(this.groupedArticles.size()-1);                 //set article group position
        }
    }



}
