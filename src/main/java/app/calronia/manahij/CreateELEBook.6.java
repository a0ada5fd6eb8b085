package app.calronia.manahij;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.calronia.manahij.book.LayerDrawing;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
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
import page.ShelfTypes;

/**
 * This activity edits a book page by page. It implements the menu, popup, page, player and task
 * listeners so those components can report back to it.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener,
        PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener,
        SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection,
        onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener,
        CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack,
        DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked,
        View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw,
        TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;

    @BindView(R.id.print_layoutoption)
    RelativeLayout print_layoutoption;

    @BindView(R.id.typography)
    public TypographyLayout typography;

    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;

    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;

    @BindView(R.id.DesignPageLayout)
    RelativeLayout contentlayout;

    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;

    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;
    /**
     * This player is not bound from the layout, so it is checked for null before each use.
     */
    MindMapPlayer1 mindMapPlayer;


    boolean isDrawingEnabled, piainmodeclick;
    /**
     * Holds the popup returned by showMindMapPopup.
     */
    private PopUpView mindmapPopup;
    /**
     * open tracks whether the right menu was last opened or closed. dotsview tracks whether the
     * dots view is shown.
     */
    boolean open, dotsview;
    boolean mindmapEditoed;
    int i;

    // Handles a right-menu selection in book edit mode.
    @SuppressLint("Range")
    @Override
    public void rightMenuListerInBookEdit(EditBookRightMenuLayout.RightMenu rightMenu, View view) {
        // Every selection first hides the keyboard and closes both the search bar and the search
        // drawer.
        hideKeyboard();
        actionBar.closeSearchLayout();
        closeSearchDrawer();
        // An empty popup container loses its content tag here. Otherwise the toggle checks below
        // would take it as still showing that content and close it instead of opening.
        if (popuplayout != null && popuplayout.getChildCount() == 0) {
            popuplayout.setTag(R.string.content_tag, null);
        }
        if (popuplayout2 != null && popuplayout2.getChildCount() == 0) {
            popuplayout2.setTag(R.string.content_tag, null);
        }
        // Only the visible web view, either the editor or the preview, has its text selection
        // turned off and its playback stopped before another menu takes over.
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_editor);
            stopPlaying(webView_interaction.lorrobex_web_editor, "");
        } else {
            disableTextSelection(webView_interaction.lorrobex_web_preview);
            stopPlaying(webView_interaction.lorrobex_web_preview, "");
        }
        alreadydispaled = 0;
        Utils.setLocaleProperty(this);
        // Every selection starts with the typography tag set to "weborsearch". Some branches set
        // it again later.
        typography.setTag("weborsearch");
        // Opening the paint settings always leaves eraser mode. The erase button is deselected
        // with it so the two stay in step.
        if (view.getId() == rightMenuLayout.paint_conf.getId()) {
            mainDrawingView.eraserMode = false;
            rightMenuLayout.erase.setSelected(false);
        }
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            // The flag is cleared on every selection. The branches that cover the mind map set it
            // again before saving.
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }
        }
        // The drawing icon is refreshed from the page's drawing flag on every selection. A value
        // of 0 disables it.
        if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() == 0) {
            rightMenuLayout.disableDrawingIcon();
        } else {
            rightMenuLayout.showDrawingIcon();
        }
        switch (rightMenu) {
            case MENU_OPEN:
                if (selectedPage != null && selectedPage.isPage() == 0) {
                    rightMenuLayout.hideDrawingIcon(true);
                } else {
                    rightMenuLayout.hideDrawingIcon(false);
                }
                // The paint controls stay available only for books in the PURCHASES or IMPORTS
                // category.
                if (childStoreBook.getBookCategory() != ShelfTypes.PURCHASES && childStoreBook.getBookCategory() != ShelfTypes.IMPORTS) {
                    rightMenuLayout.paint_parent.setVisibility(View.GONE);
                }
                // The open flag flips on each MENU_OPEN. Focus moving down from the settings
                // button goes to the right arrow after closing and to the left arrow after
                // opening.
                if (open) {
                    open = false;
                    actionBar.settings.setNextFocusDownId(R.id.right_arrow);
                } else {
                    open = true;
                    actionBar.settings.setNextFocusDownId(R.id.left_arrow);
                }
                break;

            case PUBLIC_EXPORT:
                // Every branch that needs sharing is refused while the sharing state is anything
                // other than AVAILABLE, and the user sees a dialog instead.
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    disableDrawing();
                    UserFunctions.isValidateFeatures("ELEPUBEXPLIB", childStoreBook, this, this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                showPubicexport(view);
                            }
                            // In this branch the mind map block runs whether or not access was
                            // granted. In SHARE and ADD_LIST_ITEM it runs only after access is
                            // granted.
                            if (mindmapPAge != null) {
                                mindmapEditoed = true;
                                setMindmapState(false);
                                mindmapSave(false);
                            }
                        }
                    });
                    // This runs right after the feature check is started and does not wait for its
                    // callback.
                    typography.setTag("weborsearch");
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case CALL:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    if (UserFunctions.checkValidateFeature("CALL", this)) {
                        // The feature check for CALL runs at once. The menu mode changes and the
                        // contacts view opens only when it passes.
                        rightMenuLayout.changeMode((RelativeLayout) view);
                        addBookContacts(view, selectedEnrichmentPage, popuplayout);
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.already_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case MINDMAP:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    // Only on a TV does choosing the same menu again close the panel already
                    // showing in popuplayout. Elsewhere the panel is rebuilt.
                    if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.MINDMAP && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag, null);
                    } else {
                        // The mind map opens in popuplayout with popuplayout2 hidden, and drawing
                        // is turned off before the popup is shown.
                        popuplayout2.setVisibility(View.GONE);
                        popuplayout.setVisibility(View.VISIBLE);
                        popuplayout.setTag(R.string.content_tag, ViewContentTag.MINDMAP);
                        disableDrawing();
                        lorrobexApplication.ismindMapopened = true;
                        mindmapPopup = showMindMapPopup(view, true, popuplayout, this, contentlayout.getTop());
                        // Whenever a mind map page is loaded and another panel takes the screen,
                        // mindmapEditoed is set and the state and save calls run with false. The
                        // same three steps repeat in the other branches.
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case SHARE:
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    disableDrawing();
                    typography.setTag("weborsearch");
                    UserFunctions.isValidateFeatures("ELEEXPTCON", childStoreBook, this, this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.SHARE && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                                    popuplayout.removeAllViews();
                                    popuplayout.setTag(R.string.content_tag, null);
                                } else {
                                    popuplayout.setVisibility(View.VISIBLE);
                                    popuplayout.setTag(R.string.content_tag, ViewContentTag.SHARE);
                                    // The soft keyboard is set to be hidden in every orientation
                                    // other than landscape.
                                    hideSoftKeyBoard = Utils.getScreenOrientation(CreateELEBook.this) != Configuration.ORIENTATION_LANDSCAPE;
                                    showInternetDialog(popuplayout, view);
                                    if (mindmapPAge != null) {
                                        mindmapEditoed = true;
                                        setMindmapState(false);
                                        mindmapSave(false);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // No dialog is built once the activity is finishing.
                    if (!CreateELEBook.this.isFinishing())
                        UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.label_ok), "", 0, null, true);
                }
                break;

            case ADD_LIST_ITEM:
                UserFunctions.isValidateFeatures("ELECRTTAB", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            popuplayout.setVisibility(View.VISIBLE);
                            disableDrawing();
                            addPagePopup(view, popuplayout, contentlayout, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String Text, EditText editText) {

                                }

                                @Override
                                public void onClickNegative(EditText editText) {

                                }

                                @Override
                                public void onDismiss() {
                                    // The right menu's mode changes only when the add-page popup
                                    // is dismissed. OK and cancel do nothing here.
                                    rightMenuLayout.changeMode((RelativeLayout) view);
                                }
                            });
                            if (mindmapPAge != null) {
                                mindmapEditoed = true;
                                setMindmapState(false);
                                mindmapSave(false);
                            }
                        }
                    }
                });
                break;


            case PAGE_EDITOR:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    // On a TV a second selection closes the page editor in popuplayout2 and shows
                    // popuplayout again.
                    if (popuplayout2 != null && popuplayout2.getTag(R.string.content_tag) != null && popuplayout2.getTag(R.string.content_tag) == ViewContentTag.PAGEEDITOR && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                        popuplayout2.removeAllViews();
                        popuplayout2.setTag(R.string.content_tag, null);
                        popuplayout2.setVisibility(View.GONE);
                        popuplayout.setVisibility(View.VISIBLE);

                    } else {
                        popuplayout2.setTag(R.string.content_tag, ViewContentTag.PAGEEDITOR);
                        disableDrawing();
                        secondPopUp = true;
                        typography.setTag("weborsearch");
                        // Phones host the alignment popup in popuplayout and tablets in
                        // popuplayout2. The other container is hidden, so only one is visible at a
                        // time.
                        if (!Utils.isTablet(CreateELEBook.this)) {
                            popuplayout.setVisibility(View.VISIBLE);
                            popuplayout2.setVisibility(View.GONE);
                            add_AlignmentPopup(view, false, true, popuplayout, null, rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                        } else {
                            popuplayout2.setVisibility(View.VISIBLE);
                            popuplayout.setVisibility(View.GONE);
                            add_AlignmentPopup(view, false, true, popuplayout2, null, rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                        }
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;


            // open drawpopup
            case DRAW_CONFIG:
                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.DRAW_CONFIG && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.DRAW_CONFIG);
                    // The paint popup is attached to the preview web view. Unlike most branches,
                    // this one needs no sharing-state check.
                    getPaintView(view, webView_interaction.getPreviewWebView(), popuplayout, true);
                }
                break;



            case NOTE:
                disableDrawing();
                UserFunctions.isValidateFeatures("ELENOTE", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.NOTE && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                                popuplayout.removeAllViews();
                                popuplayout.setTag(R.string.content_tag, null);
                            } else {
                                popuplayout.setVisibility(View.VISIBLE);
                                popuplayout.setTag(R.string.content_tag, ViewContentTag.NOTE);
                                if (selectedEnrichmentPage != null) {
                                    // This local index shadows the currentPageNumber field, so the
                                    // next call passes both the page's position in the book's
                                    // pages array and the field through
                                    // CreateELEBook.this.currentPageNumber.
                                    int currentPageNumber = bookdetails.getPagesArray().indexOf(selectedEnrichmentPage.getId());
                                    String[] strings = {"frombook"};
                                    addNotesView(view, "ele", strings, NotesView_New.NoteOperations.NOTE_LIST, popuplayout, currentPageNumber, CreateELEBook.this.currentPageNumber, null, selectedEnrichmentPage);
                                }
                            }
                        }
                        // As in PUBLIC_EXPORT, this runs even when the NOTE feature check refuses
                        // access.
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                });
                break;


            case BOOKMARK:
                disableDrawing();
                if (selectedEnrichmentPage != null) {
                    // The view's selected state decides the result: selected stores bookmark 1,
                    // unselected stores 0.
                    if (view.isSelected()) {
                        if (selectedEnrichmentPage != null) {
                            selectedEnrichmentPage.setBookmarks(1);
                        }
                        Toast.makeText(this, getResources().getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.bremoved), Toast.LENGTH_SHORT).show();
                        if (selectedEnrichmentPage != null) {
                            selectedEnrichmentPage.setBookmarks(0);
                        }
                    }
                    // The drawing value is written back unchanged, or as 0 when it is null, so the
                    // page carries a drawing value before the JSON is updated.
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() != null) {
                        selectedEnrichmentPage.setDrawing(selectedEnrichmentPage.getDrawing());
                    } else if (selectedEnrichmentPage != null) {
                        selectedEnrichmentPage.setDrawing(0);
                    }
                    // The page number is passed as text, for example "4".
                    updateJsonContent("BOOKMARK", String.valueOf(currentPageNumber));
                }
                break;

            case PRINT:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    disableDrawing();
                    UserFunctions.isValidateFeatures("ELEPRINT", childStoreBook, this, this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                // The page picked by selectedPage wins; the enrichment page is
                                // used only when no page is selected.
                                NPage npage = selectedPage != null ? selectedPage : selectedEnrichmentPage;
                                if (npage != null && npage.getType() != null) {
                                    int sharability = npage.getIsSharable();
                                    // Printing goes ahead only for a page marked sharable (1) with
                                    // a null or blank page reference. Otherwise, and also when the
                                    // page or its type is null or the feature check fails, the
                                    // same non-shareable dialog is shown.
                                    if (sharability == 1 && (npage.getPageReference() == null || npage.getPageReference().trim().isEmpty())) {
                                        // A page type matching none of these cases prints nothing
                                        // and shows no dialog.
                                        switch (npage.getType()) {
                                            case "template":
                                            case "pageFromBook":
                                            case "blankPage":
                                            case "duplicateAsImage":
                                            case "duplicateAsPage":
                                            case "translate":
                                            case "ocr":
                                                // These page types print from the preview web view,
                                                // and only when it is visible.
                                                if (webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(webView_interaction.lorrobex_web_preview, childStoreBook);
                                                }
                                                break;
                                            case "internet":
                                                // Internet pages print from the interaction web view
                                                // first, then from the search window's web view if
                                                // that one is visible.
                                                if (webView_interaction != null && webView_interaction.webView != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                                } else if (searchWindow.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                                }
                                                break;
                                            case "mindmap":
                                                if (mindMapPlayer != null && mindMapPlayer.getVisibility() == View.VISIBLE) {
                                                    // A mind map prints from a screenshot of the player,
                                                    // and only while the player is visible.
                                                    createPrintMindmap(mindMapPlayer.generateScreenShot(), childStoreBook);
                                                }
                                                break;
                                            case "youtube":
                                                if (youTubePlayerView.getVisibility() == View.VISIBLE) {
                                                    // A visible YouTube player is printed as a bitmap of
                                                    // the view. Otherwise the first visible web view is
                                                    // used.
                                                    Bitmap bitmap = getBitmapFromView(youTubePlayerView);
                                                    createPrintPDf(youTubePlayerView, childStoreBook, bitmap);
                                                } else if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                                } else if (searchWindow != null && searchWindow.webView != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                                }
                                                break;
                                            case "googleDocs":
                                            case "googleMaps":
                                            case "googleCalender":
                                            case "presentation":
                                            case "spreadSheet":
                                            case "qrcodes":
                                            case "Liquid":
                                                if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                                    // For these embedded types the print_layoutoption
                                                    // container is captured as a bitmap, not the web
                                                    // view itself.
                                                    Bitmap bitmap1 = getBitmapFromView(print_layoutoption);
                                                    createPrintPDf(print_layoutoption, childStoreBook, bitmap1);
                                                } else if (searchWindow != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                                }
                                                break;
                                        }
                                    } else {
                                        UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                            @Override
                                            public void onClickPositive(String Text, EditText editText) {
                                                // Closing any of the non-shareable dialogs makes the
                                                // print button usable again. OK also re-enables the
                                                // tapped view.
                                                view.setEnabled(true);
                                                view.setClickable(true);
                                                rightMenuLayout.print.setEnabled(true);
                                                rightMenuLayout.print.setClickable(true);
                                            }

                                            @Override
                                            public void onClickNegative(EditText editText) {

                                            }

                                            @Override
                                            public void onDismiss() {
                                                rightMenuLayout.print.setEnabled(true);
                                                rightMenuLayout.print.setClickable(true);
                                            }
                                        }, true);
                                    }
                                } else {
                                    UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                        @Override
                                        public void onClickPositive(String Text, EditText editText) {
                                            view.setEnabled(true);
                                            view.setClickable(true);
                                            rightMenuLayout.print.setEnabled(true);
                                            rightMenuLayout.print.setClickable(true);
                                        }

                                        @Override
                                        public void onClickNegative(EditText editText) {

                                        }

                                        @Override
                                        public void onDismiss() {
                                            rightMenuLayout.print.setEnabled(true);
                                            rightMenuLayout.print.setClickable(true);
                                        }
                                    }, true);
                                }
                            } else {
                                UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                    @Override
                                    public void onClickPositive(String Text, EditText editText) {
                                        view.setEnabled(true);
                                        view.setClickable(true);
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }

                                    @Override
                                    public void onClickNegative(EditText editText) {

                                    }

                                    @Override
                                    public void onDismiss() {
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }
                                }, true);
                            }
                        }
                    });

                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;


            case FULL_SCREEN:
                fullScreen(true);
                break;

            case PAINT_IMG_MODE:
                disableDrawing();
                // Drawing is turned off first, then the icon is set again from the page's drawing
                // flag.
                if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() == 0) {
                    rightMenuLayout.disableDrawingIcon();
                } else {
                    rightMenuLayout.showDrawingIcon();
                }
                break;


            case DRAW_ERASE:
                if (mainDrawingView != null) {
                    // Eraser mode follows the erase button's selected state, and each press flips
                    // both together.
                    if (!(rightMenuLayout.erase.isSelected())) {
                        mainDrawingView.eraserMode = true;
                        rightMenuLayout.erase.setSelected(true);
                    } else {
                        rightMenuLayout.erase.setSelected(false);
                        mainDrawingView.eraserMode = false;
                    }
                }
                break;

            case PAINT:
                disableDrawing();
                if (mainDrawingView != null) {
                    mainDrawingView.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                }
                mainDrawingView.eraserMode = false;
                // The dots button appears only for PURCHASES books.
                if (childStoreBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    rightMenuLayout.dots.setVisibility(View.VISIBLE);
                }
                isDrawingEnabled = true;
                // The flag is read by DOTSVIEW, which hides the dots controls on tablets.
                piainmodeclick = true;
                break;


            case DOTSVIEW:
                disableDrawingforDotsview();
                // Each DOTSVIEW press toggles dotsview. On phones the first press stretches the
                // right menu to fill the space below the sub tabs at the end edge, and the second
                // press restores it through updateRightmenuForMobile.
                if (!dotsview) {
                    dotsview = true;
                    if (!Utils.isTablet(this)) {
                        RelativeLayout.LayoutParams Rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        Rlp.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
                        Rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        rightMenuLayout.setLayoutParams(Rlp);
                    }
                } else {
                    dotsview = false;
                    updateRightmenuForMobile();
                }
                if (!Utils.isTablet(this)) {
                    rightMenuLayout.showDotsLayout();
                }
                if (Utils.isTablet(CreateELEBook.this)) {
                    // On tablets, the first DOTSVIEW press after PAINT hides the dots button and
                    // its layout once, then clears the flag.
                    if (piainmodeclick) {
                        piainmodeclick = false;
                        rightMenuLayout.dots.setVisibility(View.GONE);
                        rightMenuLayout.dots_layout.setVisibility(View.GONE);
                    }
                }
                break;



            case SAVE_AS_TEMPLATE:
                disableDrawing();
                // With no page selected, the enrichment page is stored in selectedPage. The value
                // stays there after this call.
                if (selectedPage == null) {
                    selectedPage = selectedEnrichmentPage;
                }
                // Template mode is entered only when canSaveasTemp allows the page. The menu is
                // tagged "saveasTemplate" and its buttons are marked selected before the templates
                // are loaded.
                if (canSaveasTemp(selectedPage, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String Text, EditText editText) {
                        // OK on the refusal dialog makes the tapped view visible again.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClickNegative(EditText editText) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })) {
                    rightMenuLayout.setTag("saveasTemplate");
                    rightMenuLayout.changeMode((RelativeLayout) view);
                    rightMenuLayout.saveAsTemplate.setSelected(true);
                    rightMenuLayout.save_as_template_img.setSelected(true);
                    rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_btn_bg_rightmenu_rounded_rect_selectmode, getTheme()));
                    getSaveAsTemplate();
                }
                break;


            default:
                break;
        }
    }
}
