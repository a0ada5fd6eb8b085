/*
 * Text view that draws with a typeface loaded from the app's assets under the fonts folder. Every
 * constructor sets the font name before calling init, which reads it, and only the constructors
 * given attributes apply it.
 */
package com.artifex.mupdf.fitz.popupaction;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class LorrobexView extends TextView {

    String font_Name;

    public LorrobexView(Context context) {
        super(context);
        font_Name = "noorv2.ttf";
        init(null);
    }

    public LorrobexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        font_Name = "noorv2.ttf";
        init(attrs);
    }

    public LorrobexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        font_Name = "noorv2.ttf";
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LorrobexView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        font_Name = "noorv2.ttf";
        init(attrs);
    }

    // The custom font is only applied when the view is inflated from XML.
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            setFont(font_Name);
        }
    }

    public void setFont(String fontName) {
        // createFromAsset throws a RuntimeException when the asset is missing, and each call
        // builds a new Typeface; a view made in code can call this directly to get the font.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
        setTypeface(typeface);
    }

}
