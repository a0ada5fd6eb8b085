/*
 * A RelativeLayout that inflates progrees_layout into itself, keeps its ProgressBar and sets a
 * TextView caption. The one-argument constructor keeps the default caption; the attribute
 * constructors replace it with the first LorrobexProgressbar styleable attribute, which is null
 * when that attribute is absent. Every constructor ends in initz, which must run after displayText
 * is set because it copies the text into the TextView.
 */
package app.calronia.manahij.book.fragments.assessementutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.R;

public class LorrobexProgressbar extends RelativeLayout {

    /**
     * Default caption, used only by the one-argument constructor; the other constructors overwrite
     * it, with null if the attribute is not given.
     */
    String displayText="Calronia";
    ProgressBar progressBar;
    Context mContext;
    /**
     * Public so callers can change the caption after construction.
     */
    public TextView displayText_;
    public LorrobexProgressbar(Context context) {
        super(context);
         mContext=context;
         initz(context);
    }

    public LorrobexProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LorrobexProgressbar);
        // Index 0 is the first attribute of the LorrobexProgressbar styleable.
        displayText = styledAttributes.getString(0);
        // Returns the TypedArray to the framework's pool; it must come after the value is read,
        // and the array must not be used afterwards.
        styledAttributes.recycle();
        initz(context);
    }

    public LorrobexProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LorrobexProgressbar);
        displayText = styledAttributes.getString(0);
        styledAttributes.recycle();
        initz(context);

    }

    /**
     * This RelativeLayout constructor needs API level 21 or later.
     */
    public LorrobexProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LorrobexProgressbar);
        displayText = styledAttributes.getString(0);
        styledAttributes.recycle();
        initz(context);
    }
    private void initz(Context context) {
        mContext=context;

        LayoutInflater mInflater=LayoutInflater.from(context);
        // With this as the root, the layout's children are attached to this view and the returned
        // view is this, so view.findViewById and findViewById search the same tree.
        View view=mInflater.inflate(R.layout.progrees_layout,this);
        progressBar=(ProgressBar) view.findViewById(R.id.assesse_progress);
        displayText_=(TextView) findViewById(R.id.displayText);
        // A null caption from a missing attribute shows as empty text.
        displayText_.setText(displayText);

    }
}
