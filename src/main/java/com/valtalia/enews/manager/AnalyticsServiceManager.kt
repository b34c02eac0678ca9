package com.valtalia.enews.manager

import analytics.event.CCIEventModel
import analytics.event.DeviceInfoData
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.util.DeviceInfo2
import com.valtalia.enews.util.TimeUtils
import download.DownloadRegistry

/**
 * The reader's page and screen views: each goes to the reader's event trackers as a view event
 * whose label names what was shown.
 */
object AnalyticsServiceManager {

    /** A screen of the reader was shown. */
    fun trackPageView(name: String) = track(CCIEventContextEnum.CCIEventContextEmbedKitReaderView,
        CCIEventActionEnum.CCIEventActionEmbedKitPagesPageView, name, -1f, currentOrientation())

    /** The page at [index] was shown, with its label, in portrait or landscape. */
    fun trackPageView(index: Int, label: String, portrait: Boolean) = track(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
        CCIEventActionEnum.CCIEventActionEmbedKitPagesPageView, label, index.toFloat(),
        if (portrait) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE)

    /** An article was shown in the article view. */
    fun trackScreen(name: String) = track(CCIEventContextEnum.CCIEventContextEmbedKitArticleView,
        CCIEventActionEnum.CCIEventActionEmbedKitArticleView, name, -1f, currentOrientation())

    private fun currentOrientation() = Resources.getSystem().configuration.orientation

    private fun track(context: CCIEventContextEnum, action: CCIEventActionEnum, label: String, value: Float, orientation: Int) {
        val device = DeviceInfoData("Android ${Build.VERSION.RELEASE}", DeviceInfo2.orientationName(orientation), TimeUtils.currentTimestamp())
        DownloadRegistry.track(CCIEventModel(context, action, label, value, emptyMap<String, String>(), device))
    }
}
