package com.elderix.sdk.model.effect;

/**
 * Keys of a campaign's "effect_setting" (lower-cased in the JSON).
 */
public enum EffectParam {
	DISMISS_TIME
}
