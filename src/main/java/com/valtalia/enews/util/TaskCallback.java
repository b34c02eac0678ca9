package com.valtalia.enews.util;

import clickaction.ClickAction2;

public interface TaskCallback {

	/**
	 * Gets click actions keyed by id, plus separate finish and cancel notifications.
	 */
	public void onResult(String id, ClickAction2 action);

	public void onFinish();

	public void onCancel();

}
