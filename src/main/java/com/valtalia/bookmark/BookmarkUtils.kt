package com.valtalia.bookmark

/** Runs [action] on each element in order, suspending between them. */
suspend fun <T> Iterable<T>.forEachSuspend(action: suspend (T) -> Unit) {
    for (element in this) action(element)
}
