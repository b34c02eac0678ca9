/*
 * Extends a horizontal list view so callers can fling its scroller and mark one item view with a
 * blue background. Item views are recorded by position through
 * storeViewAtPositionAndHighlightIfNeeded. setHighlight clears the old highlight at once when the
 * position has no recorded view yet; otherwise it posts the recoloring to a Handler. The
 * highlighted index is shared state, so a position set before its view exists is applied when that
 * view is later stored.
 */
package com.selsadex.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;

public class HorizontalListViewSph  extends HorizontalListView{

	public HorizontalListViewSph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Scroller getScroller() {
		return mScroller;
	}
	/**
	 * Upper bound passed to every fling, so the scroll is not capped on the right.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * -1 means no highlight; it may hold a position whose view has not been stored yet.
	 */
	private int currentHighlightedViewIndex = -1;
	private ArrayList<View> listItems = new ArrayList<View>();
	private View currentHighlightedView = null;
	private boolean slidedToRight = false;
	private boolean slidedToLeft = false;
	/**
	 * Scroller keeps only its latest fling, so the second call sets the motion: velocity 2000 from
	 * mNextX with minimum 0. The blocks argument is not read.
	 */
	public void slideToRight(int leftOffset, int blocks) {

		synchronized(this){
			mScroller.fling(mNextX, 0, -2000, 0, leftOffset, mMaxX, 0,0);
			mScroller.fling(mNextX, 0, 2000, 0, 0, mMaxX, 0,0);
		}
		requestLayout();
	}
	/**
	 * As in slideToRight, the second fling sets the motion: velocity -2000 with minimum 0.
	 */
	public void slideToLeft(int rightOffset, int blocks) {

		synchronized(this){
			mScroller.fling(mNextX, 0, -2000, 0, rightOffset, mMaxX, 0, 0);
			mScroller.fling(mNextX, 0, -2000, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
	}

	/**
	 * A position past the stored views is only remembered, after clearing the old highlight. For a
	 * stored position, the swap runs on a Handler bound to the calling thread's Looper, so the
	 * caller needs a Looper thread.
	 */
	public void setHighlight(final int position){
		Log.d("HIGHLIGHT", "setHighlight "+position);
		if (position>=listItems.size()){
			if (currentHighlightedViewIndex>=0 && currentHighlightedViewIndex<listItems.size()) {
				listItems.get(currentHighlightedViewIndex).setBackgroundColor(0);
			}
			this.currentHighlightedViewIndex = position;
		} else {
			final Handler handler = new Handler();
			handler.post(new Runnable(){
				@Override
				public void run() {
					if (currentHighlightedViewIndex>=0 && currentHighlightedViewIndex<listItems.size()) {
						View lastHighlight = listItems.get(currentHighlightedViewIndex);
						lastHighlight.setBackgroundColor(0);
						currentHighlightedViewIndex = -1;
					}

					View target = listItems.get(position);
					if (target!=null) {
						Log.e("Thumb", "position "+position);
						Log.d("Thumb", "listItems "+listItems.size());
						target.setBackgroundColor(Color.BLUE);
						currentHighlightedViewIndex = position;
					}
				}
			});

		}
	}


	/**
	 * Appends when position equals the size and replaces otherwise. With 3 views stored, position
	 * 3 appends, while 5 would make ArrayList.add throw.
	 */
	public void storeViewAtPositionAndHighlightIfNeeded(View v, int position){
		Log.d("HIGHLIGHT", "storeViewAtPositionAndHighlightIfNeeded "+position);
		if (listItems.size() <= position) {
			listItems.add(position, v);
		}else{
			listItems.set(position, v);
		}

		if (position==currentHighlightedViewIndex){
			v.setBackgroundColor(Color.BLUE);
			Log.e("Thumb", "position "+position);
			Log.d("Thumb", "listItems "+listItems.size());
		}
	}
}
