/*
 * A horizontal page-tab strip built in code. It holds a fixed home tab, an arrow button that
 * starts hidden, a RecyclerView list of page tabs backed by tabData, and an add button placed to
 * the right of the list. The constructors store the context and attributes, then init builds the
 * views in the order their RelativeLayout id rules need. Selection state lives in two places: the
 * NPage tags, through setSelection, and the adapter's parentPosition and canAnimate fields. Each
 * change to that state is followed by notifyDataSetChanged. Taps and adapter callbacks are passed
 * on to an AddPageListener, which is taken from the context.
 */
package app.calronia.manahij.book.views.tabscroll;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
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

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.EnrichmentTouchHelperCallback;
import app.calronia.manahij.book.interfaces.OnStartDragListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.AddChildren;

import java.util.ArrayList;

import page.NPage;

/**
 * Implements onTabSelected so the TabAdapter, which is built with this view, can report tab
 * events. The single onClick switches on view id to handle the home tab, add button and arrow.
 */
public class SubTabScrollView extends RelativeLayout implements View.OnClickListener, onTabSelected {
    /**
     * RecyclerView subclass that shows the page tabs. Its id, scrollViewId, is the anchor for the
     * add button's RIGHT_OF rule.
     */
    public NTabScrollViewList horizontalScrollView;
    ArrayList<QMBTab> items;
    TextView addView;
    RelativeLayout.LayoutParams addViewParms;
    public final int addViewId = 11;
    TextView arrowTab;
    /**
     * Fixed ids used both by the RelativeLayout rules and by the onClick switch. The home tab sits
     * right of arrowTabId, and the list sits right of homeTabId.
     */
    public final int scrollViewId =13;
    public final int homeTabId = 14;
    public final int arrowTabId = 10;
    RelativeLayout mainChild;
    /**
     * Read in init from the first TabScrollView styleable attribute, then handed to both the list
     * and the adapter.
     */
    public boolean isParent;
    /**
     * The last tab passed to setSelectTab. It is the only reference that lets the next call clear
     * the old selection.
     */
    QMBTab selectedQMBTab = null;
    /**
     * Passed to the TabAdapter. addTab, addTabAtPosition, removeTabs and invalidateText change
     * this list and then notify the adapter.
     */
    public ArrayList<NPage> tabData = new ArrayList<NPage>();
    public OnStartDragListener onStartDragListener;
    public TabAdapter tabAdapter;
    /**
     * The selected home-side tab. setHomeTabSelected sets it to homeTab, and tabSelected with
     * fromHome deselects its page.
     */
    public QMBTab previousTab;
    /**
     * The highlighted tab for selections not made from home. tabSelected swaps it, so only one sub
     * tab stays highlighted.
     */
    public QMBTab prev_subTab;
    QMBTab homeTab;
    ItemTouchHelper mItemTouchHelper;
    int previouSubIndex = -1;
    EnrichmentTouchHelperCallback enrichmentTouchHelperCallback;
    ItemTouchHelper.Callback callback;
    /**
     * Set per form factor by init and calculateAddviewParams. addTab and addTabAtPosition reuse
     * whichever value was computed last.
     */
    int addViewtopmargin = 0;
    private boolean parentTab;
    /**
     * Page that feeds the add button and the home tab tag. init sets a placeholder;
     * setHomeEnrichment replaces only this field, while setChildHomeTabEnrichment also hands the
     * page to the adapter.
     */
    public NPage enrichmentPage;

    /**
     * Casts the clicked view to QMBTab, so it must only be attached to QMBTab views or the cast
     * throws.
     */
    View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QMBTab t = (QMBTab)v;
            setSelectTab(t);

        }
    };
    /**
     * Raw pixel cap compared with the list's measured width in addTab. It is not converted from
     * dp.
     */
    public int width = 900;
    /**
     * Assigned only when the context implements AddPageListener. The host must implement it,
     * because tabSelected, tabaddChild and onClick call it without a null check.
     */
    AddPageListener addPageListener;
    LinearLayoutManager linearHorizontal;

    Context mContext;
    AttributeSet attrs;


    /**
     * Each constructor stores the context and attrs before calling init, because init reads both.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public SubTabScrollView(Context context) {
        super(context);
        mContext = context;
        attrs = null;
        init();
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public SubTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.attrs = attrs;
        init();
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public SubTabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.attrs = attrs;
        init();
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public SubTabScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.attrs = attrs;
        mContext = context;
        init();
    }


    /**
     * Moves highlight and selection to qmbTabItem. From home, it deselects the home page and the
     * previous tab's page. Otherwise, it un-highlights the list's first attached child and swaps
     * prev_subTab. A childIndex of -1 skips both the front-child update and the listener call.
     */
    @Override
    public void tabSelected(QMBTab qmbTabItem, int childIndex, NPage enrichment,NPage childEnrichment, boolean fromHome) {
        if(childIndex != -1) {
            this.horizontalScrollView.setIndexOfFrontChild(childIndex);
        }
        if(fromHome){
            // Sets the adapter's parentPosition to childIndex with animation off, and scrolls
            // there when childIndex is 0 or more.
            selectAddedtab(childIndex, true);
            setSelection(homeTab, false);
            homeTab.setSelection(false);
            if(previousTab==null) {
                selectAddedtab(childIndex, true);
                this.horizontalScrollView.bringToFront();
                setSelection(qmbTabItem, true);

            }
            else {
                selectAddedtab(childIndex, true);
                setSelection(previousTab, false);
                this.horizontalScrollView.bringToFront();
                setSelection(qmbTabItem, true);

            }
        } else{
            // getChildAt returns the first attached child view, which after scrolling is the first
            // visible tab rather than adapter position 0. It is null when the list is empty.
            if(((QMBTab)horizontalScrollView.getChildAt(0))!=null){
                QMBTab qmbTabItem1 = (QMBTab) horizontalScrollView.getChildAt(0);
                qmbTabItem1.setHighlighted(false);
                setSelection(qmbTabItem1, false);
            }
            // First selection made outside home: there is no earlier sub tab to clear.
            if(prev_subTab==null){
                prev_subTab = qmbTabItem;
                setSelection(prev_subTab,true);
                qmbTabItem.setHighlighted(true);
            }
            else {
                // The old tab is cleared before prev_subTab is reassigned. Reversing the order
                // would clear the new tab instead.
                selectAddedtab(childIndex, true);
                prev_subTab.setHighlighted(false);
                setSelection(prev_subTab, false);
                qmbTabItem.setHighlighted(true);
                prev_subTab=qmbTabItem;
                setSelection(prev_subTab,true);
            }
        }
        // Only real positions reach the listener. The tab is then raised so it draws above
        // neighbours that it overlaps through OverlapDecoration.
        if(childIndex != -1) {
            addPageListener.pageSelect(qmbTabItem, enrichment, childEnrichment);
            qmbTabItem.bringToFront();
            this.bringChildToFront(qmbTabItem);
        }

    }

    /**
     * Count-selection callbacks from the adapter are ignored here.
     */
    @Override
    public void countTabSelected(QMBTab intLabel, int childCount, View view, NPage enrichment,NPage childEnrichment, boolean fromHome) {
    }

    /**
     * The view's tag must be an NPage, or the cast throws. Selection is stored on the page model,
     * and the view is raised so the overlapping tabs show it on top.
     */
    private void setSelection(View v, boolean val) {
        NPage page = (NPage) v.getTag();
        v.bringToFront();
        page.setSelected(val);
    }


    /**
     * Passes the adapter's add-child request to the listener unchanged.
     */
    @Override
    public void tabaddChild(QMBTab qmbTabItem, View v,boolean selected ,NPage enrichment,NPage childEnrichment, int childCount) {
        addPageListener.addChildren(qmbTabItem, v, selected, enrichment, childEnrichment, childCount);
    }

    public void setHomeEnrichment(NPage homeEnrichment) {
        this.enrichmentPage = homeEnrichment;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void init() {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TabScrollView);
            // Index 0 refers to the first attribute declared in the TabScrollView styleable,
            // defaulting to false.
            isParent = a.getBoolean(0, false);
            a.recycle();
        }

        // A 10dp-wide default. When the view is added to a parent with its own params, those
        // replace these.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.toPx(10,mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0, 0, 0);

        SubTabScrollView.this.setLayoutParams(layoutParams);

        if (mContext instanceof AddPageListener) {
            addPageListener = (AddPageListener) mContext;
        }

        setArrowUpTab();
        RelativeLayout.LayoutParams homeTabParams;
        // Tablet home tab: 170dp wide with wrapped height. Phone home tab: 140dp by 25dp.
        if(Utils.isTablet(getContext())) {
            homeTabParams = new RelativeLayout.LayoutParams(Utils.toPx(170, mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            homeTabParams = new RelativeLayout.LayoutParams( Utils.toPx(140, mContext), Utils.toPx(25, mContext));

        }
        // The negative left and bottom margins pull the tab over its neighbour and onto the bottom
        // border. The right margin of 2 is in raw pixels.
        homeTabParams.setMargins(Utils.toPx(-2, mContext), Utils.toPx(5, mContext), 2, -Utils.toPx(1, mContext));
        homeTabParams.addRule(RelativeLayout.RIGHT_OF, arrowTabId);
        homeTabParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Placeholder home page with an empty children list, so onClick's size check works before
        // a real page is set.
        enrichmentPage = new NPage();
        enrichmentPage.setTitle("home");
        enrichmentPage.setLevel(1);
        enrichmentPage.setType("Home");
        enrichmentPage.setChildren(new ArrayList<NPage>());

        homeTab = new QMBTab(mContext);

        homeTab.setId(homeTabId);
        homeTab.setTitleLabel("Home");
        homeTab.setHomeIconText("\ue9e7");
        homeTab.setTag(enrichmentPage);
        homeTab.addChidIndicationButton();
        homeTab.setLayoutParams(homeTabParams);
        homeTab.setOnClickListener(this);
        homeTab.setBackgroundResource(R.drawable.sub_tab_home);
        homeTab.addChildview.setText("\ue955");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homeTab.iconImageView.getLayoutParams();
        lp.setMarginStart(Utils.toPx(2,mContext));

        homeTab.sub_child_count.getLayoutParams().width=Utils.toPx(45, mContext);
        homeTab.dividerView.setVisibility(VISIBLE);

        homeTab.titleLabel.getLayoutParams().width=Utils.toPx(50,mContext);


        addView(homeTab);
        // Runs before tabAdapter exists, so the adapter refresh inside is skipped by its null
        // check. Only the home selection and previousTab are set.
        setHomeTabSelected();
        setBackgroundColor(mContext.getResources().getColor(R.color.white));


        horizontalScrollView=new NTabScrollViewList(mContext, isParent);
        horizontalScrollView.setId(scrollViewId);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        linearHorizontal = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        linearHorizontal.setSmoothScrollbarEnabled(true);
        horizontalScrollView.setLayoutManager(linearHorizontal);
        // Shifts every tab after the first 20 px left, so the tabs overlap.
        OverlapDecoration overlapDecoration = new OverlapDecoration();
        horizontalScrollView.addItemDecoration(overlapDecoration);
        addView(horizontalScrollView);
        setBackgroundResource(R.drawable.bottom_border);
        // addView without params gives the list RelativeLayout default params, so this cast holds.
        RelativeLayout.LayoutParams scrollParams =(RelativeLayout.LayoutParams)
                horizontalScrollView.getLayoutParams();
        scrollParams.addRule(RelativeLayout.RIGHT_OF, homeTabId);
        scrollParams.setMargins(Utils.toPx(0, mContext), Utils.toPx(10, mContext),0, -Utils.toPx(1, mContext));
        horizontalScrollView.setLayoutParams(scrollParams);
        setAdapter();
        // Tablet add button: 40 by 25 dp. Phone portrait: 26 by 24. Phone landscape: 20 by 24.
        // calculateAddviewParams uses a height of 22 and a top margin of 12 for phone portrait
        // instead.
        int addViewWidth;
        int addViewHeight;
        if(Utils.isTablet(getContext())){
            addViewWidth = 40;
            addViewtopmargin = 14;
            addViewHeight = 25;
        } else {
            if(!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT){
                addViewWidth = 26;
                addViewtopmargin = 10;
            }else {
                addViewWidth = 20;
                addViewtopmargin = 10;
            }

            addViewHeight = 24;

        }
        addViewParms = new RelativeLayout.LayoutParams(Utils.toPx(addViewWidth,mContext),Utils.toPx(addViewHeight,mContext));
        // With no tabs, the left margin of 17dp on tablet or 13dp on phone keeps the button clear
        // of the home tab.
        if(tabAdapter.getItemCount() == 0) {
            if(Utils.isTablet(getContext())) {
                int leftMargin = 17;
                addViewParms.setMargins(Utils.toPx(leftMargin, mContext), Utils.toPx(addViewtopmargin, mContext), 24, 0);
            } else {
                int leftMargin = 13;
                addViewParms.setMargins(Utils.toPx(leftMargin, mContext), Utils.toPx(addViewtopmargin, mContext), 24, 0);
            }
        }
        setAddView(addViewParms);

    }

    /**
     * Clears the previous tab's view state, selects the home page and view, and resets the
     * adapter. parentPosition -1 means no list tab is highlighted, and canAnimate false refreshes
     * without animation.
     */
    public void setHomeTabSelected() {
        if(previousTab!=null)
            previousTab.setSelected(false);
        setSelection(homeTab, true);
        homeTab.setSelection(true);
        previousTab = homeTab;
        if (tabAdapter != null) {
            tabAdapter.canAnimate = false;
            tabAdapter.parentPosition = -1;
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same adapter reset as setHomeTabSelected, leaving the home tab and previousTab unchanged.
     */
    public void resetSelection(){
        if (tabAdapter != null) {
            tabAdapter.canAnimate = false;
            tabAdapter.parentPosition = -1;
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Phone: the arrow is centred vertically at 15sp. Tablet: it has no vertical rule and uses
     * 20sp. The margins mix dp with a raw 10 px right margin. It starts GONE, hideArrowTab toggles
     * it, and clicks reach moveToLevel.
     */
    private void setArrowUpTab()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int textSize = 15;

        if(!Utils.isTablet(getContext()))
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        else
            textSize = 20;

        layoutParams.setMargins(Utils.toPx(10,mContext), Utils.toPx(10,mContext), 10, -Utils.toPx(10,mContext));


        arrowTab = new LorrobexTextView(mContext);
        arrowTab.setPadding(Utils.toPx(4,mContext), Utils.toPx(4,mContext), Utils.toPx(4,mContext), Utils.toPx(4,mContext));
        arrowTab.setId(arrowTabId);
        arrowTab.setVisibility(RelativeLayout.GONE);
        arrowTab.setTextColor(mContext.getResources().getColor(R.color.blue));
        arrowTab.setBackgroundResource(R.drawable.drawing_blue_cricle);
        arrowTab.setText("\ue90a");
        arrowTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        arrowTab.setLayoutParams(layoutParams);
        arrowTab.setOnClickListener(this);
        addView(arrowTab);
    }

    /**
     * GONE removes the arrow from layout, so the home tab anchored right of it shifts.
     * setArrowVisible uses INVISIBLE, which keeps the space.
     */
    public void hideArrowTab(boolean hide) {
        if(hide) {
            arrowTab.setVisibility(GONE);
        } else {
            arrowTab.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds an arrow anchored right of id 14, the home tab. It starts INVISIBLE, so it keeps its
     * space, and is added with its params under the same arrowTabId.
     */
    private void setArrowTab() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowTab = new LorrobexTextView(mContext);
        arrowTab.setId(arrowTabId);
        arrowTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrowTab.setPadding(4,4,4,4);
        arrowTab.setText("\ue90a");
        arrowTab.setTextColor(getResources().getColor(R.color.holo_blue));
        arrowTab.setVisibility(INVISIBLE);
        layoutParams.setMargins(2, 2, 5, -10);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 14);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowTab.setGravity(RelativeLayout.CENTER_VERTICAL);
        arrowTab.setLayoutParams(layoutParams);
        arrowTab.setOnClickListener(this);
        SubTabScrollView.this.addView(arrowTab, layoutParams);
    }

    /**
     * Recomputes the add-button size and top margin for the current orientation. The button is
     * rebuilt only while the list is empty. Otherwise the new params are just stored in
     * addViewParms for removeTabs.
     */
    public void calculateAddviewParams() {

        int addViewWidth;
        int addViewHeight;

        if (Utils.isTablet(getContext())) {
            addViewWidth = 40;
            addViewtopmargin = 14;
            addViewHeight = 25;
        } else {
            if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                addViewWidth = 26;
                addViewtopmargin = 12;
                addViewHeight = 22;
            } else {
                addViewWidth = 20;
                addViewtopmargin = 10;
                addViewHeight = 24;

            }
        }

        addViewParms = new RelativeLayout.LayoutParams(Utils.toPx(addViewWidth, mContext), Utils.toPx(addViewHeight, mContext));
        if (tabAdapter.getItemCount() == 0) {
            if (Utils.isTablet(getContext())) {
                int leftMargin = 17;
                addViewParms.setMargins(Utils.toPx(leftMargin, mContext), Utils.toPx(addViewtopmargin, mContext), 24, 4);
            } else {
                int leftMargin = 13;
                addViewParms.setMargins(Utils.toPx(leftMargin, mContext), Utils.toPx(addViewtopmargin, mContext), 24, 4);
            }
            // setAddView creates a new TextView each time, so the old one is detached first. Two
            // views would otherwise share R.id.adview_id.
            if ((addView != null) && (addView.getParent() != null))
                ((ViewGroup) addView.getParent()).removeView(addView);

            setAddView(addViewParms);
        }
    }

    /**
     * Creates a new add button tagged Utils.ADD_PAGE. addRule changes the passed params object
     * itself, so addViewParms also carries the RIGHT_OF rule afterwards.
     */
    private void setAddView(RelativeLayout.LayoutParams layoutParams) {
        addView = new TextView(mContext);
        addView.setTag(Utils.ADD_PAGE);
        addView.setId(R.id.adview_id);

        addView.setLayoutParams(layoutParams);
        addView.setFocusable(true);
        addView.setBackgroundResource(R.drawable.add_child_bg);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, scrollViewId);
        addView.setLayoutParams(layoutParams);
        SubTabScrollView.this.addView(addView, layoutParams);
        addView.setOnClickListener(this);

    }

    /**
     * The drag listener is created first because the adapter constructor takes it. It reads
     * mItemTouchHelper only when a drag starts, so the helper assigned just below is in place by
     * then.
     */
    public void setAdapter(){
        setStartDragListener();
        tabAdapter = new TabAdapter(mContext, tabData, this,onStartDragListener,enrichmentPage,isParent);
        callback = new EnrichmentTouchHelperCallback(tabAdapter);
        mItemTouchHelper  = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(horizontalScrollView);
        horizontalScrollView.setAdapter(tabAdapter);
        // Fires only for range-insert notifications, not for the notifyDataSetChanged calls this
        // class makes.
        tabAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Scroll to the end of the tab list
                linearHorizontal.smoothScrollToPosition(horizontalScrollView, null, tabAdapter.getItemCount());

            }
        });

    }

    public void setArrowVisible(boolean b) {
        arrowTab.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    /**
     * The add button passes enrichmentPage's first child, or null when there are no children. The
     * home tab passes its tag page as both page arguments. The arrow asks the listener to change
     * level.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adview_id:
                if(enrichmentPage.getChildren().size() == 0) {
                    addPageListener.addHomePage(view, enrichmentPage, null, homeTab, AddChildren.AddChild.ADDPAGE, 0);
                } else{
                    addPageListener.addHomePage(view, enrichmentPage, enrichmentPage.getChildren().get(0), homeTab, AddChildren.AddChild.ADDPAGE, 0);

                }
                break;
            case homeTabId:
                view.bringToFront();
                NPage page = (NPage) view.getTag();
                addPageListener.addHomePage(view,page, page, homeTab, AddChildren.AddChild.SUBHOMETAB,0);
                break;
            case arrowTabId:
                addPageListener.moveToLevel(view);
                break;

        }
    }

    /**
     * Clears the earlier tab, if any, before selecting the new one. It then redraws the list so
     * the change shows.
     */
    public void setSelectTab(QMBTab qmbTabItem) {
        if(selectedQMBTab==null)
            qmbTabItem.setSelection(true);
        else
        {
            selectedQMBTab.setSelection(false);
            qmbTabItem.setSelection(true);
        }
        horizontalScrollView.invalidate();
        selectedQMBTab = qmbTabItem;
    }

    /**
     * Appends the page, rebuilds the add button with phone or tablet sizes, refreshes with
     * animation enabled, then caps the list width. When fromhome is true, it also selects the new
     * tab and scrolls to the end.
     */
    public void addTab(NPage tabItem,boolean fromhome){
        // The list's pixel width before the add. Once it exceeds
        // width (900 px), the list is capped at 900 px wide.
        int widthBeforeAdd = horizontalScrollView.getWidth();
        tabData.add(tabItem);
        int addViewWidth;
        int addViewHeight;
        if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            addViewWidth = 25;
            addViewHeight = 20;
        } else if (!Utils.isTablet(getContext())) {
            addViewWidth = 20;
            addViewHeight = 20;
        } else{
            addViewWidth = 40;
            addViewHeight = 25;
        }


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.toPx(addViewWidth, mContext), Utils.toPx(addViewHeight, mContext));
        // Once any tab exists, a -1dp left margin butts the button against the last tab instead of
        // the empty-list offset.
        if(tabAdapter.getItemCount() > 0) {
            layoutParams.setMargins(-Utils.toPx(1, mContext), Utils.toPx(addViewtopmargin, mContext), 24, 0);
        }
        if (addView.getParent()!= null)
            ((ViewGroup)addView.getParent()).removeView(addView);

        setAddView(layoutParams);

        tabAdapter.canAnimate = true;
        tabAdapter.notifyDataSetChanged();
        horizontalScrollView.invalidate();
         // Example: a width of 950 px before the add is more than 900, so the list's params width
         // becomes 900 and further tabs scroll rather than widen it.
         if (widthBeforeAdd > width) {
             RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horizontalScrollView.getLayoutParams();
             params.width = width;
             horizontalScrollView.setLayoutParams(params);
         }
        if(prev_subTab != null)
            prev_subTab.setSelected(false);
        // indexOf returns the first equal entry, so if the same page were added twice, the earlier
        // position is selected.
        int currentPos = tabData.indexOf(tabItem);

        if(fromhome){
            if(prev_subTab!=null) {
                prev_subTab.setSelected(false);
            }
            selectAddedtab(currentPos, false);
        }

        if(fromhome){
            linearHorizontal.setSmoothScrollbarEnabled(true);
            linearHorizontal.smoothScrollToPosition(horizontalScrollView, null, tabAdapter.getItemCount() - 1);

        }

    }

    /**
     * pos -1 clears the highlight and skips the scroll. A fromEnrichment of false leaves
     * canAnimate as the caller set it.
     */
    public void selectAddedtab(int pos, boolean fromEnrichment){
        tabAdapter.parentPosition = pos;
        if(fromEnrichment)
            tabAdapter.canAnimate = false;
        tabAdapter.notifyDataSetChanged();
        linearHorizontal.setSmoothScrollbarEnabled(true);
        if (pos >= 0) {
            linearHorizontal.smoothScrollToPosition(horizontalScrollView, null, pos);
        }
    }

    /**
     * position must be between 0 and tabData.size(), or add throws. Example: [A,B] with position 1
     * gives [A,X,B], and tab 1 is selected. Unlike addTab, it always selects and never caps the
     * width.
     */
    public void addTabAtPosition(NPage tabItem, int position){
        int widthBeforeAdd = horizontalScrollView.getWidth();
        tabData.add(position, tabItem);
        int addViewWidth;
        int addViewHeight;
        if (!Utils.isTablet(getContext()) && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            addViewWidth = 25;
            addViewHeight = 20;
        } else if (!Utils.isTablet(getContext())) {
            addViewWidth = 20;
            addViewHeight = 20;
        } else{
            addViewWidth = 40;
            addViewHeight = 25;
        }


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.toPx(addViewWidth, mContext), Utils.toPx(addViewHeight, mContext));
        if(tabAdapter.getItemCount() > 0) {
            layoutParams.setMargins(-Utils.toPx(1, mContext), Utils.toPx(addViewtopmargin , mContext), 24, 0);
        }
        if (addView.getParent()!= null)
            ((ViewGroup)addView.getParent()).removeView(addView);

        setAddView(layoutParams);

        tabAdapter.notifyDataSetChanged();
        int currentPos = tabData.indexOf(tabItem);


        selectAddedtab(currentPos, false);
    }

    /**
     * Delegates to whatever mItemTouchHelper holds at drag time.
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
     * Empties the list and restores addViewParms, the params from init or the last
     * calculateAddviewParams, including the RIGHT_OF rule.
     */
    public void removeTabs(){
        tabData.clear();
        invalidateTabAdapter();
        addView.setLayoutParams(addViewParms);
    }

    public void invalidateTabAdapter(){
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Each item except position 0 gets a -20 px left offset. Example: three 100 px tabs span 260
     * px.
     */
    public class OverlapDecoration extends RecyclerView.ItemDecoration {

        private static final int vertOverlap = -20;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPosition = parent.getChildLayoutPosition(view);
            if (itemPosition == 0) {
                return;
            }
            outRect.set(vertOverlap, 0, 0, 0);
        }
    }

    /**
     * Jumps without animation, unlike selectAddedtab's smooth scroll. When input is true it jumps
     * to the start, otherwise to pos; either way pos is highlighted.
     */
    public void invalidateTabAdapterFirst(final int pos, boolean input){

        tabAdapter.parentPosition = pos;
        if (!input) {
            horizontalScrollView.scrollToPosition(pos);
        } else {
            horizontalScrollView.scrollToPosition(0);
        }

        tabAdapter.notifyDataSetChanged();

    }


    /**
     * Sets the page on both the adapter and this view, so the adapter and the add button use the
     * same page.
     */
    public void setChildHomeTabEnrichment(NPage pageEnrichment) {
        tabAdapter.parentEnrichment = pageEnrichment;
        this.enrichmentPage = pageEnrichment;
    }

    /**
     * Matches entries by non-null equal ids, copies the title onto every match, then refreshes the
     * whole list.
     */
    public void invalidateText(NPage page) {
        for(NPage page1: tabData){
            if (page1 != null && page1.getId() != null && page != null && page.getId() != null
                    && page.getId().equals(page1.getId())) {
                page1.setTitle(page.getTitle());
            }
        }
        tabAdapter.notifyDataSetChanged();
    }
}
