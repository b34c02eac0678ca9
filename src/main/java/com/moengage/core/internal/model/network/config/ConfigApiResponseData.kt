package com.moengage.core.internal.model.network.config

/** The workspace's remote configuration as the config API sends it (JSON text). */
class ConfigApiResponseData(val responseString: String)
