/*
 * Stand-in for the Flutter embedding's FlutterFragmentActivity. It takes its engine from the cache
 * when getCachedEngineId() names one, else from provideFlutterEngine(), attaches the engine's
 * plug-ins to itself, and shows an empty frame where the Flutter UI would be rendered.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else {
            flutterEngine = provideFlutterEngine(this);
            if (flutterEngine == null) flutterEngine = new FlutterEngine(this, null, true);
        }
        // Flutter's activity also starts the Dart entrypoint when the engine is not yet running
        // one; nothing here does.
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine == null) return;
        flutterEngine.detachFromActivity();
        if (shouldDestroyEngineWithHost()) flutterEngine.destroy();
    }

    public String getCachedEngineId() {
        return getIntent().getStringExtra("cached_engine_id");
    }

    /**
     * Flutter also reads the destroy_engine_with_activity intent extra here; this stub ignores it.
     */
    public boolean shouldDestroyEngineWithHost() {
        return getCachedEngineId() == null;
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /**
     * Empty here, whereas Flutter's default registers the generated plug-ins on the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
