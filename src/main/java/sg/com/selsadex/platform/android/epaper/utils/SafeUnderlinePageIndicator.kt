/*
 * Underline page indicator that calls performClick after each finger-up and keeps null-pointer
 * failures in the parent's touch handling from propagating.
 */
package sg.com.selsadex.platform.android.epaper.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator

class SafeUnderlinePageIndicator(
    context: Context, attrs: AttributeSet?
) : UnderlinePageIndicator(context, attrs) {

    // Swallows NullPointerExceptions thrown by the parent indicator's touch handling
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            val handled = super.onTouchEvent(ev)
            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                performClick()
            }
            return handled
        } catch (e: NullPointerException) {
            // Reports the event as consumed, so dispatch of the failed gesture stops here.
            return true
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

}
