package com.valtalia.enews.manager;

import java.util.ArrayList;
import java.util.List;

import app.article.CatalogPage;
import app.article.Issue2;

/**
 * The page view's sections: the issue's section names in page order (a section starts at the
 * first page carrying its name), and the section selected last.
 */
public enum CCIPageViewSectionManager {

    INSTANCE;

    private int selectedGroupIndex = -1;
    private int selectedPageIndex = -1;

    public List<String> getSectionTitles(Issue2 issue) {
        List<String> titles = new ArrayList<>();
        for (CatalogPage page : firstPages(issue)) {
            titles.add(page.getSectionName());
        }
        return titles;
    }

    /** The index of the section the page with this id belongs to; -1 for no such page. */
    public int getSectionIndex(Issue2 issue, String pageId) {
        CatalogPage page = issue.findPage(pageId);
        if (page == null) {
            return -1;
        }
        List<CatalogPage> first = firstPages(issue);
        for (int i = 0; i < first.size(); i++) {
            if (first.get(i).getSectionName().equals(page.getSectionName())) {
                return i;
            }
        }
        return -1;
    }

    public String getSectionName(Issue2 issue, String pageId) {
        CatalogPage page = issue.findPage(pageId);
        return page == null ? null : page.getSectionName();
    }

    /** The id of the first page of the section at [index]. */
    public String getSectionIdAt(Issue2 issue, int index) {
        List<CatalogPage> first = firstPages(issue);
        return index >= 0 && index < first.size() ? first.get(index).getPageId() : null;
    }

    public int getSelectedGroupIndex() {
        return selectedGroupIndex;
    }

    public int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    public void setSelection(Issue2 issue, int section, int pageIndex) {
        selectedGroupIndex = section;
        selectedPageIndex = pageIndex;
    }

    private List<CatalogPage> firstPages(Issue2 issue) {
        List<CatalogPage> first = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (CatalogPage page : issue.getPages()) {
            if (!page.getSectionName().isEmpty() && !seen.contains(page.getSectionName())) {
                seen.add(page.getSectionName());
                first.add(page);
            }
        }
        return first;
    }
}
