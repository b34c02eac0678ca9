/*
 * Callback contract for the article view host: it hears full-screen enter and exit with an article
 * index, and article selection and detachment by position.
 */
package com.valtalia.enews.activities.narticleview.mediafullscreen;

import android.view.View;

import com.valtalia.enews.activities.narticleview.ArticleViewListener;

import portal.status.PortalStatus;

public interface ArticleViewComponentContainer extends ArticleViewListener , PortalStatus {
    /**
     * MediaFullScreenController passes the index recorded at the last enter, or -1 if none was
     * recorded.
     */
    void onFullScreenExit(int articleIndex);

    void onFullScreenEnter(View container, int articleIndex);

    void onArticleSelected(int position);

    void onArticleDetached(int position);
}
