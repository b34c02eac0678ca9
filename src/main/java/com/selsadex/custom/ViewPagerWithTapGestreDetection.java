/*
 * A ViewPager whose swipe paging can be switched off and which reports single taps to a callback.
 * ViewPager handles touch interception only while the static SPHPDFLayoutView.swipeable flag is
 * true; otherwise the method returns false, so touches stay with the child pages. The tap callback
 * is a static field shared by every instance, and each constructor resets it to null, so the
 * callback must be set after the pager is built. The intercept method also records the down
 * position and multi-touch pointer flags.
 */
package com.selsadex.custom;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selsadex.pdf.ImageOnTapCallback;
import com.selsadex.pdf.SPHCustomizedRadaeePDFReader;
import com.selsadex.pdf.SPHPDFLayoutView;

public class ViewPagerWithTapGestreDetection extends ViewPager {

	private GestureDetector tapGestureDetector;
	private GestureDetector.OnGestureListener mGestureListener;
	static int MIN_DISTANCE = 150;
	private float x1, x2;
	private long lastTouchTime = -1;
	/**
	 * Static, so all pagers share one callback, and constructing any pager clears it.
	 */
	public static ImageOnTapCallback imageOnTapCallback = null;
	private boolean pointerUp = false;
	private boolean pointerDown = false;
	private SPHCustomizedRadaeePDFReader pdf_reader = null;



	public ViewPagerWithTapGestreDetection(Context context) {
		super(context);
		// Failures are printed and swallowed, so construction still succeeds without a detector.
		try {
			imageOnTapCallback = null;
			mGestureListener = new GestureListener();

			// A null Handler makes the detector use the Looper of the constructing thread.
			tapGestureDetector = new GestureDetector(getContext(),
					mGestureListener, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewPagerWithTapGestreDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			imageOnTapCallback = null;
			mGestureListener = new GestureListener();

			tapGestureDetector = new GestureDetector(getContext(),
					mGestureListener, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirmed single taps fire only after the double-tap timeout passes without a second tap.
	 * They go to the shared callback; the other gestures are logged and left to the default
	 * handlers.
	 */
	public class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		private boolean onScroll = false;
		private boolean onFling = false;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d("ALEXIS", "onSingleTapConfirmed");
			if (imageOnTapCallback != null) {
				imageOnTapCallback.tapDetected();
				Log.d("ALEXIS", "imageOnTapCallback");
			}
			// The default handler returns false, so the tap is not reported as consumed.
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d("ALEXIS", "onDoubleTap");
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d("ALEXIS", "onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.d("ALEXIS", "onScroll ");
			Log.d("ALEXIS", "after onScroll ");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d("ALEXIS ", "onFling ");

			if (imageOnTapCallback != null) {
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		public boolean isOnScroll() {
			return onScroll;
		}

		public void setOnScroll(boolean onScroll) {
			this.onScroll = onScroll;
		}

		public boolean isOnFling() {
			return onFling;
		}

		public void setOnFling(boolean onFling) {
			this.onFling = onFling;
		}

	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean interceptResult = false;
		switch (action) {
		// A cancel takes the same path as a down, recording x1 and checking the timing.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
			Log.d("ALEXIS ", "ACTION_DOWN");
			x1 = ev.getX();
			// A down within the double-tap timeout of lastTouchTime resets it to -1. While it is
			// -1, the difference equals the current epoch millis and always exceeds the timeout.
			long thisTime = System.currentTimeMillis();
			if (thisTime - lastTouchTime < ViewConfiguration
					.getDoubleTapTimeout()) {
				lastTouchTime = -1;
			} else {
				Log.d("ALEXIS", "ACTION_DOWN");
				if (imageOnTapCallback != null) {
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("ALEXIS ", "ACTION_MOVE");

			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			pointerDown = true;
			if (imageOnTapCallback != null) {
			}
			Log.d("ALEXIS ", "onInterceptTouchEvent ACTION_POINTER_DOWN");

			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerUp = true;
			if (imageOnTapCallback != null) {
			}
			Log.d("ALEXIS", "onInterceptTouchEvent ACTION_POINTER_UP");

			break;
		case MotionEvent.ACTION_UP:
			Log.d("ALEXIS ", "ACTION_UP");

			// keep the multi-touch flags only after a full pointer down/up pair
			if (pointerDown && pointerUp) {
			} else {
				pointerUp = false;
				pointerDown = false;
			}

			break;

		default:
			break;
		}

		Log.d("PDFReader.Swipeable()", "PDFReader.Swipeable() " + SPHCustomizedRadaeePDFReader.Swipeable());
		Log.d("PDFReader.Swipeable()", "PDFReader.Swipeable() " + SPHCustomizedRadaeePDFReader.Swipeable());
		// When swipeable is false, every event returns false, so the pager never takes a gesture
		// from its page and swipe paging does not start. An exception from ViewPager's
		// interception is swallowed and also yields false.
		if (SPHPDFLayoutView.swipeable) {
			try {
				interceptResult = super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
			}
		}

		return interceptResult;
	}

	public ImageOnTapCallback getImageOnTapCallback() {
		return imageOnTapCallback;
	}

	/**
	 * Writes the static field, so the change reaches every pager instance.
	 */
	public void setImageOnTapCallback(ImageOnTapCallback imageOnTapCallback) {
		ViewPagerWithTapGestreDetection.imageOnTapCallback = imageOnTapCallback;
	}

}
