/*
 * A resizable popup that hosts a DrawerViewForPublicExport inside its content layout and sizes
 * itself from the screen dimensions. init inflates the layout, computes pixel bounds for tablet,
 * phone portrait or phone landscape, starts the view at its minimum size, and attaches one touch
 * listener to the resize handles. Dragging zoombtn or zoombtn2 feeds per-event raw pointer deltas
 * into objectMoveAndPinchUp or objectMoveAndPinchDown. Each of these resizes this view's layout
 * params within the bounds, shifts the parent CardView and records the new size on the
 * LorrobexApplication singleton. buildTree and loadChildlevel turn a level-0 page's enrichment
 * pages and their children into TreeNodes under root.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.DrawerViewForPublicExport;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import page.BookDataModel;
import page.NPage;

public class PublicExport extends RelativeLayout implements IpopupDismissListener, NodeSelection, ElessonPageselect {
    Context mContext;
    private Fade mFade;
    LayoutInflater mInflater;
    /**
     * Initial layout params at the minimum size; the resize methods later read and overwrite width
     * and height through getLayoutParams.
     */
    RelativeLayout.LayoutParams parms;
    /**
     * Reassigned in init, so after construction it refers to the drawer's zoombtn rather than the
     * one found in this view's own layout.
     */
    LorrobexTextView zoomBtn;
    RelativeLayout contentlayout;
    DrawerViewForPublicExport publicExportTreeView;
    private TreeView treeView;

    /**
     * Root node that buildTree attaches one node per enrichment page to.
     */
    TreeNode root;
    DrawerViewForPublicExport drawerViewForPublicExport;
    NPage currentPage;
    BookDataModel bookDataModelDetails;
    LorrobexApplication lorrobexApplication;
    DocumentBook childStoreBook;

    /**
     * Passed to the drawer exactly as constructed; nothing in this class fills it.
     */
    DisplayMetrics metrics;
    PopupMainLayout popuplayout;
    /**
     * Pixel bounds computed once in init; both resize methods clamp against them.
     */
    int minHeight;
    int minWidth;
    int maxHeight ;
    int maxWidth;

    /**
     * Fields are assigned before init because init hands bookDataModelDetails, childStoreBook,
     * currentPage and popuplayout to the drawer; the XML constructors leave them null.
     */
    public PublicExport(Context context,BookDataModel bookDataModelDetails,NPage currentPage,DocumentBook documentBook,PopupMainLayout popupMainLayout) {
        super(context);
        this.currentPage=currentPage;
        this.bookDataModelDetails=bookDataModelDetails;
        this.childStoreBook=documentBook;
        this.popuplayout=popupMainLayout;
        init(context);
    }

    public PublicExport(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicExport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PublicExport(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Page selection callback is accepted but does nothing in this class.
     */
    @Override
    public void elessonPageSelect(NPage nPage,int index){
    }
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Attaching to this view makes the inflated children its own, so v.findViewById searches
        // this view.
        View v = mInflater.inflate(R.layout.public_export, this, true);

       lorrobexApplication =LorrobexApplication.getInstance();
        root = TreeNode.root();

        metrics = new DisplayMetrics();
        // Tablet example with a 1600x2560 screen: minHeight 2560/2.9 = 882, minWidth 1600/2.6 =
        // 615, maxHeight 882*2.4 = 2116, maxWidth 615*2 = 1230.
        if (Utils.isTablet(getContext())) {
            minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
            minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
            maxHeight = (int) (minHeight* 2.4f);
            maxWidth = (int) (minWidth * 2.0f);
        } else {
            // Phone portrait example with a 1080-pixel-wide screen: minWidth 1080/2.6 = 415 and
            // maxWidth 415*2.4 = 996, while maxHeight is the screen height divided by 1.1.
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1);
                maxWidth = (int) (minWidth * 2.4f);
            } else {
                // Phone landscape derives maxWidth from the screen width itself; for example,
                // 2340/1.6 gives 1462.
                minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1f);
                maxWidth = (int) (Utils.getScreenWidth(mContext) / 1.6f);
            }
        }

        zoomBtn = (LorrobexTextView) v.findViewById(R.id.zoombtn);
        contentlayout = (RelativeLayout) v.findViewById(R.id.contentlayout);
        // mFade is never assigned in this class, so it is null here and the framework applies its
        // default transition to contentlayout's next layout change.
        TransitionManager.beginDelayedTransition(contentlayout, mFade);
        zoomBtn.setOnTouchListener(mTouchListener);
        // Concrete pixel sizes are required because the resize methods add pointer deltas to
        // lp.width and lp.height.
        parms = new RelativeLayout.LayoutParams(minWidth, minHeight);
        this.setLayoutParams(parms);

        // The context is cast to PublicExportDownloadStatus, so hosting this view in a context
        // that does not implement it throws ClassCastException.
        drawerViewForPublicExport = new DrawerViewForPublicExport(mContext, metrics, popuplayout, bookDataModelDetails, childStoreBook, (PublicExportDownloadStatus) mContext);
        contentlayout.addView(drawerViewForPublicExport);
        drawerViewForPublicExport.setData(bookDataModelDetails, childStoreBook, currentPage);
        // The drawer carries its own zoombtn, and this lookup searches only the drawer's subtree,
        // so that handle also gets the listener.
        zoomBtn = (LorrobexTextView) drawerViewForPublicExport.findViewById(R.id.zoombtn);
        zoomBtn.setOnTouchListener(mTouchListener);
        // The lookup runs after the drawer is added, so it can find zoombtn2 in either subtree;
        // the null check makes this handle optional.
        View zoomBtn2 = findViewById(R.id.zoombtn2);
        if (zoomBtn2 != null) {
            zoomBtn2.setOnTouchListener(mTouchListener);
        }

    }


    private void buildTree(NPage Level0page) {

        if(Level0page!=null){ //Level0 Page
            if(Level0page.getEnrichmentPages() !=null){
                for (NPage page : Level0page.getEnrichmentPages()) { //this loop goes towards each Level0 to get enrichment
                    int index = 0;//index is used to expand treeview

                    // A null index leaves the default of 0.
                    if(page.getIndex()!=null){
                        index = page.getIndex().intValue();
                    }
                    if(page!=null){
                        TreeNode treeNode = new TreeNode(page); //this create objects for level 1,level2 and so on..
                        treeNode.setLevel(page.getLevel()); //main level(0),enrichment's(1),sub enrichment's(2)
                        treeNode.setParentLeve(page.getLevel());
                        // Each enrichment page gets a fresh parent node built from the same
                        // level-0 page, so sibling nodes do not share one parent object.
                        TreeNode treeNode1 = createParentNode(Level0page); //this is the level0 page
                        treeNode.setParent(treeNode1);
                        treeNode.setParentNodeId(Level0page.getId());
                        treeNode.setIndex(index);
                        treeNode.setShowArrow(true);

                        loadChildlevel(page,treeNode,Level0page);
                        root.addChild(treeNode);
                    }
                }
            }}
    }

    /**
     * For a null page this returns a bare TreeNode; otherwise the node carries the page and index
     * -1, while nodes built in buildTree default to 0.
     */
    public TreeNode createParentNode(NPage nPage){
        TreeNode parentNode = new TreeNode();
        if(nPage!=null){
        parentNode = new TreeNode(nPage);
         parentNode.setLevel(nPage.getLevel()); //lets a child find its parent and a parent its children
        parentNode.setValue(nPage);
        parentNode.setIndex(-1);}
        return parentNode;
    }

    /**
     * Builds one node per non-null child, depth first, and adds each child only after its own
     * subtree is filled; it returns the same nodeLevel1 it was given, and page.getChildren() must
     * not be null.
     */
    private TreeNode loadChildlevel(NPage page,TreeNode nodeLevel1,NPage level0page){


        for (int i = 0; i < page.getChildren().size(); i++) {
            int index = 0;

            // The index comes from the parent page, so all siblings share it.
            if(page.getIndex()!=null){
                index = page.getIndex().intValue();
            }

            NPage childNPage= page.getChildren().get(i);
            if(childNPage!=null) {
                TreeNode nodeLevel2 = new TreeNode(childNPage);
                nodeLevel2.setLevel(nodeLevel1.getLevel()+1);
                nodeLevel2.setParentLeve(nodeLevel1.getLevel());
                nodeLevel2.setIndex(index);//index is used to expand treeview
                nodeLevel2.setParentNodeId(level0page.getId());
                // pageNo is the 1-based position among the siblings; for example, the third child
                // gets 3.
                nodeLevel2.setPageNo(i+1);
                nodeLevel2.setShowArrow(true);

                if(childNPage.getChildren()!=null){

                    if(page.getChildren().size()>0) { //recurse into the child's own children
                        loadChildlevel(childNPage, nodeLevel2,level0page);
                    }
                }

                nodeLevel1.addChild(nodeLevel2);
            }
        }

        return nodeLevel1;
    }


    /**
     * A single listener serves both handles, so they share the previous-position fields; returning
     * true consumes every event so each handle receives the whole gesture.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float previousPositionX = 0;
        float previousPositionY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v.getId() == R.id.zoombtn) {

                final int action = event.getAction();

                // Raw screen coordinates are used because the view moves during the drag, which
                // would make view-relative coordinates shift under the finger.
                final float currentPositionX = event.getRawX();
                final float currentPositionY = event.getRawY();
                // Masking strips the pointer-index bits so multi-touch actions still match the
                // cases below.
                final int actionCode = action & MotionEvent.ACTION_MASK;
                switch (actionCode) {

                    case MotionEvent.ACTION_DOWN: {
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Updating the previous position after each move makes every call see only
                        // that event's delta, not the total since the press.
                        objectMoveAndPinchUp(currentPositionX, currentPositionY, previousPositionX, previousPositionY, PublicExport.this);
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        previousPositionX = 0;
                        previousPositionY = 0;

                        break;
                    }
                }


            }
            // The ids differ, so at most one of the two blocks runs for a given view.
            if (v.getId() == R.id.zoombtn2) {

                final int action = event.getAction();

                final float currentPositionX = event.getRawX();
                final float currentPositionY = event.getRawY();
                final int actionCode = action & MotionEvent.ACTION_MASK;
                switch (actionCode) {

                    case MotionEvent.ACTION_DOWN: {
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        objectMoveAndPinchDown(currentPositionX, currentPositionY, previousPositionX, previousPositionY, PublicExport.this);
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        previousPositionX = 0;
                        previousPositionY = 0;

                        break;
                    }
                }


            }

            return true;
        }
    };

    /**
     * Width shrinks as the pointer moves right and height grows as it moves down, and only X of
     * the card follows the finger, so the right and top edges stay put. For example, with lp
     * 600x900, dx=+10 and dy=+20, the result is 590x920 and the card shifts 10 to the right.
     */
    public void objectMoveAndPinchDown(float xPos, float yPos, float mPPreviousMultiTouchX, float mPPreviousMultiTouchY, View view) {
        final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        int incrementSizeX = (int) (xPos - mPPreviousMultiTouchX);
        int incrementSizeY = (int) (yPos - mPPreviousMultiTouchY);

        // The parent must be a CardView; otherwise the cast throws.
        CardView vg = (CardView) getParent();

        // These checks use the card's current measured size, not lp, and zero only the delta that
        // would push a dimension further past its bound.
        if (vg.getWidth() > maxWidth && incrementSizeX < 0) {
            incrementSizeX = 0;

        }
        if (vg.getWidth() <= minWidth && incrementSizeX > 0) {
            incrementSizeX = 0;

        }
        if (vg.getHeight() > maxHeight && incrementSizeY > 0) {
            incrementSizeY = 0;
        }
        if (vg.getHeight() <= minHeight && incrementSizeY < 0) {
            incrementSizeY = 0;
        }
        int currentLayoutWidth = lp.width - incrementSizeX ;
        int currentLayoutHeight = lp.height + incrementSizeY ;


        // Because && binds tighter than ||, the new size is applied when either dimension lies
        // strictly inside its range, so the other dimension can step past its bound by one event's
        // delta.
        if (currentLayoutWidth < maxWidth && currentLayoutWidth > minWidth || currentLayoutHeight < maxHeight && currentLayoutHeight > minHeight) {
            lp.width = currentLayoutWidth;
            lp.height = currentLayoutHeight;

            view.setLayoutParams(lp);

            vg.setX(vg.getX() + incrementSizeX);

            // Records the size for other code that reads these application values.
            lorrobexApplication.setShareAlignmentUpWidth(currentLayoutWidth);
            lorrobexApplication.setShareAlignmentUpHeight(currentLayoutHeight);
        }

    }


    /**
     * Both deltas are subtracted from the size and added to the card's position, so the top-left
     * corner follows the finger and the bottom-right corner stays fixed. For example, with lp
     * 600x900, dx=-10 and dy=-15, the result is 610x915 and the card moves 10 left and 15 up.
     */
    public void objectMoveAndPinchUp(float xPos, float yPos, float mPPreviousMultiTouchX, float mPPreviousMultiTouchY, View view) {
        final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        int incrementSizeX = (int) (xPos - mPPreviousMultiTouchX);
        int incrementSizeY = (int) (yPos - mPPreviousMultiTouchY);

        CardView vg = (CardView) getParent();
        if (vg.getWidth() > maxWidth && incrementSizeX < 0) {
            incrementSizeX = 0;

        }
        if (vg.getWidth() <= minWidth && incrementSizeX > 0) {
            incrementSizeX = 0;

        }
        // A negative dy grows the height here, so that is the direction blocked above maxHeight;
        // the opposite holds in objectMoveAndPinchDown.
        if (vg.getHeight() > maxHeight && incrementSizeY < 0) {
            incrementSizeY = 0;

        }
        if (vg.getHeight() <= minHeight && incrementSizeY > 0) {
            incrementSizeY = 0;
        }
        int currentLayoutWidth = lp.width - incrementSizeX ;
        int currentLayoutHeight = lp.height - incrementSizeY;

        if (currentLayoutWidth < maxWidth && currentLayoutWidth > minWidth || currentLayoutHeight < maxHeight && currentLayoutHeight > minHeight) {
            lp.width = currentLayoutWidth;
            lp.height = currentLayoutHeight;

            view.setLayoutParams(lp);

            vg.setX(vg.getX() + incrementSizeX);
            vg.setY(vg.getY() + incrementSizeY);

            // These setters differ from the ones used in objectMoveAndPinchDown, so each handle's
            // last size is kept separately.
            lorrobexApplication.setShareAlignmentWidth(currentLayoutWidth);
            lorrobexApplication.setShareAlignmentHight(currentLayoutHeight);
        }


    }


    /**
     * Tree selection callback is accepted but does nothing in this class.
     */
    @Override
    public void EnrichmentSelection( TreeNode node, boolean find) {
    }


    /**
     * Dismissal notifications are ignored by this view.
     */
    @Override
    public void onDismiss(PopUpView popup) {

    }
}
