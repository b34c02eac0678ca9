/*
 * Reports whether a string is null or holds only spaces and control characters, since trim drops
 * every character up to and including ' '.
 */
package com.valtalia.enews.util

object BlankStringKt {

    @JvmStatic
    fun isBlank(str: String?): Boolean {
        return str == null || str.toString().trim { it <= ' ' }.isEmpty()
    }
}
