/*
 * Image view for gallery pages that, like ArticleDetailView, turns a double tap into a container
 * call by position: it exits full-screen media when the shared controller reports it, and selects
 * the article otherwise. setup stores the position and container, gives the view a fresh generated
 * id, and installs a gesture detector behind a touch listener.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaControls;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaFullScreenController;

public class ArticleImageView extends AppCompatImageView implements MediaControls{

    public ArticleViewComponentContainer container;

    public int position;

    public ArticleImageView(Context context) {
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

    public void setup(int position, float ratio, ArticleViewComponentContainer container, Context context) {
        this.position = position;
        this.container = container;
        int viewId = View.generateViewId();
        // ArticlePageView anchors its arrows and caption to this generated id.
        this.setId(viewId);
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

            // Returning true on down makes the touch listener consume ACTION_DOWN, so this
            // non-clickable view keeps receiving the rest of the gesture and can recognise the
            // second tap.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
