package com.artifex.mupdf.fitz;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

/**
 * The page-flipping view of the reader: an AdapterView that shows the adapter's page views side
 * by side, the current one fitted to the screen with its neighbours laid out to the left and
 * right. Dragging moves the pages; once the current page is dragged more than half off the screen
 * the neighbour becomes current (onMoveOffChild/onMoveToChild). A fling slides the next or
 * previous page in, or scrolls a zoomed page; pinching zooms the current page (mScale, 1 to 5).
 * When a page comes to rest, onSettle is called (the page renders its zoomed patch).
 */
public class ReaderView extends AdapterView<Adapter>
		implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, Runnable {
	private static final int GAP = 20;
	private static final int FLING_MARGIN = 100;
	private static final int SLIDE_DURATION = 400;
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 5.0f;

	protected Context mContext;
	protected MuPDFCore mCore;
	protected boolean mLinksEnabled = false;
	/** Zoom of the current page, 1 = fitted to the screen. */
	protected float mScale = 1.0f;
	/** True while a pinch is changing the zoom (the page is not settled). */
	protected boolean mScalingUpdate = false;
	/** True while the page is zoomed in. */
	protected boolean mZoom = false;
	/** Set by a pinch; taps are ignored until the next finger goes down. */
	protected boolean tapDisabled = false;

	private Adapter mAdapter;
	private int mCurrent;
	private boolean mResetLayout;
	private final SparseArray<View> mChildViews = new SparseArray<View>(3);
	private final LinkedList<View> mViewCache = new LinkedList<View>();
	private final Stack<Integer> mHistory = new Stack<Integer>();
	private boolean mUserInteracting;
	private boolean mScaling;
	private int mXScroll;
	private int mYScroll;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private Scroller mScroller;
	private int mScrollerLastX;
	private int mScrollerLastY;
	private float mLastScaleFocusX;
	private float mLastScaleFocusY;

	/** Work done on every child view, see applyToChildren. */
	static abstract class ViewMapper {
		abstract void applyToView(View view);
	}

	public ReaderView(Context context) {
		super(context);
		setup(context);
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context) {
		mContext = context;
		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mScroller = new Scroller(context);
	}

	public void setCore(MuPDFCore core) {
		mCore = core;
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	/** Shows page i (0-based) fitted to the screen. */
	public void setDisplayedViewIndex(int i) {
		if (mAdapter == null || i < 0 || i >= mAdapter.getCount())
			return;
		if (i != mCurrent) {
			onMoveOffChild(mCurrent);
			mCurrent = i;
			onMoveToChild(i);
		}
		mResetLayout = true;
		requestLayout();
	}

	/** Remembers the current page, so popHistory can come back to it. */
	public void pushHistory() {
		mHistory.push(mCurrent);
	}

	/** Goes back to the page last remembered by pushHistory; false when there is none. */
	public boolean popHistory() {
		if (mHistory.empty())
			return false;
		setDisplayedViewIndex(mHistory.pop());
		return true;
	}

	/** Runs onChildSetup again on every page view, e.g. after the search result changed. */
	public void resetupChildren() {
		for (int i = 0; i < mChildViews.size(); i++)
			onChildSetup(mChildViews.keyAt(i), mChildViews.valueAt(i));
	}

	public void applyToChildren(ViewMapper mapper) {
		for (int i = 0; i < mChildViews.size(); i++)
			mapper.applyToView(mChildViews.valueAt(i));
	}

	/** Turns link highlighting of the page views on or off. */
	public void setLinksEnabled(boolean b) {
		mLinksEnabled = b;
		resetupChildren();
		invalidate();
	}

	public View getDisplayedView() {
		return mChildViews.get(mCurrent);
	}

	/**
	 * The page view under a point in screen coordinates (as getGlobalVisibleRect gives them), or
	 * null; with includeMargin the page's area counts with a margin of half the gap between pages.
	 */
	public PageView findPageViewContainingPoint(int x, int y, boolean includeMargin) {
		for (int i = 0; i < mChildViews.size(); i++) {
			View v = mChildViews.valueAt(i);
			if (!(v instanceof PageView))
				continue;
			Rect r = new Rect();
			if (!v.getGlobalVisibleRect(r))
				continue;
			if (includeMargin)
				r.inset(-GAP / 2, -GAP / 2);
			if (r.contains(x, y))
				return (PageView) v;
		}
		return null;
	}

	/** Clears the annotations shown on page index and reports them as removed. */
	protected void deleteAnnotations(int index) {
		View v = mChildViews.get(index);
		if (!(v instanceof PageView))
			return;
		PageView pv = (PageView) v;
		pv.removedAnnotationsData = pv.annotationsData != null ? new ArrayList<>(pv.annotationsData) : new ArrayList<>();
		if (pv.annotationsData != null)
			pv.annotationsData.clear();
		if (pv.viewertoPdfCallBack != null)
			pv.viewertoPdfCallBack.onStopDrawing(pv.removedAnnotationsData);
		pv.invalidate();
	}

	/** Hook: page i became the current page. */
	protected void onMoveToChild(int i) {
	}

	/** Hook: page i stops being the current page; its zoomed patch is dropped. */
	protected void onMoveOffChild(int i) {
		View v = mChildViews.get(i);
		if (v instanceof PageView)
			((PageView) v).removeHq();
	}

	/** A page came to rest: it renders the patch for the zoomed area. */
	protected void onSettle(View v) {
		if (v instanceof PageView)
			((PageView) v).updateHq(false);
	}

	/** A page starts moving: its zoomed patch no longer fits. */
	protected void onUnsettle(View v) {
		if (v instanceof PageView)
			((PageView) v).removeHq();
	}

	/** Hook: the document was moved by a scroll or fling. */
	protected void onDocMotion() {
	}

	/** A tap on the page area: reported as a click of this view. */
	protected void onTapMainDocArea() {
		performClick();
	}

	/** Sets up a page view for page i: the search hits of that page and link highlighting. */
	protected void onChildSetup(int i, View v) {
		if (!(v instanceof PageView))
			return;
		PageView pv = (PageView) v;
		SearchTaskResult result = SearchTaskResult.get();
		if (result != null && result.pageNumber == i)
			pv.setSearchBoxes(result.searchBoxes);
		else
			pv.setSearchBoxes(null);
		pv.setLinkHighlighting(mLinksEnabled);
	}

	// --- gestures ---

	public boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mScaling)
			return true;
		View v = getDisplayedView();
		if (v == null)
			return true;
		Rect bounds = getScrollBounds(v);
		boolean horizontal = Math.abs(velocityX) > 2 * Math.abs(velocityY);
		if (horizontal && velocityX < 0 && bounds.left >= 0) {
			// the page's right edge is on the screen: bring in the next page
			View next = mChildViews.get(mCurrent + 1);
			if (next != null) {
				slideViewOntoScreen(next);
				onDocMotion();
				return true;
			}
		} else if (horizontal && velocityX > 0 && bounds.right <= 0) {
			View previous = mChildViews.get(mCurrent - 1);
			if (previous != null) {
				slideViewOntoScreen(previous);
				onDocMotion();
				return true;
			}
		}
		mScrollerLastX = mScrollerLastY = 0;
		Rect expanded = new Rect(bounds);
		expanded.inset(-FLING_MARGIN, -FLING_MARGIN);
		if (expanded.contains(0, 0)) {
			mScroller.fling(0, 0, (int) velocityX, (int) velocityY, bounds.left, bounds.right, bounds.top, bounds.bottom);
			post(this);
			onDocMotion();
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
		// a long press selects text in the subclass; the pages do not move
		mScroller.forceFinished(true);
	}

	/** Moves the pages by the scrolled distance (the events themselves are not used). */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!mScaling) {
			mXScroll -= distanceX;
			mYScroll -= distanceY;
			requestLayout();
		}
		return true;
	}

	public void onShowPress(MotionEvent e) {
		mScroller.forceFinished(true);
	}

	public boolean onSingleTapUp(MotionEvent e) {
		if (!tapDisabled)
			onTapMainDocArea();
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		tapDisabled = true;
		mScaling = true;
		mScalingUpdate = true;
		mXScroll = mYScroll = 0;
		mLastScaleFocusX = detector.getFocusX();
		mLastScaleFocusY = detector.getFocusY();
		View v = getDisplayedView();
		if (v != null)
			onUnsettle(v);
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		float previousScale = mScale;
		mScale = Math.min(Math.max(mScale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);
		mZoom = mScale > MIN_SCALE;
		float factor = mScale / previousScale;
		View v = getDisplayedView();
		if (v != null) {
			float focusX = detector.getFocusX();
			float focusY = detector.getFocusY();
			// keep the point under the fingers where it is while the page grows or shrinks
			int viewFocusX = (int) focusX - (v.getLeft() + mXScroll);
			int viewFocusY = (int) focusY - (v.getTop() + mYScroll);
			mXScroll += viewFocusX - viewFocusX * factor;
			mYScroll += viewFocusY - viewFocusY * factor;
			// and follow the fingers when they move together
			mXScroll += focusX - mLastScaleFocusX;
			mYScroll += focusY - mLastScaleFocusY;
			mLastScaleFocusX = focusX;
			mLastScaleFocusY = focusY;
			requestLayout();
		}
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		mScaling = false;
		mScalingUpdate = false;
		View v = getDisplayedView();
		if (v != null && mScroller.isFinished())
			postSettle(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			tapDisabled = false;
			mUserInteracting = true;
		}
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mUserInteracting = false;
			View v = getDisplayedView();
			if (v != null) {
				if (mScroller.isFinished())
					slideViewOntoScreen(v);
				if (mScroller.isFinished())
					postSettle(v);
			}
		}
		requestLayout();
		return true;
	}

	/** One step of a fling or slide animation. */
	public void run() {
		if (!mScroller.isFinished()) {
			mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			mXScroll += x - mScrollerLastX;
			mYScroll += y - mScrollerLastY;
			mScrollerLastX = x;
			mScrollerLastY = y;
			requestLayout();
			post(this);
		} else if (!mUserInteracting) {
			View v = getDisplayedView();
			if (v != null)
				postSettle(v);
		}
	}

	// --- layout ---

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < mChildViews.size(); i++)
			measureView(mChildViews.valueAt(i));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null || mAdapter.getCount() == 0 || getWidth() == 0 || getHeight() == 0)
			return;
		int count = mAdapter.getCount();
		if (mCurrent >= count)
			mCurrent = count - 1;
		if (mCurrent < 0)
			mCurrent = 0;

		View cv = mChildViews.get(mCurrent);
		if (mResetLayout) {
			mResetLayout = false;
			mXScroll = mYScroll = 0;
			while (mChildViews.size() > 0)
				recycle(mChildViews.keyAt(0));
			mScroller.forceFinished(true);
		} else if (cv != null) {
			// the current page dragged more than half off the screen makes way for its neighbour
			Point off = subScreenSizeOffset(cv);
			int cvLeft = cv.getLeft() + mXScroll;
			int cvRight = cvLeft + cv.getMeasuredWidth();
			if (cvRight + off.x + GAP / 2 < getWidth() / 2 && mCurrent + 1 < count) {
				postUnsettle(cv);
				post(this);
				onMoveOffChild(mCurrent);
				mCurrent++;
				onMoveToChild(mCurrent);
			} else if (cvLeft - off.x - GAP / 2 >= getWidth() / 2 && mCurrent > 0) {
				postUnsettle(cv);
				post(this);
				onMoveOffChild(mCurrent);
				mCurrent--;
				onMoveToChild(mCurrent);
			}
		}

		// keep only the current page and its neighbours
		for (int i = mChildViews.size() - 1; i >= 0; i--) {
			int index = mChildViews.keyAt(i);
			if (index < mCurrent - 1 || index > mCurrent + 1)
				recycle(index);
		}

		boolean fresh = mChildViews.get(mCurrent) == null;
		cv = getOrCreateChild(mCurrent);
		Point cvOffset = subScreenSizeOffset(cv);
		int cvLeft, cvTop;
		if (fresh) {
			cvLeft = cvOffset.x;
			cvTop = cvOffset.y;
		} else {
			cvLeft = cv.getLeft() + mXScroll;
			cvTop = cv.getTop() + mYScroll;
		}
		mXScroll = mYScroll = 0;
		int cvRight = cvLeft + cv.getMeasuredWidth();
		int cvBottom = cvTop + cv.getMeasuredHeight();

		if (!mUserInteracting && mScroller.isFinished()) {
			Point corr = getCorrection(getScrollBounds(cvLeft, cvTop, cvRight, cvBottom));
			cvLeft += corr.x;
			cvRight += corr.x;
			cvTop += corr.y;
			cvBottom += corr.y;
		} else if (cv.getMeasuredHeight() <= getHeight()) {
			// a page shorter than the screen stays centred vertically
			Point corr = getCorrection(getScrollBounds(cvLeft, cvTop, cvRight, cvBottom));
			cvTop += corr.y;
			cvBottom += corr.y;
		}
		cv.layout(cvLeft, cvTop, cvRight, cvBottom);

		if (mCurrent > 0) {
			View lv = getOrCreateChild(mCurrent - 1);
			Point leftOffset = subScreenSizeOffset(lv);
			int gap = leftOffset.x + GAP + cvOffset.x;
			lv.layout(cvLeft - lv.getMeasuredWidth() - gap,
					(cvBottom + cvTop - lv.getMeasuredHeight()) / 2,
					cvLeft - gap,
					(cvBottom + cvTop + lv.getMeasuredHeight()) / 2);
		}
		if (mCurrent + 1 < count) {
			View rv = getOrCreateChild(mCurrent + 1);
			Point rightOffset = subScreenSizeOffset(rv);
			int gap = cvOffset.x + GAP + rightOffset.x;
			rv.layout(cvRight + gap,
					(cvBottom + cvTop - rv.getMeasuredHeight()) / 2,
					cvRight + rv.getMeasuredWidth() + gap,
					(cvBottom + cvTop + rv.getMeasuredHeight()) / 2);
		}
		invalidate();
	}

	private void recycle(int index) {
		View v = mChildViews.get(index);
		mChildViews.remove(index);
		if (v == null)
			return;
		if (v instanceof PageView)
			((PageView) v).releaseResources();
		mViewCache.add(v);
		removeViewInLayout(v);
	}

	private View getOrCreateChild(int i) {
		View v = mChildViews.get(i);
		if (v == null) {
			v = mAdapter.getView(i, mViewCache.size() == 0 ? null : mViewCache.removeFirst(), this);
			LayoutParams params = v.getLayoutParams();
			if (params == null)
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addViewInLayout(v, 0, params, true);
			mChildViews.put(i, v);
			onChildSetup(i, v);
			measureView(v);
		}
		return v;
	}

	/** Measures a page at the size that fits the screen, times the zoom. */
	private void measureView(View v) {
		v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int w = v.getMeasuredWidth();
		int h = v.getMeasuredHeight();
		if (w <= 0 || h <= 0)
			return;
		float scale = Math.min((float) getWidth() / (float) w, (float) getHeight() / (float) h);
		v.measure(MeasureSpec.makeMeasureSpec((int) (w * scale * mScale), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (h * scale * mScale), MeasureSpec.EXACTLY));
	}

	/** How far a page smaller than the screen sits in from the screen's edges. */
	private Point subScreenSizeOffset(View v) {
		return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0),
				Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));
	}

	/**
	 * The range the page may be moved by so that it covers the screen (or, where it is smaller,
	 * stays centred): left/right for x, top/bottom for y.
	 */
	private Rect getScrollBounds(int left, int top, int right, int bottom) {
		int xmin = getWidth() - right;
		int xmax = -left;
		int ymin = getHeight() - bottom;
		int ymax = -top;
		if (xmin > xmax)
			xmin = xmax = (xmin + xmax) / 2;
		if (ymin > ymax)
			ymin = ymax = (ymin + ymax) / 2;
		return new Rect(xmin, ymin, xmax, ymax);
	}

	private Rect getScrollBounds(View v) {
		return getScrollBounds(v.getLeft() + mXScroll, v.getTop() + mYScroll,
				v.getLeft() + v.getMeasuredWidth() + mXScroll, v.getTop() + v.getMeasuredHeight() + mYScroll);
	}

	private Point getCorrection(Rect bounds) {
		return new Point(Math.min(Math.max(0, bounds.left), bounds.right), Math.min(Math.max(0, bounds.top), bounds.bottom));
	}

	private void slideViewOntoScreen(View v) {
		Point corr = getCorrection(getScrollBounds(v));
		if (corr.x != 0 || corr.y != 0) {
			mScrollerLastX = mScrollerLastY = 0;
			mScroller.startScroll(0, 0, corr.x, corr.y, SLIDE_DURATION);
			post(this);
		}
	}

	private void postSettle(final View v) {
		post(new Runnable() {
			public void run() {
				onSettle(v);
			}
		});
	}

	private void postUnsettle(final View v) {
		post(new Runnable() {
			public void run() {
				onUnsettle(v);
			}
		});
	}

	// --- AdapterView ---

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mChildViews.clear();
		mViewCache.clear();
		removeAllViewsInLayout();
		mResetLayout = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getDisplayedView();
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}
}
