/*
 * Returns the activity's default ViewModel factory on each call, usable wherever a
 * factory-producing lambda is expected.
 */
package com.valtalia.enews.activities.nadview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
