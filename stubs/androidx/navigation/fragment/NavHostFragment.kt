// Stand-in for androidx.navigation:navigation-fragment (not served by the registry): a fragment
// hosting a NavController whose "fragment" destinations are shown in its own container.
package androidx.navigation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.Navigation

open class NavHostFragment : Fragment() {

    private var hostController: NavHostController? = null

    val navController: NavController
        get() = checkNotNull(hostController) { "NavHostFragment $this has no NavController before onCreate" }

    override fun onCreate(savedInstanceState: Bundle?) {
        hostController = NavHostController(requireContext()).apply {
            setLifecycleOwner(this@NavHostFragment)
            setViewModelStore(viewModelStore)
            navigatorProvider.addNavigator(FragmentNavigator(requireContext(), childFragmentManager, id))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = this@NavHostFragment.id }

    /** findNavController finds the controller on this view, or on the container it was added to. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Navigation.setViewNavController(view, navController)
        (view.parent as? View)?.takeIf { it.id == view.id }?.let { Navigation.setViewNavController(it, navController) }
    }
}
