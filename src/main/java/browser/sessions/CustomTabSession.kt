/*
 * Holds a binding to a browser's Custom Tabs service. bind starts the connection, the connection
 * callbacks set and clear session, and unbind releases everything. The context given to bind is
 * kept so unbind can use it.
 */
package browser.sessions

import android.content.ComponentName
import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * A connection to one browser's Custom Tabs service; [session] is set while the service is bound
 * and connected.
 */
class CustomTabSession(val packageName: String) {
    var session: CustomTabsSession? = null
        private set

    private var boundContext: Context? = null
    private var connection: CustomTabsServiceConnection? = null

    fun bind(context: Context) {
        // A second bind while a connection is held does nothing.
        if (connection != null) return
        val newConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                // Warms up the browser process so a later tab opens faster.
                client.warmup(0L)
                // A null callback means no navigation events are reported for this session.
                session = client.newSession(null)
            }

            // Only the session is cleared. The connection is kept, so bind stays a no-op until
            // unbind is called.
            override fun onServiceDisconnected(name: ComponentName) {
                session = null
            }
        }
        // The connection is kept only when binding starts, so a failed bind can be tried again.
        if (CustomTabsClient.bindCustomTabsService(context, packageName, newConnection)) {
            connection = newConnection
            boundContext = context
        }
    }

    fun unbind() {
        // Returns early when not bound, so calling unbind twice is harmless.
        val current = connection ?: return
        boundContext?.unbindService(current)
        connection = null
        boundContext = null
        session = null
    }
}
