/*
 * Joins reader event and page scale callbacks, adding visibility and refresh calls.
 */
package sg.com.selsadex.platform.android.epaper.customreader;

public interface ReaderController extends ReaderEventListener, PageScaleListener {

    void onVisibilityChanged(boolean isVisible);

    void onRefresh();

}
