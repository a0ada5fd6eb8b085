/*
 * Settings callback passing the source view and an integer value.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

public interface ISettingsCallBack {

    void settingsCallBack(View v, int value);
}
