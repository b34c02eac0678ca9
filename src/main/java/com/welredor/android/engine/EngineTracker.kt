package com.welredor.android.engine

/** Records the engine's calls and their inputs, for debugging. */
fun interface EngineTracker {
    fun trackCall(name: String, arguments: Map<String, Any>)
}
