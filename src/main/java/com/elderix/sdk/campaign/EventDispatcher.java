/*
 * Routes event Bundles to registered listeners by event type. Each listener is wrapped in a
 * Subscription when it registers, and the Subscription keeps the types the listener asked for as a
 * set of enum ordinals. dispatch reads an integer "type" from the bundle and calls onEvent on
 * every subscription whose set holds that type, in registration order. Exceptions from
 * registration, from dispatch and from each listener are swallowed, so one failing listener does
 * not stop delivery to the others.
 */
package com.elderix.sdk.campaign;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    public interface EventListener {
        List<EventType> getEventTypes();
        void onEvent(Bundle eventData);
    }

    public enum EventType {
        UNKNOWN,
        SDK_INIT,
        SDK_FINI,
        SESSION_START,
        SESSION_END,
        DATA_SERVING_CFG_CHANGED,
        DATA_PROPERTY_CHANGED,
        DATA_PH_CFG_CHANGED,
        DATA_ADLIST_CHANGED,
        DATA_ASSET_READY,
        DATA_GEO_CHANGED,
        TASK_BACKGROUND_FETCH,
        TASK_ADPREVIEW,
        TASK_DOWNLOAD_PREVIEW_OK,
        TASK_SNAPSHOT,
        ACTIVE_PLACEMENT,
        DOWNLOAD_STRATEGY_CHANGED,
        AD_EVENT,
        AD_REQUEST,
        FLYING_AD_REQUEST,
        AD_REMOVE,
        VIDEO_VIEW,
        NETWORK_CHANGED,
        EVENT_TRACKING,
        AUDIENCE_TARGETING_UPDATE,
        LIMIT_AD_TRACKING_CHANGED,
        AD_VIEW_ATTACHED_TO_WINDOW_STATE
    }

    /**
     * Snapshot of a listener's interests: getEventTypes is read once here, so types it returns
     * later are never seen, and a null list gives a subscription that matches nothing.
     */
    class Subscription {
        public EventListener listener = null;
        public SparseBooleanArray eventTypes = null;

        public Subscription(EventListener listener) {
            this.listener = listener;
            this.eventTypes = new SparseBooleanArray();

            List<EventType> eventTypes = this.listener.getEventTypes();
            if (eventTypes != null) {
                for (EventType eventType : eventTypes) {
                    this.eventTypes.put(eventType.ordinal(), true);
                }
            }
        }
    }

    /**
     * Delivery follows the order of this list, which is the order listeners registered in; nothing
     * here removes entries.
     */
    private List<Subscription> subscriptions = null;

    public EventDispatcher() {
        this.subscriptions = new ArrayList<Subscription>();
    }

    public void register(EventListener listener) {
        try {
            if (listener != null) {
                boolean skip = false;

                // Duplicates are found by identity, so registering the same instance twice keeps
                // one subscription, while two equal but distinct objects each get their own.
                for (Subscription subscription : this.subscriptions) {
                    if (subscription.listener == listener) {
                        skip = true;
                        break;
                    }
                }

                if (!skip) {
                    Subscription subscription = new Subscription(listener);
                    this.subscriptions.add(subscription);
                }
            }
        } catch (Exception e) {
        }
    }

    public void dispatch(Bundle eventData) {
        try {
            if (eventData != null) {
                // The type is an EventType ordinal. Bundle.getInt returns 0 when the key is
                // absent, which matches UNKNOWN, so untyped bundles reach listeners subscribed to
                // UNKNOWN; a bundle with type 3 reaches those that asked for SESSION_START.
                int eventType = eventData.getInt("type");

                for (Subscription subscription : this.subscriptions) {
                    // SparseBooleanArray.get returns false for keys never put, so listeners that
                    // did not ask for this type are skipped.
                    if (subscription.eventTypes.get(eventType) && subscription.listener != null) {
                        try {
                            subscription.listener.onEvent(eventData);
                        } catch (Error e) {
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
