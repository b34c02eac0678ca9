/*
 * Web view for article content that turns a double tap into a call to its component container,
 * identified by its position. It exits full-screen media when the shared MediaFullScreenController
 * reports media full screen, and selects the article otherwise. When given an aspect ratio, it
 * sizes its height to its width divided by that ratio. setup stores the position, ratio and
 * container and installs the gesture handling. reset drops the ratio and container, so a reused
 * view measures normally and stops reporting.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaControls;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaFullScreenController;

public class ArticleDetailView extends ArticleWebView implements MediaControls{

    public ArticleViewComponentContainer container;

    public int position;
    /**
     * -1 marks no fixed ratio, and onMeasure then keeps the size super measured.
     */
    public float ratio = -1;

    public ArticleDetailView(Context context) {
        super(context);
    }

    @Override
    public void exitFullScreen() {
        if (container != null) {
            container.onFullScreenExit(position);
        }
    }

    @Override
    public void selectArticle() {
        if (container != null) {
            container.onArticleSelected(position);
        }
    }

    public void reset() {
        ratio = -1;
        container = null;
    }

    public void setup(int position, float ratio, ArticleViewComponentContainer container, Context context) {
        this.position = position;
        this.ratio = ratio;
        this.container = container;
        // A fresh generated id is assigned on every setup call.
        int viewId = View.generateViewId();
        this.setId(viewId);
        // onDoubleTap returns false and no other callback is overridden, so the detector does not
        // report touches as consumed and the WebView keeps its own scrolling and link handling.
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (MediaFullScreenController.INSTANCE.isMediaFullScreen()) {
                    exitFullScreen();
                } else {
                    selectArticle();
                }

                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(ratio != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width over ratio, truncated: width 1080 with ratio 1.5 gives 720, and with
            // ratio 1.7778 gives 607.
            int height = (int)(width/ratio);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, height);
            lp.gravity = Gravity.CENTER;
            this.setLayoutParams(lp);
            this.setMeasuredDimension(width, (int)(width/ratio));
        }
    }


}
