/*
 * Extension that builds a new map from both maps, letting the argument's values override duplicate
 * keys.
 */
package com.welredor.queryengine.queries

fun <T, U> Map<T, U>.merge(with: Map<T, U>): Map<T, U> {
    return buildMap {
        putAll(this@merge)
        putAll(with)
    }
}
