package intents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The generated screens' intent builders: the intent to a screen, its flags and extras, and its start. */
public abstract class ActivityIntentBuilder {

    protected final Context context;
    protected final Intent intent;
    protected Bundle options;

    public ActivityIntentBuilder(Context context, Class<?> clazz) {
        this.context = context;
        this.intent = new Intent(context, clazz);
    }

    public ActivityIntentBuilder flags(int flags) {
        intent.setFlags(flags);
        return this;
    }

    public ActivityIntentBuilder extra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public ActivityStartResult start() {
        return startForResult(-1);
    }

    public abstract ActivityStartResult startForResult(int requestCode);
}
