/*
 * Gson model of one article's full record. It is Serializable, which lets it ride in a Bundle, as
 * InfoGraphicDetailFragment reads it. Strings default to empty, isPaid to 0 and lists to empty
 * lists, so a feed that omits a key still gives usable values. Only metadata starts as null.
 * toJSON turns the object back into an org.json JSONObject under the same serialized names.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An article as the feed gives it under "_source".
 */
public class ArticleDetail implements java.io.Serializable {

    @SerializedName("document_id")
    public String documentId = "";
    @SerializedName("article_url")
    public String articleUrl = "";
    @SerializedName("headline")
    public String headline = "";
    @SerializedName("kicker")
    public String kicker = "";
    @SerializedName("subheadline")
    public String subheadline = "";
    @SerializedName("teaser")
    public String teaser = "";
    @SerializedName("body")
    public String body = "";
    @SerializedName("publication_date")
    public String publicationDate = "";
    /**
     * Stays 0 when the feed omits it; the getter returns the raw number, not a boolean.
     */
    @SerializedName("is_paid")
    public int isPaid = 0;
    @SerializedName("author")
    public ArrayList<ArticleAuthor> author = new ArrayList<ArticleAuthor>();
    @SerializedName("section")
    public ArrayList<ArticleSectionList> articleSectionList = new ArrayList<ArticleSectionList>();
    @SerializedName("photo_gallery")
    public ArrayList<PhotoGallery> photoGallery = new ArrayList<PhotoGallery>();
    /**
     * Has no default, so getMetadata returns null when the feed sends no metadata.
     */
    @SerializedName("metadata")
    public ArticleMetadata metadata;

    public String getDocumentId() {
        return documentId;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getKicker() {
        return kicker;
    }

    public String getSubheadline() {
        return subheadline;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getBody() {
        return body;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public ArrayList<ArticleAuthor> getAuthor() {
        return author;
    }

    public ArrayList<ArticleSectionList> getArticleSectionList() {
        return articleSectionList;
    }

    public ArrayList<PhotoGallery> getPhotoGallery() {
        return photoGallery;
    }

    public ArticleMetadata getMetadata() {
        return metadata;
    }

    /**
     * The same fields in the feed's form, e.g. to store the article with a bookmark.
     */
    public JSONObject toJSON() throws JSONException {
        // Gson writes the @SerializedName keys, so the result uses feed names such as
        // "document_id". A null metadata is left out, because Gson skips null fields by default.
        return new JSONObject(new Gson().toJson(this));
    }
}
