/*
 * Dialog callback for the conversion screen: the positive button finishes ConvertPDFViewActivity
 * with the added result, while negative and dismiss do nothing.
 */
package app.calronia.manahij.book.views;

import android.widget.EditText;

import app.calronia.manahij.store.utils.onCustomDismissListener;

class ConvertPDFDismissListener implements onCustomDismissListener {

    final ConvertPDFViewActivity convertActivity;
    ConvertPDFDismissListener(ConvertPDFViewActivity convertActivity) {
        this.convertActivity = convertActivity;
    }

    @Override
    public void onClickPositive(String positiveMessage, EditText positiveEvent) {
        // Passing true makes goBack put the "added" extra into the result intent.
        convertActivity.goBack(true);
    }

    @Override
    public void onClickNegative(EditText negativeEvent) {
    }

    @Override
    public void onDismiss() {
    }
}
