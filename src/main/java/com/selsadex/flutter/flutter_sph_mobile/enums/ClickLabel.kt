/*
 * Click label strings; QUOTA_EXCEEDED has the same text as the ClickCategory and ScreenName
 * entries.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

enum class ClickLabel(val value: String) {
    CANCEL("cancel"),
    CONTINUE("continue"),
    CUSTOMER_SERVICE("customer service"),
    QUOTA_EXCEEDED("concurrency self service"),
    TOAST_MESSAGE("toast message"),
}
