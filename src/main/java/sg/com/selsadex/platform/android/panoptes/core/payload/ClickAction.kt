package sg.com.selsadex.platform.android.panoptes.core.payload

/**
 * Click action values Panoptes adds itself.
 */
enum class ClickAction(val value: String) {
    Click("click"),
}
