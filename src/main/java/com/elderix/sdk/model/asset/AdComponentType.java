package com.elderix.sdk.model.asset;

/**
 * The names of a campaign's assets (keys of its "assets" object).
 */
public enum AdComponentType {
	APP_DESCRIPTION, APP_NAME, BRANDCARD, CALL_TO_ACTION, COVER, CUSTOMCARD, DESC1, ENDCARD1, ENDCARD2,
	ENDCARD3, ICON, ICON1, IMAGE1, IMAGE2, IMAGE3, INFO, MAIN_IMAGE, TITLE1, VIDEO
}
