package app.events

/** A push notification as the app processes it. */
sealed class NotificationEvent {
    /** The data of one received push, by key. */
    data class Payload(val data: Map<String, String>) : NotificationEvent()
}
