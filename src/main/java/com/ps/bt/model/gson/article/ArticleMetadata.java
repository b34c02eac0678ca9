/*
 * Gson model of an article's metadata, holding only its "attachments" list, which stays empty
 * rather than null when absent.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleMetadata implements java.io.Serializable {
    @SerializedName("attachments")
    public ArrayList<ArticleAttachment> attachments = new ArrayList<ArticleAttachment>();

    public ArrayList<ArticleAttachment> getAttachments() {
        return attachments;
    }
}
