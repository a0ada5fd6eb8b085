/*
 * Shows one media file, named by the "mediaFile" intent extra and appended to
 * AllConstantVariables.APPLICATION_MEDIA to form its path. Names ending in .png, .jpeg or .jpg (in
 * any case) are loaded as an image through Glide in a dialog-themed window. Every other name is
 * streamed into UniversalVideoView once the layout has a width. Two flags track enlargement:
 * fullscreenState follows this activity's scale button, and isFullscreen follows the controller's
 * onScaleChange callback. onBackPressed unwinds them in that order before closing, and
 * mSeekPosition carries the playback position across pause and saved state.
 */
package app.calronia.manahij.store.fragments;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.calronia.manahij.Media.UniversalMediaController;
import app.calronia.manahij.Media.UniversalVideoView;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.bumptech.glide.Glide;

import java.io.IOException;

public class ShowMedia extends Activity implements UniversalVideoView.VideoViewCallback{

    String data;
    /**
     * Set only by the scale button listener; true while setFullScreen(true) has the video layout
     * filling its parent.
     */
    boolean fullscreenState=false;
    private ImageButton mScaleButton;
    UniversalVideoView media_video;
    View mVideoLayout;
    private int cachedHeight;
    ImageView media_image;
    RelativeLayout parentView, media_main_layout;
    LorrobexRobotoRegular media_title;
    String videoURL;
    LorrobexTextView closeDialog;
    UniversalMediaController mMediaController;

    /**
     * Position captured when the video pauses and kept in the saved state under SEEK_POSITION_KEY;
     * a value above 0 makes the start routine seek there before playing.
     */
    private int mSeekPosition;
    /**
     * Mirrors the controller's fullscreen state as reported by onScaleChange, kept apart from
     * fullscreenState.
     */
    private boolean isFullscreen;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init calls toLowerCase on this value, so callers must supply the "mediaFile" extra.
        data = getIntent().getStringExtra("mediaFile");
        // The dialog theme has to be applied before setContentView so the window and inflated
        // views pick it up; "photo.JPG" matches because the name is lowercased first.
        if(data != null && (data.toLowerCase().endsWith(".png") || data.toLowerCase().endsWith(".jpeg") ||data.toLowerCase().endsWith(".jpg") )){
            getTheme().applyStyle(R.style.Theme_AppCompat_Dialog, true );
        }
        setContentView(R.layout.media_dialog_new);
        init();
        // Touches outside the window do not close it; only the close view or the back key finish
        // the activity.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(data.toLowerCase().endsWith(".png") || data.toLowerCase().endsWith(".jpeg") ){

        }else if(data.toLowerCase().endsWith(".jpg")){

        }
    }


    public void init(){
        media_main_layout = findViewById(R.id.parentView);

        closeDialog = findViewById(R.id.media_close_dialog);
        mVideoLayout = findViewById(R.id.video_layout);

        media_title = findViewById(R.id.media_title);
        media_image = findViewById(R.id.media_image);
        media_video = findViewById(R.id.media_video);
        mMediaController = findViewById(R.id.media_controller);
        media_video.setMediaController(mMediaController);
        media_video.setVideoViewCallback(this);
        mScaleButton = findViewById(R.id.scale_button);
        // With data "lesson1.mp4" the path is APPLICATION_MEDIA immediately followed by
        // "lesson1.mp4"; no separator is inserted here.
        videoURL = AllConstantVariables.APPLICATION_MEDIA +data;
        media_title.setText(data);
        // Any name without an image extension, including .mp3 or a name with no extension at all,
        // takes the video branch.
        if (data.toLowerCase().endsWith(".png") || data.toLowerCase().endsWith(".jpeg") ||
                data.toLowerCase().endsWith(".jpg")) {
            getTheme().applyStyle(R.style.Theme_AppCompat_Dialog, true);
            media_image.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.GONE);
            setImageView();
        } else {
            media_image.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            setVideoAreaSize();
        }

        closeDialog.setOnClickListener(view -> finish());

        // Toggles fullscreenState and swaps the icon; setFullScreen then resizes both the outer
        // container and the video layout.
        mScaleButton.setOnClickListener(view -> {
            if(!fullscreenState){
                //FULLSCREEN
                mScaleButton.setImageResource(R.drawable.uvv_star_zoom_in);
                fullscreenState = true;
                setFullScreen(true);
            }else{
                //NORMAL
                mScaleButton.setImageResource(R.drawable.uvv_player_scale_btn);
                fullscreenState = false;
                setFullScreen(false);
            }
        });


    }


    private void setImageView(){
        cachedHeight = (int) (media_main_layout.getWidth() * 405f / 720f);
        ViewGroup.LayoutParams videoLayoutParams = media_main_layout.getLayoutParams();
        // The outer container is made square, Utils.toPx(500, this) on each side, before Glide
        // loads the image into it.
        videoLayoutParams.width = Utils.toPx(500,this);
        videoLayoutParams.height = Utils.toPx(500,this);
        media_main_layout.setLayoutParams(videoLayoutParams);

        Glide.with(this).load(videoURL.trim()).into(media_image);

    }


    private void setVideoAreaSize() {
        // Posting defers the work until mVideoLayout is attached and measured, so
        // setFullScreen(false) reads a real width rather than 0 for its height.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                setFullScreen(false);
                setBrightness();

                media_video.setVideoPath(videoURL);

                media_video.requestFocus();
                // Zero means no saved position, so playback starts at the beginning; a restored
                // value resumes where it paused.
                if(mSeekPosition > 0){
                    media_video.seekTo(mSeekPosition);
                }
                media_video.start();
            }
        });
    }

    private void setBrightness() {
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        // 1.0f is full brightness; it is set on this window's attributes, so it applies only while
        // this window shows.
        localLayoutParams.screenBrightness = 1.0f;
        this.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Scratch reference for setFullScreen, reloaded from mVideoLayout on each call, so it carries
     * nothing between calls.
     */
    ViewGroup.LayoutParams videoLayoutParams;
    private void setFullScreen(boolean fullScreen){
        if(!fullScreen) {
            //NORMAL
            fullScreenLAtyouParam(false);
            // Height is 16:9 of the current width: 1080 px gives (int)(1080 * 405 / 720) = 607 px,
            // and 720 px gives 405 px.
            cachedHeight = (int)(mVideoLayout.getWidth() * 405f / 720f);
            videoLayoutParams = mVideoLayout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(videoLayoutParams);

        }else{
            //FULLSCREEN
            fullScreenLAtyouParam(true);
            videoLayoutParams = mVideoLayout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(videoLayoutParams);
        }
    }

    private void setLayoutData()
    {
        media_title.setText(data);
        if(data.endsWith(".png"))
        {
            media_image.setVisibility(View.VISIBLE);
            media_video.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
            Glide.with(this).load(videoURL.trim()).into(media_image);
        }
        else if (data.endsWith(".mp4"))
        {
            cachedHeight = (int)(media_video.getWidth()*405f / 720f);
            media_image.setVisibility(View.GONE);
            media_video.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.VISIBLE);
            media_video.setKeepScreenOn(true);
            media_video.setVideoPath(videoURL);
            media_video.start();
            media_video.requestFocus();
        }
        else if(data.endsWith(".mp3"))
        {
            media_image.setVisibility(View.VISIBLE);
            media_video.setVisibility(View.GONE);
            Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.audio_thumb)).into(media_image);
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoURL);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last paused position so a recreated activity can resume from it.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which the start routine treats as no position.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        fullScreenLAtyouParam(isFullscreen);
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            fullScreenLAtyouParam(isFullscreen);
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = Utils.toPx(500,this);
            mVideoLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Builds fresh RelativeLayout params each call: full size when flag is true, a Utils.toPx(500,
     * this) square otherwise, both centered. The container's parent must therefore be a
     * RelativeLayout.
     */
    public void fullScreenLAtyouParam(boolean flag) {
        RelativeLayout.LayoutParams layoutParams;
        if (flag) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(Utils.toPx(500,this), Utils.toPx(500,this));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        media_main_layout.setLayoutParams(layoutParams);
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        super.onPause();
        if(media_video != null && media_video.isPlaying()){
            // Recorded only while playing, so pausing an already paused video keeps the earlier
            // position.
            mSeekPosition = media_video.getCurrentPosition();
            media_video.pause();
        }
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) { // stream start loading
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) { // stream end loading
    }


    @Override
    public void onBackPressed() {
        // Back first leaves the controller's fullscreen, then the scale button's by replaying its
        // click, and finishes only when neither is active.
        if (this.isFullscreen) {
            media_video.setFullscreen(false);
        } else if (fullscreenState) {
            mScaleButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

}
