/*
 * Collects analytics attributes in a mutable data class and flattens them into a string-keyed map
 * for reporting. Callers fill an instance through the companion invoke block or the typed setters,
 * which copy an enum's value into a String field or replace a list with one element. toMap pairs
 * each reported field with an AnalyticKey, joins the click lists with "::", and drops null or
 * blank values, so the map holds only populated entries.
 */
package com.selsadex.flutter.flutter_sph_mobile.models

import com.selsadex.flutter.flutter_sph_mobile.enums.AnalyticKey
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickAction
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickCategory
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickLabel
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickTitle
import com.selsadex.flutter.flutter_sph_mobile.enums.ContentCategory
import com.selsadex.flutter.flutter_sph_mobile.enums.ContentType
import com.selsadex.flutter.flutter_sph_mobile.enums.ScreenName

data class AnalyticsData(
        var level2SiteName: String? = null,
        var screenNames: List<String> = emptyList(),
        var pageName: String? = null,
        var contentCategory: ContentCategory? = null,
        var contentType: ContentType? = null,
        var clickCategories: List<String> = emptyList(),
        var clickAction: ClickAction? = null,
        var clickLabels: List<String> = emptyList(),
        var clickTitle: String? = null,
        var deviceId: String? = null,
        var visitorId: String? = null,
        var visitorCategory: VisitorCategory? = null,
        var serviceFlag: String? = null,
) {

    fun setClickTitle(clickTitle: ClickTitle) {
        this.clickTitle = clickTitle.value
    }

    fun setLevel2SiteName(screenName: ScreenName) {
        this.level2SiteName = screenName.value
    }

    /**
     * Blank entries are dropped before joining, so ["home", " ", "news"] with "::" gives
     * "home::news"; an empty or all-blank list gives an empty string.
     */
    private fun concatenateListOfStrings(
            list: List<String>,
            separator: CharSequence = ", ",
    ): String {
        return list.filter { it.isNotBlank() }.joinToString ( separator = separator )
    }

    /**
     * Replaces any existing categories with a one-element list rather than appending.
     */
    fun setClickCategory(clickCategory: ClickCategory) {
        this.clickCategories = listOf(clickCategory.value)
    }

    fun setClickLabel(clickLabel: ClickLabel) {
        this.clickLabels = listOf(clickLabel.value)
    }

    /**
     * Empty joined lists and null or blank fields are filtered out, so an instance with only
     * deviceId set yields one entry; the cast to Any holds because nulls are removed first.
     */
    fun toMap(): Map<String, Any> {
        return listOf(
                        AnalyticKey.LEVEL2SITENAME to level2SiteName,
                        AnalyticKey.CONTENT_CATEGORY to contentCategory?.value,
                        AnalyticKey.CONTENT_TYPE to contentType?.value,
                        AnalyticKey.CLICK_CATEGORY to concatenateListOfStrings(clickCategories, "::"),
                        AnalyticKey.CLICK_ACTION to clickAction?.value,
                        AnalyticKey.CLICK_LABEL to concatenateListOfStrings(clickLabels, "::"),
                        AnalyticKey.CLICK_TITLE to clickTitle,
                        AnalyticKey.DEVICE_ID to deviceId,
                        AnalyticKey.VISITOR_ID to visitorId,
                        AnalyticKey.VISITOR_CATEGORY to visitorCategory?.userType,
                        AnalyticKey.SERVICE_FLAG to serviceFlag
                )
                .filter { (_, value) -> !value.isNullOrBlank() }
                .associate { (key, value) -> key.value to value as Any }
    }

    companion object {
        /**
         * Allows AnalyticsData { clickAction = ... } by applying the block to a fresh default
         * instance.
         */
        operator fun invoke(block: AnalyticsData.() -> Unit) = AnalyticsData().apply(block)
    }
}
