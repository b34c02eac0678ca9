/*
 * Registers as a Flutter plugin whose engine attach and detach callbacks do nothing.
 */
package plugin;

public class PluginBridge implements io.flutter.embedding.engine.plugins.FlutterPlugin {
    @Override public void onAttachedToEngine(FlutterPluginBinding binding) {}
    @Override public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
