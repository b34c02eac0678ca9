package utils

import org.json.JSONObject

/** The attributes of a tracked event as a condition reads them: a copy of their names and values. */
internal fun JSONObject.toEventAttributes(): JSONObject = JSONObject(toString())
