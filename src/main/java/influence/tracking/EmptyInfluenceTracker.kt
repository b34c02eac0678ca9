/*
 * Implements InfluenceTracker with empty bodies, so received, opened and influence-open events are
 * accepted and ignored.
 */
package influence.tracking

import influence.InfluenceTracker

class EmptyInfluenceTracker : InfluenceTracker {
    override fun trackReceivedEvent(notificationId: String, campaign: String) {
    }

    override fun trackOpenedEvent(notificationId: String, campaign: String) {
    }

    override fun trackInfluenceOpenEvent() {
    }
}
