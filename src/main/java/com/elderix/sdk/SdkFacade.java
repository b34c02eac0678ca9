/*
 * Static entry points that forward each call to the AdManager instance for the given context,
 * logging any Exception or Error instead of letting it reach the caller. initialize sets the log
 * level and then runs setEnabled, so the level is in place before the manager is touched.
 * initialize, setEnabled and setPollInterval are synchronized on the class; the other methods are
 * not. getConfig returns an empty JSONObject instead of failing.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.util.Logger;
import com.intowow.sdk.internal.SdkConstants;

import java.util.List;

import org.json.JSONObject;

public class SdkFacade {

    /**
     * Debug mode wins over baremetal: with debugMode false and baremetal true the level is VL, and
     * with both false logging is OFF.
     */
    public static synchronized void initialize(Context context, boolean enabled, boolean baremetal) {
        try {
            if (AppConfig.debugMode)
                Logger.setLevel(Logger.Level.V);
            else if (baremetal) Logger.setLevel(Logger.Level.VL);
            else Logger.setLevel(Logger.Level.OFF);

            setEnabled(context, enabled);

        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static synchronized void setEnabled(Context context, boolean enabled) {
        try {
            AdManager.getInstance(context).setEnabled(enabled);

            // Only an Activity context is handed over as the current activity; an application
            // context enables or disables the manager without changing that.
            if (context instanceof Activity) {
                AdManager.getInstance(context).setActivity((Activity) context);
            }

        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static void updateProfile(final Context context, final boolean clean, final JSONObject profile) {
        try {
            AdManager.getInstance(context).updateProfile(clean, profile);
        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static synchronized void setPollInterval(Context context, int interval) {
        try {
            AdManager.getInstance(context).setPollInterval(interval);
        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static void pause(Context context) {
        try {
            AdManager.getInstance(context).pause();
        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static void resume(Context context) {
        try {
            AdManager.getInstance(context).resume();
        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static void flush(Context context) {
        try {
            AdManager.getInstance(context).flush();
        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    public static void setTags(Context context, List<String> tags) {
        try {
            AdManager.getInstance(context).setTags(tags);
        } catch (Exception e) {
            Logger.logError(e);

        } catch (Error e) {
            Logger.logError(e);
        }
    }

    /**
     * Catching Throwable covers the same cases as the separate Exception and Error handlers in the
     * other methods.
     */
    public static void track(Context context, Object event) {
        try {
            AdManager.getInstance(context).track(event);

        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    /**
     * A throwable is logged with the android Log and replaced by an empty JSONObject, so the
     * caller gets an object; a null from the manager is passed through unchanged.
     */
    public static JSONObject getConfig(Context context) {
        JSONObject config;
        try {
            config = AdManager.getInstance(context).getConfig();
        } catch (Throwable e) {
            Log.e(SdkConstants.TAG, e.getMessage(), e);
            config = new JSONObject();
        }
        return config;
    }
}
