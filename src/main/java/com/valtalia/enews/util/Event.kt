/*
 * Holds one piece of content for consumers that each identify themselves by a context string, so
 * each context receives the content at most once.
 */
package com.valtalia.enews.util

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event<out T>(private val content: T) {

    private var handled = false
    var contextListWhereEventAlreadyHandled: MutableList<String> = mutableListOf()

    /**
     * Returns the content unless it has already been handled for the given context.
     */
    fun getContentIfNotHandled(contextStr: String): T? {
        // Example: calls with "A", "A" and "B" return the content, then null, then the content;
        // the handled flag alone never blocks a new context.
        return if (handled && contextListWhereEventAlreadyHandled.isNotEmpty() && contextListWhereEventAlreadyHandled.contains(contextStr)) {
            null
        } else {
            handled = true
            contextListWhereEventAlreadyHandled.add(contextStr)
            content
        }
    }

    fun hasBeenHandled(contextTag:String) =
            contextListWhereEventAlreadyHandled.isNotEmpty() && contextListWhereEventAlreadyHandled.contains(contextTag)


    /**
     * Returns the content, even if it's already been  handled.
     */
    fun peekContent(): T = content
}
