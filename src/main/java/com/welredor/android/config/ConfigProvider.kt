package com.welredor.android.config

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

/** Starts from the defaults and takes the `config` object of the backend's answers. */
internal class ConfigProviderImpl : ConfigProvider {
    private val subject = BehaviorSubject.createDefault(Configuration())
    override val configuration: Observable<Configuration> = subject.distinctUntilChanged()
    override val configurationFlow: Flow<Configuration> = configuration.asFlow()

    fun update(config: JSONObject) {
        val current = subject.value ?: Configuration()
        subject.onNext(
            Configuration(
                config.optLong("jitterTimeInSeconds", current.jitterTimeInSeconds),
                config.optBoolean("entryExitAggregationEnabled", current.isEntryExitAggregationEnabled),
            ),
        )
    }
}
