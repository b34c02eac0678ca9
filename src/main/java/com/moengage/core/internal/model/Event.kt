package com.moengage.core.internal.model

import org.json.JSONObject

/**
 * An event tracked by the SDK: its name and attributes.
 */
class Event(val name: String, val attributes: JSONObject)
