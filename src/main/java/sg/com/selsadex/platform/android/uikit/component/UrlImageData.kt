package sg.com.selsadex.platform.android.uikit.component

import androidx.annotation.DrawableRes

/** An image to load from [imageUrl]; previews show [debugDrawable] instead. */
data class UrlImageData(
    val imageUrl: String? = null,
    @DrawableRes val debugDrawable: Int = 0,
)
