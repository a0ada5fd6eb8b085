package app.calronia.manahij;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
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
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import java.io.File;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.Description;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener, DrawingView.OnPaintViewItemClickListener,
        AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener,
        NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode,
        OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {
    @BindView(R.id.content_layout)
    RelativeLayout contentlayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;

    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.page_status)
    RelativeLayout page_status;

    private PopUpView addChildPopup, mindmapPopup, bookInfoPopup;
    boolean dataChangedtoUpdateCoverPage = false;
    String pageData;
    private CouchbaseMain couchbaseMain;
    boolean mindmapEditoed = false;
    NPage previousPage;
    QMBTab qmbTabRef;
    private String currentbookDirectoryPath;
    private String bookdataID;
    LorrobexApplication lorrobexApplication;
    YouTubePlayer youTubePlay;
    MindMapPlayer1 mindMapPlayer;
    AsyncTaskRunner asyncTaskRunner;
    /**
     * Runs updateCurrentPage off the UI thread behind a progress dialog. Any exception is dropped,
     * so onPostExecute still dismisses the dialog and refreshes the UI from whatever bookdetails
     * holds.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {
        MutableDocument document;
        AsyncTaskRunner( MutableDocument document){
            this.document = document;
        }
        @Override
        protected BookDataModel doInBackground(String... params) {
            try {
                updateCurrentPage(document);
            }
            catch (Exception e){}

            return bookdetails;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(final BookDataModel result) {
            UserFunctions.dismissProgress();
            updateUI();
        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(BookViewEditActivity.this,"","Loading book...",false);
        }
    }
    /**
     * Chooses views by page type. A null page or null type does nothing, and an unknown type
     * changes no content views but still shows the editor.
     */
    public void loadChildContent( NPage selectedPage, QMBTab qmbTabRef, boolean fromParentTab){

        if (selectedPage != null && selectedPage.getType() != null) {

            switch (selectedPage.getType()) {
                case "internet":
                case "youtube":
                    mindmaplayout.setVisibility(View.GONE);
                    pageReference.setVisibility(View.GONE);

                    if (selectedPage.getDescription() != null && selectedPage.getDescription().url != null && !selectedPage.getDescription().url.equals("")) {
                        // The interaction view is blanked first so the previous page's content
                        // does not stay visible while the new one loads.
                        webView_interaction.webView.loadUrl("about:blank");
                        loadSearchPage(selectedPage, fromParentTab, qmbTabRef);
                    } else {
                        if (qmbTabRef != null) {
                            // With no URL, parentTab follows the tab's level, and the sub-tab bar
                            // is hidden below when it is true.
                            parentTab = Utils.getLevel(qmbTabRef);
                        }
                        webView_interaction.setVisibility(View.GONE);
                        webView_interaction.webView.setVisibility(View.GONE);
                        searchWindow.setVisibility(View.VISIBLE);
                        searchWindow.webView.loadUrl("about:blank");
                        UserFunctions.dismissProgress();
                        internetSearchTabSelection(selectedPage, contentlayout, searchWindow, qmbTabRef);
                    }
                    break;
                case "googleDocs":
                case "spreadSheet":
                case "presentation":
                case "googleMaps":
                case "googleCalender":
                    webView_interaction.setVisibility(View.VISIBLE);
                    webView_interaction.setInvisibletoEditor();
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                    pageReference.setVisibility(View.GONE);

                    // Calendar and maps pages always get a new Description with a fixed URL and a
                    // null key, replacing whatever the page carried.
                    if (selectedPage.getType().equals("googleCalender") || selectedPage.getType().equals("googleMaps")) {
                        Description description = new Description();
                        description.key = null;
                        if (selectedPage.getType().equals("googleCalender")) {
                            description.setUrl("https://www.google.app.calronia.manahij/calendar");
                            selectedPage.setDescription(description);
                        } else {
                            description.setUrl("https://www.google.app.calronia.manahij/maps");
                            selectedPage.setDescription(description);
                        }
                    }
                    loadSearchPage(selectedPage, fromParentTab, qmbTabRef);
                    break;

                case "qrcodes":
                    webView_interaction.setVisibility(View.VISIBLE);
                    webView_interaction.setInvisibletoEditor();
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                    pageReference.setVisibility(View.GONE);
                    loadSearchPage(selectedPage, fromParentTab, qmbTabRef);
                    break;
                case "mindmap":
                    addMindMap(selectedPage);
                    break;
                case "liquidPage":
                    loadWebViewLiquidPage(selectedPage, 0);
                    break;
                case "blankPage":
                case "pageFromBook":
                case "duplicateAsImage":
                case "duplicateAsPage":
                case "template":
                case "ocr":
                case "translate":
                    webView_interaction.setVisibility(View.VISIBLE);
                    loadSearchPage(selectedPage, fromParentTab, qmbTabRef);

                    break;
            }

            showEditor(leftmenu);
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            // parentTab is the field, not the fromParentTab argument.
            if (parentTab) {
                subTabsRelLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadSelectedPages(NPage page, QMBTab qmbTabRef, boolean parentTab) {
        // Per-page state is reset before the new page is assigned, so nothing from the previous
        // page's mind map, search view or player carries over.
        mindmapPAge = null;
        pageReference.setVisibility(View.GONE);
        page_status.setVisibility(View.GONE);
        hideKeyboard();
        mindmapnotavailable = false;
        // The search WebView is paused so it stops running while another page is shown.
        searchWindow.webView.onPause();
        typography.setVisibility(View.GONE);
        this.previousPage = page;
        searchWindow.setVisibility(View.GONE);
        no_mindmap_alert.setVisibility(View.GONE);
        mindmaplayout.setVisibility(View.GONE);
        (findViewById(R.id.youtube_player_view)).setVisibility(View.GONE);
        // The YouTube player is paused and its reference dropped; a later page creates its own.
        if (youTubePlay != null) {
            youTubePlay.pause();
            youTubePlay = null;
        }
        selectedPage = page;
        // Pages that are not sharable must not be captured in screenshots
        if (selectedPage != null && selectedPage.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // Cleared for every other page, so the flag set for a non-sharable page does not stay
            // on after switching away.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Precondition: selectedEnrichmentPage and its enrichment page list must be non-null here.
        rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());

        selectedPageContent(page, parentTab, qmbTabRef);

        showEditor(leftmenu);
    }

    private void addMindMap(NPage selectedPage) {
        mindMapPlayer = createMindMapPage(selectedPage, "" + currentPageNumber, popuplayout, "false", null);
        // The mind map is shown only if the player and its stage exist and the stored mind-map
        // content parses to non-null. Otherwise the left menu is hidden, the alert is shown and
        // mindmapnotavailable is set.
        if (mindMapPlayer != null && mindMapPlayer.mindMapStage != null
                && mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(selectedPage.getContentDocId()), false) != null) {
            webView_interaction.setVisibility(View.GONE);
            searchWindow.setVisibility(View.GONE);
            mindmaplayout.setVisibility(View.VISIBLE);
            pageReference.setVisibility(View.GONE);
            UserFunctions.dismissProgress();
            // The previous player is removed first so the layout holds only one mind map view.
            if (mindmaplayout.getChildCount() > 0) {
                mindmaplayout.removeAllViews();
            }
            rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
            mindmaplayout.addView(mindMapPlayer);
        }
        else {
            leftmenu.setVisibilityOfView(View.GONE);
            webView_interaction.setVisibility(View.GONE);
            searchWindow.setVisibility(View.GONE);
            mindmaplayout.setVisibility(View.GONE);
            pageReference.setVisibility(View.GONE);
            no_mindmap_alert.setVisibility(View.VISIBLE);
            mindmapnotavailable = true;
        }
    }

    public void loadWebViewLiquidPage(NPage selectedPage, int orientation) {
        webView_interaction.setInvisibletoEditor();
        webView_interaction.setVisibility(View.VISIBLE);
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();
        // This static switch affects every WebView in the app process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true);
        webView_interaction.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_interaction.webView.setWebViewClient(new WebViewClient());
        webView_interaction.webView.setInitialScale(1);

        // getUrl() must not be null here, because isEmpty() is called on it directly.
        if (selectedPage.getDescription() != null && !selectedPage.getDescription().getUrl().isEmpty()) {

            UserFunctions.updateProgress(BookViewEditActivity.this, getString(R.string.loading), "", false);
            String fileName = "",file = "";
            if (selectedPage.getDescription().getUrl().contains("http"))
                fileName = selectedPage.getDescription().getUrl();
            else
                fileName = "file:///" + currentbookDirectoryPath + selectedPage.getDescription().getUrl();

            file = currentbookDirectoryPath + selectedPage.getDescription().getUrl();
            String newDoc = "";
            if (!selectedPage.getDescription().getUrl().equals("")) {
                File htmlfile = new File(file);
                String htmlString = UserFunctions.decryptFile(htmlfile);
                // The decrypted page links static assets three levels up, and this rewrite moves
                // those links five levels up. replaceAll reads its first argument as a regex, so
                // each dot there matches any character.
                newDoc = htmlString.replaceAll("../../../liquid_static/", "../../../../../liquid_static/");
                String linkReplace = "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n"
                        + "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n"
                        + "<head lang=\"en\"> \n";

                // The asset stylesheet and scripts go in only when the page contains exactly <head
                // lang="en">. The replacement ends by re-adding that tag, so the injected lines
                // land just before it. Any other head tag leaves the page without them.
                newDoc = newDoc.replace("<head lang=\"en\">", linkReplace);

                String ijst_folder = PreferenceManager.getDefaultSharedPreferences(this).getString(AllConstantVariables.IJSTversion, "");
                if (ijst_folder.contains(".zip")) ijst_folder = ijst_folder.replace(".zip", "");

            }

            setAudioEnable(webView_interaction.webView);
            if (!selectedPage.getDescription().getUrl().equals("")) {
                if (selectedPage.getDescription().getUrl().contains("http"))
                    webView_interaction.webView.loadUrl(fileName);
                else
                    webView_interaction.webView.loadDataWithBaseURL(fileName, newDoc, "text/html", "utf-8", null);
            }
            // This replaces the plain client set above, so the progress shown for the load is
            // dismissed once the page finishes.
            webView_interaction.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    UserFunctions.dismissProgress();
                }
            });
        }

        webView_interaction.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
    }


    @Override
    public void hideSubTabLayout() {
        subTabsRelLayout.setVisibility(View.GONE);
    }



    @Override
    public void createTab(Description description, AddChildren.AddChild addChild, int count, NPage page_, PopupDetails popupDetails, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String enrichmentColor, boolean isnewPage) {
        NPage createdPage = null;
        // A new page is added and the book data is saved before selecting it, so the stored page
        // map already contains the page.
        if (isnewPage) {
            Utils.getTimeStamp();
            createdPage = new NPage();
            createdPage.setPageOwner(lorrobexApplication.getUserID());
            createdPage.setType(popupDetails.getType());
            createdPage.setTitle(popupDetails.getText());
            createdPage.setDescription(description);
            NPage addedPage = addPage(createdPage, false);
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            nPageSelected(addedPage, pageCount - 2, false, false);
            rightMenuLayout.addpage(pageCount, bookdetails);
        } else {
            createdPage = createTabServices(description, addChild, count, page_, popupDetails, tabScrollView, subTabScrollView, enrichmentColor, false, qmbTabRef);
        }
        // The created page, new or from tab services, is then loaded as a page with no tab
        // reference.
        if (createdPage != null) {
            loadSelectedPages(createdPage, null,false);
        }
    }



    @Override
    public void setWidthandHeight(int width, int height, int imageorinline) {
        // imageorinline 0 targets a block image, any other value an inline one. For example 200
        // and 100 give "addImageProperties(200, 100)".
        if(imageorinline == 0)
            webView_interaction.getEditorWebView().addWebViewAction("addImageProperties(" + width + ", " + height + ")");
        else
            webView_interaction.getEditorWebView().addWebViewAction("addInlineImageProperties(" + width + ", " + height + ")");

    }

    /**
     * Returns the cached pageData field unchanged when the page has no content doc id or no stored
     * document.
     */
    public String getpageData() {
        if (selectedPage.getContentDocId() != null) {
            Document doc = couchbaseMain.getmDatabase().getDocument(selectedPage.getContentDocId());
            if (doc != null) {
                String pageData1 = "";
                Map<String, Object> newProps = null;
                if (doc != null)
                    newProps = doc.toMap();
                if (newProps != null) {
                    if (newProps.get("pageData") != null)
                        pageData1 = (String) newProps.get("pageData");
                }
                try {
                    // Stored page data is round-tripped through JSONObject. If the stored text is
                    // empty or not valid JSON, the exception is caught and the pageData field
                    // keeps its previous value.
                    JSONObject pageskeychange = new JSONObject(pageData1);
                    pageData = pageskeychange.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pageData;
    }

    /**
     * When the page has no content document, this writes a placeholder page and returns null. The
     * image is front_P.png for index 0, back_P.png for the last page, and page_P.png for the rest.
     * Otherwise it returns the stored "pageData" string, or null if absent.
     */
    public String loadHomePageContent(NPage selectedPage) {
        JSONObject pageData = new JSONObject();
        String pageDataVal = null;
        String pageSrc = null;
        Document doc = couchbaseMain.getmDatabase().getDocument(selectedPage.getContentDocId());
        if (doc == null) {
            if (currentIndex == 0)
                pageSrc = "../" + couchbaseMain.getCBUUser() + childStoreBook.getTemplateId() + "/front_P.png";
            else if (currentIndex == bookdetails.getPagesArray().size() - 1)
                pageSrc = "../" + couchbaseMain.getCBUUser() + childStoreBook.getTemplateId() + "/back_P.png";
            else
                pageSrc = "../" + couchbaseMain.getCBUUser() + childStoreBook.getTemplateId() + "/page_P.png";

            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageSrc), selectedPage, childStoreBook.getbId());
            return null;
        } else {
            doc = couchbaseMain.getmDatabase().getDocument(selectedPage.getContentDocId());
            if (doc != null) {
                if (doc.toMutable() != null && doc.toMap().get("pageData") != null) {
                    pageDataVal = (String) doc.toMap().get("pageData");
                }
            }
        }
        return pageDataVal;
    }

    @Override
    public void onBackPressed() {
        // The activity exits only when none of these popups is open. Otherwise one back press
        // closes them all.
        if (addChildPopup == null && mindmapPopup == null && createPopup == null && bookInfoPopup == null
                && alignmentViewPopup == null && createPopupchild == null) {
            if (createPopup != null || sheetWindow != null) {
                if (createPopup != null) {
                    createPopup.remove();
                    createPopup = null;
                }
                if (sheetWindow != null) {
                    sheetWindow.dismissSheetWindow();
                    sheetWindow = null;
                }
            } else {
                // On exit the web view and player are paused, and a loader still running is
                // cancelled so it does not update a closing activity.
                webView_interaction.setonPause();
                if (youTubePlay != null) {
                    youTubePlay.pause();
                }
                lorrobexApplication.setIsinLive(false);
                if(asyncTaskRunner != null && asyncTaskRunner.getStatus() !=  AsyncTask.Status.FINISHED) {
                    asyncTaskRunner.cancel(true);
                }
            }

            // An open mind map is saved before leaving.
            if (mindmapPAge != null) {
                mindmapEditoed = true;
                mindmapSave(true);
                setMindmapState();
            }

            setAsDefault();
            if (popuplayout != null) {
                popuplayout.setBackgroundColor(Color.TRANSPARENT);
            }
            Utils.removeDimStatus(BookViewEditActivity.this);
            Intent intent = new Intent();
            // The caller gets RESULT_OK with "updateCoverPage" when the cover needs refreshing,
            // and "shelfupdate" otherwise.
            if (dataChangedtoUpdateCoverPage) {
                intent.putExtra("updateCoverPage", "updateCoverPage");
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            } else {
                intent.putExtra("shelfupdate", "shelfupdate");
                setResult(RESULT_OK, intent);
                super.onBackPressed();
                finish();
            }
        } else {
            removePopupViewsForTV();
        }
    }

    /**
     * Each popup is removed and its field set to null, so the next back press takes the exit path.
     */
    private void removePopupViewsForTV() {
        if (popuplayout != null || popuplayout2 != null) {
            popuplayout.setTag(R.string.content_tag, null);
            popuplayout2.setTag(R.string.content_tag, null);
        }
        if (addChildPopup != null) {
            addChildPopup.remove();
            addChildPopup = null;
        }
        if (mindmapPopup != null) {
            mindmapPopup.remove();
            mindmapPopup = null;
        }
        if (createPopup != null) {
            createPopup.remove();
            createPopup = null;
        }
        if (bookInfoPopup != null) {
            bookInfoPopup.remove();
            bookInfoPopup = null;
        }
        if (alignmentViewPopup != null) {
            alignmentViewPopup.remove();
            alignmentViewPopup = null;
        }
        if (createPopupchild != null) {
            createPopupchild.remove();
            createPopupchild = null;
        }
    }

}
