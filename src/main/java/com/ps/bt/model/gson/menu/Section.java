package com.ps.bt.model.gson.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A drawer group row of the menu feed: name, icons and subsections.
 */
public class Section {

    @SerializedName("section")
    public String section = "";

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
