/*
 * Shows one media item full screen, chosen by the isImage intent extra: either a YouTube video
 * cued from the videoID extra or an image loaded from the URL of the Link extra. The video branch
 * stretches the player, hides its YouTube button and the bottom bar, and turns the player's
 * fullscreen button into a close button. The player is initialized only when the network check
 * passes and is released in onDestroy. The image branch loads the picture with Glide, bypassing
 * both its memory and disk caches.
 */
package app.calronia.manahij.link;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import page.Link;

public class MediaFullScreenActivity extends AppCompatActivity {
    private YouTubePlayerView videoView;
    RelativeLayout video_layout,image_layout,btm_view;
    ImageView url_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_medialink_layout);

        String videoId = getIntent().getStringExtra("videoID");
        boolean isImage= getIntent().getBooleanExtra("isImage",false);
        // Read in both cases but used only by the image branch, which needs it to be non-null.
        Link  link = (Link) getIntent().getSerializableExtra("link");
        videoView = findViewById(R.id.url_webview);
        btm_view = findViewById(R.id.btm_view);
        video_layout = findViewById(R.id.video_layout);
        image_layout = findViewById(R.id.image_layout);
        url_image = findViewById(R.id.url_image);
        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(!isImage) {
            image_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);
            videoView.getPlayerUIController().showYouTubeButton(false);
            if (btm_view != null) {
                btm_view.setVisibility(View.GONE);
            }

            // Looks up the player's own fullscreen control by id; since the screen is already
            // full, its icon becomes the exit icon and a tap closes the activity.
            ImageView fullScreenButton = videoView.findViewById(R.id.fullscreen_button);
            if (fullScreenButton != null) {
                fullScreenButton.setImageDrawable(getDrawable(R.drawable.ic_fullscreen_exit_24dp));
                fullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MediaFullScreenActivity.this.finish();
                    }
                });
            }
            initYouTubePlayerView(videoView,videoId);
        }else{
            image_layout.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = url_image.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            url_image.setLayoutParams(params);
            // The URL is trimmed before loading. The request is sized to 600 by 700 and shows the
            // store drawable while loading and on error. With caching off, the image is fetched
            // again on every open.
            Glide.with(this).load(link.getLink_url().trim())
                    .override(600, 700)
                    .placeholder(R.drawable.store)
                    .error(R.drawable.store)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(url_image);
        }
    }
    @Override
    protected void onDestroy() {
        // Frees the player before super.onDestroy.
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }
    private void initYouTubePlayerView(YouTubePlayerView playerView,String videoId) {
        // Without a network connection the player is never initialized, so no video is shown.
        if(Utils.isNetworkAvailable(this,true)) {
            playerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(YouTubePlayer youTubePlayer) {
                    youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            // A null videoID leaves the ready player with nothing cued.
                            if(videoId!=null) {
                                youTubePlayer.cueVideo(videoId, 0);//Loads the video without starting playback.
                            }
                        }
                    });
                }
            }, true);
        }
    }
}
