/*
 * Shows a link's media inside a popup, either as an embedded YouTube player or as a downloaded
 * image, depending on the isImage flag given to the constructor. The constructor stores the link
 * data and calls init. init inflates the layout, sizes the root with setFullScreen, and then
 * either prepares the player through initYouTubePlayerView or starts a worker thread that fetches
 * the picture with getBitmapFromURL and posts it back to the UI thread. Tapping the fullscreen
 * button or the image opens MediaFullScreenActivity with the link as an extra. The stored player
 * handle lets onDismissPopup pause playback when the popup closes.
 */
package app.calronia.manahij.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.utils.YouTubePlayerTracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import page.BookDataModel;
import page.Link;
import page.LinkData;
import page.NPage;

/**
 * Popup content view. Only the constructor taking link data inflates the children; the three
 * attribute constructors just call super and leave every field unset.
 */
public class OpenMediaLink extends RelativeLayout implements IpopupDismissListener, PopupListener {

    ImageView url_image;
    RelativeLayout image_layout,video_layout;
    YouTubePlayerView url_webview;
    LorrobexRobotoRegular url_name;
    LorrobexRobotoRegular url_time;
    LinkData linkdata;
    Context context;
    PopupMainLayout popuplayout;
    BookDataModel bookDataModel;
    LayoutInflater mInflater;
    DocumentBook currentBook;
    /**
     * isFullScreen picks the branch of the fullscreen button handler. isImage decides which of the
     * two sub-layouts stays visible for the life of the view.
     */
    boolean isFullScreen = false,isImage;
    YouTubePlayerTracker tracker;
    /**
     * Set only after the player initializes, so it stays null when no network was available at
     * init time.
     */
    YouTubePlayer player;
    /**
     * True from player initialization until the first duration callback, so the pause that follows
     * the initial load happens only once.
     */
    boolean intiTime = false;


    public OpenMediaLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenMediaLink(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OpenMediaLink(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * linkdata must hold at least one link, because init reads the first entry without checking
     * the list size.
     */
    public OpenMediaLink(Context context, PopupMainLayout popuplayout, LinkData linkdata, BookDataModel bookDataModel, DocumentBook currentBook, boolean isImage){
        super(context);
        this.context= context;
        this.popuplayout = popuplayout;
        this.bookDataModel = bookDataModel;
        this.currentBook = currentBook;
        this.linkdata = linkdata;
        this.isImage = isImage;
        init(context);
    }

    public void init(Context context) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
        // Attaching to this view makes inflate return this view itself, so setFullScreen resizes
        // the whole popup content.
        final View root = mInflater.inflate(R.layout.open_medialink_layout, this, true);

        url_webview = (YouTubePlayerView) root.findViewById(R.id.url_webview);
        url_name = (LorrobexRobotoRegular) root.findViewById(R.id.url_name);
        url_time = (LorrobexRobotoRegular) root.findViewById(R.id.url_time);
        url_image = root.findViewById(R.id.url_image);
        video_layout = root.findViewById(R.id.video_layout);
        image_layout = root.findViewById(R.id.image_layout);

        // Looked up inside the player view's own controls; it may be null, which the click handler
        // checks before changing its icon.
        final ImageView fullScreenBtn = url_webview.findViewById(R.id.fullscreen_button);

        setClickable(true);
        final Link link = linkdata.getLink().get(0);
        // Gives the view its non-fullscreen size for the current orientation before any content is
        // filled in.
        setFullScreen(false,root);

        if (link != null) {
            if (link.getLink_url() != null) {
                if (!isImage) {
                    image_layout.setVisibility(GONE);
                    video_layout.setVisibility(VISIBLE);
                    String videoID = link.getLink_url().replace("http://www.youtube.com/embed/", "");
                    url_name.setText(link.getLink_pageTitle());
                    url_webview.getPlayerUIController().showYouTubeButton(false);
                    url_webview.getPlayerUIController().showFullscreenButton(true);
                    tracker = new YouTubePlayerTracker();
                    url_webview.getPlayerUIController().setFullScreenButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When not fullscreen, the handler passes the video id, the media kind
                            // and the whole link to a separate activity. Otherwise it restores the
                            // button icon and the popup's normal size.
                            if (!isFullScreen) {
                                Intent fullscreen = new Intent(getContext(), MediaFullScreenActivity.class);
                                fullscreen.putExtra("videoID", videoID);
                                fullscreen.putExtra("isImage", isImage);
                                fullscreen.putExtra("link", link);
                                ((Activity) getContext()).startActivity(fullscreen);
                            } else {
                                isFullScreen = false;
                                if (fullScreenBtn != null)
                                    fullScreenBtn.setImageDrawable(getContext().getDrawable(R.drawable.ic_fullscreen_24dp));
                                setFullScreen(false,root);
                            }
                        }
                    });
                    initYouTubePlayerView(url_webview, videoID);

                } else {
                    image_layout.setVisibility(VISIBLE);
                    video_layout.setVisibility(GONE);
                    // The download runs on a worker thread because Android forbids network access
                    // on the main thread, and the results are posted back with runOnUiThread
                    // because views may only be touched there.
                    Thread imgThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // getBitmapFromURL returns null both on a connection error and when
                            // the bytes do not decode as an image, so either case ends in the
                            // connection error toast.
                            final Bitmap bitmap = getBitmapFromURL(getContext(),link.getLink_url());
                            // The success branch needs the context to be an Activity, while the
                            // failure branch casts it to BookViewActivity to reach runOnUiThread.
                            if (bitmap != null) {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        url_image.setImageBitmap(bitmap);
                                    }
                                });
                            } else {
                                ((BookViewActivity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    imgThread.start();
                    // The image opens fullscreen with only the media kind and the link, without a
                    // video id.
                    url_image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent fullscreen = new Intent(getContext(), MediaFullScreenActivity.class);
                            fullscreen.putExtra("isImage", isImage);
                            fullscreen.putExtra("link", link);
                            ((Activity) getContext()).startActivity(fullscreen);
                        }
                    });
                }

            }
        }
    }

    /**
     * Drops the fraction and splits whole seconds into hours, minutes and seconds with no zero
     * padding. For 3725.4: sec is 5, then 62 minutes gives min 2 and hour 1, so the result is
     * "1:2:5"; 75 gives "1:15". String.format gets text without format specifiers and returns it
     * as built.
     */
    final String getTime(float time) {
        String timeString = "";
        int timeInSec = (int) time;
        int sec = timeInSec % 60;
        timeInSec = timeInSec / 60;
        int min = timeInSec % 60;
        timeInSec = timeInSec / 60;
        int hour = timeInSec;
        if (hour > 0){
            timeString+=""+hour+":"+min+":"+sec;
            return String.format(timeString);
        }else {
            timeString+=""+min+":"+sec;
            return String.format(timeString);
        }
    }

    /**
     * Fullscreen keeps the view's existing params and sets full width and half the screen height.
     * Otherwise the view gets new RelativeLayout params: a third of the width by half the height
     * in landscape, or half the width by a quarter of the height in portrait (540 by 480 on a 1080
     * by 1920 portrait screen).
     */
    private void setFullScreen(boolean isFullScreen,View view) {
        if (isFullScreen) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = PopupHandler.getScreenHeight()/2;
            view.setLayoutParams(params);
        } else {
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 3, PopupHandler.getScreenHeight() / 2));
            }else {
                view.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 2, PopupHandler.getScreenHeight() / 4));
            }

        }
    }

    /**
     * The three popup callbacks below do nothing for this view; only the two dismiss callbacks
     * act.
     */
    @Override
    public void onClickPopupView(PopUpView view,View tappedView) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage nPage, PopupMainLayout popupMainLayout) {

    }

    @Override
    public void onBottomBarClick(String val, int pos) {

    }

    /**
     * Removes the dismissed popup view and ignores a null one.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        if (popUpView != null) {
            popUpView.remove();
        }
    }

    @Override
    public void onDismissPopup() {
        // Does nothing when the player never initialized, for example when there was no network at
        // init time.
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Initializes the player only when Utils.isNetworkAvailable allows it; otherwise player stays
     * null and no video loads. On success the callback stores the player, attaches the tracker and
     * sets intiTime, then waits for onReady to load the video from second 0.
     */
    private void initYouTubePlayerView(final YouTubePlayerView youTubePlayerView, final String videoID) {
        if (Utils.isNetworkAvailable(getContext(), true)) {
            youTubePlayerView.initialize(new YouTubePlayerInitListener() {

                @Override
                public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {
                    player = youTubePlayer;
                    player.addListener(tracker);
                    intiTime = true;

                    youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            if (videoID != null) {
                                // loadVideo starts playback, and the nested listener added next
                                // stops it at the first duration report.
                                youTubePlayer.loadVideo(videoID, 0);
                                // Shows the duration once known and pauses the initial autoplay
                                player.addListener(new YouTubePlayerListener() {
                                    @Override
                                    public void onReady() {
                                    }

                                    @Override
                                    public void onStateChange(@NonNull PlayerConstants.PlayerState playerState) {

                                    }

                                    @Override
                                    public void onPlaybackQualityChange(@NonNull PlayerConstants.PlaybackQuality playbackQuality) {

                                    }

                                    @Override
                                    public void onPlaybackRateChange(@NonNull PlayerConstants.PlaybackRate playbackRate) {

                                    }

                                    @Override
                                    public void onError(@NonNull PlayerConstants.PlayerError playerError) {

                                    }

                                    @Override
                                    public void onCurrentSecond(float v) {

                                    }

                                    @Override
                                    public void onVideoDuration(float v) {
                                        // Each duration report refreshes the label, so a 75-second
                                        // video shows "Time: 1:15". Only the first report after
                                        // initialization pauses the player.
                                        if (url_time != null)
                                            url_time.setText("Time: " + getTime(v));
                                        if (intiTime){
                                            youTubePlayer.pause();
                                            intiTime = false;
                                        }

                                    }

                                    @Override
                                    public void onVideoLoadedFraction(float v) {

                                    }

                                    @Override
                                    public void onVideoId(@NonNull String s) {

                                    }

                                    @Override
                                    public void onApiChange() {

                                    }
                                });
                            }
                        }
                    });
                }
            }, true);
        }
    }

    /**
     * Opens an HttpURLConnection, decodes the response stream into a bitmap and disconnects in
     * finally once a connection exists. An IOException is printed and yields null, and a stream
     * BitmapFactory cannot decode also yields null. The call blocks, so it runs on the worker
     * thread.
     */
    public Bitmap getBitmapFromURL(Context context, String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
