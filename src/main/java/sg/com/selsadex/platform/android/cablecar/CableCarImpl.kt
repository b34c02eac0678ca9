/*
 * configure must come first: it stores the config and builds the Retrofit Neuron service that
 * trackEvent and initialize need. trackEvent posts each event on a background scope with the last
 * token Neuron returned. setUserId stores the user that initialize later reads to fetch Segmento
 * segments, and the segment store is the fallback when a fetch fails.
 */
package sg.com.selsadex.platform.android.cablecar

import android.content.Context
import callbacks.ErrorListener
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import sg.com.selsadex.platform.android.cablecar.api.NeuronSendRequest
import sg.com.selsadex.platform.android.cablecar.api.NeuronService
import sg.com.selsadex.platform.android.cablecar.segmento.api.SegmentoServiceClientImpl
import sg.com.selsadex.platform.android.cablecar.segmento.storage.SegmentoDataStorageImpl
import sg.com.selsadex.platform.android.cablecar.segmento.storage.SegmentoStorage
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGenerator
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGeneratorImpl

/**
 * Sends Neuron events to the configured host and fetches the stored user's Segmento segments.
 * Failures go to the error listener.
 */
internal class CableCarImpl(
    context: Context,
    private val logger: AndroidLogger,
    private val errorListener: ErrorListener,
    private val clock: Clock = Clock { System.currentTimeMillis().milliseconds },
    private val storage: SegmentoStorage = SegmentoDataStorageImpl(context),
    private val uniqueIdGenerator: UniqueIdGenerator = UniqueIdGeneratorImpl(context),
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) : CableCarClient {

    // Both stay null until configure, and trackEvent and initialize throw IllegalArgumentException
    // without them.
    private var config: CableCarConfig? = null
    private var neuronService: NeuronService? = null

    /** The token the last Neuron answer gave; the api key until then. */
    private var token: String? = null

    override fun configure(config: CableCarConfig): CableCarClient {
        this.config = config
        // The base URL is the host's root, since resolve("/") drops any path; the full hostUrl is
        // passed with each send instead. A malformed hostUrl throws here.
        neuronService = Retrofit.Builder()
            .baseUrl(config.hostUrl.toHttpUrl().resolve("/")!!)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(NeuronService::class.java)
        return this
    }

    override fun setUserId(userId: String) {
        scope.launch {
            // A storage write failure goes to the error listener instead of being thrown.
            runCatching { storage.writeUserId(userId) }.onFailure(errorListener)
        }
    }

    override fun trackEvent(event: CableCarEvent, params: Map<String, Any>) {
        // This check runs before launching, so an unconfigured call throws on the caller's thread.
        val config = requireNotNull(config) { "CableCar is not configured; dropping ${event.eventName}." }
        val service = requireNotNull(neuronService)
        scope.launch {
            try {
                // The event name is added under the key event and wins over any event entry in
                // params.
                val response = service.send(
                    config.hostUrl,
                    NeuronSendRequest(
                        browserEvents = listOf(params + ("event" to event.eventName)),
                        neuronId = uniqueIdGenerator.appStorageScoped(),
                        publication = config.appName,
                        token = token ?: config.apiKey,
                    ),
                )
                // A returned token is kept for later events; an answer without one leaves the
                // current token.
                response.token?.let { token = it }
                response.message?.let { logger.tag(TAG).debug("Neuron answered: $it") }
            } catch (e: Exception) {
                // Send failures reach the listener from the background scope; the caller gets
                // nothing back.
                errorListener(e)
            }
        }
    }

    /**
     * Fetches the segments of the stored user and stores them; the stored ones are returned when
     * the fetch fails. No user, or fetching switched off, gives no segments.
     */
    override suspend fun initialize(): Set<String> {
        val config = requireNotNull(config) { "CableCar is not configured." }
        val segmento = config.segmentoConfig
        // The switch is checked before the user id, and a blank stored id counts as none; neither
        // case touches the network or the stored segments.
        if (!segmento.shouldFetchSegments) return emptySet()
        val userId = storage.readUserId()?.takeIf { it.isNotBlank() } ?: return emptySet()
        return try {
            // The debug flag passed to the Segmento client is true only for the DEBUG build type,
            // and toSet drops duplicate segment names before they are stored.
            SegmentoServiceClientImpl(clock)
                .createService(segmento.baseUrl, segmento.signingKey, userId, config.buildType == CableCarConfig.BuildType.DEBUG)
                .fetchSegments(userId)
                .toSet()
                .also { storage.writeSegments(it) }
        } catch (e: Exception) {
            errorListener(e)
            storage.readSegments()
        }
    }

    private companion object {
        const val TAG = "CableCar"
    }
}
