/*
 * Builds a text-formatting popup for a book editor. It has a row of style buttons, font-name and
 * font-size lists, colour pagers, and icon menus for media and question items. Each control
 * reports its choice in up to three places: to the host Context through
 * LeftMenuViewsListener.onStyleClick, to an optional MindmapFont receiver, and to the page in a
 * LorrobexWebView as a JavaScript call sent by callJavaScriprtFunction. init must run first: it
 * inflates textstyling_layout, binds the views, wires the click handlers and parses leftmenu.json
 * into lmobj. getView then sizes root_styling and shows the list, pager or icon menu that was
 * asked for, while the shared fields state and clear_erase decide how list rows are drawn and
 * which clear command the erase control sends.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MindmapFont;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.LeftSideMenuObject;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.ViewPagerAdapter;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;

/**
 * Acts as its own click, page-change and popup-dismiss listener, so the handlers below dispatch on
 * the clicked view's id or on the page index.
 */
public class TextStyling extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, IpopupDismissListener {

    @BindView(R.id.clear_bg_erase)
    LorrobexTextView clear_bg_erase;

    @BindView(R.id.pager)
    ViewPager intro_images;

    @BindView(R.id.viewPagerDots)
    LinearLayout pager_indicator;

    @BindView(R.id.bold)
    LorrobexTextView bold;

    @BindView(R.id.strike_out)
    LorrobexTextView strike_out;

    @BindView(R.id.underline)
    LorrobexTextView underline;

    @BindView(R.id.italic)
    LorrobexTextView italic;

    @BindView(R.id.center)
    LorrobexTextView center;

    @BindView(R.id.paralell)
    LorrobexTextView paralell;

    @BindView(R.id.right)
    LorrobexTextView right;

    @BindView(R.id.left)
    LorrobexTextView left;

    @BindView(R.id.clear)
    LorrobexTextView clear;

    @BindView(R.id.xsquare)
    LorrobexTextView xsquare;

    @BindView(R.id.x2)
    LorrobexTextView x2;

    @BindView(R.id.bullets)
    LorrobexTextView bullets;

    @BindView(R.id.bullets_small)
    LorrobexTextView bullets_small;

    @BindView(R.id.root_styling)
    RelativeLayout root_styling;

    @BindView(R.id.parent_root)
    LinearLayout parent_root;

    @BindView(R.id.child_root)
    RelativeLayout child_root;

    @BindView(R.id.recyler_text)
    RecyclerView recyler_text;

    @BindView(R.id.font_size_txt)
    LorrobexTextView font_size_txt;

    @BindView(R.id.font_name_txt)
    LorrobexTextView font_name_txt;

    @BindView(R.id.tittle_txt)
    TextView tittle_txt;

    /**
     * Bound to R.id.text_background. The background-color picker paints this view.
     */
    @BindView(R.id.text_background)
    LorrobexTextView text_background;

    /**
     * Bound to R.id.text_color. The text-color picker paints this view.
     */
    @BindView(R.id.text_color)
    LorrobexTextView text_color;

    @BindView(R.id.txt_back)
    LorrobexTextView txt_back;

    /**
     * Colour pager adapter. Each getTextBackground call replaces it; onPageSelected and the erase
     * control read it.
     */
    private ViewPagerAdapter mAdapter;

    @BindView(R.id.title_layout)
    RelativeLayout title_layout;

    @BindView(R.id.pager_layout)
    RelativeLayout pager_layout;

    /**
     * Filled on first use and then reused: size by getFontSize, fontnames with the fixed names
     * from readAllFonts, and mindmapFontnames with the names from readFonts.
     */
    ArrayList<Integer> size = new ArrayList<>();
    ArrayList<String> fontnames = new ArrayList<>();
    ArrayList<String> mindmapFontnames = new ArrayList<>();

    /**
     * dotsCount is overwritten in onPageSelected with the adapter's page count. dots holds the two
     * page indicators created in setUiPageViewController.
     */
    private int dotsCount;
    private ImageView[] dots;

    /**
     * Assigned in init by casting the Context, so the Context given to init must implement
     * LeftMenuViewsListener or construction fails with a ClassCastException.
     */
    LeftMenuViewsListener textListener;
    /**
     * Values passed to onStyleClick to say which control fired. SET_FONT and SET_TEXT_SIZE come
     * from list rows; the QUESTION and TEXT_MEDIA values come from the icon menus.
     */
    public enum TEXTSTYLE {
        BOLD,
        ITALIC,
        UNDERLINE,
        STRIKEOUT,
        SQUARE,
        X2,
        ALIGNMENT_LEFT,
        ALIGNMENT_CENTER,
        ALIGNMENT_RIGHT,
        ALIGNMENT_EQUAL,
        BLT1,
        BLT2,
        CLEAR,
        FONT_NAME,
        FONT_SIZE,
        TEXT_COLOR,
        TEXT_BACKGROUNG,
        QUESTION,
        TEXT_MEDIA_Image,
        TEXT_MATH,
        QUESTION1,
        QUESTION2,
        QUESTION3,
        QUESTION4,
        TEXT_MEDIA_Image1,
        TEXT_MEDIA_Image2,
        SHAPE_BACKGROUNG, SET_TEXT_SIZE, SET_FONT
    }

    Context mContext;

    /**
     * Set in init from the screen size: height divided by 3.5 and width divided by 4, so a height
     * of 1400 gives 400 and a width of 1080 gives 270.
     */
    int maxHeightDp;
    int maxwidth;

    /**
     * Stored by each getView call. The icon-menu click handlers pass it to onStyleClick in place
     * of the tapped item when the screen is in landscape.
     */
    View parentView;
    LinearLayout mainmenulayout;

    LorrobexTextView sidemenuchilds;

    /**
     * Parsed from the leftmenu.json asset in init. getView reads its media and question menu lists
     * from it.
     */
    LeftSideMenuObject lmobj;

    /**
     * Ids given to the two pager dots; onClick maps them to pages 0 and 1.
     */
    public static final int imageid = 0;
    public static final int imageid1 = 1;

    int maxHeight, minWidth, maxWidth, minHeight;

    /**
     * Icon-menu views recorded per onclick key while a menu is built, so that the overlay
     * preselection can find the matching item afterwards.
     */
    View childs;
    View inlineImage;
    View question;
    View questionfillup;
    View mutliselect;
    View question4;

    /**
     * Made true only by the mindmapfontname case of getView. SizeAdapter reads it at bind time,
     * not when the adapter is created.
     */
    private boolean state = false;

    /**
     * Reset to false on every getView call and set only for shape_bg_color. onClick reads it to
     * send clearShapeColor instead of clearColor.
     */
    boolean clear_erase = false;

    /**
     * After a menu is built, holds the onclick key of the last item whose view was recorded.
     */
    String selectedType = "";

    /**
     * Icon-menu item currently marked as chosen; createselected replaces it.
     */
    LorrobexTextView preLorrobexTextView;

    /**
     * Style button currently highlighted; createselectedbg restores its plain background when
     * another button is tapped.
     */
    LorrobexTextView preLorrobexTextViewbg;

    /**
     * Null when built with the Context-only constructor, in which case callJavaScriprtFunction
     * sends nothing.
     */
    LorrobexWebView webView;
    BookDataModel bookdetails;
    /**
     * May be null; onDismiss checks it before clearing its background.
     */
    PopupMainLayout popupMainLayout;


    /**
     * With no webView or popupMainLayout, the controls still notify textListener but send nothing
     * to the page.
     */
    public TextStyling(Context context) {
        super(context);
        init(context);

    }

    public TextStyling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStyling(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextStyling(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TextStyling(Context context, LorrobexWebView webView, BookDataModel bookdetails, PopupMainLayout popupMainLayout) {
        super(context);
        this.webView = webView;
        this.bookdetails = bookdetails;
        this.popupMainLayout = popupMainLayout;
        init(context);
    }

    MindmapFont mindmapFont;

    /**
     * Same as the four-argument constructor plus a MindmapFont receiver, which is also told about
     * font, size and colour picks.
     */
    public TextStyling(Context context, LorrobexWebView webView, BookDataModel bookdetails, PopupMainLayout popupMainLayout, MindmapFont mindmapFont) {
        super(context);
        this.webView = webView;
        this.bookdetails = bookdetails;
        this.popupMainLayout = popupMainLayout;
        this.mindmapFont = mindmapFont;
        init(context);
    }


    /**
     * Callers pass fontname, mindmapfontname, fontsize, text_color, text_bg_color, shape_bg_color,
     * media or question. Any other value changes only clear_erase and parentView. Sizes are in dp;
     * for example, fontname on a phone in portrait gives a panel 145 wide and 350 high.
     */
    public void getView(String from, JSONObject overLayDetails, View parentView) {

        clear_erase = false;

        this.parentView = parentView;

        // state selects how SizeAdapter renders rows: true renders names through setTypeface,
        // false renders sizes or bundled fonts. The two font-name cases and the font-size case set
        // it, as do the Font name and Font size controls; every other case keeps the last value.
        switch (from) {
            case "fontname":
                title_layout.setVisibility(GONE);
                // Phones get a narrower panel than tablets, and landscape also shortens it, so a
                // phone in landscape gets 145 by 160.
                if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    if (Utils.isTablet(mContext))
                        setViewParams(200, 350);
                    else
                        setViewParams(145, 350);
                } else {
                    if (Utils.isTablet(mContext))
                        setViewParams(200, 200);
                    else
                        setViewParams(145, 160);
                }
                getFontNames();
                setParentVisible();
                // The rows are bound during a later layout pass, so setting state after
                // getFontNames has created the adapter still takes effect.
                state = false;
                break;

            case "mindmapfontname":
                title_layout.setVisibility(GONE);
                setViewParams(220, 350);
                getMindmapFontNames();
                setParentVisible();
                // true makes SizeAdapter draw each name with setTypeface, from assets or
                // /system/fonts, instead of from bundled font files.
                state = true;
                break;

            case "fontsize":
                title_layout.setVisibility(GONE);
                // On tablets both orientations give 100 by 340; only phones in landscape shrink to
                // 70 by 160.
                if (Utils.isTablet(mContext)) {
                    if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                        setViewParams(100, 340);
                    else
                        setViewParams(100, 340);
                } else {
                    if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                        setViewParams(70, 340);
                    else
                        setViewParams(70, 160);
                }
                getFontSize();
                setParentVisible();
                state = false;
                break;
            // text_color and text_bg_color share one pager. The boolean only decides which swatch
            // view, text_color or text_background, shows the picked colour.
            case "text_color":
                tittle_txt.setText(getContext().getResources().getString(R.string.color));
                setViewParams(300, 150);
                getTextBackground(false);
                setParentVisible();
                // The erase control is made visible in each of the three colour cases.
                clear_bg_erase.setVisibility(VISIBLE);
                break;
            case "text_bg_color":
                tittle_txt.setText(getContext().getResources().getString(R.string.color));
                setViewParams(300, 150);
                getTextBackground(true);
                setParentVisible();
                clear_bg_erase.setVisibility(VISIBLE);
                break;
            case "shape_bg_color":
                tittle_txt.setText(getContext().getResources().getString(R.string.color));
                // Set before the pager is built, so that a later tap on the erase control sends
                // clearShapeColor.
                clear_erase = true;
                setViewParams(300, 150);
                getTextBackground();
                setParentVisible();
                // getTextBackground() hides clear_bg_erase, so this line must come after it to
                // show the control again.
                clear_bg_erase.setVisibility(VISIBLE);
                break;
            // The media list comes from lmobj. createMenus replaces the contents of root_styling
            // with an icon column built from it.
            case "media":
                setViewParams(50, 100);
                createMenus(lmobj.getTextimagemenu(), getContext(), overLayDetails);
                break;
            // Tablets get a vertical column from createMenus and phones a horizontal row from
            // createMenusforMobile, so the two size calls swap width and height to match.
            case "question":
                if (Utils.isTablet(getContext())) {
                    setViewParams(50, 200);
                    createMenus(lmobj.getQuestionmenu(), getContext(), overLayDetails);
                } else {
                    setViewParams(180, 50);
                    createMenusforMobile(lmobj.getQuestionmenu(), getContext(), overLayDetails);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the popup, clears popupMainLayout's background colour and resets the screen dim
     * through Utils.removeDimStatus.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        popUpView.remove();
        if (popupMainLayout != null)
            popupMainLayout.setBackgroundColor(Color.TRANSPARENT);
        Utils.removeDimStatus(getContext());
    }

    /**
     * Lists readFonts' names, drawn in their own typefaces because state is true here. A click
     * reports the name to mindmapFont, shows it in font_name_txt and sends changeFontFamily, for
     * example changeFontFamily("Arial"). Unlike getFontNames, it does not call textListener.
     */
    private void getMindmapFontNames() {
        recyler_text.setVisibility(VISIBLE);
        pager_layout.setVisibility(GONE);
        if (mindmapFontnames.isEmpty()) {
            // The mind-map list is kept apart from getFontNames' bundled list.
            mindmapFontnames = readFonts();
        }
        tittle_txt.setText("Font Names");
        recyler_text.removeAllViews();
        // readFonts always returns at least its nine fixed names, so this check always passes once
        // the list is filled.
        if (mindmapFontnames.size() > 0) {
            SizeAdapter sizeAdapter = new SizeAdapter(mindmapFontnames, new ArrayList<Integer>(), new OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (mindmapFont != null) {
                        mindmapFont.selectedMindmapFont(v.getTag().toString(), false);
                    }
                    font_name_txt.setText(v.getTag().toString());
                    callJavaScriprtFunction("changeFontFamily(\"" + v.getTag().toString() + "\")");
                }

                @Override
                public void onItemClick(View v, PopupDetails details) {
                }
            });
            recyler_text.setAdapter(sizeAdapter);
        }
    }

    /**
     * Starts with the nine names that setTypeface loads from assets. It then adds every file in
     * /system/fonts ending in .ttf, with the extension cut off, so Foo-Bold.ttf becomes Foo-Bold.
     * Other files are skipped, and names are added without checking whether they are already in
     * the list.
     */
    private ArrayList<String> readFonts() {
        String[] ss = {"Arial", "Courier", "Helvetica", "Open Sans", "Verdana", "Tahoma", "Times New Roman", "roboto_regular", "RobotoMedium"};
        ArrayList<String> fontList = new ArrayList<>(Arrays.asList(ss));
        File fontsDir = new File("/system/fonts/");
        File[] allFiles = fontsDir.listFiles();

        // listFiles returns null when the directory is missing or cannot be read; then only the
        // nine fixed names are returned.
        if (allFiles == null)
            return fontList;

        for (File file : allFiles) {
            if (!file.getName().endsWith(".ttf"))
                continue;
            String name = file.getName();
            name = name.substring(0, name.lastIndexOf(".ttf"));
            fontList.add(name);
        }
        return fontList;
    }

    /**
     * Called by the Context-only constructor and by the two constructors that take a webView.
     */
    private void init(Context context) {
        textListener = (LeftMenuViewsListener) context;

        maxHeightDp = (int) (Utils.getScreenHeight(context) / 3.5f);
        maxwidth = (int) (Utils.getScreenWidth(context) / 4f);

        mContext = context;

        // With this view as the root, inflate attaches the layout and returns this view, so view1
        // is the TextStyling itself.
        View view1 = inflate(context, R.layout.textstyling_layout, this);
        view1.setOnClickListener(this);
        // Must follow inflate, because the @BindView ids are looked up among the inflated
        // children.
        ButterKnife.bind(this);

        font_size_txt.setOnClickListener(this);
        font_name_txt.setOnClickListener(this);
        text_background.setOnClickListener(this);
        text_color.setOnClickListener(this);
        root_styling.setOnClickListener(this);
        txt_back.setVisibility(GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyler_text.setLayoutManager(layoutManager);
        recyler_text.setItemAnimator(new DefaultItemAnimator());
        recyler_text.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // ViewPager ignores setCurrentItem while it has no adapter. This call and the dot clicks
        // only take effect once getTextBackground has attached one.
        intro_images.setCurrentItem(0);
        intro_images.setOnPageChangeListener(this);
        setUiPageViewController();

        italic.setOnClickListener(this);
        bold.setOnClickListener(this);
        underline.setOnClickListener(this);
        strike_out.setOnClickListener(this);
        xsquare.setOnClickListener(this);
        x2.setOnClickListener(this);
        left.setOnClickListener(this);
        center.setOnClickListener(this);
        right.setOnClickListener(this);
        paralell.setOnClickListener(this);
        bullets.setOnClickListener(this);
        bullets_small.setOnClickListener(this);
        clear.setOnClickListener(this);

        // Parsed once per instance. If loadJSONFromAsset returned null, Gson returns null and
        // lmobj stays null.
        lmobj = new GsonBuilder().setPrettyPrinting().create().
                fromJson(loadJSONFromAsset(), LeftSideMenuObject.class);

        // Initial size only; getView sets a size for each menu. The style buttons scroll in it.
        setViewParams(400, 350);

        clear_bg_erase.setOnClickListener(this);

    }

    /**
     * Converts the dp sizes with Utils.toPx and gives root_styling brand-new RelativeLayout
     * params. Any rules or margins it had from the layout file are not carried over.
     */
    private void setViewParams(int width, int height) {
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(Utils.toPx(width, mContext), Utils.toPx(height, mContext));
        root_styling.setLayoutParams(par);
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it logs the stack trace and returns null.
     */
    public String loadJSONFromAsset() {
        String json;
        try {

            InputStream is = getContext().getAssets().open("leftmenu.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

            return json;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case imageid:
                intro_images.setCurrentItem(0);
                break;

            case imageid1:
                intro_images.setCurrentItem(1);
                break;

            case R.id.txt_back:
                parent_root.setVisibility(VISIBLE);
                child_root.setVisibility(GONE);
                break;

            // Opens the fixed font list. state false makes SizeAdapter look each name up as a file
            // under TARGET_BASE_DIR_PATH.
            case R.id.font_name_txt:
                state = false;
                setParentVisible();
                getFontNames();
                break;

            case R.id.font_size_txt:
                state = false;
                getFontSize();
                setParentVisible();
                break;

            // Unlike the colour cases of getView, these two entries also send selectColorType, 0
            // for text colour and 1 for background, before a pick is applied through changeColor.
            case R.id.text_color:
                tittle_txt.setText("Font text Color");
                getTextBackground(false);
                setParentVisible();
                callJavaScriprtFunction("selectColorType(0)");
                break;

            case R.id.text_background:
                tittle_txt.setText("Font BackGround Color");
                getTextBackground(true);
                callJavaScriprtFunction("selectColorType(1)");
                setParentVisible();
                break;

            // Every style button below except bold notifies textListener with its TEXTSTYLE. Each
            // highlights itself through createselectedbg. All except clear send a command to the
            // page. xsquare maps to superScript, x2 to subScript and paralell to justifyFull.
            case R.id.bold:
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"Bold\"})");
                break;

            case R.id.underline:
                textListener.onStyleClick(TEXTSTYLE.UNDERLINE, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"Underline\"})");
                break;
            case R.id.italic:
                textListener.onStyleClick(TEXTSTYLE.ITALIC, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"Italic\"})");
                break;
            case R.id.strike_out:
                textListener.onStyleClick(TEXTSTYLE.STRIKEOUT, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"strikeThrough\"})");
                break;
            case R.id.right:
                textListener.onStyleClick(TEXTSTYLE.ALIGNMENT_RIGHT, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyRight\"})");
                break;
            case R.id.left:
                textListener.onStyleClick(TEXTSTYLE.ALIGNMENT_LEFT, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyLeft\"})");
                break;
            case R.id.center:
                textListener.onStyleClick(TEXTSTYLE.ALIGNMENT_CENTER, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyCenter\"})");
                break;
            case R.id.paralell:
                textListener.onStyleClick(TEXTSTYLE.ALIGNMENT_EQUAL, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyFull\"})");
                break;
            case R.id.bullets:
                textListener.onStyleClick(TEXTSTYLE.BLT1, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyBulletStyle({\"type\":\"insertOrderedList\"})");
                break;
            case R.id.bullets_small:
                textListener.onStyleClick(TEXTSTYLE.BLT2, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyBulletStyle({\"type\":\"insertUnorderedList\"})");
                break;
            case R.id.clear:
                textListener.onStyleClick(TEXTSTYLE.CLEAR, v);
                createselectedbg((LorrobexTextView) v);
                break;
            case R.id.xsquare:
                textListener.onStyleClick(TEXTSTYLE.SQUARE, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"superScript\"})");
                break;
            case R.id.x2:
                textListener.onStyleClick(TEXTSTYLE.X2, v);
                createselectedbg((LorrobexTextView) v);
                callJavaScriprtFunction("applyFontStyle({\"type\":\"subScript\"})");
                break;
            // clear_erase is false after text_color or text_bg_color and true after
            // shape_bg_color. The pager adapter is then reset if one exists, and mindmapFont
            // receives "#ffffff" with its flag set to true.
            case R.id.clear_bg_erase:
                if (!clear_erase)
                    callJavaScriprtFunction("clearColor()");
                else
                    callJavaScriprtFunction("clearShapeColor()");
                if (mAdapter != null) {
                    mAdapter.reset();
                }
                if (mindmapFont != null) {
                    mindmapFont.selectedMindmapFont("#ffffff",true);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Keeps exactly one style button highlighted: the previous one gets text_style_bg back and the
     * tapped one gets text_style_blue_bg. Tapping the same button again leaves it highlighted.
     */
    private void createselectedbg(LorrobexTextView lorrobexTextView) {
        if (preLorrobexTextViewbg != null) {
            preLorrobexTextViewbg.setBackground(getResources().getDrawable(R.drawable.text_style_bg));
            preLorrobexTextViewbg = null;
        }
        preLorrobexTextViewbg = lorrobexTextView;
        preLorrobexTextViewbg.setBackground(getResources().getDrawable(R.drawable.text_style_blue_bg));
    }

    /**
     * Attaches a new colour pager whose swatch tags are used as colour strings for
     * Color.parseColor, the swatch view and changeColor. A text colour is sent to mindmapFont with
     * "f" appended, so "#ff0000" becomes "#ff0000f". A background colour is sent unchanged.
     */
    private void getTextBackground(boolean isBackground) {
        recyler_text.setVisibility(GONE);
        pager_layout.setVisibility(VISIBLE);
        mAdapter = new ViewPagerAdapter(mContext, 5, false, webView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // init always assigns textListener, so a pick is handled whenever init has run.
                if (textListener != null) {
                    if (!isBackground) {
                        text_color.setBackgroundColor(Color.parseColor(v.getTag().toString()));
                        callJavaScriprtFunction("changeColor(\"" + v.getTag().toString() + "\")");
                        if (mindmapFont != null) {
                            mindmapFont.selectedMindmapFont(v.getTag().toString() + "f", false);
                        }
                    } else {
                        if (mindmapFont != null) {
                            mindmapFont.selectedMindmapFont(v.getTag().toString(), false);
                        }
                        text_background.setBackgroundColor(Color.parseColor(v.getTag().toString()));
                        callJavaScriprtFunction("changeColor(\"" + v.getTag().toString() + "\")");
                    }
                }
            }

            @Override
            public void onItemClick(View v, PopupDetails popupDetails) {

            }
        });
        intro_images.setAdapter(mAdapter);
    }


    /**
     * Shape variant: the picked colour is shown on text_background, sent to mindmapFont unchanged
     * and sent to the page through changeShapeColor instead of changeColor.
     */
    private void getTextBackground() {
        recyler_text.setVisibility(GONE);
        pager_layout.setVisibility(VISIBLE);
        mAdapter = new ViewPagerAdapter(mContext, 5, false, webView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (textListener != null) {
                    if (mindmapFont != null) {
                        mindmapFont.selectedMindmapFont(v.getTag().toString(), false);
                    }
                    text_background.setBackgroundColor(Color.parseColor(v.getTag().toString()));
                    callJavaScriprtFunction("changeShapeColor(\"" + v.getTag().toString() + "\")");
                }
            }

            @Override
            public void onItemClick(View v, PopupDetails popupDetails) {

            }
        });
        intro_images.setAdapter(mAdapter);
        clear_bg_erase.setVisibility(GONE);
    }

    /**
     * Hides the style-button area, parent_root, and shows the list and pager area, child_root; the
     * txt_back case in onClick swaps them back.
     */
    private void setParentVisible() {
        parent_root.setVisibility(GONE);
        child_root.setVisibility(VISIBLE);

    }

    /**
     * Adds two dots to pager_indicator with 4-pixel side margins, using this view as their click
     * listener and their index as their id, then marks the first dot active. The local dotsCount
     * hides the field of the same name.
     */
    private void setUiPageViewController() {
        int dotsCount = 2;
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot_inactive));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            dots[i].setOnClickListener(this);
            dots[i].setId(i);
            pager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Rows load bundled font files because every caller sets state to false. A click reports the
     * name to mindmapFont, passes the row view, tagged with the name, to textListener as SET_FONT,
     * shows the name in font_name_txt and sends changeFontFamily.
     */
    private void getFontNames() {
        recyler_text.setVisibility(VISIBLE);
        pager_layout.setVisibility(GONE);
        // readAllFonts runs only while fontnames is empty.
        if (fontnames.isEmpty()) {
            fontnames = readAllFonts();
        }
        tittle_txt.setText("Font Names");
        recyler_text.removeAllViews();
        if (fontnames.size() > 0) {
            SizeAdapter sizeAdapter = new SizeAdapter(fontnames, new ArrayList<Integer>(), new OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (mindmapFont != null) {
                        mindmapFont.selectedMindmapFont(v.getTag().toString(), false);
                    }
                    font_name_txt.setText(v.getTag().toString());
                    if (textListener != null) {
                        textListener.onStyleClick(TEXTSTYLE.SET_FONT, v);
                    }
                    callJavaScriprtFunction("changeFontFamily(\"" + v.getTag().toString() + "\")");
                }

                @Override
                public void onItemClick(View v, PopupDetails details) {
                }
            });
            recyler_text.setAdapter(sizeAdapter);
        }
    }

    /**
     * Returns 29 fixed family-style names. SizeAdapter turns each into a .ttf path under
     * liquid_static/fonts.
     */
    private ArrayList<String> readAllFonts() {
        String[] ss = {"Amiri-Bold", "Amiri-Regular", "Amiri-BoldSlanted", "Amiri-Slanted", "Aref_Ruqaa-Bold", "Aref_Ruqaa-Regular", "Cairo-Bold", "Cairo-ExtraLight", "Cairo-Light", "Cairo-Regular", "Cairo-Black", "Cairo-SemiBold", "Changa-Bold", "Changa-ExtraBold", "Changa-ExtraLight", "Changa-Light", "Changa-SemiBold", "Changa-Regular", "Changa-Medium", "Katibeh-Regular", "Lateef-Regular", "Mirza-Bold", "Mirza-Medium", "Mirza-Regular", "Mirza-SemiBold", "Rakkas-Regular", "Reem_Kufi-Regular", "Scheherazade-Bold", "Scheherazade-Regular"};
        ArrayList<String> fontList = new ArrayList<>(Arrays.asList(ss));
        return fontList;
    }

    /**
     * The seven sizes from 10 to 48 are added only once. Clicking 24 sends "24" to mindmapFont,
     * reports SET_TEXT_SIZE to textListener, sets the label to "24pt" and sends
     * changeFontSize(24).
     */
    private void getFontSize() {
        tittle_txt.setText("Font Size");
        recyler_text.setVisibility(VISIBLE);
        pager_layout.setVisibility(GONE);
        recyler_text.removeAllViews();
        if (size.isEmpty()) {
            size.add(10);
            size.add(13);
            size.add(16);
            size.add(18);
            size.add(24);
            size.add(32);
            size.add(48);
        }
        if (size.size() > 0) {
            SizeAdapter sizeAdapter = new SizeAdapter(new ArrayList<String>(), size, new OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (mindmapFont != null) {
                        mindmapFont.selectedMindmapFont(v.getTag().toString(), false);
                    }
                    if (textListener != null) {
                        textListener.onStyleClick(TEXTSTYLE.SET_TEXT_SIZE, v);
                    }
                    font_size_txt.setText(v.getTag().toString() + "pt");
                    callJavaScriprtFunction("changeFontSize(" + v.getTag().toString() + ")");
                }

                @Override
                public void onItemClick(View v, PopupDetails details) {
                }
            });
            recyler_text.setAdapter(sizeAdapter);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A page can only be selected after getTextBackground has attached an adapter, which also
     * assigns mAdapter. Every dot is set inactive, then the dot at position is marked active; dots
     * are indexed by page.
     */
    @Override
    public void onPageSelected(int position) {
        mAdapter.notifyDataSetChanged();
        dotsCount = mAdapter.getCount();
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot_inactive));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Drives recyler_text for both kinds of list. Callers pass either names with an empty size
     * list, or an empty name list with sizes. Neither list may be null, because getItemCount and
     * the click handler call isEmpty or index into them.
     */
    private class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.MyViewHolder> {

        ArrayList<String> fontnames;
        ArrayList<Integer> mSize;

        /**
         * Holds the single TextView that a childItem creates, found by its fixed id
         * childItem.child.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView addChildren;

            public MyViewHolder(View v) {
                super(v);

                childItem childitems = (childItem) v;
                addChildren = (TextView) childitems.findViewById(childItem.child);

            }


        }

        OnItemClickListener onItemClickListener;

        public SizeAdapter(ArrayList<String> fontnames, ArrayList<Integer> size, OnItemClickListener onItemClickListener) {
            this.mSize = size;
            this.fontnames = fontnames;
            this.onItemClickListener = onItemClickListener;


        }


        @Override
        public SizeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            childItem child = new childItem(mContext);

            return new SizeAdapter.MyViewHolder(child);

        }

        /**
         * Draws a row in one of three ways. With state true, the name is drawn through
         * setTypeface. With state false and sizes present, the number is drawn bold at that size
         * in sp. Otherwise the name's bundled font file is looked up.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            if (state) {
                holder.addChildren.setText(fontnames.get(position).toString());
                setTypeface(holder.addChildren, fontnames.get(position).toString());
                holder.addChildren.setPadding(10, 13, 10, 13);
            } else {
                if (mSize != null && !mSize.isEmpty()) {
                    holder.addChildren.setText(mSize.get(position).toString());
                    holder.addChildren.setTextSize(mSize.get(position));
                    holder.addChildren.setTypeface(holder.addChildren.getTypeface(), Typeface.BOLD);
                } else {
                    holder.addChildren.setText(fontnames.get(position).toString());
                    String fontName = fontnames.get(position).toString();
                    String fontFam = fontnames.get(position).toString();
                    // The name is split at its first hyphen into folder and style. Cairo-Bold
                    // loads fonts/Cairo/Cairo-Bold.ttf. Aref_Ruqaa-Bold loads
                    // fonts/Aref_Ruqaa/ArefRuqaa-Bold.ttf and Reem_Kufi-Regular loads
                    // fonts/Reem_Kufi/ReemKufi-Regular.ttf, since their file names drop the
                    // underscore. A name without a hyphen is used as both folder and file name.
                    if (fontFam.contains("-")) {
                        fontFam = fontFam.split("-", 0)[0];
                        if (fontFam.contains("Aref_Ruqaa")) {
                            fontName = "ArefRuqaa" + "-" + fontnames.get(position).toString().split("-", 0)[1];
                            fontFam = "Aref_Ruqaa";
                        } else if (fontFam.contains("Reem")) {
                            fontName = "ReemKufi" + "-" + fontnames.get(position).toString().split("-", 0)[1];
                            fontFam = "Reem_Kufi";
                        } else
                            fontName = fontnames.get(position).toString();
                    } else {
                        fontFam = fontnames.get(position).toString();
                    }
                    String path = AllConstantVariables.TARGET_BASE_DIR_PATH + "liquid_static/fonts/" + fontFam + "/" + fontName + ".ttf";
                    File file = new File(path);
                    // When the file does not exist, this step does not change the row's typeface.
                    if (file.exists()) {
                        Typeface mdTypeface = Typeface.createFromFile(new File(path));
                        if (mdTypeface != null) {
                            holder.addChildren.setTypeface(mdTypeface);
                        }
                    }
                }
            }


            // The tag is set to the row's name or, for a size list, to the value from the outer
            // size field, which is the same list getFontSize passes as mSize. The listener reads
            // the value back from the tag. position is the one captured when the row was bound.
            holder.addChildren.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {
                        if (!fontnames.isEmpty()) {
                            view.setTag(fontnames.get(position));
                        } else {
                            view.setTag(size.get(position));
                        }
                        onItemClickListener.onItemClick(view);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // When there are names, their count wins; otherwise the number of sizes is used.
            if (!fontnames.isEmpty()) {
                return fontnames.size();
            }
            return mSize.size();
        }
    }

    /**
     * The nine names readFonts starts with are loaded from assets under fontfamily, so "Open Sans"
     * loads fontfamily/Open Sans.ttf. Any other name is loaded from /system/fonts with .ttf added
     * back, undoing how readFonts stripped it.
     */
    private void setTypeface(TextView textView, String fontname) {
        if (fontname.equals("Arial")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("Courier")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("Helvetica")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("Open Sans")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("Tahoma")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("Times New Roman")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("Verdana")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("roboto_regular")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else if (fontname.equals("RobotoMedium")) {
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fontfamily/" + fontname + ".ttf"));
        } else
            textView.setTypeface(Typeface.createFromFile("/system/fonts/" + fontname + ".ttf"));
    }

    /**
     * Row view for SizeAdapter: a RelativeLayout holding one full-width LorrobexTextView with id
     * 2, so MyViewHolder can find it, and text colours from typography_selector. Only the Context
     * constructor builds that text view, and it is the one onCreateViewHolder uses.
     */
    class childItem extends RelativeLayout {
        public static final int child = 2;

        public childItem(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            LorrobexTextView textView = new LorrobexTextView(context);
            textView.setPadding(5, 5, 5, 5);
            LayoutParams textParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // These margins and the padding above are raw pixel values, not dp.
            textParam.setMargins(20, 10, 10, 10);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setId(childItem.child);
            textView.setLayoutParams(textParam);
            textView.setTextColor(getResources().getColorStateList(R.drawable.typography_selector));
            addView(textView);

        }

        public childItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public childItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public childItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

    }

    /**
     * Prefixes the script with javascript: and loads it into webView, so "changeFontSize(24)"
     * becomes javascript:changeFontSize(24). Nothing is sent when webView is null.
     */
    public void callJavaScriprtFunction(String s) {
        if (webView != null) {
            webView.loadUrl("javascript:" + s);
        }
    }

    /**
     * These getter and setter pairs hold the icon-menu views recorded while a menu is built, and
     * the overlay preselection reads them back. A value stays in place across menu rebuilds until
     * a later menu with the same key overwrites it.
     */
    public View getImage() {
        return childs;
    }

    public void setImage(View childs) {
        this.childs = childs;
    }

    public View getInlineImage() {
        return inlineImage;
    }

    public void setInlineImage(View inlineImage) {
        this.inlineImage = inlineImage;
    }

    public View getQuestion() {
        return question;
    }

    public void setQuestion(View question) {
        this.question = question;
    }

    public View getQuestionfillup() {
        return questionfillup;
    }

    public void setQuestionfillup(View questionfillup) {
        this.questionfillup = questionfillup;
    }

    public View getMutliselect() {
        return mutliselect;
    }

    public void setMutliselect(View mutliselect) {
        this.mutliselect = mutliselect;
    }

    public View getQuestion4() {
        return question4;
    }

    public void setQuestion4(View question4) {
        this.question4 = question4;
    }

    public void saveAllUpdates(PopUpView popupWindowView) {

    }

    //vertical side menus
    private void createMenus(final ArrayList<LeftSideMenuObject.LeftSideMenu> sideMenulist, final Context context, JSONObject overLayDetails) {
        // Replaces whatever root_styling held with a vertical column of one icon item per entry in
        // sideMenulist, then preselects the item that matches the overlay's type.
        root_styling.removeAllViews();

        mainmenulayout = new LinearLayout(context);
        root_styling.addView(mainmenulayout);
        mainmenulayout.removeAllViews();
        LayoutParams lparms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainmenulayout.setLayoutParams(lparms);
        mainmenulayout.setOrientation(LinearLayout.VERTICAL);
        mainmenulayout.setGravity(Gravity.CENTER);
        mainmenulayout.setClipToPadding(true);
        mainmenulayout.setVisibility(View.VISIBLE);
        mainmenulayout.setElevation(5f);

        Space space = new Space(getContext());

        for (int i = 0; i < sideMenulist.size(); i++) {
            LeftSideMenuObject.LeftSideMenu menulist = sideMenulist.get(i);

            // sidemenuchilds is a field reassigned for each item; each click handler works on the
            // view it receives, not on the field.
            sidemenuchilds = new LorrobexTextView(context);
            LayoutParams textParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.leftmenu_hieght));
            sidemenuchilds.setLayoutParams(textParam);
            sidemenuchilds.setText(menulist.getIcon());
            sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.menuIconSize);
            sidemenuchilds.setGravity(Gravity.CENTER);
            sidemenuchilds.setBackgroundColor(Color.parseColor(menulist.getColor()));

            // The tag is the onclick key, or the title when the key is empty or a single space.
            // The click switch only responds to onclick keys.
            if (!menulist.getOnclick().equals("") && !menulist.getOnclick().equals(" ")) {
                sidemenuchilds.setTag(menulist.getOnclick());
            } else {
                sidemenuchilds.setTag(menulist.getTitle());
            }
            // Entries whose title contains "back" are still added to the column, but hidden.
            if (menulist.getTitle().contains("back")) {
                sidemenuchilds.setVisibility(View.GONE);
            }
            // Records the view for each known onclick key so the preselection below can find it.
            switch (menulist.getOnclick()) {
                case "textimagemenuchild":
                    selectedType = menulist.getOnclick();
                    setImage(sidemenuchilds);
                    break;
                case "textimageinlinemenu":
                    selectedType = menulist.getOnclick();
                    setInlineImage(sidemenuchilds);
                    break;
                case "question1menu":
                    selectedType = menulist.getOnclick();
                    setQuestion(sidemenuchilds);
                    break;
                case "question2menu":
                    selectedType = menulist.getOnclick();
                    setQuestionfillup(sidemenuchilds);
                    break;
                case "question3menu":
                    selectedType = menulist.getOnclick();
                    setMutliselect(sidemenuchilds);
                    break;
                case "question4menu":
                    selectedType = menulist.getOnclick();
                    setQuestion4(sidemenuchilds);
                    break;
            }
            sidemenuchilds.setTextColor(getResources().getColorStateList(R.drawable.left_menu_text_selector));
            sidemenuchilds.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v = null;
                    // In landscape the listener receives the parentView stored by getView instead
                    // of the tapped item.
                    if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
                        v = parentView;
                    } else {
                        v = view;
                    }
                    // textimagemenuchild maps to TEXT_MEDIA_Image1, textimageinlinemenu to
                    // TEXT_MEDIA_Image2, and question1menu to question4menu map to QUESTION1 to
                    // QUESTION4. The listener is called before the item is marked as chosen.
                    switch (view.getTag().toString()) {

                        case "textimagemenuchild":
                            textListener.onStyleClick(TEXTSTYLE.TEXT_MEDIA_Image1, v);
                            createselected((LorrobexTextView) view);

                            break;

                        case "textimageinlinemenu":
                            textListener.onStyleClick(TEXTSTYLE.TEXT_MEDIA_Image2, v);
                            createselected((LorrobexTextView) view);

                            break;

                        case "question1menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION1, v);
                            createselected((LorrobexTextView) view);

                            break;
                        case "question2menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION2, v);
                            createselected((LorrobexTextView) view);

                            break;
                        case "question3menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION3, v);

                            createselected((LorrobexTextView) view);

                            break;
                        case "question4menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION4, v);
                            createselected((LorrobexTextView) view);

                            break;
                        default:
                            break;
                    }
                }
            });

            // A 1-pixel #d8d8d8 line is added after every item except the first, so three items
            // give item, item, line, item, line.
            View view = new View(context);
            LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(viewParams);
            view.setBackgroundColor(Color.parseColor("#d8d8d8"));


            mainmenulayout.addView(sidemenuchilds);

            if (i != 0)
                mainmenulayout.addView(view);
        }
        // FillBlank selects the question1menu item, TrueFalse question2menu, MultiSelect
        // question3menu, Select question4menu, Image textimagemenuchild and Inline
        // textimageinlinemenu. A missing type key raises JSONException, which is logged and leaves
        // nothing selected.
        if (overLayDetails != null) {
            try {
                switch (overLayDetails.getString("type").toString()) {
                    case "FillBlank":
                        createselected((LorrobexTextView) getQuestion());
                        break;

                    case "TrueFalse":
                        createselected((LorrobexTextView) getQuestionfillup());
                        break;

                    case "MultiSelect":
                        createselected((LorrobexTextView) getMutliselect());
                        break;

                    case "Select":
                        createselected((LorrobexTextView) getQuestion4());
                        break;

                    case "Image":
                        createselected((LorrobexTextView) getImage());
                        break;

                    case "Inline":
                        createselected((LorrobexTextView) getInlineImage());

                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    //horizontal menus for mobile
    private void createMenusforMobile(final ArrayList<LeftSideMenuObject.LeftSideMenu> sideMenulist, final Context context, JSONObject overLayDetails) {
        // Same as createMenus, but laid out as a horizontal row for phones. Each item is
        // leftmenu_hieght wide and fills the height, and the separators are 1 pixel wide with a
        // 5-pixel left margin.
        root_styling.removeAllViews();

        mainmenulayout = new LinearLayout(context);
        root_styling.addView(mainmenulayout);
        mainmenulayout.removeAllViews();
        LayoutParams lparms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainmenulayout.setLayoutParams(lparms);
        mainmenulayout.setOrientation(LinearLayout.HORIZONTAL);
        mainmenulayout.setGravity(Gravity.CENTER);
        mainmenulayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < sideMenulist.size(); i++) {
            LeftSideMenuObject.LeftSideMenu menulist = sideMenulist.get(i);

            sidemenuchilds = new LorrobexTextView(context);
            LayoutParams textParam = new LayoutParams((int) getResources().getDimension(R.dimen.leftmenu_hieght), LayoutParams.MATCH_PARENT);
            sidemenuchilds.setLayoutParams(textParam);
            sidemenuchilds.setText(menulist.getIcon());
            sidemenuchilds.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.menuIconSize);
            sidemenuchilds.setGravity(Gravity.CENTER);
            sidemenuchilds.setBackgroundColor(Color.parseColor(menulist.getColor()));

            if (!menulist.getOnclick().equals("") && !menulist.getOnclick().equals(" ")) {
                sidemenuchilds.setTag(menulist.getOnclick());
            } else {
                sidemenuchilds.setTag(menulist.getTitle());
            }
            if (menulist.getTitle().contains("back")) {
                sidemenuchilds.setVisibility(View.GONE);
            }
            switch (menulist.getOnclick()) {
                case "textimagemenuchild":
                    selectedType = menulist.getOnclick();
                    setImage(sidemenuchilds);
                    break;
                case "textimageinlinemenu":
                    selectedType = menulist.getOnclick();
                    setInlineImage(sidemenuchilds);
                    break;
                case "question1menu":
                    selectedType = menulist.getOnclick();
                    setQuestion(sidemenuchilds);
                    break;
                case "question2menu":
                    selectedType = menulist.getOnclick();
                    setQuestionfillup(sidemenuchilds);
                    break;
                case "question3menu":
                    selectedType = menulist.getOnclick();
                    setMutliselect(sidemenuchilds);
                    break;
                case "question4menu":
                    selectedType = menulist.getOnclick();
                    setQuestion4(sidemenuchilds);
                    break;
            }
            sidemenuchilds.setTextColor(getResources().getColorStateList(R.drawable.left_menu_text_selector));
            // Same key-to-TEXTSTYLE mapping and landscape substitution as the vertical menu.
            sidemenuchilds.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v = null;
                    if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
                        v = parentView;
                    } else {
                        v = view;
                    }
                    switch (view.getTag().toString()) {

                        case "textimagemenuchild":
                            textListener.onStyleClick(TEXTSTYLE.TEXT_MEDIA_Image1, v);
                            createselected((LorrobexTextView) view);
                            break;

                        case "textimageinlinemenu":
                            textListener.onStyleClick(TEXTSTYLE.TEXT_MEDIA_Image2, v);
                            createselected((LorrobexTextView) view);
                            break;

                        case "question1menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION1, v);
                            createselected((LorrobexTextView) view);
                            break;
                        case "question2menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION2, v);
                            createselected((LorrobexTextView) view);
                            break;
                        case "question3menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION3, v);
                            createselected((LorrobexTextView) view);
                            break;
                        case "question4menu":
                            textListener.onStyleClick(TEXTSTYLE.QUESTION4, v);
                            createselected((LorrobexTextView) view);
                            break;
                        default:
                            break;
                    }
                }
            });

            View view = new View(context);
            LayoutParams viewParams = new LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.leftMargin += 5;
            view.setLayoutParams(viewParams);
            view.setBackgroundColor(Color.parseColor("#d8d8d8"));
            mainmenulayout.addView(sidemenuchilds);

            if (i != 0)
                mainmenulayout.addView(view);
        }

        // Same overlay-type preselection as in createMenus.
        if (overLayDetails != null) {
            try {
                switch (overLayDetails.getString("type").toString()) {
                    case "FillBlank":
                        createselected((LorrobexTextView) getQuestion());
                        break;

                    case "TrueFalse":
                        createselected((LorrobexTextView) getQuestionfillup());
                        break;

                    case "MultiSelect":
                        createselected((LorrobexTextView) getMutliselect());
                        break;

                    case "Select":
                        createselected((LorrobexTextView) getQuestion4());
                        break;

                    case "Image":
                        createselected((LorrobexTextView) getImage());
                        break;

                    case "Inline":
                        createselected((LorrobexTextView) getInlineImage());

                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks one icon-menu item as chosen. The previous item is unselected, and the new one gets
     * the topleft_ltmenu background and the selected state, which left_menu_text_selector reads
     * for its text colour.
     */
    private void createselected(LorrobexTextView lorrobexTextView) {
        if (preLorrobexTextView != null) {
            preLorrobexTextView.setSelected(false);
            lorrobexTextView.setBackgroundColor(getResources().getColor(R.color.white));
            preLorrobexTextView = null;
        }
        preLorrobexTextView = lorrobexTextView;
        lorrobexTextView.setBackground(getResources().getDrawable(R.drawable.topleft_ltmenu));
        lorrobexTextView.setSelected(true);

    }

}
