/*
 * Shares one default-network callback among all callers through reference counting and exposes
 * availability as a StateFlow. register counts each caller and installs the callback only when
 * none is installed. unregister counts down and removes it once no user is left. The flow starts
 * false and changes only on callback events, so it keeps its last value after unregistering.
 * Callers are expected to pair each register with one unregister.
 */
package sg.com.selsadex.platform.android.epaper.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NetworkCallbackManager {

    /**
     * Assigned on each registration attempt that happens while nothing is registered.
     */
    private lateinit var callback: ConnectivityManager.NetworkCallback
    /**
     * Not reset when the callback is removed.
     */
    private val networkAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Set only after registration succeeds, so a failed attempt is retried on the next register
     * call.
     */
    private var registered = false
    // View models that registered and are not yet cleared; the callback stays while one is left.
    private var users = 0

    /**
     * A nested class, but it can write the object's private flow because the object is a single
     * instance.
     */
    class DefaultNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Fires for the default network, so availability tracks that one network only.
            networkAvailable.value = true
            println("NetworkCallbackManager _isNetworkAvailable true")
        }

        override fun onLost(network: Network) {
            networkAvailable.value = false
            println("NetworkCallbackManager _isNetworkAvailable false")
        }
    }


    val isNetworkAvailable: StateFlow<Boolean> = networkAvailable

    fun register(context: Context) {
        // Counted even when the registration below fails.
        users++
        if (!registered) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            callback = DefaultNetworkCallback()

            try {
                manager.registerDefaultNetworkCallback(callback)
                // Placed after the call so that an exception leaves the flag false.
                registered = true
                println("NetworkCallbackManager: Register network callback successfully")
            } catch (e: Exception) {
                println("NetworkCallbackManager: Failed to register network callback: ${e.message}")
            }
        }
    }

    fun unregister(context: Context) {
        // Unregistering only happens while registered and no other user is left, so callback has
        // always been assigned before it is read here.
        users--
        if (registered && users <= 0) {
            try {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                manager.unregisterNetworkCallback(callback)
                // Reset only on success; after a failure the flag stays true and later registers
                // skip re-registering.
                registered = false
                println("NetworkCallbackManager: Unregister network callback successfully")
            } catch (e: Exception) {
                println("NetworkCallbackManager: Failed to unregister network callback: ${e.message}")
            }
        }
    }
}
