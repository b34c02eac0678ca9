/*
 * Wraps one MediaPlayer that plays one source at a time, tracked by a stored key so callers can
 * pause, resume or stop it only while they still own the playback. play stops whatever was
 * playing, sets surface, volume and listeners, then prepares asynchronously. Once prepared, it
 * seeks to the start point and begins. On completion it tells the callback, then either replays
 * from the start, when looping is asked for and AdManager says the ad is not completed, or hands
 * off to the completion listener. Every public method synchronizes on the instance.
 */
package com.elderix.sdk.campaign;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdModel;

public class VideoPlayer {

    public interface PlaybackCallback {
        void onFinished();
    }

    /**
     * Created once in the constructor and reused for every play; stopIfSource resets it rather
     * than releasing it.
     */
    private MediaPlayer player = null;

    /**
     * Holds the key given to play, not the path passed to setDataSource, so pauseIfSource,
     * resumeIfSource and stopIfSource must be called with that key; null means nothing is loaded.
     */
    private String sourcePath = null;
    private boolean restartOnComplete = false;
    private Context appContext = null;
    private boolean muted = false;

    public VideoPlayer(Context context) {
        super();
        this.appContext = context;
        this.player = new MediaPlayer();
    }

    public synchronized boolean isPlayingSource(String sourcePath) {
        // equals is called on the argument, so it must not be null.
        return (this.sourcePath != null && sourcePath.equals(this.sourcePath) && this.player != null) ? this.player.isPlaying() : false;
    }

    public synchronized boolean isSource(String sourcePath) {
        return (this.sourcePath != null && this.sourcePath.equals(sourcePath));
    }

    public synchronized void setSurface(Surface surface) {
        if (this.player != null) {
            this.player.setSurface(surface);
        }
    }

    public synchronized void resetSurface(Surface surface) {
        if (this.player != null) {
            // Pausing before the surface swap and starting again afterwards moves running playback
            // onto the new surface.
            this.player.pause();
            this.player.setSurface(surface);
            this.player.start();
        }
    }

    public synchronized int getDuration() {
        return (this.player != null) ? this.player.getDuration() : 0;
    }

    public synchronized int getCurrentPosition() {
        return (this.player != null) ? this.player.getCurrentPosition() : 0;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized void setMuted(boolean muted) {
        // Muting is full silence and unmuting restores full volume, not the volume that was passed
        // to play.
        float volume = (muted) ? 0f : 1f;
        this.muted = muted;
        if (this.player != null) {
            this.player.setVolume(volume, volume);
        }
    }

    public synchronized void play(String key, String campaignId, AdModel ad, String targetKey, int placementIndex, Surface surface, float volume, final String sourcePath, boolean restartOnComplete, int startPoint, final MediaPlayer.OnPreparedListener prepareListener, final MediaPlayer.OnCompletionListener completeListener, MediaPlayer.OnErrorListener errorListener, final PlaybackCallback callback) {
        try {
            // Resets the player to idle before the new source is set, since setDataSource fails
            // while the player still holds a source.
            if (this.sourcePath != null) {
                this.stopIfSource(this.sourcePath);
            }

            // Any positive volume counts as unmuted; zero or below marks the player muted.
            if (volume > 0f) {
                this.muted = false;
            } else {
                this.muted = true;
            }

            this.sourcePath = key;
            this.restartOnComplete = restartOnComplete;
            this.player.setSurface(surface);
            this.player.setVolume(volume, volume);
            this.player.setLooping(false);
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.player.setOnErrorListener(errorListener);

            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onFinished();
                    }

                    // Looping is done by hand, with setLooping false, so that it can stop once
                    // AdManager reports the ad completed; onFinished still fires on every pass.
                    if (VideoPlayer.this.restartOnComplete) {
                        if (AdManager.getInstance(appContext).isAdCompleted()) {
                            if (completeListener != null) {
                                completeListener.onCompletion(mp);
                            }
                        } else {
                            mp.seekTo(0);
                            mp.start();
                        }
                    } else {
                        if (completeListener != null) {
                            completeListener.onCompletion(mp);
                        }
                    }
                }
            });

            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The seek is issued before start, so playback begins at startPoint
                    // milliseconds, and 0 plays from the beginning.
                    mp.seekTo(startPoint);
                    mp.start();

                    if (prepareListener != null) {
                        prepareListener.onPrepared(mp);
                    }
                }
            });

            this.player.setDataSource(sourcePath);
            this.player.prepareAsync();
        } catch (Exception e) {
            Logger.logError(e);
            // If the failure came after the key was stored, this stops and resets the player; the
            // error listener then gets MEDIA_ERROR_UNKNOWN with extra 0.
            this.stopIfSource(this.sourcePath);
            if (errorListener != null) {
                errorListener.onError(this.player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public synchronized void pauseIfSource(String sourcePath) {
        if (this.sourcePath != null && this.sourcePath.equals(sourcePath)) {
            if (this.player.isPlaying()) {
                this.player.pause();
            }
        }
    }

    public synchronized void resumeIfSource(String sourcePath) {
        if (this.sourcePath != null && this.sourcePath.equals(sourcePath)) {
            if (!this.player.isPlaying()) {
                this.player.start();
            }
        }
    }

    public synchronized void stopIfSource(String sourcePath) {
        if (this.sourcePath != null && this.sourcePath.equals(sourcePath)) {
            this.sourcePath = null;

            try {
                if (this.player.isPlaying()) {
                    this.player.stop();
                }
                // reset returns the player to idle so a later play can set a new data source;
                // errors from a player in a bad state are ignored.
                this.player.reset();
            } catch (Throwable e) {
                // do nothing
            }

            // Listeners are cleared so a late prepared or completion callback cannot start or loop
            // the old source.
            this.player.setOnPreparedListener(null);
            this.player.setOnErrorListener(null);
            this.player.setOnCompletionListener(null);
        }
    }
}
