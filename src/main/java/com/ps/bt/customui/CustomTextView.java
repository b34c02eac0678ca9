/*
 * Shifts where a standard TextView draws its text: each onDraw moves the canvas by fractions of
 * the gap between line height and text size, then lets TextView paint normally.
 */
package com.ps.bt.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private Context mContext;

    private Paint.FontMetricsInt fontMetricsInt;

    public CustomTextView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTextView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = mContext.getResources().getDisplayMetrics().density;
        float fontsize;

        if (density <= 2.0) {
            fontsize = 14 * density;
        } else if (density <= 3.0) {
            fontsize = 13 * density;
        } else {
            fontsize = 45 * density;
        }

        // The gap is the extra leading. For example, a line height of 60 and a text size of 40
        // give 20, so text moves 4 px right and 15.4 px down.
        float space = getLineHeight() - this.getTextSize();
        canvas.translate((float) (space * 0.2), (float) (space * 0.77));

        super.onDraw(canvas);
    }
}
