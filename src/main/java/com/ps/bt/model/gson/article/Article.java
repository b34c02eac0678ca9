/*
 * Gson-mapped search hit: found starts as true and stays true unless the JSON sets it, and _source
 * fills the article detail that toJSON wraps back up.
 */
package com.ps.bt.model.gson.article;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article {

    @SerializedName("found")
    public boolean found = true;

    @SerializedName("_source")
    public ArticleDetail articleDetail;

    public ArticleDetail getArticleDetail() {
        return articleDetail;
    }

	public String toJSON() throws JSONException {
		JSONObject finalJObject = new JSONObject();


        JSONObject articledtailJObject = new JSONObject();
        // Needs articleDetail set. Output shape is {"hits":[{"_source":{...}}]}, the same keys
        // Gson reads, with found left out.
        articledtailJObject.put("_source", getArticleDetail().toJSON());

        JSONArray hits = new JSONArray();
        hits.put(articledtailJObject);

        finalJObject.put("hits", hits);

        return finalJObject.toString();
	}

}
