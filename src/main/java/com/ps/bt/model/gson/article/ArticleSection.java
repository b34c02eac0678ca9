package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

public class ArticleSection {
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
