package com.selsadex.module.helpscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Process-wide holder for the help screen module: keeps the context used for preferences and
 * activity launches, the running help activity, and the login callback.
 */
public class HelpScreen
{
    private Context mApplicationContext = null;
    private static HelpScreen mHelpScreenSingleton = null;
    private static final String HELP_SCREEN_SHARED_PREFS_NAME = "HsSharedPrefs";
    private static final String IS_FIRST_LAUNCH = "isFirstLaunch";

    /**
     * Key of the last help screen version that was shown. A help screen with a
     * higher version is shown again.
     */
    private static final String PREFERENCED_VERSION = "preferencedVersion";

	private Activity helpSreenAct = null;
    public Context getApplicationContext()
    {
        return mApplicationContext;
    }
    public void setApplicationContext(Context applicationContext)
    {
        this.mApplicationContext = applicationContext;
    }
    private HelpScreen()
	{
	}
	
	/**
	 * Lazily creates the single instance without locking, so the first call is expected on the
	 * main thread.
	 */
	public static HelpScreen getInstance()
	{
		if( mHelpScreenSingleton == null )
		{
			mHelpScreenSingleton = new HelpScreen();
        }
        return mHelpScreenSingleton;
    }

    /**
     * Show the help screen if it is not shown before, or if its version is higher
     * than the last shown one.
     * @param resIds Drawable resource ids of the images to show in the help screen.
     * @param version The version of the help screen.
     */
    public void showHelpScreenIfNeeded( int[] resIds, final int version, Context applicationContext )
    {
        setApplicationContext(applicationContext);
        SharedPreferences settings = getApplicationContext().getSharedPreferences(HELP_SCREEN_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Before anything has been stored, the first launch defaults to true and the version to 1,
        // so a fresh install always shows the screen whatever version is passed.
        boolean isFirstLaunch    = settings.getBoolean(IS_FIRST_LAUNCH, true);
        int lastPreferencedVersion = settings.getInt(PREFERENCED_VERSION, 1);
        // Once shown, the screen returns only for a strictly higher version; passing the same
        // version again does nothing. After clearFlag it shows once more regardless of version.
        if( isFirstLaunch || lastPreferencedVersion < version )
        {
            Bundle bundle = new Bundle();
            // The extra key is a string resource, so the receiving activity must read the same
            // resource name to find the array.
            bundle.putIntArray( getApplicationContext().getString(R.string.drawablearray), resIds);
            Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
            intent.putExtras(bundle);
            // Needed because the start may come from a non-activity context such as the
            // application context.
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            getApplicationContext().startActivity(intent);
            // Both flags are written after startActivity, so if the launch throws, nothing is
            // stored and the screen is tried again next time.
            writeIsFirstLaunch(IS_FIRST_LAUNCH, false);
            writeVersion(PREFERENCED_VERSION, version);
        }
	}

    /**
     * This Resets the Help System for the App
     */
    public void clearFlag(Context applicationContext) {
        setApplicationContext(applicationContext);
        writeIsFirstLaunch(IS_FIRST_LAUNCH, true);
    }

    private void writeIsFirstLaunch( String key, boolean change )
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences(HELP_SCREEN_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, change);
        // commit writes synchronously, so the flag is on disk before the show method returns.
        editor.commit();
    }

    private void writeVersion( String key, int preferencedVersion )
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences(HELP_SCREEN_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, preferencedVersion );
        editor.commit();
    }

    /**
     * Show the help screen if it is not shown before, or if its version is higher
     * than the last shown one.
     * @param helpScreenStringArray The help texts to show in the help screen.
     * @param version The version of the help screen.
     */
    public void showHelpScreenFromString( Context applicationContext, String[] helpScreenStringArray, int version )
    {
        setApplicationContext(applicationContext);
        SharedPreferences settings = getApplicationContext().getSharedPreferences(HELP_SCREEN_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isFirstLaunch    = settings.getBoolean(IS_FIRST_LAUNCH, true);
        int lastPreferencedVersion = settings.getInt(PREFERENCED_VERSION, 1);
        if( isFirstLaunch || lastPreferencedVersion < version )
        {
            Bundle bundle = new Bundle();
            // Uses the lowercase helptextarray key; a similar helptextArray resource also exists
            // and must not be swapped in.
            bundle.putStringArray(getApplicationContext().getString(R.string.helptextarray),
                                  helpScreenStringArray);
            Intent intent = new Intent(getApplicationContext(), ScreenSlidePagerActivity.class);
            intent.putExtras(bundle);
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            getApplicationContext().startActivity(intent);
            writeIsFirstLaunch(IS_FIRST_LAUNCH, false);
            writeVersion(PREFERENCED_VERSION, version);
        }
	}
	
	/**
	 * Does nothing unless setHelpScreenActivity was called first. The reference is never cleared,
	 * so a second call finishes the same activity again.
	 */
	public void finishHelpScreen()
	{
		if( helpSreenAct != null )
		{
			helpSreenAct.finish();
		}
	}
	public void setHelpScreenActivity(Activity act)
	{
		helpSreenAct = act;
	}

    /**
     * Show the help screen regardless of whether it was shown before.
     * @param resIds Drawable resource ids of the images to show in the help screen.
     */
    public void showHelpScreen(int[] resIds )
    {
        Bundle bundle = new Bundle();
        bundle.putIntArray( getApplicationContext().getString(R.string.drawablearray), resIds);
        Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
        intent.putExtras(bundle);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        getApplicationContext().startActivity(intent);
    }

    /* List of callbacks --- */
    private IHelpScreenModuleCallback helpScreenModuleCallback = null;
    public void setHelpScreenModuleCallback( IHelpScreenModuleCallback cb )
    {
        helpScreenModuleCallback = cb;
    }

    /**
     * Silently ignored when no callback is registered.
     */
    public void sendLoginClickedCallback( Activity act )
    {
        if( helpScreenModuleCallback != null )
        {
            helpScreenModuleCallback.helpScreenLoginClicked( act );
        }
    }
    /* --- end callbacks */
}
