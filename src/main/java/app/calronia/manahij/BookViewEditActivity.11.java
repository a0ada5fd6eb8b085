package app.calronia.manahij;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import app.calronia.manahij.book.models.popup.AllPopups;
import app.calronia.manahij.book.models.popup.Popups;
import app.calronia.manahij.book.models.popup.SubChildsList;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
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
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener, DrawingView.OnPaintViewItemClickListener,
        AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener,
        SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack,
        MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,SaveAsTemplatesAdapter.OnTemplateSelected,
        CreationsBookInfoView.onUpdateTemplateCallback,SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked,
        InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.content_layout)
    RelativeLayout contentlayout;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;

    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlay;

    UpdatePageBge updatePageBgeAsyncTask;
    LorrobexApplication lorrobexApplication;
    LinkedHashMap<String,DocumentBook> DownloadedBooks=new LinkedHashMap<>();
    private CouchbaseMain couchbaseMain;
    private PopUpView addChildPopup;
    int i=0;
    boolean isThumpUpdating= false;
    boolean isPage=false;
    boolean intiTime=false;

    public void loadPageContent(String selectedFolderPageUuid) {
        try {
            if (bookdetails != null) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(selectedFolderPageUuid);

                tabScrollView.removeTabs();
                subtab_Scroll.removeTabs();
                subTabsRelLayout.setVisibility(View.GONE);

                if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                    for (int i = 0; i < selectedEnrichmentPage.getEnrichmentPages().size(); i++) {
                        NPage enrichpage = selectedEnrichmentPage.getEnrichmentPages().get(i);
                        tabScrollView.addTab(enrichpage,false);
                    }
                }

                tabScrollView.setHomeTabSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadSearchPage(NPage enrichmentPage,boolean isForSubEnrichment, QMBTab enrichedUuid) {

        if (searchWindow.webView != null) {
            searchWindow.webView.onPause();
            searchWindow.setVisibility(View.GONE);
        }

        WebView.setWebContentsDebuggingEnabled(true);
        webView_interaction.webView.onResume();
        webView_interaction.setInvisibletoEditor();
        webView_interaction.webView.setVisibility(View.VISIBLE);
        mindmaplayout.setVisibility(View.GONE);

        if (searchWindow != null)
            searchWindow.destroyWebView();


        if(!enrichmentPage.getType().equals("youtube") && enrichmentPage.getDescription() != null && enrichmentPage.getDescription().url!= null && !enrichmentPage.getDescription().url.equals("")
                && enrichmentPage.getDescription().baseUrl.isEmpty()) {
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
            webView_interaction.webView.setVisibility(View.VISIBLE);
            if (Utils.isNetworkAvailable(this,true)) {
                UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
                UserFunctions.setClickCancelAble();
                if (enrichmentPage.getDescription().url.contains("." + "pdf")) {

                    webView_interaction.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webView_interaction.webView.getSettings().setJavaScriptEnabled(true);
                    webView_interaction.webView.getSettings().setBuiltInZoomControls(true);
                    final String file = enrichmentPage.getDescription().url;
                    if (!pdfFirstTime) {
                        pdfFirstTime = true;
                        webView_interaction.webView.loadUrl("http://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url=" + file);
                    }
                    webView_interaction.webView.loadUrl("http://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url=" + file);
                } else {
                    webView_interaction.webView.loadUrl(enrichmentPage.getDescription().url);
                }
            }
        } else if((enrichmentPage.getType().equals("youtube")||(enrichmentPage.getType().equals("internet"))) && enrichmentPage.getDescription() != null && enrichmentPage.getDescription().url != null && !enrichmentPage.getDescription().url.isEmpty()) {
            webView_interaction.webView.setVisibility(View.GONE);
            youtubeVideoPlayer(Utils.getYoutubeVideoId(enrichmentPage.getDescription().url));
        }

        webView_interaction.loadPlaneWebContent(enrichmentPage, new LorrobexWebViewInteraction.WebViewContentLoaded() {
            @Override
            public void weContentLoadedSucess() {
                BookViewEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView_interaction.webView.setVisibility(View.VISIBLE);

                        if (!(selectedEnrichmentPage.isPage()!=1)&& selectedPage != null && selectedPage.isPage()==1 && !isThumpUpdating) {
                            cancelUpdatePageBgAsynckTask();
                            if (webView_interaction.getWebView().getVisibility() == View.VISIBLE) {
                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.webView, null, true);
                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                Log.e("loadingFinished", "updatePageBgeAsyncTask");
                            }
                        }
                        if (enrichmentPage.getType().equals("googleDocs") || enrichmentPage.getType().equals("spreadSheet") || enrichmentPage.getType().equals("presentation") || enrichmentPage.getType().equals("googleMaps") || enrichmentPage.getType().equals("googleCalender")) {
                            // strip the Google Docs mobile header and promotion bar from the page
                            String javascript = "(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());";
                            webView_interaction.webView.addWebViewAction(javascript);
                        }
                        UserFunctions.dismissProgress();
                    }
                });
            }
        });
    }

    public void youtubeVideoPlayer(String videoId){
        UserFunctions.dismissProgress();
        youTubePlayerView.setVisibility(View.VISIBLE);
        if(youTubePlay!=null){
            youTubePlay.removeListener(youtubeListenr);
        }
        initYouTubePlayerView(youTubePlayerView, videoId);
    }

    private void initYouTubePlayerView(YouTubePlayerView youTubePlayerView, String videoId) {
        if (Utils.isNetworkAvailable(this,true)) {
            youTubePlayerView.initialize(youTubePlay -> {
                BookViewEditActivity.this.youTubePlay=youTubePlay;
                intiTime=true;
                youTubePlay.addListener(youtubeListenr);
            }, true);
        }
    }

    private void loadVideo(YouTubePlayer youTubePlay, String videoId) {
        if(youTubePlay!=null) {
            youTubePlay.loadVideo(videoId, 0);
            youTubePlay.play();
        }
    }

    private void addsubChild(View view) {
        AddsubChildsView addsubChildsView=new AddsubChildsView(this);
        ArrayList<SubChildsList> childList=getChildList(view);
        if(childList.size()>0) {
            addsubChildsView.setSubChildsData(childList);
            addsubChildsView.updateHighlightPosition(0);

            final Properties properties = new Properties().withContentView(addsubChildsView)
                    .withColor(getResources().getColor(R.color.color_white))
                    .withGravity(GravityType.GRAVITY_BOTTOM)
                    .withActionBar(false)
                    .withDismissEnable(true);
            createPopup = popuplayout.showPopupView(properties, view, addsubChildsView);
        }
    }



    private void addCreatePopup(View addChildParent, View createBtn, AddChildren.AddChild addChild, NPage parentEnrichmentPage, NPage parentEnrichmentSubPage, QMBTab childEnrichedUuid, int enrichType) {
        UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, this,this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean access) {
                if(access) {
                    if (lorrobexApplication.getAllPopups() != null) {
                        Gson gson = new Gson();
                        AllPopups allPopups =
                                (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
                                      ? gson.fromJson(LorrobexApplication.loadBooksAssets(BookViewEditActivity.this, "popup_ar.json"), AllPopups.class):
                                         gson.fromJson(LorrobexApplication.loadBooksAssets(BookViewEditActivity.this, "popup.json"), AllPopups.class);

                        Popups popups = filterPopupList(allPopups.getPopup());
                        if (!(selectedPage == null) && lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
                            leftmenu.setFloatingMenuVisibility(true,false);
                            editor_bootom.setVisibilityB(View.GONE);
                            webView_interaction.setPreviewPageData(getPageData(true));
                            addArObjects(webView_interaction.getPreviewWebView());
                            lorrobexApplication.ediotrhasChanges = false;
                            iseditorEnterd = false;
                        }
                        if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.TAB_SCROLL && UserFunctions.isCurrentTv(BookViewEditActivity.this)) {
                            popuplayout.removeAllViews();
                            popuplayout.setTag(R.string.content_tag, null);
                        } else {
                            popuplayout.setTag(R.string.content_tag, ViewContentTag.TAB_SCROLL);
                            addChildPopup = createPopupforAll(popups, addChildParent, createBtn, addChild,parentEnrichmentPage,parentEnrichmentSubPage,childEnrichedUuid,enrichType,popuplayout,typography,contentlayout,false);
                        }
                    }
                }
            }
        });
    }

    private void getShelfData(DocumentBook doc, Document mydoc, String selectedBook) {
        DocumentBook dbook1=DownloadedBooks.get(selectedBook);

        DocumentBook dbook2=couchbaseMain.parseDocumentAsDBook(mydoc,doc,true);

        DownloadedBooks.put(selectedBook,dbook2);
    }
}
