/*
 * Wraps the activity's view model store in a lambda that reads it on each call.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

fun ViewModelStoreProducer(activity: ComponentActivity): () -> ViewModelStore =
    { activity.viewModelStore }
