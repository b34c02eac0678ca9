/*
 * Exposes e-paper screen state (entries, per-key page data, loading flag) and accepts a message
 * plus selected pages keyed the same way.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels;

import java.util.List;
import java.util.Map;

import app.epaper.PaperBoyPageData;

public interface EPaperViewModel2 {

    List<String> getEntries();

    Map<String, List<PaperBoyPageData>> getPaperBoyPageDataMap();

    boolean isLoading();

    void setMessage(String string);

    void setSelections(Map<String, List<PaperBoyPageData>> map);
}
