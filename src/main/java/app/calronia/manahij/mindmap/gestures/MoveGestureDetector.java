package app.calronia.manahij.mindmap.gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects a drag of one or more fingers and reports it to a listener: onMoveBegin when the fingers
 * first move, onMove for every further movement (getFocusDelta is the movement of the fingers'
 * centre since the previous event), onMoveEnd when the last finger is lifted or the gesture is
 * cancelled.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /** A listener that accepts every move; override the callbacks needed. */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    protected final Context mContext;
    private final OnMoveGestureListener mListener;
    private boolean mGestureInProgress;
    /** the event being handled */
    public MotionEvent mCurrEvent;
    /** the previous event of the current gesture */
    public MotionEvent mPrevEvent;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetState();
                mPrevEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPrevEvent == null || mPrevEvent.getPointerCount() != event.getPointerCount()) {
                    // first movement seen, or a finger was added or lifted: restart the delta
                    // from here
                    recycle(mPrevEvent);
                    mPrevEvent = MotionEvent.obtain(event);
                }
                updateState(event);
                if (!mGestureInProgress) {
                    mGestureInProgress = mListener.onMoveBegin(this);
                } else if (mListener.onMove(this)) {
                    recycle(mPrevEvent);
                    mPrevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    updateState(event);
                    mListener.onMoveEnd(this);
                }
                resetState();
                break;
            default:
                break;
        }
        return true;
    }

    private void updateState(MotionEvent curr) {
        recycle(mCurrEvent);
        mCurrEvent = MotionEvent.obtain(curr);
        if (mPrevEvent == null) {
            mFocusDelta.set(0, 0);
        } else {
            mFocusDelta.set(determineFocusX(curr) - determineFocusX(mPrevEvent),
                    determineFocusY(curr) - determineFocusY(mPrevEvent));
        }
    }

    private void resetState() {
        recycle(mPrevEvent);
        mPrevEvent = null;
        recycle(mCurrEvent);
        mCurrEvent = null;
        mGestureInProgress = false;
        mFocusDelta.set(0, 0);
    }

    private static void recycle(MotionEvent event) {
        if (event != null) {
            event.recycle();
        }
    }

    /**
     * Screen x of the fingers' centre. Screen coordinates are used because the view being touched
     * is usually the one being dragged, so its own coordinates move with it.
     */
    private static float determineFocusX(MotionEvent e) {
        float sum = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            sum += e.getX(i);
        }
        return e.getRawX() - e.getX() + sum / e.getPointerCount();
    }

    private static float determineFocusY(MotionEvent e) {
        float sum = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            sum += e.getY(i);
        }
        return e.getRawY() - e.getY() + sum / e.getPointerCount();
    }

    /** movement of the fingers' centre since the previous reported event */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

}
