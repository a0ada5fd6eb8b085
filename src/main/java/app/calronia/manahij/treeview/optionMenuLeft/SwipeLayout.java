package app.calronia.manahij.treeview.optionMenuLeft;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose content slides sideways to uncover action views (edit, delete) kept beside it.
 *
 * The children are laid out in one horizontal line. The first child whose width is match_parent
 * (or the first child, if none is) is the content and fills the row; the children before it sit
 * off the left edge and the children after it off the right edge. A horizontal drag moves the
 * whole line: dragging right uncovers the left views, dragging left the right ones, never further
 * than their width. On release the row settles open (more than half uncovered) or closed.
 */
public class SwipeLayout extends ViewGroup {

    private static final long SETTLE_DURATION_MS = 200;

    private OnSwipeListener swipeListener;
    private boolean swipeEnabled = true;
    /** How far the content is moved from its resting place; positive = moved right. */
    private int offset = 0;
    private boolean open = false;

    private final int touchSlop;
    private float downX, downY;
    private int offsetAtDown;
    private boolean dragging = false;
    private boolean clampReported = false;
    private ValueAnimator settleAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** Slides the content back to its resting place, closing any uncovered side. */
    public void animateReset() {
        animateTo(0);
    }

    private int contentIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp != null && lp.width == LayoutParams.MATCH_PARENT) {
                return i;
            }
        }
        return 0;
    }

    /** Width of the views on the left of the content (uncovered by dragging right). */
    private int leftWidth() {
        int w = 0;
        int content = contentIndex();
        for (int i = 0; i < content; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                w += child.getMeasuredWidth();
            }
        }
        return w;
    }

    /** Width of the views on the right of the content (uncovered by dragging left). */
    private int rightWidth() {
        int w = 0;
        for (int i = contentIndex() + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                w += child.getMeasuredWidth();
            }
        }
        return w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int content = contentIndex();
        int maxHeight = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            if (i == content && widthMode != MeasureSpec.UNSPECIFIED) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.width);
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            if (i == content) {
                contentWidth = child.getMeasuredWidth();
            }
        }
        maxHeight += getPaddingTop() + getPaddingBottom();
        int measuredWidth = widthMode == MeasureSpec.UNSPECIFIED ? contentWidth : width;
        int measuredHeight = resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Children asking for the full height get the row's final height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A size change can leave the offset beyond the views it uncovers.
        offset = Math.max(-rightWidth(), Math.min(leftWidth(), offset));
        positionChildren();
    }

    private void positionChildren() {
        if (getChildCount() == 0) {
            return;
        }
        int content = contentIndex();
        int top = getPaddingTop();
        View contentView = getChildAt(content);
        int contentLeft = offset;
        int contentRight = contentLeft + (contentView.getVisibility() == GONE ? 0 : contentView.getMeasuredWidth());
        if (contentView.getVisibility() != GONE) {
            contentView.layout(contentLeft, top, contentRight, top + contentView.getMeasuredHeight());
        }
        int x = contentLeft;
        for (int i = content - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x - child.getMeasuredWidth(), top, x, top + child.getMeasuredHeight());
            x -= child.getMeasuredWidth();
        }
        x = contentRight;
        for (int i = content + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        positionChildren();
        invalidate();
    }

    private void animateTo(final int target) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (offset == target) {
            settled(target);
            return;
        }
        settleAnimator = ValueAnimator.ofInt(offset, target);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    setOffset(target);
                    settled(target);
                }
            }
        });
        settleAnimator.start();
    }

    /** Reports where the row came to rest and whether its side views are now showing. */
    private void settled(int target) {
        boolean nowOpen = target != 0;
        if (swipeListener != null) {
            if (target > 0) {
                swipeListener.onLeftStickyEdge(this, true);
            } else if (target < 0) {
                swipeListener.onRightStickyEdge(this, false);
            }
        }
        if (nowOpen != open) {
            open = nowOpen;
            if (swipeListener != null) {
                swipeListener.onViewVisibily(this, open);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                offsetAtDown = offset;
                dragging = false;
                clampReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfSideways(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean startDragIfSideways(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (settleAnimator != null) {
                settleAnimator.cancel();
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (swipeListener != null) {
                swipeListener.onBeginSwipe(this, dx > 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                offsetAtDown = offset;
                dragging = false;
                clampReported = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfSideways(ev)) {
                    return super.onTouchEvent(ev);
                }
                float dx = ev.getX() - downX;
                int max = leftWidth();
                int min = -rightWidth();
                int newOffset = Math.max(min, Math.min(max, offsetAtDown + (int) dx));
                setOffset(newOffset);
                boolean atClamp = (newOffset == max && max > 0) || (newOffset == min && min < 0);
                if (atClamp && !clampReported) {
                    clampReported = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipeClampReached(this, newOffset > 0);
                    }
                } else if (!atClamp) {
                    clampReported = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    int left = leftWidth();
                    int right = rightWidth();
                    int target = 0;
                    if (offset > 0 && offset > left / 2) {
                        target = left;
                    } else if (offset < 0 && -offset > right / 2) {
                        target = -right;
                    }
                    animateTo(target);
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Told about the swipe of one row: when it starts, when it reaches the end of its travel,
     * where it comes to rest and whether its side views became visible.
     */
    public interface OnSwipeListener {
        /** A horizontal drag started; moveToRight tells the direction. */
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        /** The drag uncovered a side completely. */
        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        /** The row came to rest with the left views uncovered. */
        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        /** The row came to rest with the right views uncovered. */
        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        /** The side views became visible (true) or hidden again (false). */
        void onViewVisibily(SwipeLayout swipeLayout, boolean isOpen);
    }
}
