package com.ps.bt.model.gson.menu;

import com.google.gson.annotations.SerializedName;

/**
 * A drawer child row: a subsection of a menu section.
 */
public class SubSection {

    @SerializedName("section")
    public String section = "";

    public String getSection() {
        return section;
    }
}
