/* Stand-in for the video_player plug-in's video source (the plug-in is not served): a media
 * item and the factory of its media source. */
package io.flutter.plugins.videoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

public class VideoAsset {
    private final String uri;

    public VideoAsset(String uri) {
        this.uri = uri;
    }

    public MediaItem getMediaItem() {
        return MediaItem.fromUri(uri);
    }

    public MediaSource.Factory getMediaSourceFactory(Context context) {
        return new DefaultMediaSourceFactory(context);
    }
}
