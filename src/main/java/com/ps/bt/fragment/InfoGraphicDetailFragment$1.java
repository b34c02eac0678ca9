/*
 * Consumes every long click on the view it is set on.
 */
package com.ps.bt.fragment;

import android.view.View;

class InfoGraphicDetailFragment$1 implements View.OnLongClickListener {
    final/* synthetic */InfoGraphicDetailFragment fragment;

    InfoGraphicDetailFragment$1(InfoGraphicDetailFragment fragment) { this.fragment = fragment; }

    /**
     * Returning true marks the long click as handled, so no further long-click handling runs.
     */
    public boolean onLongClick(View view) { return true; }
}
