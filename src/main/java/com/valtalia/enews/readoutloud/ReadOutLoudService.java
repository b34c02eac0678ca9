/*
 * Contract for a speech engine. start binds a context, a weakly held event listener and a state
 * listener; speak voices content for a session and paragraph id in a locale; stop and onDestroy
 * end it.
 */
package com.valtalia.enews.readoutloud;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Locale;

import kotlin.coroutines.Continuation;

public interface ReadOutLoudService {

	String getServiceName();
	
	/**
	 * Starts the speak service
	 */
	void start(Context context, WeakReference<ReadOutLoudEventListener> pMessageReceiverRef, ReadOutLoudStateListener readOutLoudStateListener);

    void stop();

    void onDestroy();

	/**
	 * The Continuation parameter and Object return match how a Kotlin suspend function appears to
	 * Java callers.
	 */
	Object speak(String pSessionID, String pContent, String pID, Locale pLocale, Continuation pSuccessCallback);
}
