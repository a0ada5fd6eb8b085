/*
 * Builds a popup panel of symbol buttons for an editor web view. Nine category buttons from the
 * inflated layout each resize the panel root and rebuild a grid of symbol cells in items_view,
 * using the matching entry of the MathSymbol array. prepareData must run after the one-argument
 * constructor, which is the only one that inflates and binds. It stores the web view, symbol array
 * and popup host that the click handlers use. Tapping a cell calls a JavaScript function in the
 * web view with the symbol's name and value, and category switches pass the new height to any
 * popup registered through setPopUpView.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the nine category buttons and as the popup's dismiss
 * listener.
 */
public class SymbolView extends RelativeLayout implements IpopupDismissListener, View.OnClickListener {

    /**
     * Context captured only by the one-argument constructor; the attribute constructors leave it
     * null, yet all sizing and cell creation below read it.
     */
    Context activity;
    /**
     * Outer container found by id after binding; its layout params are replaced whenever a
     * category is chosen, and that is what resizes the panel.
     */
    RelativeLayout root;
    /**
     * Container that createchilds clears and refills with the grid for the selected category.
     */
    @BindView(R.id.items_view)
    RelativeLayout items_view;
    /**
     * Category buttons symbol1 to symbol9; onClick maps each one to the array index one below its
     * number, so symbol3 shows result[2].
     */
    @BindView(R.id.symbol1)
    LorrobexTextView symbol1;
    @BindView(R.id.symbol2)
    LorrobexTextView symbol2;
    @BindView(R.id.symbol3)
    LorrobexTextView symbol3;
    @BindView(R.id.symbol4)
    LorrobexTextView symbol4;
    @BindView(R.id.symbol5)
    LorrobexTextView symbol5;
    @BindView(R.id.symbol6)
    LorrobexTextView symbol6;
    @BindView(R.id.symbol7)
    LorrobexTextView symbol7;
    @BindView(R.id.symbol8)
    LorrobexTextView symbol8;
    @BindView(R.id.symbol9)
    LorrobexTextView symbol9;
    /**
     * Categories supplied by prepareData; onClick reads indexes 0 to 8, so a click needs at least
     * nine entries or it throws ArrayIndexOutOfBoundsException.
     */
    MathSymbol[] result;
    /**
     * Receives the JavaScript calls built in the cell click handlers; assigned in prepareData.
     */
    LorrobexWebView webView;
    /**
     * Reset to zero at the start of each row of five and incremented once per cell.
     */
    int childcount = 0;
    /**
     * Tab titles filled by getsymbolString; the adapter's page count is the size of this list, so
     * that count stays zero until the method has run.
     */
    ArrayList<String> pagestring = new ArrayList<>();
    /**
     * Host popup layout from prepareData; addChild shows content through it, and onDismiss clears
     * its background.
     */
    PopupMainLayout popuplayout;
    /**
     * Popup handle from setPopUpView; while it is null, height changes are not forwarded.
     */
    PopUpView createPopup;
    int maxHeightDp,maxwidth;
    /**
     * Last params applied to root in onClick; callPositionChange reads their height after the
     * switch.
     */
    RelativeLayout.LayoutParams parms = null;

    /**
     * Only this constructor records the context, applies Utils.setDefualtLocal and inflates the
     * layout; a view built with the attribute constructors gets no children, bindings or
     * listeners.
     */
    public SymbolView(Context context) {
        super(context);
        activity = context;
        Utils.setDefualtLocal(context);
        init(context);
    }

    public SymbolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SymbolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SymbolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates text_symbol_layout into this view and only then binds, because the generated
     * binding looks each id up among the inflated children and throws if one is missing.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.text_symbol_layout, this);
        // swallow clicks so they do not reach the views underneath
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ButterKnife.bind(this);
        // root_symbol is not a bound field, so it is looked up by hand after inflation.
        root = findViewById(R.id.root_symbol);
        // All nine category clicks go to this view's onClick, which switches on the view id.
        symbol1.setOnClickListener(this);
        symbol2.setOnClickListener(this);
        symbol3.setOnClickListener(this);
        symbol4.setOnClickListener(this);
        symbol5.setOnClickListener(this);
        symbol6.setOnClickListener(this);
        symbol7.setOnClickListener(this);
        symbol8.setOnClickListener(this);
        symbol9.setOnClickListener(this);
    }

    /**
     * Replaces each tab's content with a centered LorrobexTextView that uses the noorv2 asset
     * font, has size 30 in portrait and 20 otherwise, and takes its title from stringArrayList at
     * the same index. The loop follows the list size, so the list must not be longer than the tab
     * count; otherwise getTabAt returns null and setCustomView throws.
     */
    public static void changeTabsFont(Context context, TabLayout tabLayout, int hideTabPosition, ArrayList<String> stringArrayList) {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int i = 0; i < stringArrayList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            LorrobexTextView textView = new LorrobexTextView(context);
            // A new Typeface is loaded from assets for each tab.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/noorv2.ttf");
            textView.setTypeface(font);
            if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                // This setTextSize overload takes scaled pixels.
                textView.setTextSize(30);
            } else {
                textView.setTextSize(20);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(stringArrayList.get(i));

            tab.setCustomView(textView);
        }
    }

    /**
     * Clears pager and fills it with a grid of symbol cells, five per row, where each cell is a
     * TextView whose click sends its symbol to the web view; action is the category index and
     * selects the JavaScript call. The finished hierarchy is pager, HorizontalScrollView,
     * ScrollView, main_column, then the rows. With an empty list no row starts, so pager keeps
     * only the horizontal scroll view around the empty rows_layout.
     */
    private void createchilds(RelativeLayout pager, ArrayList<MathSymbol.Symbols> symbols, int action) {
        pager.removeAllViews();
        pager.setVisibility(VISIBLE);
        ScrollView scrollView = new ScrollView(activity);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollParams.setMargins(0, 0, 0, 5);
        scrollView.setLayoutParams(scrollParams);

        // One params object is shared by main_column and rows_layout.
        LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout main_column = new LinearLayout(activity);
        main_column.setOrientation(LinearLayout.VERTICAL);
        main_column.setLayoutParams(wrapParams);
        scrollView.addView(main_column);


        LinearLayout rows_layout = new LinearLayout(activity);
        rows_layout.setGravity(Gravity.CENTER);
        rows_layout.setLayoutParams(wrapParams);
        rows_layout.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView hrScrollView = new HorizontalScrollView(activity);
        LayoutParams hrSvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        hrScrollView.setVerticalScrollBarEnabled(false);
        hrScrollView.setLayoutParams(hrSvParams);
        hrScrollView.setHorizontalScrollBarEnabled(true);

        // This first attachment holds rows_layout and is replaced by scrollView as soon as the
        // first row begins.
        hrScrollView.removeAllViews();
        hrScrollView.addView(rows_layout);
        pager.addView(hrScrollView);
        LinearLayout rowLinear = null;
        for (int i = 0; i < symbols.size(); i++) {
            // Each fifth index starts a new row: for 12 symbols, rows start at 0, 5 and 10 and
            // hold 5, 5 and 2 cells.
            if (i % 5 == 0) {

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLinear = new LinearLayout(activity);
                rowLinear.setPadding(7,4,7,3);
                rowLinear.setLayoutParams(params);
                rowLinear.setOrientation(LinearLayout.HORIZONTAL);
                main_column.addView(rowLinear);
                // Re-parenting on every new row gives the same end state each time, with the
                // horizontal scroll view holding scrollView and attached once to pager. The
                // removals must come before addView, because a view that still has a parent cannot
                // be added again.
                pager.removeAllViews();
                hrScrollView.removeAllViews();
                hrScrollView.addView(scrollView);
                pager.addView(hrScrollView);
                childcount = 0;
            }


            childcount++;
            TextView textview = new TextView(activity);
            // Tablet cell side is the screen width divided by 15 in portrait or by 25 otherwise,
            // so a 1200 px wide portrait screen gives 80 px; both branches overwrite the initial
            // 40.
            int wi = 40;
            if (Utils.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                wi = (int) (Utils.getScreenWidth(activity) / 15f);
            } else {
                wi = (int) (Utils.getScreenWidth(activity) / 25f);
            }

            LinearLayout.LayoutParams params1;
            // Phones use a fixed 48 dp square converted to pixels by Utils.toPx, and the margins
            // below are raw pixels.
            if (Utils.isTablet(getContext())) {
                params1 = new LinearLayout.LayoutParams(wi, wi);
            } else {
                params1 = new LinearLayout.LayoutParams(Utils.toPx(48, activity), Utils.toPx(48, activity));
            }
            params1.setMargins(10, 10, 10, 10);
            textview.setLayoutParams(params1);
            textview.setTypeface(getTypeface("noorv2.ttf"));
            if (symbols.get(i).name.contains("ea7")) {
                textview.setTypeface(getTypeface("noorv2.ttf"));
                textview.setText(symbols.get(i).name);
            } else {
                textview.setText(symbols.get(i).name);
            }
            // The value goes in the default tag and the name under the mathZvalue key, and the
            // click handler reads both back.
            textview.setTag(symbols.get(i).value);
            textview.setTag(R.string.mathZvalue, symbols.get(i).name);
            textview.setBackground(getResources().getDrawable(R.drawable.text_style_bg));
            textview.setGravity(Gravity.CENTER);
            float text = 2;
            // Single-character labels get Utils.menuIconSize on tablets; every other case gets
            // Utils.iconSize2, so the initial 2 is always replaced.
            if (textview.getText().toString().length() < 2) {
                if (Utils.isTablet(getContext())) {
                    text = Utils.menuIconSize;
                } else {
                    text = Utils.iconSize2;
                }
            } else {
                text = Utils.iconSize2;
            }
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, text);
            textview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name comes from the cell's displayed text, which createchilds set to the
                    // symbol name; the value comes from the default tag.
                    TextView textView = (TextView) v;
                    String onclickactionname = "";
                    String onclickactionValue = "";
                    if (textView != null) {
                        onclickactionname = textView.getText().toString();
                    } else if (v.getTag(R.string.mathZvalue) != null) {
                        onclickactionname = v.getTag(R.string.mathZvalue).toString();
                    }
                    if (v.getTag() != null) {
                        onclickactionValue = v.getTag().toString();
                    } else if (v.getTag(R.string.mathZvalue) != null) {
                        onclickactionValue = v.getTag(R.string.mathZvalue).toString();
                    }
                    // Category 8 calls onTextSymbolClick with id 9 and a symbol field. Other
                    // categories call onMathSymbolClick with a string id made of the index
                    // followed by the character 1, so category 2 sends id "21".
                    if (action == 8) {
                        String jsString = "{id:9,name: \"" + onclickactionname + "\",symbol:\"" + onclickactionValue + "\"}";
                        webView.loadUrl("javascript:onTextSymbolClick(" + jsString + ")");
                    } else {
                        String jsString = "{id: \"" + action + "1" + "\",name: \"" + onclickactionname + "\",value:\"" + onclickactionValue + "\"}";
                        webView.loadUrl("javascript:onMathSymbolClick(" + jsString + ")");
                    }
                }
            });
            // rowLinear is set here because index 0 always starts a row.
            rowLinear.addView(textview);
        }
    }

    /**
     * Stores the web view, symbol array and popup host, sizes root, then shows the first category.
     * Tablets use screen width/2.5 by height/9.5 in portrait and width/4 by height/6 otherwise.
     * Phones always use width/2 by height/6, so a 1080 by 1920 phone gives 540 by 320 px.
     */
    public void prepareData(Context context, LorrobexWebView webView, MathSymbol[] result, PopupMainLayout popuplayout) {
        this.result = result;
        this.webView = webView;
        this.popuplayout = popuplayout;
        LayoutParams params;
        if (Utils.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            params = new LayoutParams((int) (Utils.getScreenWidth(activity) / 2.5f), (int) (Utils.getScreenHeight(activity) / 9.5f));
        } else {
            params = new LayoutParams((int) (Utils.getScreenWidth(activity) / 4f), (int) (Utils.getScreenHeight(activity) / 6f));
        }
        if (!Utils.isTablet(getContext())) {
            params = new LayoutParams((int) (Utils.getScreenWidth(activity) / 2f), (int) (Utils.getScreenHeight(activity) / 6f));
        }
        root.setLayoutParams(params);

        // result must hold at least one entry; its first category is shown on open.
        createchilds(items_view, result[0].getSymbols(), 0);
    }

    /**
     * Clears pagestring first, so repeated calls do not duplicate entries, then adds nine titles
     * in the order symbol1, 3, 2, 5, 7, 6, 4, 8, 9.
     */
    private void getsymbolString() {
        pagestring.clear();
        pagestring.add(getResources().getString(R.string.symbol1));
        pagestring.add(getResources().getString(R.string.symbol3));
        pagestring.add(getResources().getString(R.string.symbol2));
        pagestring.add(getResources().getString(R.string.symbol5));
        pagestring.add(getResources().getString(R.string.symbol7));
        pagestring.add(getResources().getString(R.string.symbol6));
        pagestring.add(getResources().getString(R.string.symbol4));
        pagestring.add(getResources().getString(R.string.symbol8));
        pagestring.add(getResources().getString(R.string.symbol9));
    }

    /**
     * Restores the locale through Utils, removes the popup, clears popuplayout's background when
     * one was set, then removes the dim state.
     */
    @Override
    public void onDismiss(PopUpView popup) {
        Utils.setLocaleProperty(getContext());
        popup.remove();
        if (popuplayout!=null){
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
    }

    /**
     * Recomputes the default panel size with the same rules as prepareData. It then sets root to
     * that width and a per-category height and rebuilds the grid for the clicked category.
     * Categories 1, 4 and 7 keep the default height; 2 and 6 use screen height/6, 3 and 8 use
     * height/4, and 5 and 9 use height/3, so on a 1920 px high screen category 5 gets 640 px.
     */
    @Override
    public void onClick(View v) {
        int width;
        int height;
        if (Utils.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (Utils.getScreenWidth(activity) / 2.5f);
            height = (int) (Utils.getScreenHeight(activity) / 9.5f);
        } else {
            width = (int) (Utils.getScreenWidth(activity) / 4f);
            height = (int) (Utils.getScreenHeight(activity) / 6f);
        }
        if (!Utils.isTablet(getContext())) {
            width = (int) (Utils.getScreenWidth(activity) / 2f);
            height = (int) (Utils.getScreenHeight(activity) / 6f);
        }
        switch (v.getId()) {
            case R.id.symbol1:
                parms = new LayoutParams(width, height);
                root.setLayoutParams(parms);
                createchilds(items_view, result[0].getSymbols(), 0);
                break;
            case R.id.symbol2:
                parms = new LayoutParams(width, (int) (Utils.getScreenHeight(activity) / 6f));
                root.setLayoutParams(parms);
                createchilds(items_view, result[1].getSymbols(), 1);
                break;
            case R.id.symbol3:
                parms = new LayoutParams(width, (int) (Utils.getScreenHeight(activity) / 4f));
                root.setLayoutParams(parms);
                createchilds(items_view, result[2].getSymbols(), 2);
                break;
            case R.id.symbol4:
                parms = new LayoutParams(width, height);
                root.setLayoutParams(parms);
                createchilds(items_view, result[3].getSymbols(), 3);
                break;
            case R.id.symbol5:
                parms = new LayoutParams(width, (int) (Utils.getScreenHeight(activity) / 3f));
                root.setLayoutParams(parms);
                createchilds(items_view, result[4].getSymbols(), 4);
                break;
            case R.id.symbol6:
                parms = new LayoutParams(width, (int) (Utils.getScreenHeight(activity) / 6f));
                root.setLayoutParams(parms);
                createchilds(items_view, result[5].getSymbols(), 5);
                break;
            case R.id.symbol7:
                parms = new LayoutParams(width, height);
                root.setLayoutParams(parms);
                createchilds(items_view, result[6].getSymbols(), 6);
                break;
            case R.id.symbol8:
                parms = new LayoutParams(width, (int) (Utils.getScreenHeight(activity) / 4f));
                root.setLayoutParams(parms);
                createchilds(items_view, result[7].getSymbols(), 7);
                break;
            case R.id.symbol9:
                parms = new LayoutParams(width, (int) (Utils.getScreenHeight(activity) / 3f));
                root.setLayoutParams(parms);
                createchilds(items_view, result[8].getSymbols(), 8);
                break;
        }
        // The chosen height is passed to createPopup.changeProperties when a popup is registered.
        callPositionChange(parms.height);
    }

    /**
     * Detaches mRelativeLayout from any current parent, because a view with a parent cannot be
     * added elsewhere. It then asks popuplayout to show it with white color, top gravity, no
     * action bar and dismiss enabled, passing view along.
     */
    private void addChild(RelativeLayout mRelativeLayout, View view) {
        if (mRelativeLayout.getParent() != null) {
            ViewGroup parentGroup = (ViewGroup) mRelativeLayout.getParent();
            parentGroup.removeView(mRelativeLayout);
        }
        Properties properties = new Properties()
                .withContentView(mRelativeLayout)
                .withColor(getResources().getColor(R.color.color_white))
                .withGravity(GravityType.GRAVITY_TOP)
                .withActionBar(false)
                .withDismissEnable(true);
        popuplayout.showPopupView(properties, view, null);
    }

    public void setPopUpView(PopUpView popUpView) {
        createPopup = popUpView;
    }

    /**
     * Does nothing until setPopUpView has supplied a popup.
     */
    public void callPositionChange(int height) {
        if (createPopup != null) {
            createPopup.changeProperties(height);
        }
    }

    /**
     * Loads a new Typeface from the assets fonts folder on every call, and createchilds calls it
     * once per cell.
     */
    public Typeface getTypeface(String font) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
        return typeface;
    }

    /** Symbol Adapter */
    private class SymbolAdapter extends PagerAdapter {
        /**
         * Context used for inflation and cell creation; the inner createchilds reads this field,
         * not the outer one.
         */
        Context activity;
        MathSymbol[] symbolarr;

        public SymbolAdapter(Context activity, MathSymbol[] symbolarr) {
            this.activity = activity;
            this.symbolarr = symbolarr;
        }

        @Override
        public int getCount() {
            // The page count follows the outer pagestring rather than symbolarr, so
            // getsymbolString must have run and symbolarr must have at least as many entries.
            return pagestring.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are compared by identity with the object returned from instantiateItem; the
            // cast requires the symbol_items root to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching and then added to container below, as the pager expects.
            final View view = LayoutInflater.from(activity).inflate(R.layout.symbol_items, container, false);
            RelativeLayout items_parent = view.findViewById(R.id.items_parent);
            // Every case makes the same call, using position as both index and action; a position
            // above 8 adds an empty page.
            switch (position) {
                case 0:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 1:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 2:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 3:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 4:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 5:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 6:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 7:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;
                case 8:
                    createchilds(items_parent, symbolarr[position].getSymbols(), position);
                    break;

            }
            container.addView(view);
            return view;
        }

        /**
         * Fills pager with rows of five 45 dp cells. With up to 20 symbols, the rows go straight
         * into a vertical column. With more than 20, the rows go into a column inside a
         * ScrollView, which replaces that column in pager when the first row starts. Whenever the
         * list has more than 5 symbols, root is set to 340 by 100 dp while building.
         */
        private void createchilds(RelativeLayout pager, ArrayList<MathSymbol.Symbols> symbols, int action) {
            pager.removeAllViews();
            pager.setVisibility(VISIBLE);
            ScrollView scrollView = new ScrollView(activity);
            LayoutParams paramsscroll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            scrollView.setVerticalScrollBarEnabled(true);
            paramsscroll.setMargins(0, 0, 0, 5);
            scrollView.setLayoutParams(paramsscroll);

            LinearLayout main_column = new LinearLayout(activity);
            main_column.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(main_column);

            LinearLayout rowlayout = new LinearLayout(activity);
            rowlayout.setOrientation(LinearLayout.VERTICAL);
            rowlayout.setLeft(10);
            pager.addView(rowlayout);
            LinearLayout rowLinear = null;
            for (int i = 0; i < symbols.size(); i++) {
                if (i % 5 == 0) {

                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 5);
                    rowLinear = new LinearLayout(activity);
                    rowLinear.setLayoutParams(params);
                    rowLinear.setOrientation(LinearLayout.HORIZONTAL);
                    // long lists go into a vertical scroll view, short ones stay in the plain column
                    if (symbols.size() > 20) {
                        main_column.addView(rowLinear);
                        pager.removeAllViews();
                        pager.addView(scrollView);
                    } else {
                        rowlayout.addView(rowLinear);
                    }
                }

                // Runs once per cell, so the same size is applied again for every cell.
                if (symbols.size() > 5) {
                    LayoutParams params = new LayoutParams(Utils.toPx(340, activity), Utils.toPx(100, activity));
                    root.setLayoutParams(params);
                } else if (symbols.size() > 10) {
                    LayoutParams params = new LayoutParams(Utils.toPx(340, activity), Utils.toPx(150, activity));
                    root.setLayoutParams(params);
                } else if (symbols.size() > 10) {
                    LayoutParams params = new LayoutParams(Utils.toPx(340, activity), Utils.toPx(200, activity));
                    root.setLayoutParams(params);
                } else if (symbols.size() > 15) {
                    LayoutParams params = new LayoutParams(Utils.toPx(340, activity), Utils.toPx(230, activity));
                    root.setLayoutParams(params);
                } else if (symbols.size() > 20) {
                    LayoutParams params = new LayoutParams(Utils.toPx(340, activity), Utils.toPx(300, activity));
                    root.setLayoutParams(params);
                } else if (symbols.size() > 25) {
                    LayoutParams params = new LayoutParams(Utils.toPx(340, activity), Utils.toPx(350, activity));
                    root.setLayoutParams(params);
                }

                TextView textview = new TextView(activity);
                // Each cell is a 45 dp square with a 20 px left margin.
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(Utils.toPx(45, activity), Utils.toPx(45, activity));
                params.setMargins(20, 0, 0, 0);
                textview.setLayoutParams(params);
                textview.setText(symbols.get(i).name);
                textview.setTag(symbols.get(i).value);
                textview.setTag(R.string.mathZvalue, symbols.get(i).name);
                if (symbols.get(i).name.contains("u2c9")) {
                    textview.setTypeface(getTypeface("noorv2.ttf"));
                }
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.menuIconSize);
                textview.setGravity(Gravity.CENTER);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is read from the mathZvalue tag and the value from the default
                        // tag, matching the outer grid's handler.
                        String onclickactionname = "";
                        String onclickactionValue = "";
                        if (v.getTag() != null) {
                            onclickactionValue = v.getTag().toString();
                        }
                        if (v.getTag(R.string.mathZvalue) != null) {
                            onclickactionname = v.getTag(R.string.mathZvalue).toString();
                        }
                        // Same JavaScript calls and ids as the outer grid's handler.
                        if (action == 8) {
                            String jsString = "{id:9,name: \"" + onclickactionname + "\",symbol:\"" + onclickactionValue + "\"}";
                            webView.loadUrl("javascript:onTextSymbolClick(" + jsString + ")");
                        } else {
                            String jsString = "{id: \"" + action + "1" + "\",name: \"" + onclickactionname + "\",value:\"" + onclickactionValue + "\"}";
                            webView.loadUrl("javascript:onMathSymbolClick(" + jsString + ")");
                        }
                    }
                });
                textview.setBackground(getResources().getDrawable(R.drawable.text_style_bg));
                rowLinear.addView(textview);
            }
        }
    }
}
