package com.moengage.core

/**
 * Runs block on a fresh Properties as receiver, then returns it.
 */
fun buildProperties(block: Properties.() -> Unit): Properties {
    return Properties().also { block.invoke(it) }
}
