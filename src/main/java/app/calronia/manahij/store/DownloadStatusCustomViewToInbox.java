/*
 * Inflates download_status_layout_to_inbox with the same view IDs as DownloadStatusCustomView and
 * mostly the same state logic. Unlike that view, setToDownloadStateInitial does not zero the
 * shared progress, and updateWaitingState only hides the spinner and sets the waiting text.
 * setPropertiesToView stretches the views over the layout and hides the label.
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
 * Uses the same LorrobexApplication fields as DownloadStatusCustomView, so both views read and
 * overwrite one shared progress value, state text and cancel flag.
 */
public class DownloadStatusCustomViewToInbox extends RelativeLayout {
    Context context;
    RelativeLayout passwordProgress_;
    CircleProgressBar circular_Progress_;
    LorrobexTextView progress_text_;
    ProgressBar progressBar;
    LorrobexTextView cancelDownload;
    LorrobexApplication lorrobexApplication;

    public DownloadStatusCustomViewToInbox(Context context) {
        super(context);
        inits(context);
    }

    public DownloadStatusCustomViewToInbox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inits(context);
    }

    public DownloadStatusCustomViewToInbox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context);
    }

    public DownloadStatusCustomViewToInbox(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inits(context);
    }

    private void inits(Context context) {
        this.context = context;
        lorrobexApplication = LorrobexApplication.getInstance();
        inflate(context, R.layout.download_status_layout_to_inbox, this);
        circular_Progress_ = findViewById(R.id.circular_Progress_);
        passwordProgress_ = findViewById(R.id.passwordProgress_);
        progress_text_ = findViewById(R.id.progress_text_);
        progressBar = findViewById(R.id.passwordProgress_Request);
        cancelDownload = findViewById(R.id.download_cancel_request);
    }

    /**
     * Only the view is reset; no shared progress is zeroed, so a later updateDownloadingState can
     * bring the previous percentage back.
     */
    public void setToDownloadStateInitial() {
        circular_Progress_.setVisibility(GONE);
        passwordProgress_.setVisibility(VISIBLE);
        circular_Progress_.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        progress_text_.setText(getResources().getString(R.string.requesting));
    }

    /**
     * For example, BOOK_DOWNLOAD with 75 sets the circle to 75 and the text to "75%", and saves
     * both unless a cancel is pending.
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

        // A pending cancel saves progress 0 and the requesting text in place of the real values,
        // so a later restore starts from requesting.
        if (LorrobexApplication.getInstance().getCancelCalled()) {
            lorrobexApplication.setUpdRecentProgress(0);
            lorrobexApplication.setUpdRecentstate(getResources().getString(R.string.requesting));
        } else {
            lorrobexApplication.setUpdRecentProgress(progress);
            lorrobexApplication.setUpdRecentstate(progress_text_.getText().toString());
        }

    }

    /**
     * The circle, the outer progress area and the cancel label keep their current visibility; only
     * the spinner is hidden.
     */
    public void updateWaitingState() {

        progressBar.setVisibility(GONE);
        progress_text_.setText(getContext().getResources().getString(R.string.waiting));
    }


    /**
     * A set cancel flag is only cleared; otherwise the stored text is shown. Text that contains
     * the requesting string then gets the spinner, and any other text gets the circle at the
     * stored progress.
     */
    public void updateDownloadingState() {
        if (lorrobexApplication.getCancelCalled()) {
            lorrobexApplication.setCancelCalled(false);
        } else {
            progress_text_.setText(lorrobexApplication.getUpdRecentstate());
        }

        if (progress_text_.getText().toString().contains(getResources().getString(R.string.requesting))) {
            progressBar.setVisibility(VISIBLE);
            circular_Progress_.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.GONE);
            circular_Progress_.setVisibility(View.VISIBLE);
        }
        circular_Progress_.setProgress(lorrobexApplication.getUpdRecentProgress());
    }

    /**
     * One MATCH_PARENT params object is set on both the progress area and the spinner, and the
     * circle gets its own MATCH_PARENT params with a 5-pixel margin on each side.
     */
    public void setPropertiesToView() {
        RelativeLayout.LayoutParams passwordProgressParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        passwordProgress_.setLayoutParams(passwordProgressParam);
        progressBar.setLayoutParams(passwordProgressParam);

        RelativeLayout.LayoutParams circularProgreesBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // With the label gone, the view shows only the spinner or the circle.
        progress_text_.setVisibility(GONE);
        circularProgreesBar.setMargins(5, 5, 5, 5);
        circular_Progress_.setLayoutParams(circularProgreesBar);

    }
}
