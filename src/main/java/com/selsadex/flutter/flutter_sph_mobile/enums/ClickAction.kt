/*
 * Click action strings for analytics; DEFAULT carries an empty string.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

enum class ClickAction(val value: String) {
    DEFAULT(""),
    CLICK("click"),
    CANCEL("cancel"),
    SHOW("show")
}
