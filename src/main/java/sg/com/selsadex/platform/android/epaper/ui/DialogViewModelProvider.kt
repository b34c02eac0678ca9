/*
 * Supplies the dialog's view model through Koin whenever it is invoked, keeping the model in the
 * activity's view model store. Creation extras come from the optional producer, or else from the
 * activity's defaults. The Koin scope is read from the activity on each call.
 */
package sg.com.selsadex.platform.android.epaper.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import sg.com.selsadex.platform.android.epaper.share.DialogViewModel

class DialogViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : () -> DialogViewModel {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): DialogViewModel {
        val store: ViewModelStore = activity.viewModelStore

        // When a producer is given, its extras replace the activity's defaults outright rather
        // than being merged with them.
        val extras: CreationExtras =
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras

        val koinScope = activity.getKoinScope()
        val targetClass = DialogViewModel::class

        // The qualifier and parameters pass through unchanged, so a null in either leaves Koin to
        // its unqualified definition or to no parameters.
        return resolveViewModel(
            targetClass,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = koinScope,
            parameters = parameters,
        )
    }
}
