/*
 * Checks that the MoEngage core's notifier reaches its listeners, with both tests running under
 * Robolectric. Each test first starts the SDK by sending "initialize" on a method channel of the
 * engine from FlutterEngineManager, as Dart would, and then reads the default instance from
 * SdkInstanceManager. One test collects app-state events from a ComponentActivity driven through
 * its lifecycle. The other sets up and then tears down BradeZa's observer. Both poll with a
 * five-second deadline because some results arrive asynchronously.
 */
package com.moengage.core.internal.notifier

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.bradeza.BradeZaGlobalInstance
import app.bradeza.BradeZaStateObserver
import app.flutter.engine.FlutterEngineManager
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.notifier.appstate.AppState
import com.moengage.core.internal.notifier.appstate.AppStateData
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class NotifierTest {

    /**
     * Empties FlutterEngineCache after each test, so no engine cached by one test is left there
     * for the next.
     */
    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    // Once the Dart side has started MoEngage, the core's lifecycle callbacks tell the
    // instance's app-state observers of the app and its activities, and an activity's new intent
    // reaches them through the instance's task handler.
    @Test
    fun activityLifecycleReachesAppStateObservers() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // No result callback is passed; the non-null assertion on defaultInstance just below fails
        // unless the initialize call has taken effect by then.
        MethodChannel(FlutterEngineManager.getOrCreateEngine(app).dartExecutor.dartMessenger(), "com.selsadex.moengage_config")
            .invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_NOTIFY", "dataCenter" to "DC1"))
        // A copy-on-write list, because the observer may add states from another thread while the
        // test thread polls and reads it.
        val states = CopyOnWriteArrayList<AppStateData>()
        Notifier.addAppStateObserver(SdkInstanceManager.defaultInstance!!) { states += it }

        // setup() runs create, start and resume, which yields the three states checked first
        // below.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val link = Uri.parse("https://bt.invalid/article?moeq=c1")
        activity.newIntent(Intent(Intent.ACTION_VIEW, link))
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to five seconds; on timeout the loop just ends, and the lookup
        // with first below then throws.
        while (states.none { it.state == AppState.ACTIVITY_ON_NEW_INTENT } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Stopping the only activity is expected to produce ACTIVITY_STOPPED followed by
        // APP_BACKGROUND.
        activity.pause().stop()

        val seen = states.map { it.state }
        // Only the first three and the last two states are checked, so other states in between do
        // not fail the test.
        assertEquals(listOf(AppState.ACTIVITY_CREATED, AppState.APP_FOREGROUND, AppState.ACTIVITY_STARTED), seen.take(3))
        // The new intent's Uri is expected under the key "activityIntentUri" in the event's data,
        // and must equal the parsed link.
        assertEquals(link, states.first { it.state == AppState.ACTIVITY_ON_NEW_INTENT }.data.getObject<Uri>("activityIntentUri"))
        assertEquals(listOf(AppState.ACTIVITY_STOPPED, AppState.APP_BACKGROUND), seen.takeLast(2))
    }

    // Setting BradeZa up for an instance marks it initialised; the instance's de-initialisation
    // that asks for the global instance to go clears that again.
    @Test
    fun bradeZaSetUpThenDeInitialised() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        MethodChannel(FlutterEngineManager.getOrCreateEngine(app).dartExecutor.dartMessenger(), "com.selsadex.moengage_config")
            .invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_BRADEZA", "dataCenter" to "DC1"))
        val instance = SdkInstanceManager.defaultInstance!!

        BradeZaStateObserver.setupStateObserver(app, instance)
        // Checked at once, with no waiting, so setupStateObserver is expected to mark the flag
        // before it returns.
        assertTrue(BradeZaGlobalInstance.isInitialised)
        Notifier.notifySdkDeInitialised(instance, true)
        val deadline = System.currentTimeMillis() + 5000
        // The de-initialisation is not waited on here, so the flag is polled until it clears or
        // five seconds pass.
        while (BradeZaGlobalInstance.isInitialised && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertFalse(BradeZaGlobalInstance.isInitialised)
    }
}
