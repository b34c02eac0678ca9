package com.welredor.android

/** Gives aliases the SDK adds to every identity it sends; called off the main thread. */
interface AliasProvider {
    fun aliases(): List<Alias>
}
