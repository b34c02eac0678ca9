/*
 * Contract for the host that shows a container full screen, removes it, and reacts to changes.
 */
package com.valtalia.enews.activities.narticleview.mediafullscreen;

import android.view.View;

public interface FullScreenViewContainer {
    void addToFullScreen(View container);

    void removeFromFullScreen(View container);

    void onFullScreenChanged();
}
