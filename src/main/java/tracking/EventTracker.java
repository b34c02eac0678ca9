package tracking;

/** Logs the reader library's analytics events. */
public interface EventTracker {
    void logEvent(Event event);

    void logEventImmediately(Event event);
}
