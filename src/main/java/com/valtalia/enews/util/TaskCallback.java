/*
 * Task callback: per-id results carrying a Kotlin action, then finish or cancel.
 */
package com.valtalia.enews.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TaskCallback {

	public void onResult(String id, Function0<Unit> action);

	public void onFinish();

	public void onCancel();

}
