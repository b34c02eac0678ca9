/*
 * Resolves DialogViewModel from Koin each time it is invoked, storing it in the activity's
 * ViewModelStore so it lives as long as that store. Because it is a () -> DialogViewModel, it can
 * serve as a lazy initializer.
 */
package sg.com.selsadex.platform.android.epaper.crop

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import sg.com.selsadex.platform.android.epaper.share.DialogViewModel

class DialogViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : () -> DialogViewModel {
    /**
     * resolveViewModel is marked Koin-internal, hence the opt-in.
     */
    @OptIn(KoinInternalApi::class)
    override operator fun invoke(): DialogViewModel =
        resolveViewModel(
            DialogViewModel::class,
            activity.viewModelStore,
            extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = activity.getKoinScope(),
            parameters = parameters,
        )
}
