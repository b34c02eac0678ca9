package sg.com.selsadex.platform.android.epaper.customreader;

import ln.ClickAction2;

/**
 * Receives user-level reader events such as selection, fullscreen, night mode and close.
 */
public interface ReaderEventListener {
    void onSelectionChanged(ClickAction2 clickAction);
    void onFullscreenChanged(boolean isFullscreen);
    void onArticleOpened(String title, boolean isSinglePage);
    void onNightModeChanged(boolean isNightMode);
    void onClose();
}
