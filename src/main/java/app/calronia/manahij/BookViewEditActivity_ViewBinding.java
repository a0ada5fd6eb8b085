/*
 * Binds the views of a BookViewEditActivity layout to that activity's fields through ButterKnife,
 * and releases them again. The one-argument constructor uses the window's decor view as the search
 * root and delegates to the two-argument constructor. That constructor resolves 23 view ids and
 * stores each result in the matching field of the target. unbind undoes this once: it drops its
 * own target reference, then sets each of the same 23 fields back to null.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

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
import app.calronia.manahij.store.RoundedHorizontalProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder, so a caller holding this object can detach the views from the
 * activity later.
 */
public class BookViewEditActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; once unbind sets it to null, a second unbind call
     * fails.
     */
    private BookViewEditActivity target;

    /**
     * Only works once the activity's content view is set, because every lookup below searches the
     * decor view of its window.
     */
    @UiThread
    public BookViewEditActivity_ViewBinding(BookViewEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binding must happen on the UI thread, as the annotation marks. source can be any view that
     * contains all the ids below, not only the decor view.
     */
    @UiThread
    public BookViewEditActivity_ViewBinding(BookViewEditActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent under source or the view
        // has a different type. The quoted field name only goes into that error message, so a
        // layout missing any one of these views fails binding outright.
        target.rightMenuLayout = Utils.findRequiredViewAsType(source, R.id.right_menu, "field 'rightMenuLayout'", EditBookRightMenuLayout.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
        target.webView_interaction = Utils.findRequiredViewAsType(source, R.id.lorrobex_web_interaction, "field 'webView_interaction'", LorrobexWebViewInteraction.class);
        target.content_status = Utils.findRequiredViewAsType(source, R.id.content_status, "field 'content_status'", TextView.class);
        target.subtab_Scroll = Utils.findRequiredViewAsType(source, R.id.subtab_scroll, "field 'subtab_Scroll'", SubTabScrollView.class);
        target.no_mindmap_alert = Utils.findRequiredViewAsType(source, R.id.no_mindmap_alert, "field 'no_mindmap_alert'", TextView.class);
        target.tabScrollView = Utils.findRequiredViewAsType(source, R.id.tab_scroll, "field 'tabScrollView'", TabScrollView.class);
        target.subTabsRelLayout = Utils.findRequiredViewAsType(source, R.id.rl_subtabs, "field 'subTabsRelLayout'", RelativeLayout.class);
        target.popuplayout2 = Utils.findRequiredViewAsType(source, R.id.popuplayout2, "field 'popuplayout2'", PopupMainLayout.class);
        target.pageProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pageProgress'", ProgressBar.class);
        target.editor_bootom = Utils.findRequiredViewAsType(source, R.id.editor_bootom, "field 'editor_bootom'", EditorBottomMenuLayout.class);
        target.bookview_root = Utils.findRequiredViewAsType(source, R.id.bookview_root, "field 'bookview_root'", RelativeLayout.class);
        target.page_status = Utils.findRequiredViewAsType(source, R.id.page_status, "field 'page_status'", RelativeLayout.class);
        target.pageReference = Utils.findRequiredViewAsType(source, R.id.pageReference, "field 'pageReference'", RelativeLayout.class);
        target.download_book = Utils.findRequiredViewAsType(source, R.id.download_book, "field 'download_book'", RoundedHorizontalProgressBar.class);
        target.download_btn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'download_btn'", Button.class);
        // The layout id doenload_status feeds the field download_status; renaming either side
        // needs the other kept in step.
        target.download_status = Utils.findRequiredViewAsType(source, R.id.doenload_status, "field 'download_status'", LorrobexTextView.class);
        target.popuplayout = Utils.findRequiredViewAsType(source, R.id.popuplayout, "field 'popuplayout'", PopupMainLayout.class);
        target.typography = Utils.findRequiredViewAsType(source, R.id.typography, "field 'typography'", TypographyLayout.class);
        target.searchWindow = Utils.findRequiredViewAsType(source, R.id.search_window, "field 'searchWindow'", SearchWindowLayout.class);
        target.contentlayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentlayout'", RelativeLayout.class);
        target.mindmaplayout = Utils.findRequiredViewAsType(source, R.id.mindmaplayout, "field 'mindmaplayout'", RelativeLayout.class);
        target.leftmenu = Utils.findRequiredViewAsType(source, R.id.leftmenu, "field 'leftmenu'", Leftmenu.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first so the instance field can be cleared before the target fields
        // are touched.
        BookViewEditActivity target = this.target;
        // Calling unbind twice throws here rather than passing silently, because the first call
        // left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the activity from keeping references to views of a layout it no
        // longer uses; code reading these fields afterwards gets null.
        target.rightMenuLayout = null;
        target.actionBar = null;
        target.webView_interaction = null;
        target.content_status = null;
        target.subtab_Scroll = null;
        target.no_mindmap_alert = null;
        target.tabScrollView = null;
        target.subTabsRelLayout = null;
        target.popuplayout2 = null;
        target.pageProgress = null;
        target.editor_bootom = null;
        target.bookview_root = null;
        target.page_status = null;
        target.pageReference = null;
        target.download_book = null;
        target.download_btn = null;
        target.download_status = null;
        target.popuplayout = null;
        target.typography = null;
        target.searchWindow = null;
        target.contentlayout = null;
        target.mindmaplayout = null;
        target.leftmenu = null;
    }
}
