// Stand-in for android-youtube-player 8.x YouTubePlayer (the 8.x API is not served).
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    /** Loads the video and starts it at startSeconds. */
    void loadVideo(String videoId, float startSeconds);

    /** Loads the video at startSeconds without starting it. */
    void cueVideo(String videoId, float startSeconds);

    void play();

    void pause();

    boolean addListener(YouTubePlayerListener listener);

    boolean removeListener(YouTubePlayerListener listener);
}
