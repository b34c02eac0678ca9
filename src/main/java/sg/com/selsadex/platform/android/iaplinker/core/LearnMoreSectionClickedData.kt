/*
 * Pairs a clicked Learn More section with whether it is expanded.
 */
package sg.com.selsadex.platform.android.iaplinker.core

import sg.com.selsadex.platform.android.iaplinker.config.LearnMoreSectionConfig

data class LearnMoreSectionClickedData(
    val section: LearnMoreSectionConfig,
    val isExpanded: Boolean,
)
