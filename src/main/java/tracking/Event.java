package tracking;

/** An analytics event the reader library logs through its EventTracker. */
public interface Event {
}
