package com.moengage.core

/**
 * Runs block on a fresh Properties as receiver, then returns it.
 */
fun buildProperties(block: Properties.() -> Unit): Properties {
    return Properties().also { block.invoke(it) }
}

/**
 * The attributes of an event the app tracks, by name.
 */
class Properties {

    internal val attributes = mutableMapOf<String, Any?>()

    /** Adds [value] under [name]; a later value of the same name replaces it. */
    fun addAttribute(name: String, value: Any?): Properties {
        attributes[name] = value
        return this
    }
}
