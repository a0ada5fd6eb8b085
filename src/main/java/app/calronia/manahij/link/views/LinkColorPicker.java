/*
 * Popup panel wrapping a GradientView colour picker. Each colour change becomes a six-digit hex
 * string, which is stored as the picker's tag and, when a listener was supplied, forwarded through
 * onGradientColorChanged. The panel's size is a fixed fraction of the screen chosen by
 * orientation. Of the popup callbacks it implements, only onDismiss does any work.
 */
package app.calronia.manahij.link.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.GradientView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.link.interfaces.GradientColorChangeListener;
import app.calronia.manahij.store.utils.PopupHandler;

import page.NPage;

public class LinkColorPicker extends RelativeLayout implements IpopupDismissListener, PopupListener {
    Context context;
    LayoutInflater mInflater;
    GradientView gradientView;

    PopupMainLayout popupUpLayout;
    GradientColorChangeListener gradientColorChangeListener;


    public LinkColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkColorPicker(Context context, PopupMainLayout popupUpLayout, GradientColorChangeListener gradientColorChangeListener) {
        super(context);
        // This is the only constructor that stores the context and popup layout. The other
        // constructors leave them null and leave the colour listener null as well, so colour
        // changes are then only tagged.
        this.context = context;
        this.popupUpLayout = popupUpLayout;
        this.gradientColorChangeListener = gradientColorChangeListener;
        init(context);
    }

    public LinkColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LinkColorPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        mInflater = LayoutInflater.from(context);
        View contentview = mInflater.inflate(R.layout.link_color_picker_layout, this, true);
        gradientView = contentview.findViewById(R.id.gradient);
        // Consume clicks so they do not reach views underneath
        contentview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses a quarter of the width and height. Portrait keeps a quarter of the
            // width but a sixth of the height, so 1080 by 1920 gives 270 by 320.
            contentview.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 4, PopupHandler.getScreenHeight() / 4));
        } else {
            contentview.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 4, PopupHandler.getScreenHeight() / 6));
        }
        gradientView.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView gradientView, int color) {
                // Masking with 0xFFFFFF drops the alpha byte, so %06X always yields exactly six
                // hex digits; opaque red 0xFFFF0000 becomes #FF0000.
                gradientView.setTag(String.format("#%06X", (0xFFFFFF & color)));
                if (gradientColorChangeListener != null) {
                    gradientColorChangeListener.onGradientColorChanged(String.format("#%06X", (0xFFFFFF & color)));
                }
            }
        });

    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onDismiss(PopUpView popscreen) {
        // Only a popup that exists and is currently shown is removed and emptied; otherwise the
        // call does nothing.
        if(popscreen != null && popscreen.isShown()){
            popscreen.remove();
            popscreen.removeAllViews();
        }
    }

    @Override
    public void onClickPopupView(PopUpView popUpView, View view) {

    }

    @Override
    public void onBottomBarClick(String command, int isChecked) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage npage, PopupMainLayout popupMainLayout) {

    }
}
