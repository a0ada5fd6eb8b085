/*
 * Connects 33 views of the CreateELEBook layout to fields of that activity using ButterKnife, and
 * disconnects them again. Construction with just the activity searches the window's decor view.
 * The two-argument constructor does the lookups against any given root and writes each found view
 * into the target. unbind works once: it forgets the target, then resets the same 33 fields to
 * null in binding order, so adding a binding means adding its matching reset.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.LayerDrawing;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.slidinglayout.SlidingLayer;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

/**
 * Unbinder implementation; its owner should call unbind once, when the activity's views are no
 * longer to be used.
 */
public class CreateELEBook_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the bindings as already released.
     */
    private CreateELEBook target;

    /**
     * Requires the content view to be in place already, since the decor view is the only root
     * searched.
     */
    @UiThread
    public CreateELEBook_ViewBinding(CreateELEBook target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Must run on the UI thread; source has to contain every id listed below or construction
     * fails.
     */
    @UiThread
    public CreateELEBook_ViewBinding(CreateELEBook target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when an id has no view under source
        // or the view cannot be cast to the requested class. So all 33 views are mandatory in the
        // layout; the quoted field name appears only in that exception's message.
        target.webView_interaction = Utils.findRequiredViewAsType(source, R.id.lorrobex_web_interaction, "field 'webView_interaction'", LorrobexWebViewInteraction.class);
        target.no_mindmap_alert = Utils.findRequiredViewAsType(source, R.id.no_mindmap_alert, "field 'no_mindmap_alert'", TextView.class);
        target.content_status = Utils.findRequiredViewAsType(source, R.id.content_status, "field 'content_status'", TextView.class);
        target.leftmenu = Utils.findRequiredViewAsType(source, R.id.leftmenu, "field 'leftmenu'", Leftmenu.class);
        target.rightMenuLayout = Utils.findRequiredViewAsType(source, R.id.right_menu, "field 'rightMenuLayout'", EditBookRightMenuLayout.class);
        target.popuplayout = Utils.findRequiredViewAsType(source, R.id.popuplayout, "field 'popuplayout'", PopupMainLayout.class);
        // The slidemenu id is bound as a PopupMainLayout, the same type as popuplayout and
        // popuplayout2, so that view in the layout must be a PopupMainLayout too.
        target.sliderMenuLayout = Utils.findRequiredViewAsType(source, R.id.slidemenu, "field 'sliderMenuLayout'", PopupMainLayout.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
        target.subtab_Scroll = Utils.findRequiredViewAsType(source, R.id.subtab_scroll, "field 'subtab_Scroll'", SubTabScrollView.class);
        target.popuplayout2 = Utils.findRequiredViewAsType(source, R.id.popuplayout2, "field 'popuplayout2'", PopupMainLayout.class);
        target.tabScrollView = Utils.findRequiredViewAsType(source, R.id.tab_scroll, "field 'tabScrollView'", TabScrollView.class);
        target.subTabsRelLayout = Utils.findRequiredViewAsType(source, R.id.rl_subtabs, "field 'subTabsRelLayout'", RelativeLayout.class);
        target.pageProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pageProgress'", ProgressBar.class);
        target.page_status = Utils.findRequiredViewAsType(source, R.id.page_status, "field 'page_status'", RelativeLayout.class);
        target.pageReference = Utils.findRequiredViewAsType(source, R.id.pageReference, "field 'pageReference'", RelativeLayout.class);
        target.download_book = Utils.findRequiredViewAsType(source, R.id.download_book, "field 'download_book'", RoundedHorizontalProgressBar.class);
        target.download_btn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'download_btn'", Button.class);
        // Layout id doenload_status supplies the field download_status; the two names differ and
        // must both be kept as they are.
        target.download_status = Utils.findRequiredViewAsType(source, R.id.doenload_status, "field 'download_status'", LorrobexTextView.class);
        target.bookview_root = Utils.findRequiredViewAsType(source, R.id.bookview_root, "field 'bookview_root'", RelativeLayout.class);
        // The layout must declare a YouTubePlayerView under this id, or the cast in the lookup
        // fails.
        target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
        target.typography = Utils.findRequiredViewAsType(source, R.id.typography, "field 'typography'", TypographyLayout.class);
        target.editor_bootom = Utils.findRequiredViewAsType(source, R.id.editor_bootom, "field 'editor_bootom'", EditorBottomMenuLayout.class);
        target.searchWindow = Utils.findRequiredViewAsType(source, R.id.search_window, "field 'searchWindow'", SearchWindowLayout.class);
        target.mindmaplayout = Utils.findRequiredViewAsType(source, R.id.mindmaplayout, "field 'mindmaplayout'", RelativeLayout.class);
        target.drawViewLayout = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawViewLayout'", FrameLayout.class);
        target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bgImgView, "field 'bgImageView'", ImageView.class);
        target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'searchRecyclerView'", RecyclerView.class);
        // contentlayout here comes from the DesignPageLayout id, not content_layout. So this field
        // points at a different layout node than the field of the same name in
        // BookViewEditActivity_ViewBinding.
        target.contentlayout = Utils.findRequiredViewAsType(source, R.id.DesignPageLayout, "field 'contentlayout'", RelativeLayout.class);
        target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
        target.mSlidingLayer = Utils.findRequiredViewAsType(source, R.id.slidingLayer, "field 'mSlidingLayer'", SlidingLayer.class);
        // Cast to LayerDrawing, so the view at main_drawing_view must be that class or a subclass.
        target.mainDrawingView = Utils.findRequiredViewAsType(source, R.id.main_drawing_view, "field 'mainDrawingView'", LayerDrawing.class);
        target.print_layoutoption = Utils.findRequiredViewAsType(source, R.id.print_layoutoption, "field 'print_layoutoption'", RelativeLayout.class);
        target.linkNavigationRecyclerView = Utils.findRequiredViewAsType(source, R.id.pdf_navigation_view, "field 'linkNavigationRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the instance field can be cleared before any target field is reset.
        CreateELEBook target = this.target;
        // Throws on repeat calls, since the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each reset drops the activity's reference to a view; code that touches these fields
        // after unbind sees null and must check for it.
        target.webView_interaction = null;
        target.no_mindmap_alert = null;
        target.content_status = null;
        target.leftmenu = null;
        target.rightMenuLayout = null;
        target.popuplayout = null;
        target.sliderMenuLayout = null;
        target.actionBar = null;
        target.subtab_Scroll = null;
        target.popuplayout2 = null;
        target.tabScrollView = null;
        target.subTabsRelLayout = null;
        target.pageProgress = null;
        target.page_status = null;
        target.pageReference = null;
        target.download_book = null;
        target.download_btn = null;
        target.download_status = null;
        target.bookview_root = null;
        target.youTubePlayerView = null;
        target.typography = null;
        target.editor_bootom = null;
        target.searchWindow = null;
        target.mindmaplayout = null;
        target.drawViewLayout = null;
        target.bgImageView = null;
        target.searchRecyclerView = null;
        target.contentlayout = null;
        target.total_count = null;
        target.mSlidingLayer = null;
        target.mainDrawingView = null;
        target.print_layoutoption = null;
        target.linkNavigationRecyclerView = null;
    }
}
