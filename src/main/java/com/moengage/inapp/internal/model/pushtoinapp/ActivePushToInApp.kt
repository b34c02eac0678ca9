/*
 * Records an active campaign's template type and optional position, and decides whether an
 * incoming campaign's template type and position would clash with it on screen.
 */
package com.moengage.inapp.internal.model.pushtoinapp

import com.moengage.inapp.model.enums.InAppPosition

/**
 * Represents a visibility state triggered by a PushToInApp campaign.
 */
internal data class ActivePushToInApp(
    val campaignId: String,
    val templateType: String,
    val position: InAppPosition?,
    /** Source push campaign id. Optional. */
    val sourcePushCampaignId: String? = null
) {
    private fun isFullScreenOrPopup(type: String): Boolean {
        return type == "POP_UP" || type == "FULL_SCREEN"
    }

    fun conflictsWith(incomingCampaignTemplateType: String, incomingCampaignPosition: InAppPosition?): Boolean {
        val activeIsFullOrPopup = isFullScreenOrPopup(this.templateType)
        val incomingIsFullOrPopup = isFullScreenOrPopup(incomingCampaignTemplateType)

        // Two full-screen or pop-up templates always clash, whatever their positions.
        if (activeIsFullOrPopup && incomingIsFullOrPopup) return true
        // When exactly one side is full-screen or pop-up, there is never a clash.
        if (activeIsFullOrPopup || incomingIsFullOrPopup) return false

        // Other template pairs clash only on equal positions; a null active position never
        // clashes, even with a null incoming one.
        return position != null && position == incomingCampaignPosition
    }
}
