/*
 * Card dimensions are read straight from each CardConfigKey's size; getDimension only calls get.
 */
package com.elderix.sdk.ui.view.card;

import com.elderix.sdk.store.config.CardConfigKey;

public class CardConfig {
	public static int get(CardConfigKey key) {
		return key.getSize();
	}

	public int getDimension(CardConfigKey key) {
		return get(key);
	}
}
