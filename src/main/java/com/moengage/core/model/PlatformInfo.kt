package com.moengage.core.model

/** The platform the SDK runs on and the kind of OS device (`mobile` or `tv`). */
data class PlatformInfo(val platformType: String, val osType: String)
