/*
 * Plain holder of one pager section's ids, feed, default image, titles and view type.
 */
package com.ps.bt.adapter;

public class PagerSection {

    public int sectionId;
    public int parentId;
    public String feed;
    public String defaultImage;
    public String title;
    public String viewType;
    public String parentTitle;
}
