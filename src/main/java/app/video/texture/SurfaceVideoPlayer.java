/*
 * Plays video through ExoPlayer into a surface supplied by a Flutter SurfaceProducer. The player
 * registers itself as the producer's callback: cleanup takes the surface off the player, and
 * availability puts the producer's surface back. The isSurfaceDetached flag records which state
 * applies, so that availability reattaches only after a detach. create wires a track selector and
 * the asset's media source factory into the player builder. dispose releases the producer after
 * the superclass disposal.
 */
package app.video.texture;

import android.content.Context;
import android.view.Surface;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.plugins.videoplayer.ExoPlayerEventListener;
import io.flutter.plugins.videoplayer.VideoAsset;
import io.flutter.plugins.videoplayer.VideoPlayer;
import io.flutter.view.TextureRegistry;

import androidx.media3.common.MediaItem;
import io.flutter.plugins.videoplayer.VideoPlayerCallbacks;
import io.flutter.plugins.videoplayer.VideoPlayerOptions;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public final class SurfaceVideoPlayer extends VideoPlayer implements TextureRegistry.SurfaceProducer.Callback {

  /**
   * True while the player has no surface. It is set by the constructor and by the two surface
   * callbacks.
   */
  public boolean isSurfaceDetached = true;

  public SurfaceVideoPlayer(
      VideoPlayerCallbacks events,
      TextureRegistry.SurfaceProducer surfaceProducer,
      MediaItem dataSource,
      VideoPlayerOptions options,
      VideoPlayer.ExoPlayerProvider exoPlayerProvider) {
    super(events, dataSource, options, surfaceProducer, exoPlayerProvider);
    surfaceProducer.setCallback(this);
    Surface initialSurface = surfaceProducer.getSurface();
    exoPlayer.setVideoSurface(initialSurface);
    // A null initial surface leaves the player detached, so onSurfaceAvailable() attaches the
    // producer's surface later.
    isSurfaceDetached = (initialSurface == null);
  }

  public static SurfaceVideoPlayer create(
      Context context,
      VideoPlayerCallbacks events,
      TextureRegistry.SurfaceProducer surfaceProducer,
      VideoAsset asset,
      VideoPlayerOptions options) {
    // The lambda is passed to the superclass as the ExoPlayerProvider. Each call builds a fresh
    // ExoPlayer from the captured context and asset.
    return new SurfaceVideoPlayer(
        events,
        surfaceProducer,
        asset.getMediaItem(),
        options,
        () -> {
          DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
          return new ExoPlayer.Builder(context)
              .setTrackSelector(trackSelector)
              .setMediaSourceFactory(asset.getMediaSourceFactory(context))
              .build();
        });
  }

  // Detaches the surface from the player.
  @Override
  public void onSurfaceCleanup() {
    exoPlayer.setVideoSurface(null);
    isSurfaceDetached = true;
  }

  @Override
  public void onSurfaceAvailable() {
    // Re-set the surface on the ExoPlayer.
    if (isSurfaceDetached) {
      // The surface is read from the producer again here, because the one set earlier was cleared
      // in onSurfaceCleanup.
      exoPlayer.setVideoSurface(surfaceProducer.getSurface());
      isSurfaceDetached = false;
    }
  }

  @Override
  public ExoPlayerEventListener createExoPlayerEventListener(
          ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer) {
    if (surfaceProducer == null) {
      // The listener needs the producer's handlesCropAndRotation flag, so a null producer is
      // rejected here and no listener is built.
      throw new IllegalArgumentException(
          "surfaceProducer cannot be null to create an ExoPlayerEventListener for"
              + " TextureVideoPlayer.");
    }

    final boolean handlesCropAndRotation = surfaceProducer.handlesCropAndRotation();
    return new TextureVideoEventListener(exoPlayer, videoPlayerEvents, handlesCropAndRotation);
  }

  @Override
  public void dispose() {
    // The producer is released only after the superclass disposal has run.
    super.dispose();
    surfaceProducer.release();
  }
}
