/*
 * Content access categories as strings; DEFAULT maps to an empty string.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

enum class ContentCategory(val value: String) {
    DEFAULT(""),
    FREE("free"),
    PREMIUM("premium"),
    REGISTERED_PREMIUM("registered-premium")
}
