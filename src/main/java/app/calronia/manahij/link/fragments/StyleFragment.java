/*
 * Lets the user pick the look of a link: a colour and one of four opacity levels, an animation,
 * and a shape style shown in child fragments under a tab bar. onCreateView binds the views, reads
 * the fragment arguments and starts LoadUi. LoadUi's background step posts the UI setup back to
 * the main thread: tabs, swatch sizing and the first colour. Its onPostExecute then tells
 * onViewLoaded and builds the horizontal colour list. The chosen opacity level (setSelected),
 * defaultColor and the selected link's style colour are shared state. setBackgroundOpacitycolors
 * rewrites all three, and every colour or animation change is reported to the host Context, which
 * is cast to OnLinkColorClick.
 */
package app.calronia.manahij.link.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.segmentedview.SegmentedGroup;
import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.adapters.LinkColorsAdapter;
import app.calronia.manahij.link.interfaces.GradientColorChangeListener;
import app.calronia.manahij.link.interfaces.MoreColorClicked;
import app.calronia.manahij.link.interfaces.OnLinkColorClick;
import app.calronia.manahij.link.interfaces.OnViewLoaded;
import app.calronia.manahij.link.models.LinkColor;
import app.calronia.manahij.link.utils.GridSpacingItemDecoration1;
import app.calronia.manahij.store.utils.PopupHandler;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import page.BookDataModel;
import page.LinkData;

/**
 * Hosts the style controls and listens for three things: tab changes, clicks on the swatches and
 * radio buttons, and colours from the gradient colour picker.
 */
public class StyleFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, GradientColorChangeListener {
    View view;
    TabLayout tabLayout;
    Fragment fragment = null;
    FrameLayout frameLayout;
    ProgressBar progressBar;
    ArrayList<Integer> tabIcons;
    RecyclerView linkColorsRecyclerView;
    ArrayList<LinkColor> linkColorsList = new ArrayList<>();
    LinkColorsAdapter linkColorsAdapter;
    LinkView.OnLinkClicked onLinkClicked;
    LinearLayout colorsLayout;
    LinearLayout framelayoutContainer;
    OnViewLoaded onViewLoaded;
    LoadUi loadUi;
    RadioGroup radioGroup;
    /**
     * The four animation choices, whose ids in selectAmination and onClick are fade 0, blink 1,
     * zoom 2 and none 3.
     */
    RadioButton fade_in_out_rb, zoom_in_out_rb, blink_rb, none_rb;
    /**
     * The four opacity swatches. Their backgrounds are read as GradientDrawables in
     * setColorViewSize and recoloured in setBackgroundOpacitycolors.
     */
    View paint_opacity_25, paint_opacity_50, paint_opacity_75, paint_opacity_100;
    int popupWidth;
    LinkData selectedLink;
    SegmentedGroup toggleButton;
    PopupMainLayout popuplayout;
    /**
     * Cached swatch backgrounds. They stay null until setColorViewSize runs, so any colour update
     * before LoadUi's UI step would fail.
     */
    GradientDrawable paint_opacity_25_color, paint_opacity_50_color, paint_opacity_75_color, paint_opacity_100_color;
    /**
     * Selected opacity level as a string key: "25", "50", "75" or "100". It decides which swatch
     * gets the black border and which alpha is written into the link style.
     */
    String setSelected = "100";
    View borderView2;
    /**
     * Base colour for the swatches. After setBackgroundOpacitycolors it can hold an eight-digit
     * ARGB string, which convertIntoColor still handles because it keeps only the last six
     * characters.
     */
    String defaultColor = "#ff4444";
    /**
     * Border for unselected swatches. Its alpha byte is 00, so it is invisible but has the same 5
     * px width as the black selection border.
     */
    String stroke = "#00ff4444";
    PopupHandler popupHandler;
    /**
     * The colour-list item last tapped in the adapter. onGradientColorChanged paints picker
     * results into it and ignores them while it is null.
     */
    public View colorView;
    BookDataModel bookDataModel;
    OnLinkColorClick onLinkColorClick;
    /**
     * Read from the "isNewLink" argument in onCreateView; tab selection in addTabsTitle is
     * currently the same either way.
     */
    boolean isNewLink;

    public LinkData getSelectedLink() {
        return selectedLink;
    }

    public void setSelectedLink(LinkData selectedLink) {
        this.selectedLink = selectedLink;
    }

    public PopupMainLayout getPopuplayout() {
        return popuplayout;
    }

    public void setPopuplayout(PopupMainLayout popuplayout) {
        this.popuplayout = popuplayout;
    }

    public OnViewLoaded getOnViewLoaded() {
        return onViewLoaded;
    }

    public void setOnViewLoaded(OnViewLoaded onViewLoaded) {
        this.onViewLoaded = onViewLoaded;
    }

    /**
     * Builds a new fragment rather than configuring this one. The book goes into the arguments,
     * but the listeners are plain fields and are not restored if the system recreates the
     * fragment.
     */
    public StyleFragment getInstance(LinkView.OnLinkClicked onLinkClicked, BookDataModel bookDataModel, OnViewLoaded onViewLoaded) {
        StyleFragment styleFragment = new StyleFragment();
        Bundle args = new Bundle();
        args.putSerializable("book", bookDataModel);
        styleFragment.setArguments(args);
        styleFragment.setLinkClickListener(onLinkClicked);
        styleFragment.onViewLoaded = onViewLoaded;
        return styleFragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Reads the book back from the stored arguments as soon as they are set, so bookDataModel
        // is ready before onCreateView.
        if(getArguments().containsKey("book")) {
            bookDataModel = (BookDataModel) getArguments().getSerializable("book");
        }
    }

    public void setLinkClickListener(LinkView.OnLinkClicked onLinkClicked) {
        this.onLinkClicked = onLinkClicked;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.style_fragment, container, false);
        linkColorsRecyclerView = view.findViewById(R.id.link_colors_recycler_view);
        paint_opacity_25 = view.findViewById(R.id.paint_opacity_25);
        paint_opacity_50 = view.findViewById(R.id.paint_opacity_50);
        paint_opacity_75 = view.findViewById(R.id.paint_opacity_75);
        paint_opacity_100 = view.findViewById(R.id.paint_opacity_100);

        paint_opacity_25.setOnClickListener(this);
        paint_opacity_50.setOnClickListener(this);
        paint_opacity_75.setOnClickListener(this);
        paint_opacity_100.setOnClickListener(this);

        toggleButton = (SegmentedGroup) view.findViewById(R.id.btn_copyreference);
        progressBar = view.findViewById(R.id.progress);
        radioGroup = view.findViewById(R.id.radGroup);
        fade_in_out_rb = view.findViewById(R.id.fade_in_out);
        zoom_in_out_rb = view.findViewById(R.id.zoom_in_out);
        blink_rb = view.findViewById(R.id.blink);
        none_rb = view.findViewById(R.id.none);
        borderView2 = view.findViewById(R.id.border_view_1);
        colorsLayout = view.findViewById(R.id.colors_layout);
        framelayoutContainer = view.findViewById(R.id.container);
        fade_in_out_rb.setOnClickListener(this);
        zoom_in_out_rb.setOnClickListener(this);
        blink_rb.setOnClickListener(this);
        none_rb.setOnClickListener(this);
        toggleButton.check(R.id.fill);
        // The host context must implement OnLinkColorClick; colour and animation choices are
        // reported through it.
        onLinkColorClick = (OnLinkColorClick) getContext();

        // Arguments are read here unguarded, so the fragment expects setArguments to have been
        // called, as getInstance does.
        if(getArguments().containsKey("isNewLink")){
            isNewLink = getArguments().getBoolean("isNewLink");
        }

        // Only the animation radio state is restored before LoadUi runs; colour and tab state are
        // restored inside LoadUi.
        if (selectedLink != null && selectedLink.getStyle() != null)
            selectAmination(selectedLink.getStyle().getAnimationId());

        if (view != null && getContext() != null) {
            // A LoadUi still running from an earlier view is cancelled first, so two setups cannot
            // both act on the views.
            if (loadUi != null && loadUi.getStatus() == AsyncTask.Status.RUNNING) {
                loadUi.cancel(true);
                loadUi = null;
            }
            loadUi = new LoadUi(view, getContext());
            // The thread pool lets this task run alongside other AsyncTasks instead of waiting
            // behind them on the serial executor.
            loadUi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets up the horizontal colour list once LoadUi has finished. A tap on a plain colour
     * rebuilds the opacity swatches, and any other tagged item opens the colour picker.
     */
    private void initializeLinkColorsRecyclerView(RecyclerView linkColorsRecyclerView) {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        linkColorsRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        linkColorsRecyclerView.setLayoutManager(mLayoutManager);
        //add space between the items of the recyclerView
        int spanCount = 8;
        int spacing = 15;
        boolean includeEdge = true;
        // The decoration is told 8 columns with 15 px spacing and edge spacing on, matching the
        // eight preset colours.
        linkColorsRecyclerView.addItemDecoration(new GridSpacingItemDecoration1(spanCount, spacing, includeEdge));
        //prepare color images and get it as list
        linkColorsList = prepareLinkColorsData();
        linkColorsAdapter = new LinkColorsAdapter(getContext(), linkColorsList, selectedLink, getSelectedRecentColorPostion(), new MoreColorClicked() {
            @Override
            public void onMoreColorClicked(final View view, String bgcolor, View colorView) {
                StyleFragment.this.colorView = colorView;
                // The item tag separates a preset colour ("color") from the item that opens the
                // picker.
                if (view.getTag().toString().equalsIgnoreCase("color")) {
                    setBackgroundOpacitycolors(bgcolor);
                } else {
                    // The picker needs popupHandler, made in LoadUi's UI step, and popuplayout,
                    // set by the caller. Without either, the tap does nothing. This fragment
                    // receives the picked colour through onGradientColorChanged.
                    if (popupHandler != null && popuplayout != null)
                        popupHandler.openLinkColorPicker(view, popuplayout, StyleFragment.this);
                }
            }
        });
        linkColorsRecyclerView.setAdapter(linkColorsAdapter);
    }

    /**
     * Finds the preset whose hex digits appear anywhere in the stored link colour, ignoring case.
     * A stored "#80628cc8" contains "628cc8" and returns 2. It returns -1 when nothing matches or
     * the link has no colour.
     */
    private int getSelectedRecentColorPostion() {

        for (int position = 0; position < linkColorsList.size(); position++) {

            String color = linkColorsList.get(position).getLinkColor().replace("#", "");

            if (selectedLink != null && selectedLink.getStyle() != null &&
                    selectedLink.getStyle().getColor() != null) {
                if (selectedLink.getStyle().getColor().toLowerCase().contains(color.toLowerCase())) {
                    return position;
                }
            }
        }

        return -1;
    }

    /**
     * Sizes each swatch to a sixteenth of half the screen width, minus 10 px. A 1080 px screen
     * gives 540 / 16 = 33, so 23 px. It also caches the swatch backgrounds that every later colour
     * change draws on.
     */
    private void setColorViewSize() {

        popupWidth = Utils.getScreenWidth(getContext()) / 2;
        int size = popupWidth / 16 - 10;

        paint_opacity_25.getLayoutParams().width = size;
        paint_opacity_25.getLayoutParams().height = size;
        paint_opacity_50.getLayoutParams().width = size;
        paint_opacity_50.getLayoutParams().height = size;
        paint_opacity_75.getLayoutParams().width = size;
        paint_opacity_75.getLayoutParams().height = size;
        paint_opacity_100.getLayoutParams().width = size;
        paint_opacity_100.getLayoutParams().height = size;

        paint_opacity_25_color = (GradientDrawable) paint_opacity_25.getBackground();
        paint_opacity_50_color = (GradientDrawable) paint_opacity_50.getBackground();
        paint_opacity_75_color = (GradientDrawable) paint_opacity_75.getBackground();
        paint_opacity_100_color = (GradientDrawable) paint_opacity_100.getBackground();
    }


    /**
     * Builds the four shape tabs. The listener is added before the tabs so that selecting the
     * starting tab also loads its child fragment.
     */
    public void init(View view) {
        if (view != null) {
            tabIcons = new ArrayList<>();
            // The tab labels are string resources shown as large text by getTabCustomView.
            tabIcons.add(R.string.smiley);
            tabIcons.add(R.string.add_rect_shapes);
            tabIcons.add(R.string.add_circle_shapes);
            tabIcons.add(R.string.underline);
            tabLayout = view.findViewById(R.id.tabLayout);
            frameLayout = view.findViewById(R.id.framelayout);

            tabLayout.addOnTabSelectedListener(this);
            addTabsTitle(tabLayout);
        }
    }

    /**
     * Swaps the current child fragment into the frame. The transaction is committed only once the
     * fragment is resumed; otherwise it is dropped, which avoids a commit after state has been
     * saved. Errors are printed and ignored.
     */
    private void replaceFragment() {
        try {
            if (view != null && frameLayout != null && !getActivity().isFinishing()) {
                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.framelayout, fragment, "tagABC");
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    transaction.commit();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Performs the view setup after onCreateView returns. The background step does no work of its
     * own: it only queues the UI work on the main thread. onPostExecute, also on the main thread,
     * then finishes the setup.
     */
    public class LoadUi extends AsyncTask<Void, Void, Void> {
        View view;
        Context context;

        public LoadUi(View view, Context context) {
            this.view = view;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... param) {
            // runOnUiThread is called from a pool thread, so the Runnable is queued on the main
            // thread before this method returns and before onPostExecute is queued.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init(view);
                        // Must come before any setBackgroundOpacitycolors call because it caches
                        // the swatch drawables.
                        setColorViewSize();
                        // A link with an empty address is treated as new: it starts on the
                        // full-opacity swatch with the default colour.
                        if (selectedLink!=null && selectedLink.getLink().isEmpty()) {
                            setSelected = "100";
                            setBackgroundOpacitycolors(getDefaultColor());
                        } else if (selectedLink!=null && selectedLink.getStyle() != null && selectedLink.getStyle().getColor() != null && selectedLink.getStyle().getColor().length() > 0) {
                            String color;
                            // A stored colour longer than seven characters is taken as
                            // "#AARRGGBB". substring(3) drops '#' and the alpha, so "#80628cc8"
                            // becomes "#628cc8". That base colour then rebuilds the swatches.
                            if (selectedLink.getStyle().getColor().length() > 7) {
                                color = "#" + selectedLink.getStyle().getColor().substring(3);
                            } else {
                                color = selectedLink.getStyle().getColor();
                            }
                            // Works out which opacity level the stored colour used, before the
                            // swatches are drawn with that selection.
                            selectOpacity(selectedLink.getStyle().getColor(), color);
                            setBackgroundOpacitycolors(color);
                        }
                        // Created last. The colour picker in the adapter callback stays
                        // unavailable until this runs.
                        popupHandler = new PopupHandler(getContext());
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (onViewLoaded != null)
                onViewLoaded.onViewLoaded();
            // Built here, not in the Runnable, so the adapter sees the selectedLink colour as
            // restored above.
            initializeLinkColorsRecyclerView(linkColorsRecyclerView);

        }
    }

    /**
     * Chooses the starting tab from the link's style mode, clamped to the four tabs: -2 becomes 1
     * and 7 becomes 3. With no style it starts on tab 1.
     */
    private void addTabsTitle(TabLayout tabLayout) {

        int position=1;
        if(selectedLink!=null && selectedLink.getStyle() != null)
            position = selectedLink.getStyle().getStyleMode();
        if (position < 0)
            position = 1;
        if (position >= 4)
            position = 3;

        // TabLayout selects the first tab added to an empty bar by itself, so onTabSelected can
        // run for tab 0 before the chosen tab is selected.
        for(int i=0; i<tabIcons.size();i++){
            if(isNewLink){
                if(isNewLink && i == position)
                    tabLayout.addTab(tabLayout.newTab().setCustomView(getTabCustomView(getResources().getString(tabIcons.get(i)))), true);
                else
                    tabLayout.addTab(tabLayout.newTab().setCustomView(getTabCustomView(getResources().getString(tabIcons.get(i)))));

            } else {
                if(i == position)
                    tabLayout.addTab(tabLayout.newTab().setCustomView(getTabCustomView(getResources().getString(tabIcons.get(i)))), true);
                else
                    tabLayout.addTab(tabLayout.newTab().setCustomView(getTabCustomView(getResources().getString(tabIcons.get(i)))));
            }
        }
    }

    /**
     * Builds the text view used as a tab label, shown grey at 35 sp. onTabSelected and
     * onTabUnselected change only its colour.
     */
    private View getTabCustomView(String title) {

        LorrobexTextView textView = new LorrobexTextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray));
        return textView;
    }





    /**
     * Fills the eight preset colours only when the list is empty, so calling it again does not add
     * duplicates. The hex string, not the drawable, is what getSelectedRecentColorPostion
     * compares.
     */
    private ArrayList<LinkColor> prepareLinkColorsData() {
        if (linkColorsList != null && linkColorsList.isEmpty()) {

            LinkColor linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.paint_circle_red);
            linkcolor.setLinkColor("#ff0000");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.paint_circle_green);
            linkcolor.setLinkColor("#7d4093");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.circularbtn_yellow);
            linkcolor.setLinkColor("#628cc8");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.paint_circle_red);
            linkcolor.setLinkColor("#82d1e3");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.paint_circle_green);
            linkcolor.setLinkColor("#4c55a2");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.circularbtn_yellow);
            linkcolor.setLinkColor("#705649");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.paint_circle_green);
            linkcolor.setLinkColor("#bcbcbc");
            linkColorsList.add(linkcolor);

            linkcolor = new LinkColor();
            linkcolor.setLinkColorDrawable(R.drawable.paint_circle_green);
            linkcolor.setLinkColor("#000000");
            linkColorsList.add(linkcolor);
        }

        return linkColorsList;
    }


    /**
     * Highlights the tab and creates a fresh child fragment for its position: smileys, rectangles,
     * circles or underline. The selected link is passed to that fragment as "linkdata".
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LorrobexTextView tv = (LorrobexTextView) tab.getCustomView();
        tv.setTextColor(getResources().getColor(R.color.selected_icon_color));
        if (colorsLayout != null && framelayoutContainer != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) colorsLayout.getLayoutParams();
            LinearLayout.LayoutParams framelMarginParams = (LinearLayout.LayoutParams) framelayoutContainer.getLayoutParams();
        }
        int position = tab.getPosition();
        switch (position) {
            case 0:
                fragment = new SmilesFragment();
                break;
            case 1:
                fragment = new RectangleShapesFragment();
                break;
            case 2:
                fragment = new CircleShapesFragment();
                break;

            case 3:
                fragment = new UnderLineShapesFragment();
                break;
        }

        Bundle args = new Bundle();
        args.putSerializable("linkdata", selectedLink);
        // The fragment is replaced only when the view exists. Tabs selected during init therefore
        // take effect, subject to the resumed check in replaceFragment.
        fragment.setArguments(args);
        if (view != null) {
            replaceFragment();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        LorrobexTextView tv = (LorrobexTextView) tab.getCustomView();
        tv.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public String getDefaultColor() {
        return defaultColor;
    }

    /**
     * Stores the new base colour and reports a colour to the host. With a selected link it reports
     * the link's style colour. Without one it reports the default at the 25% alpha (0x40).
     */
    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
        if (onLinkColorClick != null && selectedLink != null) {
            onLinkColorClick.onLinkColorClicked(selectedLink.getStyle().getColor());
        } else
            onLinkColorClick.onLinkColorClicked(convertIntoColor(getDefaultColor(), 50));
    }

    /**
     * Redraws all four swatches from one base colour at alphas 0x40, 0x80, 0xBF and 0xFF. It first
     * resets every border to the invisible stroke, then gives the current level a black border.
     * The chosen ARGB is written into the link style and passed on through setDefaultColor. For
     * example, "#628cc8" at level "50" stores "#80628cc8".
     */
    private void setBackgroundOpacitycolors(String bgcolor) {

        paint_opacity_25_color.setColor(Color.parseColor(convertIntoColor(bgcolor, 50)));
        paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));

        paint_opacity_50_color.setColor(Color.parseColor(convertIntoColor(bgcolor, 100)));
        paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));

        paint_opacity_75_color.setColor(Color.parseColor(convertIntoColor(bgcolor, 150)));
        paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));

        paint_opacity_100_color.setColor(Color.parseColor(convertIntoColor(bgcolor, 200)));
        paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));

        switch (setSelected) {
            case "25":
                paint_opacity_25_color.setStroke(5, Color.parseColor("#000000"));
                if (selectedLink != null)
                    selectedLink.getStyle().setColor(convertIntoColor(bgcolor, 50));
                break;
            case "50":
                paint_opacity_50_color.setStroke(5, Color.parseColor("#000000"));
                if (selectedLink != null)
                    selectedLink.getStyle().setColor(convertIntoColor(bgcolor, 100));
                break;
            case "75":
                paint_opacity_75_color.setStroke(5, Color.parseColor("#000000"));
                if (selectedLink != null)
                    selectedLink.getStyle().setColor(convertIntoColor(bgcolor, 150));
                break;
            case "100":
                paint_opacity_100_color.setStroke(5, Color.parseColor("#000000"));
                if (selectedLink != null)
                    selectedLink.getStyle().setColor(convertIntoColor(bgcolor, 200));
                break;
            default:
                break;
        }

        setDefaultColor(selectedLink != null ? selectedLink.getStyle().getColor() : bgcolor);
    }

    /**
     * Scales a 0–200 value to 0–255 hex with integer arithmetic, padded to two digits. For
     * example, 100 gives 25500 / 200 = 127, so "7f", and 10 gives 12, so "0c".
     */
    public static String convert(int alphaInt) {

        alphaInt = alphaInt * 255 / 200;

        String alpha = Integer.toHexString(Math.round(alphaInt));

        return (alpha.length() < 2 ? "0" : "") + alpha;
    }

    /**
     * Builds an "#AARRGGBB" string from the last six characters of the colour. This accepts both
     * "#628cc8" and "#ff628cc8". The level maps 200 to FF, 150 to BF (191), 100 to 80 (128) and 50
     * to 40 (64), roughly 100, 75, 50 and 25 percent of 255.
     */
    public static String convertIntoColor(String color, int opacity) {

        String finalColor;
        // Inputs shorter than six characters use the fixed fallback string instead of their own
        // digits.
        if (color.length() >= 6) {
            finalColor = color.substring(color.length() - 6);
        } else {
            finalColor = "#ff4444";
        }

        // Any other level leaves the six digits with no prefix.
        switch (opacity) {
            case 200:
                finalColor = "#FF" + finalColor;
                break;
            case 150:
                finalColor = "#BF" + finalColor;
                break;
            case 100:
                finalColor = "#80" + finalColor;
                break;
            case 50:
                finalColor = "#40" + finalColor;
                break;
        }

        return finalColor;
    }

    /**
     * Swatch clicks move the black border and the level, then report the default colour at that
     * alpha. Unlike setBackgroundOpacitycolors, they do not write into the link style. Radio
     * clicks update the radio state and report the animation id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.paint_opacity_25:

                setSelected = "25";
                paint_opacity_25_color.setStroke(5, Color.parseColor("#000000"));

                paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkColorClicked(convertIntoColor(getDefaultColor(), 50));
                break;

            case R.id.paint_opacity_50:
                setSelected = "50";
                paint_opacity_50_color.setStroke(5, Color.parseColor("#000000"));

                paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkColorClicked(convertIntoColor(getDefaultColor(), 100));

                break;

            case R.id.paint_opacity_75:
                setSelected = "75";
                paint_opacity_75_color.setStroke(5, Color.parseColor("#000000"));

                paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_100_color.setStroke(5, Color.parseColor(stroke));
                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkColorClicked(convertIntoColor(getDefaultColor(), 150));

                break;

            case R.id.paint_opacity_100:
                setSelected = "100";
                paint_opacity_100_color.setStroke(5, Color.parseColor("#000000"));

                paint_opacity_25_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_75_color.setStroke(5, Color.parseColor(stroke));
                paint_opacity_50_color.setStroke(5, Color.parseColor(stroke));
                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkColorClicked(convertIntoColor(getDefaultColor(), 200));

                break;

            case R.id.none:
                selectAmination(3);

                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkAnimationClicked(3);

                break;
            case R.id.blink:
                selectAmination(1);

                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkAnimationClicked(1);

                break;
            case R.id.fade_in_out:
                selectAmination(0);

                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkAnimationClicked(0);

                break;
            case R.id.zoom_in_out:
                selectAmination(2);

                if (onLinkColorClick != null)
                    onLinkColorClick.onLinkAnimationClicked(2);
                break;
        }
    }

    /**
     * Receives a colour from the picker. It clears the adapter's default selection and paints the
     * tapped list item with a black border. It then rebuilds the opacity swatches from the new
     * colour at the current level.
     */
    @Override
    public void onGradientColorChanged(String color) {

        if (colorView != null) {
            if (linkColorsAdapter != null)
                linkColorsAdapter.removeDefaultSelection(color);

            GradientDrawable drawable = (GradientDrawable) colorView.getBackground();
            drawable.setColor(Color.parseColor(color));
            drawable.setStroke(5, Color.parseColor("#000000"));

            setBackgroundOpacitycolors(color);
        }

    }


    /**
     * Finds which alpha level, applied to the base colour, reproduces the stored colour, ignoring
     * case because convertIntoColor writes an uppercase prefix. Stored "#BF628cc8" with base
     * "#628cc8" gives "75". When no level matches, setSelected keeps its current value.
     */
    private void selectOpacity(String previousColor, String newColor) {
        if (convertIntoColor(newColor, 50).equalsIgnoreCase(previousColor)) {
            setSelected = "25";
        } else if (convertIntoColor(newColor, 100).equalsIgnoreCase(previousColor)) {
            setSelected = "50";
        } else if (convertIntoColor(newColor, 150).equalsIgnoreCase(previousColor)) {
            setSelected = "75";
        } else if (convertIntoColor(newColor, 200).equalsIgnoreCase(previousColor)) {
            setSelected = "100";
        }
    }

    /**
     * Unchecks and greys all four animation buttons so that exactly one can then be highlighted.
     */
    public void clearRadioChecked() {
        fade_in_out_rb.setChecked(false);
        zoom_in_out_rb.setChecked(false);
        blink_rb.setChecked(false);
        none_rb.setChecked(false);
        fade_in_out_rb.setTextColor(getResources().getColor(R.color.gray));
        zoom_in_out_rb.setTextColor(getResources().getColor(R.color.gray));
        blink_rb.setTextColor(getResources().getColor(R.color.gray));
        none_rb.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Highlights the button for animation id 0–3. Any other id leaves the buttons unchanged.
     */
    private void selectAmination(int i) {
        if (i == 0) {
            clearRadioChecked();
            fade_in_out_rb.setChecked(true);
            fade_in_out_rb.setTextColor(getResources().getColor(R.color.selected_icon_color));
        } else if (i == 1) {

            clearRadioChecked();
            blink_rb.setTextColor(getResources().getColor(R.color.selected_icon_color));
            blink_rb.setChecked(true);

        } else if (i == 2) {
            clearRadioChecked();
            zoom_in_out_rb.setTextColor(getResources().getColor(R.color.selected_icon_color));
            zoom_in_out_rb.setChecked(true);
        } else if (i == 3) {
            clearRadioChecked();
            none_rb.setTextColor(getResources().getColor(R.color.selected_icon_color));
            none_rb.setChecked(true);
        }
    }

    /**
     * Only a running task is cancelled. A UI Runnable it has already queued can still run.
     */
    public void onCancel() {
        if (loadUi != null && loadUi.getStatus() == AsyncTask.Status.RUNNING) {
            loadUi.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onCancel();
    }
}
