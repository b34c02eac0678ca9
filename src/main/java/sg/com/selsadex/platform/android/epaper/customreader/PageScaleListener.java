/*
 * Callbacks for reader zoom changes, zoom resets and page changes.
 */
package sg.com.selsadex.platform.android.epaper.customreader;

public interface PageScaleListener {
    void onScaleChanged(double scaleFactor);
    void onReset();
    void onPageChanged();
}
