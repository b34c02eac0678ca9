/*
 * Content type strings for analytics; DEFAULT maps to an empty string.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

enum class ContentType(val value: String) {
    DEFAULT(""),
    ARTICLE("article"),
    LISTING("listing")
}
