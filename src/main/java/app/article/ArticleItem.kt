/*
 * Reads an item's id and uID from JSON, letting an attributes "Uid" replace the top-level uID;
 * missing values become empty strings.
 */
package app.article

import org.json.JSONObject

class ArticleItem (json: JSONObject) {

    var order = 0

    var itemId = ""
    var uid = ""
    var sectionName = ""
    var category = ""
    var label = ""

    init {
        itemId = json.optString("id", "")
        uid = json.optString("uID", "")
        json.optJSONObject("attributes")?.let {
            if (it.has("Uid")) {
                uid = it.optString("Uid", uid)
            }
        }
    }

}
