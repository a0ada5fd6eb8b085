/*
 * Shows a full-screen overlay holding a card with caller-supplied content and a 30dp arrow tip
 * that points at an anchor view. setProperty supplies the Properties, the anchor and a dismiss
 * listener. init registers a one-shot pre-draw listener, so on the next frame relocation or
 * relocationwithActionbar reads the anchor's on-screen position and places the tip, then the card,
 * then fits the card to the screen. The results stay in shared fields (viewPosition,
 * statusBarHeight, actionheight, preh, yy, X, popUpMarginTop, mediapopup), and several public
 * adjusters read them, so those adjusters need a placement pass to have run first. A touch or
 * click on the overlay dismisses it, either through the listener or through remove(), which
 * detaches the views and restores the anchor's look.
 */
package app.calronia.manahij.book.views.popup.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.tabscroll.QMBTab;

/**
 * Listens for pre-draw so it can place itself once sizes are known, and for click and touch on the
 * whole overlay so a tap outside the card can dismiss it.
 */
public class PopUpView extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the single content view; placement moves it by setX/setY rather than through its
     * layout margins.
     */
    CardView contentlayout;
    private int color;
    /**
     * Gap in pixels kept between a pinned card and the screen edge; when the card is pinned, the
     * tip is nudged by half of it (5px).
     */
    private int margin = 10;
    private int popupElevation;
    ImageView popuptip;
    private int tipID = 1;
    /**
     * Null until setProperty; the placement methods dereference it, and only onPreDraw checks it
     * for null.
     */
    Properties property;
    View mView;
    /**
     * When set, dismissal is handed to this listener instead of calling remove().
     */
    public IpopupDismissListener ipopupDismissListener;
    PopupListener popupListener;
    ViewParent pview;
    LorrobexPreferenceManager noorPrefManager;
    /**
     * Only stored and read through setLogin/isLogin; nothing else here reads it.
     */
    private boolean login = false;

    public boolean isLogin() {
        return login;
    }

    WindowManager mWindowManager;
    /**
     * Every constructor ends in init(), so the card and tip exist before setProperty or any
     * placement call.
     */
    public PopUpView(Context context) {
        super(context);
        init();
    }

    public PopUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PopUpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Card X computed for GRAVITY_RIGHT in relocation(); setpopUP later reads it back.
     */
    float mediapopup;
    /**
     * Reruns placement for a keyboard height. A non-zero height gets 100px extra (600 becomes
     * 700), while 0 stays 0, which makes every keyboard subtraction below a no-op. It calls
     * relocation() first so viewPosition, statusBarHeight and actionheight are fresh, then
     * re-places the card and finally the tip.
     */
    public void setKeyBoardHeight(int keyBoardHeight, boolean isFromAudioCustomPopUp, boolean isaudioanimationSelected) {
        this.keyBoardHeight = keyBoardHeight;
        if (keyBoardHeight != 0) {
            this.keyBoardHeight = keyBoardHeight + 100;
        }
        relocation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentlayout.getLayoutParams();

        switch (property.gravitytype) {
            case GRAVITY_CENTER:
                // Centres the card vertically using the full height from Utils, not the reduced
                // getScreenHeight().
                contentlayout.setY((Utils.getHeight(getContext()) - contentlayout.getHeight()) / 2);
                break;

            case GRAVITY_TOP:
            case GRAVITY_BOTTOM:
                // The tip's horizontal centre in pixels.
                int tipCenterX = (int) (popuptip.getX() + popuptip.getWidth() / 2);
                // availableLeft is the room from the left margin to the tip centre, and
                // availableRight the room from the tip centre to the right margin. Example: screen
                // 1080, tip centre 900, card 400, margins 0 gives 900 and 180; the half-width 200
                // does not fit on the right, so the third branch pins the card at 1080-400-10=670.
                int contentlayoutWidth = contentlayout.getWidth();
                int screenWidth = getScreenWidth();
                int available = (screenWidth - tipCenterX);
                int availableLeft = screenWidth - available - params.leftMargin;
                int availableRight = available - params.rightMargin;
                int marginLeft;
                // Both halves fit, so the card is centred on the tip.
                if (contentlayoutWidth / 2 <= availableLeft && contentlayoutWidth / 2 <= availableRight) {
                    marginLeft = tipCenterX - contentlayoutWidth / 2;
                } else if (availableLeft <= availableRight) {
                    marginLeft = params.leftMargin + margin;
                    popuptip.setX(popuptip.getX() + margin / 2);
                } else {
                    marginLeft = screenWidth - (contentlayoutWidth + params.rightMargin) - margin;
                    popuptip.setX(popuptip.getX() - margin / 2);
                }
                // Positioned popups are shifted a further 50dp left.
                if (this.property.isPosition()) {
                    contentlayout.setX(marginLeft - Utils.toPx(50, getContext()));
                } else {
                    contentlayout.setX(marginLeft);
                }
                // Records the unshifted margin, not the final card X.
                X = marginLeft;
                break;
            case GRAVITY_LEFT:
            case GRAVITY_RIGHT:
                // Tip's vertical centre. If half the card fits above and below it, the card is
                // centred there and lifted by half the keyboard height. Example: centre 800, card
                // 300, keyboard 700 gives 800-150-350=300.
                int topMargin = (int) (0 + popuptip.getY() + popuptip.getHeight() / 2);
                int contentlayoutHeight = contentlayout.getHeight();
                int screenHeight = getScreenHeight();
                int availableBottom = (screenHeight - topMargin);
                int availableTop = topMargin - params.topMargin;
                int availableBottom1 = availableBottom - params.bottomMargin;
                if (contentlayoutHeight / 2 <= availableTop && contentlayoutHeight / 2 <= availableBottom1) {
                    if (getKeyBoardHeight() != 0) {
                        topMargin = topMargin - contentlayoutHeight / 2 - (getKeyBoardHeight() / 2);
                    } else {
                        topMargin = topMargin - contentlayoutHeight / 2 - (getKeyBoardHeight());
                    }
                } else if (availableTop <= availableBottom1) {
                    // The top is tight, so the card goes above the top margin by margin, minus
                    // half the keyboard height.
                    topMargin = params.topMargin - margin - (getKeyBoardHeight() / 2);
                } else {
                    topMargin = screenHeight - (contentlayoutHeight + params.topMargin + margin) - (getKeyBoardHeight());
                }
                // Only these three cases move the card here; any other popup keeps the Y that
                // relocation() just set.
                if (property.isPosition()) {
                    contentlayout.setY(topMargin - Utils.toPx(50, getContext()));
                } else if (this.property.isIsforCenteralighmentpPopUP()) {
                    // Centre-aligned popups drop 110dp in portrait; in landscape they drop 110dp
                    // when topMargin is below -5 and 90dp otherwise.
                    if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                        contentlayout.setY(topMargin + Utils.toPx(110, getContext()));
                    } else {
                        if (topMargin < -5) {
                            contentlayout.setY(topMargin + Utils.toPx(110, getContext()));
                        } else {
                            contentlayout.setY(topMargin + Utils.toPx(90, getContext()));
                        }
                    }
                } else if (isFromAudioCustomPopUp) {
                    if (isaudioanimationSelected) {
                        contentlayout.setY(topMargin);
                    } else {
                        contentlayout.setY(topMargin / 2);
                    }
                }
                // Saved for setpopUp and setEbeNotespopUp.
                yy = topMargin;
                break;
        }

        // Re-derives the tip from the anchor. Subtracting the action bar and status bar heights
        // moves screen coordinates into this overlay's frame.
        switch (property.gravitytype) {
            case GRAVITY_TOP:
                popuptip.setX(viewPosition[0] + mView.getWidth() / 2 - popuptip.getWidth() / 2);
                // Tip centred on the anchor's top edge and lifted by the keyboard height; preh
                // keeps the same value.
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2 - getKeyBoardHeight());
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2 - getKeyBoardHeight());
                break;
            case GRAVITY_BOTTOM:
                popuptip.setX(viewPosition[0] + mView.getWidth() / 2 - popuptip.getWidth() / 2);
                // Bottom tip sits on the anchor's bottom edge, and the keyboard height is not
                // subtracted.
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + mView.getHeight() - popuptip.getHeight() / 2);
                break;
            case GRAVITY_LEFT:
                popuptip.setX(viewPosition[0] - popuptip.getWidth() / 2);
                // preh here leaves out the keyboard shift that the tip's Y below includes.
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2));
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                break;
            case GRAVITY_RIGHT:
                popuptip.setX(viewPosition[0] + mView.getWidth() - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                // Non-audio popups lower the right tip by 120px, but the shelf check runs after
                // and puts it back at the unshifted value.
                if (!isFromAudioCustomPopUp)
                    popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight() + 120);
                if (isShelf)
                    popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                break;
        }

        // Audio popups keep the tip laid out but hidden.
        if (isFromAudioCustomPopUp)
            popuptip.setVisibility(INVISIBLE);
        else
            popuptip.setVisibility(VISIBLE);
        // Keeps the tip drawn above the card, so its 0.6dp overlap hides the seam.
        popuptip.bringToFront();
    }

    public Properties getProperty() {
        return property;
    }

    /**
     * Stored with the 100px extra already added by setKeyBoardHeight.
     */
    int keyBoardHeight = 0;
    /**
     * Last card top computed for LEFT/RIGHT gravity.
     */
    int yy = 0;
    /**
     * Last left margin computed for TOP/BOTTOM gravity.
     */
    int X = 0;

    public int getKeyBoardHeight() {
        return keyBoardHeight;
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
    }

    /**
     * Runs once per registration, because it removes itself; refreshLayout adds it again.
     * Centre-aligned popups first force withActionBar(true), so actionheight includes the bar, and
     * then use relocationwithActionbar. Returning true lets the frame draw.
     */
    @Override
    public boolean onPreDraw() {
        // If this fires before setProperty, nothing is placed but the listener is still removed,
        // so refreshLayout is then needed.
        if (property != null) {
            if (!property.isIsforCenteralighmentpPopUP()) {
                relocation();
            } else {
                property.withActionBar(true);
                relocationwithActionbar();
            }
        }
        getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    /**
     * Same three passes as relocation(): tip from the anchor, card against the tip, then fit to
     * the screen. Differences: the LEFT tip is lifted 60px more (and by the sub tabs bar height
     * when it is visible), the TOP/BOTTOM card X also loses the action bar height, and the
     * LEFT/RIGHT card sits 20px lower and is brought to front.
     */
    private void relocationwithActionbar() {
        // The status bar only counts when the window is not full screen.
        statusBarHeight = (isFullScreen() ? 0 : getStatusBarHeight());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentlayout.getLayoutParams();

        // A new array on each pass; getLocationOnScreen fills it with the anchor's top-left corner
        // in screen pixels.
        viewPosition = new int[2];
        mView.getLocationOnScreen(viewPosition);

        if (property.isActionBar()) {
            actionheight = getActionBarHeight();
        } else {
            actionheight = 0;
        }

        switch (property.gravitytype) {
            case GRAVITY_BOTTOM:
                popuptip.setX(viewPosition[0] + mView.getWidth() / 2 - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + mView.getHeight() - popuptip.getHeight() / 2);
                // For bottom gravity preh is taken from the anchor's top edge, while the tip
                // itself sits on the bottom edge.
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2);
                break;
            case GRAVITY_TOP:
                popuptip.setX(viewPosition[0] + mView.getWidth() / 2 - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2 - getKeyBoardHeight());
                preh = (int) ((viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2)) - getKeyBoardHeight();
                break;
            case GRAVITY_LEFT:
                popuptip.setX(viewPosition[0] - popuptip.getWidth() / 2);
                // preh leaves out the 60px lift and the sub tabs height applied to the tip below.
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2)) - getKeyBoardHeight();

                // lift the tip further when the sub tabs bar is showing
                if (property == null || property.getSubTabsLayout() == null
                        || property.getSubTabsLayout().getVisibility() != VISIBLE)
                    popuptip.setY(viewPosition[1] - actionheight - statusBarHeight - 60
                            + (mView.getHeight() / 2 - popuptip.getHeight() / 2)
                            - getKeyBoardHeight());
                else
                    popuptip.setY(viewPosition[1] - actionheight - statusBarHeight - 60 - property.getSubTabsLayout().getHeight()
                            + (mView.getHeight() / 2 - popuptip.getHeight() / 2)
                            - getKeyBoardHeight());
                break;
            case GRAVITY_RIGHT:
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2)) - getKeyBoardHeight();
                popuptip.setX(viewPosition[0] + mView.getWidth() - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                break;

        }
        switch (property.gravitytype) {
            case GRAVITY_BOTTOM:
                // Card placed just under the tip, overlapping it by 0.6dp so no gap shows between
                // arrow and card.
                contentlayout.setY(popuptip.getY() + popuptip.getHeight() - convertDpToPixel(0.6f, getContext()));


                break;
            case GRAVITY_TOP:
                // Card bottom placed at the anchor's top edge less half the tip, again overlapping
                // by 0.6dp.
                contentlayout.setY(viewPosition[1] - contentlayout.getHeight() - statusBarHeight - actionheight - popuptip.getHeight() / 2 + convertDpToPixel(0.6f, getContext()) - getKeyBoardHeight());
                break;
            case GRAVITY_LEFT:
                // Card's right edge meets the tip's centre, left of the anchor.
                contentlayout.setX(viewPosition[0] - contentlayout.getWidth() - popuptip.getWidth() / 2 + convertDpToPixel(0.6f, getContext()));

                break;
            case GRAVITY_RIGHT:
                contentlayout.setX(viewPosition[0] + mView.getWidth() + popuptip.getWidth() / 2 - convertDpToPixel(0.6f, getContext()));
                break;
            case GRAVITY_CENTER:
                // Centres the card horizontally on the full screen width.
                contentlayout.setX((Utils.getWidth(getContext()) - contentlayout.getWidth()) / 2);
                break;
        }

        switch (property.gravitytype) {
            case GRAVITY_TOP:
            case GRAVITY_BOTTOM:
                int tipCenterX = (int) (popuptip.getX() + popuptip.getWidth() / 2);
                int contentlayoutWidth = contentlayout.getWidth();

                // popUpMarginTop holds the tip's centre X here but its centre Y for LEFT/RIGHT;
                // getPopUpMargin returns whichever pass ran last.
                this.popUpMarginTop = tipCenterX;
                int screenWidth = getScreenWidth();
                int available = (screenWidth - tipCenterX);

                int availableLeft = screenWidth - available - params.leftMargin;
                int availableRight = available - params.rightMargin;
                int marginLeft;
                if (contentlayoutWidth / 2 <= availableLeft && contentlayoutWidth / 2 <= availableRight) {
                    marginLeft = tipCenterX - contentlayoutWidth / 2;
                } else if (availableLeft <= availableRight) {
                    marginLeft = params.leftMargin + margin;
                    popuptip.setX(popuptip.getX() + margin / 2);
                } else {
                    marginLeft = screenWidth - (contentlayoutWidth + params.rightMargin) - margin;
                    popuptip.setX(popuptip.getX() - margin / 2);
                }
                if (this.property.isPosition()) {
                    contentlayout.setX(marginLeft - Utils.toPx(50, getContext()));
                } else {

                    // Non-positioned cards are also moved left by the action bar height in pixels.
                    contentlayout.setX(marginLeft - getActionBarHeight());
                }
                X = marginLeft;
                break;
            case GRAVITY_LEFT:
            case GRAVITY_RIGHT:
                int topMargin = (int) (0 + popuptip.getY() + popuptip.getHeight() / 2);
                int contentlayoutHeight = contentlayout.getHeight();


                this.popUpMarginTop = topMargin;
                int screenHeight = getScreenHeight();
                int availableBottom = (screenHeight - topMargin);
                int availableTop = topMargin - params.topMargin;
                int availableBottom1 = availableBottom - params.bottomMargin;
                if (contentlayoutHeight / 2 <= availableTop && contentlayoutHeight / 2 <= availableBottom1) {
                    if (getKeyBoardHeight() != 0) {
                        topMargin = topMargin - contentlayoutHeight / 2 - (getKeyBoardHeight() / 2);
                    } else {
                        topMargin = topMargin - contentlayoutHeight / 2 - (getKeyBoardHeight());
                    }
                } else if (availableTop <= availableBottom1) {
                    // The top is tight, so the card goes margin above the top margin, minus the
                    // full keyboard height.
                    topMargin = params.topMargin - margin - (getKeyBoardHeight());
                } else {
                    topMargin = screenHeight - (contentlayoutHeight + params.topMargin + margin) - (getKeyBoardHeight());
                }
                // Every LEFT/RIGHT branch ends with the card 20px below the computed top.
                contentlayout.setY(topMargin + 20);
                contentlayout.bringToFront();
                yy = topMargin;
                break;
            case GRAVITY_CENTER:
                // Centre gravity centres the card vertically on the full height from Utils.
                contentlayout.setY((Utils.getHeight(getContext()) - contentlayout.getHeight()) / 2);
                break;
        }
        popuptip.bringToFront();
    }

    /** Closes the popup, as remove() does. */
    public void dismiss() {
        remove();
    }

    /**
     * Detaching is guarded by parent checks at each step, so calling this on a popup that is
     * already detached only repeats the anchor restore.
     */
    public void remove() {
        // Popup type 10 resets the card, and the tip while it is visible, to white before leaving.
        if (getProperty() != null && getProperty().getPopupType() == 10) {
            setColor(getResources().getColor(R.color.white));
        }
        // The anchor's unselected look is restored only when the properties ask for the default
        // state.
        if (property != null && property.isDefaultstate()) {
            if (mView != null) {
                if (mView instanceof RelativeLayout) {
                    // A RelativeLayout anchor is deselected and gets rounded_rect back, and each
                    // LorrobexTextView child is deselected too.
                    int count = ((RelativeLayout) mView).getChildCount();
                    ((RelativeLayout) mView).setSelected(false);
                    ((RelativeLayout) mView).setBackground(getResources().getDrawable(R.drawable.rounded_rect));

                    for (int i = 0; i < count; i++) {
                        View view = ((RelativeLayout) mView).getChildAt(i);
                        if (view instanceof LorrobexTextView) {
                            ((LorrobexTextView) view).setSelected(false);
                        }
                    }
                } else if (mView instanceof LorrobexTextView) {
                    ((LorrobexTextView) mView).setSelected(false);
                    LorrobexTextView noorTextView = (LorrobexTextView) mView;
                    // An anchor tagged "ele_settings" (case ignored) gets back text size 20sp, its
                    // icon colour and a white settings background.
                    if (noorTextView.getTag() != null && noorTextView.getTag().toString().equalsIgnoreCase("ele_settings")) {
                        ((LorrobexTextView) mView).setSelected(false);
                        noorTextView.setTextSize(20);
                        noorTextView.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                        noorTextView.setBackground(getResources().getDrawable(R.drawable.settting_bg_white));
                    }
                } else if (mView instanceof TextView) {
                    ((TextView) mView).setSelected(false);
                }
            }
        }
        // The overlay is removed from its host parentView, and then the host itself is removed
        // from its own parent.
        if (property != null && property.parentView != null) {
            if (property.parentView != null)
                property.parentView.removeView(this);

            if (property.parentView.getParent() != null) {
                ((ViewGroup) property.parentView.getParent()).removeView(property.parentView);
            }
        }
        // Final detach from whatever parent is left; the cast works for ViewGroup parents, which
        // implement ViewManager.
        if (this.getParent() != null && (ViewManager) getParent() != null) {

            ((ViewManager) getParent()).removeView(PopUpView.this);
        }

    }

    /**
     * Zero when the window is full screen.
     */
    float statusBarHeight;
    /**
     * Anchor's screen position; null until a placement pass runs, and changeProperties reads it
     * directly.
     */
    int[] viewPosition;
    /**
     * Boxed so it can be null before any placement; setEleNotespopUp and setEbeNotespopUp check
     * it, while the other readers unbox it directly. GRAVITY_CENTER without isCenterAlign never
     * sets it.
     */
    Integer preh;
    int actionheight;
    int popUpMarginTop;
    /**
     * Only assigned by removeChild.
     */
    PopUpView childPopup;

    /**
     * Main placement pass, used by onPreDraw for non-centre-aligned popups and by
     * setKeyBoardHeight.
     */
    private void relocation() {
        statusBarHeight = (isFullScreen() ? 0 : getStatusBarHeight());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentlayout.getLayoutParams();

        viewPosition = new int[2];
        mView.getLocationOnScreen(viewPosition);
        if (property.isActionBar()) {
            actionheight = getActionBarHeight();
        } else {
            actionheight = 0;
        }
        switch (property.gravitytype) {
            case GRAVITY_BOTTOM:
                popuptip.setX(viewPosition[0] + mView.getWidth() / 2 - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + mView.getHeight() - popuptip.getHeight() / 2);
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2);
                // Alert popups hide the bottom tip and are later moved to a quarter of the free
                // height.
                if (property.isPopUpAlert()) {
                    popuptip.setVisibility(View.INVISIBLE);
                }
                break;
            case GRAVITY_TOP:
                popuptip.setX(viewPosition[0] + mView.getWidth() / 2 - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2 - getKeyBoardHeight());
                preh = (int) ((viewPosition[1] - actionheight - statusBarHeight - popuptip.getHeight() / 2)) - getKeyBoardHeight();
                break;
            case GRAVITY_LEFT:
                popuptip.setX(viewPosition[0] - popuptip.getWidth() / 2);
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2)) - getKeyBoardHeight();

                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                break;
            case GRAVITY_RIGHT:
                preh = (int) (viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2)) - getKeyBoardHeight();
                popuptip.setX(viewPosition[0] + mView.getWidth() - popuptip.getWidth() / 2);
                popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                break;
            case GRAVITY_CENTER:
                // Centre-aligned centre popups place the tip on the anchor's right edge as
                // GRAVITY_RIGHT does; otherwise the tip, hidden by setlayoutGravity, is left where
                // it is.
                if (property.isCenterAlign) {
                    preh = (int) (viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2));
                    popuptip.setX(viewPosition[0] + mView.getWidth() - popuptip.getWidth() / 2);
                    popuptip.setY(viewPosition[1] - actionheight - statusBarHeight + (mView.getHeight() / 2 - popuptip.getHeight() / 2) - getKeyBoardHeight());
                }
                break;
        }
        switch (property.gravitytype) {
            case GRAVITY_BOTTOM:
                contentlayout.setY(popuptip.getY() + popuptip.getHeight() - convertDpToPixel(0.6f, getContext()));


                break;
            case GRAVITY_TOP:
                contentlayout.setY(viewPosition[1] - contentlayout.getHeight() - statusBarHeight - actionheight - popuptip.getHeight() / 2 + convertDpToPixel(0.6f, getContext()) - getKeyBoardHeight());
                break;
            case GRAVITY_LEFT: // a card wider than the room left of its anchor is kept margin inside the screen's left edge
                contentlayout.setX(Math.max(margin, viewPosition[0] - contentlayout.getWidth() - popuptip.getWidth() / 2 + convertDpToPixel(0.6f, getContext())));


                break;
            case GRAVITY_RIGHT:
                // Kept equal to the card X set on the next line, for setpopUP.
                mediapopup = viewPosition[0] + mView.getWidth() + popuptip.getWidth() / 2 - convertDpToPixel(0.6f, getContext());
                contentlayout.setX(viewPosition[0] + mView.getWidth() + popuptip.getWidth() / 2 - convertDpToPixel(0.6f, getContext()));
                break;
            case GRAVITY_CENTER:
                if (property.isCenterAlign) {
                    // Card X at three quarters of the free width. Example: 1080 wide, card 400
                    // gives 680*3/4=510.
                    contentlayout.setX((Utils.getWidth(getContext()) - contentlayout.getWidth()) * 3 / 4);
                } else {
                    contentlayout.setX((Utils.getWidth(getContext()) - contentlayout.getWidth()) / 2);
                }
                break;
        }

        switch (property.gravitytype) {
            case GRAVITY_TOP:
            case GRAVITY_BOTTOM:
                int tipCenterX = (int) (popuptip.getX() + popuptip.getWidth() / 2);
                int contentlayoutWidth = contentlayout.getWidth();


                this.popUpMarginTop = tipCenterX;
                int screenWidth = getScreenWidth();
                int available = (screenWidth - tipCenterX);

                // Same fit-to-tip rule as in setKeyBoardHeight: centre on the tip, or pin to the
                // tighter edge.
                int availableLeft = screenWidth - available - params.leftMargin;
                int availableRight = available - params.rightMargin;
                int marginLeft;
                if (contentlayoutWidth / 2 <= availableLeft && contentlayoutWidth / 2 <= availableRight) {
                    marginLeft = tipCenterX - contentlayoutWidth / 2;
                } else if (availableLeft <= availableRight) {
                    marginLeft = params.leftMargin + margin;
                    popuptip.setX(popuptip.getX() + margin / 2);
                } else {
                    marginLeft = screenWidth - (contentlayoutWidth + params.rightMargin) - margin;
                    popuptip.setX(popuptip.getX() - margin / 2);
                }
                if (this.property.isPosition()) {
                    contentlayout.setX(marginLeft - Utils.toPx(50, getContext()));
                } else {
                    contentlayout.setX(marginLeft);
                }
                if (property.isPopUpAlert()) {
                    // Alerts override the tip-based Y with a quarter of the free height. Example:
                    // 1920 high, card 400 gives 380.
                    contentlayout.setY((Utils.getHeight(getContext()) - contentlayout.getHeight()) / 4);
                }
                X = marginLeft;
                break;
            case GRAVITY_LEFT:
            case GRAVITY_RIGHT:
                // a card past the screen's right edge is moved in, margin inside it where the card leaves room
                contentlayout.setX(Math.max(0, Math.min(contentlayout.getX(), getScreenWidth() - contentlayout.getWidth() - margin)));
                // This clamp runs before the vertical fit, so it only limits X.
                int topMargin = (int) (0 + popuptip.getY() + popuptip.getHeight() / 2);
                int contentlayoutHeight = contentlayout.getHeight();


                this.popUpMarginTop = topMargin;
                int screenHeight = getScreenHeight();
                int availableBottom = (screenHeight - topMargin);
                int availableTop = topMargin - params.topMargin;
                int availableBottom1 = availableBottom - params.bottomMargin;
                if (contentlayoutHeight / 2 <= availableTop && contentlayoutHeight / 2 <= availableBottom1) {
                    if (getKeyBoardHeight() != 0) {
                        topMargin = topMargin - contentlayoutHeight / 2 - (getKeyBoardHeight() / 2);
                    } else {
                        topMargin = topMargin - contentlayoutHeight / 2 - (getKeyBoardHeight());
                    }
                } else if (availableTop <= availableBottom1) {
                    // Unlike the other passes, the tight-top case here puts the card margin below
                    // the top margin.
                    topMargin = params.topMargin + margin - (getKeyBoardHeight());
                } else {
                    topMargin = screenHeight - (contentlayoutHeight + params.topMargin + margin) - (getKeyBoardHeight());
                }
                if (property.isPosition()) {
                    contentlayout.setY(topMargin - Utils.toPx(50, getContext()));
                } else if (this.property.isIsforCenteralighmentpPopUP()) {
                    if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                        contentlayout.setY(topMargin + Utils.toPx(110, getContext()));
                    } else {
                        if (topMargin < -5) {
                            contentlayout.setY(topMargin + Utils.toPx(110, getContext()));
                        } else {
                            contentlayout.setY(topMargin + Utils.toPx(90, getContext()));
                        }
                    }
                } else if (!property.isReference()) {
                    contentlayout.setY(topMargin);
                }


                yy = topMargin;
                break;
            case GRAVITY_CENTER:
                // Centre-aligned: X is set again to the 3/4 value and Y is left alone; otherwise
                // the card is centred vertically.
                if (property.isCenterAlign) {
                    contentlayout.setX((Utils.getWidth(getContext()) - contentlayout.getWidth()) * 3 / 4);
                } else
                    contentlayout.setY((Utils.getHeight(getContext()) - contentlayout.getHeight()) / 2);
                break;
        }

        popuptip.bringToFront();
    }

    /**
     * Moves the tip vertically from preh, by 50dp or not at all, based on the position keyword
     * (case ignored) and on the sub tabs bar's visibility and tag. preh must already be set. An
     * unknown keyword only brings the tip to front.
     */
    private void relocationtip(String position, RelativeLayout subTabsLayout) {
        if (position.equalsIgnoreCase("parent")) {
            popuptip.setY(preh);
        } else if (position.equalsIgnoreCase("child")) {
            popuptip.setY(preh + Utils.toPx(50, getContext()));
        } else if (position.equalsIgnoreCase("alreadyvisible")) {
            popuptip.setY(preh + Utils.toPx(50, getContext()));
        } else if (position.equalsIgnoreCase("childasParent")) {
            // childasParent: no shift while the bar is visible and tagged "child"; otherwise the
            // tip drops 50dp.
            if (subTabsLayout.getVisibility() == View.VISIBLE && subTabsLayout.getTag() != null && subTabsLayout.getTag().toString().equals("child")) {
                popuptip.setY(preh);
            } else {
                popuptip.setY(preh + Utils.toPx(50, getContext()));
            }
        } else if (position.equalsIgnoreCase("parentfromChild")) {
            // parentfromChild: no shift while the bar is hidden and tagged "parent"; otherwise the
            // tip rises 50dp.
            if (subTabsLayout.getVisibility() != View.VISIBLE && subTabsLayout.getTag() != null && subTabsLayout.getTag().toString().equals("parent")) {
                popuptip.setY(preh);
            } else {
                popuptip.setY(preh - Utils.toPx(50, getContext()));
            }
        } else if (position.equalsIgnoreCase("childfromvisibilty")) {
            // childfromvisibilty: drops 50dp only while the bar is visible and tagged "child".
            if (subTabsLayout.getVisibility() == View.VISIBLE && subTabsLayout.getTag() != null && subTabsLayout.getTag().toString().equals("child")) {
                popuptip.setY(preh + Utils.toPx(50, getContext()));
            } else {
                popuptip.setY(preh);
            }
        }
        popuptip.bringToFront();
    }

    /**
     * Full display width in pixels, with nothing subtracted.
     */
    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Display height less the status bar (unless full screen) and the action bar (when property
     * says there is one). Example: 1920-60-140=1720. Needs property to be non-null.
     */
    private int getScreenHeight() {
        int statusBarHeightt = (isFullScreen() ? 0 : getStatusBarHeight());
        int actionbarHeight = property.isActionBar() ? getActionBarHeight() : 0;

        return getContext().getResources().getDisplayMetrics().heightPixels - statusBarHeightt - actionbarHeight;
    }

    /**
     * Reads the framework's "status_bar_height" dimen; returns 0 when the resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves the theme's actionBarSize to pixels; returns 0 when the theme does not define it.
     */
    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    /**
     * Requires the context to be an Activity; any other Context throws ClassCastException.
     */
    public boolean isFullScreen() {
        return (((Activity) getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Re-registers the one-shot pre-draw listener, so the next frame runs placement again.
     */
    public void refreshLayout() {
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Builds the overlay: it fills its parent and is clickable, so touches stop here. It adds the
     * card (elevation 12, max 15), then the 30dp tip, which is added second so it draws above the
     * card. It then registers placement for the next frame and the touch listener.
     */
    private void init() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so the overlay is bottom-aligned in a RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        setLayoutParams(params);
        setClickable(true);

        contentlayout = new CardView(getContext());
        popupElevation = 12;
        contentlayout.setMaxCardElevation(15);
        contentlayout.setCardElevation(popupElevation);
        contentlayout.setElevation(popupElevation);

        contentlayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        popuptip = new ImageView(getContext());
        popuptip.setElevation(popupElevation);

        popuptip.setId(tipID);
        // No state animator or outline provider, so the tip casts no elevation shadow of its own.
        popuptip.setStateListAnimator(null);
        popuptip.setLayoutParams(new LayoutParams((int) convertDpToPixel(30, getContext()), (int) convertDpToPixel(30, getContext())));
        popuptip.setOutlineProvider(null);
        addView(contentlayout);
        addView(popuptip);
        noorPrefManager = LorrobexApplication.getInstance().getLorrobexPrefManager();
        getViewTreeObserver().addOnPreDrawListener(this);

        setOnTouchListener(this);
    }

    /**
     * dp times densityDpi/160. Example: 30dp at 480dpi is 90px, and 0.6dp is 1.8px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Order matters: setlayoutGravity must assign the tip drawable before setColor tints it.
     * Centre gravity hides the tip, so setColor then skips it. Content is set last, and a
     * placeholder TextView is used when none is given.
     */
    public void setProperty(Properties property, View mView, IpopupDismissListener ipopupDismissListener) {
        this.property = property;
        this.mView = mView;

        // Marks the anchor selected; remove, onClick and onTouch clear it again.
        if (this.mView != null)
            this.mView.setSelected(true);

        this.ipopupDismissListener = ipopupDismissListener;

        if (property != null && property.getGravitytype() != null)
            setlayoutGravity(property.getGravitytype());
        if (property != null && property.getDismissEnable()) {
            // With dismiss enabled, the context must implement PopupListener or this cast throws.
            setPopupListener((PopupListener) getContext());
            setOnClickListener(this);
        }
        // A colour of 0 means none is applied.
        if (property != null && property.getColor() != 0)
            setColor(property.getColor());
        if (property != null && property.getContentView() != null) {
            setContentView(property.getContentView());
        } else {
            TextView textView = new TextView(getContext());
            textView.setText("Content goes here");
            setContentView(textView);
        }
    }

    private void setPreview(View mView2) {
        if (pview == null)
            pview = getParent();
    }

    /**
     * Detaches the content from any earlier parent first, since addView throws for a view that
     * already has one; the card keeps at most this one child.
     */
    private void setContentView(View contentView) {
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentlayout.removeAllViews();
        contentlayout.addView(contentView);
    }

    public void setlayoutGravity(GravityType gravityType) {
        // null, or any value other than the five handled, falls back to LEFT, so the switch never
        // sees null.
        if (gravityType != GravityType.GRAVITY_BOTTOM && gravityType != GravityType.GRAVITY_TOP && gravityType != GravityType.GRAVITY_LEFT && gravityType != GravityType.GRAVITY_RIGHT && gravityType != GravityType.GRAVITY_CENTER)
            gravityType = GravityType.GRAVITY_LEFT;

        switch (gravityType) {
            case GRAVITY_BOTTOM:
                popuptip.setBackgroundResource(R.drawable.triangle_bottom);
                break;
            case GRAVITY_TOP:
                popuptip.setBackgroundResource(R.drawable.triangle_top);
                break;
            case GRAVITY_LEFT:
                popuptip.setBackgroundResource(R.drawable.triangle_left);
                break;
            case GRAVITY_RIGHT:
                popuptip.setBackgroundResource(R.drawable.triangle_right);
                break;
            case GRAVITY_CENTER:
                // Centre gravity removes the tip from layout entirely, and nothing here makes it
                // visible again.
                popuptip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * Only tints the tip while it is visible. Its background must be a LayerDrawable whose
     * R.id.shape_id layer is a RotateDrawable wrapping a GradientDrawable, or the casts fail. The
     * card gets a mutated copy of round_corner_bg, so other users of that drawable keep their
     * colour.
     */
    public void setColor(int color) {
        this.color = color;
        if (popuptip.getVisibility() == View.VISIBLE) {
            GradientDrawable backgroundShape = (GradientDrawable) ((RotateDrawable) ((LayerDrawable) popuptip.getBackground().mutate()).findDrawableByLayerId(R.id.shape_id)).getDrawable();
            if (backgroundShape != null) {
                backgroundShape.setColor(color);
            }
        }
        GradientDrawable greenDrawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.round_corner_bg).mutate();
        greenDrawable.setColor(color);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentlayout.setBackground(greenDrawable);
        } else {
            contentlayout.setBackgroundDrawable(greenDrawable);
        }
        contentlayout.invalidate();
    }

    /**
     * Deselects the anchor unless it is a QMBTab, then lets the listener decide how to dismiss, or
     * removes the popup directly.
     */
    @Override
    public void onClick(View v) {
        if (!(mView instanceof QMBTab) && mView != null)
            mView.setSelected(false);
        if (ipopupDismissListener != null) {
            ipopupDismissListener.onDismiss(this);
        } else {
            remove();
        }
    }

    /**
     * Detaches first, puts the property's content back, moves the card to the given window x/y,
     * and then passes params to the window manager's updateViewLayout for this view.
     */
    public void onPreDrawXY(WindowManager.LayoutParams params) {
        remove();
        if (property.getContentView() != null)
            setContentView(property.getContentView());

        contentlayout.setX(params.x);
        contentlayout.setY(params.y);

        updateWindowParams(getContext(), params);
    }

    public void updateWindowParams(Context context, final WindowManager.LayoutParams params) {
        mWindowManager.updateViewLayout(this, params);
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    /**
     * Only "child" drops the tip 50dp below preh; each other known keyword puts it exactly at
     * preh.
     */
    private void relocationtip2(String position, RelativeLayout subTabsLayout) {
        if (position.equalsIgnoreCase("parent")) {
            popuptip.setY(preh);
        } else if (position.equalsIgnoreCase("child")) {
            popuptip.setY(preh + Utils.toPx(50, getContext()));
        } else if (position.equalsIgnoreCase("alreadyvisible")) {
            popuptip.setY(preh);
        } else if (position.equalsIgnoreCase("childasParent")) {
            popuptip.setY(preh);
        } else if (position.equalsIgnoreCase("parentfromChild")) {
            popuptip.setY(preh);
        } else if (position.equalsIgnoreCase("childfromvisibilty")) {
            popuptip.setY(preh
            );
        }
        popuptip.bringToFront();
    }

    public void setTip(String position, RelativeLayout subTabsLayout) {
    }


    /**
     * Raises the card 200px above the last LEFT/RIGHT top.
     */
    public void setpopUp() {
        contentlayout.setY(yy - 200);
    }

    /**
     * When the top location changed, the card Y becomes its own height plus (offset+70)dp, e.g.
     * offset 10 gives 80dp. Otherwise its bottom sits at preh, which then must be set.
     */
    public void setMindmappopUp(int offset, boolean isLocationTopChanged) {

        if (isLocationTopChanged) {
            contentlayout.setY(contentlayout.getHeight() + Utils.toPx(offset + 70, getContext()));
        } else
            contentlayout.setY(preh - contentlayout.getHeight());

    }

    /**
     * Does nothing until a placement pass has set preh; the card bottom then sits 135px or 190px
     * below preh.
     */
    public void setEleNotespopUp(int offset, boolean isLocationTopChanged) {
        if (preh != null) {
            if (isLocationTopChanged) {
                contentlayout.setY(preh - contentlayout.getHeight() + 135);
            } else
                contentlayout.setY(preh - contentlayout.getHeight() + 190);
        }
    }

    /**
     * Same formula as the top-gravity card Y, with verticalHeight in place of the card height and
     * no keyboard shift; viewPosition must already be set.
     */
    public void changeProperties(int verticalHeight) {
        contentlayout.setY(viewPosition[1] - verticalHeight - statusBarHeight - actionheight - popuptip.getHeight() / 2 + convertDpToPixel(0.6f, getContext()));
    }

    /**
     * When the location changed, the card goes to 25px and the tip to half of preh; otherwise both
     * return to the saved yy and preh.
     */
    public void setEbeNotespopUp(int offset, boolean isLocationTopChanged, int selectedPos) {
        if (preh != null) {
            if (isLocationTopChanged) {
                contentlayout.setY(25);
                popuptip.setY(preh / 2);

            } else if (contentlayout != null && popuptip != null) {
                contentlayout.setY(yy);
                popuptip.setY(preh);
            }
        }
    }

    /**
     * Tip centre X or Y, depending on which gravity the last pass handled.
     */
    public int getPopUpMargin() {
        return popUpMarginTop;
    }

    /**
     * Uses the saved right-gravity X value as the card's Y when the location has not changed.
     */
    public void setpopUP(boolean isLocationTopChanged) {
        if (isLocationTopChanged)
            contentlayout.setY(130);
        else
            contentlayout.setY(mediapopup);
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Any first or extra finger down notifies popupListener and then dismisses, unless a
     * profile-flag case applies. The parent is asked not to intercept, and false is returned so
     * the overlay's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(mView instanceof QMBTab) && mView != null)
            mView.setSelected(false);
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (popupListener != null) {
                    popupListener.onClickPopupView(this, mView);
                }

                if (ipopupDismissListener != null) {
                    // While the profile flag is set and the anchor is the profile view, the flag
                    // is cleared and the popup stays open.
                    if (noorPrefManager != null && noorPrefManager.getUserInfoinProfile() && mView.getId() == R.id.profile) {
                        noorPrefManager.setUserInfoinProfile(false);
                    } else {

                        ipopupDismissListener.onDismiss(this);
                    }
                } else {

                    if (noorPrefManager != null && noorPrefManager.getUserInfoinProfile() && mView.getId() == R.id.profile) {
                        noorPrefManager.setUserInfoinProfile(false);
                    } else {
                        // A user_info_layout anchor, or properties marked as user info, set the
                        // flag before the popup is removed.
                        if (noorPrefManager != null && mView.getId() == R.id.user_info_layout) {
                            noorPrefManager.setUserInfoinProfile(true);
                        }
                        if (noorPrefManager != null && property != null && property.isUserInfo() != null && property.isUserInfo()) {
                            noorPrefManager.setUserInfoinProfile(true);
                        }
                        remove();
                    }
                }
                break;
        }

        // Keeps ancestors such as scroll containers from taking over this gesture.
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }


        return false;
    }





    /**
     * Only stores the given popup in childPopup; nothing is removed here.
     */
    public void removeChild(PopUpView selectedPopup) {
        this.childPopup = selectedPopup;
    }

    /**
     * Read by setKeyBoardHeight to drop the 120px extra on a right-gravity tip.
     */
    public void setShelf(boolean isShelf) {
        this.isShelf = isShelf;
    }

    boolean isShelf = false;
}
