/*
 * Publication codes combined with "_premium" or "_lite" when classifying user types.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

internal enum class PubAbbreviation(val value: String) {
    ST("st"),
    BT("bt"),
    ZB("zb"),
    BH("bh"),
    TM("tm")
}
