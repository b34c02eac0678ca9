package sg.com.selsadex.platform.android.epaper.data.common

/** The screen orientation an event is reported in. */
enum class Orientation(val value: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
}
