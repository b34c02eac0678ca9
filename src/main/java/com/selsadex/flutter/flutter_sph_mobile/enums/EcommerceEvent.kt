/*
 * Ecommerce EventKey values with snake_case strings, where PurchaseSuccess carries plain purchase;
 * getByValue matches those strings exactly and returns null when none matches.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

import analytics.eventmap.EventKey

enum class EcommerceEvent(val value: String) : EventKey {
    ViewItemList("view_item_list"),
    SelectItem("select_item"),
    BeginCheckout("begin_checkout"),
    PurchaseSuccess("purchase"),
    PurchaseFailed("purchase_failed");

    override fun getName(): String = name


    companion object {

        fun getByValue(value: String): EcommerceEvent? = entries
            .firstOrNull { it.value.equals(value) }

    }
}
