/*
 * Gson-mapped page of search hits with paging data. Each field has a default (0 total pages, page
 * 1, empty link, empty list), which stands when the JSON lacks that key.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Feed {

    @SerializedName("total_pages")
    public int totalPages = 0;

    @SerializedName("current_page")
    public int currentPage = 1;

    @SerializedName("next_page_link")
    public String nextPageLink = "";

    @SerializedName("hits")
    public ArrayList<Article> articles = new ArrayList<Article>();

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getNextPageLink() {
        return nextPageLink;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
