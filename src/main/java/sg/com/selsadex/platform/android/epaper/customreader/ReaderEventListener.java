/*
 * Callbacks for reader selection, fullscreen, article opening, night mode and closing events.
 */
package sg.com.selsadex.platform.android.epaper.customreader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ReaderEventListener {
    /**
     * clickAction is a no-argument Kotlin function returning Unit.
     */
    void onSelectionChanged(Function0<Unit> clickAction);
    void onFullscreenChanged(boolean isFullscreen);
    void onArticleOpened(String title, boolean isSinglePage);
    void onNightModeChanged(boolean isNightMode);
    void onClose();
}
