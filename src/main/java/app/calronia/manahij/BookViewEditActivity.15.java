package app.calronia.manahij;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.MutableDocument;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    boolean isActivityCalledFirstTime = false;
    QMBTab qmbTabRef;
    boolean isPageSelected = false;
    YouTubePlayerView youTubePlayerView;
    private String bookdataID;
    boolean updatingCoverPage = false;
    boolean isThumpUpdating = false;
    boolean editorComplete = false;
    private CouchbaseMain couchbaseMain;
    boolean mindmapEditoed = false;
    LorrobexApplication lorrobexApplication;
    MindMapPlayer1 mindMapPlayer;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup and clears both popup layouts, and the event is then
        // reported as unhandled without reaching the default handling. Only when no popup is open
        // does Back go to the superclass. Every other key returns false and never reaches the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (createPopup != null) {
                createPopup.remove();
                createPopup = null;
                if (popuplayout != null) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                    popuplayout.setBackgroundColor(Color.TRANSPARENT);
                }
                if (popuplayout2 != null) {
                    popuplayout2.removeAllViews();
                    popuplayout2.setTag(R.string.content_tag, null);
                    popuplayout2.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    /**
     * This only acts while the mindmap is in touch-editing mode. Open node popups are cleared, the
     * left menu returns from mindmap mode, the edit flag is reset, and the tap view is closed for
     * the selected page.
     */
    private void setMindmapState() {
        if (mindMapPlayer != null && mindMapPlayer.mindMapStage != null && mindMapPlayer.mindMapStage.isEnableTouch()) {
            if (mindMapPlayer.mindMapStage.popUpLayout != null && ((RelativeLayout) mindMapPlayer.mindMapStage.popUpLayout).getChildCount() > 0) {
                ((RelativeLayout) mindMapPlayer.mindMapStage.popUpLayout).removeAllViews();
            }
            leftmenu.mindmapBack();
            mindmapEditoed = false;
            mindMapPlayer.setTapViewLayoutVisible(false, true, selectedPage.getContentDocId(), true, this);
        }
    }

    /**
     * The edited flag is passed to the player before it is reset. Resetting it first would close
     * the mindmap as unedited. The popups are dismissed whenever the mindmap is closing, even when
     * no player exists.
     */
    public void mindmapSave(boolean isCLoseMindmap) {
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), isCLoseMindmap, this);
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }
            if (editMindmapEnter) {
                leftmenu.mindmapBack();
                editMindmapEnter = false;
            }
        }
        if (isCLoseMindmap) {
            dismissMindmap(popuplayout, popuplayout2);
        }
    }

    @Override
    protected void downloadReferenceBook(DocumentBook docbook) {
        downloadBook1(docbook, download_status, download_book, this);
    }

    /**
     * This re-selects whichever view was last shown: the tab page, or otherwise the enrichment
     * page at index 0.
     */
    private void reFreshLayOut() {
        if (isPageSelected)
            pageSelect(qmbTabRef, null, selectedPage);
        else
            nPageSelected(selectedEnrichmentPage, 0, false, false);
    }

    @Override
    public void ShareInfo(DocumentBook book, View view) {

    }

    @Override
    public void duplicatePage(String pageUrl, AddChildren.AddChild formList, int childCount, PopupDetails popupDetails, NPage currentNPage, NPage popupnPage, boolean isPageMode) {

    }

    @Override
    public void getIndex(int index) {

    }

    @Override
    public void learningPathStatus(String status) {

    }

    @Override
    public void mindMapReload(final String bookID) {

    }

    @Override
    public void onBottomBarClick(String tag, int position) {

    }

    @Override
    public void onPaintViewColorClick(String color, boolean isSelected) {

    }

    @Override
    public void onPaintViewOpacityClick(float opacity, boolean isSelected) {

    }

    @Override
    public void onPaintViewThicknessClick(int thickness, boolean isSelected) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onUpdateTemplateCallback() {

    }

    @Override
    public void openTab(TreeNode node, int position) {

    }

    @Override
    public void saveEleDraw(NPage page) {

    }

    @Override
    public void sendBookObject(String bookObject) {

    }

    @Override
    public void sendLpAppInfo() {

    }

    @Override
    public void subTabsSelected(ArrayList<NPage> subTabs, View view, int position) {

    }

    @Override
    public void treeViewItemClicked(TreeNode node, int position) {

    }

    // Captures the page view as a thumbnail image and stores its path on the page.
    public class UpdatePageBge extends AsyncTask<Void, Void, String> {
        NPage enrichmentPage;
        View _webView;
        boolean cancelTask = false;
        private ProgressDialog pdia;
        YouTubePlayerView youTubePlayerView;
        LorrobexWebView lorrobexWebView;
        boolean isMindMap;
        boolean changeCustomBg;

        /**
         * The template list is disabled and both update flags are raised as soon as the task is
         * constructed, not when it executes. runOnUiThread lets the constructor be called from any
         * thread.
         */
        UpdatePageBge(NPage enrichmentPage, View v, YouTubePlayerView youTubePlayerView, boolean changeCustomBg) {
            this.enrichmentPage = enrichmentPage;
            this._webView = v;
            this.youTubePlayerView = youTubePlayerView;
            this.changeCustomBg = changeCustomBg;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightMenuLayout.templateRecyclerView.setClickable(false);
                    rightMenuLayout.templateRecyclerView.setFocusable(false);
                    rightMenuLayout.templateRecyclerView.setEnabled(false);
                }
            });
            isThumpUpdating = true;
            updatingCoverPage = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(BookViewEditActivity.this);
            pdia.setMessage("Please Wait...");
            pdia.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The cancel flag is checked once, before any capture starts.
            if (cancelTask) return null;
            Bitmap bitmap = null;
            String path = null;
            try {
                if ((enrichmentPage != null && enrichmentPage.getType().equals("internet")) || enrichmentPage.getType().equals("youtube") || enrichmentPage.getType().equals("googleDocs") || enrichmentPage.getType().equals("spreadSheet") || enrichmentPage.getType().equals("presentation") || enrichmentPage.getType().equals("googleMaps") || enrichmentPage.getType().equals("googleCalender")) {
                    Thread.sleep(150);
                    if (youTubePlayerView != null) {
                        bitmap = Utils.getBitmapFromView(youTubePlayerView, BookViewEditActivity.this, editorComplete);
                    } else {
                        _webView.setDrawingCacheEnabled(true);
                        bitmap = Utils.getBitmapFromView(_webView, BookViewEditActivity.this, editorComplete);
                    }

                    // The current thumbnail path is handed over for replacement only when it is
                    // outside the shared templates folder. Template thumbnails get an empty path
                    // instead, so a new file is written beside them.
                    if (enrichmentPage.getThumbPath() != null && !enrichmentPage.getThumbPath().contains("../../LorrobexTemplates/")) {
                        String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                        Utils.createNewDirectory(destinationPath);
                        path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                    } else {
                        String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                        path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), "");

                    }
                } else {
                    // Pages other than web-type pages look up their content document through the
                    // book data document, keyed by page id.
                    Map<String, Object> pagesBGData = couchbaseMain.getmDatabase().getDocument(childStoreBook.getBookDataDocId()).toMap();
                    HashMap<String, Object> contentDoc = (HashMap<String, Object>) pagesBGData.get(enrichmentPage.getId());
                    if (contentDoc != null) {
                        String contentDocID = (String) contentDoc.get("contentDocId");
                        // The content document id must be non-empty and the document must exist,
                        // otherwise no thumbnail is made and the path stays null.
                        if (contentDocID != null && contentDocID.length() > 0 && couchbaseMain.getmDatabase().getDocument(contentDocID) != null) {
                            if (couchbaseMain.getmDatabase().getDocument(contentDocID).toMap().get("pageData") != null) {
                                String pageData = (String) couchbaseMain.getmDatabase().getDocument(contentDocID).toMap().get("pageData");
                                JSONObject datajsonObj = new JSONObject(pageData);
                                String pageChildrenString = null;
                                String pageBGData = null;
                                // pageBgStyle may be stored as a string, an array or an object.
                                // All three are reduced to their JSON text, so the checks below
                                // can use contains().
                                if (datajsonObj.has("pageBgStyle")) {
                                    try {
                                        if (datajsonObj.get("pageBgStyle") instanceof String) {
                                            pageBGData = datajsonObj.get("pageBgStyle").toString();
                                        } else if (datajsonObj.get("pageBgStyle") instanceof JSONArray) {
                                            pageBGData = datajsonObj.get("pageBgStyle").toString();
                                        } else if (datajsonObj.get("pageBgStyle") instanceof JSONObject) {
                                            pageBGData = datajsonObj.get("pageBgStyle").toString();
                                        }
                                    } catch (Exception e) {
                                        String check = (String) datajsonObj.get("pageBgStyle");
                                    }
                                }
                                if (datajsonObj.has("pageChildren")) {
                                    try {
                                        if (datajsonObj.get("pageChildren") instanceof String) {
                                            pageChildrenString = datajsonObj.get("pageChildren").toString();
                                        } else if (datajsonObj.get("pageChildren") instanceof JSONArray) {
                                            pageChildrenString = datajsonObj.get("pageChildren").toString();
                                        } else if (datajsonObj.get("pageChildren") instanceof JSONObject) {
                                            pageChildrenString = datajsonObj.get("pageChildren").toString();
                                        }
                                    } catch (Exception e) {
                                        String check1 = (String) datajsonObj.get("pageChildren");
                                    }
                                    if (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    // Only pages with children, a user background or a colour background get a new thumbnail
                                    if (pageChildrenString != null && pageChildrenString.length() > 2 && !pageChildrenString.equalsIgnoreCase("[]") || (pageBGData != null && pageBGData.contains(lorrobexApplication.getCBUserName())) || (pageBGData != null && pageBGData.contains("\"type\":\"color\""))) {
                                        if (youTubePlayerView != null) {
                                            bitmap = Utils.getBitmapFromView(youTubePlayerView, BookViewEditActivity.this, editorComplete);
                                        } else {
                                            try {
                                                bitmap = Utils.getBitmapFromView(_webView, BookViewEditActivity.this, editorComplete);
                                            } catch (Exception ignored) {
                                                bitmap = null;
                                            }
                                        }
                                        if (enrichmentPage.getThumbPath() != null && !enrichmentPage.getThumbPath().contains("../../LorrobexTemplates/")) {
                                            String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                            Utils.createNewDirectory(destinationPath);
                                            path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                                        } else {
                                            String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                            path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), "");

                                        }
                                        // The cover page thumbnail also becomes the book's cover image
                                        if (enrichmentPage.getTitle().equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                                            // The cover is copied to base + user name + separator
                                            // + book id + "/cover.png". Any earlier cover.png is
                                            // deleted first, and the book record is updated to
                                            // point at the copy.
                                            String destinationPath = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + File.separator + childStoreBook.getbId();
                                            Log.d("project", "doInBackground:destinationPath" + destinationPath);
                                            if (!(new File(destinationPath).exists())) {
                                                // mkdir creates only the last directory level, so
                                                // the user folder under the base directory must
                                                // already exist.
                                                new File(destinationPath).mkdir();
                                            }
                                            destinationPath += "/cover.png";
                                            Log.d("project", "doInBackground:dest" + destinationPath);
                                            if (new File(destinationPath).exists())
                                                new File(destinationPath).delete();
                                            UserFunctions.copyFileData(path, destinationPath);
                                            childStoreBook.setCoverPage(destinationPath);
                                            couchbaseMain.updateBookCoverPage(childStoreBook.getcDoucmentId(), destinationPath);
                                        }
                                    }
                                }
                            } else {
                                // When the content document has no pageData, the page is captured
                                // without the content checks, and the drawing cache is switched
                                // back off afterwards.
                                if (youTubePlayerView != null) {
                                    bitmap = Utils.getBitmapFromView(youTubePlayerView, BookViewEditActivity.this, editorComplete);
                                } else {
                                    _webView.setDrawingCacheEnabled(true);
                                    bitmap = Utils.getBitmapFromView(_webView, BookViewEditActivity.this, editorComplete);
                                    _webView.setDrawingCacheEnabled(false);
                                }
                                if (enrichmentPage.getThumbPath() != null && !enrichmentPage.getThumbPath().contains("../../LorrobexTemplates/")) {
                                    String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                    Utils.createNewDirectory(destinationPath);
                                    path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                                } else {
                                    String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                    path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), "");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure ends the task with whatever path was set so far, which may be null.
                Log.d("project", "doInBackground:Exception" + e);
                e.printStackTrace();
            }
            return path;
        }



        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            Log.d("project", "onPostExecute:changedImagePath" + path);
            // When the task was cancelled, none of the cleanup below runs, so isThumpUpdating and
            // updatingCoverPage stay true and the template list stays disabled.
            if (!isCancelled()) {
                Log.d("loadingFinished", "onPostExecute:changedImagePath" + path);
                // The page and book data are only updated when a thumbnail was actually saved. The
                // right menu is refreshed either way.
                if (path != null) {
                    // The thumbnail path is stored relative to the base directory, e.g. base +
                    // "u/b/x.png" is saved as "u/b/x.png".
                    enrichmentPage.setThumbPath(path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                    if (changeCustomBg) {
                        // The custom background mark is set only together with a newly saved
                        // thumbnail.
                        enrichmentPage.setIsCustomBg(new Integer(1));
                    }
                    // The single page entry is written first, then the whole page map of the book.
                    couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), enrichmentPage, bookdetails, enrichmentPage.getId());
                    updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                }
                rightMenuLayout.refreshData(bookdetails, enrichmentPage);
                if (pdia.isShowing())
                    pdia.dismiss();
                // This re-enables the template list that the constructor disabled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rightMenuLayout.templateRecyclerView.setClickable(true);
                        rightMenuLayout.templateRecyclerView.setFocusable(true);
                        rightMenuLayout.templateRecyclerView.setEnabled(true);
                    }
                });
                // The views are released so the finished task holds no reference to them.
                _webView = null;
                youTubePlayerView = null;
                isThumpUpdating = false;
                isActivityCalledFirstTime = false;
                updatingCoverPage = false;


            }
        }
    }


    /**
     * Loads the current page from the given document in the background behind a progress dialog.
     * Exceptions from updateCurrentPage are swallowed, so updateUI still runs with whatever state
     * bookdetails holds.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {

        MutableDocument document;

        AsyncTaskRunner(MutableDocument document) {
            this.document = document;
        }

        @Override
        protected BookDataModel doInBackground(String... strings) {

            try {
                updateCurrentPage(document);

            } catch (Exception ignored) {

            }
            return bookdetails;
        }

        @Override
        protected void onPostExecute(BookDataModel book) {

            // The progress dialog is dismissed before the UI is rebuilt.
            UserFunctions.dismissProgress();
            updateUI();
        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(BookViewEditActivity.this, "", "Loading book...", false);
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


    /**
     * Orders page-number strings numerically, so "2" comes before "10", unlike plain string order.
     * Both strings must parse as integers, otherwise parseInt throws NumberFormatException, e.g.
     * for "" or "1a".
     */
    class SortbyPageNo implements Comparator<String> {

        @Override
        public int compare(String pageno1, String pageno2) {
            return Integer.parseInt(pageno1) - Integer.parseInt(pageno2);

        }
    }


}
