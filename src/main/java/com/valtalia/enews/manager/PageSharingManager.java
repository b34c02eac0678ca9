package com.valtalia.enews.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The page indexes a share of the page view takes: the pages of the thumbnail selected last.
 */
public enum PageSharingManager {

    INSTANCE;

    private final List<Integer> sharedPages = new ArrayList<>();

    public void clearSharedPages() {
        sharedPages.clear();
    }

    public void addSharedPage(int pageIndex) {
        sharedPages.add(pageIndex);
    }
}
