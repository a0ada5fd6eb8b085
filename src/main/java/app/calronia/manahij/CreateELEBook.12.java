package app.calronia.manahij;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;
import page.NPage;
import page.ShelfTypes;

/**
 * Editor activity that receives the callbacks of the web editor, the preview, the mind map, the
 * tab strips and the menus. Web-side callbacks post their work with runOnUiThread before touching
 * views or page state.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener,
        ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks,
        NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode,
        OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    private String bookdataID;
    NPage contentPage;
    /**
     * Index into bookdetails.getPagesArray(). It is -1 when the selected page's id is not in that
     * array.
     */
    private int currentIndex;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    /**
     * Set only after the page data has been pushed to the editor web view, so true means the
     * editor holds content.
     */
    public boolean isEditorLoaded;
    public boolean isPreviewLoaded;
    boolean node_selected;
    int i;
    /**
     * True when the typography panel was hidden as the last card properties arrived. Such updates
     * may be applied after a delay.
     */
    boolean setPost;
    /**
     * Set by onResetStage and cleared by every sendCardProperties call.
     */
    boolean resetstate;

    /**
     * Popups, the keyboard, the mind map and the typography panel are cleared first, so the action
     * never opens over stale UI.
     */
    @Override
    public void childrenListener(final View anchorView, View parentView, final AddChildren.AddChild addChild, NPage selectedPage, final NPage selectedTab, final QMBTab selectedQmb, final int selectedTabIndex) {
        dismiss(createPopup);
        hideKeyboard();
        dismissMindmap(popuplayout, popuplayout2);
        typography.setVisibility(View.GONE);
        switch (addChild) {
            case AddSiblingLeft:
                addCreatePopup(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                break;
            case AddChildren:
                // The popup opens only if the asynchronous feature check reports access. When
                // access is denied, nothing happens.
                UserFunctions.isValidateFeatures("ELEMIULTILEVL", childStoreBook, this, this, new CheckIsAccessable() {
					@Override
					public void isAccess(boolean isAccessable) {
						if (isAccessable) {
                            addCreatePopup(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
						}
					}
				});
                break;
            case AddSiblingRight:
                addCreatePopup(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                break;
            case Rename:
                typography.setVisibility(View.GONE);
                editor_bootom.setVisibilityB(View.GONE);
                renameSelectedTab(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                break;
            case Delete:
                // The tab is deleted only on the positive button. Cancel and dismiss leave it
                // untouched.
                UserFunctions.setCustomDialog(this, getResources().getString(R.string.delete_dialog_text),
                        getResources().getString(R.string.are_you_sure_you_want_to_delete),
                        getResources().getString(R.string.yes), getResources().getString(R.string.no), 1,
                        new onCustomDismissListener() {
                            @Override
                            public void onClickPositive(String path, EditText editText) {
                                deleteSelectedTab(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                                showEditor(leftmenu);
                            }

                            @Override
                            public void onClickNegative(EditText editText) {
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }, true);
                // This runs right after the dialog is shown, before the user answers, not after
                // the deletion.
                initaliZeView();
                break;
            case SaveAsTemlate:
                UserFunctions.isValidateFeatures("ELESAVASTPL", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            // This checks the activity's selectedPage field, not the selectedPage
                            // parameter. The template list opens only when canSaveasTemp returns
                            // true.
                            if (canSaveasTemp(CreateELEBook.this.selectedPage, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String path, EditText editText) {

                                }

                                @Override
                                public void onClickNegative(EditText editText) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })) {
                                getSaveAsTemplate();
                            }
                        }
                    }
                });

                break;
            default:
        }
    }
    @Override
    public void onMoveNode(MPNode movedNode) {
        // The move is written into the page JSON before the tabs are rebuilt, so the reload shows
        // the new position. Book data is saved only when the moved node carries an enrichment
        // page.
        updateJsonContent("MOVE", currentPageNumber);
        loadTabsContent(String.valueOf(currentPageNumber));
        if (movedNode.enrichmentPage != null) {

            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        }
    }
    /**
     * Looks the page up by its number as a map key, e.g. page 5 uses key "5". Exceptions are
     * printed and swallowed, so a failed load leaves the tabs as they were.
     */
    public void loadTabsContent(String pageNo) {
        try {
            if (bookdetails != null) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(pageNo);
                if(selectedEnrichmentPage == null){
                    contentPage = getCurrentPage(pageNo);
                }
                // contentPage is a field. Whenever it is non-null, whether set by this call or an
                // earlier one, it replaces the map entry.
                if(contentPage != null){
                    selectedEnrichmentPage = contentPage;
                }
                if(selectedEnrichmentPage != null) {
                    // Both tab rows are emptied and the sub-tab row is hidden before refilling, so
                    // tabs from the previous page never remain.
                    tabScrollView.removeTabs();
                    this.subtab_Scroll.removeTabs();
                    subTabsRelLayout.setVisibility(View.GONE);
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                        for (int j = 0; j < selectedEnrichmentPage.getEnrichmentPages().size(); j++) {
                            NPage qmbTabTablayot = selectedEnrichmentPage.getEnrichmentPages().get(j);
                            tabScrollView.addTab(qmbTabTablayot, false);
                        }
                    }
                    tabScrollView.setHomeTabSelected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onNodeDelete(MPNode selectedNode, boolean isSelected) {
        pageReference.setVisibility(View.GONE);
        // The node is reselected with isSelected false so counts and tabs refresh after the
        // removal. The change is saved before the view is reinitialised.
        onNodeSelected(selectedNode, false);
        if (bookdetails != null)
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        initaliZeView();

    }
    @Override
    public void onNodeSelected(MPNode selectedNode, boolean isSelected) {
        searchWindow.setVisibility(View.GONE);
        if (bookdetails != null) {
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getNotes() != null)
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());


            if (selectedNode.enrichmentPage.isPage() == 1) {

                node_selected = true;
                currentIndex = bookdetails.getPagesArray().indexOf(selectedNode.enrichmentPage.getId());
                contentPage = null;
                // contentPage is cleared first so a page from an earlier selection cannot be
                // reused. A child with a description is opened at index 0 in place of the page
                // itself.
                contentPage = getChildWithDescription(selectedNode.enrichmentPage);
                if(contentPage != null){
                    nPageSelected(contentPage, 0, false, true);
                }else {
                    nPageSelected(selectedNode.enrichmentPage, currentIndex, false, true);
                }
            } else {
                // Clears the previous tab highlight before the parents' path is selected.
                tabScrollView.setUnSelectPreviousSelecteTab();
                ArrayList<NPage> parentList = new ArrayList<>();
                parentList = getParentsOfSelectedNode(selectedNode, parentList);
                if (parentList != null && selectedNode.enrichmentPage != null) {
                    loadselectedPage(parentList, selectedNode.enrichmentPage);
                }
            }

        }
        initaliZeView();
    }
    @Override
    public void onRearrangePage(MPNode selectedNode) {
        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
        initaliZeView();
        onNodeSelected(selectedNode, false);
    }

    /**
     * The list runs from the nearest parent at index 0 to the top tab at the end. For [C, B, A], A
     * is the tab, the index is B's position among A's enrichment pages (if A is a page) or its
     * children, and childList becomes [B, C]. indexOf yields -1 when the child is not found.
     */
    public void loadselectedPage(ArrayList<NPage> mindmapParentList, NPage selectedPageTemp) {

        if (mindmapParentList != null && mindmapParentList.size() > 0) {
            NPage selectedTab = mindmapParentList.get(mindmapParentList.size() - 1);
            // Emptied on every call. With a single parent it stays empty.
            childList.clear();
            if (mindmapParentList.size() > 1) {
                NPage selectedTabChild = mindmapParentList.get(mindmapParentList.size() - 2);
                int selectedChildIndex;
                if (selectedTab.isPage() == 1) {
                    selectedChildIndex = selectedTab.getEnrichmentPages().indexOf(selectedTabChild);
                } else {
                    selectedChildIndex = selectedTab.getChildren().indexOf(selectedTabChild);
                }
                displayingChilds(mindmapParentList.get(0), this.subtab_Scroll, this.subTabsRelLayout, this.tabScrollView, selectedPageTemp, selectedChildIndex, true);
                childList = (ArrayList<NPage>) mindmapParentList.clone();
                Collections.reverse(childList);
                childList.remove(0);
            } else {
                // With only the tab itself, the page is looked up directly among the tab's
                // enrichment pages. Nothing is shown if the tab has none.
                if (selectedTab.getEnrichmentPages() != null) {
                    int selectedChildIndex = selectedTab.getEnrichmentPages().indexOf(selectedPageTemp);
                    displayingChilds(selectedTab, this.subtab_Scroll, this.subTabsRelLayout, this.tabScrollView, selectedPageTemp, selectedChildIndex, false);
                }
            }
        }
    }

    /**
     * Walks up until the parent is a page and returns the node directly under it. Returns null
     * when the root is reached first.
     */
    public NPage getSelectedTab(MPNode selectedNode) {
        if (selectedNode.m_parentNode != null) {
            if (selectedNode.m_parentNode.enrichmentPage.isPage() == 1) {
                return selectedNode.enrichmentPage;
            } else {
                return getSelectedTab(selectedNode.m_parentNode);
            }
        }
        return null;
    }

    @Override
    public void sendPageSave(final String json, boolean isGradeENable) {
        // A payload equal to the text "null" is ignored and nothing is saved.
        if (!json.equals("null")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the enrichment page when no page is selected, so the save
                    // still has a target.
                    if(selectedPage == null){
                        selectedPage = selectedEnrichmentPage;
                    }
                    // Duplicated pages send their content wrapped in a "json" field
                   if (selectedPage != null && selectedPage.getType().equalsIgnoreCase("duplicateAsPage")) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                            String updatedJson = obj.get("json").toString();
                            updatePageJsonContent(updatedJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (selectedPage != null && selectedPage.getType().equals("blankPage") && selectedPage.getTitle().contains("Duplicate")) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String updatedJson = obj.get("json").toString();
                            updatePageJsonContent(updatedJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                       updatePageJsonContent(json);
                }
            });

        }

    }
    @Override
    public void sendCardProperties(final JSONObject property) {
        runOnUiThread(new Runnable() {
            public void run() {

                // The panel is judged hidden before any properties are shown.
                setPost = (typography.getVisibility() != View.VISIBLE) ;
                resetstate = false;
                if (setPost) {
                    if (property.has("contentType") || property.has("id")) {
                        // The Handler is created inside the UI-thread runnable, so the delayed
                        // call also runs on the main thread, 250 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callTypograpghyProp(property, true);
                            }
                        }, 250);
                    } else {
                        callTypograpghyProp(property, false);
                    }

                } else {
                    callTypograpghyProp(property, false);
                }


            }
        });
    }

    /**
     * Properties with "contentType" or "id" show the panel's back side. All other properties show
     * the front with the property list. The tag is reset on every call.
     */
    private void callTypograpghyProp(JSONObject property, boolean isSetPost) {
        typography.setTag("");
        if (property.has("contentType")) {
            typography.setToBACK();
            typography.getBackaard(property,isSetPost);
        } else if (property.has("id")) {
            typography.setToBACK();
            typography.getBackaard(property,isSetPost);

        } else {
            typography.setToFront();
            typography.showProperties(property);
        }
    }

    @Override
    public void sendCardObject(final JSONObject cardObject) {
        // Exceptions thrown inside run() are not caught here. The try covers only the posting.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    webView_interaction.sendCardObjectfromWeb(cardObject, typography, leftmenu);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void sendBrowserCall(final String browserData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendBrowserCallfromWeb(browserData, editor_bootom);
            }
        });
    }
    @Override
    public void sendLivePreviewState(final String livePreview) {
        runOnUiThread(new Runnable() {
            public void run() {
                webView_interaction.sendLivePreviewStatefromWeb(livePreview, editor_bootom);
                // The live-preview change also makes the left menu visible.
                leftmenu.setVisibilityOfView(View.VISIBLE);
            }
        });
    }
    @Override
    public void onRedoStackEmpty(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onRedoStackEmptyfromWeb(object, editor_bootom);
            }
        });
    }
    @Override
    public void onUndoStackEmpty(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onUndoStackEmpty(object, editor_bootom);
            }
        });
    }
    @Override
    public void onResetStage(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set and the editor's popup reset is requested before the reset is
                // forwarded to the left menu.
                resetstate = true;


                webView_interaction.getEditorWebView().addWebViewAction("resetPopup()");

                webView_interaction.onResetStagefromWeb(object, leftmenu);

            }
        });
    }
    @Override
    public void sendDeleteCard(final String isCardDeleted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendDeleteCard(isCardDeleted, leftmenu);
            }
        });
    }
    @Override
    public void sendInitClick(String object) {
        // Unlike its neighbours, this runs on the caller's thread, not through runOnUiThread.
        webView_interaction.sendInitClick(object, leftmenu, typography);
    }
    @Override
    public void sendCardsLoadComplete(final String webViewName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEditor(leftmenu);
                // Marks loading complete and removes the progress dialog before choosing which
                // view to show.
                lorrobexApplication.setLoadCompleted(true);
                UserFunctions.dismissProgress();
                // For purchased or imported books with a page selected, the enrichment home tab is
                // opened instead of switching web views.
                if (childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
                    if (selectedPage != null && selectedPage.getIsPage() == 1) {
                        if (selectedEnrichmentPage != null) {
                            tabScrollView.setHomeTabEnrichment(selectedEnrichmentPage);
                            nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                        }
                    } else {
                        showEditorViews(webViewName);
                    }
                } else {
                    showEditorViews(webViewName);
                }
            }

            private void showEditorViews(String webViewName) {
                // Only "preview" shows the preview. Any other name shows the editor.
                if (webViewName.equals("preview")) {
                    webView_interaction.lorrobex_web_editor.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
                } else {
                    webView_interaction.lorrobex_web_preview.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_editor.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void sendAudioCard(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(result);
                    // Plays in whichever web view the "webview" field names. If the field is
                    // missing, a JSONException is thrown and nothing is played.
                    if (object.getString("webview").equals("preview")) {
                        playAudio(result, webView_interaction.getPreviewWebView());
                    } else {
                        playAudio(result, webView_interaction.getEditorWebView());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void stopPlayingAudio(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The target is chosen by which view is visible, not by the content of result.
                if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
                    stopPlaying(webView_interaction.getPreviewWebView(), result);
                } else {
                    stopPlaying(webView_interaction.getEditorWebView(), result);
                }
            }
        });
    }
    @Override
    public void isEditorReady(String isReady) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set only after the data is pushed, so isEditorLoaded never reports
                // an empty editor.
                webView_interaction.setEditorData(getPageData(false), false);
                isEditorLoaded = true;
            }
        });

    }
    @Override
    public void isPreviewReady(String isLoaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.setPreviewPageData(getPageData(true));
                // AR objects are added after the preview page data, then the preview is flagged as
                // loaded.
                addArObjects(webView_interaction.getPreviewWebView());
                isPreviewLoaded = true;
            }
        });
    }
    @Override
    public void showStatusMessage(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single-button dialog: the negative text and listener are null.
                UserFunctions.setCustomDialog(CreateELEBook.this, "Editor Status", status, getResources().getString(R.string.ok), null, 0, null, true);
            }
        });
    }

}
