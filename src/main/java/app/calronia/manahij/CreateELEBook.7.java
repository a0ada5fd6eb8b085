package app.calronia.manahij;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import org.json.JSONObject;
import page.BookDataModel;
import page.NPage;
import page.ShelfTypes;

/**
 * Editor screen for an ELE book. It is registered as the listener for the menus, popups, drawing
 * view, mind map, search and sharing callbacks it implements, so each of those components calls
 * back into this activity.
 */
public class CreateELEBook extends LorrobexActivity
        implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener,
        SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack,
        EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener,
        LeftMenuViewsListener, ElessonPageselect, WebImageListener,
        CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked,
        InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked,
        View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked,
        Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener,
        PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    boolean isDrawingModeEnabled;

    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;

    boolean nonShareable;
    int pageNo;

    boolean isDrawingEnabled;
    int i;

    MQTTSubscriptionService mqttSubscriptionService;

    /**
     * On phones only, the right menu becomes a fixed 100dp-wide column below the subtabs, aligned
     * to the end edge, with its dots control deselected and hidden. Tablets keep the layout from
     * the XML.
     */
    private void updateRightmenuForMobile() {
        if (!Utils.isTablet(this)){
            RelativeLayout.LayoutParams editBookRightMenuLayoutParams = new RelativeLayout.LayoutParams(Utils.toPx(100, this), RelativeLayout.LayoutParams.MATCH_PARENT);
            editBookRightMenuLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
            editBookRightMenuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightMenuLayout.setLayoutParams(editBookRightMenuLayoutParams);
            rightMenuLayout.dots.setSelected(false);
            rightMenuLayout.dots_layout.setVisibility(View.GONE);

        }

    }

    /**
     * Runs only when a network is available. The task uses the thread pool executor so it does not
     * wait behind other AsyncTasks on the default serial executor.
     */
    public void showPubicexport(View view){
        if(Utils.isNetworkAvailable(this, true)) {
           // The public export task is given this activity, the clicked view and the popup
           // container.
           new PublicExportPopup(this, view, popuplayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * When offline, it shows a dialog. When online, it refreshes the preview and then opens a
     * share popup that depends on the shelf category. Categories other than creations, purchases
     * and imports do nothing.
     */
    private void showInternetDialog(PopupMainLayout popuplayout, View view) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no default network and is treated as offline.
        Boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            UserFunctions.setCustomDialog(this, getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onClickPositive(String Password, EditText IV) {
                    // && binds tighter than ||, so on a TV the popup is cleared whatever its tag
                    // is.
                    if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.SHARE||UserFunctions.isCurrentTv(CreateELEBook.this)) {
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag, null);
                        rightMenuLayout.changeMode((RelativeLayout) view);
                    }
                }

                @Override
                public void onClickNegative(EditText IV) {

                }
            }, true);
        } else {
            loadPreViewOnpageselect();
            if (bookdetails.getCategoryType()==ShelfTypes.CREATIONS) {
                // Only an isSharable value of exactly 1 opens the share popup; any other value
                // shows the non-shareable dialog.
                if (childStoreBook.getIsSharable() == 1) {
                    shareCreatedBookPopup task = new shareCreatedBookPopup(popuplayout, view);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    UserFunctions.setCustomDialog(CreateELEBook.this, "Non Shareable", getResources().getString(R.string.page_nonedit), "Okay", "no", 0, null, true);
                }
            }
            else if (bookdetails.getCategoryType()==ShelfTypes.PURCHASES||bookdetails.getCategoryType()==ShelfTypes.IMPORTS) {
                share_AlignmentPopup task = new share_AlignmentPopup(view);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Tells the other call members to leave full screen, then reloads the page. A message is
     * published only while in a call on an existing main channel. Any failure building or sending
     * it is printed and swallowed, so reloadPage still runs.
     */
    private void closeFullView(boolean isBeepAndMobilePresentation) {
        JSONObject fullScreenJson;

        if (isBeepAndMobilePresentation && lorrobexApplication.getMainChannel() != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bId", childStoreBook.getbId());
                jsonObject.put("topic", "full_screen");
                // This code and the "full_screen" topic must match the copy in fullScreen; only
                // the boolean in operation_data differs (false here, true there).
                jsonObject.put("operation_code", 16);
                fullScreenJson = new JSONObject();
                fullScreenJson.put("full_screen", false);
                jsonObject.put("operation_data", fullScreenJson);
                jsonObject.put("OpMsg", "CALL");
                String message = jsonObject.toString();
                mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), message,getBaseContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reloadPage();
    }

    /**
     * Enters full screen. In a call it first publishes {"bId":…, "topic":"full_screen",
     * "operation_code":16, "operation_data":{"full_screen":true}, "OpMsg":"CALL"}.
     */
    private void fullScreen(boolean isBeepAndMobilePresentation){
        JSONObject jsonObject;
        if(isBeepAndMobilePresentation && lorrobexApplication.getMainChannel() != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL){
            try {
                jsonObject = new JSONObject();
                jsonObject.put("bId", childStoreBook.getbId());
                jsonObject.put("topic", "full_screen");
                jsonObject.put("operation_code", 16);
                JSONObject fullScreenJson = new JSONObject();
                fullScreenJson.put("full_screen", true);
                jsonObject.put("operation_data", fullScreenJson);
                jsonObject.put("OpMsg", "CALL");
                String message = jsonObject.toString();
                mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), message,getBaseContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drawing is switched off and the editor is left before launching, so the preview web view
        // holds the non-edit page data when the landscape activity opens.
        disableDrawing();
        previewMode();
        rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
        Intent fullScreenPresentation = new Intent(CreateELEBook.this, PreviewActivityLandScape.class);
        fullScreenPresentation.putExtra("childStoreBook", childStoreBook);
        fullScreenPresentation.putExtra("BookData", bookdetails);
        fullScreenPresentation.putExtra("isELE", true);
        fullScreenPresentation.putExtra("bookType", "ele");
        fullScreenPresentation.putExtra("presentation", "fullview");
        fullScreenPresentation.putExtra("currentPageNumber", currentPageNumber);
        // Stops page audio so it does not keep playing behind the full-screen activity.
        webView_interaction.stopAudioData();
        // pageType is sent only when a selected page with a type exists, so the receiving activity
        // must cope with it being absent.
        if (selectedPage != null && selectedPage.getType() != null) {
            fullScreenPresentation.putExtra("pageType", selectedPage.getType());
        }
        // The result returns with request code 171, so the result handler must check for that same
        // value.
        startActivityForResult(fullScreenPresentation, 171);
    }

    /**
     * Leaves edit mode: it pushes the current page data to the preview, re-adds AR objects, clears
     * the unsaved-changes flag and hides the bottom editor menu.
     */
    private void previewMode() {
        iseditorEnterd = false;
        webView_interaction.setPreviewPageData(getPageData(true));
        addArObjects(webView_interaction.getPreviewWebView());
        lorrobexApplication.ediotrhasChanges = false;
        editor_bootom.setVisibilityB(View.GONE);
    }

    /**
     * Same as disableDrawing, and it also clears isDrawingModeEnabled.
     */
    public void disableDrawingforDotsview() {
        disableDrawing();
        if (isDrawingModeEnabled) {
            isDrawingModeEnabled = false;
        }
    }

    public void disableDrawing() {
        if (mainDrawingView != null) {
            mainDrawingView.eraserMode = false;
            rightMenuLayout.erase.setSelected(false);
            mainDrawingView
                    .setDrawingMode(LayerDrawing.DrawingMode.DISABLE);
        }
        mainDrawingView.eraserMode = false;
        if (mainDrawingView.getDrawingMode() == LayerDrawing.DrawingMode.ENABLE) {
            rightMenuLayout.paint_img_mode();
            isDrawingModeEnabled =false;

        }
        isDrawingEnabled = false;
        // The drawing icon is disabled only when an enrichment page is selected and its drawing
        // value is 0. With no enrichment page selected it is shown.
        if (selectedEnrichmentPage != null
                && selectedEnrichmentPage.getDrawing() == 0) {
            rightMenuLayout.disableDrawingIcon();

        } else {
            rightMenuLayout.showDrawingIcon();
        }
    }

    /**
     * True if at least one enrichment page has isSharable == 1. An empty list gives false.
     */
    private boolean getEnrichmentIsShareable(NPage page) {
        for (NPage ePage : page.getEnrichmentPages()) {
            if (ePage.getIsSharable() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if at least one enrichment page has isSharable == 0. A page is counted here only for
     * the exact value 0, and in the method above only for the exact value 1.
     */
    private boolean getEnrichmentNonShareable(NPage page) {
        for (NPage ePage : page.getEnrichmentPages()) {
            if (ePage.getIsSharable() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the page tree depth-first, visiting each parent before its children, and collects
     * pages that have shareable enrichments or notes. pageNo and nonShareable are fields that this
     * method never resets, so a caller must reset them before starting a new walk.
     */
    private void getChildPages(NPage page, ArrayList<NPage> newPages) {
        if (page != null && page.getChildren() != null) {
            for (int i = 0; i < page.getChildren().size(); i++) {
                if (page.getChildren() != null && page.getChildren().get(i) != null) {
                    NPage currentPage = page.getChildren().get(i);
                    // Every non-null child advances the counter, whether or not it is collected,
                    // so numbers follow the page's position in the whole tree. Example: root
                    // children A (no notes) then B (notes, shareable) give A the number 1 and B
                    // the number 2, and only B is added, labelled "2".
                    pageNo += 1;
                    if ((currentPage != null && page.getEnrichmentPages() != null && currentPage.getEnrichmentPages().size() > 0 && getEnrichmentIsShareable(currentPage) && page.getIsSharable() == 1) || ((currentPage != null && page.getNotes() != null && currentPage.getNotes().size() > 0 && currentPage.getIsSharable() == 1))) {
                        currentPage.setPageNumber(String.valueOf(pageNo));
                        // Once nonShareable is true it stays true for the rest of the walk.
                        if (!nonShareable) {
                            nonShareable = getEnrichmentNonShareable(page);
                        }
                        newPages.add(currentPage);
                    }
                    // Recursion happens even when the current page was not collected, so
                    // descendants of an unlisted page can still be listed. The stack depth equals
                    // the tree depth.
                    getChildPages(currentPage, newPages);
                }
            }
        }
    }

    /**
     * Deep copy made by a Gson round trip. Fields Gson skips, such as transient or static ones,
     * are not carried over, and edits to the copy leave the original untouched.
     */
    private BookDataModel getBookdetails(BookDataModel bookDataModel) {
        String jsonRecentOpenedPages = new GsonBuilder().create().toJson(bookDataModel, BookDataModel.class);
        return new Gson().fromJson(jsonRecentOpenedPages, BookDataModel.class);
    }

    /**
     * Only pages with isEditable == 1 can be saved as a template. An open editor is closed first
     * so the template is built from the preview data.
     */
    private void getSaveAsTemplate() {
        if (selectedPage.getIsEditable() == 1) {
            typography.setVisibility(View.GONE);
            if (selectedPage != null) {
                // turn off editing if it's already on
                if (iseditorEnterd) {
                    leftmenu.setFloatingMenuVisibility(true, false);
                    iseditorEnterd = false;
                    webView_interaction.setPreviewPageData(getPageData(true));
                    addArObjects(webView_interaction.getPreviewWebView());
                    lorrobexApplication.ediotrhasChanges = false;
                    editor_bootom.setVisibilityB(View.GONE);
                }
            }
            // Embedded document, sheet, presentation, map and calendar pages are captured from the
            // main web view with the popup layout. Other page types use the preview web view and
            // no popup.
            if (selectedPage.getType().equals("googleDocs") || selectedPage.getType().equals("spreadSheet")
                    || selectedPage.getType().equals("presentation")
                    || selectedPage.getType().equals("googleMaps") ||
                    selectedPage.getType().equals("googleCalender")) {
                showSaveAsTemplateDialog(webView_interaction.webView, selectedPage, rightMenuLayout, null, popuplayout, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        rightMenuLayout.saveAsTemplate.setSelected(false);
                        rightMenuLayout.save_as_template_img.setSelected(false);
                        rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg, getTheme()));
                        showActionbar();
                    }
                }, mindmaplayout);
            } else if (selectedPage.getType().equals("mindmap")) {
// When mindmap is missing disable save as template by opening popup
                if (no_mindmap_alert.getVisibility() == View.VISIBLE) {
                    UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.calronia), getResources().getString(R.string.mindmap_is_deleted), getResources().getString(R.string.okay),
                            getResources().getString(R.string.no), 0, null, true);
                } else {
                    showSaveAsTemplateDialog(webView_interaction.webView, selectedPage, rightMenuLayout, null, popuplayout, new SaveasTemplateCallBack() {
                        @Override
                        public void saveAsTemplate() {
                            rightMenuLayout.saveAsTemplate.setSelected(false);
                            rightMenuLayout.save_as_template_img.setSelected(false);
                            rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg, getTheme()));
                            showActionbar();
                        }
                    }, mindmaplayout);
                }
            } else {
                showSaveAsTemplateDialog(webView_interaction.lorrobex_web_preview, selectedPage, rightMenuLayout, null, null, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        rightMenuLayout.saveAsTemplate.setSelected(false);
                        rightMenuLayout.save_as_template_img.setSelected(false);
                        rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg, getTheme()));
                        showActionbar();
                    }
                }, mindmaplayout);
            }

        } else {
            UserFunctions.setCustomDialog(CreateELEBook.this, "Uneditable", getResources().getString(R.string.page_nonedit), "Okay", "no", 0, null, true);
        }
    }


    /**
     * true shows the editor on the left menu, false hides the left menu.
     */
    @Override
    public void hideEditormenu(boolean satatus) {
        if (satatus) {
            showEditor(leftmenu);
        } else {
            leftmenu.setVisibilityOfView(View.GONE);
        }
    }
}
