package app.calronia.manahij;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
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
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import page.NPage;

/**
 * Editor screen for a book page. Callbacks from the editor web view, the menus and the popups are
 * handled here, and view work is moved onto the UI thread with runOnUiThread.
 */
public class BookViewEditActivity extends LorrobexActivity  implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack,MindmapActionsListener,WebImageListener,SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback,SaveEleDraw,SearchWindowLayout.WebViewOnPageFinishedCallback,RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    private String bookdataID;
    private CouchbaseMain couchbaseMain;

    LorrobexApplication lorrobexApplication;

    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;

    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;

    boolean isPage = false;

    /**
     * Returns the page content as JSON. A null page, or one with no content document id, gives an
     * empty object. A missing content document is created with dummy content. A JSONException
     * leaves an empty object, or content whose background url was not rewritten.
     */
    public JSONObject loadPageJsonContent(NPage page){

        JSONObject json = new JSONObject();
        String jsonString = "";
        // A page without a stored content document gets dummy content saved for it
        if (page != null && page.getContentDocId() != null && couchbaseMain.getmDatabase().getDocument(page.getContentDocId()) == null) {
            String bgPath = "";
            if(currentIndex == 0) {
                if(childStoreBook.getCustomTemplate() == 1) {
                    bgPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId()+ "/front_P.png";

                }
                else {
                    bgPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId()+ "/front_P.png";

                }
            }else if (currentIndex == (bookdetails.getPagesArray().size() - 1)) {
                if(childStoreBook.getCustomTemplate() == 1) {
                    bgPath ="../../" +  couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId()+ "/back_P.png";

                }
                else {
                    bgPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId()+ "/back_P.png";
                }
            }else {
                if(childStoreBook.getCustomTemplate() == 1) {
                    bgPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId()+ "/page_P.png";
                }
                else {
                    bgPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId()+ "/page_P.png";
                }
            }
            // The thumbnail path is cleared before the dummy content is stored for the page.
            page.setThumbPath("");
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), page, childStoreBook.getbId());
            try {
                json = new JSONObject(UserFunctions.dummyPageContent(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (page != null && page.getContentDocId() != null) {
            Document document = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
            if (document != null) {
                // pageData may be stored as a JSON string or as a map. If it is absent, jsonString
                // stays empty and the parse below fails into the catch, so an empty object is
                // returned.
                if (document != null && document.toMap() != null && document.toMap().get("pageData") != null) {
                    if (document.toMap().get("pageData") != null && document.toMap().get("pageData") instanceof String) {
                        jsonString = (String) document.toMap().get("pageData");
                    } else {
                        jsonString = new JSONObject((HashMap) document.toMap().get("pageData")).toString();
                    }
                }

                try {
                    json = new JSONObject(jsonString);
                    if (json.has("pageBgStyle")) {
                        JSONObject jsonObject;
                        // When pageBgStyle is a string, it names another property of the page JSON
                        // that holds the background object.
                        if (json.get("pageBgStyle") instanceof String) {
                            jsonObject = json.getJSONObject(json.getString("pageBgStyle"));
                        } else {
                            jsonObject = json.getJSONObject("pageBgStyle");
                        }
                        String url = jsonObject.get("url").toString();
                        // Absolute background paths under the base directory become relative
                        // "../../" paths. For example, TARGET_BASE_DIR_PATH + "x.png" becomes
                        // "../../x.png". Every occurrence is replaced.
                        if (url.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                            jsonObject.remove("url");
                            jsonObject.put("url", url
                                    .replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "../../"));
                            json.put("pageBgStyle", jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }


    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;

    public @BindView(R.id.typography)
    TypographyLayout typography;

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;

    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    PopUpView pcreatePopup;

    /**
     * The first view passed in is cached. Later arguments are ignored while the cache is set.
     */
    private PopUpView getPrecCreateView(PopUpView pop) {

        if (pcreatePopup == null) {
            pcreatePopup = pop;
        }

        return pcreatePopup;
    }


    @Override
    public void onStyleClick(TextStyling.TEXTSTYLE style, View v) {

        getAllStyleListeners(style, v, webView_interaction.getEditorWebView(), popuplayout, bookdetails, typography);

    }

    int ii = 0;
    @Override
    public void forwardbackward(JSONObject json) {

        // Only runs while the typography panel is shown. contentType is checked before id, so an
        // object with both keys is treated as media.
        if(typography.getVisibility()==View.VISIBLE) {
            if(json.has("contentType")) {
                getTextStyle(typography.getMediaView(), "media", webView_interaction.getEditorWebView(), popuplayout, json, bookdetails, typography);
            }
            else if(json.has("id")) {
                getTextStyle(typography.getQuestionView(), "question", webView_interaction.getEditorWebView(), popuplayout, json, bookdetails, typography);
            }else {
                typography.showProperties(json);
            }
        }
    }

    @Override
    public void searchResultforMediaImages(String path) {

        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

        }
    }

    @Override
    public void searchResultforMedia(String path, Bitmap bitmap) {

        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

        }
    }


    @Override
    public void pageNumberPostion(String position) {
        setPageNumber(position);
    }

    private void setPageNumber(String position) {

        // The first and last pages are skipped. An index of -1, for a page not in the array, still
        // passes this check.
        int pageIdx = bookdetails.getPagesArray().indexOf(selectedPage.getId());

        if(pageIdx != 0 && pageIdx != (bookdetails.getPagesArray().size()-1)) {
            JSONObject jobject = new JSONObject();
            try {
                jobject.put("value", bookdetails.getPagesArray().indexOf(selectedPage.getId()));

                // "visible" is sent as the string "true" or "false", not a boolean. Hiding it also
                // resets the selected editor position to -1.
                if (position.equals("invisible")) {
                    jobject.put("visible", "false");

                    lorrobexApplication.setSelectedEditorPostion(-1);

                } else {
                    jobject.put("visible", "true");
                }

                jobject.put("position", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sends a call such as setPageNumber({"value":3,"visible":"true","position":"top"}) to
            // the editor.
            webView_interaction.getEditorWebView().addWebViewAction("setPageNumber(" + jobject + ")");
        }
    }

    @Override
    public void setCardProperties(JSONObject jobject) {
        Toast.makeText(this,jobject.toString(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void getCardObject(JSONObject jobject) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }


    UpdatePageBge updatePageBgeAsyncTask;
    String previousPageContent = "";
    String changedPageContent;
    boolean dataChangedtoUpdateCoverPage = false;
    boolean updatingCoverPage = false;
    @Override
    public void updateBg() {

        // The rebuild is posted 500 ms later on a new Handler. Any pending task is cancelled
        // first, so only the latest request builds the background. Nothing starts while a
        // thumbnail update is running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      cancelUpdatePageBgAsynckTask();
                      // Both the enrichment page and the selected page must report isPage() == 1.
                      if (selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) {
                          if (selectedPage != null && selectedPage.isPage() == 1) {
                              if (!isThumpUpdating) {
                                  updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage,
                                          webView_interaction.getEditorWebView(), null, true);
                                  updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                              }
                          }
                      }
                  }
              },500);
            }
        });
    }

    boolean setPost = false;
    @Override
    public void sendCardProperties(final JSONObject jobject) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the typography panel is hidden, card and question objects are applied after
                // 250 ms with isPost set to true. Plain text properties are always applied at
                // once.
                if(typography.getVisibility()!=View.VISIBLE) {
                    setPost = true;
                }else {
                    setPost = false;
                }
                resetstate = false;
               if(setPost) {
                   if(jobject.has("contentType") || jobject.has("id")){
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               callTypograpghyProp(jobject,true);
                           }
                       },250);
                   }else {
                       callTypograpghyProp(jobject,false);
                   }
                }else {
                   callTypograpghyProp(jobject, false);
               }
            }
        });

    }

    private void callTypograpghyProp(JSONObject jobj, boolean isPost) {
        // The tag is cleared on every call. Objects with contentType or id show the back side of
        // the panel, and all others show the front.
        typography.setTag("");
        if(jobj.has("contentType")) {
            typography.setToBACK();
            typography.getBackaard(jobj,isPost);
        }else if(jobj.has("id")) {
            typography.setToBACK();
            typography.getBackaard(jobj,isPost);
        }else {
            typography.setToFront();
            typography.showProperties(jobj);
        }
    }

    boolean isThumpUpdating = false;
    @Override
    public void sendPageSave(final String pageContent,final  boolean isFirstSavepage) {

        // The literal "null" and content equal to the last saved content are dropped before
        // anything is posted. The comparison runs on the calling thread, but previousPageContent
        // is only updated later on the UI thread.
        if(pageContent.equals("null") || this.previousPageContent.equals(pageContent)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previousPageContent = pageContent;
                changedPageContent = pageContent;
                Log.e("javascript","sendPageSave....."+pageContent);
                // ii counts the save calls that got past the filter above.
                ii++;
                // The background is not rebuilt on the first save or while a cover update is
                // running.
                if(isFirstSavepage || updatingCoverPage) {
                }else {
                    cancelUpdatePageBgAsynckTask();
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) {
                        if (selectedPage != null && selectedPage.isPage() == 1) {
                            if(!isThumpUpdating) {
                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage,
                                        webView_interaction.getEditorWebView(), null, true);
                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }
                        }
                    }
                }

                // Duplicated pages save only the "json" property of the payload. If it cannot be
                // parsed, nothing is saved for that call. "duplicateAsPage" is matched ignoring
                // case, but "blankPage" and "Duplicate" must match exactly.
                if(selectedPage != null && selectedPage.getType().equalsIgnoreCase("duplicateAsPage")) {
                    try {
                        JSONObject jsonObject = new JSONObject(pageContent);
                        String value = jsonObject.get("json").toString();
                        updatePageJsonContent(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (selectedPage != null && selectedPage.getType().equals("blankPage") && selectedPage.getTitle().contains("Duplicate")) {
                    try {
                        JSONObject jsonObject = new JSONObject(pageContent);
                        String value = jsonObject.get("json").toString();
                        updatePageJsonContent(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    updatePageJsonContent(pageContent);
                }
                if(isFirstSavepage) {

                }else {
                    // A title containing "cover", in any case, on either page marks the cover for
                    // regeneration. First saves never set the flag.
                    if((selectedEnrichmentPage != null && selectedEnrichmentPage.getTitle().toLowerCase().contains("cover"))
                            || (selectedPage != null && selectedPage.getTitle().toLowerCase().contains("cover"))) {
                        dataChangedtoUpdateCoverPage = true;
                    }
                }
            }
        });
    }

    /**
     * Captures the web view as a bitmap and writes it in place of the existing thumbnail file. The
     * page is marked as having a custom background. The page is saved before the book data so the
     * stored pages map holds the new thumb path, and the right menu is refreshed last.
     */
    public void updateThumbPage(WebView view) {
        Bitmap bitmap = Utils.getBitmapFromView(view, this, false);
        String pathOfImage = Utils.saveImageToSdcardAndDeleteExisting(bitmap, AllConstantVariables.SAVE_AS_TEMPLATES, CouchbaseMain.getTimeStamp(), selectedEnrichmentPage.getThumbPath());
        selectedEnrichmentPage.setThumbPath(pathOfImage);
        selectedEnrichmentPage.setIsCustomBg(1);
        couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), selectedEnrichmentPage, bookdetails, selectedEnrichmentPage.getId());
        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        rightMenuLayout.refreshData(bookdetails, selectedEnrichmentPage);
    }

    boolean resetstate = false;
    @Override
    public void sendCardObject(final JSONObject jobject) {
        // Exceptions thrown inside run() reach this catch only when the caller is already on the
        // UI thread, because runOnUiThread then runs the Runnable immediately.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView_interaction.sendCardObjectfromWeb(jobject,typography,leftmenu);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBrowserCall(final String browserCall) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendBrowserCallfromWeb(browserCall,editor_bootom);

            }
        });
    }

    @Override
    public void sendLivePreviewState(final String livePreviewState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendLivePreviewStatefromWeb(livePreviewState,editor_bootom);
                leftmenu.setVisibilityOfView(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRedoStackEmpty(final String redoStack) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onRedoStackEmptyfromWeb(redoStack,editor_bootom);

            }
        });
    }

    @Override
    public void onUndoStackEmpty(final String undoStack) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onUndoStackEmpty(undoStack,editor_bootom);

            }
        });
    }

    @Override
    public void onResetStage(final String  resetStagePosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets are ignored in live mode. resetPopup() is queued to the editor before the
                // reset is forwarded to the left menu.
                if(!lorrobexApplication.isIsinLive()) {
                    resetstate = true;
                    iseditorEnterd = true;
                    webView_interaction.getEditorWebView().addWebViewAction("resetPopup()");
                    webView_interaction.onResetStagefromWeb(resetStagePosition, leftmenu);
                }
            }
        });
    }

    @Override
    public void sendDeleteCard(final String deleteCard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendDeleteCard(deleteCard, leftmenu);
            }
        });

    }

    @Override
    public void sendInitClick(final String initClick) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The editor is marked as entered before the click is forwarded.
                iseditorEnterd = true;
                webView_interaction.sendInitClick(initClick, leftmenu, typography);
            }
        });
    }
}
