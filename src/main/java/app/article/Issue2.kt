package app.article

import com.valtalia.enews.util.AppStorage
import com.valtalia.enews.util.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import settings.view.ViewConfig

/**
 * One issue of the reader, read from its downloaded "<id>/OPS/cciobjects.json".
 */
class Issue2 @Throws(JSONException::class) constructor(val id: String, val originalUrl: String) {

    private val json: JSONObject = JsonUtils.readJson(AppStorage.getInstance().getAppFile("$id/OPS/cciobjects.json"))

    val viewConfig: ViewConfig = ViewConfig(json.optJSONObject("viewConfig"))
}
