package com.artifex.mupdf.fitz.popupaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu of ActionItems shown next to an anchor view (a selection handle), in a row
 * (HORIZONTAL) or a column (VERTICAL). A click reports the item's position and action id to the
 * OnActionItemClickListener and closes the menu unless the item is sticky. The OnDismissListener
 * hears when the menu closes without an action having run.
 */
public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;
	public static final int ANIM_REFLECT = 5;

	private static final String ICON_FONT = "noorv2.ttf";

	private final List<ActionItem> actionItems = new ArrayList<>();
	private final LinearLayout mTrack;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private boolean mDidAction;
	private int mAnimStyle = ANIM_AUTO;

	public QuickAction(Context context, int orientation) {
		super(context);
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		int pad = dp(4);
		mTrack.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE333333);
		bg.setCornerRadius(dp(6));
		mTrack.setBackground(bg);
		mTrack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mTrack);
		// menudisplay must also fall back when the menu is closed by a touch outside it
		setOnDismissListener((PopupWindow.OnDismissListener) this);
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/** Adds an item at the end of the menu; its view shows the icon (when the icon font is there) over the title. */
	public void addActionItem(ActionItem action) {
		actionItems.add(action);
		final int pos = actionItems.size() - 1;

		LinearLayout container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		int pad = dp(8);
		container.setPadding(pad, pad / 2, pad, pad / 2);

		if (action.getIcon() != null && !action.getIcon().isEmpty()) {
			LorrobexView icon = new LorrobexView(mContext);
			try {
				icon.setFont(ICON_FONT);
				icon.setText(action.getIcon());
				icon.setTextColor(Color.WHITE);
				icon.setGravity(Gravity.CENTER);
				icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				container.addView(icon);
			} catch (RuntimeException e) {
				// without the icon font the item shows its title only
			}
		}

		TextView title = new TextView(mContext);
		title.setText(action.getTitle());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		container.addView(title);
		action.setTextView(title);

		container.setClickable(true);
		container.setFocusable(true);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionItem item = actionItems.get(pos);
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
				if (!item.isSticky()) {
					mDidAction = true;
					dismiss();
				}
			}
		});
		mTrack.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		setOnDismissListener((PopupWindow.OnDismissListener) this);
		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		menudisplay = false;
		if (!mDidAction && mDismissListener != null)
			mDismissListener.onDismiss();
	}

	/** The animation used when the menu shows: one of the ANIM_ constants. */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	/** Shows the menu centred over the anchor, or under it when there is no room above. */
	public void show(View anchor) {
		showAt(anchor, true);
	}

	/**
	 * Shows the menu for a text selection whose handle is the anchor: centred over it when
	 * centred is set (one-line or word selections), else starting at the anchor's left edge.
	 */
	public void showPopUp(View anchor, boolean centred) {
		showAt(anchor, centred);
	}

	/** Shows the menu for an annotation or link with no selection: centred over the anchor. */
	public void showPopUpUnSelection(View anchor) {
		showAt(anchor, true);
	}

	/** Shows the menu at the start edge of the anchor (its left edge, or its right edge in a right-to-left layout), e.g. over a text field. */
	public void showAtViewStart(View anchor) {
		showAt(anchor, false, anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
	}

	private void showAt(View anchor, boolean centred) {
		showAt(anchor, centred, false);
	}

	private void showAt(View anchor, boolean centred, boolean fromRight) {
		preShow();
		mDidAction = false;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		android.util.DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int xPos = centred ? anchorRect.centerX() - rootWidth / 2 : fromRight ? anchorRect.right - rootWidth : anchorRect.left;
		if (xPos + rootWidth > screenWidth)
			xPos = screenWidth - rootWidth;
		if (xPos < 0)
			xPos = 0;

		boolean onTop = anchorRect.top > rootHeight;
		int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;
		if (yPos + rootHeight > screenHeight)
			yPos = Math.max(0, screenHeight - rootHeight);

		setAnimationStyle(screenWidth, anchorRect.centerX());
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	private void setAnimationStyle(int screenWidth, int requestedX) {
		switch (mAnimStyle) {
			case ANIM_GROW_FROM_LEFT:
			case ANIM_GROW_FROM_RIGHT:
			case ANIM_REFLECT:
				mWindow.setAnimationStyle(android.R.style.Animation_Translucent);
				break;
			case ANIM_GROW_FROM_CENTER:
				mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				break;
			case ANIM_AUTO:
			default:
				// near the screen edges the menu fades in, in the middle it grows like a dialog
				if (requestedX <= screenWidth / 4 || requestedX >= screenWidth * 3 / 4)
					mWindow.setAnimationStyle(android.R.style.Animation_Translucent);
				else
					mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				break;
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
