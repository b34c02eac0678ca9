/*
 * Reports initialization of a texture-backed video, sending width, height, duration and a rotation
 * to the player callbacks. A rotation correction is read from the video format only when the size
 * is known and the surface producer does not handle crop and rotation itself. In every other case,
 * ROTATE_0 is reported.
 */
package app.video.texture;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.plugins.videoplayer.ExoPlayerEventListener;

import java.util.Objects;

import androidx.media3.common.VideoSize;
import io.flutter.plugins.videoplayer.VideoPlayerCallbacks;

public final class TextureVideoEventListener extends ExoPlayerEventListener {
  public final boolean handlesCropAndRotation;

  public TextureVideoEventListener(
      ExoPlayer exoPlayer,
      VideoPlayerCallbacks videoEvents,
      boolean handlesCropAndRotation) {
    super(exoPlayer, videoEvents);
    this.handlesCropAndRotation = handlesCropAndRotation;
  }

  @Override
  public void sendInitialized() {
    final VideoSize videoSize = exoPlayer.getVideoSize();
    final int width = videoSize.width;
    final int height = videoSize.height;

    ExoPlayerEventListener.RotationDegrees rotationDegrees = ExoPlayerEventListener.RotationDegrees.ROTATE_0;
    // A zero width or height means the size is not yet known, so the rotation stays at ROTATE_0.
    if (width != 0 && height != 0) {
      if (!handlesCropAndRotation) {
        final int rotationCorrection = getVideoRotation(exoPlayer);
        try {
          // Any degree value that fromDegrees rejects with IllegalArgumentException also leaves
          // ROTATE_0.
          rotationDegrees = ExoPlayerEventListener.RotationDegrees.fromDegrees(rotationCorrection);
        } catch (IllegalArgumentException e) {
          // Keep default for unexpected values
        }
      }
    }
    events.onInitialized(
        width,
        height,
        exoPlayer.getDuration(),
        rotationDegrees.getDegrees());
  }

  // Rotation in degrees of the player's current video format.
  public final int getVideoRotation(ExoPlayer exoPlayer) {
    final androidx.media3.common.Format format = exoPlayer.getVideoFormat();
    // This throws NullPointerException if the player has no video format; the shown caller reaches
    // it only with a nonzero size.
    return Objects.requireNonNull(format).rotationDegrees;
  }
}
