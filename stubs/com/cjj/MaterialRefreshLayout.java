// Stand-in for com.cjj's MaterialRefreshLayout (not served): a FrameLayout around one scrolling
// child. Pulling the child down past its top starts a refresh (a spinning CircleProgressBar at the
// top, MaterialRefreshListener.onRefresh); with load-more on, pulling up past its end starts a load
// (spinner at the bottom, onRefreshLoadMore). finishRefresh/finishRefreshLoadMore end them.
package com.cjj;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean waveShow = true;
    private boolean overlay;
    private boolean showProgressBg = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final CircleProgressBar header;
    private final CircleProgressBar footer;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to the FrameLayout, so the refresh options start at their field
     * defaults and change only through the setters. The library instead reads styled attributes
     * such as overlay, wave_show, wave_color and isLoadMore from the layout XML.
     */
    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 70 * context.getResources().getDisplayMetrics().density;
        header = new CircleProgressBar(context);
        footer = new CircleProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addIndicators();
    }

    private void addIndicators() {
        if (header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /** Whether a coloured band is shown behind the indicator while pulling. */
    public void setWaveShow(boolean waveShow) {
        this.waveShow = waveShow;
    }

    /** true: the indicator is drawn over the content; false: the content moves with the finger. */
    public void setIsOverLay(boolean overlay) {
        this.overlay = overlay;
    }

    public void setShowProgressBg(boolean showProgressBg) {
        this.showProgressBg = showProgressBg;
        header.setShowProgressBackground(showProgressBg);
        footer.setShowProgressBackground(showProgressBg);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a running refresh. */
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setVisibility(GONE);
            resetContent();
            if (listener != null) listener.onfinish();
        }
    }

    /** Ends a running load-more. */
    public void finishRefreshLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setVisibility(GONE);
            resetContent();
            if (listener != null) listener.onfinish();
        }
    }

    /** Ends whichever of refresh and load-more is running. */
    public void finishRefreshing() {
        finishRefresh();
        finishRefreshLoadMore();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void resetContent() {
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null || refreshing || loadingMore || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < -touchSlop && loadMore && !content.canScrollVertically(1)) {
                    pulling = -1;
                }
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null || pulling == 0) {
            return super.onTouchEvent(event);
        }
        float dy = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!overlay) {
                    content.setTranslationY(pulling > 0 ? Math.max(0, dy) : Math.min(0, dy));
                }
                if (waveShow) {
                    // With waveShow on, the whole layout is filled with one fixed light blue. The
                    // library draws a curved wave instead, in a colour that can be configured.
                    setBackgroundColor(Color.rgb(0x90, 0xCA, 0xF9));
                }
                CircleProgressBar indicator = pulling > 0 ? header : footer;
                indicator.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = pulling;
                pulling = 0;
                boolean far = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= triggerDistance;
                if (far && direction > 0) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    if (listener != null) listener.onRefresh(this);
                } else if (far && direction < 0) {
                    loadingMore = true;
                    footer.setVisibility(VISIBLE);
                    if (listener != null) listener.onRefreshLoadMore(this);
                } else {
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                    resetContent();
                }
                return true;
            default:
                return true;
        }
    }
}
