// Stand-in for android-youtube-player 8.x YouTubePlayerView (the 8.x API is not served). A video
// player is not rebuilt: no network or media is used. The view keeps the video it was given and its
// playback state, shows them as text, and reports the state changes to the player's listeners on
// the main thread (ready after initialize; cued on cueVideo; buffering then playing on loadVideo
// and play; paused on pause and when its lifecycle owner stops). The length of a video is never
// known here, so onVideoDuration is not reported.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView statusView;
    private final TextView youTubeButton;
    private final TextView fullScreenButton;
    private final Player player = new Player();
    private boolean fullScreen;
    private boolean released;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        youTubeButton = new TextView(context);
        youTubeButton.setText("YouTube");
        youTubeButton.setTextColor(Color.WHITE);
        addView(youTubeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        fullScreenButton = new TextView(context);
        fullScreenButton.setText("[ ]");
        fullScreenButton.setTextColor(Color.WHITE);
        int finger = (int) (48 * context.getResources().getDisplayMetrics().density); // a button a finger reaches, as the player's own
        fullScreenButton.setMinWidth(finger);
        fullScreenButton.setMinHeight(finger);
        fullScreenButton.setGravity(Gravity.CENTER);
        fullScreenButton.setOnClickListener(v -> toggleFullScreen());
        addView(fullScreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        showStatus();
    }

    /** Makes the player ready: initListener gets it, then its listeners get onReady. */
    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored here. The library uses it to reinitialize the player when
        // the network comes back.
        released = false;
        main.post(() -> {
            initListener.onInitSuccess(player);
            main.post(() -> {
                for (YouTubePlayerListener listener : player.listeners()) {
                    listener.onReady();
                }
            });
        });
    }

    public PlayerUIController getPlayerUIController() {
        return uiController;
    }

    public void enterFullScreen() {
        if (!fullScreen) {
            fullScreen = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            }
        }
    }

    public void exitFullScreen() {
        // Only the flag is cleared, and the MATCH_PARENT size set by enterFullScreen stays. The
        // library also shrinks the view back when it leaves full screen.
        fullScreen = false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public void release() {
        // Nothing is freed: the player is paused and play is refused until initialize runs again.
        // The library instead destroys its WebView on release.
        released = true;
        player.pause();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            player.pause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    private void showStatus() {
        String video = player.videoId == null ? "" : player.videoId + "\n";
        statusView.setText(video + player.state.name());
    }

    private final PlayerUIController uiController = new PlayerUIController() {
        @Override
        public void showYouTubeButton(boolean show) {
            youTubeButton.setVisibility(show ? VISIBLE : GONE);
        }

        @Override
        public void showFullscreenButton(boolean show) {
            fullScreenButton.setVisibility(show ? VISIBLE : GONE);
        }

        @Override
        public void setFullScreenButtonClickListener(OnClickListener listener) {
            fullScreenButton.setOnClickListener(listener != null ? listener : (View.OnClickListener) v -> toggleFullScreen());
        }
    };

    /** The player behind this view. */
    private final class Player implements YouTubePlayer {
        /**
         * These listeners only ever get onReady, onStateChange, onVideoId and onCurrentSecond.
         * Quality, rate, error, loaded-fraction and API-change events never come, unlike the
         * library's player.
         */
        private final List<YouTubePlayerListener> listeners = new ArrayList<>();
        String videoId;
        PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;

        synchronized List<YouTubePlayerListener> listeners() {
            return new ArrayList<>(listeners);
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            select(videoId, startSeconds);
            report(PlayerConstants.PlayerState.BUFFERING);
            report(PlayerConstants.PlayerState.PLAYING);
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            select(videoId, startSeconds);
            report(PlayerConstants.PlayerState.VIDEO_CUED);
        }

        private void select(final String id, final float startSeconds) {
            videoId = id;
            main.post(() -> {
                for (YouTubePlayerListener listener : listeners()) {
                    listener.onVideoId(id);
                    // The second is sent once, as startSeconds, and never advances. The library
                    // keeps reporting the current second while a video plays.
                    listener.onCurrentSecond(startSeconds);
                }
            });
        }

        @Override
        public void play() {
            if (videoId != null && !released && state != PlayerConstants.PlayerState.PLAYING) {
                report(PlayerConstants.PlayerState.PLAYING);
            }
        }

        @Override
        public void pause() {
            if (state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.BUFFERING) {
                report(PlayerConstants.PlayerState.PAUSED);
            }
        }

        private void report(final PlayerConstants.PlayerState newState) {
            state = newState;
            main.post(() -> {
                showStatus();
                for (YouTubePlayerListener listener : listeners()) {
                    listener.onStateChange(newState);
                }
            });
        }

        @Override
        public synchronized boolean addListener(YouTubePlayerListener listener) {
            return !listeners.contains(listener) && listeners.add(listener);
        }

        @Override
        public synchronized boolean removeListener(YouTubePlayerListener listener) {
            return listeners.remove(listener);
        }
    }
}
