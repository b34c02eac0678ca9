package callbacks

/**
 * What a click does.
 */
typealias ClickAction2 = () -> Unit
