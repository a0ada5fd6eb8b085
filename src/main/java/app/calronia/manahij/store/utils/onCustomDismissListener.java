/*
 * Promo-code dialog callbacks; both button callbacks receive the code EditText, and the positive
 * one also receives the entered code.
 */
package app.calronia.manahij.store.utils;

import android.widget.EditText;

public interface onCustomDismissListener {
     void onClickPositive(String promoCode, EditText et_enterCode);
     void onClickNegative(EditText et_enterCode);
     void onDismiss();
 }
