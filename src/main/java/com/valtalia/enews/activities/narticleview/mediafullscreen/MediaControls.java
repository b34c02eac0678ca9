package com.valtalia.enews.activities.narticleview.mediafullscreen;

/**
 * An article's media (an image or a gallery) that can be taken to full screen and back. An image
 * answers to exitFullScreen/selectArticle, a gallery to its swipes; the full-screen button of the
 * media container calls collapse and expand, which run whichever the media answers to.
 */
public interface MediaControls {
    default void exitFullScreen() {
    }

    default void selectArticle() {
    }

    default void onSwipeNext() {
    }

    default void onSwipePrevious() {
    }

    default void collapseFromFullScreen() {
        exitFullScreen();
        onSwipeNext();
    }

    default void expandToFullScreen() {
        selectArticle();
        onSwipePrevious();
    }
}
