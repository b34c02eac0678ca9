package com.welredor.android

/**
 * One identity of the user, such as a device id or a hashed email, under the alias [name]. Among
 * aliases of one name the highest [priority] wins.
 */
data class Alias(val name: String, val value: String, val priority: Int) {
    companion object {
        @JvmStatic
        fun create(name: String, value: String, priority: Int): Alias = Alias(name, value, priority)
    }
}
