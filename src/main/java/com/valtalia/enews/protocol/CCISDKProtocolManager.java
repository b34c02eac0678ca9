/*
 * Routes SDK UI menu events from one shared instance to every registered listener and keeps a map
 * from event id to intent. Both the listener list and the intent map are static and are read from
 * a snapshot taken while holding their own lock, so registering or unregistering during a callback
 * does not affect the delivery already underway. Event types that do not carry the menu prefixes
 * are dropped.
 */
package com.valtalia.enews.protocol;

import util.ListFactory;

import android.content.Context;
import android.content.Intent;

import com.valtalia.enews.protocol.external.CCISdkUIEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * Passes SDK UI menu events to the registered listeners and keeps the intents
 * registered per event.
 *****************************************************************************/
public enum CCISDKProtocolManager {

    INSTANCE;

    /**
     * notifyEvent locks on this list before copying it, so other code that iterates it should take
     * the same lock.
     */
    public final static List<CCISdkUIEventListener> listeners = ListFactory.newList();
    public final static Map<String, Intent> intentsByEvent = Collections.synchronizedMap(new HashMap<String, Intent>());

    /**
     * Copies the whole map under its lock and reads the copy; null when no intent is registered
     * for the id.
     */
    public Intent getIntentForEvent(final String eventId) {
        Map<String, Intent> intentsCopy;
        synchronized (intentsByEvent) {
            intentsCopy = new HashMap<>(intentsByEvent);
        }
        return intentsCopy.get(eventId);
    }

    /**
     * The first prefix test is implied by either of the two menu prefixes, so only those two kinds
     * of event reach listeners.
     */
    public void notifyEvent(final WeakReference<Context> context, final String eventType, final CCIProtocolMessage message) {
        if (eventType.startsWith("event_type_ui")
                && (eventType.startsWith("event_type_ui_menu_")
                || eventType.startsWith("event_type_ui_user_defined_menu_"))) {
            ArrayList<CCISdkUIEventListener> listenerss;
            synchronized (listeners) {
                listenerss = new ArrayList<>(listeners);
            }
            for (CCISdkUIEventListener listener : listenerss) {
                listener.onMenuClicked(context, eventType, message);
            }
        }
    }

    /**
     * A second registration for the same event id replaces the earlier intent.
     */
    public void registerIntentForEvent(final String eventId, final Intent intent) {
        intentsByEvent.put(eventId, intent);
    }

    public void registerSdkUIEventListener(final CCISdkUIEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removing through the values view deletes every mapping whose intent is equal, so one intent
     * registered for several events is removed from all of them.
     */
    public void unRegisterIntentForEvent(final Intent intent) {
        // intents are stored as values, keyed by event
        intentsByEvent.values().removeAll(Collections.singleton(intent));
    }

    /**
     * Removes by the referent; if it has already been cleared, remove is called with null.
     */
    public void unregisterSdkUIEventListener(final WeakReference<CCISdkUIEventListener> listener) {
        if (listener != null) {
            listeners.remove(listener.get());
        }
    }

}
