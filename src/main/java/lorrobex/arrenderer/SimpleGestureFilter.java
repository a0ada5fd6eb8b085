package lorrobex.arrenderer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events handed to onTouchEvent into swipes and double taps for its listener. A
 * fling counts as a swipe when it travels far enough, fast enough, mostly along one axis: left and
 * right are directions 1 and 2, up and down are 3 and 4 (the listener gets the velocities and the
 * first and last events as well).
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public final static int SWIPE_LEFT = 1;
    public final static int SWIPE_RIGHT = 2;
    public final static int SWIPE_UP = 3;
    public final static int SWIPE_DOWN = 4;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Context context, SimpleGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, this);
    }

    /** Feeds one touch event to the detector; true when it was taken as part of a gesture. */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float xDistance = e2.getX() - e1.getX();
        float yDistance = e2.getY() - e1.getY();
        if (Math.abs(xDistance) >= Math.abs(yDistance)) {
            if (Math.abs(xDistance) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            listener.onSwipe(xDistance < 0 ? SWIPE_LEFT : SWIPE_RIGHT, velocityX, velocityY, e1, e2);
        } else {
            if (Math.abs(yDistance) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            listener.onSwipe(yDistance < 0 ? SWIPE_UP : SWIPE_DOWN, velocityX, velocityY, e1, e2);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction, float velocityX, float velocityY, MotionEvent start, MotionEvent end);

        void onDoubleTap();
    }
}
