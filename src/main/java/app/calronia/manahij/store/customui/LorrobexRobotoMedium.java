/*
 * Text view that sets the typeface returned by UserFunctions.getRebotoMedium in every constructor.
 * Instances made in code get that font, and so do those inflated from layout XML, with or without
 * a default style attribute.
 */
package app.calronia.manahij.store.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.calronia.manahij.store.utils.UserFunctions;

public class LorrobexRobotoMedium extends AppCompatTextView {
    public LorrobexRobotoMedium(Context context) {
        super(context);
        this.setTypeface(UserFunctions.getRebotoMedium(context));
    }

    public LorrobexRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(UserFunctions.getRebotoMedium(context));
    }

    public LorrobexRobotoMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(UserFunctions.getRebotoMedium(context));
    }
}
