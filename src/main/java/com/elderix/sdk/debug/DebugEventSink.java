/*
 * Callback that receives debug events as JSON objects; DebugClient forwards each one to its debug
 * server.
 */
package com.elderix.sdk.debug;

import org.json.JSONObject;

public interface DebugEventSink
{
	abstract void sendEvent(JSONObject event);
}
