/*
 * Gson model of one article author, read from the JSON keys "name", "email" and "twitter". Each
 * field stays an empty string when absent.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

public class ArticleAuthor implements java.io.Serializable {
    @SerializedName("name")
    public String name = "";
    @SerializedName("email")
    public String authorEmail = "";
    @SerializedName("twitter")
    public String twitterHandler = "";

    public String getName() {
        return name;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getTwitterHandler() {
        return twitterHandler;
    }
}
