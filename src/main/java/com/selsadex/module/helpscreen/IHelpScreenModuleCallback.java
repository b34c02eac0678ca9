package com.selsadex.module.helpscreen;

import android.app.Activity;

/**
 * Implemented by the host app to handle login from the help screen.
 */
public interface IHelpScreenModuleCallback
{
    /**
     * Callback when the Login button on Help Screen is clicked.
     *
     */
    public void helpScreenLoginClicked(Activity act);
}
