/*
 * Stand-in for the Flutter embedding's PlatformViewsController: the engine's platform views, of
 * which only the registry of view factories is used.
 */
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry;

    public PlatformViewsController(PlatformViewRegistry registry) {
        this.registry = registry;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
