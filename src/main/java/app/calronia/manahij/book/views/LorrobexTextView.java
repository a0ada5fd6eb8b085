/*
 * Text view that loads its typeface from a font file under the app's "fonts/" asset folder. When
 * inflated from XML, it reads the font file name from the first attribute of its styleable and
 * falls back to the default name if that attribute is absent. When built in code, it uses the
 * default. setFont can switch the font later.
 */
package app.calronia.manahij.book.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.calronia.manahij.R;

public class LorrobexTextView extends AppCompatTextView {

    /**
     * Default font file name, relative to the "fonts/" asset folder.
     */
    String font_Name = "noorv2.ttf";

    public LorrobexTextView(Context context) {
        super(context);
        init(null);
    }

    public LorrobexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LorrobexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Only defStyleAttr is passed to super here; styleRes does not reach the superclass.
     */
    @TargetApi(21)
    public LorrobexTextView(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrSet){
        if (attrSet != null){
            TypedArray a = getContext().obtainStyledAttributes(attrSet, R.styleable.LorrobexTextView);

            // Index 0 is the first attribute declared in the LorrobexTextView styleable. It is
            // null when the layout does not set it.
            String fontAssetName = a.getString(0);
            // A failure to load the font, such as a missing asset, is printed and swallowed, so
            // the view keeps its previous typeface. The no-attributes branch below calls setFont
            // outside any try, so a failure there propagates out of the constructor.
            try {
                if (fontAssetName != null){
                    setFont(fontAssetName);
                }else {
                    setFont(font_Name);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try/catch, so the TypedArray is returned to the pool even when font
            // loading threw.
            a.recycle();
        }else {
            setFont(font_Name);
        }
    }

    /**
     * The name is appended to "fonts/", so "noorv2.ttf" resolves to the asset "fonts/noorv2.ttf".
     * Typeface.createFromAsset throws if that asset cannot be found.
     */
    public void setFont(String fontName){
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
    }
}
