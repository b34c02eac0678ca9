package com.elderix.sdk.ui.view.video;

import android.content.Context;
import android.view.TextureView;

/**
 * The surface a video card plays its video on.
 */
public class VideoView extends TextureView {
	public VideoView(Context context) {
		super(context);
	}
}
