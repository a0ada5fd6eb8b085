package app.calronia.manahij;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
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
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.bumptech.glide.Glide;
import java.io.FileInputStream;
import java.io.IOException;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

/**
 * Edit screen for a book. It listens to its tab scrolls, menus, popups and editor views, and
 * routes tab add, rename and delete, the book info popup and the cover image.
 */
public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked,onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse,MindMapPlayer1.MindmapReload {
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    boolean dotsview = false;
    private String bookdataID;
    private PopUpView bookInfoPopup;
    int i = 0;
    boolean mindmapEditoed = false;
    LorrobexApplication lorrobexApplication;

    @Override
    public void displayingChilds(NPage enrichmentPage, boolean scroll, boolean onrotate, boolean isFromStore) {
        searchWindow.setVisibility(View.GONE);
        QMBTab addTabView = (QMBTab) getQmbtab(subtab_Scroll);
        addTabView.setTag(enrichmentPage);
        subtab_Scroll.enrichmentPage = enrichmentPage;
        addTabView.setTitleLabel(enrichmentPage.getTitle());
        updatingTabContent(addTabView, enrichmentPage);
        for (int i = 0; i < enrichmentPage.getChildren().size(); i++) {
            NPage subTab = enrichmentPage.getChildren().get(i);
            subtab_Scroll.addTab(subTab, false);
        }
        subtab_Scroll.setChildHomeTabEnrichment(enrichmentPage);
        if (scroll) {
            selectedPage = enrichmentPage.getChildren().get(0);
            loadSelectedPages(enrichmentPage.getChildren().get(0), addTabView, onrotate);
        }
        subtab_Scroll.setArrowVisible(true);
        subTabsRelLayout.setVisibility(View.VISIBLE);
        tabScrollView.invalidateTabAdapter();
        // When the page does not come from the store and has children, the last child index is
        // passed. For example, 4 children pass 3. In every other case 0 is passed.
        if(!isFromStore){
            if(enrichmentPage != null && enrichmentPage.getChildren()!=null && enrichmentPage.getChildren().size()>0 && enrichmentPage.getChildren().get(0)!=null )
                subtab_Scroll.invalidateTabAdapterFirst(enrichmentPage.getChildren().size()-1, isFromStore);
            else
                subtab_Scroll.invalidateTabAdapterFirst(0, isFromStore);

        }else {
            subtab_Scroll.invalidateTabAdapterFirst(0, isFromStore);
        }
        showEditor(leftmenu);
    }

    //to rename the selected tab
    public void renameSelectedTab(View v, View tempView, AddChildren.AddChild addChild, NPage enrichment, NPage childEnrichment, QMBTab addTabView, int tabSelectedPos) {
        final QMBTab addTabView2 = addTabView;
        final int tabSelectedPos2 = tabSelectedPos;
        final Dialog renameTheTabDialog = new Dialog(BookViewEditActivity.this);
        renameTheTabDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameTheTabDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        renameTheTabDialog.setCancelable(true);
        renameTheTabDialog.setCanceledOnTouchOutside(true);
        LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View renameTheTabView = layoutinflater.inflate(R.layout.rename_tab, null, false);
        TextView cancelAction = (TextView) renameTheTabView.findViewById(R.id.cancel_action);
        TextView renameTheTab = (TextView) renameTheTabView.findViewById(R.id.rename_tab_btn);
        final EditText titleEdt = (EditText) renameTheTabView.findViewById(R.id.rename_tab_edt);
        // mutate() gives this EditText its own copy of the background drawable, so the gray tint
        // does not spread to other views that share the same drawable resource.
        titleEdt.getBackground().mutate().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        titleEdt.setText(childEnrichment.getTitle());
        // Puts the cursor after the prefilled title.
        titleEdt.setSelection(titleEdt.getText().length());
        // Panning keeps the text field visible above the soft keyboard.
        renameTheTabDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        renameTheTabDialog.setContentView(renameTheTabView);
        Window dialogWindow = renameTheTabDialog.getWindow();
        if (Utils.isTablet(BookViewEditActivity.this)) {
            // Tablets use half the screen width. Phones use width / 1.2, so a 1080 px wide screen
            // gives a 900 px dialog.
            dialogWindow.setLayout((int) (Utils.getScreenWidth(BookViewEditActivity.this) / 2.0f), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            dialogWindow.setLayout((int) (Utils.getScreenWidth(BookViewEditActivity.this) / 1.2f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 13;
        dialogWindow.setGravity(Gravity.CENTER);
        cancelAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboarddialog(renameTheTabDialog);
                renameTheTabDialog.dismiss();
            }
        });
        renameTheTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String title = titleEdt.getText().toString();
                // Trimming rejects titles made only of spaces. An empty or blank title shows an
                // error, and the dialog stays open.
                if (title != null && title.length() > 0 && !titleEdt.getText().toString().trim().equals("")) {

                    // parentTab tells whether the tab sits in the top-level tab scroll or in the
                    // sub tab scroll, which decides the list whose index is tabSelectedPos.
                    parentTab = Utils.getLevel(addTabView2);
                    // The title is written to the page model first and then to the tab list that
                    // holds it, so both show the new name.
                    if (!title.equals("") || !title.equals(childEnrichment.getTitle()) && !titleEdt.getText().toString().trim().equals("")) {
                        childEnrichment.setTitle(title);

                        //to get the selected tab is in parent tab scroll view or sub tab scroll view
                        if (parentTab) {
                            tabScrollView.tabData.get(tabSelectedPos2).setTitle(title);
                            tabScrollView.invalidateTabAdapter();
                        } else {
                            childList.get(childList.size() - 1).getChildren().get(tabSelectedPos2).setTitle(title);
                            subtab_Scroll.invalidateTabAdapter();
                        }
                        hideKeyboarddialog(renameTheTabDialog);
                        typography.setTag("");
                        renameTheTabDialog.dismiss();
                    }
                } else {
                    titleEdt.setError(getResources().getString(R.string.empty_alert));
                }
            }
        });
        // The dialog can also close by cancel or a touch outside, so the keyboard is hidden on
        // every dismiss path.
        renameTheTabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        renameTheTabDialog.show();
    }

    //to delete the selected tab
    private void deleteSelectedTab(View tempView, View tempView2, AddChildren.AddChild addChild, NPage enrichment, NPage childEnrichment, QMBTab addTabView, int tabSelectedPos) {

        editor_bootom.setVisibilityB(View.GONE);

        parentTab = Utils.getLevel(addTabView);

        //to get the selected tab is in parent tab scroll view or sub tab scroll view
        if (parentTab) {
            selectedEnrichmentPage.getEnrichmentPages().remove(tabSelectedPos);
            tabScrollView.tabData.remove(tabSelectedPos);

            tabScrollView.calculateAddviewParams();
            // Clamps the position to the new last tab. For example, with 3 tabs, deleting index 2
            // leaves 2 tabs and the position becomes 1. When no tabs remain, the position becomes
            // -1 and the else branch below selects the home tab.
            if (tabSelectedPos >= tabScrollView.tabData.size()) {
                tabSelectedPos = tabScrollView.tabData.size() - 1;
            }
            changedPage = selectedPage;
            updateJsonContent("DELETETAB", currentPageNumber);
            // A mind map is drawn in its own layout, so that layout is emptied and hidden when the
            // deleted page was a mind map. Otherwise it would stay on screen over the page loaded
            // next.
            if(selectedPage!=null && selectedPage.getType()!=null  && selectedPage.getType().equalsIgnoreCase("mindmap")){
                mindmaplayout.removeAllViews();
                mindmaplayout.setVisibility(View.GONE);
            }
            parentTab = Utils.getLevel(addTabView);

            if (tabScrollView.tabData.size() > tabScrollView.tabData.size() - 1 && tabScrollView.tabData.size() - 1 >= 0  && tabSelectedPos < tabScrollView.tabData.size()) {
                tabScrollView.selectAddedtab(tabSelectedPos, false);
                subTabsRelLayout.setVisibility(View.GONE);

                webView_interaction.setVisibility(View.GONE);
                searchWindow.setVisibility(View.GONE);

                loadSelectedPages(tabScrollView.tabData.get(tabSelectedPos),null, false);
            } else {
                tabScrollView.setHomeTabSelected();
                subTabsRelLayout.setVisibility(View.GONE);

                    webView_interaction.setVisibility(View.GONE);
                    searchWindow.setVisibility(View.GONE);

                loadSelectedPages(selectedEnrichmentPage, addTabView, false);
                rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);

            }
            tabScrollView.invalidateTabAdapter();

            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
        } else {

            parentTab = Utils.getLevel(addTabView);
            // Sub tabs belong to the last entry of childList, so tabSelectedPos indexes into that
            // entry's children.
            childList.get(childList.size() - 1).getChildren().remove(tabSelectedPos);

            subtab_Scroll.tabData.remove(tabSelectedPos);
            subtab_Scroll.calculateAddviewParams();
            if (tabSelectedPos >= subtab_Scroll.tabData.size()) {
                tabSelectedPos = subtab_Scroll.tabData.size() - 1;
            }
            changedPage = selectedPage;
            updateJsonContent("DELETESUBTAB", currentPageNumber);
            if(selectedPage!=null && selectedPage.getType()!=null  && selectedPage.getType().equalsIgnoreCase("mindmap")){
                mindmaplayout.removeAllViews();
                mindmaplayout.setVisibility(View.GONE);
            }
            selectingSelectedtabs(subtab_Scroll, tabScrollView, subTabsRelLayout, tabSelectedPos);
            subtab_Scroll.invalidateTabAdapter();
            tabScrollView.invalidateTabAdapter();
        }
    }

    /**
     * Sets the action bar title and cover for the current book and wires the title tap to the book
     * info popup. Does nothing when bookdetails is null. childStoreBook and its cover page path
     * must not be null.
     */
    private void updateCoverImage(){
        if(bookdetails!=null) {
            String bookTitle =  (bookdetails.getBookname());
            actionBar.booktitle.setText(bookTitle);
            actionBar.book_info.setVisibility(View.GONE);
            actionBar.book_imag.setVisibility(View.VISIBLE);
            String bookiconurlString = childStoreBook.getCoverPage();
            String coverpage;
            coverpage = bookiconurlString;
            // Template covers live under the user's folder: TARGET_BASE_DIR_PATH + user name + "/"
            // + cover. Other relative paths get TARGET_BASE_DIR_PATH prefixed. A path that already
            // starts with it is used as is.
            if (childStoreBook.getCoverPage().startsWith(AllConstantVariables.templates)) {
                coverpage = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + "/" + childStoreBook.getCoverPage();
            } else{
                if (!childStoreBook.getCoverPage().startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                    coverpage = AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage();
                }
            }
            try {
                if (coverpage != null && !TextUtils.isEmpty(coverpage.trim())) {
                    coverpage.replace("//", "/");
                }
                // The store drawable is shown while loading and if loading fails. Any exception
                // here leaves the cover view as it was.
                Glide.with(this).load(coverpage.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.book_imag);
            } catch (Exception e) {
            }

            // On click listener
            actionBar.book_title_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An open mind map is marked edited and saved before the info popup opens.
                    if(mindmapPAge!=null){
                        mindmapEditoed = true;
                        setMindmapState();
                        mindmapSave(true);
                    }
                    PopupHandler popupHandler = new PopupHandler(BookViewEditActivity.this);
                    if (childStoreBook.getBookCategory() == ShelfTypes.CREATIONS && (childStoreBook.getBookType() == CreationsType.EBE || childStoreBook.getBookType() == CreationsType.ALBUM)){
                        // content_tag records which popup the layout currently holds. On TV, a
                        // second tap while the same popup is shown closes it instead of opening it
                        // again.
                        if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)== ViewContentTag.CREATION_EBE && UserFunctions.isCurrentTv(BookViewEditActivity.this)){
                            popuplayout.removeAllViews();
                            popuplayout.setTag(R.string.content_tag, null);
                        }else {
                            popuplayout.setTag(R.string.content_tag, ViewContentTag.CREATION_EBE);
                            bookInfoPopup = popupHandler.showCreationsEBEBookTitleInfo(BookViewEditActivity.this,v,childStoreBook, popuplayout, null, childStoreBook, true);
                        }
                    } else if (childStoreBook.getBookCategory() == ShelfTypes.CREATIONS && (childStoreBook.getBookType() == CreationsType.NELE)) {
                        Toast.makeText(BookViewEditActivity.this, "CREATIONS ELE", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)== ViewContentTag.PDFINFOPOPUP && UserFunctions.isCurrentTv(BookViewEditActivity.this)){
                            popuplayout.removeAllViews();
                            popuplayout.setTag(R.string.content_tag, null);
                        }else {
                            popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFOPOPUP);
                            bookInfoPopup = popupHandler.showInfoPopUp(v,childStoreBook, popuplayout, null, childStoreBook, "");
                        }
                    }
                }
            });
        }
    }
    /**
     * Reads a whole file into a UTF-8 string. Returns null when the file cannot be opened or read.
     */
    public String loadBooksSdcard(Context context,String file){
        try{
            FileInputStream is = new FileInputStream(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String jsonData = new String(buffer, java.nio.charset.StandardCharsets.UTF_8);

            return jsonData;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    @Override
    public void childrenListener(View tempView, View tempView2, AddChildren.AddChild addChild, NPage enrichment, NPage childEnrichment, QMBTab addTabView, int tabSelectedPos) {
        dismiss(createPopup);
        hideKeyboard();
        dismissMindmap(popuplayout, popuplayout2);
        typography.setVisibility(View.GONE);
        switch (addChild) {
            case AddChildren:
                iseditorEnterd = false;
                addCreatePopup(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case AddSiblingLeft:
                iseditorEnterd = false;
                addCreatePopup(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case AddSiblingRight:
                iseditorEnterd = false;
                addCreatePopup(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case Rename:
                typography.setVisibility(View.GONE);
                editor_bootom.setVisibilityB(View.GONE);
                renameSelectedTab(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case Delete:
                // Final copies are needed because the anonymous dialog listener below captures
                // them.
                final View finalTempView = tempView2;
                final View finalTempView1 = tempView;
                final AddChildren.AddChild finalAddChild = addChild;
                final NPage finalEnrichment = enrichment;
                final NPage finalChildEnrichment = childEnrichment;
                final QMBTab finalAddTabView = addTabView;
                final int finalTabSelectedPos = tabSelectedPos;
                // Only the positive button deletes the tab. Dismissing the dialog or pressing no
                // leaves the tab in place.
                UserFunctions.setCustomDialog(BookViewEditActivity.this, getResources().getString(R.string.delete_dialog_text), getResources().getString(R.string.are_you_sure_you_want_to_delete), getResources().getString(R.string.yes), getResources().getString(R.string.no),1, new onCustomDismissListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickPositive(String text, EditText editext) {
                        deleteSelectedTab(finalTempView, finalTempView1, finalAddChild, finalEnrichment, finalChildEnrichment, finalAddTabView, finalTabSelectedPos);
                        showEditor(leftmenu);
                    }

                    @Override
                    public void onClickNegative(EditText editext) {

                    }
                },true);
                break;

            case SaveAsTemlate:

                // Saving a page as a template first needs the SAVPGTPL feature to be valid for
                // this book, and then canSaveasTemp must accept the selected page.
                UserFunctions.isValidateFeatures("SAVPGTPL",childStoreBook,BookViewEditActivity.this,BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isValid) {
                        if(isValid){
                            if(canSaveasTemp(selectedPage ,new onCustomDismissListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onClickPositive(String text, EditText editext) {

                                }

                                @Override
                                public void onClickNegative(EditText editext) {

                                }
                            })) {
                                getSaveAsTemplate(null, tempView);
                            }
                        }
                    }
                });

                break;
            default:
                break;
        }

    }

    @Override
    public void onClickPopupView(PopUpView view, View anchor) {
        dotsview = false;
        updateRightmenuForMobile();
        removePopupViewsForTV();
        if(popuplayout != null || popuplayout2 !=null) {
            popuplayout.removeAllViews();
            popuplayout.setTag(R.string.content_tag, null);
            popuplayout2.removeAllViews();
            popuplayout2.setTag(R.string.content_tag, null);
        }
        if(view != null && view.getProperty() != null) {

            if (selectedEnrichmentPage != null && bookdetails != null) {
                // popup type 1 is the book info popup
                if (view.getProperty().getPopupType() == 1){
                    updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
                }
            }
        }
        lorrobexApplication.ismindMapopened = false;
        // A second popup layer, when present, also closes its mind map popups and resets the
        // typography tag.
        if (secondPopUp) {
            secondPopUp = false;
            typography.setTag("");
            dismissMindmap(popuplayout, popuplayout2);
        }
    }

}
