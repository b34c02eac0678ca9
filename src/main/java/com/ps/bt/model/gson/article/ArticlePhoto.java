/*
 * Gson model of one photo rendition: its name, such as "article_img", and its path, both empty
 * when missing.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

public class ArticlePhoto implements java.io.Serializable {
    @SerializedName("name")
    public String name = "";
    @SerializedName("path")
    public String path = "";

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
