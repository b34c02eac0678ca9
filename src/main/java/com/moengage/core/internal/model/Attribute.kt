package com.moengage.core.internal.model

/**
 * A user attribute tracked by the SDK.
 */
class Attribute(val name: String, val value: Any)
