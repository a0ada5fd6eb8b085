package app.calronia.manahij;
import android.view.View;
import android.widget.ImageView;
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
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.search.EleSearchListAdapter;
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
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.paint.PainterCanvas;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import java.util.ArrayList;
import page.NPage;

/**
 * Editor screen that creates and selects enrichment pages in the tab strips. It keeps the right
 * menu, bottom bar, web views and drawing layer consistent with the selected page.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener,
        SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,WebViewCallBack,
        EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener,
        CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener,
        MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked,
        Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus,
        PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.bgImgView)
    ImageView bgImageView;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    NPage childEnrichment;
    boolean isDrawingModeEnabled;
    MindMapPlayer1 mindMapPlayer;
    QMBTab qmbTabRef;
    public ArrayList<ArrayList<NPage>> childEnrichList;
    boolean isPageSelected;
    boolean mindmapEditoed;

    @Override
    public void addPage(View view, NPage parent, NPage cmpTab, QMBTab qmbTabRef, AddChildren.AddChild child, int pos, PopupDetails createNewBook) {
        actionBar.closeSearchLayout();
        closeSearchDrawer();
        // Both the request and the current enrichment page are required. Without them, only the
        // closing steps at the end of the method run.
        if (createNewBook != null && selectedEnrichmentPage != null) {
            parentTab = Utils.getLevel(qmbTabRef);
            this.qmbTabRef = qmbTabRef;
            // Both web views are paused before the new page is built.
            webView_interaction.webView.onPause();
            searchWindow.webView.onPause();
            childEnrichment = cmpTab;
            // "duplicateAsPage" copies the current page. Stored content is loaded only for the
            // listed local page types; any other type is duplicated with null content.
            if (createNewBook.getType().equals("duplicateAsPage")) {
                String content = null;
                if (selectedEnrichmentPage.getType().equals("template") ||
                        selectedEnrichmentPage.getType().equals("blankPage") ||
                        selectedEnrichmentPage.getType().equals("translate") ||
                        selectedEnrichmentPage.getType().equals("pageFromBook") ||
                        selectedEnrichmentPage.getType().equals("ocr") ||
                        selectedEnrichmentPage.getType().equals("duplicateAsImage")) {
                    content = loadHomePageContent(selectedEnrichmentPage);
                }
                generateDulicatePage(parent, childEnrichment, child, createNewBook, pos, content, tabScrollView, subtab_Scroll, qmbTabRef);
            } else {
                // With no current page number, the last opened page is used, and it is first set
                // to "0" when the book has none. For example, a fresh book yields "0", which is
                // passed on as a string.
                if (currentPageNumber == null || currentPageNumber.equals("")) {
                    if (bookdetails.getLastOpenedPage() == null) {
                        bookdetails.setLastOpenedPage("0");
                    }
                    currentPageNumber = bookdetails.getLastOpenedPage();
                }
                // The drawing canvas is cleared only when drawing mode is on and a canvas exists.
                if (isDrawingModeEnabled) {
                    if (canvasView != null) {
                        canvasView.clearView();
                    }
                }
                // Save as template is offered only for blank pages.
                if (createNewBook.getType().equals("blankPage")) {
                    rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
                } else {
                    rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
                }
                if (createNewBook.getType().equals("duplicateAsImage")) {
                    // Duplicating as an image is gated by the "ELEDUBASIMG" feature check. When
                    // access is refused, no tab is created, yet the count refresh and showEditor
                    // steps below still run.
                    UserFunctions.isValidateFeatures("ELEDUBASIMG", childStoreBook, this, CreateELEBook.this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                rightMenuLayout.hideDrawingForEnrichmentIcon(true);
                                // Inside the anonymous callback the tab is read from the field set
                                // earlier in this method, which holds the same value as the
                                // qmbTabRef parameter.
                                childEnrichment = creatingTabs(CreateELEBook.this, parent, child, pos,
                                        createNewBook, childStoreBook, childEnrichment, String.valueOf(currentPageNumber),
                                        subtab_Scroll, tabScrollView, searchWindow, rightMenuLayout, CreateELEBook.this.qmbTabRef, new DismissGoogleSPD() {
                                            @Override
                                            public void dismmis() {
                                                // The editor is shown again when the dismiss
                                                // callback fires.
                                                showEditor(leftmenu);
                                            }
                                        },popuplayout);

                            }
                        }
                    });
                } else {
                    rightMenuLayout.hideDrawingForEnrichmentIcon(true);
                    childEnrichment = creatingTabs(CreateELEBook.this, parent, child, pos,
                            createNewBook, childStoreBook, childEnrichment, String.valueOf(currentPageNumber),
                            subtab_Scroll, tabScrollView, searchWindow, rightMenuLayout, this.qmbTabRef, new DismissGoogleSPD() {
                                @Override
                                public void dismmis() {
                                    showEditor(leftmenu);
                                }
                            },popuplayout);
                }
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
                if (selectedEnrichmentPage.getNotes() != null) {
                    rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
                }
            }
            // Runs for every request type, including duplicateAsPage, and is skipped when the
            // enrichment list is null.
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            if (selectedEnrichmentPage.getNotes() != null) {
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
            }
            // Internet and mind map pages never show the bottom editor bar. This check ignores
            // case, unlike the type checks above.
            if (createNewBook.getType().equalsIgnoreCase("internet") ||
                    createNewBook.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
            tabScrollView.invalidateTabAdapter();
            showEditor(leftmenu);
            // This comes after showEditor, so it is the last visibility change for these controls
            // in this method.
            if (createNewBook.isService()) {
                leftmenu.setFloatingMenuVisibility(false, false);
                editor_bootom.setVisibilityB(View.GONE);
            }
            dismiss(createPopup);
        }
        // These three steps run on every call, even when no page was created.
        dismisCreateView();
        setDefaultStateUndoRedo(editor_bootom);
        initaliZeView();
    }
    @Override
    public void dialogClosed() {
        // Acts only while sharing is AVAILABLE, and resumes the web view that addPage and
        // pageSelect pause.
        if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
            if (selectedPage != null) {
                rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
            } else {
                rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
            }
            // Web-backed page types never offer save as template. The same list is repeated in
            // pageSelect, and both must stay in step.
            if (selectedPage != null && (selectedPage.getType().equals("internet") ||
                    selectedPage.getType().equals("youtube") ||
                    selectedPage.getType().equals("googleDocs") ||
                    selectedPage.getType().equals("spreadSheet") ||
                    selectedPage.getType().equals("presentation") ||
                    selectedPage.getType().equals("googleCalender") ||
                    selectedPage.getType().equals("googleMaps") ||
                    selectedPage.getType().equals("qrcodes"))) {
                rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
            }
            webView_interaction.webView.onResume();
        }
    }

    /**
     * Tolerates being called before the drawing view is bound.
     */
    public void hideDrawingViewLayer(int visibility) {
        if (mainDrawingView != null)
            mainDrawingView.setVisibility(visibility);
    }

    PainterCanvas canvasView;

    @Override
    public void pageSelect(QMBTab cmpTab, NPage children, NPage page) {
        // The progress bar animation is stopped only while the bar is visible.
        if (download_book != null && download_book.getVisibility() == View.VISIBLE)
            download_book.setAnimation(false);
        no_mindmap_alert.setVisibility(View.GONE);
        // Leaving a mind map: the old mindmapEditoed value is passed to setTapViewLayoutVisible
        // first. The flag is then reset, and set to true again only when mindmapPAge is non-null.
        // So mindmapSave always runs with the flag true.
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            if (mindmapPAge != null) {
                mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), true, this);
            }
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }
            if (mindmapPAge != null) {
                mindmapEditoed = true;
                setMindmapState(false);
                mindmapSave(false);
            }
        }
        // Stops playback in whichever web view is showing: the preview when it is visible,
        // otherwise the editor.
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        // Loading about:blank empties the web view so the previous page content does not linger.
        webView_interaction.webView.loadUrl("about:blank");
        dismissMindmap(popuplayout, popuplayout2);
        hideDrawingViewLayer(View.GONE);
        isPageSelected = true;
        selectedPage = page;
        qmbTabRef = cmpTab;
        disableDrawing();
        pageReference.setVisibility(View.GONE);
        if (isDrawingModeEnabled) {
            if (canvasView != null) {
                canvasView.clearView();
            }
        }
        rightMenuLayout.hideDrawingIcon(true);
        if (selectedPage != null) {
            rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
        } else {
            rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
        }
        // Same type list as in dialogClosed, overriding the visibility set just above.
        if (selectedPage != null && (selectedPage.getType().equals("internet") ||
                selectedPage.getType().equals("youtube") ||
                selectedPage.getType().equals("googleDocs") ||
                selectedPage.getType().equals("spreadSheet") ||
                selectedPage.getType().equals("presentation") ||
                selectedPage.getType().equals("googleCalender") ||
                selectedPage.getType().equals("googleMaps") ||
                selectedPage.getType().equals("qrcodes"))) {
            rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
        }
        iseditorEnterd = false;
        editor_bootom.setVisibilityB(View.GONE);
        bgImageView.setVisibility(View.GONE);
        typography.setVisibility(View.GONE);
        searchWindow.setVisibility(View.GONE);
        iseditorEnterd = false;
        lorrobexApplication.setIsinLive(false);
        webView_interaction.webView.onPause();
        searchWindow.webView.onPause();
        filterselectedTabs(selectedPage, true);
        rightMenuLayout.menulayout.setVisibility(View.GONE);
        rightMenuLayout.rightarrow.setVisibility(View.VISIBLE);
        dismiss();
        qmbTabRef.setHighlighted(true);
        childEnrichList = new ArrayList<>();
        // page and cmpTab must be non-null here: both are dereferenced without a check.
        // childEnrichList is rebuilt on every selection and holds at most one list, the page's
        // children, or nothing when it has none.
        if (selectedPage.getChildren() != null && selectedPage.getChildren().size() > 0) {
            ArrayList<NPage> mEnrichments = selectedPage.getChildren();
            childEnrichList.add(mEnrichments);
        }
        // When Utils.getLevel returns true for the selected tab, the sub-tab row is hidden.
        parentTab = Utils.getLevel(qmbTabRef);
        if (parentTab) {
            subTabsRelLayout.setVisibility(View.GONE);
        }
        loadSelectedPages(selectedPage, qmbTabRef, false);
        showEditor(leftmenu);
        // The bottom bar and typography panel are hidden again after showEditor, so a selected
        // page opens without them.
        editor_bootom.setVisibilityB(View.GONE);
        typography.setVisibility(View.GONE);
    }
}
