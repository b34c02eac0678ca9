/*
 * Image button that can hide itself after inactivity. While auto-disappear is enabled, a Runnable
 * that sets visibility to GONE is posted with a 3000 ms delay. A touch down cancels it and a touch
 * up posts it again, so the button stays visible while pressed and disappears 3 seconds after
 * release. Only one Runnable reference is kept, and each reschedule removes the previous one
 * first.
 */
package com.valtalia.enews.reader

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton

class FullScreenToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    @JvmField
    var autoDisappearEnabled: Boolean = false

    private val autoDisappearDelay: Long = 3000 // 3 seconds in milliseconds

    private var autoDisappearRunnable: Runnable? = null

    init {
        setupTouchListener()
    }

    private fun setupTouchListener() {
        this.setOnTouchListener(fun(view: View, motionEvent: MotionEvent): Boolean {
            return handleTouch(motionEvent)
        })
    }

    private fun setAutoDisappearDelayInternal(delayMillis: Long) {
        // Removing the old callback first keeps at most one hide pending, so repeated touches push
        // the deadline back instead of stacking hides.
        cancelAutoDisappear()
        if (autoDisappearEnabled) {
            autoDisappearRunnable = Runnable { visibility = GONE }
            postDelayed(autoDisappearRunnable, delayMillis)
        }
    }

    fun handleTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                cancelAutoDisappear() // Prevent auto-disappear on touch
            }
            MotionEvent.ACTION_UP -> {
                if (autoDisappearEnabled) {
                    setAutoDisappearDelayInternal(autoDisappearDelay) // Reset the timer
                }
            }
        }
        // Returning false leaves the touch unconsumed, so normal press and click handling still
        // runs.
        return false
    }

    fun cancelAutoDisappear() {
        // Only the pending post is removed; autoDisappearEnabled is unchanged, so the next
        // ACTION_UP schedules a hide again.
        autoDisappearRunnable?.let { removeCallbacks(it) }
    }

    fun setVisibilityWithAutoDisappear(visibility: Int, enableAutoDisappear: Boolean) {
        this.visibility = visibility
        this.autoDisappearEnabled = enableAutoDisappear
        if (enableAutoDisappear) {
            setAutoDisappearDelayInternal(autoDisappearDelay)
        } else {
            cancelAutoDisappear()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clean up the auto-disappear runnable when view is detached
        cancelAutoDisappear()
    }

    fun setAutoDisappearEnabled(enable: Boolean) {
        autoDisappearEnabled = enable
        if (enable) {
            setAutoDisappearDelayInternal(autoDisappearDelay)
        } else {
            cancelAutoDisappear()
        }
    }
}
