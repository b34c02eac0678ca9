package com.valtalia.enews.protocol.external;

import android.content.Context;

import com.valtalia.enews.protocol.CCIProtocolMessage;

import java.lang.ref.WeakReference;

/** Hears the SDK's UI menu events that CCISDKProtocolManager routes. */
public interface CCISdkUIEventListener {
    void onMenuClicked(WeakReference<Context> context, String eventType, CCIProtocolMessage message);
}
