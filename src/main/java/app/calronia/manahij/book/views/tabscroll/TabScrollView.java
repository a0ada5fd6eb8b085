/*
 * Builds a tab strip: a hidden arrow button at the left, a fixed home tab, a horizontally
 * scrolling list of page tabs, and an add button that sits just right of the list. init creates
 * these in that order because each view is placed with a RIGHT_OF rule on the id of the view
 * before it. Taps come back through onClick or through the onTabSelected callbacks, which the
 * TabAdapter reaches because it is given this view. They update the selection flags on the NPage
 * models and pass the event on to the AddPageListener, which is the host Context when it
 * implements that interface. The add button is rebuilt whenever tabs are added, because its
 * margins depend on whether the list is empty.
 */
package app.calronia.manahij.book.views.tabscroll;

import static app.calronia.manahij.Utils.toPx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.WebBookActivity;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.EnrichmentTouchHelperCallback;
import app.calronia.manahij.book.interfaces.OnStartDragListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.ArrayList;

import page.NPage;

/**
 * The TabAdapter is constructed with this instance as its onTabSelected, so tab taps inside the
 * list come back to tabSelected, tabaddChild and countTabSelected.
 */
public class TabScrollView extends RelativeLayout implements View.OnClickListener, onTabSelected {
    public NTabScrollViewList horizontalScrollView;
    public TextView addView;
    /**
     * These ids are final fields set to constants, so they can be used as switch cases in onClick
     * and as RIGHT_OF anchors in the layout rules; each must stay distinct.
     */
    public final int addViewId = 11;
    public final int scrollViewId = 13;
    public final int homeTabId =14;
    public final int arrowTabId = 10;
    LinearLayoutManager linearHorizontal;
    public TabAdapter tabAdapter;
    Context mContext;
    public QMBTab homeTab;
    public TextView arrowTab;
    /**
     * The single tab that setSelectTab has marked selected; it is null until the first call.
     */
    QMBTab selectedQMBTab = null;
    /**
     * This list is handed to the TabAdapter, so each change made here is followed by an adapter
     * notify before the list redraws.
     */
    public ArrayList<NPage> tabData = new ArrayList<>();
    public OnStartDragListener onStartDragListener;
    /**
     * The page carried as the home tab's tag; setHomeTabEnrichment replaces it and also hands it
     * to the adapter as parentEnrichment.
     */
    public NPage enrichmentPage;
    ItemTouchHelper.Callback callback;
    ItemTouchHelper mItemTouchHelper;
    LorrobexApplication lorrobexApplication;
    AttributeSet attrs;
    AddPageListener addPageListener;
    public boolean isParent;
    RelativeLayout.LayoutParams addViewParms;
    /**
     * Top margin in dp chosen by init or calculateAddviewParams from the device type and
     * orientation; addTab and addTabAtPosition reuse it when they rebuild the add button.
     */
    int addViewtopmargin=0;
    public int width;
    RelativeLayout mainChild;
    ArrayList<QMBTab> items;
    private boolean parentTab;
    /**
     * Last selected top-level tab; setHomeTabSelected sets it to the home tab, and it is
     * unselected before another top-level tab takes over.
     */
    QMBTab previousTab;
    /**
     * Last selected tab on the sub-tab path of tabSelected and countTabSelected (state false); it
     * is swapped out for the new tab on each such selection.
     */
    QMBTab prev_subTab;
    int previouSubIndex = -1;
    EnrichmentTouchHelperCallback enrichmentTouchHelperCallback;

    /**
     * Each constructor sets items, mContext and attrs before calling init, because init reads
     * mContext at once and reads attrs for the isParent flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public TabScrollView(Context context) {
        super(context);
        width = 900;
        items = new ArrayList<>();
        mContext = context;
        this.attrs = null;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = 900;
        items = new ArrayList<>();
        mContext = context;
        this.attrs = attrs;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width = 900;
        items = new ArrayList<>();
        mContext = context;
        this.attrs = attrs;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        width = 900;
        items = new ArrayList<>();
        this.attrs = attrs;
        mContext = context;
        init();
    }


    @Override
    public void tabSelected(QMBTab qmbTab, int position, NPage parentPage, NPage currentPage, boolean state) {
        if (position != -1) {
            horizontalScrollView.setIndexOfFrontChild(position);
        }
        if (state) {
            selectAddedtab(position, true);
            setSelection(homeTab, false);
            homeTab.setSelection(false);
            // With no earlier top-level tab, the first child currently laid out in the list stands
            // in as the previous tab and is unhighlighted. If the list has no children, this step
            // is skipped.
            if (previousTab == null) {
                if ((QMBTab) horizontalScrollView.getChildAt(0) != null) {
                    previousTab = (QMBTab) horizontalScrollView.getChildAt(0);
                    previousTab.setHighlighted(false);
                    setSelection(previousTab, false);
                }
                selectAddedtab(position, true);
                // The tabs overlap through OverlapDecoration, so bringing the list to the front
                // and then raising the chosen tab makes the selected tab draw above its
                // neighbours.
                horizontalScrollView.bringToFront();
                setSelection(qmbTab, true);
            } else {
                selectAddedtab(position, true);
                setSelection(previousTab, false);
                horizontalScrollView.bringToFront();
                setSelection(qmbTab, true);
            }
        } else {
            // The first sub-tab selection only marks the new tab. Later ones first unhighlight and
            // unselect the tab held before, so only one sub-tab stays highlighted.
            if (prev_subTab == null) {
                prev_subTab = qmbTab;
                setSelection(prev_subTab, true);
                qmbTab.setHighlighted(true);
            } else {
                prev_subTab.setHighlighted(false);
                setSelection(prev_subTab, false);
                qmbTab.setHighlighted(true);
                prev_subTab = qmbTab;
                setSelection(prev_subTab, true);
            }
        }
        // The host is told only for tabs with a real list position, and it is told after the
        // selection flags are set, so it sees the final state.
        if (position != -1) {
            addPageListener.pageSelect(qmbTab, parentPage, currentPage);
            qmbTab.bringToFront();
            bringChildToFront(qmbTab);
        }
    }

    /**
     * The view's tag must be an NPage, or the cast fails. The selected flag is stored on the page
     * model rather than on the view, and the view is raised so that it draws above overlapping
     * tabs.
     */
    public void setSelection(View mView, boolean state) {
        NPage sPage = (NPage) mView.getTag();
        mView.bringToFront();
        sPage.setSelected(state);
    }

    @Override
    public void tabaddChild(QMBTab mView, View mainChild, boolean state, NPage page, NPage page2, int position) {
        addPageListener.addChildren(mView, mainChild, state, page, page2, position);
    }

    @Override
    public void countTabSelected(QMBTab qmbTab, int position, View mView, NPage parentPage, NPage currentPage, boolean state) {
        if (position != -1) {
            horizontalScrollView.setIndexOfFrontChild(position);
        }
        if (state) {
            selectAddedtab(position, true);
            setSelection(homeTab, false);
            homeTab.setSelection(false);
            if (previousTab == null) {
                selectAddedtab(position, true);
                horizontalScrollView.bringToFront();
                setSelection(qmbTab, true);
            } else {
                selectAddedtab(position, true);
                setSelection(previousTab, false);
                horizontalScrollView.bringToFront();
                setSelection(qmbTab, true);
            }
        } else {
            if (prev_subTab == null) {
                prev_subTab = qmbTab;
                setSelection(prev_subTab, true);
                qmbTab.setHighlighted(true);
            } else {
                prev_subTab.setHighlighted(false);
                setSelection(prev_subTab, false);
                qmbTab.setHighlighted(true);
                prev_subTab = qmbTab;
                setSelection(prev_subTab, true);

            }
        }
        if (position != -1) {
            addPageListener.CountSelected(qmbTab, mView, parentPage, currentPage);
            qmbTab.bringToFront();
            bringChildToFront(qmbTab);
        }
    }

    /**
     * The order of steps matters. The arrow must exist before the home tab, which is placed right
     * of arrowTabId. The list is placed right of homeTabId. setAdapter must run before the add
     * button, because the button's margins read tabAdapter.getItemCount().
     */
    public void init() {
        if(attrs!=null) {
            @SuppressLint("Recycle")
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TabScrollView);
            // Reads the first attribute of the TabScrollView styleable as isParent, which is false
            // when no attributes were given.
            isParent = a.getBoolean(0, false);
            a.recycle();
        }
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(toPx(10, mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(0, 0, 0, 0);
        this.setLayoutParams(parms);
        // When the host Context does not implement the interface, addPageListener stays null, and
        // every later forward to the listener relies on it being set.
        if (mContext instanceof AddPageListener) {
            addPageListener = (AddPageListener) mContext;
        }
        setArrowUpTab();
        RelativeLayout.LayoutParams homeTabparams;
        if(Utils.isTablet(getContext())) {
            homeTabparams = new RelativeLayout.LayoutParams(toPx(195, mContext),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            homeTabparams = new RelativeLayout.LayoutParams(toPx(135, mContext),
                    toPx(25, mContext));
        }
        // The negative bottom margin of 1 dp lets the home tab sit over the strip's bottom border.
        homeTabparams.setMargins(toPx(0, mContext), toPx(10, mContext), 10,
                -toPx(1, mContext));
        homeTabparams.addRule(RelativeLayout.RIGHT_OF, arrowTabId);

        // Starts with a level 0 page. onClick checks this level to choose HOMETAB rather than
        // SUBHOMETAB, and the empty children list gives it no sub-pages.
        enrichmentPage = new NPage();
        enrichmentPage.setTitle("home");
        enrichmentPage.setLevel(0);
        enrichmentPage.setType("Home");
        enrichmentPage.setChildren(new ArrayList<NPage>());

        homeTab = new QMBTab(mContext);
        homeTab.setId(homeTabId);
        homeTab.setTitleLabel("Home");
        homeTab.setHomeIconText("\uec78");
        homeTab.titleLabel.setTextColor(getResources().getColor(R.color.blue));
        homeTab.setTag(enrichmentPage);
        homeTab.setLayoutParams(homeTabparams);
        homeTab.setOnClickListener(this);
        homeTab.addChildview.setVisibility(View.GONE);
        if(isParent) {
            homeTab.setBackgroundResource(R.drawable.qmb_back);
        }else{
            homeTab.setBackgroundResource(R.drawable.sub_tab_home);
        }
        addView(homeTab);
        // At this point tabAdapter has not been created, so setHomeTabSelected skips its adapter
        // refresh and only marks the home tab.
        setHomeTabSelected();
        setBackgroundColor(mContext.getResources().getColor(R.color.white));
        horizontalScrollView = new NTabScrollViewList(mContext, isParent);
        horizontalScrollView.setId(scrollViewId);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        linearHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        linearHorizontal.setSmoothScrollbarEnabled(true);
        horizontalScrollView.setLayoutManager(linearHorizontal);
        RecyclerView.ItemDecoration itemDecoration = new OverlapDecoration();
        horizontalScrollView.addItemDecoration(itemDecoration);

        addView(horizontalScrollView);
        // This background resource replaces the white color set a few lines above.
        setBackgroundResource(R.drawable.bottom_border);
        LayoutParams rvlp =(LayoutParams)horizontalScrollView.getLayoutParams();
        rvlp.addRule(RelativeLayout.RIGHT_OF, homeTabId);
        // The list starts beside the home tab: a tab scrolled past its left edge goes out of sight, not under the home tab.
        rvlp.setMargins(0,toPx(10, mContext), 0,
                toPx(0, mContext));
        horizontalScrollView.setLayoutParams(rvlp);
        setAdapter();
         // The local width shadows the field of the same name. Sizes in dp: tablet 40x25 with a
         // left inset of 17 and top 14; phone portrait 26x22 with left 13 and top 12; phone
         // landscape 20x24 with left 13 and top 10.
         int left = 13, top, width, height;
        if (Utils.isTablet(getContext())) {
            width = 40;
            height = 25;
            left = 17;
            addViewtopmargin = 14;
            top = 14;
        } else if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            width = 26;
            height = 22;
            addViewtopmargin =12;
            top = 12;
        } else {
            width = 20;
            height = 24;
            addViewtopmargin =10;
            top = 10;

        }
        addViewParms =
                new RelativeLayout.LayoutParams(toPx(width, mContext), toPx(height, mContext));
        // Margins are set only when the list is empty; otherwise the button keeps zero margins
        // until calculateAddviewParams or addTab rebuilds it.
        if (tabAdapter.getItemCount() == 0) {
            addViewParms.setMargins(toPx(left, mContext), toPx(top, mContext), 24, 4);
        }
        setAddView(addViewParms);
    }
    /**
     * Repeats init's sizing from the current device type and orientation, and also sets the
     * non-empty case to a left margin of 1 dp. The old button is detached before a new one is
     * made, so only one add button is ever in the layout.
     */
    public void calculateAddviewParams() {
        int left = 13, top, width, height;
        if (Utils.isTablet(getContext())) {
            width = 40;
            height = 25;
            left = 17;
            addViewtopmargin = 14;
            top = 14;
        } else if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            width = 26;
            height = 22;
            addViewtopmargin =12;
            top = 12;
        } else {
            width = 20;
            height = 24;
            addViewtopmargin =10;
            top = 10;

        }

        addViewParms =
                new RelativeLayout.LayoutParams(toPx(width, mContext), toPx(height, mContext));

        if (tabAdapter.getItemCount() == 0) {
            addViewParms.setMargins(toPx(left, mContext), toPx(top, mContext), 24, 4);
        } else {
            addViewParms.setMargins(toPx(1, mContext), toPx(addViewtopmargin, mContext), 24, 0);
        }
        if(addView != null && addView.getParent()!=null){
            ((ViewGroup)addView.getParent()).removeView(addView);
        }
        setAddView(addViewParms);
    }


    /**
     * Makes the home tab the current top-level selection. It shows the arrow inside the home tab
     * except in the four book and editor activities. Setting the adapter's parentPosition to -1
     * leaves no list tab marked, and canAnimate is turned off for that redraw.
     */
    public void setHomeTabSelected(){
        if(previousTab!=null){
            previousTab.setSelected(false);
        }
        if(mContext instanceof BookViewEditActivity || mContext instanceof CreateELEBook ||mContext instanceof WebBookActivity || mContext instanceof BookViewActivity) {
            homeTab.showArrowInHomeTab(false);
        }else {
            homeTab.showArrowInHomeTab(true);
        }
        setSelection(homeTab, true);
        homeTab.setSelection(true);
        previousTab = homeTab;
        if(tabAdapter!=null) {
            tabAdapter.canAnimate=false;
            tabAdapter.parentPosition = -1;
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null templateItem still clears the adapter's parentEnrichment but leaves the home tab
     * untouched. Otherwise the title and icon are set from the page, and the tag is replaced, so
     * later home-tab clicks read the new page's level.
     */
    public void setHomeTabEnrichment(NPage templateItem) {
        tabAdapter.parentEnrichment = templateItem;
        enrichmentPage = templateItem;
        if(enrichmentPage !=null){
            if(getContext() instanceof BookViewActivity){
                // In BookViewActivity, a page whose isPage() is not 0 and that has a page number
                // is titled with the page string, a space and that number, for example the page
                // string followed by " 5".
                if(enrichmentPage.isPage() == 0){
                    homeTab.setTitleLabel(getPageTitle(enrichmentPage.getTitle(), lorrobexApplication));
                }else if(enrichmentPage.getPageNumber() != null){
                    homeTab.setTitleLabel(getContext().getResources().getString(R.string.page) + " " + enrichmentPage.getPageNumber());
                }else{
                    homeTab.setTitleLabel(getPageTitle(enrichmentPage.getTitle(), lorrobexApplication));
                }
            }else{
                homeTab.setTitleLabel(getPageTitle(enrichmentPage.getTitle(), lorrobexApplication));
            }
            if(mContext instanceof BookViewEditActivity ||mContext instanceof CreateELEBook ){

                // In the editor contexts getType() must be non-null. The type "ocr" gets a fixed
                // icon and color; other types look up their icon and optional color among the
                // application's popups, and with no match the icon is left as it was.
                if(templateItem.getType().equalsIgnoreCase("ocr")){
                    homeTab.setHomeIconText("\uea8a");
                    homeTab.iconImageView.setText("\uea8a");
                    homeTab.iconImageView.setTextColor(Color.parseColor("#ff8c44"));
                }else {
                    PopupDetails popupDetails = UserFunctions.getPopUpDetails(templateItem.getType(), lorrobexApplication.getAllPopups());
                    if (popupDetails != null) {
                        homeTab.setHomeIconText(popupDetails.getIcon());
                        homeTab.iconImageView.setText(popupDetails.getIcon());
                        if (popupDetails.getColor() != null) {
                            homeTab.iconImageView.setTextColor(Color.parseColor(popupDetails.getColor()));
                        }
                    }
                }

            }else{
                homeTab.setHomeIconText("\uec78");
            }
            homeTab.titleLabel.setTextColor(getResources().getColor(R.color.blue));
            homeTab.setTag(enrichmentPage);
        }
    }
    /**
     * Returns null for a null title. Cover and end pages are matched by their English text or by
     * the localized resource text, ignoring case, and come back as the localized resource string.
     * Any other title returns the title of the enrichmentPage field, which the one caller here has
     * just set to the same page.
     */
    public String getPageTitle(String title, LorrobexApplication lorrobexApplication){
        String pageTitle = null;
        if(title != null){
            if(title.equalsIgnoreCase("Cover Page") || title.equalsIgnoreCase(getResources().getString(R.string.cover_page))){
                if(lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")){
                    pageTitle = getResources().getString(R.string.cover_page);
                }else{
                    pageTitle = getResources().getString(R.string.cover_page);
                }

            }else if(title.equalsIgnoreCase("End Page") || title.equalsIgnoreCase(getResources().getString(R.string.end_page))){
                if(lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")){
                    pageTitle = getResources().getString(R.string.end_page);
                }else{
                    pageTitle = getResources().getString(R.string.end_page);
                }
            }else{
                pageTitle = enrichmentPage.getTitle();
            }
        }
        return pageTitle;
    }
    /**
     * The arrow starts GONE, so the home tab placed right of it sits at the left edge.
     * setArrowVisible switches between VISIBLE and INVISIBLE, and INVISIBLE keeps the arrow's
     * space reserved, unlike GONE.
     */
    private void setArrowUpTab() {
        RelativeLayout.LayoutParams arrowViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        int textsize;
        if(Utils.isTablet(getContext())){
            textsize = 20;
        }else {
            textsize = 15;
        }
        arrowViewLp.setMargins(toPx(10, mContext), toPx(10, mContext), 10,
                -toPx(10, mContext));
        arrowTab = new LorrobexTextView(mContext);
        arrowTab.setPadding(toPx(4,mContext),toPx(4,mContext),toPx(4,mContext),toPx(4,mContext));
        arrowTab.setId(arrowTabId);
        arrowTab.setVisibility(View.GONE);
        arrowTab.setTextColor(mContext.getResources().getColor(R.color.blue));
        arrowTab.setBackgroundResource(R.drawable.drawing_blue_cricle);
        arrowTab.setText("\ue90a");
        arrowTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        arrowViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowTab.setLayoutParams(arrowViewLp);
        arrowTab.setOnClickListener(this);
        addView(arrowTab);

    }

    /**
     * Builds an arrow placed right of the home tab, starting INVISIBLE, with raw pixel padding and
     * margins rather than dp.
     */
    private void setArrowTab() {

        RelativeLayout.LayoutParams arrowViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowTab = new LorrobexTextView(mContext);
        arrowTab.setId(arrowTabId);
        arrowTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrowTab.setPadding(4, 4, 4, 4);
        arrowTab.setText("\ue90a");
        arrowTab.setTextColor(getResources().getColor(R.color.holo_blue));
        arrowTab.setVisibility(View.INVISIBLE);
        arrowViewLp.setMargins(2, 2, 5, -10);
        arrowViewLp.addRule(RelativeLayout.RIGHT_OF, homeTabId);
        arrowViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowTab.setGravity(RelativeLayout.CENTER_VERTICAL);
        arrowTab.setLayoutParams(arrowViewLp);
        arrowTab.setOnClickListener(this);
        addView(arrowTab, arrowViewLp);
    }

    /**
     * Creates a new button on every call, so callers detach the old one first. The id
     * R.id.adview_id is what onClick dispatches on.
     */
    private void setAddView(RelativeLayout.LayoutParams addViewParms) {
        addView = new TextView(mContext);
        addView.setTag(Utils.ADD_PAGE);
        addView.setId(R.id.adview_id);
        addView.setLayoutParams(addViewParms);
        addView.setFocusable(true);
        addView.setBackgroundResource(R.drawable.add_child_bg);
         // The rule is added to the params object passed in, so the addViewParms field set by init
         // keeps the RIGHT_OF rule that removeTabs later reuses. With the list wrapping its
         // content, the button follows the last tab.
         addViewParms.addRule(RelativeLayout.RIGHT_OF, scrollViewId);
        addView.setLayoutParams(addViewParms);
        addView(addView, addViewParms);
        addView.setOnClickListener(this);
    }

    /**
     * The drag listener must exist before the adapter receives it. The touch helper, with
     * EnrichmentTouchHelperCallback, enables drag reordering of the tabs. The observer reacts only
     * to range insertions; notifyDataSetChanged, as used by addTab, does not trigger it, so addTab
     * does its own scrolling.
     */
    public void setAdapter() {
        setStartDragListener();
        tabAdapter = new TabAdapter(mContext, tabData, this, onStartDragListener, enrichmentPage,isParent);
        callback = new EnrichmentTouchHelperCallback(tabAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(horizontalScrollView);
        horizontalScrollView.setAdapter(tabAdapter);

        tabAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                linearHorizontal.smoothScrollToPosition(horizontalScrollView, null,
                        tabAdapter.getItemCount());
            }
        });
    }

    public void setArrowVisible(boolean visible) {
        arrowTab.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The arrow asks the host to move levels. The home tab sends HOMETAB and reselects home when
     * its page is level 0; for other levels it sends SUBHOMETAB and leaves the selection as it is.
     * The add button works only while the sharing state is AVAILABLE, passing a new empty NPage
     * with enrichmentPage as its parent; in any other state it shows a dialog instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case arrowTabId:
                addPageListener.moveToLevel(v);
                 break;
            case homeTabId:{
                v.bringToFront();
                NPage page = (NPage)v.getTag();
                if(page.getLevel() == 0) {
                    addPageListener.addHomePage(v, page, page, homeTab, AddChildren.AddChild.HOMETAB, 0);
                    setHomeTabSelected();
                }else{
                    addPageListener.addHomePage(v, page, page, homeTab, AddChildren.AddChild.SUBHOMETAB, 0);
                }
                break;
            }
            case R.id.adview_id:{
                if (LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    NPage page = new NPage();
                    addPageListener.addHomePage(v, enrichmentPage, page, homeTab, AddChildren.AddChild.ADDPAGE, 0);
                } else {
                    UserFunctions.setCustomDialog(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.label_ok), "", 0, null, true);
                }
                break;
            }

        }
    }

    /**
     * Keeps at most one tab marked: the tab selected before is cleared before the new one is set
     * and remembered.
     */
    public void setSelectTab(QMBTab tab) {
        if (selectedQMBTab == null) {
            tab.setSelection(true);
        } else {
            selectedQMBTab.setSelection(false);
            tab.setSelection(true);
        }
        horizontalScrollView.invalidate();
        selectedQMBTab= tab;
    }

    /**
     * Casts the clicked view to QMBTab, so it may only be attached to QMBTab views.
     */
    View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            QMBTab mTab = (QMBTab) v;
            setSelectTab(mTab);
        }
    };



    /**
     * Appends the page and then rebuilds the add button, because its left margin depends on
     * whether the list is empty. For example, a phone in landscape gets a 20x20 dp button with the
     * top margin stored by init.
     */
    public void addTab(NPage page, boolean canSelected) {
        horizontalScrollView.getWidth();
        tabData.add(page);
        int left = 13, width, height;
        if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            width = 25;
            height = 20;
        } else if (!Utils.isTablet(getContext())) {
            width = 20;
            height = 20;
        }else {
            width = 40;
            height = 25;
            left = 17;

        }
        RelativeLayout.LayoutParams addViewParms = new RelativeLayout.LayoutParams(toPx(width, mContext), toPx(height, mContext));
        // A non-empty list gives the button a negative left margin of 1 dp so that it meets the
        // last tab's edge; the empty case uses the left inset of 13 or 17 dp.
        if (tabAdapter.getItemCount() > 0) {
            addViewParms.setMargins(-toPx(1, mContext), toPx(addViewtopmargin, mContext), 24, 0);
        } else if (tabAdapter.getItemCount() == 0) {
            addViewParms.setMargins(toPx(left, mContext), toPx(addViewtopmargin, mContext), 24, 4);

        }
        if(addView.getParent()!=null){
            ((ViewGroup)addView.getParent()).removeView(addView);
        }
        setAddView(addViewParms);
       tabAdapter.canAnimate = true;
        tabAdapter.notifyDataSetChanged();
        horizontalScrollView.invalidate();
        // indexOf returns the first equal entry, so if the same page was added twice the earlier
        // position is selected.
        int index = tabData.indexOf(page);
        // Passing false to selectAddedtab leaves canAnimate true, as set above, so the new tab can
        // animate. The list then scrolls to its last item.
        if (canSelected) {
            if (previousTab != null) {
                previousTab.setSelected(false);
            }
            selectAddedtab(index, false);
        }
        if (canSelected) {
            linearHorizontal.setSmoothScrollbarEnabled(true);
            linearHorizontal.smoothScrollToPosition(horizontalScrollView, null, tabAdapter.getItemCount() - 1);
        }

    }

    /**
     * Stores index as the adapter's selected parent position, where -1 means none, and scrolls
     * only for index 0 or above. A true isAnimateSelect turns animation off; false leaves
     * canAnimate as it was.
     */
    public void selectAddedtab(int index, boolean isAnimateSelect) {
        tabAdapter.parentPosition = index;
        if (isAnimateSelect) {
            tabAdapter.canAnimate=false;
        }
        linearHorizontal.setSmoothScrollbarEnabled(true);
        if(index >= 0){
            linearHorizontal.smoothScrollToPosition(horizontalScrollView, null, index);
        }
        tabAdapter.notifyDataSetChanged();
    }

    public void resetSelection(){
        if(tabAdapter != null){
            tabAdapter.canAnimate=false;
            tabAdapter.parentPosition = -1;
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position must be between 0 and tabData's size, or the insert throws. Unlike addTab, it
     * always selects the new tab and does not change canAnimate.
     */
    public void addTabAtPosition(NPage page, int position) {
        tabData.add(position, page);
        int left = 13, width, height;
        if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            width = 25;
            height = 20;
        } else if (!Utils.isTablet(getContext())) {
            width = 20;
            height = 20;
        }else {
            width = 40;
            height = 25;
            left = 17;

        }
        RelativeLayout.LayoutParams addViewParms = new RelativeLayout.LayoutParams(toPx(width, mContext), toPx(height, mContext));
        if (tabAdapter.getItemCount() > 0) {
            addViewParms.setMargins(-toPx(1, mContext), toPx(addViewtopmargin, mContext), 24, 0);
        } else if (tabAdapter.getItemCount() == 0) {
            addViewParms.setMargins(toPx(left, mContext), toPx(addViewtopmargin, mContext), 24, 4);
        }
        if(addView.getParent()!=null){
            ((ViewGroup)addView.getParent()).removeView(addView);
        }
        setAddView(addViewParms);
        tabAdapter.notifyDataSetChanged();
        int index = tabData.indexOf(page);
        selectAddedtab(index, false);
    }

    /**
     * The anonymous listener reads mItemTouchHelper when a drag starts, so it works even though
     * setAdapter creates the helper after this listener.
     */
    public void setStartDragListener() {
        onStartDragListener = new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        };
    }

    /**
     * Puts the addViewParms field back on the button. addTab uses local params, so the field still
     * holds the params from init or from calculateAddviewParams.
     */
    public void removeTabs() {
        tabData.clear();
        invalidateTabAdapter();
        addView.setLayoutParams(addViewParms);

    }
/**
 * Copies the title to every tab whose id equals the page's id; entries with a null id are skipped.
 * The adapter is refreshed even when nothing matched.
 */
public void invalidateText(NPage page){
        for(NPage item : tabData){
            if(item != null && item.getId() != null && page != null && page.getId() != null){
                if(page.getId().equals(item.getId())){
                    item.setTitle(page.getTitle());
                }
            }
        }
        invalidateTabAdapter();
}
    public void invalidateTabAdapter() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The negative left margin of 20 dp pulls the list's start 20 dp under the right edge of the
     * home tab.
     */
    public void setAddButton(){
        LayoutParams rvlp =(LayoutParams)horizontalScrollView.getLayoutParams();
        rvlp.addRule(RelativeLayout.RIGHT_OF, homeTabId);
        rvlp.setMargins(-toPx(20, mContext),toPx(10, mContext), 0, toPx(0, mContext));

        horizontalScrollView.setLayoutParams(rvlp);
        invalidate();
    }


   /**
    * Marks list position 0 as the selected parent tab; this requires that setAdapter has already
    * run.
    */
   public void invalidateTabAdapterFirst() {
       tabAdapter.parentPosition=0;
       tabAdapter.notifyDataSetChanged();
    }




    public void setHomeTabTitle(String title,boolean selected){
        if(homeTab!=null){
            homeTab.setTitleLabel(title);
        }
    }

    /**
     * Acts on the home tab only; previousTab and prev_subTab are left unchanged.
     */
    public void setUnSelectPreviousSelecteTab() {
        if(homeTab!=null){
            homeTab.setHighlighted(false);
            setSelection(homeTab, false);
        }

    }


   /**
    * Every item except the one at layout position 0 gets a left offset of -15 raw pixels, so it
    * slides over its left neighbour. For example, three tabs 100 px wide span 100 + 85 + 85 = 270
    * px.
    */
   public class OverlapDecoration extends RecyclerView.ItemDecoration{

        private final static int vertOverlap = -15;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPosition = parent.getChildLayoutPosition(view);
            if (itemPosition != 0) {
                outRect.set(vertOverlap, 0, 0, 0);

            }
        }

    }


}
