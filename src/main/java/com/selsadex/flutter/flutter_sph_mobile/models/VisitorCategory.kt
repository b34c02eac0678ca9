/*
 * Wraps a user type string and offers a shared ANONYMOUS instance, for which isAnonymous is true.
 */
package com.selsadex.flutter.flutter_sph_mobile.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VisitorCategory(
    val userType: String
) {
    /**
     * The comparison is exact and case-sensitive, so "Anonymous" gives false.
     */
    val isAnonymous: Boolean get() = this.userType == "anonymous"

    companion object {
        val ANONYMOUS = VisitorCategory("anonymous")
    }
}
