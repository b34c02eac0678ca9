// Stand-in for androidx.navigation:navigation-ui (not served by the registry): the top-level
// destinations of an app bar, on which no up button is shown.
package androidx.navigation.ui

class AppBarConfiguration(val topLevelDestinations: Set<Int>) {

    /** Handles up when the navigation graph has nothing to go back to. */
    fun interface OnNavigateUpListener {
        fun onNavigateUp(): Boolean
    }
}
