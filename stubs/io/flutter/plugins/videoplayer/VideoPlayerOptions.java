/* Stand-in for the video_player plug-in's player options (the plug-in is not served). */
package io.flutter.plugins.videoplayer;

public class VideoPlayerOptions {
    public boolean mixWithOthers;
}
