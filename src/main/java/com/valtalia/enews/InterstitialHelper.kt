package com.valtalia.enews

import com.valtalia.enews.util.Preferences

/** Interstitial placements as the reader's preferences keep them. */
object InterstitialHelper {
    /** A placement is valid when one was chosen: not blank and neither "not selected" nor "not read". */
    @JvmStatic
    fun isValidInterstitial(placement: String): Boolean =
        placement.isNotBlank() &&
            placement != Preferences.INTERSTITIAL_STRING_PREFERENCE_NOT_SELECTED &&
            placement != Preferences.INTERSTITIAL_STRING_PREFERENCE_NOT_READ
}
