/*
 * Hands back the activity's own ViewModelStore, so view models created through it share the
 * activity's lifetime.
 */
package com.valtalia.enews.activities.nadview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
