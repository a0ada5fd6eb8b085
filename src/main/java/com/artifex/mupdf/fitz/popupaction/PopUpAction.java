/*
 * Popup menu that inflates a vertical layout into the window held by the PopupWindows base class.
 * One show overload pins the window to the second of two touch events. The other measures the
 * menu, opens it above or below a touch point on whichever side has more room, and shrinks its
 * list to fit. Dismissal reaches the client listener unless an action was taken.
 */
package com.artifex.mupdf.fitz.popupaction;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.artifex.mupdf.fitz.R;

public class PopUpAction extends PopupWindows implements PopupWindow.OnDismissListener,
		View.OnClickListener {

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;
	public static final int ANIM_REFLECT = 5;
	int arrowPos;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private LayoutInflater inflater;
	private int mChildPos;
	private OnDismissListener mDismissListener;
	private boolean mDidAction;
	LinearLayout mainlayout;
	int xPos;
	int yPos;
	PointF mevent;
	boolean onTop;
	/**
	 * Measured menu width, cached on the first call to show(View, PointF) and reused on later
	 * calls even if the menu content changes.
	 */
	private int rootWidth;
	int left;
	View manchor;
	private OnActionItemClickListener mItemClickListener;
	boolean click;
	Context mContext;
	private int mAnimStyle;

	public PopUpAction(Context context) {
		super(context);
		rootWidth = 0;
		click = false;
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRootViewId(R.layout.vertical_menu_layout);

		mChildPos = 0;
		mAnimStyle = ANIM_AUTO;
	}

	/**
	 * The inflated layout must hold a LinearLayout with id main, since show(View, PointF) reads
	 * mainlayout's layout params.
	 */
	public void setRootViewId(int id) {
		mRootView = (ViewGroup) inflater.inflate(id, null);
		mRootView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainlayout = (LinearLayout) mRootView.findViewById(R.id.main);
		setContentView(mRootView);
	}

	public void setOnActionItemClickListener(
			OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void show(View anchor, MotionEvent event1, MotionEvent event2) {
		preShow();
		int xPos = 0;
		int yPos = 0;
		int xOff = 0;
		int yOff = 0;
		int[] location = new int[2];
		mDidAction = false;
		anchor.getLocationOnScreen(location);
		int x1 = (int) event1.getX();
		int y1 = (int) event1.getY();
		int x2 = (int) event2.getX();
		int y2 = (int) event2.getY();
		Rect anchorRect = new Rect(x1, y1, x2 + 5, y2 + 5);
		mRootView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				-2, -2));
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mRootView.measure(spec, spec);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		xPos = (screenWidth - rootWidth) / 2;
		xPos += xOff;
		yPos = anchorRect.top;
		if (rootHeight > anchor.getTop())
			yPos = anchorRect.bottom;
		yPos += yOff;
		// Gravity.NO_GRAVITY places the window's top-left at the second event's coordinates.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x2, y2);
	}

	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	public void show(View anchor, PointF event) {
		preShow();
		mDidAction = false;
		// Restores full height first, so a list shrunk by an earlier call is measured at its
		// natural height again.
		mainlayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mevent = event;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		left = (int) event.x;
		int y1 = (int) event.y;
		int x2 = (int) event.x;
		int y2 = (int) event.y;
		Rect anchorRect = new Rect(left, y1, x2 + 5, y2 + 5);
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mRootView.measure(spec, spec);
		int rootHeight = mRootView.getMeasuredHeight();
		if (rootWidth == 0)
			rootWidth = mRootView.getMeasuredWidth();
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		// Example: screen width 1080, touch x 900, cached width 400, anchor width 300: 900 + 400 >
		// 1080, so xPos = 800 and arrowPos = 902 - 800 = 102, where 902 is the anchor rectangle's
		// centre.
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			xPos = xPos >= 0 ? xPos : 0;
			arrowPos = anchorRect.centerX() - xPos;
		} else {
			if (anchor.getWidth() > rootWidth)
				xPos = anchorRect.centerX() - rootWidth / 2;
			else
				xPos = anchorRect.left;
			arrowPos = anchorRect.centerX() - xPos;
		}
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		// Example: screen height 2000 and touch y 1200 give 1200 above and 795 below, so onTop is
		// true; a 1300-high menu then gets yPos 15 and a list height of 1200 - 65 = 1135.
		onTop = dyTop > dyBottom;
		if (onTop) {
			if (rootHeight > dyTop) {
				yPos = 15;
				android.view.ViewGroup.LayoutParams l = mainlayout
						.getLayoutParams();
				// The list shrinks to the room between the window's top and the touch point.
				l.height = dyTop - (yPos + 50);
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			if (rootHeight > dyBottom) {
				android.view.ViewGroup.LayoutParams l = mainlayout
						.getLayoutParams();
				l.height = dyBottom;
			}
		}
		// Both branches place the window's left edge at event.x - 150; with the menu above, a
		// 600-high menu touched at y 1200 is shown at y 600 + 50 = 650.
		if (onTop) {
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) event.x - 150,
					yPos + 50);
		} else {
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) event.x - 150,
					yPos + 250);
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// PopUpAction does not implement its own nested OnDismissListener, so this call resolves
		// to the base class overload and registers onDismiss below instead of recursing.
		setOnDismissListener(this);
		menudisplay = false;
		mDismissListener = listener;
	}

	public void onDismiss() {
		menudisplay = false;
		if (!mDidAction && mDismissListener != null)
			mDismissListener.onDismiss();
	}

	public void onClick(View v) {
		// Only views with id 0 react: each such click removes every menu row while click toggles,
		// and every second click also makes the list visible again.
		if (v.getId() == 0) {
			mainlayout.removeAllViews();
			if (click) {
				click = false;
				mainlayout.setVisibility(View.VISIBLE);
			} else {
				click = true;
			}
		}
	}

	public static interface OnDismissListener {
		public abstract void onDismiss();
	}

	public static interface OnActionItemClickListener {
		public abstract void onItemClick(PopUpAction popUpAction, int i, int j);
	}
}
