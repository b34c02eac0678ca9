/*
 * Lazily builds one OsDatabase per provider from the application context, using double-checked
 * locking, and returns it as the Os.
 */
package onesignal

import app.lifecycle.AppContextProvider
import com.onesignal.session.internal.outcomes.impl.OutcomeTableProvider
import database.Os
import database.OsProvider

class OsDatabaseProvider(private val _application: AppContextProvider) : OsProvider {
    override val os: Os
        get() {
            if (osDatabase == null) {
                synchronized(lock) {
                    if (osDatabase == null) {
                        osDatabase = OsDatabase(OutcomeTableProvider(), _application.getAppContext())
                    }
                }
            }
            return osDatabase!!
        }

    /**
     * Volatile makes the instance written under the lock visible to threads doing the unlocked
     * first check.
     */
    @Volatile
    private var osDatabase: OsDatabase? = null
    private val lock = Any()
}
