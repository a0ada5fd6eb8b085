package app.calronia.manahij;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.elesson.DrawerViewRec;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.calronia.manahij.keyboardvisibilityevent.Unregistrar;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.paint.PainterCanvas;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import page.CreationsType;
import page.ShelfTypes;

/**
 * The editor activity for an ELE book, and the single callback target for its menus, popups,
 * drawing, mind map, search and sharing views.
 */
public class  CreateELEBook extends LorrobexActivity implements ActionbarListener,PopupListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener,SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener,ElessonPageselect, WebImageListener,CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked,
        View.OnClickListener, TextView.OnEditorActionListener,EleSearchListAdapter.OnEleSearchItemClicked,Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener,PublicExportDownloadStatus, PdfNavigationCallBack,MindMapPlayer1.MindmapReload {

    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.typography)
    public
    TypographyLayout typography;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.slidemenu)
    PopupMainLayout sliderMenuLayout;

    PainterCanvas canvasView;
    MindMapPlayer1 mindMapPlayer;
    private PopUpView bookInfoPopup;
    private PopUpView drawerPopup;
    boolean open;


    DrawerViewRec drawerViewEle;
    Properties properties;
    int deviceheight;
    Unregistrar mUnregistrar;
    float opacity;
    Boolean isLearningPath;
    int i;
    BroadcastReceiver msgreceiver;

    boolean mindmapEditoed;

    private boolean addtoRecent=false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so each request from the reference screen
        // refreshes the layout only once.
        if(lorrobexApplication!=null && lorrobexApplication.getOpendInfoFromReference()){
            lorrobexApplication.setOpendInfoFromReference(false);
            reFreshLayOut();
        }
        // addtoRecent is consumed here, so the book is added to recents at most once per request.
        if(childStoreBook!=null && addtoRecent){
            addBookToRecent(childStoreBook.getcDoucmentId());
            addtoRecent=false;
        }
        lorrobexApplication.setStoreActivityVisible(false);
        lorrobexApplication.setMainActivityVisible(false);
        // Re-applies full screen mode after resuming if the full screen button was left selected.
        if(rightMenuLayout.fullscreen!=null && rightMenuLayout.fullscreen.isSelected()){
            rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
        }
        // Sharing messages are received only through the local broadcast manager, under the
        // "lorrobex_sharing" action.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgreceiver, new IntentFilter("lorrobex_sharing"));
    }

    private void addBookToRecent(String bookId){
        if(bookId!=null && couchbaseMain!=null){
            couchbaseMain.addBookToRecent(bookId);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The page event is logged before the event list is cleared.
        updateBookEventLog(true, pageEvent);
        if(pageEventList!=null){
            pageEventList.clear();
        }
        ((LorrobexApplication) getApplication()).removeObserver(this);
        unRegisterKeyBoard();
        webView_interaction.setonPause();
        removeArViews(webView_interaction.webView);
        removeArViews(webView_interaction.getPreviewWebView());

    }

    private void unRegisterKeyBoard(){
        if(mUnregistrar!=null){
            mUnregistrar.unregister();
        }
    }

    /**
     * Tags: 0 closes the book, 1 toggles the page drawer, 99 toggles the book info popup, and 45
     * goes back only in a learning path.
     */
    @Override
    public void actionBarListener(int tag, View view) {

        // Every action bar tap first dismisses mind map URL popups and clears the edited flag;
        // only tags 1 and 99 set it again while they save the mind map.
        if(mindMapPlayer!=null){
            mindMapPlayer.dismissUrlPopups();
            if (mindmapEditoed) {
                mindmapEditoed=false;
            }

        }
        switch (tag) {
            case 0:
                closeELEBook(true);
                break;
            case 1:
                //show pages view
                closeSearchDrawer();
                loadPreViewOnpageselect();
                if(mindmapPAge!=null){
                    mindmapEditoed=true;
                    setMindmapState(true);
                    mindmapSave(true);
                }
                if (popuplayout2 != null) {
                    popuplayout2.removeAllViews();
                }
                if(popuplayout!=null) {
                    popuplayout.removeAllViews();
                }
                rightMenuLayout.exitFromPaintMode();
                disableDrawing();
                view.setTag("ele_settings");
                if(createPopup!=null)createPopup.remove();
                createPopup=null;
                // The content tag is compared by identity with the DRAWER constant. A second tap
                // while the drawer is showing hides it instead of rebuilding it.
                if(sliderMenuLayout.getTag(R.string.content_tag) != null && sliderMenuLayout.getTag(R.string.content_tag) == ViewContentTag.DRAWER) {
                    if (sliderMenuLayout.getVisibility() == View.VISIBLE) {
                        sliderMenuLayout.setVisibility(View.GONE);
                        sliderMenuLayout.setTag(R.string.content_tag,null);
                        // Once the drawer is hidden, keyboard focus moves down from the settings
                        // button to the left or right arrow depending on open.
                        if(open) {
                            actionBar.settings.setNextFocusDownId(R.id.left_arrow);
                        }else{
                            actionBar.settings.setNextFocusDownId(R.id.right_arrow);
                        }
                    }else {
                        sliderMenuLayout.setVisibility(View.VISIBLE);
                        if (drawerViewEle != null){
                            drawerViewEle.treeViewRequestFocus();
                        }
                    }
                }else {

                    // The drawer popup is only created when the slider is empty, so repeated taps
                    // never add the drawer view twice. It relies on properties and drawerViewEle
                    // from initaliZeView.
                    if (sliderMenuLayout != null && sliderMenuLayout.getChildCount() == 0) {
                        drawerPopup = sliderMenuLayout.showPopupView(properties, view, drawerViewEle);
                    }
                    if (drawerViewEle != null){
                        drawerViewEle.treeViewRequestFocus();
                    }

                    sliderMenuLayout.setVisibility(View.VISIBLE);
                    sliderMenuLayout.setTag(R.string.content_tag, ViewContentTag.DRAWER);
                }

                // The eraser is switched off whichever way the drawer was toggled.
                rightMenuLayout.erase.setSelected(false);
                mainDrawingView.eraserMode=false;


                break;
            case 99:
                if(mindmapPAge!=null){
                    mindmapEditoed=true;
                    setMindmapState(true);
                    mindmapSave(true);
                }
                PopupHandler handler=new PopupHandler(this);
                // Only NELE creations and purchased or imported books get an info popup; other
                // categories do nothing for this tag.
                if(childStoreBook.getBookCategory()== ShelfTypes.CREATIONS && childStoreBook.getBookType()== CreationsType.NELE){
                    // Tapping again closes the popup only on a TV; on other devices every tap
                    // shows it again.
                    if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)==ViewContentTag.CREATION_ELE&&UserFunctions.isCurrentTv(this)){
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag,null);
                    }else {
                        popuplayout.setTag(R.string.content_tag, ViewContentTag.CREATION_ELE);
                        hideDrawingView(true);
                        bookInfoPopup = handler.showCreationsELEBookTitleInfo(this, view, childStoreBook, popuplayout, null, childStoreBook, 2);
                    }
                }
                else if(childStoreBook.getBookCategory()== ShelfTypes.PURCHASES || childStoreBook.getBookCategory()== ShelfTypes.IMPORTS){

                    if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)==ViewContentTag.PDFINFO&&UserFunctions.isCurrentTv(this)){
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag,null);
                    }else {
                        popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFO);
                        hideDrawingView(false);
                        bookInfoPopup = handler.showBookTitleInfoPopUp(view, childStoreBook, popuplayout, null, childStoreBook, 0);
                    }
                }
                break;
            case 45:
                // isLearningPath is unboxed here, so it must be set before this tag arrives.
                if(isLearningPath) {
                    onBackPressed();
                }
                break;
        }

    }


    public void initaliZeView() {
        // The drawer is rebuilt only when the slider, the book and its details are all present;
        // otherwise the previous drawer and properties stay in use.
        if(sliderMenuLayout!=null && childStoreBook!=null && bookdetails!=null){
            sliderMenuLayout.removeAllViews();
            drawerViewEle = new DrawerViewRec(this, metrics, sliderMenuLayout);
            // The drawer opens on the last page that was opened in the book.
            drawerViewEle.setData(bookdetails,childStoreBook, bookdetails.getLastOpenedPage());
            properties = new Properties().withContentView(drawerViewEle).withColor(getResources().getColor(R.color.color_white, getTheme())).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).setasDefaultstate(true).isDrawerViewOfEle(true).withDismissEnable(true);
        }

    }

    //start of editor frag listener and paint canvas
    private void setBlur() {
        // The float opacity is truncated toward zero, so 7.9 gives 7.
        canvasView.setPresetBlur(BlurMaskFilter.Blur.SOLID, (int) opacity);
    }

    /**
     * Undo and redo are always disabled together, and then their default look is restored.
     */
    private void setDiableComplete() {
        editor_bootom.undo.setClickable(false);
        editor_bootom.redo.setClickable(false);
        setDefaultStateUndoRedo(editor_bootom);
    }

    /**
     * Undo and redo are always enabled together, and then their default look is restored.
     */
    private void setEnableComplete() {
        editor_bootom.undo.setClickable(true);
        editor_bootom.redo.setClickable(true);
        setDefaultStateUndoRedo(editor_bootom);
    }


    private void getSoftKeyBoard() {

        // The unregistrar is kept so that onDestroy can detach this listener.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int heightDiff) {

                // The notes popup only follows the keyboard while the second popup layout is
                // hidden and a create popup exists.
                if (popuplayout2.getVisibility() == View.GONE && createPopup!=null) {
                    // The space left for the popup is the device height minus the action bar
                    // height, measured at the moment the keyboard event fires.
                    createPopup.setEbeNotespopUp(heightDiff, isOpen, (deviceheight-actionBar.getHeight()));
                    if (!hideSoftKeyBoard) {
                        // Integer arithmetic: a popup margin of 400 gives 300, so a keyboard
                        // height of 250 passes and the popup is raised by 125, half the keyboard
                        // height.
                        if (createPopup.getPopUpMargin() * 3 / 4 > heightDiff) {//keyboard height below three quarters of the popup margin
                            Utils.getScreenHeight(CreateELEBook.this);
                            createPopup.setKeyBoardHeight(heightDiff / 2, isOpen, false);
                        }
                    }
                }

                if(lorrobexApplication.isVideoWeb() && createPopuptextMedia!=null) {
                    createPopuptextMedia.setKeyBoardHeight(heightDiff/2, isOpen,false);
                }
                if (iseditorEnterd && selectedPage!=null && selectedPage.getType()!= null) {
                    if (isOpen) {
                        hideActionbar();
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") ||
                                selectedPage.getType().equalsIgnoreCase("duplicateAsPage") ||
                                selectedPage.getType().equalsIgnoreCase("template") ||
                                selectedPage.getType().equalsIgnoreCase("ocr") ||
                                selectedPage.getType().equalsIgnoreCase("pageFromBook")||
                        (selectedPage.getType().equalsIgnoreCase("duplicateAsImage"))){
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The bottom margin equals the keyboard height, which keeps the
                            // typography bar just above the keyboard.
                            params.setMargins(0, 0, 0, heightDiff);
                            typography.setLayoutParams(params);
                            // In live mode the typography bar stays invisible whatever its tag.
                            if(!lorrobexApplication.isIsinLive()) {
                                if (typography.getTag() == null || !typography.getTag().toString().equals("weborsearch")) {
                                    typography.setVisibility(View.VISIBLE);
                                } else {
                                    typography.setVisibility(View.INVISIBLE);
                                }
                            }
                            else {
                                typography.setVisibility(View.INVISIBLE);
                            }
                            editor_bootom.setVisibilityB(View.GONE);
                            // Clears the left-menu flag on open, so that the next keyboard close
                            // for these page types runs the full typography and popup cleanup
                            // below.
                            LorrobexApplication.getInstance().setFromLeftmenu(false);
                        }
                    } else {
                        showActionbar();
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") ||
                                selectedPage.getType().equalsIgnoreCase("duplicateAsPage") ||
                                selectedPage.getType().equalsIgnoreCase("template") ||
                                selectedPage.getType().equalsIgnoreCase("ocr") ||
                                selectedPage.getType().equalsIgnoreCase("pageFromBook")||
                                (selectedPage.getType().equalsIgnoreCase("duplicateAsImage"))) {
                            typography.setDEfaulst();
                            typography.setVisibility(View.INVISIBLE);
                            if (iseditorEnterd) {
                                editor_bootom.setVisibilityB(View.VISIBLE);
                            } else {
                                editor_bootom.setVisibilityB(View.GONE);
                            }
                        }
                        // Cleanup is skipped while typography is tagged "weborsearch" or the
                        // keyboard was raised from the left menu.
                        if ((typography.getTag()==null || !typography.getTag().toString().equals("weborsearch"))&& !LorrobexApplication.getInstance().isFromLeftmenu()) {
                            if(textstyling!=null){
                                textstyling.remove();
                                textstyling=null;
                            }
                            if(createPopuptextMedia!=null){
                                createPopuptextMedia.remove();
                                createPopuptextMedia=null;
                            }

                            typography.setDefaults();
                            if (popuplayout != null) {
                                popuplayout.setBackgroundColor(Color.TRANSPARENT);

                            }
                            Utils.removeDimStatus(CreateELEBook.this);
                            dismiss();
                            leftmenu.setVisibilityOfView(View.VISIBLE);
                            if (lorrobexApplication.isTypoMediaEnabled()) {
                                hideKeyboard();
                                lorrobexApplication.setTypoMediaEnabled(false);
                            }

                        }

                    }
                }
                // When both are visible, the editor web view gets the scroll commands and the
                // preview does not.
                if(webView_interaction.lorrobex_web_editor.getVisibility()== View.VISIBLE || webView_interaction.lorrobex_web_preview.getVisibility()== View.VISIBLE ) {
                    if (isOpen) {
                        // Both heights are converted with getWebPxs before being passed to the
                        // page scripts as quoted strings.
                        float heightPx = Utils.getWebPxs(deviceheight, heightDiff, CreateELEBook.this);
                        float actionbarHeight = Utils.getWebPxs(deviceheight, editor_bootom.getHeight(), CreateELEBook.this);
                        if(webView_interaction.lorrobex_web_editor.getVisibility()== View.VISIBLE) {
                            webView_interaction.lorrobex_web_editor.addWebViewAction("setTextPropsHeight(\"" + actionbarHeight + "\")");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageWebViewScroll(\"" + heightPx + "\")");
                        }else {
                            webView_interaction.lorrobex_web_preview.addWebViewAction("setTextPropsHeight(\"" + actionbarHeight + "\")");
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageWebViewScroll(\"" + heightPx + "\")");
                        }
                    } else {
                        if(webView_interaction.lorrobex_web_editor.getVisibility()== View.VISIBLE) {
                            // Only the editor has its popup reset on close; the preview only
                            // restores its scroll.
                            webView_interaction.lorrobex_web_editor.addWebViewAction("resetPopup()");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageScrollOnKeyboardShrink()");
                        }else{
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageScrollOnKeyboardShrink()");
                        }
                    }
                }
            }
        });
    }

    //end of canvasview


    private void updatePageJsonContent(final String result) {
        // The content is written only when a page is selected, and it is stored under the current
        // book's id.
        if(selectedPage!=null) couchbaseMain.updatePageContent(result,selectedPage, childStoreBook.getbId());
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
        // The result of the RECORD_AUDIO permission request is returned to the caller unchanged.
        return askForPermission(Manifest.permission.RECORD_AUDIO,AUDIO);

    }

    @Override
    public void recordVideo() {
        recordVideoFile();
    }

}
