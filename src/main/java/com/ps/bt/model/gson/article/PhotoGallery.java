package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One picture of an article in its renditions ("thumbnail", "thumbnail_retina", ...).
 */
public class PhotoGallery implements java.io.Serializable {
    @SerializedName("photos")
    public ArrayList<ArticlePhoto> articlePhotos = new ArrayList<ArticlePhoto>();

    public ArrayList<ArticlePhoto> getArticlePhotos() {
        return articlePhotos;
    }
}
