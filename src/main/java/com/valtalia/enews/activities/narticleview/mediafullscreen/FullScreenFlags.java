/*
 * Records whether detail and article media may go full screen; anyEnabled is their OR, computed
 * once in the constructor.
 */
package com.valtalia.enews.activities.narticleview.mediafullscreen;

public class FullScreenFlags {
    public boolean detailEnabled;
    public boolean articleEnabled;
    public boolean anyEnabled;
    public FullScreenFlags(boolean d, boolean a){
        detailEnabled = d;
        articleEnabled = a;
        anyEnabled = a || d;
    }
}
