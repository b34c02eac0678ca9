// Stand-in for androidx.navigation:navigation-fragment (not served by the registry): opens a
// "fragment" destination by putting its fragment class into the host's container.
package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("fragment")
open class FragmentNavigator(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
) : Navigator<FragmentNavigator.Destination>() {

    override fun createDestination(): Destination = Destination(this)

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?,
    ): NavDestination {
        val fragment = fragmentManager.fragmentFactory.instantiate(context.classLoader, destination.className)
        fragment.arguments = args
        fragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .setPrimaryNavigationFragment(fragment)
            .setReorderingAllowed(true)
            .commit()
        return destination
    }

    override fun popBackStack(): Boolean = fragmentManager.popBackStackImmediate()

    /** A destination naming its fragment class (android:name). */
    @NavDestination.ClassType(Fragment::class)
    open class Destination(navigator: Navigator<out Destination>) : NavDestination(navigator) {
        lateinit var className: String

        override fun onInflate(context: Context, attrs: AttributeSet) {
            super.onInflate(context, attrs)
            val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.name))
            className = values.getString(0).orEmpty()
            values.recycle()
        }
    }
}
