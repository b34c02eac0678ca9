/*
 * Gson model of one article attachment, with its "name" and "url". Each stays an empty string when
 * the JSON omits it.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

public class ArticleAttachment implements java.io.Serializable {
    @SerializedName("name")
    public String name = "";
    @SerializedName("url")
    public String url = "";

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
