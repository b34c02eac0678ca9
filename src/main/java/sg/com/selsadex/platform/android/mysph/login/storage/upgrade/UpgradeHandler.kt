package sg.com.selsadex.platform.android.mysph.login.storage.upgrade

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.mysph.login.BackendServiceRoute
import sg.com.selsadex.platform.android.mysph.login.storage.dataStore

class UpgradeHandler(private val logger: AndroidLogger) {

    companion object {
        private const val LOG_TAG = "Login.UpgradeHandler"
        /**
         * Changing this key leaves earlier stored values unread, so every status then reads as
         * NONE.
         */
        private const val KEY = "sg.sph.com.platform.android.backend-upgrade-status"
    }

    enum class UpgradeStatus {
        NONE, BAAS, BAAS_TO_IDPF, IDPF
    }

    /**
     * Determines the upgrade status based on the provided backend service route and stores it if needed.
     * @param context The context used to access the DataStore.
     * @param backendServiceRoute The backend service route to evaluate.
     */
    suspend fun determineStatus(context: Context, backendServiceRoute: BackendServiceRoute) {
        when (backendServiceRoute) {
            is BackendServiceRoute.BAAS -> {
                logger.tag(LOG_TAG).debug("Status: BAAS, no action needed")
                // A BAAS route overwrites whatever was stored, including IDPF or BAAS_TO_IDPF.
                setStatus(context, UpgradeStatus.BAAS)
            }

            is BackendServiceRoute.IDPF -> {
                when (getStatus(context)) {
                    // With no stored status, an IDPF route is treated as an upgrade from BAAS.
                    UpgradeStatus.NONE, UpgradeStatus.BAAS -> {
                        logger.tag(LOG_TAG).debug("Detected backend service route is IDPF but current status is BAAS. Setting status to BAAS_TO_IDPF_IN_PROGRESS")
                        setStatus(context, UpgradeStatus.BAAS_TO_IDPF)
                    }

                    UpgradeStatus.IDPF -> {
                        logger.tag(LOG_TAG).debug("Status: IDPF, no action needed")
                    }

                    UpgradeStatus.BAAS_TO_IDPF -> {
                        logger.tag(LOG_TAG).debug("Status: BAAS to IDPF, no action needed")
                    }
                }
            }
        }
    }

    /**
     * Retrieves the current upgrade status from DataStore.
     * @param context The context used to access the DataStore.
     * @return The current upgrade status.
     */
    suspend fun getStatus(context: Context): UpgradeStatus {
        // This read sits outside the try, so a DataStore failure reaches the caller instead of
        // falling back to NONE.
        val currentPrefs = context.dataStore.data.first()
        val state = stringPreferencesKey(KEY)
        var status = UpgradeStatus.NONE
        try {
            // A missing key or a stored name that matches no constant reads as NONE, so renaming a
            // constant makes older stored values look like no status at all.
            status = currentPrefs[state].let { storedValue ->
                UpgradeStatus.entries.firstOrNull { it.name == storedValue }
            } ?: UpgradeStatus.NONE
            logger.tag(LOG_TAG).debug("Upgrade Status: ${status.name}")
        } catch (e: Exception) {
            logger.tag(LOG_TAG).error("Error retrieving upgrade status", e)
        }
        return status
    }

    /**
     * Sets the upgrade status in DataStore.
     * @param context The context used to access the DataStore.
     * @param status The upgrade status to set.
     */
    suspend fun setStatus(context: Context, status: UpgradeStatus) {
        val state = stringPreferencesKey(KEY)
        context.dataStore.edit {
            // Stored by constant name, which getStatus matches against.
            it[state] = status.name
        }
        logger.tag(LOG_TAG).debug("Set Status: ${status.name}")
    }
}
