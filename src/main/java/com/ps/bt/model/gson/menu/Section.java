package com.ps.bt.model.gson.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A drawer group row of the menu feed: name, icons and subsections; a page of the main screen's pager.
 */
public class Section {

    @SerializedName("section")
    public String section = "";

    /** What the main screen's pager makes of the section (a PagerSection): its id, feed and view type. */
    @SerializedName("id")
    public int id;

    @SerializedName("feed")
    public String feed = "";

    @SerializedName("view_type")
    public String viewType = "LISTVIEW";

    @SerializedName("metadata")
    public Metadata metadata = new Metadata();

    @SerializedName("sub_sections")
    public ArrayList<SubSection> subSections = new ArrayList<SubSection>();

    public String getSection() {
        return section;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public ArrayList<SubSection> getSubSections() {
        return subSections;
    }
}
