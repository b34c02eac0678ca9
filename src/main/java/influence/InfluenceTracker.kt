package influence

/**
 * Tracks how push notifications influence app opens: a notification received, a notification
 * opened, and an app open influenced by notifications.
 */
interface InfluenceTracker {
    fun trackReceivedEvent(notificationId: String, campaign: String)

    fun trackOpenedEvent(notificationId: String, campaign: String)

    fun trackInfluenceOpenEvent()
}
