/*
 * Turns a paged document reader into one that also supports word selection with two drag handles,
 * freehand drawing on the displayed page, and taps on links and annotations. In Drawing mode,
 * onTouchEvent sends single-finger events to touch_start, touch_move and touch_up. Every event is
 * then passed to a private GestureDetector and to the superclass, whose gesture callbacks are
 * overridden below. A long press in Viewing mode selects a word and shows both handles. Dragging a
 * handle maps its position back into page coordinates and calls setSelection; the end of a drag
 * collects the selected text and later snaps the handles onto the selection's ends. The mode is a
 * static field, so every instance of this view shares it.
 */
package com.artifex.mupdf.fitz;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import page.AnnotationsData;

public class DocReaderView extends ReaderView implements DragHandleListener {

    /**
     * Page view that holds the current text selection. doLongTap sets it; clearSelection and
     * onDrag fill it from the displayed view only while it is still null.
     */
    PageView dpv;
    MuPDFCore muPDFCore;
    /**
     * Displayed page, looked up again on each drawing event. The double-tap listener also reads
     * it.
     */
    PageView pageView;
    /**
     * Minimum movement in pixels, on either axis, before a move event extends the current stroke.
     */
    private static final float TOUCH_TOLERANCE = 2;
    GestureDetector gestureDetector;
    /**
     * Handle size and padding in pixels, computed once in initilizeDoc. They are used both to
     * place a handle and to recover the point it marks.
     */
    private int selectionHandleSizePx;
    private int selectionHandlePadPx;
    /**
     * Both handles stay null until setupHandles runs.
     */
    private DragHandle mSelectionHandleTopLeft = null;
    private DragHandle mSelectionHandleBottomRight = null;
    /**
     * Selection endpoints: the page each end lies on and its location in that page's coordinates.
     */
    PageView selectionStartPage = null;
    Point selectionStartLoc = new Point();
    PageView selectionEndPage = null;
    Point selectionEndLoc = new Point();
    /**
     * Anchor rectangle for setHandlers: start goes at its top-left corner, end at its
     * bottom-right. onSingleTapUp overwrites it with link or annotation bounds, and the value
     * persists for later calls.
     */
    Rect dummyRect = new Rect(720, 720, 720, 720);
    /**
     * Only the context-and-callback constructor sets this, so with the other constructors every
     * menu or search notification is skipped by the null checks.
     */
    IViewertoPdfCallBacks mShowSelectionMenu;
    /**
     * Last point accepted into the stroke; touch_move measures its tolerance from here.
     */
    private float mX, mY;
    public enum Mode {
        Viewing, Selecting, Drawing, Link
    }

    /**
     * Static, so a mode set on one reader applies to every instance.
     */
    public static Mode mMode = Mode.Viewing;
    /**
     * isLeftHandler picks which handle the menu anchors to after a drag. isReverse picks which
     * pair of positioning methods moveHandlesToEndCorners uses.
     */
    boolean isLeftHandler = true;
    boolean isReverse=false;

    public DocReaderView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        initilizeDoc(context);

    }

    public DocReaderView(Context context,
                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initilizeDoc(context);
    }

    public DocReaderView(Context context, IViewertoPdfCallBacks iActionToViewCallBacks) {
        super(context);
        mShowSelectionMenu = iActionToViewCallBacks;
        initilizeDoc(context);

    }

    public void setInitialScale(){
        super.mScale=1f;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }
    public Mode getMode()
    {
        return mMode;
    }


    /**
     * The padding and handle size are read as integers and converted from dp to pixels; the size
     * is also multiplied by a float from a dimen resource. For example, with density 2, size 10
     * and scale 1.5: 10 dp → 20 px → 30 px.
     */
    private void initilizeDoc(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dimension = context.getResources().getInteger(R.integer.selection_dot_padding);
        selectionHandleSizePx = context.getResources().getInteger(R.integer.selection_dot_size);
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.selection_dot_scale, outValue,
                true);
        float scale = outValue.getFloat();
        selectionHandlePadPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, dm);
        selectionHandleSizePx = (int) (scale * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectionHandleSizePx, dm));
        gestureDetector = new GestureDetector(mContext, new GestureListener());
    }

    /**
     * Keeps its own reference so language, full-screen and landscape queries can reach the core
     * directly.
     */
    public void setCore(MuPDFCore cor) {
        super.setCore(cor);
        this.muPDFCore = cor;

    }

    /**
     * Must run before any selection or gesture path that touches the handles, because
     * showSelectionHandles uses both handle fields without checking them.
     */
    public void setupHandles(RelativeLayout rl) {
        mSelectionHandleTopLeft = setupHandle(rl, 1);
        mSelectionHandleBottomRight = setupHandle(rl, 2);
        setHandlers();
    }

    /**
     * Every child is cast to PageView, so each child of this reader must be one.
     */
    public void destroyView() {
        applyToChildren(new ReaderView.ViewMapper() {

            @Override
            void applyToView(View view) {
                ((PageView) view).releaseBitmaps();
            }
        });
    }

    /**
     * Places both handles on the displayed page at the corners of dummyRect, so a menu shown next
     * can anchor to the top-left handle. The handles stay hidden the whole time. Any exception,
     * for example before setupHandles has run, is printed and ignored.
     */
    public void setHandlers() {
        try {
            PageView view = (PageView) getDisplayedView();
            mSelectionHandleTopLeft.setVisibility(View.INVISIBLE);
            mSelectionHandleBottomRight.setVisibility(View.INVISIBLE);
            selectionStartPage = view;
            selectionStartLoc.set(dummyRect.left, dummyRect.top);
            selectionEndPage = view;
            selectionEndLoc.set(dummyRect.right, dummyRect.bottom);
            positionLeftHandle(mSelectionHandleTopLeft, selectionStartPage, selectionStartLoc.x, selectionStartLoc.y);
            positionRightHandle(mSelectionHandleBottomRight, selectionEndPage, selectionEndLoc.x, selectionEndLoc.y);
            // Hiding is posted to this thread's message queue with a 1 ms delay, so it runs after
            // the current event has finished.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSelectionHandles(false);
                }
            }, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1 and any unlisted type get the resize_handle layout; types 2 and 7 get drag_handle.
     * Each handle is added to the layout hidden, with this view as its drag listener.
     */
    private DragHandle setupHandle(RelativeLayout rl, int type) {
        DragHandle handle;
        if (type == 7) {
            handle = new DragHandle(getContext(), R.layout.drag_handle, type);
        } else if (type == 1) {
            handle = new DragHandle(getContext(), R.layout.resize_handle, type);
        } else if (type == 2) {
            handle = new DragHandle(getContext(), R.layout.drag_handle, type);
        } else {
            handle = new DragHandle(getContext(), R.layout.resize_handle, type);
        }
        rl.addView(handle);
        handle.show(false);
        handle.setDragHandleListener(this);
        return handle;
    }
    protected void showSelectionHandles(boolean show) {
        mSelectionHandleTopLeft.show(show);
        mSelectionHandleBottomRight.show(show);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    /**
     * The rect from selectWord is only tested for null. A null rect means no word under the finger
     * and nothing is shown. The handle positions come from the page's own selection start and end.
     */
    protected void doLongTap(float x, float y) {
        dpv = (PageView) getDisplayedView();
        if (null == dpv) {
            return;
        }
        clearSelection();//clearing selection if again user tap for longpress

        Rect rect = dpv.selectWord(new PointF(x, y));
        if (null == rect) {
            return;
        } else {
            showSelectionHandles(true);
            selectionStartPage = dpv;
            selectionEndPage = dpv;
            // Repaints the page's search overlay after the new selection is set.
            dpv.mSearchView.invalidate(); //for removing search selection box
            moveHandlesToCorners(rect);
            if (null != mShowSelectionMenu) {
                mShowSelectionMenu.showMenu(mSelectionHandleTopLeft);
            }

        }
    }

    /**
     * The rect argument is not read. When getLanguage() returns true, start and end are swapped,
     * so the start handle sits at the selection's end point.
     */
    private void moveHandlesToCorners(Rect rect) {
        if (selectionStartPage == null || selectionEndPage == null) {
            return;
        } else {
            Point start = selectionStartPage.getSelectionStart();
            Point end = selectionEndPage.getSelectionEnd();
            if (start == null || end == null) {
                return;
            }
            if(muPDFCore.getLanguage())
            {
                selectionStartLoc.set(end.x, end.y);
                selectionEndLoc.set(start.x, start.y);
            }
            else{
                selectionStartLoc.set(start.x, start.y);
                selectionEndLoc.set(end.x, end.y);
            }

            positionLeftHandle(mSelectionHandleTopLeft, selectionStartPage, selectionStartLoc.x, selectionStartLoc.y);
            positionRightHandle(mSelectionHandleBottomRight, selectionEndPage, selectionEndLoc.x, selectionEndLoc.y);
        }
    }

    /**
     * Converts a page point to this container's coordinates: pageToView, plus the page's offset
     * inside the reader, minus the scroll. It then subtracts padding plus half the size to centre
     * the handle on the point. Example: pad 4 and size 20 shift both axes by −14. The left handle
     * then moves another quarter of its height to the left, e.g. −10 for a height of 40.
     */
    protected void positionLeftHandle(DragHandle handle, PageView owningPage, int x, int y) {
        if (handle == null || owningPage == null)
            return;
        Point loc = owningPage.pageToView(x, y);
        loc.offset(owningPage.getLeft(), owningPage.getTop());
        loc.offset(-getScrollX(), -getScrollY());
        loc.offset( -selectionHandlePadPx - selectionHandleSizePx / 2,  -selectionHandlePadPx - selectionHandleSizePx / 2);
        handle.moveTo(loc.x-handle.getHeight()/4, loc.y);
    }

    /**
     * Same mapping as positionLeftHandle, but the final x shift is h/8 − h/16 with integer
     * division. For a height of 40 that is 5 − 2 = 3 px to the right.
     */
    protected void positionRightHandle(DragHandle handle, PageView owningPage, int x, int y) {
        if (handle == null || owningPage == null)
            return;
        Point loc = owningPage.pageToView(x, y);
        loc.offset(owningPage.getLeft(), owningPage.getTop());
        loc.offset(-getScrollX(), -getScrollY());
        loc.offset( -selectionHandlePadPx - selectionHandleSizePx / 2,  -selectionHandlePadPx - selectionHandleSizePx / 2);
        handle.moveTo(loc.x+handle.getHeight()/8-handle.getHeight()/16, loc.y);
    }

    /**
     * Used when the handles are not reversed after a drag. The same mapping applies, with an x
     * shift of +h/8.
     */
    protected void positionLeftReverseHandle(DragHandle handle, PageView owningPage, int x, int y) {
        if (handle == null)
            return;
        Point loc = owningPage.pageToView(x, y);
        loc.offset(owningPage.getLeft(), owningPage.getTop());
        loc.offset(-getScrollX(), -getScrollY());
        loc.offset( -selectionHandlePadPx - selectionHandleSizePx / 2,  -selectionHandlePadPx - selectionHandleSizePx / 2);
        handle.moveTo(loc.x+handle.getHeight()/8, loc.y );
    }

    /**
     * Same mapping, shifted left by h/4 and down by h/16.
     */
    protected void positionRightreverseHandle(DragHandle handle, PageView owningPage, int x, int y) {
        if (handle == null)
            return;
        Point loc = owningPage.pageToView(x, y);
        loc.offset(owningPage.getLeft(), owningPage.getTop());
        loc.offset(-getScrollX(), -getScrollY());
        loc.offset( -selectionHandlePadPx - selectionHandleSizePx / 2,  -selectionHandlePadPx - selectionHandleSizePx / 2);
        handle.moveTo(loc.x-handle.getHeight()/4, loc.y+handle.getHeight()/16);
    }

    /**
     * Drops both endpoints and hides the handles. It removes the page selection from dpv, or from
     * the displayed view when dpv is still unset.
     */
    public void clearSelection() {
        selectionStartPage = null;
        selectionEndPage = null;
        showSelectionHandles(false);
        if (dpv == null) {
            dpv = (PageView) getDisplayedView();
        }
        if (dpv != null) {
            dpv.removeSelection();
        }
    }


    /**
     * Multi-touch events are not drawn, so a pinch does not leave a stroke. Every event, drawn or
     * not, still reaches the gesture detector and the superclass, and their callbacks decide
     * separately what to do in Drawing mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.Drawing) {
            float x = ev.getX();
            float y = ev.getY();
            if (ev.getPointerCount() > 1) {
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touch_start(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_move(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        // when event is finger up
                        touch_up(x, y);
                        break;
                }
            }
        }
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }


    /**
     * The stroke starts only if isViewContains accepts the point. The point is recorded either
     * way, so later moves are measured from it.
     */
    private void touch_start(float x, float y) {
        pageView = (PageView) getDisplayedView();
        if (pageView != null) {
            if (isViewContains(pageView, (int)x, (int)y))
                pageView.startDraw(x, y);
        }
        mX = x;
        mY = y;


    }

    /**
     * Moves smaller than the tolerance leave mX and mY unchanged, so small steps add up. From mX =
     * 100, a move to 101.5 is ignored and a move to 102 is drawn. Drawing errors appear as a
     * toast.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // need to drag above TOUCH_TOLERANCE value to allow drawing
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            pageView = (PageView) getDisplayedView();
            if (pageView != null) {
                try {

                    if (isViewContains(pageView, (int) x, (int) y))
                        pageView.continueDraw(x, y);
                }catch (Exception ex)
                {

                    Toast.makeText(getContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
            mX = x;
            mY = y;
        }

    }

    // when ACTION_UP stop touch
    private void touch_up(float x, float y) {
        // endDraw is told whether the final point lies inside the page, so it can decide how to
        // finish the stroke.
        pageView = (PageView) getDisplayedView();
        if (pageView != null) {
            try {
                pageView.endDraw(x, y,isViewContains(pageView, (int) x, (int) y));

            } catch (Exception ex) {
                Toast.makeText(getContext(),"end"+ ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        mX = x;
        mY = y;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Resets zoom state for the newly shown page. Outside Drawing mode, a stored search result for
     * a different page is cleared and the children are rebuilt, so its highlight does not remain.
     */
    @Override
    protected void onMoveToChild(int i) {
        super.onMoveToChild(i);
        mScalingUpdate = false;
        mScale = 1f;
        mZoom = false;
        if (getMode() != Mode.Drawing) {
            if (SearchTaskResult.get() != null && SearchTaskResult.get().pageNumber != i) {
                SearchTaskResult.set(null);
                resetupChildren();
            }
        }

    }

    @Override
    protected void onMoveOffChild(int i) {
        super.onMoveOffChild(i);

    }

    /**
     * Requests the high-quality render only when no scaling update is pending. The superclass
     * onSettle is not called.
     */
    @Override
    protected void onSettle(View v) {

        if (!mScalingUpdate) ((PageView) v).updateHq(false);
    }

    @Override
    protected void onTapMainDocArea() {
        super.onTapMainDocArea();
    }

    @Override
    protected void onDocMotion() {
        super.onDocMotion();
    }

    /**
     * Hiding the handles may throw before they exist, so errors are ignored. Returning false in
     * Drawing mode stops the pinch from starting.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        tapDisabled = true;
        try{
            showSelectionHandles(false);
        }catch (Exception ex){}

        if (getMode() != Mode.Drawing) {
            return super.onScaleBegin(d);
        } else
            return false;
    }


    /**
     * Clears the selection unless the page is still in its long-press state. The rest runs only in
     * Viewing mode, outside full screen, while taps are enabled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PageView pageView = (PageView) getDisplayedView();
        if (pageView != null && !pageView.LongPress) {
            clearSelection();
        }

        if (!tapDisabled && getMode().equals(Mode.Viewing) && !muPDFCore.isFullScreenMode()) {
            Link link = null;
            if (mLinksEnabled && pageView != null && (link = pageView.hitLink(e.getX(), e.getY())) != null) {
                if (link.uri != null) {
                    // A link with a URI anchors the handles to its bounds, with the left edge
                    // moved to the horizontal middle. For bounds x0 = 100 and x1 = 300, left
                    // becomes 200. A link without a URI is an internal jump: the current position
                    // is pushed onto history first.
                    dummyRect.set((int) link.bounds.x0, (int) link.bounds.y0, (int) link.bounds.x1, (int) link.bounds.y1);
                    dummyRect.left = dummyRect.left + ((dummyRect.right - dummyRect.left) / 2);
                    setHandlers();
                    if (mShowSelectionMenu != null) {
                        mShowSelectionMenu.loadLink(link, mSelectionHandleTopLeft);
                    }
                } else {
                    pushHistory();
                    setDisplayedViewIndex(link.page);
                }
            } else if (pageView != null) {
                ArrayList<AnnotationsData> annotationsDatas = pageView.hitData(e.getX(), e.getY());
                if (annotationsDatas != null && annotationsDatas != null) {

                    // Rect.union on an empty rect takes the other rect as it is, so the loop
                    // produces the bounding box of all of the first annotation's rects. If that
                    // annotation has no rect string, the anchor stays at (0,0,0,0).
                    dummyRect = new Rect();
                    if (!annotationsDatas.isEmpty())
                        if (annotationsDatas.get(0).getAnnot_rect() != null) {
                            for (Rect r : pageView.getRectFromStringRect(annotationsDatas.get(0).getAnnot_rect())) {
                                dummyRect.union(r);
                            }
                        }

                    dummyRect.left = dummyRect.left + ((dummyRect.right - dummyRect.left) / 2);
                    setHandlers();
                    if (mShowSelectionMenu != null) {
                        mShowSelectionMenu.removeAnnotation(annotationsDatas.get(0), mSelectionHandleTopLeft, annotationsDatas);
                    }


                }
            }
        }


        return super.onSingleTapUp(e);
    }

    @Override
    public void onStartDrag(DragHandle dragHandle) {
    }

    /**
     * Reverses the offset used when placing a handle: adding padding plus half the size gives the
     * marked point. That point is converted to screen coordinates, matched to the page containing
     * it and converted to page coordinates. A handle that lies over no page keeps its previous
     * endpoint.
     */
    @Override
    public void onDrag(DragHandle dragHandle) {
        Point startHandleLoc = mSelectionHandleTopLeft.getPosition();
        Point endHandleLoc = mSelectionHandleBottomRight.getPosition();
        startHandleLoc.offset(selectionHandlePadPx + selectionHandleSizePx / 2, selectionHandlePadPx + selectionHandleSizePx / 2);
        startHandleLoc = viewToScreen(startHandleLoc);
        PageView view = findPageViewContainingPoint(startHandleLoc.x, startHandleLoc.y, false);
        if (view != null) {
            selectionStartPage = view;
            startHandleLoc = view.screenToPage(startHandleLoc);
            // The start point gets a further nudge of h/32 + h/16 to the right and h/32 up. For a
            // handle height of 64 that is +6 in x and −2 in y.
            selectionStartLoc.set(startHandleLoc.x + ((dragHandle.getHeight()/32) + (dragHandle.getHeight()/16)), startHandleLoc.y - ((dragHandle.getHeight()/32)));
        }
        endHandleLoc.offset(selectionHandlePadPx + selectionHandleSizePx / 2, selectionHandlePadPx + selectionHandleSizePx / 2);
        endHandleLoc = viewToScreen(endHandleLoc);
        view = findPageViewContainingPoint(endHandleLoc.x, endHandleLoc.y, false);
        if (view != null) {
            selectionEndPage = view;
            endHandleLoc = view.screenToPage(endHandleLoc);
            selectionEndLoc.set(endHandleLoc.x, endHandleLoc.y);

        }
        if(dpv==null) {
            dpv = (PageView) getDisplayedView();
        }
        dpv.LongPress = false;
        if (dpv.isReallyVisible()) {
            // Only a selection with both ends on the visible dpv is drawn. Otherwise the selection
            // is removed.
            if (dpv == selectionStartPage && dpv == selectionEndPage) {
                // When isEnglish is true, the start is passed first if it lies above the end and
                // second if it lies below. On equal y, it goes first only if it is left of the
                // end. Example: start (50,200), end (300,100) is below, so the call is (end,
                // start) with isReverse true. In both branches isLeftHandler ends up equal to
                // isReverse.
                if (dpv.isEnglish) {
                    this.isLeftHandler = true;
                    if (selectionStartLoc.x < selectionEndLoc.x) {
                        isReverse=false;
                        if (selectionStartLoc.y > selectionEndLoc.y) {
                            isReverse = true;
                            dpv.setSelection(selectionEndLoc, selectionStartLoc);
                            this.isLeftHandler = true;
                        } else {
                            dpv.setSelection(selectionStartLoc, selectionEndLoc);
                            this.isLeftHandler = false;
                        }
                    } else {
                        isReverse=true;
                        if (selectionStartLoc.y < selectionEndLoc.y) {
                            isReverse=false;
                            this.isLeftHandler = false;
                            dpv.setSelection(selectionStartLoc, selectionEndLoc);
                        } else {
                            this.isLeftHandler = true;
                            dpv.setSelection(selectionEndLoc, selectionStartLoc);
                        }

                    }


                } else {
                    // The mirrored rule: the start is passed second if it lies above the end and
                    // first if it lies below. On equal y, it goes first only if it is right of the
                    // end. isReverse is true whenever the start was passed first.
                    this.isLeftHandler = true;
                    if (selectionStartLoc.x > selectionEndLoc.x) {
                        isReverse=true;
                        if (selectionStartLoc.y < selectionEndLoc.y) {
                            dpv.setSelection(selectionEndLoc, selectionStartLoc);
                            isReverse = false;
                            this.isLeftHandler = false;
                        } else {
                            this.isLeftHandler = true;
                            dpv.setSelection(selectionStartLoc, selectionEndLoc);
                        }


                    } else {
                        isReverse = false;
                        if (selectionStartLoc.y > selectionEndLoc.y) {
                            dpv.setSelection(selectionStartLoc, selectionEndLoc);
                            this.isLeftHandler = true;
                            isReverse = true;
                        } else {
                            this.isLeftHandler = false;
                            dpv.setSelection(selectionEndLoc, selectionStartLoc);
                        }

                    }
                }
            } else {
                dpv.removeSelection();
            }

        } else {
            dpv.removeSelection();
        }
        dpv.invalidate();
    }

    /**
     * Sorts the page's rects and snaps the handles to the selection's real start and end. If the
     * page has no selection bounds, the handles are hidden. The return value is always false and
     * the caller ignores it.
     */
    private boolean moveHandlesToEndCorners(DragHandle dragHandle) {
        if (selectionStartPage == null || selectionEndPage == null) {
            return false;
        } else {
            selectionStartPage.arrangeRectsInAcsendingBottomOrder();
            Point start = selectionStartPage.getSelectionStart();
            Point end = selectionEndPage.getSelectionEnd();
            if (start == null || end == null) {
                showSelectionHandles(false);
                return false;
            } else {
                dpv.sameLine = false;
     // When getLanguage() is false and both ends share a y, isReverse is recomputed from the
     // handles' previous x order. This must happen before the lines below overwrite
     // selectionStartLoc and selectionEndLoc.
     if(!dpv.mCore.getLanguage())
     {
                if (start.y == end.y) {
                    dpv.sameLine = true;
                    if (selectionStartLoc.x < selectionEndLoc.x)
                        this.isReverse = true;
                    else
                        this.isReverse = false;
                }
     }
                selectionStartLoc.set(start.x, start.y);
                selectionEndLoc.set(end.x, end.y);

                // When not reversed, the bottom-right handle is moved to the start and the
                // top-left handle to the end, using the reverse offsets.
                if (!this.isReverse ) {
                    positionLeftReverseHandle(mSelectionHandleBottomRight, selectionStartPage, selectionStartLoc.x, selectionStartLoc.y);
                    positionRightreverseHandle(mSelectionHandleTopLeft, selectionEndPage, selectionEndLoc.x, selectionEndLoc.y);
                } else {
                    positionLeftHandle(mSelectionHandleTopLeft, selectionStartPage, selectionStartLoc.x, selectionStartLoc.y);
                    positionRightHandle(mSelectionHandleBottomRight, selectionEndPage, selectionEndLoc.x, selectionEndLoc.y);
                }
                // The menu anchors to the top-left handle when isLeftHandler is false, otherwise
                // to the bottom-right handle.
                DragHandle rectDragHandle = !this.isLeftHandler ? mSelectionHandleTopLeft : mSelectionHandleBottomRight;
                if (null != mShowSelectionMenu) {
                    mShowSelectionMenu.showMenu(rectDragHandle);
                }
            }
        }
        return false;
    }

    @Override
    public void onEndDrag(final DragHandle dragHandle) {
        try {
            // When getLanguage() is true, span texts are joined in order. Otherwise the spans are
            // read from last to first and each one's characters are reversed. For spans "ab" and
            // "cd" the text becomes "dcba", the whole joined string reversed.
            if (null != dpv.mSelection && !dpv.mSelection.isEmpty()) {
                dpv.builder = new StringBuilder();

                if(muPDFCore.getLanguage())

                {

                    for (StructuredText.TextSpan textSpan : dpv.mSelection) {
                        dpv.builder.append(textSpan.getText());

                    }
                }
                else
                {
                    for (int i = dpv.mSelection.size() - 1; i >= 0; i--) {
                        StructuredText.TextSpan textSpan = dpv.mSelection.get(i);
                        dpv.builder.append((new StringBuilder(textSpan.getText())).reverse());
                    }

                }

            }
            // The snap runs 3 ms later on this thread's queue, after the current drag event has
            // finished. Any error in this method appears as a toast.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveHandlesToEndCorners(dragHandle);
                }
            }, 3);
        } catch (Exception ex) {
            Toast.makeText(getContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the point and adds this view's global visible origin. With an origin of (0,120), the
     * point (50,40) becomes (50,160).
     */
    private Point viewToScreen(Point loc) {
        Point screenLoc = new Point(loc);
        Rect globalRect = new Rect();
        getGlobalVisibleRect(globalRect);
        screenLoc.offset(globalRect.left, globalRect.top);
        return screenLoc;
    }

    /**
     * A fling always clears the selection. Only in Viewing mode, with dpv set and no select box,
     * does it reach the superclass. Viewing otherwise falls through to the break, and every other
     * mode returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float xvel, float yvel) {
        int action = e1.getAction();
        clearSelection();
        switch (getMode()) {
            case Viewing:
                if (dpv != null && dpv.mSelectBox == null ) {
                    return super.onFling(e1, e2, xvel, yvel);
                }
            case Selecting:
            case Drawing:
                break;
        }
        return false;

    }

    /**
     * Only Viewing mode scrolls; the superclass gets null events and any error it throws is
     * ignored. Every mode returns true, so in Drawing or Link mode the scroll is consumed without
     * moving the page.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        clearSelection();
        switch (getMode()) {
            case Viewing:
                if (!tapDisabled)
                    onDocMotion();
                try {
                    return super.onScroll(null, null, distanceX, distanceY);
                } catch (Exception ex) {
                }
                return true;
            case Drawing:
                break;
            case Link:
                break;
        }
        return true;
    }


    /**
     * Fed from onTouchEvent, alongside the superclass's own gesture handling.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * Returning true on down makes the detector keep tracking, so later taps and long presses
         * are still reported.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        /**
         * Uses the pageView field set by the drawing handlers, so it may be null here. It then
         * asks the callback to clear the search.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            if (pageView != null && !pageView.LongPress) {
                clearSelection();
            }
            if (mShowSelectionMenu != null) {
                mShowSelectionMenu.onSingleTapForClearSearch();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mShowSelectionMenu != null) {
                mShowSelectionMenu.onSearchHide();
                mShowSelectionMenu.ondown();
            }
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Word selection starts here; the outer onLongPress only delegates to the superclass.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (getMode().equals(Mode.Viewing) && !muPDFCore.isFullScreenMode())
                doLongTap(e.getX(), e.getY());
        }

    }

    /**
     * If a core is set and not in landscape, the point is accepted without checking. Otherwise
     * only the horizontal range against the view's on-screen position is checked: a view at x =
     * 100 with width 500 accepts rx from 100 to 600, whatever ry is.
     */
    private boolean isViewContains(View view, int rx, int ry) {
        if (muPDFCore != null) {
            if (!muPDFCore.isLandScape)
                return true;

        }

        int[] l = new int[2];
        view.getLocationOnScreen(l);
        int x = l[0];
        int y = l[1];
        int w = view.getWidth();
        int h = view.getHeight();

        // Use this if you aren't concerned with the height

        if (rx < x || rx > x + w) {
            return false;
        }

        return true;
    }

}
