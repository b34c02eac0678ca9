package com.valtalia.enews.manager;

/**
 * The reader's article selection: the article to open and the section and position of the
 * article list.
 */
public enum CCIArticleManager {

    INSTANCE;

    private String currentArticleId;
    private int sectionIndex;
    private int articleIndex;

    /** Makes the article with this id the one the article view opens. */
    public void openArticle(String articleId) {
        currentArticleId = articleId;
    }

    public void selectArticleSection(int section, int index) {
        sectionIndex = section;
        articleIndex = index;
    }

    public String getCurrentArticleId() {
        return currentArticleId;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    /** The section of the selected article: the list keeps its selection as section and position. */
    public int getArticleSectionIndex() {
        return sectionIndex;
    }

    public int getArticleIndex() {
        return articleIndex;
    }
}
