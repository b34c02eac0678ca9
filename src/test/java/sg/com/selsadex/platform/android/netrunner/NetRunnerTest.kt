/*
 * Checks two context and string extensions under Robolectric. The first is network availability,
 * driven through the shadow ConnectivityManager's capabilities, transports and active network. The
 * second is URL validation in strict and lenient modes.
 */
package sg.com.selsadex.platform.android.netrunner

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetRunnerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // Network available only over wifi or cellular.
    @Test
    fun networkAvailableByTransport() {
        // Takes the shadowed system ConnectivityManager, so the capabilities set on it below are
        // what isNetworkAvailable sees.
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // The test relies on the shadow holding this same capabilities object, so the
        // addTransportType calls made after registration change the answer.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        assertFalse(context.isNetworkAvailable())

        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(context.isNetworkAvailable())

        // With no active network info, availability is expected to be false even though Wi-Fi is
        // still among the capabilities.
        shadowOf(manager).setDefaultNetworkActive(false)
        shadowOf(manager).setActiveNetworkInfo(null)
        assertFalse(context.isNetworkAvailable())
    }

    // URL validation, strict by URI syntax, lenient by the web URL pattern.
    @Test
    fun urlValidationModes() {
        // Strict mode needs a full URI with a scheme: "example.com/path" is refused there and
        // accepted by the lenient pattern, and a space inside the host fails strict parsing.
        assertEquals(UrlValidationResult.Success, "https://example.com/a?b=c".isValidUrl(strictMode = true))
        assertTrue("example.com/path".isValidUrl(strictMode = true) is UrlValidationResult.Error)
        assertEquals(UrlValidationResult.Success, "example.com/path".isValidUrl(strictMode = false))
        assertTrue("https://exa mple.com".isValidUrl(strictMode = true) is UrlValidationResult.Error)
        assertEquals(
            UrlValidationResult.Error(IllegalArgumentException("Invalid URL pattern")),
            "not a url".isValidUrl(strictMode = false),
        )
    }
}
