// Stand-in for MeetMe's HorizontalListView (not served): a ListView laid out by the platform
// (vertical); scrollTo moves it.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HorizontalListView extends ListView {
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollTo(int x) {
        scrollTo(x, 0);
    }
}
