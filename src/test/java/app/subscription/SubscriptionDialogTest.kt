/*
 * Shows the subscription dialog on a bare fragment activity under Robolectric and checks it
 * through its views: the label of the single-issue button, the toast from the privacy button, and
 * the dialog's removal from the fragment manager after cancel. Settings are initialised and given
 * a privacy URL before the dialog is shown. The main looper is idled after each fragment
 * transaction so the test sees its result.
 */
package app.subscription

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.valtalia.enews.R
import com.valtalia.enews.settings.CCISettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionDialogTest {
    // The subscription dialog offers the single issue at its price, tells the reader when
    // no browser can open the privacy page, and closes on cancel.
    @Test
    fun subscriptionDialogOffersTheIssueAndCloses() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before setup() runs onCreate and inflates its views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        CCISettingsManager.INSTANCE.initialize(activity)
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().setPrivacyUrl("https://x.invalid/privacy")
        val dialog = SubscriptionDialog(oneTimePrice = "$1")
        dialog.show(activity.supportFragmentManager, SubscriptionDialog.getTag())
        // Runs the queued show transaction so that requireView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        assertEquals("Buy this issue $1", view.findViewById<Button>(R.id.btn_single_purchase).text.toString())
        view.findViewById<Button>(R.id.btn_privacy_policy).performClick()
        assertEquals("No browser to open the link", ShadowToast.getTextOfLatestToast())
        view.findViewById<Button>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(SubscriptionDialog.getTag()))
    }
}
