package app.calronia.manahij;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import page.NPage;

/**
 * Activity for the book editing screen.
 */
public class BookViewEditActivity extends LorrobexActivity implements
        ActionbarListener, DrawingView.OnPaintViewItemClickListener,
        AddSubTabsListener, AddPageListener, BookEditRightMenuListener,
        LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks,
        LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw
        , SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked,
        InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked,onSubscribeorLorrobexPlusListener
        , TaskRequest.GraphSqlResponse,MindMapPlayer1.MindmapReload{

    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    private String bookdataID;
    @BindView(R.id.content_layout)
    RelativeLayout contentlayout;
    MindMapPlayer1 mindMapPlayer;
    /**
     * True while the dots view is open on the right menu; toggled by the DOTSVIEW item.
     */
    boolean dotsview = false;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    int i = 0, childatFirsttime = 0;
    LorrobexApplication lorrobexApplication;
    LorrobexPreferenceManager noorPrefManger;
    /**
     * Set whenever a mindmap save is triggered from the menu. It is cleared again for any item
     * other than MENU_OPEN.
     */
    boolean mindmapEditoed = false;
    /**
     * Whether the right menu is open; toggled by MENU_OPEN.
     */
    boolean open;
    private PopUpView mindmapPopup;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    YouTubePlayerView youTubePlayerView;

    /**
     * Handles a tap on the right menu of the edit screen. Before dispatching it hides the
     * keyboard, closes the create popup, saves a mindmap that is being edited, and stops text
     * selection and playback in whichever of the editor or preview web views is visible.
     */
    @Override
    public void rightMenuListerInBookEdit(EditBookRightMenuLayout.RightMenu menuItem, final View view) {
        hideKeyboard();
        dismiss(createPopup);

        if (mindmapPAge != null && editMindmapEnter) {
            mindmapEditoed = true;
            mindmapSave(false);
            setMindmapState();
        }
        if (mindMapPlayer != null) {
            // Opening or closing the menu itself leaves the mindmap URL popups in place. Every
            // other item dismisses them.
            if (!menuItem.name().equals("MENU_OPEN")) {
                mindMapPlayer.dismissUrlPopups();
                if (mindmapEditoed) {
                    mindmapEditoed = false;
                }
            }
        }
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_editor);
            stopPlaying(webView_interaction.lorrobex_web_editor, "");
        } else {
            disableTextSelection(webView_interaction.lorrobex_web_preview);
            stopPlaying(webView_interaction.lorrobex_web_preview, "");
        }
        Utils.setLocaleProperty(BookViewEditActivity.this);
        switch (menuItem) {
            case ADD_LIST_ITEM:
                // The popup opens only after the feature check grants access. Nothing is shown
                // when it is refused.
                UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, this, BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            // A second tap on the same item closes its popup, found through the
                            // content tag. On TV the popup is rebuilt instead of closed.
                            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.ADD_ITEM && !lorrobexApplication.isCurrentDeviceIsTv()) {
                                popuplayout.removeAllViews();
                                popuplayout.setTag(R.string.content_tag, null);
                            } else {
                                popuplayout.setTag(R.string.content_tag, ViewContentTag.ADD_ITEM);
                                // Dismissing the add-page popup returns the tapped menu entry to
                                // its normal mode.
                                addPagePopup(view, popuplayout, contentlayout, new onCustomDismissListener() {
                                    @Override
                                    public void onClickPositive(String text, EditText edittext) {
                                        popuplayout.removeAllViews();
                                        popuplayout.setTag(R.string.content_tag, null);
                                    }

                                    @Override
                                    public void onClickNegative(EditText edittext) {
                                    }

                                    @Override
                                    public void onDismiss() {
                                        rightMenuLayout.changeMode((RelativeLayout) view);
                                    }
                                });
                            }
                        }
                        // This runs whether or not access was granted, so a mindmap being edited
                        // is saved even when the feature is refused.
                        if (mindmapPAge != null && editMindmapEnter) {
                            mindmapEditoed = true;
                            mindmapSave(false);
                            setMindmapState();
                        }
                    }
                });
                break;
            case DOTSVIEW:
                // Toggles the dots view. On phones, opening it makes the right menu fill the area
                // below the sub tabs, aligned to the end edge. Closing it goes through the mobile
                // layout update.
                if (!dotsview) {
                    dotsview = true;
                    if (!Utils.isTablet(this)) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        rightMenuLayout.setLayoutParams(params);
                    }
                } else {
                    dotsview = false;
                    updateRightmenuForMobile();
                }
                break;
            case FULL_SCREEN:
                // The mindmap is saved before leaving for the preview, so the full-screen view
                // shows the current edits.
                if (mindmapPAge != null && editMindmapEnter) {
                    mindmapEditoed = true;
                    mindmapSave(false);
                    setMindmapState();
                }
                noorPrefManger.setFullScreen(true);
                rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
                Intent fullscreenIntent = new Intent(this, PreviewActivity.class);
                fullscreenIntent.putExtra("childStoreBook", childStoreBook);
                fullscreenIntent.putExtra("BookData", bookdetails);
                // The page type is sent only when the selected page has one. The preview must cope
                // with it being absent.
                if (selectedPage != null && selectedPage.getType() != null)
                    fullscreenIntent.putExtra("pageType", selectedPage.getType());
                fullscreenIntent.putExtra("isELE", false);
                fullscreenIntent.putExtra("bookType", "ebe");
                fullscreenIntent.putExtra("presentation", "fullview");
                fullscreenIntent.putExtra("currentPageNumber", currentPageNumber);
                // The preview is started for a result under request code 171.
                startActivityForResult(fullscreenIntent, 171);
                break;
            case MINDMAP:
                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.MINDMAP && !lorrobexApplication.isCurrentDeviceIsTv()) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.MINDMAP);
                    lorrobexApplication.ismindMapopened = true;
                    rightMenuLayout.setPreView((RelativeLayout) view);
                    mindmapPopup = showMindMapPopup(view, true, popuplayout, this, contentlayout.getTop());
                    // The save happens after the popup is shown, and only when a mindmap page is
                    // in edit mode.
                    if (mindmapPAge != null && editMindmapEnter) {
                        mindmapEditoed = true;
                        mindmapSave(false);
                        setMindmapState();
                    }
                }
                break;
            case PAGE_EDITOR:
                // The page editor uses the second popup container so it does not replace what the
                // first one holds. Closing it shows the first container again.
                if (popuplayout2.getTag(R.string.content_tag) != null && popuplayout2.getTag(R.string.content_tag) == ViewContentTag.PAGEEDITOR && !lorrobexApplication.isCurrentDeviceIsTv()) {
                    popuplayout2.removeAllViews();
                    popuplayout2.setTag(R.string.content_tag, null);
                    popuplayout.setVisibility(View.VISIBLE);
                    popuplayout2.setVisibility(View.GONE);
                } else {
                    popuplayout2.setTag(R.string.content_tag, ViewContentTag.PAGEEDITOR);
                    // These counters and flags are reset each time the editor popup opens.
                    childatFirsttime = 0;
                    alreadydispaled = 0;
                    secondPopUp = true;
                    popuplayout2.setVisibility(View.VISIBLE);
                    popuplayout.setVisibility(View.GONE);
                    this.typography.setTag("weborsearch");
                    this.setinPreviewState();
                    // The visibility set just above is final only on tablets. Phones switch back
                    // to the first container and build the alignment popup there.
                    if (!Utils.isTablet(BookViewEditActivity.this)) {
                        popuplayout.setVisibility(View.VISIBLE);
                        popuplayout2.setVisibility(View.GONE);
                        this.add_AlignmentPopup(view, false, true, popuplayout, null, this.rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                    } else {
                        popuplayout2.setVisibility(View.VISIBLE);
                        popuplayout.setVisibility(View.GONE);
                        this.add_AlignmentPopup(view, false, true, popuplayout2, null, this.rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                    }
                    if (mindmapPAge != null && editMindmapEnter) {
                        mindmapEditoed = true;
                        mindmapSave(false);
                        setMindmapState();
                    }
                }
                break;
            case MENU_OPEN:
                // Toggles the menu state. On TV the title's down focus target follows the state,
                // so keyboard navigation reaches the arrow that is shown.
                if (open) {
                    open = false;
                    if (lorrobexApplication.isCurrentDeviceIsTv()) {
                        actionBar.book_title_layout.setNextFocusDownId(R.id.right_arrow);
                    }
                } else {
                    open = true;
                    if (lorrobexApplication.isCurrentDeviceIsTv()) {
                        actionBar.book_title_layout.setNextFocusDownId(R.id.left_arrow);
                    }
                    // The template data is refreshed only on opening, using the current page count
                    // and the book's template settings.
                    rightMenuLayout.setTemplateData(pageCount, childStoreBook.getTemplateId(), bookdetails, childStoreBook.getCustomTemplate(),childStoreBook);
                }
                break;
            case PRINT:
                UserFunctions.isValidateFeatures("PRINT", childStoreBook, this, BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            NPage page;
                            // The normal selected page is preferred; the enrichment page is used
                            // only when no normal page is selected.
                            if (selectedPage != null)
                                page = selectedPage;
                            else
                                page = selectedEnrichmentPage;
                            // Printing is allowed only for a page marked sharable (1) that has no
                            // page reference; a null or blank reference both count as none. Pages
                            // that fail this get the non-share dialog instead.
                            if (page != null && page.getType() != null && page.getIsSharable() == 1 && (page.getPageReference() == null || (page.getPageReference() != null && page.getPageReference().trim().isEmpty()))) {//Checking for Print Right
                                // Maps the page type string to a numeric code for the next switch.
                                // An unknown or unlisted type stays -1, which matches no case, so
                                // nothing is printed and no dialog is shown.
                                int pageType = -1;
                                switch (page.getType()) {
                                    case "blankPage":
                                        pageType = 0;
                                        break;
                                    case "template":
                                        pageType = 2;
                                        break;
                                    case "duplicateAsImage":
                                        pageType = 3;
                                        break;
                                    case "duplicateAsPage":
                                        pageType = 4;
                                        break;
                                    case "translate":
                                        pageType = 5;
                                        break;
                                    case "ocr":
                                        pageType = 6;
                                        break;
                                    case "internet":
                                        pageType = 7;
                                        break;
                                    case "mindmap":
                                        pageType = 8;
                                        break;
                                    case "youtube":
                                        pageType = 9;
                                        break;
                                    case "googleCalender":
                                        pageType = 10;
                                        break;
                                    case "googleDocs":
                                        pageType = 11;
                                        break;
                                    case "presentation":
                                        pageType = 12;
                                        break;
                                    case "googleMaps":
                                        pageType = 13;
                                        break;
                                    case "spreadSheet":
                                        pageType = 14;
                                        break;
                                    case "qrcodes":
                                        pageType = 15;
                                        break;
                                    case "pageFromBook":
                                        pageType = 1;
                                        break;
                                }
                                // Embedded web content (10 to 15) prints from the interaction web
                                // view or the search window. Editor-built pages (0 to 6) print
                                // from the preview view, falling back to the editor view. YouTube
                                // (9) prefers a bitmap of the player. Mindmap (8) prints a
                                // screenshot. Internet (7) uses the web views.
                                switch (pageType) {
                                    case 12:
                                    case 10:
                                    case 11:
                                    case 13:
                                    case 14:
                                    case 15:
                                        if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                        } else if (searchWindow != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                        }
                                        break;
                                    case 6:
                                    case 5:
                                    case 4:
                                    case 3:
                                    case 0:
                                    case 2:
                                    case 1:
                                        if (webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.lorrobex_web_preview, childStoreBook);
                                        }
                                        else if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.lorrobex_web_editor, childStoreBook);
                                        }
                                        break;

                                    case 9:
                                        // The player is drawn into a bitmap so the PDF holds what
                                        // is on screen. The web views are fallbacks for when the
                                        // player is hidden.
                                        if (youTubePlayerView.getVisibility() == View.VISIBLE) {
                                            Bitmap bitmap = LorrobexActivity.getBitmapFromView(youTubePlayerView);
                                            createPrintPDf(youTubePlayerView, childStoreBook, bitmap);
                                        } else if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                        } else if (searchWindow != null && searchWindow.webView != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                        }
                                        break;
                                    case 8:
                                        if (mindMapPlayer != null) {
                                            if (mindMapPlayer.getVisibility() == View.VISIBLE) {
                                                final Bitmap image = mindMapPlayer.generateScreenShot();
                                                createPrintMindmap(image, childStoreBook);
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (webView_interaction != null && webView_interaction.webView != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                        } else if (searchWindow.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                        }
                                        break;
                                }
                            } else {
                                // The callbacks re-enable the print button, and the positive one
                                // also re-enables the tapped view, so the menu stays usable after
                                // a refusal.
                                UserFunctions.setCustomDialog(BookViewEditActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                    @Override
                                    public void onClickPositive(String text, EditText edittext) {
                                        view.setEnabled(true);
                                        view.setClickable(true);
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }

                                    @Override
                                    public void onClickNegative(EditText edittext) {

                                    }

                                    @Override
                                    public void onDismiss() {
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }
                                }, true);
                            }
                        }
                    }
                });
                break;
            case SHARE:
                // The preview state is set before the feature check, so it applies even when
                // export is refused.
                this.setinPreviewState();
                UserFunctions.isValidateFeatures("EXPTCON", childStoreBook, this, BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.SHARE && !lorrobexApplication.isCurrentDeviceIsTv()) {
                                popuplayout.removeAllViews();
                                popuplayout.setTag(R.string.content_tag, null);
                            } else {
                                popuplayout.setTag(R.string.content_tag, ViewContentTag.SHARE);
                                showAlertDialog(view);
                                if (mindmapPAge != null && editMindmapEnter) {
                                    mindmapEditoed = true;
                                    mindmapSave(false);
                                    setMindmapState();
                                }
                            }
                        }
                    }
                });
                break;
            case REMOVE:
                try {
                    if (bookdetails != null) {
                        // The view's tag holds the page id, so its position in the pages array is
                        // the index to delete. Only editable pages are deleted, and never the
                        // first (cover) or last (end) page; those show an alert instead. Either
                        // way the book data is saved, the right menu refreshed and a page
                        // reselected. Any exception in this block is caught and only printed.
                        int delIndex = bookdetails.getPagesArray().indexOf(view.getTag());
                        NPage page = bookdetails.getPagesMap().get(view.getTag());
                        if (page != null && page.getIsEditable() == 1) {
                            if (delIndex != 0 && delIndex != bookdetails.getPagesArray().size() - 1) {
                                bookdetails.getPagesArray().remove(delIndex);
                                bookdetails.setPageMaxId(delIndex);
                            } else {
                                Utils.alert(getResources().getString(R.string.cover_end), BookViewEditActivity.this);
                            }
                            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                            this.rightMenuLayout.refreshData(bookdetails);
                            // After removal the id now at delIndex is the page that followed the
                            // deleted one, and it becomes the selection. Example: with [cover, p1,
                            // p2, end], deleting p1 at index 1 leaves [cover, p2, end], and p2 is
                            // selected at index 1. If the removal was refused, this reselects the
                            // same cover or end page.
                            String deletedPageID = bookdetails.getPagesArray().get(delIndex);
                            NPage callbackNPage = bookdetails.getPagesMap().get(deletedPageID);
                            nPageSelected(callbackNPage, delIndex, false, false);
                        } else {
                            UserFunctions.setCustomDialog(this, this.getResources().getString(R.string.iseditable), this.getResources().getString(R.string.uneditablemsgbook), this.getResources().getString(R.string.ok), "", 0, null, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SAVE_AS_TEMPLATE:
                // If the page cannot be saved as a template, the tapped view is shown again, here
                // or from the dialog's positive button. Otherwise the menu enters save-as-template
                // mode and the template popup opens.
                if (canSaveasTemp(selectedPage, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String text, EditText edittext) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClickNegative(EditText edittext) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })) {
                    rightMenuLayout.setTag("saveasTemplate");
                    rightMenuLayout.changeMode((RelativeLayout) view);
                    rightMenuLayout.setPreView((RelativeLayout) view);
                    getSaveAsTemplate(popuplayout, view);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
