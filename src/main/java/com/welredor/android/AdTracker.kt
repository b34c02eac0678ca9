/*
 * Describes the contract for tracking an ad creative that plays over time: the general event
 * tracking it inherits, plus playback changes, completion and clicks. AdProperties holds the
 * creative's descriptive fields, and it can be created through its constructor or step by step
 * through its Builder. Both paths throw IllegalArgumentException for a negative duration, so a
 * stored duration is always null or at least zero. Instances compare by value across all five
 * fields.
 */
package com.welredor.android

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.welredor.android.common.WelredorParams

/**
 * Tracker interface specialised for creative covering a period of time for example a commercial.
 *
 * Playback is reported through `play(position)` and `pause()`, and the end of the creative through `completion()`.
 */
interface AdTracker : EventTracker {
    /**
     * Track event with ad properties
     *
     * @see AdProperties
     */
    fun trackWithAdProperties(eventName: String)

    /**
     * Track an event with default properties as supplied at the creation of the tracker and optionally add event properties
     *
     * @param eventName the name of the event to send
     * @param customProperties optional event properties to augment default properties with
     */
    fun trackWithAdProperties(eventName: String, customProperties: EventProperties)

    /**
     * Pause media playback for the creative
     */
    fun pause()

    /**
     * Start or resumes media playback, optionally at the supplied `positionMs`
     *
     * @param positionMs optional position in the creative to start from
     */
    fun play(positionMs: Long? = null)

    /**
     * Will be called if completed a creative
     */
    fun completion()

    /**
     * Track an event of `clicked` type for a creative
     */
    fun clicked()

    /**
     * Properties defined for a creative
     *
     * @param title creative title
     * @param durationInSeconds overall duration, if known; must not be negative
     * @param isMuted if creative started muted
     * @param campaignId identifier of the Campaign if any
     * @param creativeId identifier of the Creative
     */
    @StabilityInferred(parameters = 0)
    class AdProperties @JvmOverloads constructor(
        val title: String? = null,
        durationInSeconds: Int? = null,
        val isMuted: Boolean? = null,
        val campaignId: String? = null,
        val creativeId: String? = null
    ) : WelredorParams {
        // @Keep keeps this class from being removed or renamed by code shrinking, so the builder
        // stays reachable by name.
        @Keep
        @StabilityInferred(parameters = 0)
        class Builder {
            /**
             * Each field starts as null and goes unchanged to the constructor unless its setter is
             * called, so an unset field stays null in the built AdProperties.
             */
            private var title: String? = null
            private var durationInSeconds: Int? = null
            private var isMuted: Boolean? = null
            private var campaignId: String? = null
            private var creativeId: String? = null

            fun setTitle(title: String?): Builder {
                this.title = title
                return this
            }

            /**
             * Passing null clears a duration set earlier. A negative value fails require with
             * IllegalArgumentException and leaves the stored value unchanged: -1 throws, while 0
             * and 30 are accepted.
             */
            fun setDurationInSeconds(durationInSeconds: Int?): Builder {
                durationInSeconds?.let {
                    require(it >= 0) {
                        "Duration should not be negative"
                    }
                }

                this.durationInSeconds = durationInSeconds
                return this
            }

            fun setIsMuted(isMuted: Boolean?): Builder {
                this.isMuted = isMuted
                return this
            }

            fun setCampaignId(campaignId: String?): Builder {
                this.campaignId = campaignId
                return this
            }

            fun setCreativeId(creativeId: String?): Builder {
                this.creativeId = creativeId
                return this
            }

            /**
             * Building goes through the primary constructor, so the duration check runs again
             * there. Each call makes a new instance, so one builder can build several.
             */
            fun build() = AdProperties(
                title = title,
                durationInSeconds = durationInSeconds,
                isMuted = isMuted,
                campaignId = campaignId,
                creativeId = creativeId
            )
        }

        // A null duration becomes 0 for the comparison only, so it passes and stays null. A value
        // such as -5 throws IllegalArgumentException during construction, with the same message
        // the Builder uses.
        val durationInSeconds: Int? = durationInSeconds.also {
            if ((it ?: 0) < 0) {
                throw IllegalArgumentException("Duration should not be negative")
            }
        }

        // The javaClass check returns false for null or for any other type before the cast, so the
        // cast cannot fail. After that, every field must match, with nulls equal only to nulls.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AdProperties

            if (title != other.title) return false
            if (durationInSeconds != other.durationInSeconds) return false
            if (isMuted != other.isMuted) return false
            if (campaignId != other.campaignId) return false
            if (creativeId != other.creativeId) return false

            return true
        }

        // Folds the fields with multiplier 31, and null counts as 0. For example, title null and
        // duration 30 with the rest null gives 30, then 930, 28830 and 893730. A null duration and
        // a duration of 0 hash the same, but equals still tells them apart.
        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (durationInSeconds ?: 0)
            result = 31 * result + (isMuted?.hashCode() ?: 0)
            result = 31 * result + (campaignId?.hashCode() ?: 0)
            result = 31 * result + (creativeId?.hashCode() ?: 0)
            return result
        }

        // Lists all five fields, including nulls, in constructor order.
        override fun toString(): String {
            return "AdProperties(title=$title, durationInSeconds=$durationInSeconds, isMuted=$isMuted, campaignId=$campaignId, creativeId=$creativeId)"
        }
    }

    companion object {
        /**
         * Zero is the duration AdTrackerImpl treats as having no length, so it reports no viewed
         * percentage for it.
         */
        const val UNKNOWN_DURATION = 0L
    }
}
