/*
 * After every layout pass, this frame layout looks up its children tagged "viewB" and "viewO" and
 * records viewB's bounds in viewBounds. It gives viewO an initial selection rectangle once, when
 * viewO has none, and then asks viewO to redraw.
 */
package com.valtalia.enews.ncropper

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import kotlin.math.abs

@Instrumented
class CropContainerView(
    ctx: Context,
    attrs: AttributeSet?
) : FrameLayout(ctx, attrs) {

    val viewBounds = Rect()

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val viewB : View? = findViewWithTag("viewB")
        val viewO = findViewWithTag<OverlayDragRectView?>("viewO")

        // Both tagged children must be present; otherwise the pass ends before viewBounds is
        // updated.
        if (viewO == null || viewB == null) return

        val src = IntArray(2)
        val dst = IntArray(2)
        viewB.getLocationOnScreen(src)
        viewO.getLocationOnScreen(dst)

        LogInstrumentation.d("ARA", "onLayout: B[${viewB.left},${viewB.top},${viewB.right},${viewB.bottom}] " +
                "O[${viewO.left},${viewO.top},${viewO.right},${viewO.bottom}] " +
                "src(${src[0]},${src[1]}) dst(${dst[0]},${dst[1]})")
        viewBounds.set(viewB.left, viewB.top, viewB.right, viewB.bottom)

        // The initial rectangle is set only while viewO has none and viewB is offset from the
        // container origin; with viewBounds from 100 to 500 horizontally and a margin of 0.1, the
        // rectangle spans 140 to 460.
        if((viewB.left > 0 || viewB.top > 0) && viewO.currentSelectionRect == null){
            // Initial crop rect inset from the B bounds on all sides
            val m = viewO.initialSelectionMarginPercent
            viewO.currentSelectionRect = Rect(
                viewBounds.left   + (abs(viewB.right - viewB.left) * m).toInt(),
                viewBounds.top    + (abs(viewB.bottom - viewB.top) * m).toInt(),
                viewBounds.right - (abs(viewB.right - viewB.left) * m).toInt(),
                viewBounds.bottom - (abs(viewB.bottom - viewB.top) * m).toInt()
            )
        }

        viewO.invalidate()
    }
}
