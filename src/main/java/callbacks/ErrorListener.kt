package callbacks

/**
 * Told of an error that was caught and not thrown on.
 */
typealias ErrorListener = (Throwable) -> Unit
