/*
 * Returns true only when the embed kit settings enable online articles and the URL is non-empty; a
 * URL made only of spaces still passes.
 */
package com.valtalia.enews.util

import com.valtalia.enews.settings.CCISettingsManager

object OnlineUrlCheckKt {
    @JvmStatic
    fun isOnlineUrlValid(onlineUrl: String): Boolean {
        return CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
            .getEnableOnlineArticle() && onlineUrl.length > 0
    }
}
