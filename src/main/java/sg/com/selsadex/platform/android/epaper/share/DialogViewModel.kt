package sg.com.selsadex.platform.android.epaper.share

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.utils.getLocaleFor

/** Whether the e-paper dialog shows; the Koin module builds it hidden. */
class DialogViewModel(isVisible: Boolean) : ViewModel() {
    private val visible = MutableStateFlow(isVisible)
    val isVisible: StateFlow<Boolean> = visible

    /** The locale of each publication, for the texts of what is saved or shared. */
    val locales: Map<Publication, Locale> = Publication.entries.associateWith { it.getLocaleFor() }
}
