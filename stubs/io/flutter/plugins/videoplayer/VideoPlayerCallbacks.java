/* Stand-in for the video_player plug-in's events to Dart (the plug-in is not served). */
package io.flutter.plugins.videoplayer;

public interface VideoPlayerCallbacks {
    void onInitialized(int width, int height, long durationInMs, int rotationCorrectionInDegrees);
}
