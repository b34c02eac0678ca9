package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Cards inbox settings: whether the inbox refreshes on a swipe.
 */
@Serializable
data class CardConfig(val isSwipeRefreshEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): CardConfig = CardConfig(true)
    }
}
