/*
 * Per-key rules: the services a payload key is excluded from, and its renamed forms.
 */
package analytics.eventmap

import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType

data class PayloadKeyRuleset(
    val excludeFrom: Set<AnalyticsServiceType> = mutableSetOf(),
    val customNames: Map<AnalyticsServiceType, String> = mutableMapOf(),
)
