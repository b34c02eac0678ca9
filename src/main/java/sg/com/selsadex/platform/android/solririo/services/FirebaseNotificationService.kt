package sg.com.selsadex.platform.android.solririo.services

import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import sg.com.selsadex.platform.android.solririo.SolririoImpl
import sg.com.selsadex.platform.android.solririo.core.models.FirebasePayload
import sg.com.selsadex.platform.android.solririo.core.models.MoEngagePayload
import sg.com.selsadex.platform.android.solririo.core.providers.PushProviderType
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngagePush

/**
 * Solririo's FCM entry point: a MoEngage push (its `gcm_`/`moe_` keys) goes through
 * [MoEngagePayload] while MoEngage push is enabled, any other data push through [FirebasePayload].
 */
class FirebaseNotificationService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        SolririoImpl.current?.onNewToken(PushProviderType.FIREBASE, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val solririo = SolririoImpl.current ?: return
        val data = message.data
        if (data.keys.any { it.startsWith("gcm_") || it.startsWith("moe_") }) {
            if (solririo.moEngageConfig.push != MoEngagePush.Enabled) return
            val bundle = bundleOf(*data.map { (key, value) -> key to value }.toTypedArray())
            solririo.onPushReceived(MoEngagePayload(bundle).toSolririoNotificationPayload(), solririo.firebaseConfig.extender)
            return
        }
        if (!solririo.firebaseConfig.enabled) return
        val payload = json.decodeFromJsonElement(FirebasePayload.serializer(), JsonObject(data.mapValues { JsonPrimitive(it.value) }))
        solririo.onPushReceived(payload.toSolririoNotificationPayload(), solririo.firebaseConfig.extender)
    }

    private companion object {
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
}
