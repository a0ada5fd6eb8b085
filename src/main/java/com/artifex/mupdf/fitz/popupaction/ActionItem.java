package com.artifex.mupdf.fitz.popupaction;

import android.widget.TextView;

/**
 * One entry of a QuickAction menu: an id the click listener switches on, a title and an icon
 * (a glyph of the menu's icon font). Once the item is added to a QuickAction, getTextView gives
 * the view showing its title, so the title can be changed in place. A sticky item leaves the menu
 * open when clicked.
 */
public class ActionItem {
	private int actionId;
	private final String title;
	private final String icon;
	private boolean sticky;
	private TextView textView;

	public ActionItem(int actionId, String title, String icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/** The title view, set when the item is added to a QuickAction (null before). */
	public TextView getTextView() {
		return textView;
	}

	void setTextView(TextView textView) {
		this.textView = textView;
	}
}
