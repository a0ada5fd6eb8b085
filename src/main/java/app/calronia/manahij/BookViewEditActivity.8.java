package app.calronia.manahij;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.Inbox.ConnectionReceiver;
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
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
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
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import java.util.ArrayList;
import page.Description;
import page.NPage;

/**
 * Editor screen for one book. It is the callback target for the tab strips, menus, popups, search
 * window, mind map player and store tasks, so most state changes come in through these overrides.
 */
public class BookViewEditActivity extends LorrobexActivity implements EditorCallBacks, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, DrawingView.OnPaintViewItemClickListener, LeftMenuListener, ActionbarListener, WebViewCallBack, LeftMenuViewsListener, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnTemplateSelected, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback,RenameMindMapNode,OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener,
TaskRequest.GraphSqlResponse , MindMapPlayer1.MindmapReload {

    public boolean isPreviewLoaded;

    String path = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "LORROBEX/";
    int nPagePosition;
    NPage callbackNPage;
    boolean isMainTabSelected;
    boolean isPage = false;
    YouTubePlayer youTubePlay;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.download_btn)
    Button download_btn;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    boolean isPageClicked = false;
    boolean isPageSelected = false;
    LorrobexApplication lorrobexApplication;
    ConnectionReceiver receiver;
    private CouchbaseMain couchbaseMain;
    UpdatePageBge updatePageBgeAsyncTask;
    private String bookdataID;
    boolean isThumpUpdating = false;
    MindMapPlayer1 mindMapPlayer;
    NPage previousPage;
    boolean isFromNodeSelectedCallback = false;
    boolean mindmapEditoed = false;

    @Override
    public void onEnrichmentAsPresentation(NPage page, PopupMainLayout layout) {
        // The element dialog opens only when the feature check reports access; on a denied check
        // nothing happens.
        UserFunctions.isValidateFeatures("SAVTBSLSS", childStoreBook, BookViewEditActivity.this, this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isAccess) {
                if (isAccess) {
                    loadEleDialog(page, BookViewEditActivity.this, new onCustomDismissListener() {
                        @Override
                        public void onClickNegative(EditText etxt) {
                        }

                        @Override
                        public void onClickPositive(String ele_file, EditText editText) {

                            // On confirm, the secondary popup is emptied and hidden, the primary
                            // popup is shown again, and the right menu returns to page editor
                            // mode.
                            if (popuplayout2 != null) {
                                popuplayout2.removeAllViews();
                                popuplayout2.setBackgroundColor(Color.TRANSPARENT);
                                popuplayout2.setTag(R.string.content_tag, null);
                                popuplayout2.setVisibility(View.GONE);
                                popuplayout.setVisibility(View.VISIBLE);
                                Utils.removeDimStatus(BookViewEditActivity.this);
                                rightMenuLayout.changeMode(rightMenuLayout.pageeditor);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                }
            }
        });
    }

    @Override
    public void onDismissPopup() {
        // Clearing the reference makes a second dismiss call do nothing.
        if (createPopup != null) {
            createPopup.remove();
            createPopup = null;
        }
    }


    @Override
    public void updatingTabDetails(Description newDescription, AddChildren.AddChild isAddChild, int position, NPage parentNPage, PopupDetails selectedPopUp, NPage newNPage, int fromQmb, String formUrl, boolean isFolder, QMBTab selectedTabModel) {
        // A missing tab model counts as a top-level tab.
        if (selectedTabModel != null) {
            parentTab = Utils.getLevel(selectedTabModel);
        } else {
            parentTab = true;
        }
        // Capture path: the search web view is snapshotted and a page is added. If the bitmap is
        // null, no page is added, but the menu refresh below still runs.
        if (fromQmb == 1 && searchWindow.getWebView() != null) {
            Bitmap b = Utils.getBitmapFromView(searchWindow.getWebView(), BookViewEditActivity.this, false);
            String date = CouchbaseMain.getTimeStamp();
            if (b != null) {
                String image = Utils.saveImageToSdcard(b, AllConstantVariables.SAVE_AS_TEMPLATES, date);
                // The snapshot becomes the thumbnail only when the window is not in add-as-page
                // mode.
                if (!searchWindow.isAddAsPage()) {
                    newNPage.setThumbPath(AllConstantVariables.SAVE_AS_TEMPLATES + image);
                }
                // The map is keyed by page id, so an existing entry with the same id is replaced.
                bookdetails.getPagesMap().put(newNPage.getId(), newNPage);
                Utils.getTimeStamp();
                // The page passed to addPage is this new one, not newNPage. It takes its type from
                // the popup and its owner from the current user.
                NPage newNPage1 = new NPage();
                newNPage1.setPageOwner(lorrobexApplication.getUserID());
                newNPage1.setType(selectedPopUp.getType());
                newNPage1.setDescription(newDescription);
                addPage(newNPage1, false);
                updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                cancelUpdatePageBgAsynckTask();
                // The background thumbnail update starts only when both the new page and the
                // selected page are pages (isPage() == 1) and isThumpUpdating is false.
                if (newNPage1.isPage() == 1 && selectedPage != null && selectedPage.isPage() == 1 && !isThumpUpdating) {
                    updatePageBgeAsyncTask = new UpdatePageBge(newNPage1, searchWindow.getWebView(), null, true);
                    // The thread-pool executor lets this task run alongside other AsyncTasks
                    // instead of queuing behind them.
                    updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                rightMenuLayout.addpage(pageCount, bookdetails);
                // Only internet pages get the "page added" dialog.
                if (newNPage1.getType().equals("internet")) {
                    UserFunctions.setCustomDialog(BookViewEditActivity.this, getResources().getString(R.string.page_added), null, getResources().getString(R.string.ok), "no", 0, null, true);
                }
            }
        } else {
            // A child sits one level below its parent. The parent's last child is given the new
            // description; with no children this is skipped.
            if (isAddChild != null && isAddChild == AddChildren.AddChild.AddChildren) {
                newNPage.setLevel(parentNPage.getLevel() + 1);
                ArrayList<NPage> childrenArray = parentNPage.getChildren();
                int count = childrenArray.size();
                if (count > 0) {
                    childrenArray.get(count - 1).setDescription(newNPage.getDescription());
                }
            } else if ((parentTab && isAddChild == null) || (parentTab && isAddChild != null)) {
                newNPage.setLevel(parentNPage.getLevel());
            } else {
                // Sub-tab case: same level as the parent, and the sub-tab strip is updated for the
                // current page.
                newNPage.setLevel(parentNPage.getLevel());
                updateSubTabbContent(isAddChild, position, selectedPopUp, newNPage, newNPage.getDescription(), currentPageNumber, subtab_Scroll);
            }
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            createSearchTab(newDescription, isAddChild, position, parentNPage, selectedPopUp, tabScrollView, subtab_Scroll, currentPageNumber, false, formUrl, isFolder, selectedTabModel);
        }
        rightMenuLayout.refreshData(bookdetails);
        // The enrichment count is refreshed only when a selected page with an enrichment list
        // exists.
        if(selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null )
            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
    }

    @Override
    public void nPageSelected(NPage callbackNPage, int nPagePosition, boolean isSearch, boolean isRootFragmentReload) {
        Log.d("project","nPageSelected:yes");
        // Non-sharable pages (getIsSharable() == 0) set FLAG_SECURE, which blocks screenshots and
        // display on non-secure screens. A null page clears the flag.
        if (callbackNPage != null && callbackNPage.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Media is stopped in whichever web view is showing, preview or editor.
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        isPageSelected = false;
        disableAllCards();
        no_mindmap_alert.setVisibility(View.GONE);
        mindmapPAge = null;
        // All of the page-switch work below needs a page with an id. A null page or null id only
        // updates the flag above and the right-menu focus.
        if(callbackNPage != null && callbackNPage.getId() != null)
        {
            mindmaplayout.setVisibility(View.GONE);
            mindmaplayout.removeAllViews();


            lorrobexApplication.setIsinLive(false);
            receiver = new ConnectionReceiver();
            pageReference.setVisibility(View.GONE);
            hideKeyboard();
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);

            // One-shot flag. When it is set, the mind map teardown is skipped once and the flag is
            // reset.
            if(isFromNodeSelectedCallback){
                isFromNodeSelectedCallback = false;
            }else {
                dismissMindmap(popuplayout, popuplayout2);
                if (mindMapPlayer != null) {
                    mindMapPlayer.dismissUrlPopups();
                    if (mindmapPAge != null) {
                        mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), true, BookViewEditActivity.this);
                    }
                    if (mindmapEditoed) {
                        mindmapEditoed = false;
                    }
                }
            }
            this.callbackNPage = callbackNPage;
            this.nPagePosition = nPagePosition;
            selectedPage = callbackNPage;
            webView_interaction.webView.onPause();
            // In editor mode only the card selection in the editor is reset. The page is not
            // reloaded and currentIndex is not changed.
            if (iseditorEnterd) {
                webView_interaction.getEditorWebView().addWebViewAction("resetSelectedCards()");

            } else {
                currentIndex = nPagePosition;

                isPageClicked = true;
                if (callbackNPage != null) {
                    callbackNPage.getTitle();
                    // selectedEnrichmentPage still holds the previous page here. The template icon
                    // shows only when both the previous and the new selection are pages.
                    if (selectedEnrichmentPage != null
                            && selectedEnrichmentPage.isPage() == 1 && selectedPage != null && selectedPage.isPage()
                            == 1) {
                        rightMenuLayout.showSaveAsTemplateIcon(true);
                    } else {
                        rightMenuLayout.showSaveAsTemplateIcon(false);
                        tabScrollView.setUnSelectPreviousSelecteTab();
                    }
                    selectedEnrichmentPage = callbackNPage;
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null)
                        bookdetails.setLastOpenedPage(selectedEnrichmentPage.getId());
                    if(selectedEnrichmentPage.getEnrichmentPages() != null && selectedEnrichmentPage.getEnrichmentPages().size() != 0)
                        rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
                    else
                        rightMenuLayout.setEnrichmentCount(0);
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null)
                        currentPageNumber = selectedEnrichmentPage.getId();
                    // Guarantees a non-null enrichment list for later code that adds to it.
                    if (selectedEnrichmentPage.getEnrichmentPages() == null) {
                        selectedEnrichmentPage.setEnrichmentPages(new ArrayList<>());
                    }
                    currentIndex = nPagePosition;
                    subTabsRelLayout.setVisibility(View.GONE);
                    parentTab = true;
                    searchWindow.setVisibility(View.GONE);
                    webView_interaction.setVisibility(View.VISIBLE);
                    mindmaplayout.setVisibility(View.GONE);
                    loadPageContent(callbackNPage, tabScrollView, subtab_Scroll, subTabsRelLayout);
                    isMainTabSelected = true;
                    setPageSelection(callbackNPage, nPagePosition, false);
                    previousPage = callbackNPage;
                    iseditorEnterd = false;
                    editor_bootom.setVisibilityB(View.GONE);
                    typography.setVisibility(View.GONE);
                    showEditor(leftmenu);

                }
                // The last opened page is stored as its position in the pages array, converted to
                // a string, along with the array size.
                couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(),
                        (bookdetails.getPagesArray().indexOf(bookdetails.getLastOpenedPage())) + "", bookdetails.getPagesArray().size());
                if(youTubePlay != null)
                {
                    // The pause runs 700 ms later on this thread's looper. The null check is
                    // repeated because the player can be cleared during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(youTubePlay != null)
                                youTubePlay.pause();
                        }
                    }, 700);
                }

            }
            // Runs in both branches, so editor-mode selections also persist the last opened page
            // and current page number.
            if(selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null)
                bookdetails.setLastOpenedPage(selectedEnrichmentPage.getId());
            couchbaseMain.updateEBEBookDataLastCurrentPage(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails,currentPageNumber);
        }

        if(rightMenuLayout != null){
            rightMenuLayout.setTvFocusForCreatedBook();
        }
    }

    /**
     * Chooses how a selected page is shown: web-type pages load directly, and the others need
     * their reference book to be available. With isReload, the editor is re-entered afterwards.
     */
    private void setPageSelection(NPage callbackNPage, int nPagePosition, boolean isReload) {
        searchWindow.setVisibility(View.GONE);
        page_status.setVisibility(View.GONE);
        pageReference.setVisibility(View.GONE);
        if (callbackNPage != null && callbackNPage.getType() != null ) {
            // These types load through loadSelectedPages with no reference-book check.
            switch (callbackNPage.getType()) {
                case "internet":
                case "youtube":
                case "spreadSheet":
                case "googleDocs":
                case "presentation":
                case "mindmap":
                case "googleCalender":
                case "googleMaps":
                    rightMenuLayout.showSaveAsTemplateIcon(false);
                    loadSelectedPages(callbackNPage, null, false);
                    break;

                default:
                    // Mind map templates take the same direct path. Other templates fall through
                    // to the reference check.
                    if (callbackNPage.getType().equalsIgnoreCase("template")) {

                        if(isTemplateMindMAp(callbackNPage)){
                            loadSelectedPages(callbackNPage, null, false);
                            break;
                        }
                    }
                    // The purchased list is filled asynchronously, so the checks below in this
                    // call still see the list as it is now.
                    if (availablebooks.isEmpty()) {
                        new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    pageReference.setVisibility(View.GONE);
                    boolean istrue = false;
                    // For pageFromBook, a null reference blocks loading and an empty one allows
                    // it. For other types, null or empty both allow it. A reference found in
                    // availablebooks allows loading and also shows the reference bar.
                    if (callbackNPage.getType().equals("pageFromBook")) {
                        String referenceID = callbackNPage.getPageReference();
                        if (referenceID != null) {
                            if (referenceID.equals("")) {
                                istrue = true;
                            } else if (availablebooks.size() > 0 && availablebooks.contains(referenceID)) {
                                pageReference.setVisibility(View.VISIBLE);
                                istrue = true;
                            }
                        }
                    } else {
                        String referenceID = callbackNPage.getPageReference();
                        if (referenceID == null || referenceID.equals("")) {
                            istrue = true;
                        } else if (availablebooks.size() > 0 && availablebooks.contains(referenceID)) {
                            pageReference.setVisibility(View.VISIBLE);
                            istrue = true;
                        }
                    }
                    // Loadable: a progress dialog is shown and the page is loaded into the
                    // preview, not reloaded into the editor.
                    if (istrue) {
                        UserFunctions.updateProgress(this, "", "",
                                true);
                        UserFunctions.setClickCancelAble();
                        loadWebPage(callbackNPage, false, nPagePosition,false);
                        previousPage = callbackNPage;
                        rightMenuLayout.showSaveAsTemplateIcon(true);
                        pagefrombookloaded = true;
                    } else {
                        pagefrombookloaded = false;
                        leftmenu.setFloatingMenuVisibility(false,false);
                        webView_interaction.setVisibility(View.GONE);
                        page_status.setVisibility(View.VISIBLE);
                        pageReference.setVisibility(View.VISIBLE);
                        // lorrobexApplication.map is keyed by page reference. No entry shows the
                        // download button. "downloading" or "processing" shows progress, animated
                        // only for "processing". Any other state shows "Waiting".
                        if(!lorrobexApplication.map.isEmpty()) {
                            if (lorrobexApplication.map.get(callbackNPage.getPageReference()) == null) {
                                setDownloadFun(null,null);
                                download_btn.setVisibility(View.VISIBLE);
                                download_status.setText("Click here to Download");
                                download_book.setAnimation(false);
                                download_book.setVisibility(View.GONE);
                            } else {
                                download_btn.setVisibility(View.GONE);
                                download_book.setVisibility(View.VISIBLE);
                                ContentData contentData = lorrobexApplication.map.get(callbackNPage.getPageReference());
                                if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || contentData.getIsDownloading().equalsIgnoreCase("processing")) {
                                    if(contentData.getIsDownloading().equalsIgnoreCase("processing")){
                                        download_book.setAnimation(true);
                                        download_status.setText("Processing");
                                    }else {
                                        download_book.setAnimation(false);
                                    }
                                    // Records which reference the progress views are now bound to.
                                    PreRefIdDownload = callbackNPage.getPageReference();
                                    setDownloadFun(download_status, download_book);
                                } else {
                                    setDownloadFun(null,null);
                                    download_book.setAnimation(false);
                                    download_status.setText("Waiting");
                                }
                            }
                        } else {
                            download_btn.setVisibility(View.VISIBLE);
                            download_status.setText("Click here to Download");
                            download_book.setAnimation(false);
                            download_book.setVisibility(View.GONE);
                        }
                    }
            }
            // Reload switches to editor mode and loads the editor target with the page data, after
            // the type-specific loading above.
            if (isReload) {
                iseditorEnterd = true;
                path = AllConstantVariables.TARGET_EDITOR;
                webView_interaction.setEditorData(getPageData(false), isPage);
            }
        }
    }


    /**
     * Marks loading as incomplete, hides the other content views and shows the page, in the editor
     * when isReload is set and otherwise in the preview.
     */
    public void loadWebPage(NPage callbackNPage, boolean isReload, int nPagePosition, boolean isAr) {
        lorrobexApplication.setLoadCompleted(false);
        if (searchWindow.webView != null)
            searchWindow.webView.onPause();
        searchWindow.setVisibility(View.GONE);
        mindmaplayout.setVisibility(View.GONE);
        editor_bootom.setVisibilityB(View.GONE);
        webView_interaction.setVisibility(View.VISIBLE);
        if (isReload) {
            webView_interaction.setEditorData(getPageData(false), isPage);
        } else {
            // The first call loads the preview target. Later calls reuse the loaded preview: they
            // resume it and push the page data. With isAr the data is not pushed and only the AR
            // objects are added.
            if(!isPreviewLoaded) {
                webView_interaction.loadDataViewPreview(AllConstantVariables.TARGET_PREVIEW);
            }else{
                webView_interaction.lorrobex_web_preview.onResume();
                if(!isAr) {
                    webView_interaction.setPreviewPageData(getPageData(true));
                }
                addArObjects(webView_interaction.getPreviewWebView());
            }
        }
    }
}
