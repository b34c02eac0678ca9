package app.video.texture;

import androidx.media3.exoplayer.k0_2;

import io.flutter.plugins.videoplayer.ExoPlayerEventListener;

import java.util.Objects;

import media.VideoDimensions;
import player.PlayerEvents;

/**
 * Texture-backed listener that reports size, duration and rotation once the player is ready. No
 * rotation is reported when the producer applies crop and rotation itself.
 */
public final class TextureVideoEventListener extends ExoPlayerEventListener {
  public final boolean handlesCropAndRotation;

  public TextureVideoEventListener(
      k0_2 exoPlayer,
      PlayerEvents videoEvents,
      boolean handlesCropAndRotation) {
    super(exoPlayer, videoEvents);
    this.handlesCropAndRotation = handlesCropAndRotation;
  }

  @Override
  public void q() {
    final VideoDimensions videoSize = c.getVideoSize();
    final int width = videoSize.width;
    final int height = videoSize.height;

    ExoPlayerEventListener.RotationDegrees rotationDegrees = ExoPlayerEventListener.RotationDegrees.ROTATE_0;
    // A zero width or height reports 0 degrees without reading the format.
    if (width != 0 && height != 0) {
      if (!handlesCropAndRotation) {
        final int rotationCorrection = getVideoRotation(c);
        try {
          // Values that are not a known rotation throw here and leave 0 degrees in place.
          rotationDegrees = ExoPlayerEventListener.RotationDegrees.c(rotationCorrection);
        } catch (IllegalArgumentException e) {
          // Keep default for unexpected values
        }
      }
    }
    d.onInitialized(
        width,
        height,
        c.getDuration(),
        rotationDegrees.h());
  }

  // Rotation in degrees of the player's current video format.
  public final int getVideoRotation(k0_2 exoPlayer) {
    final androidx.media3.common.a_2 format = exoPlayer.a();
    return Objects.requireNonNull(format).A;
  }
}
