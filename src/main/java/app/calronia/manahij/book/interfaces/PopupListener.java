/*
 * Popup callbacks: show an enrichment page as a presentation in a PopupMainLayout, handle a bottom
 * bar click by file type and position, react to a click on a PopUpView, and handle dismissal.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;

import page.NPage;

public interface PopupListener {
    void onEnrichmentAsPresentation(NPage nPage, PopupMainLayout pml);
    void onBottomBarClick(String selectedFileType, int position);
    void onClickPopupView(PopUpView pv, View v);
    void onDismissPopup();
}
