package com.elderix.sdk.model.creative;

public class CreativeTypes {
	/**
	 * Campaign formats are "IMAGE" or "VIDEO" (any format naming a video counts).
	 */
	public static boolean isVideo(String format) {
		return format != null && format.toUpperCase().contains("VIDEO");
	}
}
