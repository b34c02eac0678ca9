package sg.com.selsadex.platform.android.panoptes.core.payload

/**
 * Click category values Panoptes adds itself.
 */
enum class ClickCategory(val value: String) {
    Link("link"),
}
