/*
 * Text view that sets the typeface returned by UserFunctions.getRebotoLight in every constructor.
 * Instances made in code get that font, and so do those inflated from layout XML, with or without
 * a default style attribute.
 */
package app.calronia.manahij.store.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.calronia.manahij.store.utils.UserFunctions;

public class LorrobexRobotoLight extends AppCompatTextView {
    public LorrobexRobotoLight(Context context) {
        super(context);
        this.setTypeface(UserFunctions.getRebotoLight(context));
    }

    public LorrobexRobotoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(UserFunctions.getRebotoLight(context));
    }

    public LorrobexRobotoLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(UserFunctions.getRebotoLight(context));
    }
}
