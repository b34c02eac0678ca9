/*
 * Returns a lambda that yields the given producer's extras, or the activity's default creation
 * extras when the producer or its result is null.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

fun CreationExtrasProducer(
    extrasProducer: (() -> CreationExtras?)?,
    activity: ComponentActivity
): () -> CreationExtras =
    {
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
