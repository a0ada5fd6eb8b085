package app.calronia.manahij;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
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
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.models.popup.AllPopups;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.models.popup.Popups;
import app.calronia.manahij.book.models.popup.SubChildsList;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindow;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.AddsubChildsView;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import page.Description;
import page.NPage;
import page.ShelfTypes;

/**
 * Design pages activity
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener,
        ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack,
        EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener,
        LeftMenuViewsListener, ElessonPageselect,
        WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode,
        OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener,
        MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener,
        EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw,
        TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    Properties properties;
    @BindView(R.id.DesignPageLayout)
    RelativeLayout contentlayout;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;

    private PopUpView addChildPopup;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;

    public
    @BindView(R.id.typography)
    TypographyLayout typography;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;

    QMBTab qmbTabRef;
    ArrayList<String> filterdata;

    public ArrayList<ArrayList<NPage>> childEnrichList;


    /**
     * Returns an empty JSONObject when the page is null, has no content doc id, or its stored
     * content cannot be read or parsed. The caller always gets a non-null object.
     */
    public JSONObject loadPageJsonContent(NPage npage) {
        JSONObject jsonObject = new JSONObject();
        if (npage != null && npage.getContentDocId() != null) {
            // Reads only when no database is available or the document exists. If the database is
            // present but the document is missing, the else branch writes placeholder content and
            // this call still returns the empty object.
            if (couchbaseMain == null || null == couchbaseMain.getmDatabase() || null != couchbaseMain.getmDatabase().getDocument(npage.getContentDocId())) {
                String pageContent = "";
                if (npage != null) {
                    Document content = null;
                    if (couchbaseMain != null && null != couchbaseMain.getmDatabase() && null != couchbaseMain.getmDatabase().getDocument(npage.getContentDocId())) {
                        content = couchbaseMain.getmDatabase().getDocument(npage.getContentDocId());
                    }
                    if (content != null) {
                        if (content != null && content.toMap().get("pageData") != null) {
                            if (content.toMap().get("pageData") != null) {
                                // pageData can be stored either as a JSON string or as a map, so
                                // both forms are turned into one string before parsing.
                                boolean isString = content.toMap().get("pageData") instanceof String;
                                if (isString) {
                                    pageContent = (String) content.toMap().get("pageData");
                                } else {
                                    JSONObject json = new JSONObject((HashMap) content.toMap().get("pageData"));
                                    pageContent = json.toString();
                                }
                            }
                        }
                        // Parse errors are only logged, which leaves the empty object as the
                        // result.
                        try {
                            jsonObject = new JSONObject(pageContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), npage, childStoreBook.getbId());
            }
        }
        return jsonObject;
    }

    /**
     * Unlike loadPageJsonContent, this reads couchbaseMain and its database directly. Both must be
     * set before calling.
     */
    public String loadPageContent(NPage npage) {
        String pageContent = "";
        // A content id with no stored document gets placeholder content, which is saved and also
        // returned. The caller therefore sees the same text that was stored.
        if (npage.getContentDocId() != null && null == couchbaseMain.getmDatabase().getDocument(npage.getContentDocId())) {
            pageContent = UserFunctions.dummyPageContent("");
            couchbaseMain.updatePageContent(pageContent, npage, childStoreBook.getbId());
        } else if (npage.getContentDocId() != null) {
            Document content = couchbaseMain.getmDatabase().getDocument(npage.getContentDocId());
            if (content != null && content.toMutable() != null && content.toMap().get("pageData") != null) {
                pageContent = (String) content.toMap().get("pageData");
            }
        }
        // Returns an empty string when the page has no content id or the document has no pageData.
        return pageContent;
    }

    /**
     * Loading Books
     */
    public String loadBooksSdcard(Context context, String path) {
        // Returns the whole file decoded as UTF-8, or null on any IOException.
        String activityJson = null;
        try {
            FileInputStream is = new FileInputStream(path);
            // The buffer size comes from available(), and the file is read with a single read
            // call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            activityJson = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return activityJson;
    }

    private void getFilterdata() {
        // Rebuilds the list on every call, in a fixed order.
        filterdata = new ArrayList<>();
        filterdata.add("Bookmarks");
        filterdata.add("Drawing");
        filterdata.add("Enrichments");
        filterdata.add("Notes");
        filterdata.add("Annotations");

    }

    /**
     * Filter selected tab
     */
    private void filterselectedTabs(NPage tabenrichmentPage, boolean serachclicked) {
        rightMenuLayout.refreshViewforFitLayout();
        // Clears the editor-entered flag before showing the editor, so later popups do not treat
        // the page as having unsaved edits.
        iseditorEnterd = false;
        showEditor(leftmenu);
        if (serachclicked) {
            // A search selection starts a fresh enrichment child list. The bottom editor stays
            // visible only for internet and mindmap pages.
            childEnrichList = new ArrayList<>();
            if (!tabenrichmentPage.getType().equalsIgnoreCase("internet") && !tabenrichmentPage.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
        } else {
            typography.setVisibility(View.GONE);
            editor_bootom.setVisibilityB(View.GONE);
        }
        setDefaultStateUndoRedo(editor_bootom);
    }

    /**
     * Dismiss popup views
     */
    @Override
    public void dismiss(PopUpView popUpView) {
        // Null-safe, so it can be called when no popup is showing. The transparent background and
        // the dim removal undo the popup's dimming.
        if (popUpView != null) {
            popUpView.remove();
        }
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(this);
    }


    @Override
    public void loadSearchPage(NPage tabenrichmentPage, boolean showToast, QMBTab qmbTab) {
        // Hides the mindmap and drawing layers and resets any open search window before showing
        // the result in the shared web view.
        mindmaplayout.setVisibility(View.GONE);
        hideDrawingViewLayer(View.GONE);
        webView_interaction.setVisibility(View.VISIBLE);
        if (searchWindow != null) {
            searchWindow.destroyWebView();
        }
        webView_interaction.setInvisibletoEditor();
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();
        // This branch covers a non-youtube page with a non-empty url and an empty baseUrl, which
        // is loaded as a web page or as a pdf.
        if (!tabenrichmentPage.getType().equals("youtube") && tabenrichmentPage.getDescription() != null && tabenrichmentPage.getDescription().url != null && !tabenrichmentPage.getDescription().url.equals("") && tabenrichmentPage.getDescription().baseUrl.isEmpty()) {// Handle web page or pdf link
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
            webView_interaction.webView.setVisibility(View.VISIBLE);

            // Nothing is loaded offline, and no progress indicator is shown in that case.
            if (Utils.isNetworkAvailable(CreateELEBook.this, true)) {
                UserFunctions.updateProgress(CreateELEBook.this, "", "", true);
                UserFunctions.setClickCancelAble();
                // Any url containing ".pdf" is wrapped in the viewer url below rather than loaded
                // directly. JavaScript is enabled for that viewer page.
                if (tabenrichmentPage.getDescription().url.contains(".pdf")) {
                    webView_interaction.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webView_interaction.webView.getSettings().setJavaScriptEnabled(true);
                    webView_interaction.webView.getSettings().setBuiltInZoomControls(true);
                    String newURL = "";
                    String webViewURL = "http://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url=";
                    newURL = tabenrichmentPage.getDescription().url;

                    if (!pdfFirstTime) {
                        pdfFirstTime = true;
                        webView_interaction.webView.loadUrl(webViewURL + newURL);
                    }
                    webView_interaction.webView.loadUrl(webViewURL + newURL);
                } else {
                    webView_interaction.webView.loadUrl(tabenrichmentPage.getDescription().url);
                }
            }
        } else if ((!tabenrichmentPage.getType().equals("youtube") && !tabenrichmentPage.getType().equals("internet")) || tabenrichmentPage.getDescription() == null || tabenrichmentPage.getDescription().url == null || tabenrichmentPage.getDescription().url.isEmpty()) {
            if (tabenrichmentPage.getType().equals("googleCalender") || tabenrichmentPage.getType().equals("googleMaps") || tabenrichmentPage.getType().equals("qrcodes")) {// Handle calender elearner html
                // The page's existing description is replaced by a new one with a null key.
                // qrcodes falls into the else branch and receives the maps url.
                Description description = new Description();
                description.key = null;
                if (tabenrichmentPage.getType().equals("googleCalender")) {
                    description.setUrl("https://www.google.app.calronia.manahij/calendar");
                    tabenrichmentPage.setDescription(description);
                } else {
                    description.setUrl("https://www.google.app.calronia.manahij/maps");
                    tabenrichmentPage.setDescription(description);
                }

                UserFunctions.updateProgress(CreateELEBook.this, "", "", true);
                UserFunctions.setClickCancelAble();
                webView_interaction.webView.loadUrl(tabenrichmentPage.getDescription().url);
            }
        } else {// Handle youtube or internet video link
            webView_interaction.webView.setVisibility(View.GONE);
            youtubeVideoPlayer(Utils.getYoutubeVideoId(tabenrichmentPage.getDescription().url));
        }
        // The client is replaced on every call, so onPageFinished checks the type of the latest
        // page. It also dismisses the progress shown above.
        webView_interaction.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (tabenrichmentPage.getType().equals("googleDocs") || tabenrichmentPage.getType().equals("spreadSheet") || tabenrichmentPage.getType().equals("presentation") || tabenrichmentPage.getType().equals("googleMaps") || tabenrichmentPage.getType().equals("googleCalender")) {
                    // Removes the Google header and promotion bar from the loaded page
                    String cssSelector = "(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());";
                    webView_interaction.webView.addWebViewAction(cssSelector);
                }
                UserFunctions.dismissProgress();
            }
        });
    }


    YouTubePlayer youTubePlay;
    int i;
    /**
     * Set to true once a player instance has been delivered by initialize.
     */
    boolean intiTime;
    AbstractYouTubePlayerListener youtubeListenr;

    public void youtubeVideoPlayer(String videoId) {
        // Dismisses any progress left from a web view load, because video playback shows no
        // progress of its own.
        UserFunctions.dismissProgress();
        YouTubePlayerView youtubePlayerView = findViewById(R.id.youtube_player_view);
        youtubePlayerView.setVisibility(View.VISIBLE);
        youtubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youtubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youtubePlayerView.enterFullScreen();
        // Detaches the shared listener from the previous player before a new one is initialised.
        // Without this, the old player would keep receiving its callbacks.
        if (null != youTubePlay) {
            youTubePlay.removeListener(youtubeListenr);
        }
        initYouTubePlayerView(youtubePlayerView, videoId);
    }

    private void initYouTubePlayerView(YouTubePlayerView youtubePlayerView, String videoId) {
        // Registers the view with the activity lifecycle on each call.
        getLifecycle().addObserver(youtubePlayerView);
        if (Utils.isNetworkAvailable(CreateELEBook.this, true)) {
            // Initialisation is skipped offline. In that case youTubePlay keeps pointing at any
            // earlier player.
            youtubePlayerView.initialize(youTubePlayer -> {
                youTubePlay = youTubePlayer;
                intiTime = true;
                youTubePlayer.addListener(youtubeListenr);
            }, true);
        }
    }


    private void loadVideo(YouTubePlayer youTubePlayer, String url) {
        // Cues the video from 0 seconds, then starts it straight away.
        youTubePlayer.cueVideo(url, 0f);
        youTubePlayer.play();
    }


    private void addsubChild(View anchor) {
        ArrayList<SubChildsList> childsList;
        AddsubChildsView viewon = new AddsubChildsView(CreateELEBook.this);
        childsList = getChildList(anchor);
        // No popup is shown when the anchor has no sub children. Otherwise the first entry is
        // highlighted.
        if (childsList.size() > 0) {
            viewon.setSubChildsData(childsList);
            viewon.updateHighlightPosition(0);
            Properties properties = new Properties().
                    withContentView(viewon).
                    withColor(getResources().getColor(R.color.color_white, getTheme())).
                    withGravity(GravityType.GRAVITY_BOTTOM).
                    withActionBar(false).
                    withDismissEnable(true);
            createPopup = popuplayout.showPopupView(properties, anchor, viewon);
        }

    }

    /**
     * Create popup list
     */
    private void addCreatePopup(View anchorView, View anchorStartView, AddChildren.AddChild addChild, NPage childEnrichment, NPage enrichmentPage, QMBTab qmbTab, int currentNo) {
        Gson gson = new Gson();
        AllPopups allPopups;
        if (lorrobexApplication != null) {
            // Arabic (matched case-insensitively) loads popup_ar.json, and every other language
            // loads popup.json. Nothing happens if lorrobexApplication is null.
            if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                String arActivityJson = LorrobexApplication.loadBooksAssets(this, "popup_ar.json");
                allPopups = gson.fromJson(arActivityJson, AllPopups.class);
            } else {
                String activityJson = LorrobexApplication.loadBooksAssets(this, "popup.json");
                allPopups = gson.fromJson(activityJson, AllPopups.class);
            }
            Popups popups = filterPopupList(allPopups.getPopup());
            if (selectedPage != null) {
                // Pending editor changes are rendered into the preview before the popup opens.
                // Both flags are then cleared so this runs only once per edit session.
                if (lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
                    leftmenu.setFloatingMenuVisibility(true, false);
                    editor_bootom.setVisibilityB(View.GONE);
                    JSONObject pageObject = getPageData(true);
                    webView_interaction.setPreviewPageData(pageObject);
                    addArObjects(webView_interaction.getPreviewWebView());
                    lorrobexApplication.ediotrhasChanges = false;
                    iseditorEnterd = false;
                }
            }
            rightMenuLayout.exitFromPaintMode();
            // On TV, a second call while the tab-scroll popup is showing closes it instead of
            // opening another one. The tag records which content the popup layout currently holds.
            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.TAB_SCROLL && UserFunctions.isCurrentTv(this)) {
                popuplayout.removeAllViews();
                popuplayout.setTag(R.string.content_tag, null);
            } else {
                popuplayout.setTag(R.string.content_tag, ViewContentTag.TAB_SCROLL);
                // Purchased books get their own popup variant through isPurchase.
                boolean isPurchase = childStoreBook.getBookCategory() == ShelfTypes.PURCHASES;
                addChildPopup = createPopupforAll(popups, anchorView, anchorStartView, addChild, childEnrichment, enrichmentPage, qmbTab, currentNo,
                        popuplayout, typography, contentlayout, isPurchase);
            }
        }
    }

    /**
     * for Search pages
     */
    public NPage internetSearch(PopupDetails popupDetails, AddChildren.AddChild addChild, int currentPageNo, NPage enrichmentPage) {
        Display display = getWindowManager().getDefaultDisplay();
        Point screensize = new Point();
        display.getSize(screensize);
        // Only internet and youtube types open a search window, and they differ only by the
        // true/false flag. Other types do nothing, and the given enrichmentPage is returned
        // unchanged.
        if (popupDetails.getType().equals("internet")) {
            SearchWindow searchWindow = new SearchWindow(CreateELEBook.this);
            searchWindow.searchDialogWindow(screensize, addChild, currentPageNo, popupDetails, enrichmentPage, true, selectedPage, 0);
        } else if (popupDetails.getType().equals("youtube")) {
            SearchWindow searchWindow = new SearchWindow(CreateELEBook.this);
            searchWindow.searchDialogWindow(screensize, addChild, currentPageNo, popupDetails, enrichmentPage, false, selectedPage, 0);
        }
        return enrichmentPage;
    }


    /**
     * Add new tab
     */
    public NPage addNewPage(AddChildren.AddChild addChild, int currentPageNo, PopupDetails popupDetails, NPage enrichmentPage, TabScrollView scrollView, int qmbtab) {
        // The new tab page belongs to the current user and takes its type and title from the
        // chosen popup entry.
        NPage childEnrichment = new NPage();
        childEnrichment.setPageOwner(lorrobexApplication.getUserID());
        childEnrichment.setType(popupDetails.getType());
        childEnrichment.setTitle(popupDetails.getText());
        addtab(addChild, currentPageNo, popupDetails, childEnrichment, "", tabScrollView, currentPageNumber, false, qmbTabRef);
        initaliZeView();
        // Returns the enrichmentPage that was passed in, not the newly built childEnrichment.
        return enrichmentPage;
    }


    /**
     * Add sub child and list refresh
     */
    public NPage addSubtabb(NPage mainChildEnrichment, PopupDetails popupDetails, NPage childEnrichment, SubTabScrollView tabs_Scroll, int subNo) {
        ArrayList<NPage> pages = mainChildEnrichment.getChildren();
        // On the first child, the parent is also added to childList, so each parent is registered
        // only once. getChildren must not be null.
        if (mainChildEnrichment.getChildren().size() == 0) {
            pages.add(childEnrichment);
            mainChildEnrichment.setChildren(pages);
            childList.add(mainChildEnrichment);
        } else {
            pages.add(childEnrichment);
        }
        // The sub-tab strip is rebuilt from scratch, and single-tap mode then loads the first
        // child.
        subtab_Scroll.removeTabs();
        displayingChilds(mainChildEnrichment, true, false, false);
        return childEnrichment;
    }

    /**
     * Display list of pages in subtab
     */
    @Override
    public void displayingChilds(NPage enrichmentPage, boolean isSingleTap, boolean isfrompreview, boolean isTocLoad) {
        // enrichmentPage and its children list must be non-null here. With isSingleTap, at least
        // one child is required, because element 0 is selected.
        searchWindow.setVisibility(View.GONE);
        QMBTab cluster = getQmbtab(subtab_Scroll);
        cluster.setTag(enrichmentPage);
        subtab_Scroll.enrichmentPage = enrichmentPage;
        cluster.setTitleLabel(enrichmentPage.getTitle());
        updatingTabContent(cluster, enrichmentPage);
        // Sub tabs are added in the same order as the children list.
        for (int i = 0; i < enrichmentPage.getChildren().size(); i++) {//Add sub child to tab scroll
            NPage npage = enrichmentPage.getChildren().get(i);
            subtab_Scroll.addTab(npage, false);
        }
        subtab_Scroll.setChildHomeTabEnrichment(enrichmentPage);
        if (isSingleTap) {
            selectedPage = enrichmentPage.getChildren().get(0);
            loadSelectedPages(enrichmentPage.getChildren().get(0), cluster, isfrompreview);
        }
        subtab_Scroll.setArrowVisible(true);
        subTabsRelLayout.setVisibility(View.VISIBLE);
        tabScrollView.invalidateTabAdapter();
        if (!isTocLoad) {
            // Outside a TOC load, focus moves to the last sub tab; for example, 3 children give
            // index 2. A TOC load or an empty child list uses index 0.
            if (enrichmentPage != null && enrichmentPage.getChildren() != null && enrichmentPage.getChildren().size() > 0 && enrichmentPage.getChildren().get(0) != null) {
                subtab_Scroll.invalidateTabAdapterFirst(enrichmentPage.getChildren().size() - 1, isTocLoad);
            } else {
                subtab_Scroll.invalidateTabAdapterFirst(0, isTocLoad);
            }
        } else {
            subtab_Scroll.invalidateTabAdapterFirst(0, isTocLoad);
        }
    }


}
