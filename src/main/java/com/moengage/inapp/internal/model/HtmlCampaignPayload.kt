package com.moengage.inapp.internal.model

import com.moengage.core.internal.model.ViewDimension

/** An HTML campaign to show: its id and its page. */
open class HtmlCampaignPayload(val campaignId: String, val htmlPayload: String)

/** What a view engine builds the in-app's view for: the device's size and the system bars' heights. */
class ViewCreationMeta(val deviceDimensions: ViewDimension, val statusBarHeight: Int, val navigationBarHeight: Int = 0)
