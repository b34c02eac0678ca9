/*
 * Gson model of one section in an article's section path: its display name and code, each an empty
 * string when absent.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

public class ArticleSection implements java.io.Serializable {
    @SerializedName("name")
    public String name = "";
    @SerializedName("code")
    public String code = "";

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
