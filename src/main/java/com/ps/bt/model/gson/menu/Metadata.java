/*
 * Gson-mapped image URLs for a menu entry. The JSON key article_default_image fills
 * sectionDefaultImage, and each field starts as "" so an absent key gives "" rather than null.
 */
package com.ps.bt.model.gson.menu;

import com.google.gson.annotations.SerializedName;

public class Metadata {

    @SerializedName("image")
    public String image = "";

    @SerializedName("image_selected")
    public String image_selected = "";

    @SerializedName("article_default_image")
    public String sectionDefaultImage = "";

    public String getImage() {
        return image;
    }

    public String getImage_selected() {
        return image_selected;
    }

    public String getSectionDefaultImage() {
        return sectionDefaultImage;
    }
}
