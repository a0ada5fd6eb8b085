/*
 * A RelativeLayout that inflates progressbar_layout into itself and keeps references to its
 * spinner and cancel label; all four constructors share the same setup.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

public class CustomProgressBar extends RelativeLayout {
    /**
     * Public, so code holding this view can reach the spinner directly.
     */
    public ProgressBar progressBar;
    Context context;
    LorrobexTextView cancelDownload;

    public CustomProgressBar(Context context) {
        super(context);
        this.context=context;
        initz();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initz();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initz();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        initz();
    }

    /**
     * Runs after context is assigned in each constructor, because inflate needs it; the child
     * views exist as soon as construction ends.
     */
    private void initz() {
        inflate(context, R.layout.progressbar_layout, this);
        progressBar= findViewById(R.id.passwordProgress_Request);
        cancelDownload=findViewById(R.id.download_cancel_request);
    }
}
