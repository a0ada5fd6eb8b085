/*
 * Spinner meant for screens hosted by CreateELEBook. Its dialog click handler casts the context to
 * that activity and then falls back to the default selection handling.
 */
package app.calronia.manahij.paint;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import app.calronia.manahij.CreateELEBook;

public class BlurStyleSpinner extends AppCompatSpinner {

    public BlurStyleSpinner(Context context) {
        super(context);
    }

    public BlurStyleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurStyleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Throws ClassCastException if the spinner is placed in any other activity, before the
        // selection is applied.
        CreateELEBook context = (CreateELEBook) this.getContext();
        super.onClick(dialog,which);
    }
}
