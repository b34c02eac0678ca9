package injection;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells the screens registered with it that their views changed. The current helper takes the
 * registrations made while it is current (a generated screen makes its own current during onCreate).
 */
public class InjectionHelper {

    private static InjectionHelper current;

    private final Set<ViewInjectable> listeners = new LinkedHashSet<>();

    /** Makes [helper] current and returns the one it replaces. */
    public static InjectionHelper replaceCurrent(InjectionHelper helper) {
        InjectionHelper previous = current;
        current = helper;
        return previous;
    }

    public static void registerListener(ViewInjectable listener) {
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    public void notifyViewsChanged(ViewFinder finder) {
        for (ViewInjectable listener : listeners) {
            listener.bindViews(finder);
        }
    }
}
