package com.selsadex.pdf;

import java.util.ArrayList;

public class NewsPaper {
    private ArrayList<NewsPaperPage> newsPaperPages;
    /**
     * A single shared, eagerly created list of pages used for the whole app.
     */
    public static NewsPaper instance = new NewsPaper();

    private NewsPaper() {
        newsPaperPages = new ArrayList<NewsPaperPage>();
    }

    //clear the contents of the stored News pages
    public void clear() {
        newsPaperPages.clear();
    }


    //add a news paper Page to the list
    public void add(NewsPaperPage newsPaperPage) {
        newsPaperPages.add(newsPaperPage);
    }


    //return the list of News paper Pages
    public ArrayList<NewsPaperPage> getNewsPaperPages() {
        // Returns the live list, so changes made by callers change the shared state.
        return newsPaperPages;
    }

}
