/*
 * Shows the editor's bottom bar with live preview, preview, undo and redo buttons, and routes
 * their clicks. Construction inflates the layout, binds the fields through ButterKnife, sizes the
 * bar for tablet or phone and registers this view as the click listener. Preview clicks go to the
 * LeftMenuListener taken from the context along with a numeric code. Undo and redo queue a script
 * call on the LorrobexWebView once one has been supplied through setLorrobexWebView(). setUndo()
 * and setRedo() let the caller enable the two buttons or grey them out.
 */
package app.calronia.manahij.book.views.menus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class EditorBottomMenuLayout extends RelativeLayout implements View.OnClickListener{
    @BindView(R.id.style_bottom)
    LinearLayout style_bottom;

    @BindView(R.id.undo)
    public LorrobexTextView undo;
    @BindView(R.id.redo)
    public LorrobexTextView redo;

    @BindView(R.id.preview)
    LorrobexTextView preview;

    @BindView(R.id.live_preview)
    public LorrobexTextView live_preview;


    /**
     * Assigned in the constructors only when the context implements LeftMenuListener. iconsstate()
     * relies on it, so a host that uses the preview buttons must implement that interface.
     */
    LeftMenuListener dleftmenulistener;
    /**
     * Kept for the color lookups in setUndo() and setRedo().
     */
    Context mContext;
    /**
     * Null until setLorrobexWebView() is called. Until then, undo and redo clicks only toggle their
     * selected state.
     */
    LorrobexWebView lorrobexWebView;

    public LorrobexWebView getLorrobexWebView() {
        return lorrobexWebView;
    }

    public void setLorrobexWebView(LorrobexWebView lorrobexWebView1) {
        this.lorrobexWebView = lorrobexWebView1;
    }

    /**
     * Every constructor runs initiz() before looking up the listener, so the listener is still
     * unset while initiz() runs; initiz() does not use it.
     */
    public EditorBottomMenuLayout(Context context) {
        super(context);
        initiz(context);

        if (context instanceof LeftMenuListener) {
            dleftmenulistener = (LeftMenuListener)context;
        }

    }

    public EditorBottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiz(context);

        if (context instanceof LeftMenuListener) {
            dleftmenulistener = (LeftMenuListener)context;
        }

    }

    public EditorBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiz(context);

        if (context instanceof LeftMenuListener) {
            dleftmenulistener = (LeftMenuListener)context;
        }

    }

    public EditorBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initiz(context);

        if (context instanceof LeftMenuListener) {
            dleftmenulistener = (LeftMenuListener)context;
        }

    }

    private void initiz(Context context) {
        this.mContext = context;

        // Inflation must come before ButterKnife.bind(), because the binding searches this view's
        // children and throws if any bound id is absent. The fields stay null until bind()
        // returns, so the sizing and listener code has to follow it.
        inflate(context, R.layout.editor_bottom, this);
        ButterKnife.bind(this);
        if (Utils.isTablet(getContext())) {
            // New LayoutParams carry no RelativeLayout rules or margins, so any placement
            // style_bottom had from its layout is replaced by plain wrap-content sizing.
            RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            style_bottom.setLayoutParams(margin);
        } else {
            // on phones the bar gets a fixed height of 40dp
            float marginDp = 40.0F;
            {
                // Same wrap-content width as on tablets, but the height is taken from
                // Utils.toPx(40, context) instead of wrap-content.
                RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Utils.toPx(marginDp, context));
                style_bottom.setLayoutParams(margin);
            }
        }

        // All four buttons share one listener. onClick() casts the clicked view to LorrobexTextView,
        // so only views of that type may be registered here.
        live_preview.setOnClickListener(this);
        preview.setOnClickListener(this);
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);
    }

    /**
     * Only clears the selected state; unlike setNormalView(), it leaves the application's live
     * flag unchanged.
     */
    public void setdefaultLive() {
        live_preview.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // The cast holds because only LorrobexTextView buttons register this listener. An id not
        // handled by the switch does nothing.
        LorrobexTextView menu_selected = ((LorrobexTextView) view);
        switch (view.getId()) {
            case R.id.live_preview:
                // Flips the selection on each tap, so repeated taps give selected, unselected,
                // selected. The preview case below does not toggle.
                if (menu_selected.isSelected()) {
                    menu_selected.setSelected(false);
                } else {
                    menu_selected.setSelected(true);
                }
                // action code for live preview
                iconsstate(61, view);
                break;
            case R.id.preview:
                // action code for preview
                iconsstate(62, view);
                break;
            case R.id.redo:
                if (menu_selected.isSelected()) {
                    menu_selected.setSelected(false);
                } else {
                    menu_selected.setSelected(true);
                }
                if (lorrobexWebView != null) {
                    // The string is passed unchanged to addWebViewAction(). Whether a redo is
                    // possible is left to setRedo(): a disabled button receives no clicks, so this
                    // line is never reached.
                    lorrobexWebView.addWebViewAction("makeRedo()");
                }
                break;
            case R.id.undo:
                if (menu_selected.isSelected()) {
                    menu_selected.setSelected(false);
                } else {
                    menu_selected.setSelected(true);
                }
                if (lorrobexWebView != null) {
                    lorrobexWebView.addWebViewAction("makeUndo()");
                }
                break;
        }
    }

    public void setNormalView() {
        // Clears the application-wide live flag as well as the button state, so code reading
        // LorrobexApplication sees that live mode has ended.
        LorrobexApplication.getInstance().setIsinLive(false);
        live_preview.setSelected(false);
    }

    /**
     * Forwards the code and the clicked view, with null as the third argument. Live preview passes
     * 61 and preview passes 62.
     */
    private void iconsstate(int position, View view) {
        dleftmenulistener.leftMenuListener(position, view, null);
    }

    /**
     * Hides or shows only the inner bar, not this layout; pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibilityB(int visibility) {
        style_bottom.setVisibility(visibility);
    }

    /**
     * false disables the button and colors it rightmenu_icon; true enables it and colors it blue.
     */
    public void setRedo(boolean isenable) {
        if(!isenable) {
            redo.setEnabled(false);
            redo.setTextColor(mContext.getResources().getColor(R.color.rightmenu_icon));
        } else {
            redo.setEnabled(true);
            redo.setTextColor(mContext.getResources().getColor(R.color.blue));
        }

    }
    /**
     * Works like setRedo(), but for the undo button.
     */
    public void setUndo(boolean isenable) {
        if(!isenable) {
            undo.setEnabled(false);
            undo.setTextColor(mContext.getResources().getColor(R.color.rightmenu_icon));
        } else {
            undo.setEnabled(true);
            undo.setTextColor(mContext.getResources().getColor(R.color.blue));
        }
    }

}
