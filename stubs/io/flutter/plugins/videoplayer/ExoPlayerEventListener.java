/* Stand-in for the video_player plug-in's player listener base (the plug-in is not served): tells
 * Dart once the player is first ready. */
package io.flutter.plugins.videoplayer;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public abstract class ExoPlayerEventListener implements Player.Listener {
    protected final ExoPlayer exoPlayer;
    protected final VideoPlayerCallbacks events;
    private boolean isInitialized = false;

    public enum RotationDegrees {
        ROTATE_0(0),
        ROTATE_90(90),
        ROTATE_180(180),
        ROTATE_270(270);

        private final int degrees;

        RotationDegrees(int degrees) {
            this.degrees = degrees;
        }

        public static RotationDegrees fromDegrees(int degrees) {
            for (RotationDegrees value : values()) {
                if (value.degrees == degrees) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Invalid rotation degrees specified: " + degrees);
        }

        public int getDegrees() {
            return degrees;
        }
    }

    public ExoPlayerEventListener(ExoPlayer exoPlayer, VideoPlayerCallbacks events) {
        this.exoPlayer = exoPlayer;
        this.events = events;
    }

    protected abstract void sendInitialized();

    /**
     * Only the first READY state is reported here, while the plug-in's listener also reports
     * buffering, completion, playing changes and errors.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY && !isInitialized) {
            isInitialized = true;
            sendInitialized();
        }
    }
}
