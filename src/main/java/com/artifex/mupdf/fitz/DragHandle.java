package com.artifex.mupdf.fitz;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A small handle, drawn from a layout, that marks one end of a text selection. It sits in a
 * RelativeLayout over the pages; the reader places it with moveTo, and the user drags it, which
 * is reported to the DragHandleListener as onStartDrag, onDrag (after each move) and onEndDrag.
 */
public class DragHandle extends FrameLayout {
	/** The handle's kind, as given by the reader (1 top-left handle, 2 bottom-right handle). */
	private final int mType;
	private DragHandleListener mListener;
	private float mDownRawX, mDownRawY;
	private float mStartX, mStartY;
	private boolean mDragging;

	public DragHandle(Context context, int layoutId, int type) {
		super(context);
		mType = type;
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	public void setDragHandleListener(DragHandleListener listener) {
		mListener = listener;
	}

	public void show(boolean show) {
		setVisibility(show ? VISIBLE : INVISIBLE);
	}

	/** Puts the handle's top-left corner at (x, y) of its parent. */
	public void moveTo(int x, int y) {
		setX(x);
		setY(y);
	}

	/** The handle's top-left corner in its parent. */
	public Point getPosition() {
		return new Point((int) getX(), (int) getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != VISIBLE)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownRawX = event.getRawX();
				mDownRawY = event.getRawY();
				mStartX = getX();
				mStartY = getY();
				mDragging = true;
				if (mListener != null)
					mListener.onStartDrag(this);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging)
					return false;
				moveTo((int) (mStartX + event.getRawX() - mDownRawX), (int) (mStartY + event.getRawY() - mDownRawY));
				if (mListener != null)
					mListener.onDrag(this);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mDragging)
					return false;
				mDragging = false;
				if (mListener != null)
					mListener.onEndDrag(this);
				return true;
			default:
				return mDragging;
		}
	}
}
