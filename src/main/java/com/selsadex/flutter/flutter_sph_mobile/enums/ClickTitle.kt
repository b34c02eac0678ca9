/*
 * Click title strings, matching ClickLabel's entries except QUOTA_EXCEEDED, which is absent.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

enum class ClickTitle(val value: String) {
    CANCEL("cancel"),
    CONTINUE("continue"),
    CUSTOMER_SERVICE("customer service"),
    TOAST_MESSAGE("toast message"),
}
