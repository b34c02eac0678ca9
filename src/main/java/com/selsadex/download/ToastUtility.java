package com.selsadex.download;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the paper manager's messages as short toasts; without a context nothing is shown.
 */
public class ToastUtility {

	public void showToast(String message, Context context) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
