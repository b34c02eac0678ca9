/*
 * Wraps the activity's default view model factory in a lambda that reads it each time it is
 * invoked.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

fun DefaultViewModelFactoryProducer(activity: ComponentActivity): () -> ViewModelProvider.Factory = {
    activity.defaultViewModelProviderFactory
}
