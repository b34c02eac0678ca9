package com.moengage.core.internal.model

/** A module's name and version, and whether it is on. */
data class ModuleInfo(val moduleName: String, val version: String, val isEnabled: Boolean)
