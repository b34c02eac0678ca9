/*
 * Builds LinkPromptViewModel with the given IapLinker for ViewModelProvider. The unchecked cast is
 * reached only when the requested class is exactly LinkPromptViewModel, and any other class throws
 * IllegalArgumentException.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sg.com.selsadex.platform.android.iaplinker.IapLinker

class LinkPromptViewModelFactory(
    private val iapLinker: IapLinker,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == LinkPromptViewModel::class.java) {
            return LinkPromptViewModel(iapLinker) as T
        }
        throw IllegalArgumentException("LinkPromptViewModelFactory was asked to create: $modelClass")
    }
}
