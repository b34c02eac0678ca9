/*
 * Callback that ArticlePageView's arrow clicks call with the current page position and direction.
 */
package com.valtalia.enews.activities.narticleview;

public interface ArticlePageHost {
    void navigate (Integer position, boolean isLeft);
}
