/*
 * Reads a file into a JSONObject and writes one back as text through FileUtils.
 */
package com.valtalia.enews.util;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

	public static JSONObject readJson(final File file) throws JSONException {
		JSONObject object = new JSONObject(FileUtils.readFile(file));
		return object;
	}

	public static void writeJson(JSONObject object, final File file) {
		// A null object is written as an empty JSON object "{}".
		String content = object != null ? JSONObjectInstrumentation.toString(object) : "{}";
		FileUtils.writeStringToFile(content, file);
	}

}
