// Stand-in for androidx.navigation:navigation-ui (not served by the registry): keeps an activity's
// action bar in step with the destination shown.
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

object NavigationUI {

    /** The bar shows each destination's label, and an up button away from the top-level ones. */
    @JvmStatic
    fun setupActionBarWithNavController(
        activity: AppCompatActivity,
        navController: NavController,
        configuration: AppBarConfiguration,
    ) {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            activity.supportActionBar?.let { bar ->
                destination.label?.let { bar.title = it }
                bar.setDisplayHomeAsUpEnabled(destination.id !in configuration.topLevelDestinations)
            }
        }
    }
}
