/*
 * Pen-settings panel that lets the user pick a pen color from a paged palette, a stroke thickness
 * on a seek bar, and one of four opacity swatches, then sends the result to one of two consumers.
 * When isfromPdf is set, each change goes to an OnPaintViewItemClickListener; otherwise
 * setEditorDrawing pushes a setDrawingProps script into the LorrobexWebView. The current color,
 * thickness progress and opacity index are kept on the LorrobexApplication, so a new panel
 * restores the last choices in init. Every change also stores a JSON snapshot of thickness, color
 * and opacity through storeColorInfo.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the palette pager's page listener (to move the indicator dots) and as a popup
 * dismiss listener (to reapply the pen settings and clear the gradient point).
 */
public class DrawingView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, IpopupDismissListener {
    private ImageView[] dots;
    private ViewPager intro_images;
    private LinearLayout pager_indicator;
    private int dotsCount;
    /**
     * Opacity values sent to listeners and to the web view; each one pairs with a swatch, a stored
     * index 1..4 and a setSelected string.
     */
    public float OPACITY_25 = (float) 0.25;
    public float OPACITY_50 = (float) 0.50;
    public float OPACITY_75 = (float) 0.75;

    public float OPACITY_01 = (float) 1.00;
    public float OPACITY = (float) 1.00;
    public float EDITOROPACITY = 4;
    public float THICKNESS = 5;
    /**
     * Highlighted opacity swatch as "25", "50", "75" or "100"; setBackgroundOpacitycolors reads it
     * to choose the black border and the thickness dot's alpha.
     */
    String setSelected = "100";
    /**
     * Border color for unselected swatches; its alpha byte is 00, so the border is drawn fully
     * transparent while keeping its width.
     */
    String stroke = "#00ff4444";
    private float[] defaultColormHSV = null;
    /**
     * Current pen color as a #RRGGBB string; init replaces it with the application's recent color
     * when one is stored.
     */
    String defaultColor = "#ff4444";
    String setRecentColr = null;
    private ViewPagerAdapter mAdapter;
    /**
     * init copies all ten codes into COLORSPRIMARY; a HashSet drops duplicates, and these ten are
     * distinct.
     */
    private String[] MATERIAL_COLORS_PRIMARY = {"#000000", "#ff4444", "#ffd416", "#c600d6", "#0084ff", "#AC517C", "#DE952F", "#FFEDE7", "#b113d8", "#99cc00"};
    HashSet<String> COLORSPRIMARY = new HashSet<>();
    android.graphics.drawable.GradientDrawable paint_thikness_color_bg;
    ColorDrawable paint_opacity_25_colord;
    GradientDrawable paint_opacity_25_color;
    GradientDrawable paint_opacity_50_color;
    GradientDrawable paint_opacity_75_color;
    GradientDrawable paint_opacity_100_color;
    GradientView gradient;
    Context mContext;
    View paint_thikness_color;
    TextView paint_thickness_Progress_text;
    protected View view;
    int thicknessProgress = 0;
    SeekBar paint_seekbar;
    View paint_opacity_100;
    View paint_opacity_75;
    View paint_opacity_50;
    View paint_opacity_25;
    LinearLayout parentLayout;
    LorrobexApplication lorrobexApplication;
    LorrobexWebView webView;
    boolean isfromPdf;
    OnPaintViewItemClickListener mItemClickListener;
    PopupMainLayout popuplayout;


    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Constructor for code-created panels; webView, isfromPdf and popuplayout are assigned before
     * init so the palette adapter and the first callbacks see them. The context must implement
     * OnPaintViewItemClickListener, or the cast throws ClassCastException.
     */
    public DrawingView(Context context, LorrobexWebView webView, boolean isfromPdf, PopupMainLayout popuplayout) {
        super(context);
        this.webView = webView;
        this.isfromPdf = isfromPdf;
        mItemClickListener = (OnPaintViewItemClickListener) context;
        this.popuplayout = popuplayout;
        init(context);
    }

    enum COLORS {RED};

    /**
     * Callbacks used on the PDF path; thickness arrives as points (1..10), the color as the
     * palette view's tag string, and opacity as one of the OPACITY_* values.
     */
    public interface OnPaintViewItemClickListener {
        void onPaintViewThicknessClick(int paint_thickness_Progress_text, boolean isfromPdf);

        void onPaintViewColorClick(String colorCode, boolean isfromPdf);

        void onPaintViewOpacityClick(float OPACITY, boolean isfromPdf);
    }

    public float[] getDefaultColormHSV() {
        return defaultColormHSV;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setDefaultColormHSV(float[] defaultColormHSV) {
        this.defaultColormHSV = defaultColormHSV;
    }

    /**
     * Removes the popup view, resends the current color, opacity and thickness to the web view,
     * clears the popup layout's background and content tag, resets both stored gradient
     * coordinates to -1 and undoes the screen dimming.
     */
    @Override
    public void onDismiss(PopUpView view) {
        view.remove();
        setEditorDrawing(getDefaultColor(), OPACITY, THICKNESS);
        if(popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        lorrobexApplication.setDradientX(-1);
        lorrobexApplication.setDradientY(-1);
        Utils.removeDimStatus(getContext());
    }

    /**
     * Order matters here: the views must be found before getBackgroundcolors caches their
     * drawables, and those drawables must be cached before any stroke or color call below, or they
     * would still be null.
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with this as the root returns this view; setting even a null click listener
        // marks it clickable, so taps on the panel do not fall through to views behind it.
        View convertView = inflate(mContext, R.layout.paint_view, this);
        convertView.setOnClickListener(null);
        convertView.setSelected(false);
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        lorrobexApplication.setDradientX(-1);

        intro_images = (ViewPager) findViewById(R.id.pager_introduction);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        // The item tag of each palette entry is read as a color string; the second onItemClick
        // overload is left empty.
        mAdapter = new ViewPagerAdapter(mContext, 5,true, webView,new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Updates the swatches and the recent color first, so the web-view path below
                // reads the new color through getDefaultColor.
                setBackgroundOpacitycolors(view.getTag().toString());
                if (isfromPdf)
                    mItemClickListener.onPaintViewColorClick(view.getTag().toString(), isfromPdf);
                else
                    setEditorDrawing(getDefaultColor(), OPACITY, THICKNESS);
            }

            @Override
            public void onItemClick(View view, PopupDetails popupDetails) {

            }
        });
        // The page listener is attached before the dots are built, and onPageSelected relies on
        // dots holding one entry per adapter page.
        intro_images.setAdapter(mAdapter);
        intro_images.setCurrentItem(0);
        intro_images.setOnPageChangeListener(this);
        setUiPageViewController();


        RelativeLayout thickness = (RelativeLayout) findViewById(R.id.thickness);
        // Registering an empty listener makes the thickness row clickable, so its taps stop at the
        // row.
        thickness.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        paint_thickness_Progress_text = (TextView) findViewById(R.id.paint_thickness_Progress_text);
        paint_seekbar = (SeekBar) findViewById(R.id.paint_seekbar);

        // Tints the seek bar track and thumb with the same color resource using SRC_IN, which
        // keeps each drawable's shape and replaces its color.
        paint_seekbar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_style_line_bg), PorterDuff.Mode.SRC_IN);
        paint_seekbar.getThumb().setColorFilter(getResources().getColor(R.color.color_style_line_bg), PorterDuff.Mode.SRC_IN);

        paint_thikness_color = findViewById(R.id.paint_thikness_color);
        paint_opacity_25 = findViewById(R.id.paint_opacity_25);
        paint_opacity_50 = findViewById(R.id.paint_opacity_50);
        paint_opacity_75 = findViewById(R.id.paint_opacity_75);
        paint_opacity_100 = findViewById(R.id.paint_opacity_100);


        paint_opacity_25.setOnClickListener(this);
        paint_opacity_50.setOnClickListener(this);
        paint_opacity_75.setOnClickListener(this);
        paint_opacity_100.setOnClickListener(this);

        // init passes true, so the GradientDrawable branch runs; each background must be a
        // GradientDrawable or the cast throws ClassCastException.
        getBackgroundcolors(true);

        // Only overrides the default; setBackgroundOpacitycolors at the end of init then applies
        // this color to the swatches.
        if (lorrobexApplication.getRecentColor() != null) {
            setDefaultColor(lorrobexApplication.getRecentColor());
        }
        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[0]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[1]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[2]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[3]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[4]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[5]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[6]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[7]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[8]);

        COLORSPRIMARY.add(MATERIAL_COLORS_PRIMARY[9]);

        // Default 10 dp dot, which matches a thickness of 5 at 2 dp per point; the stored-progress
        // branches below resize it.
        LayoutParams params = new LayoutParams(Utils.toPx(10, mContext), Utils.toPx(10, mContext));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        paint_thikness_color.setLayoutParams(params);

        // The range is 0..9 on tablets and 0..10 on phones. The saved value is progress + 1, capped
        // at 10, so it runs 1..10.
        if (Utils.isTablet(getContext()))
            paint_seekbar.setMax(9);
        else
            paint_seekbar.setMax(10);

        if (lorrobexApplication.isEditor()) {
            if (lorrobexApplication.getEditorcolorProgress() != null) {
                // A stored 111 or 0 is replaced by 5 before use. For example, stored 5 gives seek
                // progress 4, the text "5  pt", a 10 dp dot and THICKNESS 5.
                if (lorrobexApplication.getEditorcolorProgress() == 111 || lorrobexApplication.getEditorcolorProgress() == 0)
                    lorrobexApplication.setEditorcolorProgress(5);
                // These setProgress calls run before the change listener is attached further down,
                // so restoring the value does not save it again or resend it.
                paint_seekbar.setProgress(lorrobexApplication.getEditorcolorProgress() - 1);
                paint_thickness_Progress_text.setText(lorrobexApplication.getEditorcolorProgress() + "  pt");

                // The dot's side is the stored points doubled, in dp: 3 pt gives 6 dp, 10 pt gives
                // 20 dp.
                LayoutParams params1 = new LayoutParams(Utils.toPx(lorrobexApplication.getEditorcolorProgress() * 2, mContext), Utils.toPx(lorrobexApplication.getEditorcolorProgress() * 2, mContext));
                params1.addRule(RelativeLayout.CENTER_VERTICAL);
                paint_thikness_color.setLayoutParams(params1);
                THICKNESS = lorrobexApplication.getEditorcolorProgress();
                if (mItemClickListener != null) {
                    mItemClickListener.onPaintViewThicknessClick(lorrobexApplication.getEditorcolorProgress(), isfromPdf);
                }
            } else {
                // With nothing stored, THICKNESS keeps its initial 5 and the dot keeps the 10 dp
                // set above, which matches progress 4 shown as "5  pt".
                paint_seekbar.setProgress(4);
                paint_thickness_Progress_text.setText("5  pt");
            }
        } else {
            // Same restore steps as the editor branch, but using the non-editor progress value.
            if (lorrobexApplication.getColorProgress() != null) {
                if (lorrobexApplication.getColorProgress() == 111 || lorrobexApplication.getColorProgress() == 0)
                    lorrobexApplication.setColorProgress(5);
                paint_seekbar.setProgress(lorrobexApplication.getColorProgress() - 1);
                paint_thickness_Progress_text.setText(lorrobexApplication.getColorProgress() + "  pt");

                LayoutParams params1 = new LayoutParams(Utils.toPx(lorrobexApplication.getColorProgress() * 2, mContext), Utils.toPx(lorrobexApplication.getColorProgress() * 2, mContext));
                params1.addRule(RelativeLayout.CENTER_VERTICAL);
                paint_thikness_color.setLayoutParams(params1);
                THICKNESS = lorrobexApplication.getColorProgress();
                if (mItemClickListener != null) {
                    mItemClickListener.onPaintViewThicknessClick(lorrobexApplication.getColorProgress(), isfromPdf);
                }
            } else {
                paint_seekbar.setProgress(4);
                paint_thickness_Progress_text.setText("5  pt");
            }
        }


        paint_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Stores progress + 1, capped at 10 like the phone clamp below, so a phone at its
                // maximum of 10 saves 10, matching "10  pt" and THICKNESS.
                if (lorrobexApplication.isEditor()) {
                    lorrobexApplication.setEditorcolorProgress(Math.min(progress, 9) + 1);
                } else {
                    lorrobexApplication.setColorProgress(Math.min(progress, 9) + 1);
                }
                // Tablets top out at progress 9, so progress + 1 is already 1..10 there.
                if (Utils.isTablet(getContext()))
                    paint_thickness_Progress_text.setText((progress + 1) + "  pt");
                else {
                    // Phones can reach 10; clamping to 9 keeps the label, THICKNESS and the PDF
                    // callback at 10 points.
                    if (progress == 10) {
                        progress = 9;
                    }
                    paint_thickness_Progress_text.setText(progress + 1 + "  pt");
                }
                // After the clamp, THICKNESS is 1..10 on both device types.
                THICKNESS = progress + 1;
                thicknessProgress = progress + 1;
                // Only the dot size is floored at 2 points (4 dp); progress 0 still sends
                // THICKNESS 1 but draws a 4 dp dot.
                if (thicknessProgress == 0 || thicknessProgress == 1)
                    thicknessProgress = 2;
                LayoutParams params = new LayoutParams(Utils.toPx(thicknessProgress * 2, mContext), Utils.toPx(thicknessProgress * 2, mContext));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                paint_thikness_color.setLayoutParams(params);

                // The PDF listener receives the clamped points; the editor path resends color,
                // opacity and thickness together, because setDrawingProps takes all three.
                if (isfromPdf) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onPaintViewThicknessClick(progress + 1, isfromPdf);
                    }
                } else
                    setEditorDrawing(getDefaultColor(), OPACITY, THICKNESS);
                // Runs after THICKNESS is updated, so the snapshot holds the new value.
                storeColorInfo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
        });
        // The stored index comes from onClick: 1, 2, 3 and 4 for the 25, 50, 75 and 100 swatches;
        // any other value falls back to full opacity.
        if (lorrobexApplication.getRecentOpacity() != null) {
            // Gives every swatch a transparent width-5 border first; the selected one is then
            // redrawn with a width-4 black border.
            paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
            paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));
            paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));
            paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));

            switch (lorrobexApplication.getRecentOpacity()) {
                case 1:
                    OPACITY = OPACITY_25;
                    setSelected = "25";
                    paint_opacity_25_color.setStroke(4, Color.parseColor("#000000"));
                    break;
                case 2:
                    OPACITY = OPACITY_50;
                    setSelected = "50";
                    paint_opacity_50_color.setStroke(4, Color.parseColor("#000000"));
                    break;
                case 3:
                    OPACITY = OPACITY_75;
                    setSelected = "75";
                    paint_opacity_75_color.setStroke(4, Color.parseColor("#000000"));
                    break;
                case 4:
                    OPACITY = OPACITY_01;

                    setSelected = "100";
                    paint_opacity_100_color.setStroke(4, Color.parseColor("#000000"));
                    break;

                default:
                    OPACITY = OPACITY_01;

                    setSelected = "100";
                    paint_opacity_100_color.setStroke(4, Color.parseColor("#000000"));
                    break;
            }

        } else {

            // With no stored index, the 100% swatch is highlighted to match the initial OPACITY of
            // 1.0 and setSelected of "100".
            paint_opacity_100_color.setStroke(4, Color.parseColor("#000000"));
            paint_opacity_25_color.setStroke(4, Color.parseColor(stroke));
            paint_opacity_75_color.setStroke(4, Color.parseColor(stroke));
            paint_opacity_50_color.setStroke(4, Color.parseColor(stroke));
        }

        // Also writes the color back as the recent color and stores the first snapshot.
        setBackgroundOpacitycolors(defaultColor);

    }


    /**
     * Caches the swatch backgrounds so later calls change their color and stroke in place.
     */
    private void getBackgroundcolors(boolean gradiens) {
        if (gradiens) {
            paint_thikness_color_bg = (GradientDrawable) paint_thikness_color.getBackground();
            paint_opacity_25_color = (GradientDrawable) paint_opacity_25.getBackground();
            paint_opacity_50_color = (GradientDrawable) paint_opacity_50.getBackground();
            paint_opacity_75_color = (GradientDrawable) paint_opacity_75.getBackground();
            paint_opacity_100_color = (GradientDrawable) paint_opacity_100.getBackground();
        } else {
            // This branch caches only the 25% swatch, as a ColorDrawable; that view's background
            // must be one for the cast to succeed.
            paint_opacity_25_colord = (ColorDrawable) paint_opacity_25.getBackground();
        }
    }

    /**
     * Mode 0 takes a hex string; any other mode takes an HSV triple, sets the 25/50/75 swatches to
     * alpha 25, 100 and 150 out of 255, leaves the 100% swatch's alpha unchanged and gives all
     * four transparent borders. The HSV path neither records a recent color nor stores a snapshot.
     */
    private void setcolortobackgrounds(String colorcode, int mode, float[] mHSV) {
        if (mode == 0) {
            setDefaultColor(colorcode);
            defaultColor = colorcode;
            setBackgroundOpacitycolors(colorcode);
        } else {
            setDefaultColormHSV(mHSV);

            // Color.HSVToColor returns an opaque color, so the thickness dot is drawn at full
            // alpha on this path.
            paint_thikness_color_bg.setColor(Color.HSVToColor(mHSV));

            paint_opacity_25_color.setColor(Color.HSVToColor(mHSV));
            paint_opacity_25_color.setAlpha(25);
            paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));

            paint_opacity_50_color.setColor(Color.HSVToColor(mHSV));
            paint_opacity_50_color.setAlpha(100);
            paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));

            paint_opacity_75_color.setColor(Color.HSVToColor(mHSV));
            paint_opacity_75_color.setAlpha(150);
            paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));

            paint_opacity_100_color.setColor(Color.HSVToColor(mHSV));
            paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));

        }
    }

    /**
     * Applies colorcode to every swatch with a fixed alpha, records it as both the recent and
     * default color, then redraws the selected swatch and the thickness dot for the current
     * opacity.
     */
    private void setBackgroundOpacitycolors(String colorcode) {
        lorrobexApplication.setRecentColor(colorcode);
        setDefaultColor(colorcode);
        // Starts the dot with an alpha based on seek progress: progress 4 gives convert(16),
        // 16*255/200 = 20, or hex 14.
        paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), paint_seekbar.getProgress() * 4)));
        // convert scales 0..200 to 0..255 with integer division: 50 gives 3f, 100 gives 7f, 150
        // gives bf and 200 gives ff, so the swatches show about 25%, 50%, 75% and 100% alpha.
        paint_opacity_25_color.setColor(Color.parseColor(convertIntoColor(colorcode, 50)));

        paint_opacity_50_color.setColor(Color.parseColor(convertIntoColor(colorcode, 100)));

        paint_opacity_75_color.setColor(Color.parseColor(convertIntoColor(colorcode, 150)));

        paint_opacity_100_color.setColor(Color.parseColor(convertIntoColor(colorcode, 200)));

        // Only the selected swatch gets a black width-5 border here; the other swatches keep
        // whatever border they had. The dot is recolored to the selected swatch's alpha, so for
        // "50" and #ff4444 it becomes #7FFF4444.
        switch (setSelected) {
            case "25":
                paint_opacity_25_color.setStroke(5, Color.parseColor("#000000"));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 50)));
                break;
            case "50":
                paint_opacity_50_color.setStroke(5, Color.parseColor("#000000"));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 100)));
                break;
            case "75":
                paint_opacity_75_color.setStroke(5, Color.parseColor("#000000"));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 150)));
                break;
            case "100":
                paint_opacity_100_color.setStroke(5, Color.parseColor("#000000"));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 200)));
                break;
        }
        storeColorInfo();
    }


    /**
     * Int overload: for 0xFFFF4444 the hex is FFFF4444 and substring(2) leaves FF4444. With
     * opacity 100 or less the result is #FF4444 and has no alpha prefix; 150 gives #BFFF4444.
     */
    public static String convertIntoColor(int color_code, int opacity) {
        String s = Integer.toHexString(color_code).toUpperCase().substring(2);
        if (s.isEmpty() || opacity <= 100)
            return "#" + Integer.toHexString(color_code).toUpperCase().substring(2);
        else if (s.trim().length() == 6)
            return "#" + convert(opacity) + s;
        else
            return convert(opacity) + s;


    }

    /**
     * applyDimension converts dp to pixels for the display density and the int cast truncates: 10
     * dp at density 1.5 is exactly 15, and 3 dp at 1.5 becomes 4.5, truncated to 4.
     */
    public float toPx(float dp, Context context) {
        Resources r = context.getResources();
        float  px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Same conversion using the context saved in init, returned as an int.
     */
    public int toPx(float dp) {
        float  px = toPx(dp, mContext);
        return (int) px;
    }

    /**
     * Handles the four opacity swatches only; clicks from other views leave the settings unchanged
     * and just store the snapshot again.
     */
    @Override
    public void onClick(View v) {


        // Each case sets OPACITY before getOpacity because the web-view path reads the field, not
        // the argument; it also stores the 1..4 index that init maps back, highlights the chosen
        // swatch and recolors the dot with the matching alpha.
        switch (v.getId()) {
            case R.id.paint_opacity_25:
                OPACITY = OPACITY_25;
                lorrobexApplication.setRecentOpacity(1);
                setSelected = "25";
                getOpacity(OPACITY_25);
                paint_opacity_25_color.setStroke(5, Color.parseColor("#000000"));
                paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));

                paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 50)));
                break;
            case R.id.paint_opacity_50:
                setSelected = "50";
                OPACITY = OPACITY_50;
                lorrobexApplication.setRecentOpacity(2);
                getOpacity(OPACITY_50);
                paint_opacity_50_color.setStroke(5, Color.parseColor("#000000"));
                paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));

                paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 100)));

                break;
            case R.id.paint_opacity_75:
                OPACITY = OPACITY_75;
                setSelected = "75";
                getOpacity(OPACITY_75);
                lorrobexApplication.setRecentOpacity(3);
                paint_opacity_75_color.setStroke(5, Color.parseColor("#000000"));
                paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));

                paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 150)));
                break;
            case R.id.paint_opacity_100:
                OPACITY = OPACITY_01;
                setSelected = "100";
                getOpacity(OPACITY_01);
                lorrobexApplication.setRecentOpacity(4);
                paint_opacity_100_color.setStroke(5, Color.parseColor("#000000"));
                paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));

                paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));
                paint_thikness_color_bg.setColor(Color.parseColor(convertIntoColor(getDefaultColor(), 200)));
                break;
        }
        storeColorInfo();
    }

    /**
     * Snapshot of the current settings as one JSON string on the application. The color is the
     * recent color, which setBackgroundOpacitycolors keeps equal to defaultColor. A failure is
     * only printed, so the previous snapshot stays.
     */
    private void storeColorInfo() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("thickness", THICKNESS);
            obj.put("color", lorrobexApplication.getRecentColor());
            obj.put("opacity", OPACITY);
            lorrobexApplication.setDrawingColorInfo(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The PDF path sends the given value; the web-view path ignores it and sends the OPACITY field
     * with the current color and THICKNESS.
     */
    private void getOpacity(float oPACITY2) {
        if (isfromPdf) {
            if (mItemClickListener != null) {
                mItemClickListener.onPaintViewOpacityClick(oPACITY2, isfromPdf);
            }
        } else {
            setEditorDrawing(getDefaultColor(), OPACITY, THICKNESS);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Refreshes the adapter and resets every dot, then gives the current page's dot the
     * nonselecteditem_dot drawable, the same marking setUiPageViewController gives page 0.
     */
    @Override
    public void onPageSelected(int position) {
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
    }

    /**
     * String overload: drops the leading '#' and, for 6 or 8 remaining characters, prefixes '#'
     * and the two-digit alpha from convert, so "#ff4444" at 150 gives "#BFFF4444". Other lengths
     * get the alpha pair without a '#'.
     */
    public static String convertIntoColor(String color_code, int opacity) {
        String s = color_code.toUpperCase().substring(1);
        // Above 200 the result is the code from its third character on, behind a new '#'.
        if (s.isEmpty() || opacity > 200)
            return "#" + color_code.toUpperCase().substring(2);
        else if (s.trim().length() == 8 || s.trim().length() == 6)
            return "#" + convert(opacity) + s;
        else
            return convert(opacity) + s;
    }

    /**
     * Math.round receives an int, since opacity * 255 / 200 is already integer division: 199 gives
     * 253, hex fd.
     */
    public static String convert(int opacity) {
        // Integer.toHexString yields lowercase digits; values below 16, such as 0 or 8 points of
        // opacity, would come out as one digit.
        String hex = Integer.toHexString(Math.round(opacity * 255 / 200));
        // Pads single-digit results with a leading zero so the alpha is always two digits: 0 gives
        // 00.
        return ((hex.length() < 2) ? "0" : "") + hex;
    }


    /**
     * Replaces the listener taken from the context in the four-argument constructor; the listener
     * is only called on the PDF path.
     */
    public void setOnActionItemClickListener(OnPaintViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Builds one indicator dot per adapter page and marks page 0. Dot 0 is set unconditionally, so
     * the adapter must report at least one page. Calling this again would add a second row of dots
     * to pager_indicator.
     */
    private void setUiPageViewController() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
    }

    /**
     * The parameters shadow the fields of the same names. The (int) cast stores 0 for the 0.25,
     * 0.5 and 0.75 opacities and 1 only for full opacity.
     */
    private void setEditorDrawing(String defaultColor, float OPACITY, float THICKNESS) {
        JSONObject metaArray = new JSONObject();
        // The application keeps only this truncated value, while the JSON below carries the exact
        // float, such as 0.75.
        lorrobexApplication.setEditorOpacity((int) OPACITY);
        try {
            metaArray.put("color", defaultColor);
            metaArray.put("opacity", OPACITY);
            metaArray.put("thickness", THICKNESS);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (webView != null) { // the PDF reader's pen settings have no page web view
            webView.addWebViewAction("setDrawingProps(" + metaArray + ")");
        }

    }
}
