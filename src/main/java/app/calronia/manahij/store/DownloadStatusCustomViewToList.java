/*
 * Shows one list row's download progress, switching between an indeterminate spinner for the
 * requesting phase and a circular percent bar for download and extraction.
 * updateBookDownloadingState updates the views and copies the text and percent into the shared
 * application object. updateDownloadingState reads that copy back. A cancel flag in the same
 * object makes both methods fall back to the requesting text and zero progress.
 * setToDownloadStateInitial and updateWaitingState change only the views, never the shared copy.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

/**
 * List-row download status view. Each update also copies the row's text and progress into the
 * LorrobexApplication singleton, so a newly built row can restore them through
 * updateDownloadingState.
 */
public class DownloadStatusCustomViewToList extends RelativeLayout {

    CircleProgressBar circular_Progress_;
    RelativeLayout passwordProgress_;
    LorrobexTextView progress_text_;
    ProgressBar progressBar;
    LorrobexTextView cancelDownload;
    Context context;
    LorrobexApplication lorrobexApplication;

    public DownloadStatusCustomViewToList(Context context) {
        super(context);
        inits(context);
    }

    public DownloadStatusCustomViewToList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits(context);
    }

    public DownloadStatusCustomViewToList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits(context);
    }

    public DownloadStatusCustomViewToList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inits(context);
    }

    /**
     * All four constructors share this; the child lookups work only after the layout is inflated
     * into this view, so the find calls must follow inflate.
     */
    private void inits(Context context){
        this.context =context;
        lorrobexApplication = LorrobexApplication.getInstance();
        inflate(context, R.layout.download_status_layout_to_list, this
        );
        circular_Progress_ = findViewById(R.id.circular_Progress_);
        passwordProgress_ = findViewById(R.id.passwordProgress_);
        progress_text_ = findViewById(R.id.progress_text_);
        progressBar = findViewById(R.id.passwordProgress_Request);
        cancelDownload = findViewById(R.id.download_cancel_request);
    }

    /**
     * Resets the row to the requesting look, with the spinner shown and the circle hidden and
     * zeroed; the shared application copy is left unchanged.
     */
    public void setToDownloadStateInitial() {
        circular_Progress_.setVisibility(GONE);
        passwordProgress_.setVisibility(VISIBLE);
        circular_Progress_.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        progress_text_.setText(getResources().getString(R.string.requesting));
    }

    /**
     * status must not be null, since switching on a null enum throws. A status outside the three
     * cases leaves the views as they are but still stores progress and the current text below.
     */
    public void updateBookDownloadingState(PRDownloadBooksTaskNewUI.Extraction status, int progress) {

        switch (status){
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
                // The percent text doubles as the stored state: progress 45 stores "45%", which
                // updateDownloadingState later tests against the requesting string.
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

        // This runs after the switch, so a pending cancel overrides what the case just stored:
        // progress becomes 0 and the text becomes the requesting string, whatever status arrived.
        if (LorrobexApplication.getInstance().getCancelCalled()){

            lorrobexApplication.setUpdRecentProgress(0);
            lorrobexApplication.setUpdRecentstate(getResources().getString(R.string.requesting));

        } else {
            lorrobexApplication.setUpdRecentProgress(progress);
            lorrobexApplication.setUpdRecentstate(progress_text_.getText().toString());
        }
    }


    /**
     * Only hides the spinner and sets the waiting text; circle visibility and the shared copy stay
     * as they were.
     */
    public void updateWaitingState() {
        progressBar.setVisibility(GONE);
        progress_text_.setText(getContext().getResources().getString(R.string.waiting));
    }

    /**
     * Restores a rebuilt row from the shared copy. A pending cancel is consumed here, which keeps
     * the current on-screen text instead of the stored one.
     */
    public void updateDownloadingState() {

        if (lorrobexApplication.getCancelCalled()){

            lorrobexApplication.setCancelCalled(false);
        }else {
            progress_text_.setText(lorrobexApplication.getUpdRecentstate());
        }


        // The text decides the indicator: text containing the requesting string shows the spinner,
        // while a percent text such as "45%" or the extracting text shows the circle.
        if (progress_text_.getText().toString().contains(getResources().getString(R.string.requesting))){
            progressBar.setVisibility(VISIBLE);
            circular_Progress_.setVisibility(GONE);
        }else {
            progressBar.setVisibility(GONE);
            circular_Progress_.setVisibility(VISIBLE);
        }


        // Applied in both branches, so after a cancel the circle shows the 0 stored by
        // updateBookDownloadingState.
        circular_Progress_.setProgress(lorrobexApplication.getUpdRecentProgress());
    }


    /**
     * Makes the spinner container and the spinner fill the row, makes the circle fill it with a
     * 5-pixel margin on each side, and hides the text label; the margins are raw pixels, not dp.
     */
    public void setPropertiesToView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        passwordProgress_.setLayoutParams(layoutParams);

        progressBar.setLayoutParams(layoutParams);

        LayoutParams layoutParamsProgress = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progress_text_.setVisibility(View.GONE);
        layoutParamsProgress.setMargins(5, 5, 5, 5);

        circular_Progress_.setLayoutParams(layoutParamsProgress);



    }
}
