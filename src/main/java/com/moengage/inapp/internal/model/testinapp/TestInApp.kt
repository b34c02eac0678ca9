package com.moengage.inapp.internal.model.testinapp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The test campaign the user opened from the dashboard, sent with each meta sync while it is active. */
@Serializable
data class TestInAppMeta(val campaignId: String, val testData: JsonObject)

/** One event of a test campaign's run, with the module's state when it happened. */
data class TestInAppEventTrackingData(val eventName: String, val state: Map<String, Any?>)
