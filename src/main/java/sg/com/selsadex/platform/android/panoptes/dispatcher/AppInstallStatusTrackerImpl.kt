/*
 * Reports the installed app's version name and writes or reads back a stored version name through
 * Preferences DataStore under one key. readAppVersionName returns the last value written, or null
 * if nothing has been written yet.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import androidx.datastore.preferences.core.edit
import build.AndroidBuild
import build.DefaultAndroidBuild
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import sg.com.selsadex.platform.android.commonutil.activity.getAppVersionName

internal class AppInstallStatusTrackerImpl(
    private val context: Context,
    private val androidBuild: AndroidBuild = DefaultAndroidBuild(),
) : AppInstallStatusTracker {

    override fun getAppVersionName(): String = context.getAppVersionName(androidBuild)

    override suspend fun writeAppVersionName(versionName: String) {
        context.dataStore.edit {
            it[appVersionNameKey] = versionName
        }
    }

    /**
     * first takes only the current snapshot of the data flow and stops collecting, so the call
     * returns instead of suspending indefinitely.
     */
    override suspend fun readAppVersionName(): String? = context.dataStore.data.map {
        it[appVersionNameKey]
    }.first()

}
