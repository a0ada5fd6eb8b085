/*
 * Builds a horizontally scrolling colour picker from the asset color_codes.xml: each column
 * element becomes a vertical LinearLayout in parentLayout, and each color element becomes a
 * clickable ColorBox tagged with its colour. Clicks move the checkmark from currView to the
 * clicked swatch and report its tag. With the one-argument constructor the tag goes to the hosting
 * activity as selectedColorForPdf; with the two-argument one it goes into the sele_color preview.
 * The two-argument constructor also takes the last swatch as the first selection, which
 * updatelastColorBox can recolour. Scroll position and the SliderStripView thumb follow each other
 * through mFactor.
 */
package app.calronia.manahij.book.views.text.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ColorsRead extends LinearLayout implements ScrollViewListener {
    LinearLayout column;
    public LinearLayout parentLayout;
    public Context mContext;
    public Activity activity;
    ColorBox colorBox;
    public ObservableScrollView cscrollView;
    public SliderStripView ss = null;
    public int pageCount = 0, colCount = 0;
    LayoutInflater inflate;
    LinearLayout.LayoutParams pageParams;
    public float mFactor;
    int lastchild;
    /**
     * currView is the swatch showing the checkmark; prevSeleced is the one it replaced.
     */
    public ColorBox currView, prevSeleced, prevBgSeleced;
    TextView sele_color;
    public String finalHex;
    /**
     * Set only by the two-argument constructor; after that, every click records editTextColorCode
     * as currentColor instead of the clicked tag.
     */
    boolean colorValueFromEditText = false;
    String editTextColorCode;
    LinearLayout llLay;
    LeftMenuViewsListener selectedColor;
    String currentColor;
    selectedColorForPdf selectedColorForPdf;
    RadioButton checkBox;
    private boolean bookviewReadActivity = false;

    public ColorsRead(Context context) {
        super(context);
        mContext = context;
        // This cast is outside the try, so a context that is not an Activity throws from the
        // constructor. A host that does not implement selectedColorForPdf fails inside the try;
        // the error is printed and the picker is left without its layout.
        activity = (Activity) mContext;
        try {
            bookviewReadActivity = false;
            selectedColorForPdf = (selectedColorForPdf) activity;
            inflate = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            llLay = (LinearLayout) inflate.inflate(R.layout.customcolorpicker, null);
            parentLayout = (LinearLayout) llLay.findViewById(R.id.horLay);
            cscrollView = (ObservableScrollView) llLay.findViewById(R.id.cscrollView);
            ss = new SliderStripView(context, cscrollView, ColorsRead.this);
            cscrollView.setHorizontalScrollBarEnabled(false);
            InputStream is = context.getAssets().open("color_codes.xml");
            lastchild = readXml(is);
            is.close();
            addView(llLay);
            cscrollView.setScrollViewListener(this);
            // Integer division happens before the float assignment: 10 columns give 2.0, and 7
            // give 1.0.
            mFactor = colCount / 4;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public float toPx(float dp, Context context) {
        // Truncates to whole pixels, so 25 dp at density 1.5 gives 37 rather than 37.5.
        float px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return px;
    }

    public int toPx(float dp) {
        return (int) toPx(dp, mContext);
    }

    /**
     * Parses the stream and returns how many color elements it saw. Swatch ids are assigned 0, 1,
     * 2 and so on in document order. So with 3 columns of 5 colours the ids run 0 to 14, 15 is
     * returned, and id 14 is the last swatch. A parse error is printed and the count reached so
     * far is returned.
     */
    public int readXml(InputStream stream) {
        int childCount = 0;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(stream, null);
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("Table")) {
                            // Table elements only count pages; they add no view.
                            pageCount++;
                        } else if (name.equalsIgnoreCase("column")) {
                            // Each column is 40 by 155 dp and is attached to parentLayout only at
                            // its end tag.
                            column = new LinearLayout(mContext);
                            pageParams = new LinearLayout.LayoutParams(toPx(40), toPx(155));
                            column.setOrientation(LinearLayout.VERTICAL);
                            column.setClipChildren(false);
                            column.setLayoutParams(pageParams);
                            colCount++;
                        } else if (name.equalsIgnoreCase("color")) {
                            // The value attribute becomes both the swatch colour and its tag; the
                            // tag keeps this value even if bgColor changes later.
                            String bgcolor = xpp.getAttributeValue(null, "value");
                            colorBox = new ColorBox(mContext, bgcolor);
                            colorBox.setId(childCount++);
                            pageParams = new LinearLayout.LayoutParams(toPx(43), toPx(40));
                            colorBox.setLayoutParams(pageParams);
                            colorBox.setTag(bgcolor);
                            onClorBoxClickListener(colorBox);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("column")) {
                            parentLayout.addView(column);
                        } else if (name.equalsIgnoreCase("color")) {
                            // prevSeleced is null while either constructor parses, so this only
                            // acts when readXml is called again after a selection.
                            if (prevSeleced != null) {
                                if (((String) prevSeleced.getTag()).equalsIgnoreCase((String) colorBox.getTag())) {
                                    currView.checkBox.setVisibility(View.VISIBLE);
                                }
                            }
                            // Each swatch is added to the most recently started column, so color
                            // elements must sit inside a column.
                            column.addView(colorBox);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;

                }
                eventType = xpp.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return childCount;
    }

    private void onClorBoxClickListener(final FrameLayout colorBox2) {
        colorBox2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any click on a swatch drops a custom hex set by updatelastColorBox.
                finalHex = null;
                if (colorValueFromEditText) {
                    currentColor = editTextColorCode;
                } else {
                    currentColor = String.valueOf(colorBox2.getTag());
                }
                if (!bookviewReadActivity) {
                    try {
                        // Pauses 500 ms on the calling thread before handling the click, only in
                        // the one-argument mode.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This first-click branch is taken in the one-argument mode, because the
                // two-argument constructor sets currView beforehand.
                if (currView == null) {
                    currView = (ColorBox) arg0;
                    if (!bookviewReadActivity) {
                        selectedColorForPdf.selectedColor(currView.getTag().toString());
                    }
                    prevSeleced = currView;
                    currView.checkBox.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty cColor means the swatch was recoloured by updatelastColorBox;
                    // its saved colour is put back before the selection moves.
                    if (currView.cColor != null && currView.cColor.trim().length() > 0) {
                        currView.bgColor = currView.cColor;
                        currView.cColor = "";
                        currView.invalidateColor();
                    }
                    prevSeleced = currView;
                    prevSeleced.checkBox.setVisibility(View.GONE);
                    currView = (ColorBox) arg0;
                    if (!bookviewReadActivity) {
                        // Reports the tag, which keeps the XML colour even when bgColor was
                        // replaced.
                        selectedColorForPdf.selectedColor(currView.getTag().toString());
                    } else {
                        // sele_color is found only by the two-argument constructor, which is the
                        // only mode that takes this branch.
                        sele_color.setBackgroundColor(Color.parseColor(currView.getTag().toString()));
                    }
                    currView.checkBox.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    String lastIndexColor;
    int numberOfColorCellsCount;

    /**
     * Uses numberOfColorCellsCount, which only the two-argument constructor sets, to find the last
     * swatch. With applyColor false it only returns that swatch.
     */
    public ColorBox updatelastColorBox(String aHex, boolean applyColor) {
        // Ids follow readXml's numbering, so the count minus one is the last swatch in the file.
        ColorBox lastView = (ColorBox) parentLayout.findViewById(numberOfColorCellsCount - 1);
        if (applyColor) {
            finalHex = aHex;
            // Clears the old checkmark unless the old selection is already the last swatch.
            if (currView != null && currView != lastView) {
                currView.checkBox.setVisibility(View.GONE);
            }
            currView = lastView;
            // Keeps the original colour, once, so the next click can put it back. A null or empty
            // aHex keeps the colour but still shows the checkmark.
            if (lastView.cColor == null || lastView.cColor.trim().length() == 0) {
                lastView.cColor = lastView.bgColor;
            }
            if (aHex != null && !aHex.equals("")) {
                lastView.setBgColor(aHex);
            }
            lastView.invalidateColor();
            lastView.checkBox.setVisibility(View.VISIBLE);
        }
        return lastView;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ss.rl
                .getLayoutParams();
        // Maps scroll to thumb position: scrollX 101 with mFactor 2 gives ceil(50.5) = 51 px of
        // left margin. This is the inverse of the slider's margin times mFactor.
        p.leftMargin = (int) Math.ceil(cscrollView.getScrollX() / mFactor);
        ss.rl.setLayoutParams(p);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public ColorsRead(Context context, String aCurrentColor) {
        super(context);
        mContext = context;
        activity = (Activity) mContext;
        selectedColor = (LeftMenuViewsListener) mContext;
        bookviewReadActivity = true;
        try {
            inflate = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            llLay = (LinearLayout) inflate.inflate(R.layout.customcolorpicker, null);
            parentLayout = (LinearLayout) llLay.findViewById(R.id.horLay);
            sele_color = (TextView) llLay.findViewById(R.id.sele_color);
            cscrollView = (ObservableScrollView) llLay.findViewById(R.id.cscrollView);
            ss = new SliderStripView(context, cscrollView, ColorsRead.this);
            cscrollView.setHorizontalScrollBarEnabled(false);
            AssetManager assetManager = context.getAssets();

            colorValueFromEditText = true;
            editTextColorCode = aCurrentColor;
            InputStream colorStream = assetManager.open("color_codes.xml");
            numberOfColorCellsCount = readXml(colorStream);
            colorStream.close();
            // The last swatch in the file starts as the selection, and its colour is kept in
            // lastIndexColor.
            currView = (ColorBox) parentLayout.findViewById(numberOfColorCellsCount - 1);
            lastIndexColor = currView.getBgColor();

            // colorBox still refers to the last swatch created by readXml.
            colorBox.invalidate();
            addView(llLay);
            cscrollView.setScrollViewListener(this);
            mFactor = colCount / 4;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not implemented or called in this class; clicks report through selectedColorForPdf instead.
     */
    public interface selectedColor {
        public void selectedColor(String currentColor);
    }

    /**
     * The one-argument constructor casts the hosting activity to this type and passes it the tag
     * of each clicked swatch.
     */
    public interface selectedColorForPdf {
        public void selectedColor(String currentColor);
    }

    public void hideColorPicker() {
        ColorsRead.this.setVisibility(GONE);
    }

    public void showColorPicker() {
        ColorsRead.this.setVisibility(VISIBLE);

    }

    /**
     * Shows only the inflated layout and returns it; the visibility of the ColorsRead itself is
     * unchanged.
     */
    public LinearLayout showColorPicker1() {
        llLay.setVisibility(VISIBLE);
        return llLay;
    }


}
