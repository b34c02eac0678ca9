/*
 * Lists audio playback events as EventKey values, each carrying a snake_case string, with a
 * reverse lookup from that string.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

import analytics.eventmap.EventKey

enum class AudioEvent(val value: String) : EventKey {
    AudioLoad("audio_load"),
    AudioStart("audio_start"),
    AudioPlay("audio_play"),
    AudioResume("audio_resume"),
    AudioPause("audio_pause"),
    AudioClose("audio_close"),
    AudioDrag("audio_drag"),
    AudioProgress("audio_progress"),
    AudioComplete("audio_complete"),
    AudioClickSpeed("audio_click_speed"),
    AudioForward("audio_forward"),
    AudioRewind("audio_rewind"),
    AudioReplay("audio_replay"),
    AudioError("audio_error");

    /**
     * Returns the constant name, such as AudioPlay, not the value audio_play.
     */
    override fun getName(): String = name


    companion object {

        /**
         * The match is exact and case-sensitive; an unknown string returns null.
         */
        fun getByValue(value: String): AudioEvent? = entries
            .firstOrNull { it.value.equals(value) }

    }
}
