/*
 * Turns a OneSignal notification tap into a launch of DrawerMainActivity. Nothing opens unless the
 * stored boolean preference isPushNotificationEnable is true. The payload must also carry at least
 * one of url, assignmentId or articleId. Any article id and URL present are copied as intent
 * extras, together with a source marker and the launch-in-browser flag. If either check fails, or
 * any exception occurs while launching, the tap is only logged or ignored.
 */
package com.ps.bt.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.ps.bt.activities.phone.DrawerMainActivity;
import com.ps.bt.localstorage.BTPreferences;

import org.json.JSONObject;

/**
 * Opens the main activity from a OneSignal notification tap, passing article id and URL along as
 * extras. Registered as OneSignal's click listener where the app starts OneSignal.
 */
public class BTOneSignalPushReceiver implements INotificationClickListener {
    
    /**
     * Payload keys double as intent extra names, so the activity reads the same key it was sent.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_ARTICLE_ID = "articleId";
    public static final String KEY_URL_LAUNCH_IN_BROWSER = "launchinbrowser";
    /**
     * Extra name whose value is set to "Onesignal" on every launched intent.
     */
    public static final String KEY_FROM = "key_from_onesignal";
	public static final String KEY_FROM_PUSH_NOTIFICATION = "key.from.push.notification";
    /**
     * Only counts toward deciding to open; its value is not copied into the intent.
     */
    public static final String KEY_ASSIGNMENT_ID = "assignmentId";
    /**
     * Used both to read preferences and to start the activity.
     */
    private Context mContext;
    private static final String TAG = BTOneSignalPushReceiver.class.getSimpleName();


    public BTOneSignalPushReceiver(Context context) {
        mContext = context;
    }

    /** A tap on a OneSignal notification: its title and additional data are handled as opened. */
    @Override
    public void onClick(INotificationClickEvent event) {
        INotification notification = event.getNotification();
        notificationOpened(notification.getTitle(), notification.getAdditionalData(), true);
    }

    /**
     * The title s is only logged; the work depends on the preference and additionalData.
     */
    public void notificationOpened(String s, JSONObject additionalData, boolean isActive) {
        Log.d(TAG, "notificationOpened " + s);
        boolean isPushNotificationEnabled = BTPreferences.getInsance(mContext).getBooleanPreference("isPushNotificationEnable");
        if(isPushNotificationEnabled) {
            // Any exception while reading the payload or starting the activity is caught and
            // dropped, so a bad payload just opens nothing.
            try {
                Log.d(TAG, "opened push from One Signal");
                if (additionalData != null
                        && (additionalData.has(KEY_URL) || additionalData.has(KEY_ASSIGNMENT_ID) || additionalData.has(KEY_ARTICLE_ID))) {
                    // Null when the key is absent, in which case no extra is added below.
                    String articleId = additionalData.optString(KEY_ARTICLE_ID, null);
                    String url = additionalData.optString(KEY_URL, null);
                    // Defaults to false and is always put, so the activity always finds this
                    // extra.
                    boolean launchInBrowser = additionalData.optBoolean(KEY_URL_LAUNCH_IN_BROWSER, false);
                    Intent mainActivity = new Intent(mContext, DrawerMainActivity.class);
                    if (articleId != null) {
                        mainActivity.putExtra(KEY_ARTICLE_ID, articleId);
                    }
                    if (url != null) {
                        mainActivity.putExtra(KEY_URL, url);
                    }
                    mainActivity.putExtra(KEY_FROM, "Onesignal");
                    mainActivity.putExtra(KEY_URL_LAUNCH_IN_BROWSER, launchInBrowser);
                    // NEW_TASK lets a non-activity context start an activity; REORDER_TO_FRONT
                    // brings an existing DrawerMainActivity forward instead of stacking a new one.
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(mainActivity);
                }
            } catch (Exception ex) {
                // do nothing.
            }
        }
        else {
            // Reached only when the preference is false; the tap is logged and nothing opens.
            Log.d(TAG, "isNotificationEnabled " + isPushNotificationEnabled);
        }
    }

}
