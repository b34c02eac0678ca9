package app.video.texture;

import android.content.Context;
import android.view.Surface;

import androidx.media3.exoplayer.k0_2;

import io.flutter.plugins.videoplayer.ExoPlayerEventListener;
import io.flutter.plugins.videoplayer.VideoAsset;
import io.flutter.plugins.videoplayer.o_2;
import io.flutter.view.TextureRegistry;

import media.PlaybackItem;
import player.PlayerEvents;
import player.PlayerOptions;
import tracks.TrackPicker;

public final class SurfaceVideoPlayer extends o_2 implements TextureRegistry.SurfaceProducer.a_2 {

  /**
   * Starts true; the constructor then sets it from whether the producer had a surface yet.
   */
  public boolean isSurfaceDetached = true;

  public SurfaceVideoPlayer(
      PlayerEvents events,
      TextureRegistry.SurfaceProducer surfaceProducer,
      PlaybackItem dataSource,
      PlayerOptions options,
      o_2.b_2 exoPlayerProvider) {
    super(events, dataSource, options, surfaceProducer, exoPlayerProvider);
    surfaceProducer.setCallback(this);
    Surface initialSurface = surfaceProducer.getSurface();
    e.setVideoSurface(initialSurface);
    // A null initial surface leaves the player detached, so c() attaches the producer's surface
    // later.
    isSurfaceDetached = (initialSurface == null);
  }

  public static SurfaceVideoPlayer create(
      Context context,
      PlayerEvents events,
      TextureRegistry.SurfaceProducer surfaceProducer,
      VideoAsset asset,
      PlayerOptions options) {
    return new SurfaceVideoPlayer(
        events,
        surfaceProducer,
        asset.d(),
        options,
        () -> {
          TrackPicker trackSelector = new TrackPicker(context);
          return new k0_2.b_2(context)
              .l(trackSelector)
              .k(asset.e(context))
              .h();
        });
  }

  // Detaches the surface from the player.
  @Override
  public void b() {
    e.setVideoSurface(null);
    isSurfaceDetached = true;
  }

  @Override
  public void c() {
    // Re-set the surface on the ExoPlayer.
    if (isSurfaceDetached) {
      e.setVideoSurface(c.getSurface());
      isSurfaceDetached = false;
    }
  }

  @Override
  public ExoPlayerEventListener h(
          k0_2 exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer) {
    // The listener needs the producer to learn whether it handles crop and rotation.
    if (surfaceProducer == null) {
      throw new IllegalArgumentException(
          "surfaceProducer cannot be null to create an ExoPlayerEventListener for"
              + " TextureVideoPlayer.");
    }

    final boolean handlesCropAndRotation = surfaceProducer.handlesCropAndRotation();
    return new TextureVideoEventListener(exoPlayer, b, handlesCropAndRotation);
  }

  @Override
  public void i() {
    // The player is torn down in super before the producer is released.
    super.i();
    c.release();
  }
}
