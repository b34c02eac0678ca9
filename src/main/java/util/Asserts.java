/*
 * Throws IllegalStateException with a fixed message when a checked condition is false.
 */
package util;

/**
 * Internal invariant checks.
 */
public final class Asserts {
    private Asserts() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Check failed.");
        }
    }
}
