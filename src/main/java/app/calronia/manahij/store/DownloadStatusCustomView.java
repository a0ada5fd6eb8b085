/*
 * Inflates download_status_layout and switches it between a requesting spinner, a circular
 * percentage and a waiting label. Progress calls store the latest percentage and state text on the
 * application instance, and updateDownloadingState reads them back later. A pending cancel flag
 * changes both steps: progress calls then save the start state, and the restore clears the flag
 * instead of reloading the text.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

/**
 * Download status for one row. The latest progress and state text are mirrored into
 * LorrobexApplication, so a view bound later can restore them with updateDownloadingState.
 */
public class DownloadStatusCustomView extends RelativeLayout {
    Context context;
    RelativeLayout passwordProgress_;
    CircleProgressBar circular_Progress_;
    LorrobexTextView progress_text_;
    ProgressBar progressBar;
    LorrobexTextView cancelDownload;
    LorrobexApplication lorrobexApplication;

    public DownloadStatusCustomView(Context context) {
        super(context);
        inits(context);
    }

    public DownloadStatusCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inits(context);
    }

    public DownloadStatusCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context);
    }

    public DownloadStatusCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inits(context);
    }

    private void inits(Context context) {
        this.context = context;
        // The application instance holds one progress value, state text and cancel flag for every
        // instance of this view and of DownloadStatusCustomViewToInbox.
        lorrobexApplication = LorrobexApplication.getInstance();
        inflate(context, R.layout.download_status_layout, this);
        circular_Progress_ = findViewById(R.id.circular_Progress_);
        passwordProgress_ = findViewById(R.id.passwordProgress_);
        progress_text_ = findViewById(R.id.progress_text_);
        progressBar = findViewById(R.id.passwordProgress_Request);
        cancelDownload = findViewById(R.id.download_cancel_request);
    }

    /**
     * Resets the view and zeroes the shared progress but leaves the shared state text alone, so a
     * later updateDownloadingState still shows the last stored text.
     */
    public void setToDownloadStateInitial() {
        circular_Progress_.setVisibility(GONE);
        passwordProgress_.setVisibility(VISIBLE);
        circular_Progress_.setProgress(0);
        lorrobexApplication.setUpdRecentProgress(0);
        progressBar.setVisibility(VISIBLE);
        progress_text_.setText(getResources().getString(R.string.requesting));
    }

    /**
     * EXTRACTION shows the circle under the extracting label; BOOK_DOWNLOAD shows the circle with
     * the number as its label, for example 42 gives "42%". PASSWOED brings back the spinner and
     * requesting label and does not touch the circle.
     */
    public void updateBookDownloadingState(PRDownloadBooksTaskNewUI.Extraction extraction, int progress) {
        switch (extraction) {
            case EXTRACTION:
                passwordProgress_.setVisibility(GONE);
                circular_Progress_.setVisibility(VISIBLE);
                circular_Progress_.setProgress(progress);
                progress_text_.setText(getContext().getResources().getString(R.string.extracting));
                lorrobexApplication.setUpdRecentstate(progress_text_.getText().toString());
                break;
            case BOOK_DOWNLOAD:
                circular_Progress_.setProgress(progress);
                passwordProgress_.setVisibility(GONE);
                circular_Progress_.setVisibility(VISIBLE);
                progress_text_.setText(progress + "%");
                lorrobexApplication.setUpdRecentstate(progress_text_.getText().toString());
                break;
            case PASSWOED:
                progress_text_.setText(getResources().getString(R.string.requesting));
                passwordProgress_.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                lorrobexApplication.setUpdRecentstate(progress_text_.getText().toString());
                break;
        }

        // A pending cancel replaces what the switch stored with progress 0 and the requesting
        // text, so a later restore starts from requesting rather than the last percentage.
        if (lorrobexApplication.getCancelCalled()) {
            lorrobexApplication.setUpdRecentProgress(0);
            lorrobexApplication.setUpdRecentstate(getResources().getString(R.string.requesting));
        } else {
            lorrobexApplication.setUpdRecentProgress(progress);
            lorrobexApplication.setUpdRecentstate(progress_text_.getText().toString());
        }

    }

    /**
     * A text-only waiting look: the spinner and circle are hidden and the cancel label is shown;
     * nothing shared is written.
     */
    public void updateWaitingState() {
        progressBar.setVisibility(GONE);
        circular_Progress_.setVisibility(GONE);
        passwordProgress_.setVisibility(VISIBLE);
        cancelDownload.setVisibility(VISIBLE);
        progress_text_.setText(getContext().getResources().getString(R.string.waiting));
    }


    /**
     * A set cancel flag is only cleared, leaving the current text; otherwise the stored state text
     * is shown. In both cases the circle then takes the stored progress.
     */
    public void updateDownloadingState(){
        if (lorrobexApplication.getCancelCalled()){
            lorrobexApplication.setCancelCalled(false);
        }else {
            progress_text_.setText(lorrobexApplication.getUpdRecentstate());
        }

        // Contains, not equals, so any text that includes the requesting string gets the spinner;
        // any other text gets the circle.
        if (progress_text_.getText().toString().contains(getResources().getString(R.string.requesting))) {
            progressBar.setVisibility(VISIBLE);
            circular_Progress_.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.GONE);
            circular_Progress_.setVisibility(View.VISIBLE);
        }
        circular_Progress_.setProgress(lorrobexApplication.getUpdRecentProgress());
    }

}
