/*
 * Single-method callback an implementer receives when its view should refresh.
 */
package com.selsadex.module.settings;

public interface UpdateViewListner {
    void updateView();
}
