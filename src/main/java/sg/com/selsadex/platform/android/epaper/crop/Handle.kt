package sg.com.selsadex.platform.android.epaper.crop

/** The part of the crop box a drag holds: a corner resizes it, the centre moves it. */
internal enum class Handle { NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER }
