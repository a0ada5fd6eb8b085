package app.calronia.manahij.slidinglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that slides in over the screen from below and slides out again. It starts closed
 * (hidden); openLayer shows it and closeLayer hides it, either at once or with a short slide.
 */
public class SlidingLayer extends FrameLayout {

    private static final long SLIDE_DURATION_MS = 250;

    private boolean opened = false;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    /** Slides the layer in (smoothAnim) or shows it at once. */
    public void openLayer(boolean smoothAnim) {
        opened = true;
        animate().cancel();
        setVisibility(View.VISIBLE);
        if (smoothAnim && getHeight() > 0) {
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(SLIDE_DURATION_MS).setListener(null).start();
        } else {
            setTranslationY(0);
        }
    }

    /** Slides the layer out (smoothAnim) or hides it at once. */
    public void closeLayer(boolean smoothAnim) {
        opened = false;
        animate().cancel();
        if (smoothAnim && getHeight() > 0 && getVisibility() == View.VISIBLE) {
            animate().translationY(getHeight()).setDuration(SLIDE_DURATION_MS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!opened) {
                        setVisibility(View.GONE);
                        setTranslationY(0);
                    }
                }
            }).start();
        } else {
            setVisibility(View.GONE);
            setTranslationY(0);
        }
    }
}
