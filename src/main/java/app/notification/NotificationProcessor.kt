/*
 * Suspending contract for handling one notification payload, with a retry count defaulting to
 * zero, plus a parameterless pass.
 */
package app.notification

import app.events.NotificationEvent

interface NotificationProcessor {
    suspend fun processNotification(payload: NotificationEvent.Payload, retryCount: Int = 0)
    suspend fun process()
}
