/*
 * A full-screen RelativeLayout that hosts popups. showPopupView builds a PopUpView and copies this
 * layout's action-bar flag into the given Properties. It then passes the properties, anchor view
 * and dismiss listener to the popup, adds the popup as a child, and raises this layout within its
 * own parent. The action-bar flag defaults to true. It is copied into the Properties when a popup
 * is created, so changing it later does not alter popups already shown. The active flag is only
 * stored and read here.
 */
package app.calronia.manahij.book.views.popup.PopupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;

public class PopupMainLayout extends RelativeLayout {
    /**
     * Starts true and is pushed into every non-null Properties passed to showPopupView.
     */
    private boolean actionbarConsideration = true;
    private View attachedView = null;
    LinearLayout contentLayout;
    View dialogView;
    private GravityType gravity_type;
    ImageView ivTriangle;
    private int[] location;
    private Context mContext;
    boolean isPopupActive;
    int backgroundColor;
    private View mView;

    public boolean isPopupActive() {
        return isPopupActive;
    }

    public void setPopupActive(boolean popupActive) {
        isPopupActive = popupActive;
    }

    public View getAttachedView() {
        return attachedView;
    }

    public PopupMainLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public PopupMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PopupMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * All three constructors call this. It keeps the context and makes the layout ask for its
     * parent's full width and height.
     */
    private void initLayout(Context context) {
        this.mContext = context;
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    public PopUpView showPopupView(Properties mProperties, View attachedView, IpopupDismissListener mDismissListener) {
        PopUpView popUpView = new PopUpView(getContext());
        // A null Properties skips the flag copy and is passed on to setProperty as it is.
        if (mProperties != null)
            mProperties.setActionbarConsideration(isActionbarConsideration());
        popUpView.setProperty(mProperties, attachedView, mDismissListener);
        popUpView.bringToFront();
        // addView appends the popup as the last child, so it draws above the popups added earlier.
        addView(popUpView);
        // Raising this layout within its own parent keeps the popups drawn above this layout's
        // sibling views.
        bringToFront();
        return popUpView;
    }


    public void setActionbarConsideration(boolean actionbarConsideration) {
        this.actionbarConsideration = actionbarConsideration;
    }

    public boolean isActionbarConsideration() {
        return actionbarConsideration;
    }

}
