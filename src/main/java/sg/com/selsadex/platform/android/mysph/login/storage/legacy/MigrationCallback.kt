/*
 * Hooks for a legacy migration that supply login data and then receive success or skip.
 */
package sg.com.selsadex.platform.android.mysph.login.storage.legacy

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

interface MigrationCallback {
    fun toLoginData(): LoginData?

    fun onSuccess()

    fun onSkipped()
}
