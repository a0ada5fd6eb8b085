/*
 * Pans its one child in both directions by drag and OverScroller fling, and zooms it with a
 * ScaleGestureDetector. onInterceptTouchEvent decides when to take a gesture from the children
 * (past the touch slop, a second finger, or a fling still running); onTouchEvent then feeds the
 * scale detector and velocity tracker, scrolls by finger deltas and flings on release. Every
 * scroll passes through the overridden scrollTo, which clamps to the child's scaled size minus the
 * padded viewport. computeScroll advances animations and calls the OnEndScrollListener when one
 * finishes; the static zoom is shared by all instances.
 */
package app.calronia.manahij.mindmap.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll container for the mind map stage: its one child is larger than the screen in both
 * directions, and it scrolls (drag and fling) horizontally and vertically at once. Two fingers
 * zoom the stage; the zoom is kept in the static scaleFactor, which touch code divides screen
 * coordinates by.
 */
public class TwoDScrollView extends FrameLayout {

    /** current zoom of the stage (1 = no zoom) */
    public static float scaleFactor = 1f;
    /**
     * onScale keeps the cumulative zoom within these bounds.
     */
    static final float MIN_SCALE = 0.3f;
    static final float MAX_SCALE = 3f;

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private ScaleGestureDetector scaleDetector;
    /**
     * Pixel thresholds from ViewConfiguration, already scaled for screen density.
     */
    private int touchSlop, minFlingVelocity, maxFlingVelocity;
    private float lastX, lastY;
    /**
     * Returned by onInterceptTouchEvent; true once a drag has begun or a fling was running at
     * ACTION_DOWN.
     */
    private boolean dragging;
    private MindMapStage stage;
    private OnEndScrollListener onEndScrollListener;

    public TwoDScrollView(Context context) {
        super(context);
        init(context);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        setFocusable(true);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous event, so it is multiplied into
                // the running zoom, e.g. 2.8 * 1.2 = 3.36 is clamped to 3.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scaleFactor * detector.getScaleFactor()));
                // At a limit the scale stays equal, so no rescale or scroll happens.
                if (scale != scaleFactor) {
                    scaleFactor = scale;
                    applyScale();
                }
                return true;
            }
        });
    }

    /** The stage this view scrolls; it is scaled about its top-left corner when zooming. */
    public void setStage(MindMapStage stage) {
        this.stage = stage;
    }

    public void setOnEndScrollListener(OnEndScrollListener listener) {
        this.onEndScrollListener = listener;
    }

    private void applyScale() {
        View child = stage != null ? stage : (getChildCount() > 0 ? getChildAt(0) : null);
        if (child == null) return;
        // Scaling about the top-left makes the content grow right and down from offset 0, where
        // the scroll range starts.
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(scaleFactor);
        child.setScaleY(scaleFactor);
        // Zooming out shrinks the range, so the current offset is passed back through the clamping
        // scrollTo.
        scrollTo(getScrollX(), getScrollY());
        invalidate();
    }

    private int scrollRangeX() {
        if (getChildCount() == 0) return 0;
        // setScaleX does not change getWidth, so the scale is applied here, e.g. a 5000-pixel
        // child at 0.5 is 2500 wide; in a 1080-pixel viewport with no padding the range is 1420,
        // and 0 when the child is smaller.
        int childWidth = (int) (getChildAt(0).getWidth() * scaleFactor);
        return Math.max(0, childWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int scrollRangeY() {
        if (getChildCount() == 0) return 0;
        int childHeight = (int) (getChildAt(0).getHeight() * scaleFactor);
        return Math.max(0, childHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // UNSPECIFIED lets the child take its full size instead of being squeezed to this view.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // A positive layout size is measured exactly; otherwise the spec is UNSPECIFIED, where the
        // size is only a hint and the child sizes itself.
        int w = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED);
        int h = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy, flings, smoothScrollBy and applyScale all end here, so the offset stays within
        // 0 and the range.
        super.scrollTo(Math.max(0, Math.min(x, scrollRangeX())), Math.max(0, Math.min(y, scrollRangeY())));
    }

    /** Scrolls by the given amounts with an animation. */
    public void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) return;
        // The target is clamped first so the animation covers only the reachable distance.
        int x = Math.max(0, Math.min(getScrollX() + dx, scrollRangeX()));
        int y = Math.max(0, Math.min(getScrollY() + dy, scrollRangeY()));
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true for each step including the last; isFinished then turns
        // true, so the listener fires once per animation.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                endScroll();
            }
        }
    }

    private void endScroll() {
        if (onEndScrollListener != null) {
            onEndScrollListener.onEndScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Touching during a fling intercepts at once so onTouchEvent can stop the fling
                // instead of a child taking the tap.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a second finger is a zoom, which this view handles
                return true;
            case MotionEvent.ACTION_MOVE:
                // Below the slop in both axes taps still reach the child; lastX and lastY reset so
                // panning starts without a slop-sized jump.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the detector first so a pinch is tracked alongside panning.
        scaleDetector.onTouchEvent(ev);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While pinching only the last position updates, so panning resumes without a jump
                // when one finger remains.
                if (scaleDetector.isInProgress() || ev.getPointerCount() > 1) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                }
                // Content follows the finger: lastX 300, new x 320 gives dx -20, scrolling left.
                int dx = (int) (lastX - ev.getX());
                int dy = (int) (lastY - ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                scrollBy(dx, dy);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer at index 0 or 1 that is not lifting becomes the reference for
                // further panning.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(remaining);
                lastY = ev.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                    // Negated because a finger moving down scrolls up; the bounds match those
                    // scrollTo enforces.
                    scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, scrollRangeX(), 0, scrollRangeY());
                    postInvalidateOnAnimation();
                } else {
                    // Without a fling the scroll ends now, so the listener is told at once.
                    endScroll();
                }
                recycleVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                break;
        }
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulled after recycling so the next event obtains a fresh tracker.
            velocityTracker = null;
        }
    }
}
