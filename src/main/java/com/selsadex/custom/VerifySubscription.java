/*
 * Declares a login check against an Activity and a hook granting access.
 */
package com.selsadex.custom;

import android.app.Activity;

public interface VerifySubscription {
	public void verifyLogin(Activity activity);
	public void allowAccess();
}
