package com.selsadex.tncmodule;

import android.app.Activity;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations must be serializable too.
 */
public interface TncListener extends Serializable {
	
	/**
	 * Called when the User rejects the Terms and Conditions.
	 */
	void onRejectTermsAndConditions(Activity activity);
	
	/**
	 * Called when the User accepts the Terms and Conditions.
	 */
	void onAcceptTermsAndConditions();

}
