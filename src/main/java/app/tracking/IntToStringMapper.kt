/*
 * Renders a number as integer text, dropping any fraction, so 3.9 becomes "3".
 */
package app.tracking

internal object IntToStringMapper : (Number) -> String {
    override fun invoke(p1: Number): String = p1.toInt().toString()
}
