/*
 * Detects the soft keyboard opening and closing by watching layout passes of the activity window,
 * and swaps the editor between a typography panel and a bottom menu. The constructor registers a
 * global layout listener on the decor view on API 19 and above, and enable and disable add and
 * remove that same listener. The listener does nothing until passParams supplies the selected
 * page, the two panels and the isEbe and isEle flags. It also needs the host activity's
 * iseditorEnterd flag to be set. hideKeyboard is static and works without any instance.
 */
package app.calronia.manahij;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;

import page.NPage;

public class KeyboardUtil {

    /**
     * Receives a bottom padding equal to the keyboard height when isEle is set, so content stays
     * above the keyboard.
     */
    private View contentView;
    private View decorView;
    /**
     * The listener uses typography and editor_bootom without null checks, so both must be non-null
     * whenever selectedPage is.
     */
    RelativeLayout typography;
    EditorBottomMenuLayout editor_bootom;
    NPage selectedPage;
    /**
     * For page types outside the four fixed ones, isEbe decides whether the typography and
     * bottom-menu swap happens; isEle turns on the bottom padding.
     */
    boolean isEbe = false;
    boolean isEle = false;
    PopupListener createPopup;
    Activity activity;
    public KeyboardUtil(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Can be called again when the selection changes. The listener reads these fields on every
     * layout pass, so new values apply from the next pass.
     */
    public void passParams(RelativeLayout typographytemp,EditorBottomMenuLayout editor_bootomtemp,NPage selectedPage, boolean isEbe, boolean isEle,PopupListener popupListener){
        this.typography = typographytemp;
        this.isEbe = isEbe;
        this.isEle = isEle;
        this.selectedPage = selectedPage;
        this.editor_bootom = editor_bootomtemp;
        createPopup = popupListener;
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if(selectedPage != null) {
                // The cast requires the activity to be a LorrobexActivity. Layout changes outside the
                // editor are ignored.
                if (((LorrobexActivity)activity).iseditorEnterd) {
                    Rect r = new Rect();
                    //r will be populated with the coordinates of the area of the window that is still visible.
                    decorView.getWindowVisibleDisplayFrame(r);

                    // Example: with heightPixels 2340 and a visible bottom of 1500, heightDiff is
                    // 840 and is treated as the keyboard height. When the visible frame reaches
                    // the display bottom, the result is 0. Any other shortfall is also counted as
                    // nonzero.
                    final int heightDiff = decorView.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom;
                    if (heightDiff != 0) { /* keyboard probably just became visible */
                        if (selectedPage != null) {
                            // These four page types always show typography while the keyboard is
                            // up. Other types do so only with isEbe.
                            if (selectedPage.getType().equalsIgnoreCase("blankPage") || selectedPage.getType().equalsIgnoreCase("duplicateAsPage")
                                    || selectedPage.getType().equalsIgnoreCase("template") || selectedPage.getType().equalsIgnoreCase("pageFromBook")) {
                                typography.setVisibility(View.VISIBLE);
                                editor_bootom.setVisibilityB(View.GONE);
                            } else {

                                if (isEbe) {
                                    typography.setVisibility(View.VISIBLE);
                                    editor_bootom.setVisibilityB(View.GONE);
                                }
                            }
                            // Padding is applied only with isEle. The comparison skips re-setting
                            // the same value on each layout pass, since a padding change causes
                            // another layout and another call here.
                            if (isEle) {
                                if (contentView.getPaddingBottom() != heightDiff) {
                                    contentView.setPadding(0, 0, 0, heightDiff);
                                }
                            }
                        }
                    } else {
                        if (selectedPage != null) {
                            if (selectedPage.getType().equalsIgnoreCase("blankPage") || selectedPage.getType().equalsIgnoreCase("duplicateAsPage")
                                    || selectedPage.getType().equalsIgnoreCase("template") || selectedPage.getType().equalsIgnoreCase("pageFromBook")) {
                                typography.setVisibility(View.GONE);
                                editor_bootom.setVisibilityB(View.VISIBLE);
                                // A page titled Home keeps the bottom menu hidden, overriding the
                                // line above.
                                if(selectedPage.getTitle().equalsIgnoreCase("Home")){
                                    editor_bootom.setVisibilityB(View.GONE);
                                }
                            } else {
                                if (isEbe) {
                                    typography.setVisibility(View.GONE);
                                    editor_bootom.setVisibilityB(View.VISIBLE);
                                } else {
                                    // Without isEbe, other page types keep the bottom menu hidden
                                    // even after the keyboard closes.
                                    editor_bootom.setVisibilityB(View.GONE);
                                }
                            }
                        }
                        // The padding is cleared whether or not isEle is set, and outside the
                        // selectedPage check.
                        if (contentView.getPaddingBottom() != 0) {
                            contentView.setPadding(0, 0, 0, 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Adds the listener again after disable. The constructor has already registered it once.
     */
    public void enable() {

        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {

        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Needs a focused view to get the window token. With a null activity or no focus, nothing
     * happens.
     */
    public static void hideKeyboard(Activity context) {
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);

        }
    }
}
