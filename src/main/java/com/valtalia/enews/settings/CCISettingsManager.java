/*
 * Enum singleton that holds one AppSettings2, built from the application context. It also has a
 * helper that creates a new LayoutSettings for each issue without keeping it.
 */
package com.valtalia.enews.settings;

import app.article.Issue2;

import android.content.Context;

import settings.view.LayoutSettings;
import settings.view.AppSettings2;

public enum CCISettingsManager {

	INSTANCE;

	private AppSettings2 mCCIEmbedKitSettings;

	public static CCISettingsManager[] getAllInstances() {
		return new CCISettingsManager[] { INSTANCE };
	}

	CCISettingsManager() {
	}

	public LayoutSettings createEmbedSession(final Context context, final Issue2 issue) {
		return new LayoutSettings(context, issue);
	}

	/**
	 * Returns null until initialize or setupSettings has run.
	 */
	public AppSettings2 getCCIEmbedKitSettings() {
		return mCCIEmbedKitSettings;
	}

	/**
	 * Builds the settings from the application context, not from the context the caller passed in.
	 */
	public void initialize(final Context context) {
		setupSettings(context.getApplicationContext());
	}

	public final void setupSettings(final Context context) {
		mCCIEmbedKitSettings = new AppSettings2(context);
	}

}
