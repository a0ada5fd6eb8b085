/*
 * Item click callback overloaded with and without PopupDetails, so implementers handle both forms.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import app.calronia.manahij.book.models.popup.PopupDetails;

public interface OnItemClickListener {
    void onItemClick(View v);
    void onItemClick(View v, PopupDetails popDetails);
}
