package sg.com.selsadex.platform.android.epaper.ui.data

/** Where the cover image's load stands. */
enum class ImageState { DEFAULT, LOADING, SUCCESS, FAILED }
