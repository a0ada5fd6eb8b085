/*
 * Shows a dialog that plays one media file with MediaPlayer and gives it a seek bar, a play/pause
 * toggle, an elapsed-time label and, for type 3, a resizable SurfaceView. The constructor only
 * stores the type and path. onCreate builds the views, resolves the path, prepares the player
 * synchronously and wires every listener, so all of that happens before onStart. The toggle is
 * inverted: checked means paused and unchecked means playing. A Handler runnable refreshes the
 * seek bar and label once per second from onStart until onStop. The error box reads its size from
 * errorWidth and errorheight through invalidateErrorlayout, and setVideoSize rewrites both values.
 */
package app.calronia.manahij.mindmap.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.utils.PopupHandler;

import java.io.File;
import java.io.IOException;

public class VideoPopup extends Dialog implements SurfaceHolder.Callback,  SeekBar.OnSeekBarChangeListener {

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Context mContext;
    MediaPlayer mediaPlayer;
    /**
     * Paths that are not remote or app-private get the APPLICATION_MEDIA prefix in onCreate, so
     * this may hold a relative name until then.
     */
    String mediafilepath = "";
    /**
     * Type 3 gets the SurfaceView, tap handling and the fullscreen button. Type 2 hides the
     * fullscreen button. Both types take the path-prefix rule.
     */
    int mediatype = 0;
    SeekBar playerseek;
    LinearLayout contollerview;
    RelativeLayout.LayoutParams layoutParms;
    RelativeLayout errorLayout;
    /**
     * Holds the current position in milliseconds from the player or the seek bar. The ticker and
     * onStopTrackingTouch both overwrite it.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Bound to the Looper of the thread that builds the dialog. It runs UpdateSongTime on that
     * thread.
     */
    private Handler myHandler = new Handler();
    ToggleButton playpause_btn;
    TextView seektext;
    ImageButton fullscreenbtn;
    boolean isfullscreen = false;
    /**
     * Display size in pixels, read in onCreate and used only for the fullscreen video box.
     */
    private int width;
    private int height;
    RelativeLayout videolayout;
    /**
     * Size pushed to errorLayout by invalidateErrorlayout. setVideoSize overwrites it so the error
     * box matches the video box.
     */
    public int errorWidth = 400;
    public int errorheight = 400;



    public VideoPopup(Context context, int type, String imageUrl) {

        super(context);
        this.mediatype = type;
        this.mediafilepath = imageUrl;
        this.mContext = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // The cast needs the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        WindowManager wm = ((Activity)mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        playerseek = (SeekBar) findViewById(R.id.video_seek);
        fullscreenbtn = (ImageButton) findViewById(R.id.fullscreenbtn);
        seektext = (TextView) findViewById(R.id.seektext);
        playpause_btn = (ToggleButton) findViewById(R.id.playpause_btn);
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        videolayout = (RelativeLayout) findViewById(R.id.videolayout);

        errorLayout.setVisibility(View.GONE);


        // These params are cached for invalidateErrorlayout, so that method works only after this
        // line has run.
        layoutParms = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        layoutParms.width = errorWidth;
        layoutParms.height = errorheight;
        errorLayout.setLayoutParams(layoutParms);


        contollerview = (LinearLayout) findViewById(R.id.contollerview);
        contollerview.setVisibility(View.VISIBLE);

        getWindow().setFormat(PixelFormat.UNKNOWN);


        // For any type other than 3, surfaceView stays null. Every use of setVideoSize and
        // setDisplay is therefore guarded by the same type check.
        if (mediatype == 3) {
            surfaceView = (SurfaceView) findViewById(R.id.videoElem);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            surfaceView.setZOrderOnTop(true);
            surfaceView.setVisibility(View.VISIBLE);

            // Tapping the video toggles the controls; showing them pauses playback
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {

                    if (contollerview.getVisibility() == View.VISIBLE) {
                        contollerview.setVisibility(View.GONE);
                    } else {
                        contollerview.setVisibility(View.VISIBLE);
                        // Reads the field at touch time, so it acts on whichever player the play
                        // toggle last created.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }

                    return false;
                }
            });


        }


        // The check uses contains, not a prefix match. For example, "clip.mp4" becomes
        // APPLICATION_MEDIA + "clip.mp4", while any path containing "http" or "data/data" is left
        // alone.
        if ((mediatype == 2 ||  mediatype == 3) && !mediafilepath.contains("http") && !mediafilepath.contains("data/data"))
            mediafilepath = AllConstantVariables.APPLICATION_MEDIA + mediafilepath;

        Log.e("vediomediaurl", mediafilepath);
        if (mediatype == 2) {
            fullscreenbtn.setVisibility(View.GONE);
            // These values reach the error box only when invalidateErrorlayout runs later, for
            // example in the IOException branch. The box already carries 400x400 from above.
            errorWidth = 400;
            errorheight = 100;

        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playerseek.setOnSeekBarChangeListener(this);

        String dir = Environment.getExternalStorageDirectory().toString();
        try {

            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(mediafilepath, MediaStore.Video.Thumbnails.MINI_KIND);
            Drawable d = new BitmapDrawable(bmp);
            if (surfaceView != null)
                surfaceView.setBackgroundDrawable(d);

            errorLayout.setVisibility(View.GONE);

            // A type 2 content URI is turned into a file path through the gallery helper; every
            // other case uses the path unchanged.
            String filePath = (mediatype == 2 && mediafilepath.startsWith("content"))?
                    new File(Utils.getPathFromGalleryForPickedItem(getContext(),Uri.parse(mediafilepath))).getPath():
                    mediafilepath;
            mediaPlayer.setDataSource(mContext, Uri.parse(filePath));
            // prepare blocks the calling thread until the source is ready. Only IOException is
            // caught, so other exceptions from setDataSource or prepare leave onCreate.
            mediaPlayer.prepare();
        } catch (IOException e) {
            invalidateErrorlayout();
            errorLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();

        }


        // Duration and position are in milliseconds, and the seek bar max becomes the duration.
        // Progress is therefore milliseconds too: a 90000 ms clip gives max 90000, and progress
        // 45000 is the midpoint.
        finalTime = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();

        playerseek.setMax((int) finalTime);
        playerseek.setProgress((int) startTime);

        if (mediatype == 3) {
            // Starts the video box at a third of the screen size reported by PopupHandler.
            // setVideoSize then fits the video's aspect ratio inside it.
            setVideoSize(PopupHandler.getScreenWidth() / 3f, PopupHandler.getScreenHeight() / 3f);

            fullscreenbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!isfullscreen) {
                        // Fullscreen uses the display size less 60 px of width and 300 px of
                        // height.
                        setVideoSize(width - 60, height - 300);

                        isfullscreen = true;
                    } else {
                        isfullscreen = false;
                        setVideoSize(PopupHandler.getScreenWidth() / 3f, PopupHandler.getScreenHeight() / 3f);

                    }

                }
            });


        }
        myHandler.postDelayed(UpdateSongTime, 1000);


        // Checking the toggle fires its listener, so playback ending also sends the player down
        // the pause branch and shows the paused state.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                playpause_btn.setChecked(true);
            }
        });

        playpause_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // If the player is already playing when the toggle is unchecked, it is reset and
                // replaced with a fresh player built from mediafilepath, so playback restarts from
                // the beginning.
                if (!isChecked) {

                    if (mediaPlayer.isPlaying()) {


                        mediaPlayer.reset();
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(mContext, Uri.parse(mediafilepath));
                            mediaPlayer.prepare();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                    if (mediatype == 3) {

                        // The surface is attached at each start rather than in surfaceCreated, so
                        // it must exist by the time the user first plays.
                        mediaPlayer.setDisplay(surfaceHolder);
                    }
                    mediaPlayer.start();

                } else {
                    mediaPlayer.pause();

                }
            }
        });
    }

    /**
     * Fits the video into the target box by aspect ratio. Example: a 1920x1080 video (1.78) in a
     * 600x400 target (1.5) is wider, giving 600x337. A 1080x1920 video (0.5625) is taller and
     * gives 225x400 on tablets, or a fixed 500x600 elsewhere. If the player reports 0x0, the ratio
     * is NaN, both comparisons fail, and the target size is used.
     */
    private void setVideoSize(float targetWidth, float targetHeight) {
        float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
        float screenProportion = targetWidth / targetHeight;
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

        if (videoProportion > screenProportion) {
            lp.width = (int) targetWidth;
            lp.height = (int) (targetWidth / videoProportion);
        } else if(videoProportion < screenProportion) {
            // Taller video: on tablets full height, width from the ratio;
            // other devices use a fixed 500x600.
            if(Utils.isTablet(getContext())){
                lp.width=(int) (videoProportion*targetHeight);
                lp.height=(int) targetHeight;
            } else {
                lp.width = 500;
                lp.height = 600;
            }
        }
        else {
            lp.width = (int) targetWidth;
            lp.height =(int) targetHeight;
        }
        // Copies the chosen box into the error size so an error overlay covers the same area as
        // the video.
        errorWidth = lp.width;
        errorheight = lp.height;

        invalidateErrorlayout();
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pauses when the surface goes away and checks the toggle so the UI shows the paused
        // state.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playpause_btn.setChecked(true);

        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing first keeps a single tick chain. Dialog.show runs onCreate before onStart, so
        // the post from onCreate is cancelled here before reposting.
        myHandler.removeCallbacks(UpdateSongTime);
        myHandler.postDelayed(UpdateSongTime, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ticker while the dialog is not visible.
        myHandler.removeCallbacks(UpdateSongTime);
    }

    /**
     * The player is released whether or not it was playing, so it cannot be used for playback
     * after this call.
     */
    public void stopPlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        mediaPlayer.release();
    }

    public void invalidateErrorlayout() {
        layoutParms.width = errorWidth;
        layoutParms.height = errorheight;
        errorLayout.setLayoutParams(layoutParms);
        errorLayout.invalidate();
    }

    /**
     * Converts milliseconds to whole seconds and formats them as elapsed time. For example, 125000
     * ms becomes 125 s, shown as "02:05".
     */
    public String gettime(double milliseconds) {

        long seconds = (long) (milliseconds / 1000);

        return DateUtils.formatElapsedTime(seconds).toString();

    }


    /**
     * Reposts itself every second, copying the player position into startTime, the seek bar and
     * the time label.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();

            playerseek.setProgress((int) startTime);
            myHandler.postDelayed(this, 1000);
            seektext.setText(gettime(startTime));

        }
    };


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses for the length of the drag so the position does not move under the thumb.
        mediaPlayer.pause();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress value is already milliseconds because the bar's max is the duration.
        startTime = seekBar.getProgress();

        // Resumes only when the toggle is unchecked, which is the playing state, and then seeks to
        // the dropped position.
        if (!playpause_btn.isChecked()) {
            mediaPlayer.start();

        }

        mediaPlayer.seekTo((int) startTime);

    }

    /**
     * Posts another tick chain without removing any existing one.
     */
    public void updateProgressBar() {
        myHandler.postDelayed(UpdateSongTime, 1000);
    }


    /**
     * Treats progress as a percentage and returns whole seconds. For example, progress 50 with
     * 90000 ms gives 90 s times 0.5, which is 45.
     */
    public int progressToTimer(int progress, double totalDuration) {
        int currentDuration = 0;
        totalDuration = (int) (totalDuration / 1000);
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        return currentDuration;
    }


}
