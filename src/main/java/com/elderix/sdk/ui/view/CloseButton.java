package com.elderix.sdk.ui.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The "×" a card shows to close its ad.
 */
public class CloseButton extends TextView {
	public CloseButton(Context context) {
		super(context);
		setText("\u00d7");
		setPadding(16, 8, 16, 8);
	}
}
