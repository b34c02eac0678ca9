/* Stand-in for the video_player plug-in's player base (the plug-in is not served): builds the
 * ExoPlayer, loads the media item and listens to it. */
package io.flutter.plugins.videoplayer;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

public abstract class VideoPlayer {
    protected final VideoPlayerCallbacks videoPlayerEvents;
    protected final VideoPlayerOptions options;
    protected final TextureRegistry.SurfaceProducer surfaceProducer;
    protected final ExoPlayer exoPlayer;

    public interface ExoPlayerProvider {
        ExoPlayer get();
    }

    public VideoPlayer(
            VideoPlayerCallbacks events,
            MediaItem mediaItem,
            VideoPlayerOptions options,
            TextureRegistry.SurfaceProducer surfaceProducer,
            ExoPlayerProvider exoPlayerProvider) {
        this.videoPlayerEvents = events;
        this.options = options;
        this.surfaceProducer = surfaceProducer;
        this.exoPlayer = exoPlayerProvider.get();
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        // This stub never applies options.mixWithOthers, while the plug-in's player sets its audio
        // attributes from it.
        exoPlayer.addListener(createExoPlayerEventListener(exoPlayer, surfaceProducer));
    }

    protected abstract ExoPlayerEventListener createExoPlayerEventListener(
            ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer);

    public void dispose() {
        exoPlayer.release();
    }
}
