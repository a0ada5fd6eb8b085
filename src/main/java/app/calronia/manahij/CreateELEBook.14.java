package app.calronia.manahij;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.elesson.RAdataobject;
import app.calronia.manahij.elesson.treeview.InMemoryTreeStateManager;
import app.calronia.manahij.elesson.treeview.TreeBuilder;
import app.calronia.manahij.elesson.treeview.TreeStateManager;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;
import page.NPage;
import page.ShelfTypes;

public class CreateELEBook extends LorrobexActivity implements View.OnClickListener, ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, TreeViewAdapter.OnTreeViewItemClicked, MupdfListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    int i;
    TreeStateManager<Long> treeStateManager;

    PopUpView pcreatePopup;

    /**
     * Whole seconds measured from startTime, set by stopMeasuringAndUpdateXml.
     */
    private int elapsedTime;
    public long startTime;
    public ArrayList<RAdataobject> previewlist;
    public ArrayList<NPage> previewlistCreated;
    public ArrayList<Object> listItemObject;

    /**
     * Holds the list index returned by loadNewTreeListForAdapter for the first top-level page.
     */
    long selectedid;

    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;

    /**
     * Two modes. With fromEnrichment, the sub-tab strip is rebuilt from NPageObject's children
     * behind a home tab tagged with that page. Otherwise the sub-tabs are hidden and the top strip
     * is rebuilt from selectedEnrichmentPage's enrichment pages.
     */
    public void displayingChilds(NPage NPageObject, SubTabScrollView subtab_Scroll, RelativeLayout subTabsRelLayout,TabScrollView tabScrollView, NPage onPageObject, int selectedPosition, boolean fromEnrichment) {
        // Counts every call, in both modes.
        alreadydispaled = alreadydispaled + 1;
        if(fromEnrichment) {
            subtab_Scroll.removeTabs();
            QMBTab qmbTab = getQmbtab(subtab_Scroll);
            qmbTab.setTag(NPageObject);
            subtab_Scroll.enrichmentPage = NPageObject;
            qmbTab.setTitleLabel(NPageObject.getTitle());
            updatingTabContent(qmbTab, NPageObject);

            for (NPage page : NPageObject.getChildren()) {
                subtab_Scroll.addTab(page, false);
            }
            subtab_Scroll.setChildHomeTabEnrichment(NPageObject);
            // This is -1 when onPageObject is not a direct child of NPageObject.
            int subtabSelectedPosition = NPageObject.getChildren().indexOf(onPageObject);
            selectedPage = onPageObject;
            loadSelectedPages(selectedPage, qmbTab, false);

            subtab_Scroll.setArrowVisible(true);
            subTabsRelLayout.setVisibility(View.VISIBLE);
            // Adapters are refreshed before selecting, so the selection applies to the rebuilt tab
            // lists.
            tabScrollView.invalidateTabAdapter();
            subtab_Scroll.invalidateTabAdapter();
            tabScrollView.selectAddedtab(selectedPosition, false);
            subtab_Scroll.selectAddedtab(subtabSelectedPosition, false);
        }else {
            subTabsRelLayout.setVisibility(View.GONE);
            tabScrollView.removeTabs();
            subtab_Scroll.removeTabs();
            for (int i = 0; i < selectedEnrichmentPage.getEnrichmentPages().size(); i++) {
                tabScrollView.addTab(selectedEnrichmentPage.getEnrichmentPages().get(i), false);
            }
            tabScrollView.selectAddedtab(selectedPosition, false);
            selectedPage = onPageObject;
            loadSelectedPages(selectedPage, null, false);
        }
        showEditor(leftmenu);
    }

    private void renameSelectedTab1(View parentView, final View source, AddChildren.AddChild item,final NPage onPageObject, final NPage selectedEnrichmentPage, final QMBTab selectedObj, final int selectedPosition) {
        Utils.getLevel(selectedObj);
        LayoutInflater factory = LayoutInflater.from(this);
        View editSectionView = factory.inflate(R.layout.enrich_edit, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(editSectionView);

        final EditText enrichEdit = editSectionView.findViewById(R.id.et_title);
        enrichEdit.setText(selectedEnrichmentPage.getTitle());
        enrichEdit.setSelection(selectedEnrichmentPage.getTitle().length());

        alert.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = enrichEdit.getText().toString();
                       parentTab = Utils.getLevel(selectedObj);
                        // An unchanged title is treated like an empty one and shows the same
                        // alert.
                        if (!title.equals("") && title.length() > 0 &&!title.equals(selectedEnrichmentPage.getTitle())) {
                            selectedEnrichmentPage.setTitle(title);
                            if (parentTab) {
                                tabScrollView.tabData.get(selectedPosition).setTitle(title);
                                tabScrollView.invalidateTabAdapter();
                            } else {
                                childList.get(childList.size() - 1).getChildren().get(selectedPosition).setTitle(title);
                                subtab_Scroll.invalidateTabAdapter();
                            }
                        } else {
                            Utils.alert(getResources().getString(R.string.empty_alert), CreateELEBook.this);
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                    }
                });
        AlertDialog alertd = alert.create();
        alertd.show();
        alertd.setCancelable(false);
        // AlertDialog returns its buttons only once the dialog is shown, so the colours are set
        // after show().
        Button cancelButton = alertd.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertd.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.selected_icon_color, getTheme()));
        cancelButton.setTextColor(getResources().getColor(R.color.selected_icon_color, getTheme()));

    }

    private void renameSelectedTab(View parentView, final View source, AddChildren.AddChild item,final NPage onPageObject, final NPage selectedEnrichmentPage, final QMBTab selectedObj, final int selectedPosition) {
        final Dialog renameTabDialog = new Dialog(this);
        renameTabDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameTabDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        renameTabDialog.setCancelable(true);
        renameTabDialog.setCanceledOnTouchOutside(true);

        LayoutInflater adbInflater = (LayoutInflater) this.getSystemService("layout_inflater");
        View eleSearchLayout = adbInflater.inflate(R.layout.rename_tab, null, false);
        TextView cancelAction = eleSearchLayout.findViewById(R.id.cancel_action);
        TextView renameTabBtn = eleSearchLayout.findViewById(R.id.rename_tab_btn);

        final EditText renameTabEdt =eleSearchLayout.findViewById(R.id.rename_tab_edt);
        // mutate() gives this field its own background drawable, so the gray tint does not spread
        // to other views sharing the same drawable state.
        renameTabEdt.getBackground().mutate().setColorFilter(getResources().getColor(R.color.gray,getTheme()), PorterDuff.Mode.SRC_ATOP);
        renameTabEdt.setText(selectedEnrichmentPage.getTitle());
        renameTabEdt.setSelection(renameTabEdt.getText().toString().length());

        renameTabDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        renameTabDialog.setContentView(eleSearchLayout);
        Window window = renameTabDialog.getWindow();
        // The dialog is half the screen width. Example: 1280 px wide gives 640 px.
        window.setLayout((int) ((Utils.getScreenWidth(CreateELEBook.this)) / 2f), WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 13;
        window.setGravity(Gravity.CENTER);

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboarddialog(renameTabDialog);
                renameTabDialog.dismiss();
            }
        });

        renameTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = renameTabEdt.getText().toString();
                parentTab = Utils.getLevel(selectedObj);
                // Unlike the other rename dialog, an unchanged title is accepted here and still
                // saved. An empty one keeps the dialog open with an inline error.
                if (!title.equals("") && title.length() > 0) {
                    selectedEnrichmentPage.setTitle(title);
                    if (parentTab) {
                        tabScrollView.tabData.get(selectedPosition).setTitle(title);
                        tabScrollView.invalidateTabAdapter();
                    } else {
                        childList.get(childList.size() - 1).getChildren().get(selectedPosition).setTitle(title);
                        subtab_Scroll.invalidateTabAdapter();
                    }

                    // The rename is written through updateJsonContent before the dialog closes.
                    updateJsonContent("RENAME", currentPageNumber);
                    hideKeyboarddialog(renameTabDialog);
                    typography.setTag("");
                    renameTabDialog.dismiss();
                }else{
                    renameTabEdt.setError(getResources().getString(R.string.empty_alert));
                }
            }
        });

        // Runs on every dismissal, including a touch outside or the back key, so the keyboard is
        // always hidden.
        renameTabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        renameTabDialog.show();
    }

    private void  deleteSelectedTab(View parentView, final View source, AddChildren.AddChild item,final NPage onPageObject, final NPage childPage, final QMBTab selectedObj, int selectedPosition) {
        try {
            editor_bootom.setVisibilityB(View.GONE);
            parentTab = Utils.getLevel(selectedObj);
            if (parentTab) {
                // The enrichment-page list and the tab data are removed at the same index, so both
                // lists must stay in the same order.
                selectedEnrichmentPage.getEnrichmentPages().remove(selectedPosition);
                tabScrollView.tabData.remove(selectedPosition);
                tabScrollView.calculateAddviewParams();
                // Clamp after removal so the neighbour is selected. Example: 3 tabs, deleting
                // index 2 leaves 2, so index 1 is selected. Deleting the only tab gives -1, which
                // the check below sends to the home tab.
                if (selectedPosition >= tabScrollView.tabData.size()) {
                    selectedPosition = (tabScrollView.tabData.size() - 1);
                }
                // changedPage is set before updateJsonContent so the save step sees the page that
                // was showing when the tab was deleted.
                changedPage = selectedPage;
                updateJsonContent("DELETETAB", currentPageNumber);

                // A mind map draws into its own layout, which must be cleared when its page goes
                // away.
                if (selectedPage != null && selectedPage.getType() != null && selectedPage.getType().equalsIgnoreCase("mindmap")) {
                    mindmaplayout.removeAllViews();
                    mindmaplayout.setVisibility(View.GONE);
                }
                // With one tab removed, this reduces to: at least one tab is left and the clamped
                // position points at one of them. Otherwise the strip is empty and the enrichment
                // page itself is reloaded from the home tab.
                if (tabScrollView.tabData.size() > ((tabScrollView.tabData.size() - 1))
                        && tabScrollView.tabData.size()-1 >= 0 && selectedPosition < tabScrollView.tabData.size()) {
                    tabScrollView.selectAddedtab(selectedPosition, false);
                    webView_interaction.setVisibility(View.GONE);
                    searchWindow.setVisibility(View.GONE);
                    subTabsRelLayout.setVisibility(View.GONE);
                    loadSelectedPages(tabScrollView.tabData.get(selectedPosition), null, false);
                } else {
                    tabScrollView.setHomeTabSelected();
                    webView_interaction.setVisibility(View.GONE);
                    searchWindow.setVisibility(View.GONE);
                    subTabsRelLayout.setVisibility(View.GONE);
                    loadSelectedPages(selectedEnrichmentPage, selectedObj, false);
                    rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
                }
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
                if (selectedEnrichmentPage.getNotes() != null) {
                    rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
                }

            } else {
                // The last entry of childList is the parent whose children fill the sub-tab strip.
                // selectedPosition indexes both that children list and the sub-tab data.
                childList.get(childList.size() - 1).getChildren().remove(selectedPosition);
                subtab_Scroll.tabData.remove(selectedPosition);
                subtab_Scroll.calculateAddviewParams();
                if (selectedPosition >= subtab_Scroll.tabData.size()) {
                    selectedPosition = (subtab_Scroll.tabData.size() - 1);
                }

                changedPage = selectedPage;
                updateJsonContent("DELETETAB", currentPageNumber);
                if (selectedPage != null && selectedPage.getType() != null&& selectedPage.getType().equalsIgnoreCase("mindmap")) {
                    mindmaplayout.removeAllViews();
                    mindmaplayout.setVisibility(View.GONE);
                }

                selectingSelectedtabs(subtab_Scroll, tabScrollView, subTabsRelLayout, selectedPosition);
                // The home sub-tab keeps position 0 free, so only positions above it mark a top
                // tab as selected.
                if (selectedPosition != 0) {
                    tabScrollView.tabData.get(selectedPosition - 1).setSelected(true);
                }
                subtab_Scroll.invalidateTabAdapter();
            }
            tabScrollView.invalidateTabAdapter();


            // This runs after the branches above, so for purchased books with no tabs left it
            // overrides the VISIBLE set in the home-tab path.
            if(childStoreBook.getBookCategory() == ShelfTypes.PURCHASES && tabScrollView.tabData.size() == 0){
                rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadNewTreeListview() {
        if (bookdetails != null && bookdetails.getPagesArray() != null) {
            // Cleared before rebuilding so the tree ids, which are list indexes, start at 0 again.
            listItemObject.clear();
            if (treeStateManager != null) {
                treeStateManager.clear();
            }
            selectedid = loadNewTreeListForAdapter(bookdetails.getPagesArray(), null);
            treeStateManager = new InMemoryTreeStateManager<>();
            final TreeBuilder treeBuilder = new TreeBuilder<>(treeStateManager);
            for (int j = 0; j < listItemObject.size(); j++) {
                NPage node = (NPage) listItemObject.get(j);
                // Node ids are positions in listItemObject, so the list order and the tree order
                // must match. Levels come from each page, in the depth-first order built above.
                treeBuilder.sequentiallyAddNextNode((long) j, node.getLevel());
            }
        }
    }

    /**
     * Flattens the page tree depth-first into listItemObject, each parent directly followed by its
     * descendants. Example: pages [A(B, C), D] give A, B, C, D and return 0, the index of the
     * first top-level page. An empty array or a null page map returns parentNode unchanged.
     */
    public Long loadNewTreeListForAdapter(ArrayList<String> arry, Long parentNode) {

        HashMap<String, NPage> selectedPagesList = bookdetails.getPagesMap();
        if (selectedPagesList != null) {
            for (int i = 0; i < arry.size(); i++) {
                String pageItem = arry.get(i);
                NPage selPageObj = selectedPagesList.get(pageItem);

                // Entries with no matching page are still added as null, so listItemObject
                // positions stay aligned with the ids given to the tree.
                listItemObject.add(selPageObj);
                if(selPageObj != null) {
                    previewlistCreated.add(selPageObj);
                    selPageObj.setIndexNo(previewlist.size());
                }
                if (i == 0) {
                    parentNode = (long) listItemObject.size() - 1;

                }

                if (selPageObj.getChildren() != null && selPageObj.getChildren().size() > 0) {
                    loadNewTreeListForAdapterChild(selPageObj.getChildren(), parentNode);
                }
            }
        }
        return parentNode;
    }

    /**
     * Adds each child, then recurses, so grandchildren land right after their parent. Returns the
     * list index of the first child in arry.
     */
    public Long loadNewTreeListForAdapterChild(ArrayList<NPage> arry, Long selectedid) {

        for (int j = 0; j < arry.size(); j++) {
            NPage selPageObj = arry.get(j);

            listItemObject.add(selPageObj);

            if(selPageObj != null) {
                previewlistCreated.add(selPageObj);
                selPageObj.setIndexNo(previewlist.size());
            }

            if (j == 0) {
                selectedid = (long) listItemObject.size() - 1;
            }
            if (selPageObj.getChildren() != null && selPageObj.getChildren().size() > 0) {
                loadNewTreeListForAdapterChild(selPageObj.getChildren(), selectedid);
            }
        }
        return selectedid;
    }

    /**
     * Elapsed time is truncated to whole seconds. Example: 90,500 ms since startTime gives 90.
     * startTime must hold a millisecond clock reading from the same epoch.
     */
    public void stopMeasuringAndUpdateXml() {
        long stopTime = Calendar.getInstance().getTimeInMillis();
        long elapsedMilliSeconds = stopTime - startTime;
        elapsedTime = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedMilliSeconds);
    }

    /**
     * Keeps the first non-null popup it is given. Later arguments are ignored while one is stored.
     */
    private PopUpView getPrecCreateView(PopUpView pcreatePopup) {
        if (this.pcreatePopup == null)
            this.pcreatePopup = pcreatePopup;
        return this.pcreatePopup;
    }

    @Override
    public void onStyleClick(TextStyling.TEXTSTYLE style, View v) {
        getAllStyleListeners(style, v, webView_interaction.getEditorWebView(), popuplayout, bookdetails, typography);
    }

    @Override
    public void forwardbackward(JSONObject p) {

            // Only acts while the typography panel is showing. contentType is checked before id,
            // so an object with both is treated as media. Portrait uses the style panel, landscape
            // the direct popups.
            if (typography.getVisibility() == View.VISIBLE) {
                if (p.has("contentType")) {
                    if (Utils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                        getTextStyle(typography.getMediaView(), "media", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    } else {
                        getDirectPopUps(typography.getMediaView(), "media", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    }
                } else if (p.has("id")) {
                    if (Utils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                        getTextStyle(typography.getQuestionView(), "question", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    } else {
                        getDirectPopUps(typography.getQuestionView(), "question", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    }
                } else {
                    typography.showProperties(p);
                }
            }

    }

    @Override
    public void searchResultforMediaImages(String id) {
        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {
        } else {
        }
    }

    @Override
    public void searchResultforMedia(String id, Bitmap mediaDrawable) {
        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {
        } else {
        }

    }

    @Override
    public void pageNumberPostion(String position) {
        setPageNumber(position);
    }

    /**
     * The page number is the 1-based position of the selected page id in the book's page array.
     * Example: the third page gives 3. An id that is not found gives 0, and no selected page gives
     * 1.
     */
    private void setPageNumber(String position) {
        JSONObject pageobj = new JSONObject();
        try {
            int index = 0;
            if (selectedPage != null && selectedPage.getId() != null) {
                index = bookdetails.getPagesArray().indexOf(selectedPage.getId());
            }

            int pagenumber = index + 1;
            pageobj.put("value", pagenumber);
            if (position.equals("invisible")) {
                pageobj.put("visible", "false");
                // Hiding the number also clears the stored editor position to -1.
                lorrobexApplication.setSelectedEditorPostion(-1);
            } else {
                pageobj.put("visible", "true");
            }
            pageobj.put("position", position);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is written into the script call as text. It is sent even if building it
        // failed part way.
        webView_interaction.getEditorWebView().addWebViewAction("setPageNumber(" + pageobj + ")");
    }

    @Override
    public void setWidthandHeight(int imageWidth, int imageHeight, int flag) {
        // Flag 0 sets a block image's size. Any other value sets an inline image's size.
        if (flag == 0) {
            webView_interaction.getEditorWebView().addWebViewAction("addImageProperties(" + imageWidth + ", " + imageHeight + ")");
        } else {
            webView_interaction.getEditorWebView().addWebViewAction("addInlineImageProperties(" + imageWidth + ", " + imageHeight + ")");
        }
    }

}
