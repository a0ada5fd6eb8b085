package app.calronia.manahij;
import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.calronia.manahij.keyboardvisibilityevent.Unregistrar;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import java.util.ArrayList;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener,
        DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, LeftMenuListener, ChildrenListener,
        PopupListener, SearchListener, NPageSelection, EditorCallBacks,
         LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener,
        SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,
        CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback,
        RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    public ArrayList<ArrayList<NPage>> childEnrichList = new ArrayList<>();
    int i = 0;
    boolean isPage = false;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    int deviceheight;
    Unregistrar mUnregistrar;
    LorrobexApplication lorrobexApplication;
    /**
     * Returns true as soon as one top-level page has isSharable 0. Pages are looked up by the
     * string form of each pagesArray entry, pages missing from the map are skipped, and enrichment
     * pages are not inspected. Null book details or a null page list give false.
     */
    private boolean getNonShareableContent() {
        ArrayList<NPage> contentPages = new ArrayList<NPage>();
        if(bookdetails!=null && bookdetails.getPagesArray()!=null) {
            for (int i = 0; i < bookdetails.getPagesArray().size(); i++) {
                NPage page = bookdetails.getPagesMap().get("" + bookdetails.getPagesArray().get(i));
                if (page != null && page.getIsSharable() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Sharing needs a live connection. When offline, the positive button restores the right menu
     * mode, clears the popup tag and background, and removes the dim.
     */
    private void showAlertDialog(final View view){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        Boolean isInternetPresent = activeNetwork != null && activeNetwork.isConnected();
        if (!isInternetPresent) {
            UserFunctions.setCustomDialog(this, getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                @Override
                public void onClickPositive(String name, EditText editText) {
                    rightMenuLayout.changeMode((RelativeLayout) view);
                    if (popuplayout != null) {
                        popuplayout.setTag(R.string.content_tag, null);
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(BookViewEditActivity.this);
                }

                @Override
                public void onClickNegative(EditText editText) {

                }

                @Override
                public void onDismiss() {

                }
            }, true);
        } else {
            // Sharing goes ahead only if the book itself is flagged 1 and every page and nested
            // enrichment passes checkSharable().
            if(childStoreBook.getIsSharable()==1 && checkSharable()) {
                new shareCreatedBookPopup(popuplayout ,view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                UserFunctions.setCustomDialog(this, getResources().getString(R.string.non_sharable), getResources().getString(R.string.this_book_not_sharable), getResources().getString(R.string.okey), getResources().getString(R.string.no), 0, null, true);
            }
        }
    }
    /**
     * this method checks if any pages or sub pages are not sharable, so that the nonsharable error is shown to the user if the user tries to share
     * */
    private boolean checkSharable(){

        // Null book details or a null page list count as sharable. Only String entries of
        // pagesArray are checked and any other entry is ignored.
        if (bookdetails!=null && bookdetails != null && bookdetails.getPagesArray() != null) {
            for (Object pageId1 : bookdetails.getPagesArray()) {
                if(pageId1 instanceof String) {
                    String pageId = (String) pageId1;
                    NPage page = bookdetails.getPagesMap().get(pageId);
                    if (page.getIsSharable() == 0) {
                        return false;
                    }
                    else{
                        // Enrichment pages are checked only for pages that passed themselves, and
                        // only when they have at least one enrichment.
                        if(page.getEnrichmentPages().size()>0 && !checkSharableEnrichments(page))
                            return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * Depth-first walk of the enrichment tree. Any page at any depth with isSharable 0 fails the
     * whole check, and a null page passes.
     */
    private boolean checkSharableEnrichments(NPage page){
        if(page!=null){
            for(NPage enrichmentPage : page.getEnrichmentPages()){
                if(enrichmentPage.getIsSharable()==0){
                    return false;
                }
                else{
                    if(enrichmentPage.getEnrichmentPages().size()>0 && !checkSharableEnrichments(enrichmentPage)){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * Only editable pages (isEditable 1) can be saved as a template.
     */
    private void getSaveAsTemplate(final PopupMainLayout popuplayout, View children) {
        if (selectedPage.getIsEditable()==1) {
            typography.setVisibility(View.GONE);
            if(selectedPage != null){
                // If the editor is open, the page first switches back to preview with freshly
                // built page data. The change flag is then cleared, so the template is taken from
                // preview content and not from the editor.
                if(iseditorEnterd) {
                    leftmenu.setFloatingMenuVisibility(true,false);
                    iseditorEnterd = false;
                    webView_interaction.setPreviewPageData(getPageData(true));
                    addArObjects(webView_interaction.getPreviewWebView());
                    lorrobexApplication.ediotrhasChanges=false;
                    editor_bootom.setVisibilityB(View.GONE);
                }
            }
            // Google document, sheet, slides, map and calendar pages, like mindmaps, are captured
            // from webView. Every other type is captured from lorrobex_web_preview.
            if(selectedPage.getType().equals("googleDocs") ||
                    selectedPage.getType().equals("spreadSheet") ||
                    selectedPage.getType().equals("presentation") ||
                    selectedPage.getType().equals("googleMaps") || selectedPage.getType().equals("googleCalender")) {
                showSaveAsTemplateDialog(webView_interaction.webView,selectedPage,rightMenuLayout,null,popuplayout, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        savedTemplateCallBack();
                    }
                },mindmaplayout);
            }else if(selectedPage.getType().equals("mindmap")){
                // A visible no-mindmap alert means the mindmap is gone, so a message is shown
                // instead of the save dialog.
                if(no_mindmap_alert.getVisibility() == View.VISIBLE){
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.calronia), getResources().getString(R.string.mindmap_is_deleted), getResources().getString(R.string.okay), getResources().getString(R.string.no), 0, null,true);

                }else{
                    showSaveAsTemplateDialog(webView_interaction.webView,selectedPage,rightMenuLayout,null,popuplayout, new SaveasTemplateCallBack() {
                        @Override
                        public void saveAsTemplate() {
                            savedTemplateCallBack();
                        }
                    },mindmaplayout);
                }
            }else{
                showSaveAsTemplateDialog(webView_interaction.lorrobex_web_preview,selectedPage,rightMenuLayout,null,popuplayout, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        savedTemplateCallBack();
                    }
                },mindmaplayout);
            }
        } else {
            UserFunctions.setCustomDialog(this, "Uneditable", getResources().getString(R.string.page_nonedit), "Okay", "no", 0, new onCustomDismissListener() {
                @Override
                public void onClickPositive(String name, EditText editText) {
                    // The save-as-template button is shown again only when the current enrichment
                    // or page is a real page (isPage 1).
                    if ((selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) || (selectedPage != null && selectedPage.isPage() == 1)) {
                        rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
                    }
                    // changeMode needs a RelativeLayout, so any other view is left as it is.
                    if (children instanceof RelativeLayout)
                        rightMenuLayout.changeMode((RelativeLayout) children);
                    if (popuplayout != null) {
                        popuplayout.setTag(R.string.content_tag, null);
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(BookViewEditActivity.this);
                }

                @Override
                public void onClickNegative(EditText editText) {

                }

                @Override
                public void onDismiss() {

                }
            }, true);
        }
    }

    /**
     * Toggles the save-as-template button's selected state, resets its background, and deselects
     * every LorrobexTextView child inside it.
     */
    private void savedTemplateCallBack() {
        if (rightMenuLayout.saveAsTemplate instanceof RelativeLayout) {
            int childCount = ((ViewGroup) rightMenuLayout.saveAsTemplate).getChildCount();
            if (rightMenuLayout.saveAsTemplate.isSelected()) {
                rightMenuLayout.saveAsTemplate.setSelected(false);
            } else {
                rightMenuLayout.saveAsTemplate.setSelected(true);
            }
            rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.rounded_rect));
            for (int i = 0; i < childCount; i++) {
                View childs = ((ViewGroup) rightMenuLayout.saveAsTemplate).getChildAt(i);
                if (childs instanceof LorrobexTextView) {
                    childs.setSelected(false);
                }
            }
        }
    }

    /**
     * Leaves the editor only when there are unsaved changes and the editor is entered, whereas
     * getSaveAsTemplate switches to preview regardless of changes.
     */
    public void setinPreviewState(){
        if(selectedPage != null){
            if(lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
                leftmenu.setFloatingMenuVisibility(true,false);
                editor_bootom.setVisibilityB(View.GONE);
                iseditorEnterd = false;
                // Page data is read before ediotrhasChanges is cleared.
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                lorrobexApplication.ediotrhasChanges=false;

            }
        }
    }

    private void unRegisterKeyBoard(){
        // Does nothing if the listener was never registered.
        if(mUnregistrar != null)
            mUnregistrar.unregister();
    }
    private void getSoftKeyWindow(){
        // The returned Unregistrar is kept so unRegisterKeyBoard() can detach this listener.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int heightDiff) {
                // Typography and popup handling runs only while the editor is entered and the page
                // has a type. The web view adjustments further down run on every keyboard change
                // regardless.
                if(iseditorEnterd && selectedPage != null && selectedPage.getType() != null) {
                    if (isOpen) {
                        // These six page types are compared case-insensitively and are the only
                        // ones that show the typography bar. The same list is repeated for the
                        // close branch, so both must change together.
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") || selectedPage.getType().equalsIgnoreCase("duplicateAsPage") || selectedPage.getType().equalsIgnoreCase("template") || selectedPage.getType().equalsIgnoreCase("pageFromBook") || selectedPage.getType().equalsIgnoreCase("duplicateAsImage") || selectedPage.getType().equalsIgnoreCase("ocr")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The bottom margin equal to heightDiff keeps the typography bar
                            // sitting just above the keyboard.
                            params.setMargins(0, 0, 0, heightDiff);
                            typography.setLayoutParams(params);
                            // In a live session, or when the tag is "weborsearch", the bar is made
                            // INVISIBLE rather than GONE, so it keeps its layout space.
                            if (!lorrobexApplication.isIsinLive() && (typography.getTag() == null || !typography.getTag().toString().equals("weborsearch"))) {
                                typography.setVisibility(View.VISIBLE);
                            }else{
                                typography.setVisibility(View.INVISIBLE);
                            }
                            editor_bootom.setVisibilityB(View.GONE);
                            // The left menu flag is cleared on open so that the cleanup on the
                            // next close is not skipped.
                            LorrobexApplication.getInstance().setFromLeftmenu(false);
                        }
                    } else {
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") || selectedPage.getType().equalsIgnoreCase("duplicateAsPage") || selectedPage.getType().equalsIgnoreCase("template") || selectedPage.getType().equalsIgnoreCase("pageFromBook") || selectedPage.getType().equalsIgnoreCase("duplicateAsImage") || selectedPage.getType().equalsIgnoreCase("ocr")) {
                            typography.setDEfaulst();
                            typography.setVisibility(View.INVISIBLE);
                            if (iseditorEnterd) {
                                editor_bootom.setVisibilityB(View.VISIBLE);
                            } else {
                                editor_bootom.setVisibilityB(View.GONE);
                            }
                        }
                        // Cleanup is skipped while the typography bar is tagged "weborsearch" or
                        // the keyboard was raised from the left menu.
                        if ((typography.getTag() == null || !typography.getTag().toString().equals("weborsearch")) && (!LorrobexApplication.getInstance().isFromLeftmenu())) {
                            // Each popup is set to null after removal, so a later close does not
                            // remove it again.
                            if (textstyling != null) {
                                textstyling.remove();
                                textstyling = null;
                            }

                            if (createPopuptextMedia != null) {
                                createPopuptextMedia.remove();
                                createPopuptextMedia = null;
                            }
                            typography.setDefaults();
                            if (popuplayout != null) {
                                popuplayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                            Utils.removeDimStatus(BookViewEditActivity.this);
                            dismiss();
                            leftmenu.setVisibilityOfView(View.VISIBLE);

                            // The keyboard is hidden only when typography media was enabled, and
                            // the flag is then cleared so this happens once.
                            if (lorrobexApplication.isTypoMediaEnabled()) {
                                hideKeyboard();
                                lorrobexApplication.setTypoMediaEnabled(false);
                            }
                        }
                    }
                }
                // keyboard related adjustments of the visible web view
                if(webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE ||webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
                    if (isOpen) {
                        // Keyboard height and bottom menu height are both converted to web pixels
                        // against the device height. The keyboard value drives scrolling and the
                        // menu value drives the text properties height.
                        float webPxs = Utils.getWebPxs(deviceheight, heightDiff, BookViewEditActivity.this);
                        float webPxs1 = Utils.getWebPxs(deviceheight, editor_bootom.getHeight(), BookViewEditActivity.this);
                        // Only one web view receives the script calls. If both are visible, the
                        // editor wins because it is checked first.
                        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                            webView_interaction.lorrobex_web_editor.addWebViewAction("setTextPropsHeight(\"" + webPxs1 + "\")");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageWebViewScroll(\"" + webPxs + "\")");
                        } else {
                            webView_interaction.lorrobex_web_preview.addWebViewAction("setTextPropsHeight(\"" + webPxs1 + "\")");
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageWebViewScroll(\"" + webPxs + "\")");
                        }

                    } else {
                        // On close, the editor also gets resetPopup(), while the preview only has
                        // its scroll restored.
                        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                            webView_interaction.lorrobex_web_editor.addWebViewAction("resetPopup()");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageScrollOnKeyboardShrink()");
                        } else {
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageScrollOnKeyboardShrink()");
                        }
                    }
                }
            }
        });
    }
    @Override
    public void captureImage() {
        captureImageData();
    }

    @Override
    public void VideoFromGallery() {
        VideoFromGalleryData();
    }

    @Override
    public boolean selectAudioFile() {
        // Returns the permission check result, so the caller can tell whether recording can start
        // now.
        return askForPermission(Manifest.permission.RECORD_AUDIO, AUDIO);
    }

    @Override
    public void recordVideo(){
        recordVideoFile();
    }
    @Override
    public void hideEditormenu(boolean hide) {
        // Passing true shows the editor through showEditor, and passing false hides the left menu.
        if (hide) {
            showEditor(leftmenu);
        } else {
            leftmenu.setVisibilityOfView(View.GONE);
        }
    }
    @Override
    public void itemMoved(ArrayList<String> draggedItems) {
        Toast.makeText(getApplicationContext(), "itemMoved clicked...", Toast.LENGTH_LONG).show();
    }
    /**
     * Leaves editor mode, shows the left menu editor, and resets undo/redo on every tab selection.
     */
    private void filterselectedTabs(NPage selectNpage, boolean isenrichment) {
        iseditorEnterd=false;
        showEditor(leftmenu);
        if (isenrichment) {
            // Each enrichment selection starts with a new, empty childEnrichList.
            childEnrichList = new ArrayList<>();
            leftmenu.isEnrichment(true);
            // The bottom menu stays visible only for internet and mindmap enrichments.
            if (!selectNpage.getType().equalsIgnoreCase("internet") && !selectNpage.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
        } else {
            leftmenu.isEnrichment(false);
        }
        setDefaultStateUndoRedo(editor_bootom);
    }
}
