/*
 * Shows one stored book object, picking by the book's object type between an image view, a
 * JavaScript-enabled web view, and a video view that plays both video and audio files from the
 * book's folder under BOOK_DIR_PATH. onCreate reads the DocumentBook from the intent's "book"
 * extra and hides the web view and media area. It then reveals only the view that type needs and
 * sets the requested orientation. For video and audio, setVideoAreaSize posts playback to run
 * after layout, and fullscreenState, isFullscreen, cachedHeight and mSeekPosition carry size and
 * position between the scale button, the player's callbacks and saved instance state.
 */
package app.calronia.manahij;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.calronia.manahij.Media.UniversalMediaController;
import app.calronia.manahij.Media.UniversalVideoView;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;

import org.json.JSONObject;

import page.NPage;

/**
 * Among the implemented callbacks, only actionBarListener, onScaleChange, onPause(MediaPlayer),
 * onBackPressed and onResume do work here.
 */
public class ObjectViewActivity extends LorrobexActivity implements ActionbarListener, IKeyEventListener, WebViewCallBack, InfoCallBack, PopupListener, UniversalVideoView.VideoViewCallback {

    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.imagesobject)
    ImageView imagesobject;
    /**
     * Set from the intent in onCreate; its bId names the folder that holds the object's files,
     * such as IMAGE.jpg, VIDEO.mp4 or index.html.
     */
    DocumentBook documentBook;
    /**
     * Receives the VIDEO.mp4 or AUDIO.mp3 path before setVideoAreaSize posts its runnable, which
     * reads it later; it stays empty for image and zip objects.
     */
    String objectMediaPath = "";
    @BindView(R.id.webviewobject)
    WebView webviewobject;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    CouchbaseMain couchbaseMain;
    @BindView(R.id.media_controller_object)
    UniversalMediaController mMediaControllerObject;
    @BindView(R.id.mvideo_object)
    UniversalVideoView mvideo_object;
    @BindView(R.id.mediaObject_layout)
    FrameLayout mediaObject_layout;
    @BindView(R.id.scale_button)
    ImageButton mScaleButton;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Mirrors the player's last onScaleChange report; onBackPressed uses it to leave full screen
     * instead of closing the screen.
     */
    private boolean isFullscreen;
    /**
     * Filled by onPause(MediaPlayer) and by instance-state restore; playback seeks to it only when
     * it is above zero.
     */
    private int mSeekPosition;
    /**
     * Last non-full-screen height computed by setFullScreen(false) from the container width;
     * onScaleChange reuses it, and it is 0 until that branch has run.
     */
    private int cachedHeight;
    ViewGroup.LayoutParams videoLayoutParams;
    /**
     * Tracks the scale button's state; setVideoAreaSize sets it to true because playback starts
     * full screen.
     */
    boolean fullscreenState = false;
    /**
     * Lets onResume add the book to recents on the first resume only.
     */
    boolean addtoRecent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_view);
        // Must run before any @BindView field is used; the generated binding assigns them from the
        // inflated layout.
        butterknife.ButterKnife.bind(this);

        // documentBook is replaced only when the extra is present.
        if (getIntent().getSerializableExtra("book") != null)
            documentBook = (DocumentBook) getIntent().getSerializableExtra("book");
        couchbaseMain = CouchbaseMain.getInstance(this);

        actionBar.booktitle.setText(documentBook.getTitle());
        actionBar.search_actionbar.setVisibility(View.GONE);
        // The controller must be attached before playback starts in the posted runnable, and the
        // callback routes scale, pause and buffering events back to this activity.
        mvideo_object.setMediaController(mMediaControllerObject);
        mvideo_object.setVideoViewCallback(this);
        Button backbutton = (Button) findViewById(R.id.back);
        backbutton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/noorv2.ttf"));
        backbutton.setText(R.string.back);

        // Both areas start hidden so that only the branch matching the object type shows its view;
        // a null or unmatched type leaves them hidden.
        setMediaVisibilty(View.GONE);
        webviewobject.setVisibility(View.GONE);
        if (documentBook.getObjectType() != null) {
            switch (documentBook.getObjectType()) {
                // Both "IMAGE" and "image" match; on a TV the screen is locked to landscape,
                // elsewhere to portrait.
                case "IMAGE":
                case "image":
                    if (UserFunctions.isCurrentTv(this)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    File imageFile = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/IMAGE.jpg");
                    File gif = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/IMAGE.gif");
                    File jpeg = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/IMAGE.jpeg");
                    File png = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/IMAGE.png");
                    // Checks IMAGE.jpg, IMAGE.gif, IMAGE.jpeg and IMAGE.png in that order and
                    // loads the first that exists; if none exists the image view is still made
                    // visible, but empty.
                    if (imageFile.exists()) {
                        Glide.with(this).load(imageFile).into(imagesobject);
                    } else if (gif.exists()) {
                        // The GIF goes into a GlideDrawableImageViewTarget rather than straight
                        // into the ImageView as the other formats do.
                        Glide.with(this).load(gif).into(new GlideDrawableImageViewTarget(imagesobject));
                    } else if (jpeg.exists()) {
                        Glide.with(this).load(jpeg).into(imagesobject);
                    } else if (png.exists()) {
                        Glide.with(this).load(png).into(imagesobject);
                    }
                    imagesobject.setVisibility(View.VISIBLE);
                    break;
                case "ZIP":
                case "zip":
                    // A TV always gets fixed landscape; elsewhere getIsLandscape() equal to 1
                    // picks sensor landscape and any other value picks sensor portrait.
                    if (UserFunctions.isCurrentTv(this)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        if (documentBook != null && documentBook.getIsLandscape() == 1) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    }
                    String pathfile;
                    // A start file is used unless it is null, empty, or the text "null" in any
                    // letter case. Example: bId "42" with start file "a/start.html" gives
                    // BOOK_DIR_PATH + "42/a/start.html". Otherwise index.html is tried, and if it
                    // is missing the path becomes index.htm, whose existence is not checked.
                    if (documentBook.getStartIndexFile() != null && !documentBook.getStartIndexFile().equalsIgnoreCase("null") && !documentBook.getStartIndexFile().isEmpty()) {
                        pathfile = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + documentBook.getStartIndexFile();
                    } else {
                        pathfile = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/index.html";
                        File file = new File(pathfile);
                        if (!file.exists()) {
                            pathfile = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/index.htm";
                        }
                    }

                    webviewobject.getSettings().setUseWideViewPort(true);
                    webviewobject.getSettings().setJavaScriptEnabled(true);
                    // Web content debugging follows the app's debuggable flag, so it is on only in
                    // debuggable builds.
                    WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                    // An initial scale of 1 percent together with the wide view port lets the
                    // WebView zoom out so the page width fits the screen.
                    webviewobject.setInitialScale(1);
                    webviewobject.getSettings().setDomStorageEnabled(true);
                    webviewobject.getSettings().setAppCacheEnabled(true);
                    webviewobject.getSettings().setLoadsImagesAutomatically(true);
                    webviewobject.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    // A WebChromeClient is needed for JavaScript alert() dialogs to appear at all;
                    // this one keeps the default handling.
                    webviewobject.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                            return super.onJsAlert(view, url, message, result);
                        }
                    });
                    webviewobject.loadUrl("file:///" + pathfile);
                    webviewobject.setVisibility(View.VISIBLE);
                    break;
                case "VIDEO":
                case "vedio":
                    if (UserFunctions.isCurrentTv(this)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // The path is assigned before setVideoAreaSize so the posted runnable picks it
                    // up.
                    objectMediaPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/VIDEO.mp4";
                    setMediaVisibilty(View.VISIBLE);
                    setVideoAreaSize();
                    break;
                case "AUDIO":
                case "audio":
                    if (UserFunctions.isCurrentTv(this)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // Audio plays through the same video view and controller as video.
                    setMediaVisibilty(View.VISIBLE);
                    objectMediaPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/AUDIO.mp3";
                    setVideoAreaSize();
                    break;
            }
        }
        // Runs for every object type, including ones that never show the media area.
        setScaleListener();
    }

    /**
     * Applies one visibility value to the container, the video view and its controller together.
     */
    private void setMediaVisibilty(int isVisible) {
        mediaObject_layout.setVisibility(isVisible);
        mvideo_object.setVisibility(isVisible);
        mMediaControllerObject.setVisibility(isVisible);
    }

    private void setScaleListener() {
        // fullscreenState follows this button and the full-screen start of the video.
        // isFullscreen is set separately, by onScaleChange.
        mScaleButton.setOnClickListener(v -> {
            // Each tap flips fullscreenState and the button icon, then resizes the container to
            // fill the parent or back to the width-derived height.
            if (!fullscreenState) {
                mScaleButton.setImageResource(R.drawable.uvv_star_zoom_in);
                fullscreenState = true;
                setFullScreen(true);
            } else {
                mScaleButton.setImageResource(R.drawable.uvv_player_scale_btn);
                fullscreenState = false;
                setFullScreen(false);
            }
        });
    }

    /**
     * Type 0 destroys the web view and finishes the screen; type 99 toggles the book info popup,
     * with the popup layout's content tag serving as the open flag.
     */
    @Override
    public void actionBarListener(int type, View view) {
        switch (type) {
            case 0:
                if (webviewobject != null)
                    webviewobject.destroy();
                this.finish();
                break;
            case 99:
                // If the tag is already PDFINFO, the popup is cleared and the tag reset; otherwise
                // the tag is set before showing, so the next press closes it.
                if (popuplayout.getTag(R.string.content_tag) != null && (ViewContentTag) popuplayout.getTag(R.string.content_tag) == ViewContentTag.PDFINFO) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFO);
                    PopupHandler popUpHandler = new PopupHandler(this);
                    popUpHandler.showBookTitleInfoPopUp(view, documentBook, popuplayout, null, documentBook, 2);
                }
                break;
        }
    }

    /**
     * Posting to the container delays sizing and playback until after the view is attached and
     * laid out.
     */
    private void setVideoAreaSize() {
        mediaObject_layout.post(new Runnable() {
            @Override
            public void run() {
                // Every video or audio starts full screen, with the flag and icon matched so the
                // first scale tap shrinks it.
                setFullScreen(true);
                fullscreenState = true;
                mScaleButton.setImageResource(R.drawable.uvv_star_zoom_in);
                setBrightness();

                mvideo_object.setVideoPath(objectMediaPath);

                mvideo_object.requestFocus();
                // Resumes from a saved or restored position; 0 means start from the beginning.
                if (mSeekPosition > 0) {
                    mvideo_object.seekTo(mSeekPosition);
                }
                mvideo_object.start();
            }
        });
    }

    private void setBrightness() {
        WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
        // A value of 1f overrides the window to full brightness, for this window only.
        layoutpars.screenBrightness = 1f;
        getWindow().setAttributes(layoutpars);
    }

    private void setFullScreen2(boolean isFullscreen) {
        if (!isFullscreen) {
            // Same height rule as setFullScreen: a 1080 px wide container gets 607 px, with 607.5
            // truncated by the int cast.
            cachedHeight = (int) (mediaObject_layout.getWidth() * 405f / 720f);
            videoLayoutParams = mediaObject_layout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = cachedHeight;
            mediaObject_layout.setLayoutParams(videoLayoutParams);
        } else {
            videoLayoutParams = mediaObject_layout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A screen height of 1920 px gives a 1280 px container, two thirds of the screen.
            videoLayoutParams.height = (int) (PopupHandler.getScreenHeight() / 1.5);
            mediaObject_layout.setLayoutParams(videoLayoutParams);
        }
    }

    private void setFullScreen(boolean isFullscreen) {
        if (!isFullscreen) {
            fullScreenLAtyouParam(false);
            // Uses the current measured width; a container with width 0 would get height 0.
            // Example: 720 px wide gives 405 px.
            cachedHeight = (int) (mediaObject_layout.getWidth() * 405f / 720f);
            videoLayoutParams = mediaObject_layout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = cachedHeight;
            mediaObject_layout.setLayoutParams(videoLayoutParams);
        } else {
            fullScreenLAtyouParam(true);
            videoLayoutParams = mediaObject_layout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full screen fills the parent in both directions instead of using the cached height.
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaObject_layout.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * Builds centered RelativeLayout parameters that match the parent when full screen and are
     * otherwise 500 by 500, converted through Utils.toPx.
     */
    public void fullScreenLAtyouParam(boolean isFullscreen) {
        RelativeLayout.LayoutParams layoutParams;
        if (isFullscreen) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            int width = Utils.toPx(500.0f, this);
            int height = Utils.toPx(500.0f, this);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the seek position lets a recreated activity continue near where playback stopped.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mediaObject_layout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaObject_layout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mediaObject_layout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            mediaObject_layout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        if (mvideo_object != null && mvideo_object.isPlaying()) {
            mSeekPosition = mvideo_object.getCurrentPosition();
            mvideo_object.pause();
        }
    }

    /**
     * This and the following WebViewCallBack, key, info and popup callbacks down to onBufferingEnd
     * have empty bodies in this screen.
     */
    @Override
    public void isPreviewReady(String message) {
    }

    @Override
    public void isEditorReady(String message) {
    }

    @Override
    public void sendLivePreviewState(String state) {
    }

    @Override
    public void getCardObject(JSONObject cardObj) {
    }

    @Override
    public void showStatusMessage(String message) {
    }

    @Override
    public void sendBrowserCall(String url) {

    }

    @Override
    public void sendLpAppInfo() {

    }

    @Override
    public void ShareInfo(DocumentBook documentBook, View view) {

    }

    @Override
    public void sendPageSave(String pageContent, boolean isFirstSave) {

    }

    @Override
    public void learningPathStatus(String type) {
    }

    @Override
    public void sendCardsLoadComplete(String loadState) {
    }

    @Override
    public void sendBookObject(String object) {
    }

    @Override
    public void sendCardProperties(JSONObject jsonObject) {
    }

    @Override
    public void setCardProperties(JSONObject jsonObject) {
    }

    @Override
    public void sendDeleteCard(String cardId) {
    }

    @Override
    public void sendInitClick(String obj) {
    }

    @Override
    public void sendCardObject(JSONObject jsonObject) {
    }

    @Override
    public void onResetStage(String message) {
    }

    @Override
    public void onUndoStackEmpty(String status) {
    }

    @Override
    public void onRedoStackEmpty(String status) {
    }

    @Override
    public void resetSelectedCards(boolean reset) {
    }

    @Override
    public void onBackSpace() {
    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void stopPlayingAudio(String audioPath) {
    }

    @Override
    public void sendAudioCard(String audioPath) {
    }

    @Override
    public void onClickPopupView(PopUpView popUpView, View v) {

    }

    @Override
    public void onBottomBarClick(String btnTag, int position) {
    }

    @Override
    public void onEnrichmentAsPresentation(NPage pageObj, PopupMainLayout popuplayout) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

    @Override
    public void onBackPressed() {
        // The web view is destroyed on every back press, before the full-screen check, even when
        // the press only exits video full screen.
        if (webviewobject != null)
            webviewobject.destroy();
        // While the player reports full screen, back only asks it to leave full screen; otherwise
        // the activity finishes through super.
        if (isFullscreen) {
            mvideo_object.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes through onBackPressed so the same teardown and full-screen check apply.
     */
    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addtoRecent turns false after the first resume with a book, so returning to this screen
        // does not add the book again.
        if (documentBook != null && addtoRecent) {
            addBookToRecent(documentBook.getcDoucmentId());
            addtoRecent = false;
        }
    }

    private void addBookToRecent(String cdocumentId) {
        // Skips the call when there is no database handle or the document id is null or empty.
        if (couchbaseMain != null && cdocumentId != null && cdocumentId.length() > 0) {
            couchbaseMain.addBookToRecent(cdocumentId);
        }
    }
}
