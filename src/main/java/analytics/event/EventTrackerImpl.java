/*
 * Adapts the EventTracker interface to the static DownloadRegistry. Each method forwards its
 * argument unchanged, so event logging and observer registration all land in that one registry,
 * whichever tracker reference the caller holds.
 */
package analytics.event;

import analytics.observer.EventObserver;
import download.DownloadRegistry;
import tracking.Event;
import tracking.EventTracker;

public class EventTrackerImpl implements EventTracker {
    public static EventTrackerImpl INSTANCE;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls all receive the
     * same object.
     */
    public static synchronized EventTracker getInstance() {
        if (INSTANCE == null)
            INSTANCE = new EventTrackerImpl();
        return INSTANCE;
    }

    public void logEvent(Event event) {
        DownloadRegistry.log(event);
    }

    @Override
    public void logEventImmediately(Event event) {
        DownloadRegistry.logImmediately(event);
    }

    public void addObserver(EventObserver observer) {
        DownloadRegistry.addEventObserver(observer);
    }

    public void removeObserver(EventObserver observer) {
        DownloadRegistry.removeEventObserver(observer);
    }
}
