package app.calronia.manahij;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.arobj.ARFileDownloadCallbackListener;
import app.calronia.manahij.arobj.AR_FilesDownloadTask;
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
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.editormenuviews.ARObject;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lorrobex.arrenderer.IObjectListener;
import lorrobex.arrenderer.ObjectPreview;
import page.NPage;

/**
 * Activity that shows book pages in a WebView, injecting reader scripts into local pages and
 * placing AR model previews over them.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener,
        PopupListener, AddSubTabsListener,
        AddPageListener, BookEditRightMenuListener, PaintCallBack,
        LeftMenuListener, SearchListener,  ChildrenListener, MindmapActionsListener,
        SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,
        WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    String lpTitle;
    String learningPathThumb;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    private String currentbookpath;
    private NPage currentdataobj;
    public long startTime;
    String dirPath;
    Boolean isLearningPath;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current book is saved so it can be restored when the activity is recreated.
        outState.putSerializable("book", childStoreBook);
        super.onSaveInstanceState(outState);
    }

    public void startMeasuring() {
        Calendar calendar = Calendar.getInstance();
        startTime = calendar.getTimeInMillis();
    }

    /**
     * Does nothing until bookdetails is set. The title is shown in both modes, and learning-path
     * mode also shows the path title and its thumbnail.
     */
    private void updateCoverImage() {
        if (bookdetails != null) {
            // isLearningPath is a Boolean and must be set before this runs, since unboxing a null
            // value throws outside the try block below.
            if (isLearningPath) {
                actionBar.booktitle.setText(bookdetails.getBookname());
                actionBar.lp_title.setText(lpTitle + " -->");
                Glide.with(this).load(AllConstantVariables.TARGET_BASE_DIR_PATH + learningPathThumb.trim())
                        .placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.lp_img);
            } else {
                actionBar.booktitle.setText(bookdetails.getBookname());
            }
            actionBar.book_info.setVisibility(View.GONE);
            actionBar.book_imag.setVisibility(View.VISIBLE);
            // Any failure while picking or loading the cover is logged and leaves the title that
            // was already set above.
            try {
                String coverPage = childStoreBook.getCoverPage();
                // Prefer the locally stored cover, otherwise fall back to the server thumbnail
                String coverUrl = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage()).exists()
                        && !coverPage.startsWith("http")
                        ? AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage()
                        : childStoreBook.getServerThumbUrl();
                Glide.with(this).load(coverUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store)
                        .into(actionBar.book_imag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadWebViewElesson(final NPage currentdataobj, int pageLoc) {

        webView_interaction.setInvisibletoEditor();
        webView_interaction.setVisibility(View.VISIBLE);
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();
        webView_interaction.webView.getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(true);
        webView_interaction.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_interaction.webView.setWebViewClient(new WebViewClient());
        webView_interaction.webView.setInitialScale(1);
        // Only pages whose description has a non-empty URL are loaded here, and
        // getDescription().getUrl() must not be null.
        if (currentdataobj.getDescription() != null && !currentdataobj.getDescription().getUrl().isEmpty()) {
            UserFunctions.updateProgress(CreateELEBook.this, getString(R.string.loading), "", false);
            String url = null;
            String html = null;
            if (!currentdataobj.getDescription().getUrl().equals("")) {
                if (childStoreBook != null) {
                    // Rewrites the stored URL to "/" plus what follows the last occurrence of the
                    // book id, with any further occurrences removed, so it is resolved against
                    // currentbookpath. This changes the page object itself, so later calls see the
                    // rewritten URL.
                    if (childStoreBook.getbId() != null && currentdataobj.getDescription().getUrl().contains(childStoreBook.getbId())) {
                        String uurl = currentdataobj.getDescription().getUrl();
                        String rm = uurl.substring(uurl.lastIndexOf(childStoreBook.getbId()));
                        rm = rm.replace(childStoreBook.getbId(), "");
                        currentdataobj.getDescription().setUrl("/" + rm);
                    }

                }
                // Any URL containing "http" anywhere is treated as remote and loaded directly.
                // Everything else is read from the book folder.
                if (currentdataobj.getDescription().getUrl().contains("http")) {
                    url = currentdataobj.getDescription().getUrl();
                } else {
                    url = "file:///" + currentbookpath + currentdataobj.getDescription().getUrl();
                }
                // path is built from the URL as it stands at this point, and it is the file that
                // gets decrypted below.
                String path = currentbookpath + currentdataobj.getDescription().getUrl();
                if (!currentdataobj.getDescription().getUrl().equals("")) {
                    if (childStoreBook != null) {
                        if (childStoreBook.getbId() != null && currentdataobj.getDescription().getUrl().contains(childStoreBook.getbId())) {
                            String uurl = currentdataobj.getDescription().getUrl();
                            String rm = uurl.substring(uurl.lastIndexOf(childStoreBook.getbId()));
                            rm = uurl.replace(childStoreBook.getbId(), "");
                            currentdataobj.getDescription().setUrl("/" + rm);
                        }

                    }
                    // Tries decryptFileEncodetFile first and falls back to decryptFile only when
                    // that gives null or an empty string.
                    html = UserFunctions.decryptFileEncodetFile(new File(path));
                    if (html == null || (html != null && html.length() == 0)) {
                        html = UserFunctions.decryptFile(new File(path));
                    }

                    // The assets are inserted by replacing the exact text <head lang="en"> with
                    // the links followed by the same tag. A page whose head tag differs in any way
                    // gets none of them.
                    html = html.replace("<head lang=\"en\">", "" + "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n"
                            + "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n"

                            + "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n"
                            + "<head lang=\"en\"> \n");

                    this.currentdataobj = currentdataobj;
                    SharedPreferences preferencesThumb = PreferenceManager.getDefaultSharedPreferences(this);
                    String version = preferencesThumb.getString(AllConstantVariables.IJSTversion, "");
                    if (version != null) {
                        if (version.contains(".zip")) {
                            version = version.replace(".zip", "");
                        }
                    }

                    // startTime is reset only when a local page is loaded, not for remote URLs.
                    startMeasuring();

                }
            } else
                html = null;

            setAudioEnable(webView_interaction.webView);

            if (!currentdataobj.getDescription().getUrl().equals("")) {
                if (currentdataobj.getDescription().getUrl().contains("http")) {
                    webView_interaction.webView.loadUrl(url);
                } else {
                    // Local pages are loaded from the decrypted string, with the file URL as base
                    // so relative links inside the page resolve in the book folder.
                    webView_interaction.webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                }
            }

            // Replaces the plain client set earlier so onPageFinished runs for this page. It is
            // set after the load call, which only starts loading.
            webView_interaction.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    UserFunctions.dismissProgress();
                    // The script result arrives JSON-encoded, so a page without
                    // window.vrAsset3Dobject yields the text "null". Gson turns that into a null
                    // array and no AR view is added.
                    webView_interaction.webView.evaluateJavascript("(function(){return window.vrAsset3Dobject })()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            CreateELEBook.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (s != null) {

                                        // Earlier AR previews are removed first, so reloading a
                                        // page does not stack duplicate overlays in the WebView.
                                        removeArViews(webView_interaction.webView);
                                        Gson gson = new Gson();
                                        ARObject[] arObjects = gson.fromJson(s, ARObject[].class);
                                        if (arObjects != null && arObjects.length > 0) {
                                            // Models are kept per book in its Media folder, which
                                            // is created on first use.
                                            dirPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/Media/";
                                            if (!new File(dirPath).exists()) {
                                                Utils.createNewDirectory(dirPath);
                                            }
                                            for (int loc = 0; loc < arObjects.length; loc++) {
                                                ARObject arObject = arObjects[loc];
                                                String position = arObject.getPosition();
                                                // Each object is parsed in its own try block, so one
                                                // malformed entry or bad asset URL drops only that
                                                // object.
                                                try {
                                                    // position is a CSS-like "key: value; key: value" string
                                                    Map<String, String> posMap = new HashMap<>();
                                                    // Splits an inline style such as "width: 200px;
                                                    // height: 100px; left: 15px; top: 40px" into a
                                                    // key/value map. A trailing ";" gives no empty part,
                                                    // but any part without ":" throws when reading
                                                    // subpart[1], and the catch below then skips the
                                                    // whole object.
                                                    String[] parts = position.split(";");
                                                    if (parts != null && parts.length > 0) {
                                                        for (int j = 0; j < parts.length; j++) {
                                                            String part = parts[j];
                                                            String[] subpart = part.split(":");
                                                            if (subpart != null && subpart.length > 0) {
                                                                posMap.put(subpart[0].trim(), subpart[1].trim());
                                                            }
                                                        }
                                                    }
                                                    // Width and height must be present and be whole
                                                    // numbers once "px" is removed. "200px" passes 200
                                                    // to Utils.toPx, while a missing key or "200.5px"
                                                    // throws and the object is skipped.
                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.toPx(Integer.parseInt(posMap.get("width").replace("px", "")), CreateELEBook.this), Utils.toPx(Integer.parseInt(posMap.get("height").replace("px", "")), CreateELEBook.this));
                                                    String publicVRAssetUrl = arObject.getPublicVRAssetUrl();
                                                    // The zip file name without ".zip" names the folder
                                                    // under dirPath that holds the extracted model.
                                                    // Whether that folder exists decides between loading
                                                    // and downloading.
                                                    String arObjZipId = Utils.getFilenameFromURL(new URL(publicVRAssetUrl)).replace(".zip", "");
                                                    ObjectPreview arView = new ObjectPreview(CreateELEBook.this, new File(dirPath + arObjZipId).exists(), arObject.getName(), new IObjectListener() {
                                                        @Override
                                                        public void objectClick() {
                                                        }

                                                        @Override
                                                        public void startCameraPreview() {

                                                            String arObjectPath = dirPath + arObjZipId;
                                                            File arObjectDir = new File(arObjectPath);
                                                            if (arObjectDir.exists()) {
                                                                String sfbFileName = getSfbFileName(arObjectDir);
                                                                if (sfbFileName != null) {
                                                                    loadArCameraPreview(arObjectPath + "/" + sfbFileName);
                                                                } else {
                                                                    Toast.makeText(CreateELEBook.this, "Source File not found", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    arView.setLayoutParams(params);
                                                    // Offsets are doubled after stripping "px": "left:
                                                    // 15px" puts the view at x = 30 and "top: 40px" at y
                                                    // = 80.
                                                    arView.setX(Integer.parseInt(posMap.get("left").replace("px", "")) * 2);
                                                    arView.setY(Integer.parseInt(posMap.get("top").replace("px", "")) * 2);

                                                    webView_interaction.webView.addView(arView);
                                                    loadArObject(arView, arObject);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }

                // Loads the downloaded .sfb model into the preview, downloading the AR files first if missing
                private void loadArObject(ObjectPreview object, ARObject arObject) {
                    // AR models are only loaded from API 24 on. On older devices the preview is
                    // added but never given a model.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String publicVRAssetUrl = arObject.getPublicVRAssetUrl();
                        String arObjZipId = null;
                        try {
                            arObjZipId = Utils.getFilenameFromURL(new URL(publicVRAssetUrl)).replace(".zip", "");
                            String arObjectPath = dirPath + arObjZipId;
                            File arObjectDir = new File(arObjectPath);
                            if (arObjectDir.exists()) {
                                String sfbFileName = getSfbFileName(arObjectDir);

                                if (sfbFileName != null && !sfbFileName.isEmpty()) {
                                    object.loadObject(arObjectPath + "/" + sfbFileName);
                                    object.onResume();
                                } else {
                                    object.showSourceNotFound();
                                }


                            } else {
                                // After a successful download the method calls itself, and because
                                // the folder now exists the model is loaded from it.
                                new AR_FilesDownloadTask(arObject, arObjZipId, arObject.getPublicVRAssetUrl(), dirPath, new ARFileDownloadCallbackListener() {
                                    @Override
                                    public void onDownloadSuccess(ARObject arObject) {
                                        object.setArObjExists(false);
                                        loadArObject(object, arObject);
                                        Toast.makeText(CreateELEBook.this, "ArSuccess", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onError(ARObject arObject) {
                                        Toast.makeText(CreateELEBook.this, "AronError", Toast.LENGTH_SHORT).show();
                                    }
                                }).startDownload();

                            }
                        } catch (MalformedURLException e) {
                        }

                    }
                }

                // Returns the first entry whose name contains ".sfb" anywhere, or null when the
                // folder is empty, unreadable or has no such file. File.list gives no fixed order,
                // so with several matches the chosen one may vary.
                private String getSfbFileName(File xArObjectDir) {
                    if (xArObjectDir.list() != null && xArObjectDir.list().length > 0) {
                        for (String xFileName : xArObjectDir.list()) {
                            if (xFileName.contains(".sfb"))
                                return xFileName;
                        }
                    }
                    return null;
                }
            });
            hideDrawingViewLayer(0);
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            // A page without its own URL shows its first child instead, descending until a page
            // with a URL is found. With no children the WebView is cleared to about:blank.
            if (currentdataobj.getChildren() != null && currentdataobj.getChildren().size() > 0) {

                initaliZeView();
                loadWebViewElesson(currentdataobj.getChildren().get(0), pageLoc);
            } else {
                webView_interaction.webView.loadUrl("about:blank");
            }
        }
        WebView.setWebContentsDebuggingEnabled(true);
        webView_interaction.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

}
