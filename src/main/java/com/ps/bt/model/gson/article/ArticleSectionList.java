package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One section path of an article, from its main section down.
 */
public class ArticleSectionList implements java.io.Serializable {
    @SerializedName("sections")
    public ArrayList<ArticleSection> sections = new ArrayList<ArticleSection>();

    public ArrayList<ArticleSection> getSections() {
        return sections;
    }
}
