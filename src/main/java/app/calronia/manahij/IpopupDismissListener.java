/*
 * Callback that receives the dismissed PopUpView instance through onDismiss.
 */
package app.calronia.manahij;

import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

public interface IpopupDismissListener {
		public void onDismiss(PopUpView popPoUpView);
	}
