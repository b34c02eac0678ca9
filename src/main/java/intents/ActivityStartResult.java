package intents;

import android.app.Activity;
import android.content.Context;

/** What a generated intent builder's start returns: the started screen's transition can follow. */
public class ActivityStartResult {

    private final Context context;

    public ActivityStartResult(Context context) {
        this.context = context;
    }

    public void withAnimation(int enterAnim, int exitAnim) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
