package com.selsadex.module

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.selsadex.module.helpscreen.HelpScreen
import com.selsadex.module.helpscreen.IHelpScreenModuleCallback
import com.selsadex.module.helpscreen.ImageDetailActivity
import com.selsadex.module.helpscreen.ScreenSlidePagerActivity
import com.selsadex.module.settings.Settings
import com.selsadex.module.settings.SettingsListView
import com.selsadex.module.settings.SettingsModuleCallback
import com.selsadex.settingmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsHelpModuleTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    // Settings: the host opens the settings list with its callback; the rows come from the
    // settings asset, the login row shows the signed-in user, a toggle (its own, in a recycled row) and a row hand their action
    // codes to the callback and an email row writes to its address.
    @Test
    fun settingsList() {
        val clicked = mutableListOf<Int>()
        val toggled = mutableListOf<Pair<Int, Boolean>>()
        val callback = object : SettingsModuleCallback {
            override fun settingItemClicked(action: Int, activity: Activity, data: String) { clicked += action }
            override fun settingUserEmail() = "reader@example.com"
            override fun settingLoginStatus() = true
            override fun settingLoginClicked(act: Activity) {}
            override fun settingToggleChanged(actionCode: Int, pStateSwitch: Boolean) { toggled += actionCode to pStateSwitch }
            override fun settingSwitchStatus(actionCode: Int) = false
        }
        Settings.getInstance().showSettingsScreenFromJson(app, callback, true)
        val activity = Robolectric.buildActivity(SettingsListView::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = activity.findViewById<ListView>(R.id.settings_list)
        assertEquals(7, list.adapter.count)
        val login = list.adapter.getView(1, null, list).findViewById<TextView>(R.id.txt_setting_title)
        assertEquals("Logged in - reader@example.com", login.text.toString())

        val toggleRow = list.adapter.getView(4, null, list)
        val toggle = toggleRow.findViewById<Switch>(R.id.onOffSwitch)
        assertEquals(View.VISIBLE, toggle.visibility)
        toggle.performClick()
        assertEquals(listOf(3 to true), toggled)
        // SLIPS CustomAdapter: a plain row given the toggle row's view shows no switch of its own.
        val plain = list.adapter.getView(6, toggleRow, list).findViewById<Switch>(R.id.onOffSwitch)
        assertEquals(View.GONE, plain.visibility)

        shadowOf(list).performItemClick(2)
        assertEquals(listOf(2), clicked)
        shadowOf(list).performItemClick(6)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@example.com", mail.dataString)
    }

    // Help: the image help screen opens once per version with its pages and hands its login
    // link to the host; after clearFlag the text help screen opens with its pages.
    @Test
    fun helpScreens() {
        var login = 0
        HelpScreen.getInstance().setHelpScreenModuleCallback(IHelpScreenModuleCallback { login++ })
        val images = intArrayOf(com.ps.bt.R.drawable.close, com.ps.bt.R.drawable.close)
        HelpScreen.getInstance().showHelpScreenIfNeeded(images, 2, app)
        val help = Robolectric.buildActivity(ImageDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(2, help.findViewById<ViewPager>(com.selsadex.module.helpscreen.R.id.pager).adapter!!.count)
        help.findViewById<View>(com.selsadex.module.helpscreen.R.id.sign_in_layout).performClick()
        assertEquals(1, login)
        HelpScreen.getInstance().showHelpScreenIfNeeded(images, 2, app)
        assertNull(shadowOf(app).nextStartedActivity)

        HelpScreen.getInstance().clearFlag(app)
        HelpScreen.getInstance().showHelpScreenFromString(app, arrayOf("Swipe to turn pages"), 2)
        val slides = Robolectric.buildActivity(ScreenSlidePagerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = slides.findViewById<ViewPager>(com.selsadex.module.helpscreen.R.id.pager)
        assertTrue(pager.childCount > 0)
        assertEquals("Swipe to turn pages", pager.getChildAt(0).findViewById<TextView>(com.selsadex.module.helpscreen.R.id.tvHelpText).text.toString())
    }
}
