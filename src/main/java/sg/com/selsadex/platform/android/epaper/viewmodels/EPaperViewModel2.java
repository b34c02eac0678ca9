package sg.com.selsadex.platform.android.epaper.viewmodels;

import java.util.List;
import java.util.Map;

/**
 * Raw List and Map types; element types are not checked here.
 */
public interface EPaperViewModel2 {

    List getEntries();

    Map getSelections();

    boolean isLoading();

    void setMessage(String string);

    void setSelections(Map map);
}
