package analytics.event;

import tracking.Event;

/** Base of the reader's analytics event models. */
public abstract class CCIEvent implements Event {
}
