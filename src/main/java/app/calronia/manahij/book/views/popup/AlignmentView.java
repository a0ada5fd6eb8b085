/*
 * Shows a resizable page-navigation popup. In editor mode it shows a page grid or a page tree, and
 * the tree can also pick which pages the grid lists. In viewer mode it shows a mind map of the
 * current page, and its bottom bar opens a full-screen preview or hands the page's tabs to the
 * host as a lesson. init sets the size limits and picks the mode's views, setPopupdata refills the
 * content area, and the click handlers swap views by clearing and rebuilding it. Each corner drag
 * saves the new size on the application object, and init reads it back on the next open.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.transition.Fade;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.PreviewActivityLandScape;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupBottomBarListener;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.menus.RightMenuLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.treeview.NestedTreeView;
import app.calronia.manahij.treeview.treeview_library.TreeNode;

import java.util.ArrayList;
import java.util.List;

import page.BookDataModel;
import page.NPage;

/**
 * Popup that shows the book's pages, either as a grid or as a tree, when editing, and a mind map
 * otherwise. Two corner buttons resize it by dragging. Sizes the user picks are kept on
 * LorrobexApplication and reused the next time it opens.
 */
public class AlignmentView extends RelativeLayout implements View.OnClickListener, PopupBottomBarListener, IpopupDismissListener {
    
    FrameLayout contentlayout;
    TextView topbartext;
    RelativeLayout smartviewr,smartviewr2;
    RelativeLayout titleText;
    SmartView smartView;
    MindMapView mindMapView;
    GridViewAlignment gridViewAlignment;
    NestedTreeView nestedTreeView;
    public Context mContext;
    LayoutInflater mInflater;
    LorrobexTextView zoombtn,zoombtn2;
    PopupListener popupListener;
    LorrobexApplication lorrobexApplication;
    int _xDelta;
    int _yDelta;
    public Mupdf mupdf;
    BookDataModel bookDataModelDetails;
    boolean mIsBookEditor;
    boolean isTouchable;
    /**
     * Key looked up in bookDataModelDetails.getPagesMap() and passed to the mind map as its
     * current page.
     */
    String currentPageNumber;
    BookDataModel bookdata;
    NPage bookpagesObject;
    NPage selectedPage;
    DocumentBook childStoreBook;
    PopupMainLayout popuplayout;
    RightMenuLayout rightMenuLayout;
    LorrobexWebViewInteraction activitywebView_interaction;
    /**
     * Pixel limits worked out in init from screen size, orientation and device type; the drag
     * handlers clamp the popup between them. addStatbarHeight is added to the system status bar
     * height when sizing the mind map stage.
     */
    int minHeight,minWidth,maxWidth,maxHeight,addStatbarHeight;
    private int viewtype=0; //0  =>PageView ,1=> Structure View ,2 => Smart View
    /**
     * True only when the long constructor finds enrichment pages on bookpagesObject; together with
     * notshare it decides whether the bottom bar gets the lesson button.
     */
    boolean hasAccesstoCreateBook=false;
    /**
     * Reset to true before each scan, and set to false by addAllNpages as soon as any enrichment
     * page, at any depth, has isSharable 0.
     */
    boolean notshare=true;
    /**
     * Saved popup size read back in init; left at 0 when the default size is used.
     */
    int mindmapStageW=0, mindmapStageH=0;
    LorrobexTextView changeView,filterPages;
    /**
     * true shows the grid and false shows the tree, both in launchView and in onClick.
     */
    boolean changeViewType=true;
    private Fade mFade;
    RecyclerView pagesRecycler;
    /**
     * true while the tree is shown as a filter picker; each tap on filter_pages flips it.
     */
    boolean isFilterDataActive=false;
    private TreeNode filterData;
    /**
     * Tree nodes ticked the last time filtering ended; passed back into a new tree so earlier
     * ticks can be shown again.
     */
    List<TreeNode> selectedNodes=null;
    /**
     * Values of the ticked nodes, rebuilt when filtering ends and handed to the grid on every
     * setGridData call.
     */
    ArrayList<String>filterlist=new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Stays true until the editor's first bottom-bar tap swaps the content for the mind map, so
     * later taps don't rebuild it.
     */
    boolean isPAgesSelected=true;


    public String getCurrentPageNumber() {
        return currentPageNumber;
    }
    public void setCurrentPageNumber(String currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }
    /**
     * Resets notshare, then scans the page's enrichment pages. The caller reads the result as
     * hasAccesstoCreateBook, and the sharing result stays in notshare.
     */
    private boolean checkingSharingAccess(NPage parentpage){

        notshare=true;
        return addAllNpages(parentpage.getEnrichmentPages());

    }
    /**
     * Walks the page tree depth first and clears notshare at the first page whose isSharable is 0.
     */
    private boolean addAllNpages(ArrayList<NPage> pages) {

        // break only leaves the loop of the current level; an outer level keeps scanning its
        // remaining siblings, but that can only clear notshare again.
        for(int i=0;i<pages.size();i++)
            if (pages.get(i).getIsSharable() == 0) {
                notshare = false;
                break;
            } else {

                if (pages.get(i).getChildren().size() > 0) {
                    addAllNpages(pages.get(i).getChildren());
                }
            }


        // Returns true whenever the scan finishes, so the caller's flag only means enrichment
        // pages were present.
        return true;
    }
    /**
     * These constructors set only the context and inflater before init; the fields the long
     * constructor fills stay at their defaults.
     */
    public AlignmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }
    public AlignmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AlignmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Main constructor used when the popup is opened from a book screen.
     */
    public AlignmentView(Context context, Mupdf mupdf, BookDataModel bookDataModelDetails, boolean mIsBookEditor, String currentPageNumber, NPage bookpagesObject, NPage selectedPage, boolean isTouchable, DocumentBook childStoreBook, PopupMainLayout popuplayout, RightMenuLayout rightMenuLayout, LorrobexWebViewInteraction activitywebView_interactionphi, int addStatbarHeight) {

        super(context);
        this.currentPageNumber = currentPageNumber;
        // The context must implement PopupListener, or this cast throws ClassCastException.
        this.popupListener = (PopupListener) context;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mupdf = mupdf;
        this.bookDataModelDetails = bookDataModelDetails;
        this.mIsBookEditor = mIsBookEditor;
        this.isTouchable = isTouchable;
        this.bookpagesObject = bookpagesObject;
        this.selectedPage = selectedPage;
        this.childStoreBook = childStoreBook;
        this.popuplayout = popuplayout;
        // Must run before init, because init reads hasAccesstoCreateBook and notshare when
        // building the viewer's button list.
        if(bookpagesObject!=null && bookpagesObject.getEnrichmentPages()!=null && !bookpagesObject.getEnrichmentPages().isEmpty())
            hasAccesstoCreateBook = checkingSharingAccess(bookpagesObject);
        this.rightMenuLayout = rightMenuLayout;
        this.activitywebView_interaction = activitywebView_interactionphi;
        this.addStatbarHeight = addStatbarHeight;
        init();

    }

    /**
     * Inflates the layout into this view, works out size limits, restores a saved size, and then
     * sets up editor or viewer content. Fields set by the constructor must already be assigned.
     */
    public void init() {
        View view = mInflater.inflate(R.layout.layout_alignment, this, true);

        contentlayout = (FrameLayout) view.findViewById(R.id.contentlayout);
        topbartext = (TextView) view.findViewById(R.id.topbartext);
        // Clicks on the root fall into onClick, which ignores ids other than change_view and
        // filter_pages.
        view.setOnClickListener(this);
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        // Applies the saved app language to the context before any string resource is read below.
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), mContext);
        }
        // Example for a 1200x2000 portrait tablet in editor mode: minHeight 2000/2.9 = 689,
        // minWidth 1200/2.6 = 461, maxHeight 689*2.4 = 1653, maxWidth 461*2.2 = 1014.
        String rotation = Utils.getRotation(mContext);
        if (rotation.equals("portrait") || rotation.equals("reverse portrait")) {
            if (mIsBookEditor) {
                minHeight = (int) (( Utils.getScreenHeight(mContext))/2.9f);
            } else
                minHeight = (int) ((Utils.getScreenHeight(mContext))/3.0f);

            minWidth = (int) ((Utils.getScreenWidth(mContext))/2.6f);
            maxHeight = (int) (minHeight * 2.4f);
            maxWidth = (int) (minWidth * 2.2f);
            //On phones, let the popup use nearly the full screen width
            if (!Utils.isTablet(getContext())) {
                maxWidth = (int) ((Utils.getScreenWidth(mContext)) / 1.1);
            }
        } else {
            // In landscape the height is based on a third and a half of the screen, and the width
            // depends on whether the right menu's dots layout is selected.
            minHeight = (int) (( Utils.getScreenHeight(mContext))/3.5f);
            if(rightMenuLayout!=null && rightMenuLayout.isDotsLayoutSelected) {
                // Denser screens (density 3.0 or more) use a smaller width fraction, 1/4.5 instead
                // of 1/4.0.
                float d = getContext().getResources().getDisplayMetrics().density;
                if(d>=3.0)
                    minWidth = (int) ((Utils.getScreenWidth(mContext)) / 4.5f);
                else
                    minWidth = (int) ((Utils.getScreenWidth(mContext)) / 4.0f);
            }
            else
                minWidth = (int) ((Utils.getScreenWidth(mContext)) / 2.8f);

            maxHeight = (int) (minHeight * 2.4f);
            maxWidth = (int) (minWidth * 2.2f);
        }

        zoombtn = (LorrobexTextView)view.findViewById(R.id.zoombtn);
        zoombtn2 = (LorrobexTextView)view.findViewById(R.id.zoombtn2);
        BottomBar barbottom = (BottomBar) view.findViewById(R.id.bottombar);

        changeView = (LorrobexTextView) view.findViewById(R.id.change_view);
        filterPages = (LorrobexTextView) view.findViewById(R.id.filter_pages);
        smartviewr = (RelativeLayout) view.findViewById(R.id.smartview);
        smartviewr2 = (RelativeLayout) view.findViewById(R.id.smartview2);
        progressBar=view.findViewById(R.id.mini_progress);

        // These stored values are the hard upper bounds that both drag handlers check before they
        // apply a new size.
        lorrobexApplication.setScreenhight(maxHeight);
        lorrobexApplication.setScreenwidth(maxWidth);
        // Both corner buttons share one listener, so they also share its last-touch coordinates.
        zoombtn2.setOnTouchListener(mTouchListener);
        zoombtn.setOnTouchListener(mTouchListener);
        changeView.setOnClickListener(this);
        filterPages.setOnClickListener(this);

        ArrayList<String> editbuttonslist = new ArrayList<>();
        editbuttonslist.add(getResources().getString(R.string.fullscreen));
        // "Tabs as a lesson" (the host's onEnrichmentAsPresentation), offered for a page whose tabs may all be shared.
        if (hasAccesstoCreateBook && notshare) {
            editbuttonslist.add(getResources().getString(R.string.ele));
        }
        // Bottom-bar labels for editor mode; only a tap at position 0 is handled for this mode in
        // onClickBottombar.
        ArrayList<String> viewbuttonlist = new ArrayList<>();
        viewbuttonlist.add(getResources().getString(R.string.pages));
        viewbuttonlist.add(getResources().getString(R.string.structureview));

        RelativeLayout.LayoutParams params = null;
        // A saved size is used only if its height is non-zero and differs from maxHeight. Editor
        // mode reads the Alignment pair, saved by the zoombtn drag, and viewer mode reads the
        // AlignmentUp pair, saved by the zoombtn2 drag.
        if(lorrobexApplication.getAlignmentHight()!=maxHeight && (int)lorrobexApplication.getAlignmentHight()!=0 && mIsBookEditor) {
             params = new RelativeLayout.LayoutParams((int) lorrobexApplication.getAlignmentWidth(), (int) lorrobexApplication.getAlignmentHight());
            //SettingMindmapStage to store this values
            mindmapStageW = (int)lorrobexApplication.getAlignmentWidth();
            mindmapStageH = (int)lorrobexApplication.getAlignmentHight();
            // The mind map stage is 1.5 times the popup width and 1.2 times its height, minus
            // twice the combined bar heights. Example: 800x1000 with bars totalling 60 gives 1200
            // x 1080.
            lorrobexApplication.setToMindmapStateWidth(mindmapStageW + mindmapStageW*0.5f);
            lorrobexApplication.setToMindmapStateHieght(mindmapStageH + mindmapStageH*0.2f-(addStatbarHeight+getStatusBarHeight())*2);

        }else if(lorrobexApplication.getAlignmentUpHight()!=maxHeight && (int)lorrobexApplication.getAlignmentUpHight()!=0 && !mIsBookEditor) {
             params = new RelativeLayout.LayoutParams((int) lorrobexApplication.getAlignmentUpWidth(), (int) lorrobexApplication.getAlignmentUpHight());
            mindmapStageW = (int)lorrobexApplication.getAlignmentUpWidth();
            mindmapStageH = (int)lorrobexApplication.getAlignmentUpHight();
            lorrobexApplication.setToMindmapStateWidth(mindmapStageW + mindmapStageW*0.5f);
            lorrobexApplication.setToMindmapStateHieght(mindmapStageH + mindmapStageH*0.2f-(addStatbarHeight+getStatusBarHeight())*2);
        }else {
             // With no usable saved size, the popup opens at its largest allowed size.
             params = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
            lorrobexApplication.setToMindmapStateWidth(maxWidth + maxWidth*0.5f);
            lorrobexApplication.setToMindmapStateHieght(maxHeight + maxHeight*0.2f-(addStatbarHeight+getStatusBarHeight())*2);
        }


        view.setLayoutParams(params);

        if (mIsBookEditor) {

            // Editor mode builds no content here; the grid or tree appears when setPopupdata is
            // called.
            barbottom.setBottomtext("ALIGNMENT", viewbuttonlist, AlignmentView.this, mIsBookEditor, true);
            if (Utils.isTablet(getContext())) {
                zoombtn2.setVisibility(View.INVISIBLE);
                zoombtn.setVisibility(View.VISIBLE);
            } else {
                zoombtn.setVisibility(View.GONE);
                zoombtn2.setVisibility(View.INVISIBLE);
            }
            zoombtn2.setText("");
            // This later call makes zoombtn2 visible on tablets and phones alike.
            zoombtn2.setVisibility(View.VISIBLE);


            smartviewr.setVisibility(View.VISIBLE);
            smartviewr2.setVisibility(View.GONE);
        } else {

            // Viewer mode builds the mind map right away, using the fields set by the constructor.
            contentlayout.addView(createMindMapView());
            barbottom.setBottomtext("ALIGNMENT", editbuttonslist, AlignmentView.this, mIsBookEditor, false);
            topbartext.setText("Structure View");
            if (Utils.isTablet(getContext())) {
                zoombtn.setVisibility(View.GONE);
                zoombtn2.bringToFront();
                zoombtn2.setVisibility(View.VISIBLE);
            } else {
                zoombtn.setVisibility(View.GONE);
                zoombtn2.setVisibility(View.INVISIBLE);
            }

            progressBar.setVisibility(GONE);
            smartviewr.setVisibility(GONE);
            smartviewr2.setVisibility(View.VISIBLE);
        }

        // Gives keyboard focus to the first bottom-bar button and points its right-arrow focus at
        // the host's editor control.
        if (barbottom != null && barbottom.getChildCount() > 0) {
            barbottom.getChildAt(0).requestFocus();
            if (mIsBookEditor) {
                barbottom.getChildAt(0).setNextFocusRightId(R.id.bookeditor);
            } else {
                barbottom.getChildAt(0).setNextFocusRightId(R.id.page_editor);
            }
        }
    }

    /**
     * Replaces the popup's content for the current mode. With isDeplayedData set, editor content
     * is built on a later message loop pass and the progress bar is hidden once it is done.
     */
    public void setPopupdata(BookDataModel bookDataModel, String currentPageNumber, boolean isDeplayedData) {

        bookdata = bookDataModel;
        this.currentPageNumber=currentPageNumber;
        if (mIsBookEditor) {
            switch (viewtype) {

                case 0:
                    if(contentlayout.getChildCount()>0) {
                        contentlayout.removeAllViews();
                    }
                    if(isDeplayedData){
                        // new Handler() binds to the calling thread's looper, so launchView still
                        // runs on that thread after a 3 ms delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launchView();
                                progressBar.setVisibility(GONE);

                            }
                        }, 3L);
                    }else {
                            launchView();
                    }
                    topbartext.setText(getResources().getString(R.string.pages));
                    break;
                // Only the title changes here; the content area is left as it is.
                case 1:
                    topbartext.setText(getResources().getString(R.string.structureview));
                    break;
                case 2:
                    contentlayout.addView(createSmartView());
                    topbartext.setText("Smart View");
                    break;
            }

        } else {
            // Viewer mode always rebuilds: it clears the area and adds the mind map with the
            // latest page number.
            contentlayout.removeAllViews();
            contentlayout.addView(createMindMapView());
        }

    }

    /**
     * Adds the grid or the tree, depending on changeViewType, and labels the toggle with the other
     * view's icon.
     */
    private void launchView() {
        if (changeViewType) {
            contentlayout.addView(createGridView());
            changeView.setText(getResources().getString(R.string.list));
        } else {
            contentlayout.addView(createTreeView(selectedNodes));
            changeView.setText(getResources().getString(R.string.grid_icon));

        }

    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 if the resource can't be
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Built once with a fixed page image and numbered colour markers; later calls only invalidate
     * the existing view.
     */
    private ViewGroup createSmartView() {
       if (smartView != null) {
            smartView.invalidate();
        } else {
            smartView = new SmartView(mContext);
            smartView.setPageImage(R.drawable.image1);
            ArrayList<pageNo> numbers = new ArrayList<>();
            numbers.add(new pageNo("2", Color.RED));
            numbers.add(new pageNo("9", Color.LTGRAY));
            numbers.add(new pageNo("10", Color.BLUE));
            numbers.add(new pageNo("20", Color.CYAN));
            numbers.add(new pageNo("26", Color.MAGENTA));
            numbers.add(new pageNo("70", Color.RED));
            smartView.setPageNumbers(numbers);
        }
        return smartView;
    }

    /**
     * Reuses the mind map if it exists and pushes the current book, page and mode into it.
     * Otherwise it creates one and marks its stage as ELE only when hosted by CreateELEBook.
     */
    private ViewGroup createMindMapView() {
        NPage selectedPage=bookDataModelDetails.getPagesMap().get(currentPageNumber);
        if (mindMapView != null) {
            mindMapView.setCurrentBookDataModel(bookDataModelDetails);
            mindMapView.setCurrentBook(childStoreBook);
            mindMapView.setCurrentPageNo(currentPageNumber);
            mindMapView.setPageMap(mIsBookEditor);
            mindMapView.invalidate();
        } else {
            mindMapView = new MindMapView(mContext, bookDataModelDetails, currentPageNumber, mIsBookEditor, isTouchable, false, null, childStoreBook);


            mindMapView.setCurrentBookDataModel(bookDataModelDetails);
            mindMapView.setCurrentPageNo(currentPageNumber);
            mindMapView.setPageMap(mIsBookEditor);
            mindMapView.setCurrentBook(childStoreBook);
            if (mContext instanceof CreateELEBook) {
                mindMapView.mindMapStage.setELeBookTrue(true);
            } else
                mindMapView.mindMapStage.setELeBookTrue(false);
            mindMapView.mindMapStage.setBookDataModel(bookDataModelDetails);
        }
        // Set on both paths, so the mind map always knows it is shown inside this popup.
        mindMapView.setIsFromPageMap(true);
        return mindMapView;
    }


    /**
     * The grid is created once and then refilled on each call with the current book data and
     * filterlist.
     */
    private ViewGroup createGridView() {

        if (gridViewAlignment != null) {

            gridViewAlignment.invalidate();
            gridViewAlignment.setGridData(childStoreBook,bookdata, filterlist,null,this,mupdf);
        } else {
            gridViewAlignment = new GridViewAlignment(mContext);
            gridViewAlignment.setGridData(childStoreBook,bookdata,filterlist,null,this,mupdf);

        }
        return gridViewAlignment;
    }

    /**
     * Columns depend only on the saved editor popup height, at 180 px per column. Example: a
     * height of 720 gives 4 columns, and anything under 180 gives 0.
     */
    public int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float lorrobexScreenForHeight = LorrobexApplication.getInstance().getAlignmentHight();
        int noOfColumns = (int) (lorrobexScreenForHeight / 180);
        return noOfColumns;
    }


    /**
     * Reusing the tree only invalidates it and ignores the selectedNodes argument. Callers set
     * nestedTreeView to null first when they need a fresh tree with the current filter state. The
     * page count is 0 when there is no Mupdf document.
     */
    private RelativeLayout createTreeView(List<TreeNode> selectedNodes) {
        if (nestedTreeView != null) {
            nestedTreeView.invalidate();
        } else {
            int count=0;
            if(mupdf!=null)
                count=mupdf.getCore().countPages();
            nestedTreeView = new NestedTreeView(mContext,count,bookDataModelDetails,isFilterDataActive,selectedNodes);
            nestedTreeView.invalidate();
        }
        return nestedTreeView;
    }

    /**
     * Handles the view toggle and the filter toggle; clicks from other views, including this
     * popup's root, do nothing.
     */
    @Override
    public void onClick(View view) {
        // The toggle's selected state tracks the tree: selected means tree, unselected means grid.
        if (view.getId() == R.id.change_view) {
            if (view.isSelected()) {
                changeViewType = true;
                view.setSelected(false);
                changeView.setText(getResources().getString(R.string.grid_icon));
            } else {
                changeView.setText(getResources().getString(R.string.list));
                changeViewType = false;
                view.setSelected(true);
            }

            if(contentlayout.getChildCount()>0)
                contentlayout.removeAllViews();
            // Rebuilding goes through setPopupdata with bookDataModelDetails, so the grid also
            // receives that model as bookdata.
            setPopupdata(bookDataModelDetails, currentPageNumber, false);
        }else if (view.getId() == R.id.filter_pages) {
            if (gridViewAlignment != null)
                gridViewAlignment.setErrorVisibility(GONE);
            // Ending filtering turns the ticked tree nodes into filterlist and shows a grid
            // limited to them.
            if (isFilterDataActive) {
                isFilterDataActive = false;
                changeView.setVisibility(View.VISIBLE);
                if (nestedTreeView != null) {
                    // The ticks are read before nestedTreeView is cleared below, because after
                    // that they can't be reached.
                    selectedNodes=nestedTreeView.getSelectedTickMarkNodes();
                    if(selectedNodes!=null) {
                        // When the tree returns null, filterlist keeps its earlier values; an
                        // empty list clears it, and the grid then gets no filter values.
                        filterlist.clear();
                        for (int i = 0; i < selectedNodes.size(); i++) {
                            filterlist.add(selectedNodes.get(i).getValue().toString());
                        }
                    }
                }
                if (contentlayout.getChildCount() > 0)
                    contentlayout.removeAllViews();
                // Dropped so the next tree is created fresh with the new selectedNodes.
                nestedTreeView=null;
                contentlayout.addView(createGridView());
                // With nothing ticked, the next setPopupdata shows the tree rather than the grid.
                if(selectedNodes!=null &&  selectedNodes.size()==0)
                    changeViewType=false;

                changeView.setSelected(false);
                changeView.setText(getResources().getString(R.string.list));
                filterPages.setTextColor(getResources().getColor(R.color.icon_color));

            }else {
                // Starting filtering hides the view toggle and shows a new tree in filter mode,
                // seeded with the previous ticks.
                changeView.setVisibility(View.GONE);
                if (gridViewAlignment != null)
                    gridViewAlignment.setErrorVisibility(GONE);

                isFilterDataActive = true;
                filterPages.setTextColor(getResources().getColor(R.color.selected_icon_color));

                if (contentlayout.getChildCount() > 0)
                    contentlayout.removeAllViews();

                nestedTreeView = null;
                contentlayout.addView(createTreeView(selectedNodes));
                // Hides the tree's results status line while it is used to pick pages.
                if (nestedTreeView != null && nestedTreeView.results_status != null)
                    nestedTreeView.results_status.setVisibility(GONE);

            }

        }
    }
    /**
     * Handles taps from the ALIGNMENT bottom bar. In editor mode, position 0 switches to the mind
     * map. In viewer mode, position 0 opens the full-screen preview and position 1 starts the
     * lesson flow.
     */
    @Override
    public void onClickBottombar(View view, String bartext, int pos) {

        if (bartext.equals("ALIGNMENT")) {
            if (pos == 0) {

                if (mIsBookEditor) {
                        // The mind map is built only on the first switch; later taps just reset
                        // the title and buttons.
                        if (isPAgesSelected) {
                            contentlayout.removeAllViews();
                            contentlayout.addView(createMindMapView());
                            isPAgesSelected = false;
                        }
                        topbartext.setText(getResources().getString(R.string.structureview));
                        // Set back to true, so onDismiss() takes the grid branch after the switch.
                        changeViewType=true;
                        changeView.setVisibility(View.GONE);
                        filterPages.setVisibility(GONE);

                } else {

                    // Opening the preview needs enrichment pages. The web view is blanked and the
                    // popup is dismissed before the activity starts. The context must be a
                    // LorrobexActivity, and the result comes back under request code 171.
                    if (bookpagesObject != null && bookpagesObject.getEnrichmentPages()!=null && bookpagesObject.getEnrichmentPages().size() > 0) {

                        // These steps happen before the intent is built, so the popup and dim
                        // overlay are already gone when the preview starts.
                        activitywebView_interaction.webView.loadUrl("about:blank");
                        popupListener.onDismissPopup();
                        removeViewbefore();
                        LorrobexApplication.getInstance().ismindMapopened = false;

                        Intent previewIntent = new Intent(mContext, PreviewActivityLandScape.class);
                        previewIntent.putExtra("currentPage", bookpagesObject);
                        previewIntent.putExtra("childStoreBook", childStoreBook);
                        previewIntent.putExtra("lastOpenedEnrichment", bookDataModelDetails.getLastOpenedEnrichment());
                        previewIntent.putExtra("presentation", "presentationasele");
                        previewIntent.putExtra("BookDataObj",bookDataModelDetails);
                        previewIntent.putExtra("isELE",true);
                        // bookType is chosen by the host activity class; any other host sends no
                        // bookType extra.
                        if (mContext instanceof BookViewActivity)
                            previewIntent.putExtra("bookType", "pdf");
                        else if (mContext instanceof BookViewEditActivity)
                            previewIntent.putExtra("bookType", "ebe");
                        else if (mContext instanceof CreateELEBook)
                            previewIntent.putExtra("bookType", "ele");
                        // Full-screen mode is stored before the preview is launched.
                        LorrobexApplication.getInstance().getLorrobexPrefManager().setFullScreen(true);
                        ((LorrobexActivity)mContext).startActivityForResult(previewIntent,171);
                    } else {
                        // Without enrichment pages, a message dialog is shown and the popup stays
                        // open.
                        UserFunctions.setCustomDialog(getContext(),mContext.getString(R.string.app_name),mContext.getString(R.string.label_no_enrichments),getContext().getResources().getString(R.string.ok),null,0,null,true);
                    }
                }

            } else if (pos == 1 && !mIsBookEditor) {
                // Position 1 exists only when init added the lesson button, that is when
                // hasAccesstoCreateBook and notshare were both true.
                popupListener.onEnrichmentAsPresentation(bookpagesObject, popuplayout);
            }
        }
    }

    /**
     * Clears the host layout's background and content tag and removes the dim overlay, leaving the
     * host as it was before the popup opened.
     */
    private void removeViewbefore() {
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
            Utils.removeDimStatus(getContext());
        }
        Utils.removeDimStatus(getContext());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns drags on the two corner buttons into resize steps. zoombtn grows the popup toward the
     * top-left, and zoombtn2 grows it to the left and down.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates of the last event, so each move applies only the distance since
        // the previous event.
        float currentxPosition = 0;
        float currentyPosition = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.zoombtn) {
                final float X = event.getRawX();
                final float Y = event.getRawY();
                // Masking with ACTION_MASK drops the pointer index, so any pointer's down event is
                // still seen as ACTION_POINTER_DOWN and ignored.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        currentxPosition = event.getRawX();
                        currentyPosition = event.getRawY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    // Cleared on release; the next drag stores new coordinates on ACTION_DOWN
                    // before any move.
                    case MotionEvent.ACTION_UP:
                        currentxPosition = 0;
                        currentyPosition = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The current point becomes the reference after each step, so the deltas
                        // stay small and add up over the drag.
                        objectMoveAndPinchUp(X, Y, currentxPosition, currentyPosition, AlignmentView.this);
                        currentxPosition = X;
                        currentyPosition = Y;

                        break;
                }
            }
            if (v.getId() == R.id.zoombtn2) {
                final float X = event.getRawX();
                final float Y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        currentxPosition = event.getRawX();
                        currentyPosition = event.getRawY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        currentxPosition = 0;
                        currentyPosition = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Same step tracking as zoombtn, but using the resize that keeps the
                        // top-right corner fixed.
                        objectMoveAndPinchDown(X, Y, currentxPosition, currentyPosition, AlignmentView.this);
                        currentxPosition = X;
                        currentyPosition = Y;

                        break;
                }
            }
            return true;
        }
    };

    /**
     * Width grows when the finger moves left and height grows when it moves down. The parent card
     * moves left by the same amount, so its right edge stays put. Example: at 600x400, a move from
     * (500,300) to (490,310) gives dwidth -10 and dhight 10, so 610x410 with the card 10 px
     * further left. The size is saved as the AlignmentUp pair.
     */
    public void objectMoveAndPinchDown(float x, float y, float currentXPosition, float currentyPosition, View view){
        final ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int dwidth=(int)(x-currentXPosition);
        int dhight=(int)(y-currentyPosition);
        ViewGroup parent = (ViewGroup) getParent();
        // The direct parent must be a CardView, or this cast throws.
        CardView cardView = (CardView)parent;
        //Stop resizing once the parent reaches its size limits
        if((cardView.getWidth()>maxWidth && dwidth<0)||(cardView.getWidth()<=minWidth && dwidth>0)){
            dwidth=0;
        }
        // A delta is zeroed when the card is already past the maximum and the move would grow it,
        // or at or below the minimum and the move would shrink it.
        if((cardView.getHeight()>maxHeight && dhight>0)||(cardView.getHeight()<=minHeight && dhight<0)){
            dhight=0;
        }
        int width=(lParams.width-dwidth);
        int height=(lParams.height+dhight);
        // The inclusive limit test passes when either the width or the height is in range, so one
        // axis can still change while the other is outside its range.
        if ((width <= maxWidth && width >= minWidth) || (height <= maxHeight && height >= minHeight)) {
            // A second check against the application's stored limits, which init sets to maxWidth
            // and maxHeight.
            if(width<= LorrobexApplication.getInstance().getScreenwidth() && height<=LorrobexApplication.getInstance().getScreenhight()) {
                lParams.width = width;
                lParams.height = height;
                view.setLayoutParams(lParams);
                // Only x moves, because the top edge stays in place while the height changes at
                // the bottom.
                float xpos = cardView.getX() + dwidth;
                cardView.setX(xpos);
                LorrobexApplication.getInstance().setAlignmentUpWidth(width);
                LorrobexApplication.getInstance().setAlignmentUpHight(height);
            }
        }
    }



    /**
     * Width and height both grow as the finger moves up and left. The parent card moves by the
     * same deltas, so its bottom-right corner stays in place. Example: at 600x400, a move from
     * (500,300) to (490,290) gives 610x410 with the card 10 px left and 10 px up. The size is
     * saved as the Alignment pair used by editor mode.
     */
    public void objectMoveAndPinchUp(float x, float y, float currentXPosition, float currentyPosition,View view){

        final ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int dwidth=(int)(x-currentXPosition);
        int dhight=(int)(y-currentyPosition);
        ViewGroup parent = (ViewGroup) getParent();
        CardView cardView = (CardView)parent;
        //Stop resizing once the parent reaches its size limits
        if((cardView.getWidth()>maxWidth && dwidth<0)||(cardView.getWidth()<=minWidth && dwidth>0)){
            dwidth=0;
        }
        if((cardView.getHeight()>maxHeight && dhight<0)||(cardView.getHeight()<=minHeight && dhight>0)){
            dhight=0;
        }

        // Here height is lParams.height minus dhight, so moving up (a negative dhight) makes the
        // popup taller.
        int width=(lParams.width-dwidth);
        int height=(lParams.height-dhight);
        // Unlike the other handler, this one uses strict bounds, so a size exactly at a limit
        // fails the range test for that axis.
        if ((width < maxWidth && width > minWidth) || (height < maxHeight && height > minHeight)) {
            if(width<= LorrobexApplication.getInstance().getScreenwidth() && height<=LorrobexApplication.getInstance().getScreenhight()) {
                lParams.width = width;
                lParams.height = height;

                view.setLayoutParams(lParams);

                // The card moves on both axes, so the growth shows up at the top-left corner.
                float xpos = cardView.getX() + dwidth;
                float ypos = cardView.getY() + dhight;
                cardView.setX(xpos);
                cardView.setY(ypos);
                LorrobexApplication.getInstance().setAlignmentWidth(width);
                LorrobexApplication.getInstance().setAlignmentHight(height);
            }
        }
    }

    /**
     * nestedTreeView must exist here; it is null before the first tree is built and right after
     * filtering ends.
     */
    public void setFilterData(int count) {

       nestedTreeView.setCount(count);
    }

    /**
     * Assumes the grid exists while changeViewType is true and stops its thumbnail generation.
     */
    public void onDismiss() {

        if (changeViewType) {
            gridViewAlignment.cancelgenerateThumbnails();
        }
    }

    /**
     * Cancels grid thumbnail work, removes the popup window, then gives the host layout back its
     * transparent background, clears its content tag and removes the dim overlay.
     */
    @Override
    public void onDismiss(PopUpView popupwindow) {
        if (gridViewAlignment != null)
            gridViewAlignment.cancelgenerateThumbnails();
        popupwindow.remove();
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        Utils.removeDimStatus(getContext());

    }
}
