/*
 * Stand-in for the Chartbeat tracker (not served by any registry). It keeps the tracker's state in
 * memory: the account set up, the view being read and its authors and sections, the user type,
 * and whether the view is paused. Nothing is sent anywhere.
 */
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    public static boolean DEBUG_MODE = false;

    static String accountId;
    static String viewId;
    static String viewTitle;
    static String userType = "anonymous";
    static List<String> authors = Collections.emptyList();
    static String sections;
    static boolean paused;
    static long lastInteraction;

    private Tracker() {
    }

    public static void setupTracker(String accountId, String domain, Context context, String appName) {
        Tracker.accountId = accountId;
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        if (accountId == null) throw new IllegalStateException("Tracker is not set up");
        Tracker.viewId = viewId;
        Tracker.viewTitle = viewTitle;
        authors = Collections.emptyList();
        sections = null;
        paused = false;
    }

    public static void setAuthors(List<String> authors) {
        Tracker.authors = new ArrayList<>(authors);
    }

    public static void setSections(String sections) {
        Tracker.sections = sections;
    }

    public static void setUserLoggedIn() {
        userType = "lgdin";
    }

    public static void setUserPaid() {
        userType = "paid";
    }

    public static void setUserAnonymous() {
        userType = "anonymous";
    }

    public static void userInteracted() {
        lastInteraction = System.currentTimeMillis();
    }

    public static void userLeftView(String viewId) {
        if (viewId != null && viewId.equals(Tracker.viewId)) paused = true;
    }

    public static void pauseTracker() {
        paused = true;
    }
}
