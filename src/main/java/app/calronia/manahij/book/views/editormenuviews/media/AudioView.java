/*
 * Shows an audio picker popup for the editor's web view: one tab lists the .mp3 files in the
 * application media folder with playback per row, and the other records from the microphone and
 * lets the user name the result. Both tabs share one MediaPlayer, one MediaRecorder, the current
 * file path dpath and the saveClicked flag that says whether that file is kept. Picking, saving or
 * using a file sends an updateAudioSrc call with a "../../"-relative path to the web view. Build
 * it with an Activity that implements EditorCallBacks, then call setData for existing audio and
 * setPopUpView so the popup can remove itself.
 */
package app.calronia.manahij.book.views.editormenuviews.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.editormenuviews.OnImagesListener;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and the popup's dismissal; the click switch serves the record, stop, play
 * and use controls of audio_layout.
 */
public class AudioView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {

    public enum Audio_View {
        BOLD, ITALIC, UNDERLINE, STRIKEOUT
    }
    /**
     * Assigned only when AudioPagerAdapter builds the recorder page; tick writes the elapsed time
     * into it.
     */
    TextView recording_status;
    @BindView(R.id.record_title)
    TextView record_title;
    @BindView(R.id.recording_status)
    TextView recording_statuss;
    @BindView(R.id.start_record)
    View start_record;
    @BindView(R.id.stop_record)
    View stop_record;
    @BindView(R.id.tabs_audio)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_audio)
    ViewPager viewPager;
    /**
     * Cast from the hosting Activity; selectAudioFile must return true before any recording
     * starts.
     */
    EditorCallBacks editorCallBacks;
    LorrobexWebView webView;
    Context lorrobexActivity;
    PopupMainLayout popuplayout;
    @BindView(R.id.root_audiio)
    RelativeLayout root_audiio;
    AudioPagerAdapter audioadapter;
    PopUpView createPopup;
    /**
     * Non-null only while a recording is set up or running; stopRecording releases it and sets it
     * back to null.
     */
    MediaRecorder mRecorder;
    /**
     * One player shared by the record page, the main play control and every list row, so starting
     * any playback first releases the one before.
     */
    private MediaPlayer mPlayer = null;
    /**
     * True when dpath names a file to keep (loaded, picked or saved under a name). False while
     * dpath is a fresh unnamed recording, which is deleted on dismissal, on the next recording, or
     * when a list row is clicked.
     */
    boolean saveClicked = false;
    /**
     * Absolute path of the audio the panel currently works on; null until data is loaded, a
     * recording starts or a file is chosen.
     */
    private String dpath = null;
    /**
     * Path last started from a list row, so a second click on the same row toggles pause instead
     * of restarting; empty means no row has played yet.
     */
    private String predpath = "";
    /**
     * elapsedRealtime at recording start, the base for the timer in tick; reset to 0 when
     * recording stops.
     */
    private long mStartTime = 0;
    /**
     * Created with the view, so the timer ticks run on the thread that built it.
     */
    private Handler mHandler = new Handler();
    /**
     * Next slot in the amplitude ring; it wraps from 99 back to 0.
     */
    private int amplitudeIndex = 0;
    /**
     * Toggle state for the play controls; set back to false when playback completes or fails to
     * start.
     */
    private boolean isPlaying = false;
    /**
     * Ring buffer holding the last 100 getMaxAmplitude readings.
     */
    private int[] amplitudes = new int[100];
    /**
     * Repeats tick every 100 ms by reposting itself; only removeCallbacks, in stopRecording or in
     * the stop button, ends the loop.
     */
    private Runnable mTickExecutor = new Runnable() {
        public void run() {
            tick();
            mHandler.postDelayed(mTickExecutor, 100);
        }
    };

    @BindView(R.id.play_audio)
    TextView play_audio;
    @BindView(R.id.use_audio)
    TextView use_audio;

    /**
     * File name of the audio loaded by setData; the list highlights the row whose name matches it,
     * ignoring case, and a row click clears it.
     */
    String seleCtedFile;

    /**
     * Tab titles; their count is the page count, with index 0 the file list and index 1 the
     * recorder.
     */
    ArrayList<String> pagestring = new ArrayList<>();
    /**
     * Popup host set by setPopUpView; the use control removes it when it has been set.
     */
    private PopUpView popUpView;

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	public AudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    /**
     * Precondition: context must implement EditorCallBacks, or the cast throws ClassCastException.
     * The other constructors skip initz, so only this one builds the panel.
     */
    public AudioView(Activity context, LorrobexWebView webView, PopupMainLayout popuplayout) {
        super(context);
        lorrobexActivity = context;
        editorCallBacks = (EditorCallBacks) lorrobexActivity;
        this.webView = webView;
        this.popuplayout = popuplayout;
        initz();
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        if (mRecorder != null){
            stopRecording();
        }
        if (mPlayer != null){
            stopPlaying();
        }
        if (!saveClicked) {
            if (dpath != null) {
                File f = new File(dpath);
                File file = new File(dpath);
                file.delete();
            }
        }
        webView.addWebViewAction("resetPopup()");
        popUpView.remove();
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
    }

    public void setPopUpView(PopUpView popUpView) {
        this.popUpView = popUpView;
    }

    /**
     * Reads props.audioFile.url from the element's JSON and turns its "../../" prefix into
     * TARGET_BASE_DIR_PATH to get an absolute path, so "../../a.mp3" becomes TARGET_BASE_DIR_PATH
     * + "a.mp3". The file is marked kept so dismissal never deletes it. A null argument does
     * nothing. A missing key is logged, and the fields after it stay as they were.
     */
    public void setData(JSONObject jsnobject) {
        JSONObject jsonObject;
        if (jsnobject != null) {
            try {
                jsonObject = jsnobject.getJSONObject("props");
                jsonObject = jsonObject.getJSONObject("audioFile");
                saveClicked = true;
                dpath = jsonObject.getString("url");
                dpath = dpath.replace("../../", AllConstantVariables.TARGET_BASE_DIR_PATH);
                File file = new File(dpath);
                seleCtedFile = file.getName();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates audio_layout into this view before ButterKnife.bind, so the bound ids exist. It
     * then sizes the panel to 260 by 275 through Utils.toPx and sets up the two tabs.
     */
    private void initz() {
        Utils.setLocaleProperty(getContext());
        View view = inflate(lorrobexActivity, R.layout.audio_layout, this);
        view.setOnClickListener(this);
        ButterKnife.bind(this);

        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(Utils.toPx(260,lorrobexActivity), Utils.toPx(275,lorrobexActivity));
        root_audiio.setLayoutParams(layoutParams);

        start_record.setOnClickListener(this);
        stop_record.setOnClickListener(this);
        play_audio.setOnClickListener(this);
        use_audio.setOnClickListener(this);
        stop_record.setVisibility(GONE);


        start_record.setVisibility(VISIBLE);
        record_title.setText("Start Recording");
        record_title.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        // Play and use stay hidden until a recording has been stopped.
        setvisibly(GONE);

        pagestring.clear();

        pagestring.add(getResources().getString(R.string.audiolist));
        pagestring.add(getResources().getString(R.string.mice));

        audioadapter = new AudioPagerAdapter(pagestring);
        audioadapter.notifyDataSetChanged();
        viewPager.setAdapter(audioadapter);
        // Tabs are created here from the adapter titles, so changeTabsFont must come after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        changeTabsFont(lorrobexActivity, tabLayout, R.color.blue, pagestring);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Returning to the list after a file was kept rebuilds the pages, so the list rereads
            // the media folder and shows the new file.
            @Override
            public void onPageSelected(int i) {
                if (i == 0 && saveClicked) {
                    audioadapter.updateAudioView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setvisibly(int visibility) {
        play_audio.setVisibility(visibility);
        use_audio.setVisibility(visibility);
    }

    /**
     * Puts a custom text view with the asset font noorv2.ttf and text size 20 into tab j for each
     * title j. Every index in list needs an existing tab, since getTabAt returns null past the
     * last one.
     */
    public static void changeTabsFont(Context context, TabLayout tabLayout, int ColorID, ArrayList<String> list) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < list.size(); j++) {
            LorrobexTextView tabViewChild = new LorrobexTextView(context);
            Typeface noor = Typeface.createFromAsset(context.getAssets(), "fonts/noorv2.ttf");
            tabViewChild.setTypeface(noor);
            tabViewChild.setTextSize(20);
            tabViewChild.setGravity(Gravity.CENTER_VERTICAL);
            tabViewChild.setGravity(Gravity.CENTER_HORIZONTAL);
            tabViewChild.setText(list.get(j));
            tabLayout.getTabAt(j).setCustomView(tabViewChild);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_audio:
                // Plays dpath when idle and a path exists; otherwise it stops. The empty callback
                // means no label changes here.
                if (!isPlaying && dpath != null) {
                    isPlaying = true;
                    startPlaying(new playCompletedStatus() {
                        @Override
                        public void CompletedStatus() {

                        }
                    });
                } else {
                    isPlaying = false;
                    stopPlaying();
                }
                break;
            case R.id.start_record://press to record
                // Recording starts only when the host callback returns true. A running recorder is
                // stopped and released first, so only one recorder is in use.
                if (editorCallBacks.selectAudioFile()) {
                    if (mRecorder != null) {
                        stopRecording();
                    }
                    startRecording();
                }
                break;
            case R.id.stop_record://press to stop record
                setvisibly(VISIBLE);
                stopRecording();
                break;
            case R.id.use_audio:
                // Does the reverse of setData: it strips TARGET_BASE_DIR_PATH and prefixes
                // "../../", so TARGET_BASE_DIR_PATH + "a.mp3" becomes "../../a.mp3".
                // JSONObject.quote turns it into a quoted, escaped JavaScript string.
                String localString = "../../" + dpath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                webView.addWebViewAction("updateAudioSrc(" + JSONObject.quote(localString) + ",\"MyGallery\")");
                if (popUpView != null)
                    popUpView.remove();
                break;

        }
    }

    /**
     * Releases and drops the player; it does nothing harmful when no player exists, and any
     * release error is only logged.
     */
    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPlayer = null;
    }

    /**
     * Releases the previous player first, then prepares synchronously and starts dpath. On an
     * IOException the player is released, isPlaying is reset, and status is called at once so
     * callers can restore their play label. Otherwise status runs when playback ends. A null
     * status is allowed.
     */
    private void startPlaying(playCompletedStatus status) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(dpath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlaying();
            isPlaying = false;
            if (status != null)
                status.CompletedStatus();
            return;
        }
        // Set after start; completion resets isPlaying so the next click plays again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (status != null)
                    status.CompletedStatus();
                isPlaying = false;
            }
        });
    }

    /**
     * Called when playback ends or cannot start; callers use it to reset their play labels.
     */
    public interface playCompletedStatus {
        void CompletedStatus();
    }

    /**
     * Resets the main layout's controls, cancels the timer loop, and stops and then releases the
     * recorder. MediaRecorder.stop throws a RuntimeException when stopped right after starting
     * with no data; it is caught so release still runs. With no recorder, only the controls and
     * timer are reset.
     */
    private void stopRecording() {
        record_title.setText("Start Recording");
        stop_record.setVisibility(View.GONE);
        start_record.setVisibility(View.VISIBLE);
        play_audio.setVisibility(View.VISIBLE);
        use_audio.setVisibility(View.VISIBLE);
        try {
            mStartTime = 0;
            mHandler.removeCallbacks(mTickExecutor);
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder = null;
    }

    /**
     * Builds a microphone recorder that writes to APPLICATION_MEDIA plus the current time in
     * milliseconds and ".mp3", so the list page, which filters on that extension, shows it too.
     * The timer starts 150 ms after recording begins, and any playback is stopped last.
     */
    private void startRecording() {
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            dpath = AllConstantVariables.APPLICATION_MEDIA + String.valueOf(System.currentTimeMillis() + ".mp3");
            /*
             * Falls back to other output formats on devices that do not support one.
             */
            try {
                // Tries MPEG-4 with AAC, then 3GPP with AMR narrowband, then the device defaults;
                // the toast appears only when all three throw. Each attempt sets the output format
                // before the file and the encoder, the order MediaRecorder requires.
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setOutputFile(dpath);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } catch (Exception e) {
                try {
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setOutputFile(dpath);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                } catch (Exception e1) {
                    try {
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                        mRecorder.setOutputFile(dpath);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    } catch (Exception ee) {
                        Toast.makeText(lorrobexActivity, "Device not having Supporing Files", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            try {
                if (mRecorder != null) {
                    mRecorder.prepare();
                    mRecorder.start();
                }
                // Timing starts only when prepare and start succeed; an IOException skips it and
                // leaves the timer off.
                mStartTime = SystemClock.elapsedRealtime();
                mHandler.postDelayed(mTickExecutor, 150);
            } catch (IOException e) {
                e.printStackTrace();
            }
            stopPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Updates the time indication
    private void tick() {
        // Formats the elapsed time as hh:mm:ss. For example, 3,725,400 ms gives 62 minutes, so
        // hours is 1, minutes is 2 and seconds is 3725 % 60 = 5, shown as "01:02:05". Hours above
        // 99 show all their digits.
        long time = (mStartTime < 0) ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int hours = minutes / 60;
        minutes = minutes % 60;
        int seconds = (int) (time / 1000) % 60;
        int milliseconds = (int) (time / 100) % 10;
        String timeString = ((hours < 10) ? "0" + hours : hours) + ":" + ((minutes < 10) ? "0" + minutes : minutes) + ":"
                + ((seconds < 10) ? "0" + seconds : seconds);
        recording_status.setText(timeString);
        // Stores one amplitude sample per tick in the ring; at 100 ms per tick, the 100 slots span
        // about the last 10 seconds.
        if (mRecorder != null) {
            amplitudes[amplitudeIndex] = mRecorder.getMaxAmplitude();
            if (amplitudeIndex >= amplitudes.length - 1) {
                amplitudeIndex = 0;
            } else {
                ++amplitudeIndex;
            }
        }
    }

    /**
     * Stops playback and recording, inserts path into the web page with the same "../../" rewrite
     * as the use control, and shows the status dialog. It is used both when a list row is chosen
     * and after a recording is saved.
     */
    private void updateAudio(String path) {
        stopPlaying();
        stopRecording();
        String localString = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
        webView.addWebViewAction("updateAudioSrc(" + JSONObject.quote(localString) + ",\"MyGallery\")");
        UserFunctions.setCustomDialog(getContext(), getResources().getString(R.string.audio_status), getResources().getString(R.string.audio_status_s),
                getResources().getString(R.string.ok), null, 0, null, true);
    }

    /**
     * Lists audio file names. Clicking a row selects the file and inserts it, and each row's play
     * control plays that file. preView holds the highlighted row so the next selection can clear
     * it.
     */
    public class AudiosAdapter extends RecyclerView.Adapter<AudiosAdapter.MyViewHolder> {

        String[] list2;
        OnImagesListener onImagesListener;
        RelativeLayout preView;

        /**
         * Replaces the shown names and redraws every row.
         */
        public void refreshView(String[] list) {
            this.list2 = list;
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            public TextView audio_name;
            public TextView serialNo;
            public TextView duration;
            public LorrobexTextView play;
            RelativeLayout parentview;

            public MyViewHolder(View view) {
                super(view);
                audio_name = (TextView) view.findViewById(R.id.audio_name);
                serialNo = (TextView) view.findViewById(R.id.serialNo);
                duration = (TextView) view.findViewById(R.id.duration);
                play = (LorrobexTextView) view.findViewById(R.id.play);
                parentview = (RelativeLayout) view.findViewById(R.id.parentview);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (!saveClicked) {
                    if (dpath != null) {
                        File f = new File(dpath);
                        File file = new File(dpath);
                        file.delete();
                    }
                }
                saveClicked = true;
                if (seleCtedFile != null) {
                    seleCtedFile = null;
                    if (preView != null) {
                        preView.setBackgroundColor(lorrobexActivity.getResources().getColor(R.color.transparent));
                    }
                }


                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    dpath = AllConstantVariables.APPLICATION_MEDIA + list2[this.getAdapterPosition()];
                    updateAudio(dpath);
                    v.setSelected(true);
                }

            }

            private void changeState(RelativeLayout v) {
                if (preView != null) {
                    preView.setSelected(false);
                    preView.setBackgroundColor(lorrobexActivity.getResources().getColor(R.color.transparent));
                }
                preView = v;
                v.setSelected(true);
                preView.setBackgroundColor(lorrobexActivity.getResources().getColor(R.color.background_tab_pressed));
            }

        }


        public AudiosAdapter(String[] list, OnImagesListener activity) {
            onImagesListener = activity;
            list2 = list;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.audios_list, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Play control of the row that started last, so its label can be reset when another row
         * plays or playback ends.
         */
        LorrobexTextView prePlay = null;

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                holder.audio_name.setText(list2[position]);
                // Highlights the preloaded file's row and keeps it in preView, so a later row
                // click can clear it.
                if (seleCtedFile != null && seleCtedFile.equalsIgnoreCase(holder.audio_name.getText().toString())) {
                    holder.parentview.setBackgroundColor(lorrobexActivity.getResources().getColor(R.color.background_tab_pressed));
                    preView = holder.parentview;
                }
                holder.serialNo.setText("" + (position + 1));
                Uri uri = Uri.parse(AllConstantVariables.APPLICATION_MEDIA + list2[position]);
                String path = uri.getPath();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Duration metadata is in milliseconds. For example, 125,000 ms gives 125 s, which
                // shows as minute "02" and second "05", so "02:05".
                // An unreadable file or a missing duration leaves the duration at 0.
                long milliseconds = 0;
                try {
                    retriever.setDataSource(path);
                    String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    milliseconds = Long.parseLong(timeString);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    retriever.release();
                }
                // Seconds are taken modulo 60 and padded to two digits; minutes are the full count
                // of minutes, padded to two digits when shorter.
                long seconds = milliseconds / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                String second = Long.toString(seconds % 60);
                second = (second.length() >= 2) ? second.substring(0, 2) : "0" + second;
                String minute = Long.toString(minutes);
                minute = (minute.length() >= 2) ? minute.substring(0, 2) : "0" + minute;
                String milisec = minute + ":" + second;
                holder.duration.setText(milisec);
                holder.play.setTextSize(20);
                holder.play.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Row play sets dpath to this row's file and marks it kept, so dismissing
                        // the popup never deletes a listed file.
                        dpath = AllConstantVariables.APPLICATION_MEDIA + list2[position];
                        saveClicked = true;
                        if (dpath != null) {
                            changeLastView(v);
                        }
                    }
                });
            } catch (Throwable throwable) {
                // sneakyThrow never returns; the throw keyword only tells the compiler that this
                // path ends.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * A file different from the last one stops the old playback, resets the old row's label to
         * play, and starts the new file showing pause. The same file toggles: pause while playing,
         * otherwise play again. For example, rows A, A, B: A starts, A stops, then B starts and
         * A's label returns to play.
         */
        private void changeLastView(View v) {
            final LorrobexTextView play = (LorrobexTextView) v;
            if (!predpath.equals(dpath)) {
                if (prePlay != null) {
                    stopPlaying();
                    prePlay.setText(lorrobexActivity.getResources().getString(R.string.play));

                }
                prePlay = play;
                predpath = dpath;
                play.setText(lorrobexActivity.getResources().getString(R.string.audio_pause));

                startPlaying(new playCompletedStatus() {

                    @Override
                    public void CompletedStatus() {
                        // Reads the field when playback completes, so it resets whichever row
                        // started last.
                        prePlay.setText(lorrobexActivity.getResources().getString(R.string.play));
                    }
                });

            } else {

                if (mPlayer != null && mPlayer.isPlaying()) {
                    play.setText(lorrobexActivity.getResources().getString(R.string.play));
                    stopPlaying();
                } else {
                    play.setText(lorrobexActivity.getResources().getString(R.string.audio_pause));

                    startPlaying(new playCompletedStatus() {

                        @Override
                        public void CompletedStatus() {
                            play.setText(lorrobexActivity.getResources().getString(R.string.play));

                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return list2.length;
        }

        // Rethrows any throwable unchanged, including checked ones, without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Builds the two tab pages on demand from audiviewitem: page 0 is the file list, and any other
     * page is the recorder with naming.
     */
    private class AudioPagerAdapter extends PagerAdapter {

        AudiosAdapter mAdapter;

        public AudioPagerAdapter(ArrayList<String> pagestring) {
        }

        @Override
        public int getCount() {
            // The page count follows the outer pagestring list, which holds two titles.
            return pagestring.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(lorrobexActivity);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.audiviewitem,
                    container, false);

            RelativeLayout listlayout = layout.findViewById(R.id.listlayout);

            final RelativeLayout recordlayout = layout.findViewById(R.id.recordlayout);

            final RelativeLayout savelayout = layout.findViewById(R.id.savelayout);
            savelayout.setVisibility(View.GONE);

            recordlayout.setVisibility(View.GONE);

            if (position == 0) {
                listlayout.setVisibility(View.VISIBLE);
                RecyclerView audiolist = layout.findViewById(R.id.audiolist);
                TextView noResults = layout.findViewById(R.id.noResults);
                noResults.setVisibility(View.GONE);
                // The folder is read each time the page is built; a null or empty result shows the
                // no-audio message instead of a list.
                String[] list = getAudioFilelist();
                if (list != null && list.length > 0) {
                    mAdapter = new AudiosAdapter(list, new OnImagesListener() {

                        @Override
                        public void imageslistener(String element, Bitmap b) {

                        }
                    });

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(lorrobexActivity);
                    audiolist.setLayoutManager(mLayoutManager);
                    audiolist.setItemAnimator(new DefaultItemAnimator());
                    audiolist.setAdapter(mAdapter);
                } else {
                    noResults.setVisibility(View.VISIBLE);
                    noResults.setText(lorrobexActivity.getResources().getString(R.string.noaudiomsg));
                }
            } else {
                listlayout.setVisibility(View.GONE);
                recordlayout.setVisibility(View.VISIBLE);
                // Rebinds the field that tick writes to, so the timer shows on the most recently
                // built recorder page.
                recording_status = (TextView) layout.findViewById(R.id.recording_status);
                recording_status.setText("00.00.00");
                final LorrobexTextView play = (LorrobexTextView) layout.findViewById(R.id.play);

                PopupMainLayout popuplayout = (PopupMainLayout) layout.findViewById(R.id.popuplayout);

                final LorrobexTextView start_record = (LorrobexTextView) layout.findViewById(R.id.start_record);

                final LorrobexTextView stop_record = (LorrobexTextView) layout.findViewById(R.id.stop_record);

                final LorrobexTextView save_audio = (LorrobexTextView) layout.findViewById(R.id.save_audio);

                start_record.setVisibility(View.VISIBLE);
                stop_record.setVisibility(View.GONE);
                save_audio.setVisibility(View.GONE);
                play.setVisibility(View.GONE);

                // Stopping shows play and save for the new recording; the recording stays unkept
                // until it is named.
                stop_record.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start_record.setVisibility(View.VISIBLE);
                        stop_record.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                        save_audio.setVisibility(View.VISIBLE);
                        try {
                            mHandler.removeCallbacks(mTickExecutor);
                        } catch (Exception e) {
                        }
                        stopRecording();
                    }
                });

                // Save stops any recording and opens the name entry.
                save_audio.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopRecording();
                        savelayout.setVisibility(View.VISIBLE);
                    }
                });
                start_record.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Gated by the host callback, like the main start control. A previous
                        // unkept recording is deleted before a new one replaces dpath. saveClicked
                        // goes false, so the new recording is deleted unless it gets a name.
                        if (editorCallBacks.selectAudioFile()) {
                            if (!saveClicked) {
                                if (dpath != null) {
                                    File file = new File(dpath);
                                    file.delete();
                                }
                            }
                            saveClicked = false;
                            play.setVisibility(View.GONE);
                            save_audio.setVisibility(View.GONE);
                            start_record.setVisibility(View.GONE);
                            stop_record.setVisibility(View.VISIBLE);
                            stopRecording();
                            startRecording();
                        }

                    }
                });
                // Same toggle as the main play control, but it also switches this page's label
                // between pause and play.
                play.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isPlaying && dpath != null) {
                            isPlaying = true;
                            play.setText(lorrobexActivity.getResources().getString(R.string.audio_pause));
                            startPlaying(new playCompletedStatus() {
                                @Override
                                public void CompletedStatus() {
                                    play.setText(lorrobexActivity.getResources().getString(R.string.audio_play));
                                }
                            });
                        } else {
                            isPlaying = false;
                            stopPlaying();
                            play.setText(lorrobexActivity.getResources().getString(R.string.audio_play));
                        }
                    }
                });

                final EditText audioText = (EditText) layout.findViewById(R.id.audioText);

                LorrobexTextView close = (LorrobexTextView) layout.findViewById(R.id.close);

                LorrobexTextView tick = (LorrobexTextView) layout.findViewById(R.id.tick);

                // Close discards the typed name and hides the entry without touching the
                // recording.
                close.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        audioText.setText("");
                        savelayout.setVisibility(View.GONE);
                    }
                });
                // Requires a non-empty name. A name already in use gets the override error.
                // Otherwise the recording is renamed in APPLICATION_MEDIA to the trimmed name plus
                // ".mp3" and inserted into the page.
                tick.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (audioText.getText().toString().length() > 0) {
                            audioText.setError(null);
                            // The name counts as taken when any listed file name equals the
                            // trimmed name followed by ".mp3".
                            boolean exist = checkOverride(audioText.getText().toString().trim());
                            if (exist) {
                                audioText.setError(lorrobexActivity.getResources().getString(R.string.ovride));
                            } else if (!audioText.getText().toString().equals(lorrobexActivity.getResources().getString(R.string.ovride))) {
                                if (dpath != null) {
                                    // Takes the part after the last slash as the file name:
                                    // "dir/123.mp3" gives "/123.mp3", which splits into "" and
                                    // "123.mp3", so arr[1] is the name.
                                    String arr[] = dpath.substring(dpath.lastIndexOf("/"), dpath.length()).split("/");
                                    File from = new File(AllConstantVariables.APPLICATION_MEDIA, arr[1]);
                                    File to = new File(AllConstantVariables.APPLICATION_MEDIA, audioText.getText().toString().trim() + ".mp3");
                                    // A failed rename keeps the old name and the unkept state, and
                                    // shows the name error.
                                    if (!from.renameTo(to)) {
                                        audioText.setError(lorrobexActivity.getResources().getString(R.string.enter_name));
                                        return;
                                    }
                                    // The file is kept, and dpath moves to the new name, only
                                    // after a successful rename.
                                    saveClicked = true;
                                    dpath = AllConstantVariables.APPLICATION_MEDIA + audioText.getText().toString().trim() + ".mp3";
                                    audioText.setText("");
                                    updateAudio(dpath);
                                    savelayout.setVisibility(View.GONE);
                                    save_audio.setVisibility(GONE);
                                    play.setVisibility(GONE);
                                    recording_status.setText("00.00.00");
                                } else {
                                    Toast.makeText(getContext(), lorrobexActivity.getResources().getString(R.string.saveAudio), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            audioText.setError(lorrobexActivity.getResources().getString(R.string.enter_name));
                        }
                    }
                });
            }
            container.addView(layout);
            return layout;
        }

        /**
         * Compares name plus ".mp3" exactly, case included, against the current listing.
         */
        private boolean checkOverride(String name) {
            String[] existed = getAudioFilelist();
            boolean ISover = false;
            for (int i = 0; i < existed.length; i++) {
                if (existed[i].equals(name + ".mp3")) {
                    ISover = true;
                    break;
                }
            }
            return ISover;
        }

        /**
         * Returns the names of files in APPLICATION_MEDIA that end in ".mp3", ignoring case, in
         * listing order. Returns null when the folder cannot be listed, and an empty array when
         * nothing matches.
         */
        private String[] getAudioFilelist() {
            File fpath = new File(AllConstantVariables.APPLICATION_MEDIA);
            List<String> picnames = new LinkedList<String>();
            File[] alldatafiles = fpath.listFiles();
            String[] matchingFiles = null;
            if (alldatafiles != null) {
                for (int i = 0; i < alldatafiles.length; i++) {
                    if (alldatafiles[i].getName().toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                        picnames.add(alldatafiles[i].getName());
                    }
                }
                matchingFiles = new String[picnames.size()];
                matchingFiles = picnames.toArray(matchingFiles);
            }
            return matchingFiles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pagestring.get(position);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Rebuilds the pages, then reapplies the custom tab views, because TabLayout repopulates
         * its tabs from the adapter on a data change and drops them.
         */
        public void updateAudioView() {
            notifyDataSetChanged();
            changeTabsFont(lorrobexActivity, tabLayout, R.color.blue, pagestring);
        }

    }

}
