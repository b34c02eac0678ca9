package sg.com.selsadex.platform.android.epaper.share

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the e-paper dialog shows; the Koin module builds it hidden. */
class DialogViewModel(isVisible: Boolean) : ViewModel() {
    private val visible = MutableStateFlow(isVisible)
    val isVisible: StateFlow<Boolean> = visible
}
