package sg.com.selsadex.platform.android.epaper.share

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.utils.getLocaleFor

/**
 * Whether the e-paper dialog shows (the Koin module builds it hidden), and what the share pop-up
 * (DialogActivity) shows: the image to share, its icons, logos and texts.
 */
class DialogViewModel(isVisible: Boolean) : ViewModel() {
    private val visible = MutableStateFlow(isVisible)
    val isVisible: StateFlow<Boolean> = visible

    /** The locale of each publication, for the texts of what is saved or shared. */
    val locales: ImmutableMap<Publication?, Locale> =
        persistentMapOf<Publication?, Locale>().putAll(Publication.entries.associateWith { it.getLocaleFor() })

    /** The image the pop-up shares: Empty until one is set, then the image or an error. */
    val shareResult: MutableState<ShareResult> = mutableStateOf(ShareResult.Empty)

    val whiteIconRes: Int = DrawableIds.ic_epaper_share_white
    val downloadIconRes: Int = DrawableIds.ic_epaper_download

    /** Logos per publication; a publication without one gets the default logo. */
    val socialLogos: ImmutableMap<Publication?, Int> = persistentMapOf()
    val shareHeaderLogos: ImmutableMap<Publication?, Int> = persistentMapOf()

    /** The header date's style; null keeps the pop-up's own. */
    val textStyle: TextStyle? = null

    /** Whether the social logo is drawn under the shared page. */
    val isSharingEnabled: Boolean = true

    /** The share button's size; null sizes it by the screen. */
    val shareAction: Dp? = null
}
