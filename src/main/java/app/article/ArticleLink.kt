/*
 * Reads an article link from JSON, where "id" and "attributes" are required and "Link" is
 * optional, staying null when absent.
 */
package app.article

import org.json.JSONException
import org.json.JSONObject

class ArticleLink @Throws(JSONException::class) constructor(json:JSONObject) {
    val id: String
    private var link: String? = null

    init {
        id = json.getString("id")
        val attributes: JSONObject = json.getJSONObject("attributes")
        if(attributes.has("Link")) {
            link = attributes.getString("Link")
        }
    }
    fun getLink(): String? {
        return link
    }
}
