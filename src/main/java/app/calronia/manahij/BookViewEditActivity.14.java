package app.calronia.manahij;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.Toast;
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
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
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
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Activity for viewing and editing book pages. It switches between preview and editor web views
 * and reacts to left, right and bottom menu actions, mind-map editing and reference-book
 * downloads.
 */
public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode,
        OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    public boolean isEditorLoaded = false;
    boolean isPageSelected = false;
    public @BindView(R.id.typography)
    TypographyLayout typography;
    /**
     * Default location; case 34 replaces it with the editor target and case 60 with the preview
     * page URL.
     */
    String path = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "LORROBEX/";
    UpdatePageBge updatePageBgeAsyncTask;
    boolean isThumpUpdating = false;
    boolean resetstate = false;
    boolean isPage = false;
    boolean mindmapEditoed = false;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    int deviceheight;
    QMBTab qmbTabRef;
    boolean open;
    private CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    LorrobexPreferenceManager noorPrefManger;

    MindMapPlayer1 mindMapPlayer;

    @Override
    public void leftMenuListener(int id, View view, JSONObject jsonObject) {
        resetstate = false;
        // A null payload marks the typography panel with the "weborsearch" tag.
        if (jsonObject == null) {
            typography.setTag("weborsearch");
        }
        // Open create and mind-map URL popups are closed before any menu action is handled.
        dismiss(createPopup);
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
        }

        // Defaults to allowed, so ids other than 34 always reach the shared dispatch at the end.
        boolean isAccessEnable = true;
        switch (id) {
            case 24:
                // page number for all pages
                JSONObject JsonObject2 = loadPageJsonContent(selectedPage);
                new LorrobexActivity.updateUi("setPageNumber", bookdetails, JsonObject2, true, new updatedStatus() {
                    @Override
                    public void updated() {

                    }
                }).execute();

                break;
            case 51:
                // background for all pages
                JSONObject JsonObject = loadPageJsonContent(selectedPage);
                new LorrobexActivity.updateUi("setBackground", bookdetails, JsonObject, true, new updatedStatus() {
                    @Override
                    public void updated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }).execute();
                break;
            case 50:
                // remove background from all pages
                new LorrobexActivity.updateUi("resetBackground", bookdetails, null, true, new updatedStatus() {
                    @Override
                    public void updated() {
                        // updated() may be invoked off the main thread. View and web view work is
                        // therefore posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView_interaction.getEditorWebView().addWebViewAction("resetPageBg(\"save\")");
                                // Any running background update is cancelled first, so
                                // updatePageBgeAsyncTask refers to at most one live task.
                                cancelUpdatePageBgAsynckTask();
                                if (selectedEnrichmentPage.isPage() == 1) {
                                    if (selectedPage != null) {

                                        if (selectedPage.isPage() == 1) {
                                            // A new background update starts only when the
                                            // selected enrichment page and the selected page are
                                            // both pages (isPage() == 1) and no update is flagged
                                            // as running.
                                            if (!isThumpUpdating) {
                                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                        }
                                    }
                                }
                                rightMenuLayout.refreshData(bookdetails);

                            }
                        });
                    }
                }).execute();

                break;
            case 66:
                // reset page numbers of all pages
                new LorrobexActivity.updateUi("resetPageNumber", bookdetails, null, true, new updatedStatus() {
                    @Override
                    public void updated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPageNumber("invisible");
                                cancelUpdatePageBgAsynckTask();
                                if (selectedEnrichmentPage.isPage() == 1) {
                                    if (selectedPage != null) {

                                        if (selectedPage.isPage() == 1) {
                                            if (!isThumpUpdating) {
                                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                        }
                                    }
                                }
                                rightMenuLayout.refreshData(bookdetails);

                            }
                        });
                    }
                }).execute();

                break;
            case 134:
                // open the mind map for editing
                if (rightMenuLayout != null && open) {
                    rightMenuLayout.openMenu();
                    open = false;
                }

                // The map is parsed from the stored content of the selected page. Edit mode is
                // entered only when the parsed map has at least one child node; otherwise the user
                // gets a toast.
                MPEbag ebag = mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(selectedPage.getContentDocId()), false);
                ArrayList<MPNode> nodeList = null;
                if (ebag != null) {
                    nodeList = ebag.m_arrChildren;
                }

                if (ebag != null && nodeList != null && nodeList.size() > 0) {
                    editMindmapEnter = true;
                    // mindmapPAge keeps the page being edited, so case 107 closes the same page
                    // even if selectedPage changes meanwhile. Edit mode is switched on only while
                    // touch is not already enabled on the stage.
                    if (mindMapPlayer != null && !mindMapPlayer.mindMapStage.isEnableTouch()) {
                        mindmapPAge = selectedPage;
                        mindmapEditoed = true;
                        mindMapPlayer.setTapViewLayoutVisible(true, false, selectedPage.getContentDocId(), true, this);
                    }

                } else {
                    Toast.makeText(BookViewEditActivity.this, "Map doesn't exist", Toast.LENGTH_SHORT).show();
                }

                break;
            case 107:
                // close the mind map editing
                if (mindMapPlayer != null && mindMapPlayer.mindMapStage.isEnableTouch()) {
                    Toast.makeText(BookViewEditActivity.this, "close", Toast.LENGTH_LONG).show();
                    mindmapEditoed = false;
                    mindMapPlayer.setTapViewLayoutVisible(false, true, mindmapPAge.getContentDocId(), true, this);
                }

                break;
            case 65:
                setPageNumber("invisible");
                break;
            case 34:
                // enter the editor
                isAccessEnable = checkIsEditable();
                rightMenuLayout.print.setEnabled(false);
                setEnableComplete();
                dismisCreateView();
                isLive = false;
                if (rightMenuLayout.menulayout.getVisibility() == View.VISIBLE || rightMenuLayout.menulayout.getVisibility() == View.INVISIBLE) {
                    rightMenuLayout.openMenu();
                    rightMenuLayout.menulayout.setVisibility(View.GONE);
                    rightMenuLayout.rightarrow.setVisibility(View.VISIBLE);
                    dismiss();
                }
                JSONObject JsonObject1 = loadPageJsonContent(selectedPage);
                String data = JsonObject1.toString();
                iseditorEnterd = true;
                editor_bootom.live_preview.setSelected(false);
                path = AllConstantVariables.TARGET_EDITOR;

                typography.setVisibility(View.GONE);
                editor_bootom.setVisibilityB(View.VISIBLE);
                noorPrefManger.setEDitorOrientation(true);
                UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
                UserFunctions.setClickCancelAble();
                // The first entry loads the editor page itself. Later entries only push the
                // current page data into the already loaded editor.
                if (!isEditorLoaded) {
                    webView_interaction.loadDataView(AllConstantVariables.TARGET_EDITOR);
                } else {
                    webView_interaction.setEditorData(getPageData(false), isPage);
                }
                // The current orientation is stored in preferences before a fixed one is
                // requested. TV is forced to landscape, phones to portrait, and tablets to sensor
                // portrait (either portrait direction).
                noorPrefManger.setScreenOrientation(Utils.getScreenOrientation(BookViewEditActivity.this) + "");
                if (UserFunctions.isCurrentTv(BookViewEditActivity.this))
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else if (!Utils.isTablet(BookViewEditActivity.this))
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 62:
                // leave the editor for the preview with the drawing layer shown
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // The load-completed flag is reset and the progress indicator shown before the
                // preview data is loaded.
                LorrobexApplication.getInstance().setLoadCompleted(false);
                UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
                UserFunctions.setClickCancelAble();
                lorrobexApplication.setIsinLive(false);
                iseditorEnterd = false;
                webView_interaction.lorrobex_web_editor.addWebViewAction("showHideDrawingLayer('true')");
                editor_bootom.setVisibilityB(View.GONE);
                leftmenu.setFloatingMenuVisibility(true, false);
                typography.setVisibility(View.GONE);
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                break;
            case 63:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                backPreview();
                break;
            case 60:
                // save the page and load the web preview
                webView_interaction.getEditorWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        webView_interaction.getEditorWebView().evaluateJavascript("savePage()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // evaluateJavascript hands back the script result JSON-encoded, so
                                // a null or undefined return from savePage() arrives as the string
                                // "null". In that case nothing is saved and the preview is not
                                // loaded.
                                if (!s.equals("null")) {
                                    updatePageJsonContent(s);
                                    path = "file:///android_asset/LorrobexPreview/index.html";
                                    webView_interaction.getEditorWebView().loadUrl(path);
                                }
                            }
                        });
                    }
                });

                break;
            case 61:
                // toggle live preview

                if (view.isSelected()) {
                    leftmenu.setVisibilityOfView(View.GONE);
                    setDrawingProps(webView_interaction.lorrobex_web_editor);
                    setDiableComplete();
                } else {
                    leftmenu.setVisibilityOfView(View.VISIBLE);
                    setEnableComplete();
                }
                webView_interaction.getEditorWebView().evaluateJavascript("showLivePreview()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                break;
        }
        // isAccessEnable starts true and only case 34 reassigns it, so only a failed editability
        // check on id 34 takes this branch. It returns to the preview and skips the shared
        // getLeftMenuListener dispatch. The case 34 steps above, including the orientation lock
        // and editor load, have already run by then.
        if (!isAccessEnable && id == 34) {
            backPreview();
        } else {
            getLeftMenuListener(id, view, webView_interaction.getEditorWebView(), bookdetails, popuplayout, jsonObject, textstyling, typography);
        }
    }

    /**
     * Returns from the editor to the preview. It shows progress, reloads the preview with page
     * data and re-adds AR objects to the preview web view.
     */
    public void backPreview() {
        dismiss();
        iseditorEnterd = false;
        editor_bootom.setVisibilityB(View.GONE);
        typography.setToFront();
        typography.setVisibility(View.GONE);
        rightMenuLayout.print.setEnabled(true);
        LorrobexApplication.getInstance().setLoadCompleted(false);
        UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
        UserFunctions.setClickCancelAble();
        webView_interaction.setPreviewPageData(getPageData(true));
        addArObjects(webView_interaction.getPreviewWebView());
    }


    /**
     * Zeroes every cached alignment width and height held by the application object. It runs on
     * each configuration change before the menus are recreated.
     */
    private void resetallAlignmentPros() {
        lorrobexApplication.setAlignmentHight(0);
        lorrobexApplication.setAlignmentWidth(0);
        lorrobexApplication.setAlignmentUpWidth((float) 0.0);
        lorrobexApplication.setAlignmentUpHight((float) 0.0);
        lorrobexApplication.setEditAlignmentHight(0);
        lorrobexApplication.setEditAlignmentWidth(0);
        lorrobexApplication.setShareAlignmentHight((float) 0.0);
        lorrobexApplication.setShareAlignmentWidth((float) 0.0);
        lorrobexApplication.setShareAlignmentUpHeight((float) 0.0);
        lorrobexApplication.setShareAlignmentUpWidth((float) 0.0);
        lorrobexApplication.setMiniAlignmentHight(0);
        lorrobexApplication.setMiniAlignmentWidth((float) 0.0);
        lorrobexApplication.setAlignmentHight((float) 0.0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups, dialogs and mind-map popups are dismissed before the menus are recreated for the
        // new configuration.
        dismiss();
        dismissDialogs();
        dismissMindmap(popuplayout, popuplayout2);

        resetallAlignmentPros();
        super.onConfigurationChanged(newConfig);
        rightMenuLayout.recreate();
        leftmenu.recreate();
        if (selectedPage != null) {
            if (selectedPage.getType() != null && selectedPage.getType().equalsIgnoreCase("internet") && searchWindow != null) {
                searchWindow.updateTabs();
            }
        }
        if (tabScrollView != null) {
            tabScrollView.horizontalScrollView.invalidate();
            tabScrollView.invalidateTabAdapter();
        }
        if (subtab_Scroll != null) {
            subtab_Scroll.horizontalScrollView.invalidate();
            subtab_Scroll.invalidateTabAdapter();
        }
        hideKeyboard();
        // The editor menu's vertical offset is a fraction of deviceheight. Portrait or tablet uses
        // a quarter, phone landscape uses 1/4.5. For example, deviceheight 1920 gives 480 and 426
        // respectively. deviceheight itself is not updated here.
        int height = deviceheight / 4;
        if ((Utils.getScreenOrientation(BookViewEditActivity.this) == Configuration.ORIENTATION_PORTRAIT) || Utils.isTablet(BookViewEditActivity.this)) {
            height = deviceheight / 4;
        } else {
            height = (int) (deviceheight / 4.5);
        }
        leftmenu.Editor_menus.setY(height);
    }

    /**
     * Cancels the current background update, if any. It raises the task's own cancelTask flag,
     * requests interruption and clears isThumpUpdating so a new update may start. The reference is
     * kept after cancelling.
     */
    public void cancelUpdatePageBgAsynckTask() {
        if (updatePageBgeAsyncTask != null) {
            isThumpUpdating = false;
            updatePageBgeAsyncTask.cancelTask = true;
            updatePageBgeAsyncTask.cancel(true);
        }
    }

    public void getInfoForReferenceBook(View view) {
        getReferenceInfo(view, popuplayout);
    }

    public void downloadbookForReference(View view) {
        // Requires a network connection and a non-empty reference-book map. With no selected page,
        // the selected enrichment page becomes the selected page.
        if (Utils.isNetworkAvailable(BookViewEditActivity.this, true) && bookdetails.getPageRefBooks() != null && !bookdetails.getPageRefBooks().isEmpty()) {
            HashMap Pagelist = bookdetails.getPageRefBooks();
            if (selectedPage == null) {
                selectedPage = selectedEnrichmentPage;
            }
            // The map is keyed by the page's reference; pages without an entry leave the view
            // unchanged.
            if (Pagelist.get(selectedPage.getPageReference()) != null) {
                HashMap tooltipsArray = (HashMap) Pagelist.get(selectedPage.getPageReference());
                DocumentBook  documentBook = couchbaseMain.parseBookIDs(tooltipsArray);
                getContentData(new DocumentBook[]{documentBook}, false, PRDownloadBooksTaskNewUI.BookFrom.BOOKS);
                view.setVisibility(View.GONE);
                download_book.setVisibility(View.VISIBLE);
                download_status.setText("processing");
            }
        }
    }

    @Override
    public void downloadSuccess() {
        // refresh is set only while the download status is shown, as after a reference-book
        // download. Otherwise it keeps its previous value.
        if (download_status.getVisibility() == View.VISIBLE) {
            refresh = true;
        }
        lorrobexApplication.setIsDownloading(true);
        new LorrobexActivity.getAvaliablePurchasedBooks(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void downloadSuccessBooks() {
        page_status.setVisibility(View.GONE);
        // After books are available, the earlier selection is replayed: a tab page via pageSelect,
        // otherwise the enrichment page via nPageSelected.
        if (isPageSelected) {
            pageSelect(qmbTabRef, null, selectedPage);
        } else {
            nPageSelected(selectedEnrichmentPage, 0, false, false);
        }
    }

    @Override
    public void graphSqlStoresResponse(String response, int requestCode, iShowPurchaseResult isus) {
        // Only request code 3 is handled. The permission data is stored only when the purchase
        // history contains at least one store in-app purchase.
        if (requestCode == 3) {

            AllPermissions permissionData = new Gson().fromJson(response, AllPermissions.class);
            if (permissionData != null && permissionData.getData() != null && permissionData.getData().getPurchaseHistory() != null && permissionData.getData().getPurchaseHistory().getStoreInAppPurchase() != null && permissionData.getData().getPurchaseHistory().getStoreInAppPurchase().size() > 0) {
                try {
                    JSONObject oldJsonObject = new JSONObject(response);
                    JSONObject data = oldJsonObject.getJSONObject("data");

                    // A string of the current epoch milliseconds is added under data.updatedTime
                    // before the whole response is stored as the app features. A JSON error leaves
                    // the stored features unchanged.
                    long renewalTime = Calendar.getInstance().getTimeInMillis();
                    data.put("updatedTime", String.valueOf(renewalTime));
                    LorrobexApplication.getInstance().setAppFeatures(oldJsonObject.toString());

                } catch (Exception e) {

                }
            }
            // When a result listener is given, request code 3 always reports true, even when
            // nothing was stored.
            if (isus != null) {
                isus.purchaseResult(true);
            }
        }
    }

}
