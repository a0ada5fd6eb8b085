/*
 * Copies views of the book viewing screen, found by id, into the activity's fields, and sets those
 * fields back to null on unbind. The one-argument constructor searches the activity's whole window
 * through its decor view, while the two-argument one searches only under the given view. Lookups
 * run in the order written, so if one fails, the fields before it are already set and the ones
 * after it are not.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.search.VerticalSeekBar;
import app.calronia.manahij.book.search.VerticalSeekBarWrapper;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.NoorSeekBar;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.menus.RightMenuLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

public class BookViewActivity_ViewBinding implements Unbinder {
  private BookViewActivity target;

  @UiThread
  public BookViewActivity_ViewBinding(BookViewActivity target) {
    // The decor view is the window's top view, so every view in the window's content is reachable
    // from it. The activity must already have its content set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. A missing id, or a view that is not assignable to the named
   * class, throws with the quoted field text in the message.
   */
  @UiThread
  public BookViewActivity_ViewBinding(BookViewActivity target, View source) {
    this.target = target;

    // The class argument must be the layout view's own class or a supertype of it. Replacing a
    // view in the layout with a subclass still binds, but switching it to an unrelated class
    // throws.
    target.rightMenuLayout = Utils.findRequiredViewAsType(source, R.id.right_menu, "field 'rightMenuLayout'", RightMenuLayout.class);
    target.leftmenu = Utils.findRequiredViewAsType(source, R.id.leftmenu, "field 'leftmenu'", Leftmenu.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentlayout'", RelativeLayout.class);
    target.bookview_root = Utils.findRequiredViewAsType(source, R.id.bookview_root, "field 'bookview_root'", RelativeLayout.class);
    target.page_status = Utils.findRequiredViewAsType(source, R.id.page_status, "field 'page_status'", RelativeLayout.class);
    target.pageReference = Utils.findRequiredViewAsType(source, R.id.pageReference, "field 'pageReference'", RelativeLayout.class);
    // Some ids differ from their field names, as with download_status read from doenload_status
    // and pageProgress read from progress. Renaming an id means changing it here and in the layout
    // together.
    target.download_book = Utils.findRequiredViewAsType(source, R.id.download_book, "field 'download_book'", RoundedHorizontalProgressBar.class);
    target.download_btn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'download_btn'", Button.class);
    target.download_status = Utils.findRequiredViewAsType(source, R.id.doenload_status, "field 'download_status'", LorrobexTextView.class);
    // tabScrollView and subtab_Scroll use different classes from separate ids. Swapping those
    // classes in the layout makes the first of these two lookups throw.
    target.tabScrollView = Utils.findRequiredViewAsType(source, R.id.tab_scroll, "field 'tabScrollView'", TabScrollView.class);
    target.noorSeekBar = Utils.findRequiredViewAsType(source, R.id.noor_seekBar, "field 'noorSeekBar'", NoorSeekBar.class);
    target.subTabsRelLayout = Utils.findRequiredViewAsType(source, R.id.rl_subtabs, "field 'subTabsRelLayout'", RelativeLayout.class);
    target.search_arrow = Utils.findRequiredViewAsType(source, R.id.search_arrow, "field 'search_arrow'", LorrobexTextView.class);
    // popuplayout and popuplayout2 share the class PopupMainLayout but come from separate ids, so
    // the layout must contain both.
    target.popuplayout = Utils.findRequiredViewAsType(source, R.id.popuplayout, "field 'popuplayout'", PopupMainLayout.class);
    target.popuplayout2 = Utils.findRequiredViewAsType(source, R.id.popuplayout2, "field 'popuplayout2'", PopupMainLayout.class);
    target.pageProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pageProgress'", ProgressBar.class);
    target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.vertical_seek_bar, "field 'progressSeekBar'", VerticalSeekBar.class);
    target.webView_interaction = Utils.findRequiredViewAsType(source, R.id.lorrobex_web_interaction, "field 'webView_interaction'", LorrobexWebViewInteraction.class);
    target.content_status = Utils.findRequiredViewAsType(source, R.id.content_status, "field 'content_status'", TextView.class);
    target.searchSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.seekBarContainer, "field 'searchSeekBarContainer'", VerticalSeekBarWrapper.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
    target.subtab_Scroll = Utils.findRequiredViewAsType(source, R.id.subtab_scroll, "field 'subtab_Scroll'", SubTabScrollView.class);
    target.tvseekbar_pagenumber = Utils.findRequiredViewAsType(source, R.id.pagenumber_bottomcenter, "field 'tvseekbar_pagenumber'", TextView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'searchRecyclerView'", RecyclerView.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
    target.mindmaplayout = Utils.findRequiredViewAsType(source, R.id.mindmaplayout, "field 'mindmaplayout'", RelativeLayout.class);
    target.mShimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'mShimmerViewContainer'", ShimmerFrameLayout.class);
    target.searchError = Utils.findRequiredViewAsType(source, R.id.searchError, "field 'searchError'", LorrobexRobotoRegular.class);
    // No lookup is optional, so a layout without this player id fails the whole binding at this
    // point.
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
    target.typography = Utils.findRequiredViewAsType(source, R.id.typography, "field 'typography'", TypographyLayout.class);
    target.editor_bootom = Utils.findRequiredViewAsType(source, R.id.editor_bootom, "field 'editor_bootom'", EditorBottomMenuLayout.class);
    target.searchWindow = Utils.findRequiredViewAsType(source, R.id.search_window, "field 'searchWindow'", SearchWindowLayout.class);
    target.nav_pdf_pages = Utils.findRequiredViewAsType(source, R.id.nav_pdf_pages, "field 'nav_pdf_pages'", RelativeLayout.class);
    target.pdf_backpage = Utils.findRequiredViewAsType(source, R.id.pdf_backpage, "field 'pdf_backpage'", LorrobexTextView.class);
    target.pdf_nextpage = Utils.findRequiredViewAsType(source, R.id.pdf_nextpage, "field 'pdf_nextpage'", LorrobexTextView.class);
    target.no_mindmap_alert = Utils.findRequiredViewAsType(source, R.id.no_mindmap_alert, "field 'no_mindmap_alert'", TextView.class);
    // A field added to the activity needs a line here and a matching null in unbind. Otherwise it
    // stays unset, or it keeps its view after unbinding.
    target.pdfNavigationRecyclerView = Utils.findRequiredViewAsType(source, R.id.pdf_navigation_view, "field 'pdfNavigationRecyclerView'", RecyclerView.class);
  }

  /**
   * Unbind is meant to be called once. It clears target first, so a second call throws instead of
   * clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fields are null, so activity code that touches them once unbound gets a
    // NullPointerException. Clearing them also drops the activity's references to the view tree.
    target.rightMenuLayout = null;
    target.leftmenu = null;
    target.contentlayout = null;
    target.bookview_root = null;
    target.page_status = null;
    target.pageReference = null;
    target.download_book = null;
    target.download_btn = null;
    target.download_status = null;
    target.tabScrollView = null;
    target.noorSeekBar = null;
    target.subTabsRelLayout = null;
    target.search_arrow = null;
    target.popuplayout = null;
    target.popuplayout2 = null;
    target.pageProgress = null;
    target.progressSeekBar = null;
    target.webView_interaction = null;
    target.content_status = null;
    target.searchSeekBarContainer = null;
    target.actionBar = null;
    target.subtab_Scroll = null;
    target.tvseekbar_pagenumber = null;
    target.searchRecyclerView = null;
    target.total_count = null;
    target.mindmaplayout = null;
    target.mShimmerViewContainer = null;
    target.searchError = null;
    target.youTubePlayerView = null;
    target.typography = null;
    target.editor_bootom = null;
    target.searchWindow = null;
    target.nav_pdf_pages = null;
    target.pdf_backpage = null;
    target.pdf_nextpage = null;
    target.no_mindmap_alert = null;
    target.pdfNavigationRecyclerView = null;
  }
}
