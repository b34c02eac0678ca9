/*
 * Stand-in for the Flutter embedding's PlatformViewRegistry: keeps the factory of each view type.
 * create() is what the Dart side's widget creation does: it decodes the creation arguments with
 * the factory's codec and builds the view.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** False when a factory is already registered for the view type. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformView create(Context context, String viewTypeId, int viewId, ByteBuffer createArgs) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) throw new IllegalStateException("No factory for view type " + viewTypeId);
        Object args = createArgs == null || factory.getCreateArgsCodec() == null
                ? null : factory.getCreateArgsCodec().decodeMessage(createArgs);
        return factory.create(context, viewId, args);
    }
}
