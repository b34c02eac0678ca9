/*
 * Names the three initialization states, declared in the order they progress.
 */
package app.tracking;

public enum InitState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZED
}
