/*
 * Row model for IssueOverviewItemAdapter: either a section header or a page thumbnail, marked by
 * type. The factories createSection and createItem set that type, and the adapter reads these
 * fields to choose views, look up positions and bind titles and bitmaps. All fields are public and
 * mutable; setBitmap replaces the thumbnail when the adapter reloads it.
 */
package com.valtalia.enews.reader.issue_overview;

import android.graphics.Bitmap;

public class IssueOverviewItem {
    public String title;
    public long id;

    /**
     * Set only by the two factories; the adapter calls getType().ordinal(), so rows placed in it
     * need a type.
     */
    public IssueOverviewItemAdapter.ItemType type;
    public Bitmap bitmap;

    /**
     * Empty by default so getKey does not return null for rows made without createItem.
     */
    public String key = "";

    /**
     * -1 for sections; page lookups in the adapter compare it only on ITEM rows.
     */
    public int pageIndex= -1;

    /**
     * For sections, the number that findSectionByIndex matches against.
     */
    public int sectionIndex = 0;

    public boolean enabled = false;
    /**
     * When true, bindItem only hides the progress bar and leaves the label and image untouched.
     */
    public boolean hidden;

    public IssueOverviewItem(String title, long id) {
        this.title = title;
        this.id = id;
    }

    public IssueOverviewItem(String title, long id, int sectionIndex) {
        this.title = title;
        this.id = id;

        this.sectionIndex = sectionIndex;
    }

    /**
     * Builds a page row; sectionIndex ties it to the section header carrying the same number.
     */
    public static IssueOverviewItem createItem(String title, long id, String key, Bitmap bitmap, boolean enabled, int pageIndex, int sectionIndex,
                                               boolean hidden ) {
        IssueOverviewItem item = new IssueOverviewItem(title, id);
        item.type = IssueOverviewItemAdapter.ItemType.ITEM;

        item.key = key;
        item.bitmap = bitmap;

        item.enabled = enabled;

        item.pageIndex = pageIndex;
        item.sectionIndex = sectionIndex;
        item.hidden = hidden;
        return  item;
    }

    public static IssueOverviewItem createSection(String title, long id, int section){
        IssueOverviewItem item = new IssueOverviewItem(title,id, section);
        item.type = IssueOverviewItemAdapter.ItemType.SECTION;
        return item;
    }

    public IssueOverviewItemAdapter.ItemType getType(){
        return this.type;
    }

    public int getPageIndex(){
        return pageIndex;
    }

    public int getSectionIndex(){return sectionIndex;}

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isHidden(){
        return hidden;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getId(){
        return id;
    }
}
