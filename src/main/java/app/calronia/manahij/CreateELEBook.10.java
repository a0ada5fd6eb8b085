package app.calronia.manahij;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.nooorevents.PageEvent;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import page.NPage;
import page.ShelfTypes;

/**
 * Editor screen for an e-lesson book. It is the callback target for tabs, menus, popups, drawing,
 * search, mind map and sharing events, so the fields below are shared by all of those callbacks.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    boolean isPageSelected;
    /**
     * Set when a mind map node is selected, so the next nPageSelected leaves the mind map unsaved
     * once.
     */
    boolean node_selected;
    /**
     * Passed to the mind map player on save; mindmapSave resets it after each save.
     */
    boolean mindmapEditoed;
    QMBTab qmbTabRef;

    /**
     * Position of the page last opened by nPageSelected; going to the home tab reopens the page at
     * this position.
     */
    private int currentIndex;
    MQTTSubscriptionService mqttSubscriptionService;


    MindMapPlayer1 mindMapPlayer;

    /**
     * While true, a flip gesture does not publish a page_flip message.
     */
    boolean onPagechangedatFirstTime;


    public void hideMinmapPopup() {
        if (mindmapPlayer != null) {
            mindmapPlayer.clearPopups();
        }
    }

    @Override
    public void CountSelected(QMBTab qmbTab, View view, NPage parentEnrichment, NPage childEnrichmnet) {
        parentTab = Utils.getLevel((View) view.getParent());
        this.qmbTabRef = qmbTab;
        if (parentTab) {
            childList = new ArrayList<>();
            // A top-level page without children is not pushed, so the stack stays empty and back
            // navigation does nothing.
            if (childEnrichmnet.getChildren().size() > 0) {
                childList.add(childEnrichmnet);
            }
            subtab_Scroll.removeTabs();
            displayingChilds(childEnrichmnet, true, false, true);
            subTabsRelLayout.setVisibility(View.VISIBLE);

        } else {
            childList.add(childEnrichmnet);
            subtab_Scroll.removeTabs();
            displayingChilds(childEnrichmnet, true, false, true);
        }


    }


    @Override
    public void moveToLevel(View view) {
        moveToPrevLevel();

    }

    /**
     * With one entry, the stack holds only the top-level page, so the sub-tab strip is hidden and
     * that page reloads as a parent tab. With more entries, the one second from the end is the
     * parent level; for example, size 3 reloads index 1. An empty stack does nothing.
     */
    private void moveToPrevLevel() {
        if (childList.size() == 1) {
            subTabsRelLayout.setVisibility(View.GONE);
            selectedPage = childList.get(childList.size() - 1);
            parentTab = true;
            loadSelectedPages(selectedPage, null, false);

        } else if (childList.size() > 1) {
            NPage lastPage = childList.get(childList.size() - 2);
            loadSelectedLevel(childList.size() - 2, lastPage);
        }
    }

    @Override
    public void swapItems(RecyclerView.ViewHolder holder, NPage enrichmentPage, List<NPage> pageList, int currentPosition, int targetPosition) {

        Utils.getLevel(holder.itemView);

        updateJsonContent("SWAP", currentPageNumber);
    }

    @Override
    public void addHomePage(View qmbTab, NPage enrichmentPage, NPage enrichmentSelectedPage, QMBTab QMBSelectedTab, AddChildren.AddChild AddChild, int selectedPosition) {
        disableDrawing();
        rightMenuLayout.checkDotLayVisibility();
        hideKeyboard();
        if (popuplayout != null) {
            // An empty popup container drops its content tag so it is no longer treated as holding
            // content.
            if (popuplayout.getChildCount() == 0) {
                popuplayout.setTag(R.string.content_tag, null);
            }
        }

        if (popuplayout2 != null) {
            if (popuplayout2.getChildCount() == 0) {
                popuplayout2.setTag(R.string.content_tag, null);
            }
        }

        lorrobexApplication.setIsinLive(false);
        dismissMindmap(popuplayout, popuplayout2);
        switch (AddChild) {


            case HOMETAB:
                selectedPage = null;
                // Going home clears the selected child page and reopens the enrichment page at
                // currentIndex.
                webView_interaction.webView.onPause();
                filterselectedTabs(null, false);
                subTabsRelLayout.setVisibility(View.GONE);
                webView_interaction.setVisibility(View.VISIBLE);
                mindmaplayout.setVisibility(View.GONE);
                selectedEnrichmentPage = enrichmentPage;
                if (selectedEnrichmentPage != null) {
                    tabScrollView.setHomeTabEnrichment(selectedEnrichmentPage);
                    nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                }
                break;

            case SUBHOMETAB:
                // Level 0 is the home level, so no sub-child is added there.
                if (enrichmentPage.getLevel() != 0) {
                    addsubChild(qmbTab);
                }


                break;

            case ADDPAGE:
                parentTab = Utils.getLevel(qmbTab);
                // Editability is checked before the feature check, so an uneditable page shows the
                // dialog and never makes the access request.
                if (!checkPageIsEditable()) {
                    UserFunctions.setCustomDialog(this, "Uneditable", "This page is not editable. ", "Okay", "no",
                            0, null, true);
                    return;
                }

                // The create popup is built only inside the access callback; when access is denied
                // nothing is shown.
                UserFunctions.isValidateFeatures("ELECRTTAB", childStoreBook, CreateELEBook.this, CreateELEBook.this, new CheckIsAccessable() {

                    @Override
                    public void isAccess(boolean isAccess) {
                        if(isAccess){
                            // Any existing create popup is removed first, so only one is ever
                            // shown.
                            if (createPopup == null) {
                                addCreatePopup(qmbTab, null, AddChildren.AddChild.None, enrichmentPage, enrichmentSelectedPage, QMBSelectedTab, selectedPosition);
                            } else {
                                createPopup.remove();
                                createPopup = null;
                                addCreatePopup(qmbTab, null, AddChildren.AddChild.None, enrichmentPage, enrichmentSelectedPage, QMBSelectedTab, selectedPosition);
                            }
                        }
                    }
                });


                break;

            default:
                break;
        }
    }
    YouTubePlayer youTubePlay;
    /**
     * The preview is refreshed from the editor data and the unsaved-changes flag is cleared only
     * when a child page is selected and the editor was entered.
     */
    public void loadPreViewOnpageselect() {
        showActionbar();
        typography.setVisibility(View.GONE);
        if (selectedPage != null && iseditorEnterd) {
            leftmenu.setFloatingMenuVisibility(true,false);
            iseditorEnterd = false;
            webView_interaction.setPreviewPageData(getPageData(true));
            addArObjects(webView_interaction.getPreviewWebView());
            lorrobexApplication.ediotrhasChanges = false;
            editor_bootom.setVisibilityB(View.GONE);
        }
    }

    /**
     * Url popups and the mind map layouts are dismissed only for an explicit save; the edited flag
     * is cleared after any save.
     */
    public void mindmapSave(boolean isSaveButtonkCLick) {
        if (mindMapPlayer != null) {
            if (isSaveButtonkCLick) {
                mindMapPlayer.dismissUrlPopups();
            }
            if (mindmapPAge != null) {
                mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), isSaveButtonkCLick, this);
            }
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }

        }
        if (isSaveButtonkCLick) {
            dismissMindmap(popuplayout, popuplayout2);
        }
    }

    @Override
    public void nPageSelected(NPage page, int currentIndex, boolean isFromThumNail, boolean isFlipGesture) {

        // Pages whose isSharable is 0 get FLAG_SECURE, which keeps the window out of screenshots
        // and non-secure displays. Every other page, and a null page, clears the flag, so it never
        // carries over from the previous page.
        if (page != null && page.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Start time of the visit to this page.
        pageStartTime = System.currentTimeMillis();
        // A page change that follows a mind map node selection skips the save once and clears the
        // flag. Otherwise, pending mind map work is saved and the layouts are dismissed before the
        // page view is rebuilt.
        if (!node_selected) {
            mindmapSave(true);
            hideMinmapPopup();
            dismissMindmap(popuplayout, popuplayout2);
            if (mindmapPAge != null) {
                mindmapEditoed = true;
                setMindmapState(false);
            }
        } else {
            node_selected = false;
        }
        no_mindmap_alert.setVisibility(View.GONE);
        // Media in the search window, the YouTube player and whichever web view is visible is
        // stopped so playback does not continue on the new page.
        searchWindow.webView.onPause();
        if (youTubePlay != null) {
            youTubePlay.pause();
        }
        disableDrawing();
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        rightMenuLayout.exitFromPaintMode();
        rightMenuLayout.changeModeForBookMark();
        if (download_book != null) {
            if (download_book.getVisibility() == View.VISIBLE) {
                download_book.setAnimation(false);
            }
        }
        isPageSelected = false;
        searchWindow.setVisibility(View.GONE);
        mindmaplayout.setVisibility(View.GONE);
        mindmaplayout.removeAllViews();
        pageReference.setVisibility(View.GONE);
        if (page != null)
            bookdetails.setLastOpenedPage(page.getId());
        webView_interaction.webView.onPause();
        typography.setVisibility(View.GONE);
        lorrobexApplication.setIsinLive(false);
        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        // Purchased and imported books never offer save as template. Other books offer it only
        // while no file named after the page id with an html extension exists under the base
        // directory, user name and book id.
        if (childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
            rightMenuLayout.showSaveAsTemplateIcon(false);
            rightMenuLayout.hideDrawingIcon(false);
            rightMenuLayout.showPaintRootLayout(true);
        } else {
            String strPages = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + "/" + childStoreBook.getbId() + "/" + page.getId() + ".html";
            File f = new File(strPages);
            if (f.exists()) {
                rightMenuLayout.showSaveAsTemplateIcon(false);
            } else {
                rightMenuLayout.showSaveAsTemplateIcon(true);
            }
            rightMenuLayout.hideDrawingForEnrichmentIcon(true);
            rightMenuLayout.hideDrawingIcon(true);
        }

        if (page != null) {
            if ((page != null && page.isPage() == 1) && childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
                hideDrawingView(false);
            }
            selectedEnrichmentPage = page;
            if (selectedEnrichmentPage.getEnrichmentPages() != null) {
                mainDrawingView.setCurrentPage(selectedEnrichmentPage, childStoreBook);
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            } else {
                rightMenuLayout.setEnrichmentCount(0);
            }
            if (selectedEnrichmentPage.getNotes() != null) {
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
            }
            if (selectedEnrichmentPage.getBookmarks() != null) {
                if (selectedEnrichmentPage.getBookmarks() == 0) {
                    rightMenuLayout.disableBookMarkIcon();
                } else {
                    rightMenuLayout.showBookMarkIcon();
                }
            } else {
                rightMenuLayout.disableBookMarkIcon();
            }
            // Existing annotation data marks the page as drawn, so the drawing icon is shown.
            if (selectedEnrichmentPage.getannotationsData() != null && selectedEnrichmentPage.getannotationsData().size() > 0) {
                selectedEnrichmentPage.setDrawing(1);
            }
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() == 0) {
                rightMenuLayout.disableDrawingIcon();
            } else {
                rightMenuLayout.showDrawingIcon();
            }
            currentPageNumber = selectedEnrichmentPage.getId();
            selectedPage = null;
            // An empty list replaces null so enrichment pages can be added later without a null
            // check.
            if (selectedEnrichmentPage.getEnrichmentPages() == null) {
                selectedEnrichmentPage.setEnrichmentPages(new ArrayList<NPage>());
            }
            tabScrollView.setHomeTabSelected();
            this.currentIndex = currentIndex;
            subTabsRelLayout.setVisibility(View.GONE);
            parentTab = true;
            loadPageContent(page, tabScrollView, subtab_Scroll, subTabsRelLayout);
            setPageSelection(page, currentIndex, true);
            // The last page is stored on the book record, and also on the store book when the book
            // has pages and a last opened page.
            couchbaseMain.updateEBEBookDataLastCurrentPage(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails, currentPageNumber);
            if (bookdetails != null && bookdetails.getPagesArray() != null && bookdetails.getLastOpenedPage() != null) {
                couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), selectedEnrichmentPage.getId(), childStoreBook.getPageCount());
            }

            childStoreBook.setLastOpened(selectedEnrichmentPage.getId());
            showEditor(leftmenu);
            // Only a flip gesture publishes the new page, and only when the sharing state is
            // anything but AVAILABLE and a main channel exists.
            if (isFlipGesture) {
                if (lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE && lorrobexApplication.getMainChannel() != null) {
                    if (!onPagechangedatFirstTime) {
                        String pageNumber = currentPageNumber;


                        try {

                            JSONObject obj = new JSONObject();
                            obj.put("operation_code", 2);
                            obj.put("owner", lorrobexApplication.getCBUserName());

                            JSONObject dataObj = new JSONObject();
                            dataObj.put("bookType", 1);
                            dataObj.put("pageNumber", pageNumber);
                            dataObj.put("bId", childStoreBook.getbId());

                            obj.put("operation_data", dataObj);
                            obj.put("topic", "page_flip");
                            obj.put("OpMsg", "CALL");


                            mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), obj.toString(), this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }

            // Cleared after every non-null page, so at most the first flip after the flag was set
            // goes unpublished.
            onPagechangedatFirstTime = false;


        }
        // Page events are keyed by page number, not page id. A matching event is updated;
        // otherwise a new one replaces the pageEvent field before it is logged.
        PageEvent pageevent = new PageEvent();
        pageevent.setPageId(selectedEnrichmentPage.getPageNumber());
        if (isPageExists(pageevent)) {
            updateBookEventLog(false, pageevent);
        } else {
            pageEvent = new PageEvent();
            pageEvent.setPageId(selectedEnrichmentPage.getPageNumber());
            updateBookEventLog(false, pageEvent);
        }
    }


}
