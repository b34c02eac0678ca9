package sg.com.selsadex.platform.android.epaper;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.Continuation;
import sg.com.selsadex.platform.android.epaper.data.Publication;

public interface EpaperService {
    /**
     * A plain synchronous setup call. The other methods are Kotlin suspend calls that take a
     * Continuation.
     */
    void initialize(Context context, String str, String str2);

    Object loadPublications(Continuation continuation);

    Object downloadIssue(String str, Continuation continuation);

    Object downloadPages(List list, Publication publication, Continuation continuation);

    Object removeIssues(List list, Continuation continuation);
}
