package com.selsadex.pdf;

import android.content.Context;
import android.util.AttributeSet;

import com.radaee.reader.PDFReader;

/**
 * A page view of the PDF module; while swipeable is set, the page pager may take a horizontal
 * drag as a page turn.
 */
public class SPHPDFLayoutView extends PDFReader {
    public static boolean swipeable = true;

    public SPHPDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
