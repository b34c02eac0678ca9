/*
 * Callback receiving the enable flag that ArticleJsBridge relays from page JavaScript.
 */
package com.valtalia.enews.activities.narticleview;

public interface ArticleViewListener {
    void onWidgetOperation(boolean operationEnable);
}
