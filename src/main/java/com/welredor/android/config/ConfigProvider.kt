package com.welredor.android.config

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import org.json.JSONObject

/** The SDK's current [Configuration], as a stream and as a flow; both replay the latest. */
interface ConfigProvider {
    val configuration: Observable<Configuration>
    val configurationFlow: Flow<Configuration>
}

/**
 * Takes the `config` object of the backend's answers and keeps it in [prefs] for the next start;
 * until one has come, the defaults hold.
 */
internal class ConfigProviderImpl(private val prefs: SharedPreferences) : ConfigProvider {
    private val subject = BehaviorSubject.createDefault(
        prefs.getString(KEY, null)?.let { read(JSONObject(it), Configuration()) } ?: Configuration(),
    )
    override val configuration: Observable<Configuration> = subject.distinctUntilChanged()
    override val configurationFlow: Flow<Configuration> = configuration.asFlow()

    fun update(config: JSONObject) {
        val next = read(config, subject.value ?: Configuration())
        prefs.edit().putString(KEY, JSONObject().put("jitterTimeInSeconds", next.jitterTimeInSeconds)
            .put("entryExitAggregationEnabled", next.isEntryExitAggregationEnabled).toString()).apply()
        subject.onNext(next)
    }

    private fun read(config: JSONObject, current: Configuration) = Configuration(
        config.optLong("jitterTimeInSeconds", current.jitterTimeInSeconds),
        config.optBoolean("entryExitAggregationEnabled", current.isEntryExitAggregationEnabled),
    )

    private companion object {
        const val KEY = "config"
    }
}
