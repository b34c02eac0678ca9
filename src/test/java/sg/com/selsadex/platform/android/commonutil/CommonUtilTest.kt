package sg.com.selsadex.platform.android.commonutil

import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import build.DefaultAndroidBuild
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sg.com.selsadex.platform.android.commonutil.activity.DeviceType
import sg.com.selsadex.platform.android.commonutil.activity.getAppVersionName
import sg.com.selsadex.platform.android.commonutil.activity.getDeviceType
import sg.com.selsadex.platform.android.commonutil.activity.preventBackNavigation
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.testing.FakeTimberTree
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore
import sg.com.selsadex.platform.android.commonutil.security.GetEncryptionKey
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.ScopedId
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGeneratorImpl
import timber.log.Timber

private val Context.testPrefs by noBackupPreferencesDataStore("commonutil_test")

@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun uprootTrees() = Timber.uprootAll()

    // Preferences kept out of backups, one DataStore per file name.
    @Test
    fun noBackupDataStoreIsSharedAndKeptOutOfBackups() = runBlocking {
        val key = stringPreferencesKey("k")
        context.testPrefs.edit { it[key] = "v" }

        assertSame(context.testPrefs, context.applicationContext.testPrefs)
        assertEquals("v", context.testPrefs.data.first()[key])
        assertTrue(File(context.noBackupFilesDir, "datastore/commonutil_test.preferences_pb").exists())
    }

    // The keystore key; where the Android KeyStore cannot be loaded the failure is logged
    // and no key is returned.
    @Test
    fun encryptionKeyFailureIsLoggedNotThrown() = runBlocking {
        val tree = FakeTimberTree().also { Timber.plant(it) }

        assertNull(GetEncryptionKey(TimberLogger()).getOrCreateKey("alias"))
        assertEquals(
            FakeTimberTree.FakeLog(Log.ERROR, "GetEncryptionKey", "Failed to get or create key"),
            tree.fakeLogs.single().copy(throwable = null),
        )
    }

    // A unique id for the installation, stable across calls and generator instances (without Play services,
    // App Set's own app-scoped id, whose answer comes through the main looper).
    @Test
    fun uniqueIdIsStableForTheInstallation() {
        val ids = CoroutineScope(Dispatchers.IO).async { listOf(UniqueIdGeneratorImpl(context).getOrCreateId(), UniqueIdGeneratorImpl(context).getOrCreateId()) }
        while (!ids.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        val (first, second) = runBlocking { ids.await() }

        assertEquals(ScopedId.Scope.APP_INSTALLATION, first.scope)
        assertEquals(first, second)
    }

    // Activity helpers.
    @Test
    fun appVersionAndPhoneDeviceType() {
        assertEquals("8.27.0.1", context.getAppVersionName(DefaultAndroidBuild()))
        assertEquals(DeviceType.Phone, context.getDeviceType(DefaultAndroidBuild()))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun wideScreenIsATablet() {
        assertEquals(DeviceType.Tablet, context.getDeviceType(DefaultAndroidBuild()))
    }

    @Test
    fun backPressRunsTheCallbackInsteadOfFinishing() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var pressed = 0
        activity.preventBackNavigation { pressed++ }

        activity.onBackPressedDispatcher.onBackPressed()

        assertEquals(1, pressed)
        assertNotEquals(true, activity.isFinishing)
    }
}
