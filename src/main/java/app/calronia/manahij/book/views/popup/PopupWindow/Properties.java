/*
 * A mutable set of settings for one popup: gravity, colours, typeface, content view, shadow and
 * dismiss flags, and several screen-specific flags, each read back through a getter. Most setters
 * return this so calls can be chained. A few, such as withTypeface, setCenterAlign and
 * isReference(boolean), return void and end a chain. PopupMainLayout.showPopupView overwrites the
 * action-bar-consideration flag from its own setting before handing the object to
 * PopUpView.setProperty. Any value set on that flag beforehand is therefore replaced by that call.
 */
package app.calronia.manahij.book.views.popup.PopupWindow;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

public class Properties {
    /**
     * Null until withGravity is called, and getGravitytype returns null in that case.
     */
    GravityType gravitytype;

    boolean isActionBar = false;
    /**
     * The status-bar flag starts true, while the other flags declared here start false.
     */
    boolean defaultstate = false, isStatusbar = true;
    boolean dismissEnable = false;
    private boolean mindmapEdit = false;
    boolean isCenterAlign = false;
    /**
     * Starts at 0. Its meaning is left to whoever reads getPopupType.
     */
    int popupType = 0;
    /**
     * Only the second name has an initializer, but position also starts false, as boolean fields
     * do by default.
     */
    private boolean position, isforCenteralighmentpPopUP = false;
    private boolean isNote = false, reference = false, isPopUpAlert = false, isDrawerView = false, isbookMindmap = false;
    /**
     * Boxed so it can stay null, meaning not set. isUserInfo() returns it as is, so unboxing a
     * null result into a boolean throws NullPointerException.
     */
    private Boolean isUserInfo = null;
    /**
     * Public, and also assigned through setParent.
     */
    public PopUpView parentView;
    private RelativeLayout subTabsLayout;

    public Boolean isUserInfo() {
        return isUserInfo;
    }

    public boolean isPopUpAlert() {
        return isPopUpAlert;
    }

    public RelativeLayout getSubTabsLayout() {
        return subTabsLayout;
    }

    public boolean isCenterAlign() {
        return isCenterAlign;
    }

    public void setCenterAlign(boolean isCenterAlign) {
        this.isCenterAlign = isCenterAlign;
    }

    public int getPopupType() {
        return popupType;
    }

    public Properties setPopupType(int popuType) {
        this.popupType = popuType;
        return this;
    }


    public boolean isPosition() {
        return position;
    }

    public boolean isIsforCenteralighmentpPopUP() {
        return isforCenteralighmentpPopUP;
    }

    public void setIsforCenteralighmentpPopUP(boolean isforCenteralighmentpPopUP) {
        this.isforCenteralighmentpPopUP = isforCenteralighmentpPopUP;
    }

    public boolean isNote() {
        return isNote;
    }

    public void setisNote(boolean isNote) {
        this.isNote = isNote;
    }

    public boolean isActionBar() {
        return isActionBar;
    }

    public Properties withActionBar(boolean isActionBar) {
        this.isActionBar = isActionBar;
        return this;
    }

    public boolean isDefaultstate() {
        return defaultstate;
    }

    public Properties setasDefaultstate(boolean defaultstate) {
        this.defaultstate = defaultstate;
        return this;
    }

    public boolean isStatusbar() {
        return isStatusbar;
    }

    public Properties withStatusbar(boolean isStatusbar) {
        this.isStatusbar = isStatusbar;
        return this;
    }

    public boolean isWithMindmapEdit() {
        return mindmapEdit;
    }

    public Properties withMindmapEdit(boolean mindmapEdit) {
        this.mindmapEdit = mindmapEdit;
        return this;
    }


    // The content view
    private View mContentView = null;
    // Should I show the shadow or not
    private boolean mShouldShowShadow;
    private Typeface mTypeface = null;
    /**
     * A colour of 0 is fully transparent in Android's ARGB packing. mTextColor also starts at 0 by
     * default.
     */
    private int mColor = 0;
    private int mTextColor;
    /**
     * Written by PopupMainLayout.showPopupView just before the popup is built.
     */
    private boolean actionbarConsideration;

    public Properties withColor(int color) {
        mColor = color;
        return this;
    }

    public Properties withTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /**
     * Sets the content view
     * @param view The content view
     * @return self
     */
    public Properties withContentView(View view) {
        mContentView = view;
        return this;
    }

    public Properties withGravity(GravityType gravity) {
        gravitytype = gravity;
        return this;
    }

    public Properties withDismissEnable(boolean enable) {
        dismissEnable = enable;
        return this;
    }

    /**
     * Set the flag to show a shadow
     * @return self
     */
    public Properties withShadow() {
        mShouldShowShadow = true;
        return this;
    }

    /**
     * Set the flag NOT to show a shadow
     * @return self
     */
    public Properties withoutShadow() {
        mShouldShowShadow = false;
        return this;
    }

    /**
     * Sets the typeface
     * @param typeface A typeface object to use
     */
    public void withTypeface(Typeface typeface) {
        // Unlike the other with* methods, this one returns nothing and cannot be chained.
        this.mTypeface = typeface;
    }

    public boolean getDismissEnable() {
        return dismissEnable;
    }

    public int getColor() {
        return mColor;
    }

    public int getTextColor() {
        return mTextColor;
    }
    public View getContentView() {
        return mContentView;
    }

    public boolean shouldShowShadow() {
        return mShouldShowShadow;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public GravityType getGravitytype() {
        return gravitytype;
    }


    public void setPosition(boolean position) {
        this.position = position;
    }

    public void setParent(PopUpView parentView) {
        this.parentView = parentView;
    }

    public void setActionbarConsideration(boolean actionbarConsideration) {
        this.actionbarConsideration = actionbarConsideration;
    }

    public boolean isActionbarConsideration() {
        return actionbarConsideration;
    }

    public void setsubTabsLayout(RelativeLayout subTabsLayout) {
        this.subTabsLayout = subTabsLayout;
    }

    public boolean isReference() {
        return reference;
    }

    /**
     * A setter overload of isReference, told apart from the getter only by its boolean parameter.
     * It returns void.
     */
    public void isReference(boolean reference) {
        this.reference = reference;
    }

    /**
     * A setter that shares its getter's name. Unlike isReference(boolean), it returns this for
     * chaining.
     */
    public Properties isPopUpAlert(boolean popUpAlert) {
        this.isPopUpAlert = popUpAlert;
        return this;
    }

    public  void setIsUserInfo(Boolean isUserInfo) {
        this.isUserInfo = isUserInfo;
    }

    public boolean isDrawerViewOfEle() {
        return isDrawerView;
    }

    /**
     * A setter overload of the getter above, chosen by its boolean parameter. It returns this.
     */
    public Properties isDrawerViewOfEle(boolean isDrawerView) {
        this.isDrawerView = isDrawerView;
        return this;
    }
    public boolean isbookMindmap() {
        return isbookMindmap;
    }

    /**
     * The same getter/setter name pairing as isDrawerViewOfEle, with the setter returning this.
     */
    public Properties isbookMindmap(boolean isbookMindmap) {
        this.isbookMindmap = isbookMindmap;
        return this;
    }

}
