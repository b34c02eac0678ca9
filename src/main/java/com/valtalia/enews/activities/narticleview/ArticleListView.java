/*
 * ListView whose vertical scroll offset override returns the offset computed by ListView itself,
 * unchanged.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.widget.ListView;

public final class ArticleListView extends ListView {

    public ArticleListView(Context c) {
        super(c);
    }

    @Override
    public int computeVerticalScrollOffset() {
        int offset = super.computeVerticalScrollOffset();
        return offset;
    }
}
