package app.calronia.manahij.Media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Video player view of the object and media screens. It plays a local file or a stream, is driven
 * by a UniversalMediaController, and tells its VideoViewCallback when playback starts, pauses,
 * buffers and when the view enters or leaves full screen.
 */
public class UniversalVideoView extends VideoView {

    /** What the hosting screen is told about playback and full screen. */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback videoViewCallback;
    private UniversalMediaController mediaController;
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;

    public UniversalVideoView(Context context) {
        super(context);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            if (mediaController != null) {
                mediaController.updatePlayState();
            }
        });
        setOnInfoListener((mp, what, extra) -> {
            if (videoViewCallback != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    videoViewCallback.onBufferingStart(mp);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    videoViewCallback.onBufferingEnd(mp);
                }
            }
            if (mediaController != null) {
                mediaController.setLoading(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
            }
            return false;
        });
        setOnCompletionListener(mp -> {
            if (mediaController != null) {
                mediaController.updatePlayState();
            }
        });
    }

    /** Hands the controller this view; the controller's buttons then play, pause, seek and scale it. */
    public void setMediaController(UniversalMediaController controller) {
        this.mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.videoViewCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (videoViewCallback != null) {
            videoViewCallback.onStart(mediaPlayer);
        }
        if (mediaController != null) {
            mediaController.updatePlayState();
        }
    }

    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        super.pause();
        if (wasPlaying && videoViewCallback != null) {
            videoViewCallback.onPause(mediaPlayer);
        }
        if (mediaController != null) {
            mediaController.updatePlayState();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Enters or leaves full screen: the window drops or gets back its status bar, the activity
     * turns to landscape or back, and the callback lays the surrounding views out.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && fullscreen) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        if (mediaController != null) {
            mediaController.setFullscreenState(fullscreen);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }
}
