package app.calronia.manahij.book.views.tabscroll;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Utils;

/**
 * Tab strip built on a RecyclerView whose children are QMBTab views. It also sets its own child
 * drawing order so that one chosen child is drawn on top. Every getAdapter() call below assumes an
 * adapter is already set.
 */
public class NTabScrollViewList extends RecyclerView implements RecyclerView.ChildDrawingOrderCallback {
    // Stagger used to define the horizontal offset for each tab behind the current selected one
    private float stackedTabOffset;
    // Maximum size a tab item can take
    static float qmbMaxTabWidth = 320;
   // Minimum size a tab must be whatever the number of tabs
    static float qmbMinTabWidth = 150;
    // The current active tab
    int activeTabIndex;
    // Frame of the view in screen coordinates
    Rect contentOffset;
    DisplayMetrics metrics = new DisplayMetrics();
    // Current width available for each tab
    float currentTabItemWidth;
    // Highlight bar
    View highlightBar;
    // Sets the height of the item highlight bar

    static float highlightBarHeight = 5;
    // Currently selected tab - null if no tabs are selected
    QMBTab selectedTab;
    // Stores the first touch event point
    float firstX, firstY;
    // Stores the previous event point
    float prevX;
    public final int layoutId = 12;
    private int indexOfFrontChild = 0;
    private boolean isParent;
    Context mContext;
    public NTabScrollViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NTabScrollViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Only this constructor sets isParent, which picks offset rather than offsetpotrait in
     * onMeasure. The other constructors leave it false.
     */
    public NTabScrollViewList(Context context, boolean isTab) {
        super(context);
        mContext = context;
        isParent = isTab;
        init();
    }
    public int getIndexOfFrontChild() {
        return indexOfFrontChild;
    }

    public void setIndexOfFrontChild(int indexOfFrontChild) {
        this.indexOfFrontChild = indexOfFrontChild;
    }

    /**
     * The context must be an Activity, or the cast used to read display metrics throws. A
     * stackedTabOffset of 10 shifts each tab 10 further than the tab after it.
     */
    public void init(){
        // Define initial state
        stackedTabOffset = 10;
        activeTabIndex = 0;

        // Get the frame of the view area of the device
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Without this registration onGetChildDrawingOrder is never consulted, and children draw
        // in list order.
        setChildDrawingOrderCallback(this);
    }
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    public void selectTab(QMBTab aTabItem) {
        // Only attached children are visited, so getChildAt returning null past the child count is
        // skipped. A tab is highlighted only when it is the very same instance as aTabItem.
        QMBTab[] tabs = new QMBTab[getChildCount()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (QMBTab) getChildAt(i);
        }
        for (int i=0;i<getAdapter().getItemCount();i++) {
            if(i < tabs.length && tabs[i]!=null) {
                QMBTab tab = tabs[i];
                if (aTabItem == tab) {
                    tab.setHighlighted(true);
                } else {
                    tab.setHighlighted(false);
                }
                moveToBack(tab);
            }
        }

        // Update the current selection
        selectedTab = aTabItem;
        this.bringChildToFront(selectedTab);
    }

    // Brings every child placed before the tab to the front, so the tab ends up behind them.
    private void moveToBack(QMBTab aTabItem) {
        int sendBackIndex;
        sendBackIndex = indexOfChild(aTabItem);

        // Index 0 has nothing before it and -1 means the tab is not a child, so both leave the
        // order unchanged.
        if (sendBackIndex > 0) {
            for (int i = 0; i <= sendBackIndex - 1; i++) {
                bringChildToFront(getChildAt(i));
            }
        }

    }

    // Frame of the view in screen coordinates.
    public Rect getViewFrame() {
        // For example, a view at screen (40, 100) that is 300 by 50 gives Rect(40, 100, 340, 150).
        int[] coords = new int[2];
        this.getLocationOnScreen(coords);
        return new Rect(coords[0],
                coords[1],
                coords[0] + this.getWidth(),
                coords[1] + this.getHeight());
    }

    // Work out the x co-ordinate of a tab to perform the layout
    float calcXPostionOfTab(QMBTab aTabItem, int aIdx, int numTabs) {
        // 1. Work out the stagger offset from the number of tabs and the tab's index
        int lStaggerOffset = (int) ((numTabs - 1 - aIdx) * stackedTabOffset);

        // 2. Clamp the position to the view's frame
        contentOffset = getViewFrame();

        // Stagger is (numTabs - 1 - aIdx) * 10, so with 5 tabs index 1 gets 30 and the last tab
        // gets 0. A tab at or left of the frame's left edge snaps to it with no stagger. With
        // frame left 40 and right 340, a tab at x 300 and width 100 overflows (400 > 380) and
        // returns 340 - 100 + 40 + 30 = 310.
        if (aTabItem.getX() <= (contentOffset.left)) {
            return contentOffset.left;
        } else {
            if ((aTabItem.getX() + aTabItem.getWidth()) > (contentOffset.right+contentOffset.left)) {
                return (contentOffset.right - aTabItem.getWidth() + contentOffset.left + lStaggerOffset);
            } else {
                return aTabItem.getX() + lStaggerOffset;
            }
        }
    }


    public QMBTab tabItemForIndex(int aIndex) {
        return (QMBTab) getChildAt(aIndex);
    }

    /**
     * tabIdx only advances on attached children, so this scans at most the attached children. It
     * returns -1 when the tab is not one of them.
     */
    public int indexForTabItem(QMBTab aTabItem) {
        int tabIdx =0;
        for (int i=0;i<getAdapter().getItemCount();i++) {
            if(getChildAt(tabIdx)!=null) {
                QMBTab tab = (QMBTab) getChildAt(tabIdx);

                if (aTabItem == tab) {
                    return tabIdx;
                }
                tabIdx++;
            }
        }
        return -1;
    }

    public int getItemsWidth() {
        return 0;
    }

    public void rearrangeTabs() {
        contentOffset = getViewFrame();

        // Tabs overlap by 15, so 4 tabs need 320 * 4 - 60 = 1220. If the frame's right edge is
        // 1000, width becomes 1000 / 4 = 250. Both operands are ints, so the quotient is truncated
        // before it becomes a float. With no items the test is 0 > right and the division is
        // skipped.
        this.currentTabItemWidth = qmbMaxTabWidth;
        // Basically is there enough room for all the tabs?
        if (((currentTabItemWidth * getAdapter().getItemCount()) - ((getAdapter().getItemCount()) * 15)) > (contentOffset.right))  {
            // No, so space then out by definding a smaller width
            currentTabItemWidth = (contentOffset.right) / getAdapter().getItemCount();
            // Many tabs never shrink below 150 each, even if they then run past the frame.
            if (currentTabItemWidth < qmbMinTabWidth) {
                currentTabItemWidth = qmbMinTabWidth;
            }
        }

        getAdapter().getItemCount();
        float lWidth = currentTabItemWidth ;
        int lNumberOfTabs = getAdapter().getItemCount();
        this.setLayoutParams((RelativeLayout.LayoutParams) getLayoutParams());


        int tabIndex = 0;
        for (int i=0;i<getAdapter().getItemCount();i++) {
            if(getChildAt(tabIndex)!=null) {
                QMBTab THETabItem = (QMBTab) getChildAt(tabIndex);

                // Each tab starts 15 before the previous one ends. At width 250, index 2 starts at
                // 470.
                float lLeft = tabIndex * (currentTabItemWidth - 15);
                RectF lFrame = new RectF(lLeft, THETabItem.getY(), currentTabItemWidth, THETabItem.getHeight());
                // The same RectF is stored, so setting lFrame.left just below also changes the
                // tab's stored orgFrame.
                THETabItem.setOrgFrame(lFrame);
                // Set the X position
                lFrame.left = calcXPostionOfTab(THETabItem, tabIndex, getAdapter().getItemCount());
                THETabItem.setX(lFrame.left);
                THETabItem.invalidate();

                tabIndex++;
            }
        }
        //update selected tab to front
        bringChildToFront(selectedTab);

    }

    public void  getContentHeight() {
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width cap is screen width minus Utils.toPx of the offset. Both orientation branches
        // apply the same cap: offset when isParent, offsetpotrait otherwise, each larger on
        // tablets.
        int offset,offsetpotrait;
        if (!Utils.isTablet(mContext)) {
            offset=200;
            offsetpotrait=220;
        }else {
            offset=260;
            offsetpotrait=300;
        }
        if (mContext != null) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            int makeMeasureSpec;
            if (isParent){
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.widthPixels - Utils.toPx(offset,mContext), MeasureSpec.AT_MOST);
            } else {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.widthPixels - Utils.toPx(offsetpotrait,mContext), MeasureSpec.AT_MOST);
            }
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(makeMeasureSpec)){
                super.onMeasure(makeMeasureSpec, heightMeasureSpec);
            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            int makeMeasureSpec;
            if (isParent){
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.widthPixels - Utils.toPx(offset,mContext), MeasureSpec.AT_MOST);
            } else {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.widthPixels - Utils.toPx(offsetpotrait,mContext), MeasureSpec.AT_MOST);
            }
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(makeMeasureSpec)){
                super.onMeasure(makeMeasureSpec, heightMeasureSpec);
            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // With 4 children and front index 1, draw slots 0..3 map to 0, 2, 3, 1, so child 1 is
        // drawn last and ends up on top. An index at or past childCount keeps the default order.
        if (getIndexOfFrontChild() < childCount) {
            if (i == childCount - 1)
                // Last (front-most) child index, so return
                // the index of the view we want on
                // the front.
                return getIndexOfFrontChild();

            else if (i >= getIndexOfFrontChild())
                // Shift the rest back one Step.
                return i + 1;
        }
        // fallback to whatever index we're at.
        return i;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
