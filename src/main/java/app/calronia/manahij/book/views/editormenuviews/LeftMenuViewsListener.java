/*
 * Callbacks a host implements to receive media results (with or without a bitmap), text-style
 * clicks, a page position string and a JSON object for forward/backward.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONObject;

public interface LeftMenuViewsListener {

    void searchResultforMedia(String type, Bitmap bmp);

    void onStyleClick(TextStyling.TEXTSTYLE tp, View view);
    void searchResultforMediaImages(String type);
    void pageNumberPostion(String position);
    void forwardbackward(JSONObject jsonObject);

}
