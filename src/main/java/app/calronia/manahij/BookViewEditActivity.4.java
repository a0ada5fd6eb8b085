package app.calronia.manahij;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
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
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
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
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import page.NPage;

/**
 * Book editor screen. It handles tab and sub-tab navigation, the add-children and create popups,
 * and switching between the editor and preview web views.
 */
public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener,
        DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener,
        NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener,
        WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback,
        SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode,
        OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer,
        TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse,
        MindMapPlayer1.MindmapReload {

    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    @BindView(R.id.typography)
    public TypographyLayout typography;


    LorrobexApplication lorrobexApplication;

    private CouchbaseMain couchbaseMain;

    int tabPosition;
    View arrowView;
    QMBTab qmbTab, qmbTabRef;
    boolean clicked;
    /**
     * These remember the arguments of the last addChildren call. They are written only while a
     * page is selected.
     */
    NPage parentEnrichment, childEnrichments;

    /*Shows the children popup for the tab and switches back to preview if the editor has changes*/
    @Override
    public void addChildren(QMBTab qmbTab, View view, boolean bool, NPage parentEnrichment,
                            NPage childEnrichment, int index) {
        // The editor is checked first, so only the editor view loses text selection if both views
        // report VISIBLE.
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_editor);
        } else if (webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_preview);
        }
        // Any open create popup is closed before a new one is shown, so only one stays on screen.
        dismiss(createPopup);
        // With no selected page, no popup is shown and the remembered tab, view and pages keep
        // their previous values.
        if (selectedPage != null) {
            addChild(qmbTab, view, parentEnrichment, childEnrichment, index);
            this.qmbTab = qmbTab;
            this.arrowView = view;
            this.clicked = bool;
            this.parentEnrichment = parentEnrichment;
            this.childEnrichments = childEnrichment;
            this.tabPosition = index;
        }
        // The preview is rebuilt only after the editor was entered and changed. Clearing the flag
        // stops the next call from rebuilding it again. iseditorEnterd stays set here.
        if (selectedPage != null && lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
            leftmenu.setFloatingMenuVisibility(true, false);
            editor_bootom.setVisibilityB(View.GONE);
            webView_interaction.setPreviewPageData(getPageData(true));
            addArObjects(webView_interaction.getPreviewWebView());
            lorrobexApplication.ediotrhasChanges = false;
        }
    }

    /*Shows the AddChildren popup below the given arrow view*/
    private void addChild(QMBTab qmbTab, View arrowView, NPage parentEnrichment, NPage childEnrichment, int index) {
        dismissMindmap(popuplayout, popuplayout2);
        AddChildren addChildren = new AddChildren(BookViewEditActivity.this,
                parentEnrichment, childEnrichment);
        addChildren.passView(arrowView, parentEnrichment, childEnrichment, qmbTab, index);
        addChildren.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // A view that already has a parent cannot be added to another ViewGroup (Android throws
        // IllegalStateException), so it is detached first.
        if (addChildren.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) addChildren.getParent();
            viewGroup.removeView(addChildren);
        }
        Properties properties = new Properties().withContentView
                (addChildren).withColor(getResources().getColor(R.color.color_white)).
                withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).
                withDismissEnable(true);
        // The handle is kept so later calls can dismiss or remove this popup.
        createPopup = popuplayout.showPopupView(properties, arrowView, addChildren);
    }

    /*this method is used for loading preview data on page select  */
    public void loadPreViewOnpageselect() {
        typography.setVisibility(View.GONE);
        // Clearing iseditorEnterd makes this run once per editor session; further page selects
        // skip the preview rebuild.
        if (selectedPage != null && iseditorEnterd) {
            leftmenu.setFloatingMenuVisibility(true, false);
            iseditorEnterd = false;
            webView_interaction.setPreviewPageData(getPageData(true));
            addArObjects(webView_interaction.getPreviewWebView());
            lorrobexApplication.ediotrhasChanges = false;
            editor_bootom.setVisibilityB(View.GONE);
        }
    }

    /** we need to show the page from the selected level  */
    @Override
    public void loadSelectedLevel(int childListIndex, NPage enrichmentPage) {
        subtab_Scroll.removeTabs();
        loadPreViewOnpageselect();
        // childList is the stack of opened levels. Index 0 keeps only the root and reloads it from
        // the list, not from enrichmentPage. It needs at least one entry, otherwise subList(1, 0)
        // and get(0) throw.
        if (childListIndex == 0) {
            childList.subList(1, childList.size()).clear();
            displayingChilds(childList.get(childListIndex), true, false, true);
        } else {
            // Keeps entries 0..childListIndex. For example, size 4 and index 2 clears subList(3,
            // 4), leaving 3 entries. An index at or past the size trims nothing.
            if(childList.size()>childListIndex) {
                childList.subList(childListIndex + 1, childList.size()).clear();
            }
            displayingChilds(enrichmentPage, true, false, true);
        }
        if (createPopup != null) {
            dismiss(createPopup);
        }
    }

    /*
     * Trims the child list and reloads the sub tabs for the given level
     * */
    private void loadTabLevel(int childListIndex, NPage enrichmentPage) {
        subtab_Scroll.removeTabs();
        if (childListIndex == 0) {
            childList.subList(1, childList.size()).clear();
            displayingChilds(childList.get(0), true, false, true);
        } else {
            if(childList.size()>childListIndex) {
                // Here the last childListIndex entries are removed from the end. For example, size
                // 5 and index 2 clears subList(3, 5), leaving 3 entries.
                childList.subList(childList.size() - childListIndex, childList.size()).clear();
            }
            displayingChilds(enrichmentPage, true, false, true);
        }
        if (createPopup != null) {
            dismiss(createPopup);
        }
    }

    @Override
    public void CountSelected(QMBTab qmbTabRef, View qmbTab, NPage enrichmentPage, NPage selectedPage) {
        // A tab whose parent is at the top level starts a new level stack. The page is pushed only
        // if it has children. A sub-level tab is always appended to the existing stack.
        parentTab = Utils.getLevel((View) qmbTab.getParent());
        this.qmbTabRef = qmbTabRef;
        if (parentTab) {
            childList = new ArrayList<>();
            selectedPage.getChildren();
            if (selectedPage.getChildren().size() > 0) {
                childList.add(selectedPage);
            }
            subtab_Scroll.removeTabs();
            displayingChilds(selectedPage, true, false, true);
            subTabsRelLayout.setVisibility(View.VISIBLE);

        } else {
            selectedPage.getChildren();
            childList.add(selectedPage);
            subtab_Scroll.removeTabs();
            displayingChilds(selectedPage, true, false, true);
        }
    }

    @Override
    public void moveToLevel(View currentView) {
        moveToPrevLevel();
    }

    private void moveToPrevLevel() {
        // One level left means returning to the top tab strip and hiding the sub tabs. With more
        // levels, go back to the second-to-last one. For example, size 3 loads index 1 and trims
        // the list to 2 entries. An empty list does nothing.
        if (childList.size() == 1) {
            subTabsRelLayout.setVisibility(View.GONE);
            selectedPage = childList.get(childList.size() - 1);
            parentTab = true;
            loadSelectedPages(selectedPage, null, false);
        } else if (childList.size() > 1) {
            NPage previousPage = childList.get(childList.size() - 2);
            loadSelectedLevel(childList.size() - 2, previousPage);
        }
    }

    @Override
    public void swapItems(RecyclerView.ViewHolder currentView, NPage enrichmentPage, List<NPage> childList, int frompos, int toPos) {
        Utils.getLevel(currentView.itemView);
        // The move is persisted by rewriting the current page's JSON with the "SWAP" action. The
        // from and to positions are not used here.
        updateJsonContent("SWAP", currentPageNumber);
    }

    @Override
    public void addHomePage(View view, NPage enrichmentPage, NPage page, QMBTab qmbTab, AddChildren.AddChild
            child, int index) {
        lorrobexApplication.setIsinLive(false);
        hideKeyboard();
        // An empty popup layout has its content tag cleared, so a stale tag is not taken as
        // content still showing.
        if (popuplayout != null) {
            if (popuplayout.getChildCount() == 0) {
                popuplayout.setTag(R.string.content_tag, null);
            }
        }
        if (popuplayout2 != null) {
            if (popuplayout2.getChildCount() == 0) {
                popuplayout2.setTag(R.string.content_tag, null);
            }
        }

        // An isSharable value of 0 sets FLAG_SECURE, which blocks screenshots and screen
        // recording. Any other value, or a null enrichmentPage, clears the flag.
        if (enrichmentPage != null && enrichmentPage.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dismissMindmap(popuplayout, popuplayout2);
        switch (child) {
            case HOMETAB:
                webView_interaction.webView.onPause();

                // selectedPage is set only for filterselectedTabs, then reset to null because the
                // home tab has no selected sub page.
                this.selectedPage = page;
                this.selectedEnrichmentPage = enrichmentPage;
                filterselectedTabs(null, false);
                findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
                this.selectedPage = null;
                if (createPopup != null) {
                    createPopup.remove();
                    createPopup = null;
                }
                subTabsRelLayout.setVisibility(View.GONE);
                webView_interaction.setVisibility(View.VISIBLE);
                mindmaplayout.setVisibility(View.GONE);

                if (selectedEnrichmentPage != null) {
                    tabScrollView.setHomeTabEnrichment(selectedEnrichmentPage);
                    nPageSelected(selectedEnrichmentPage, currentIndex, false, false);
                }
                subTabsRelLayout.setVisibility(View.GONE);
                break;
            case SUBHOMETAB:
                // Level 0 pages get no sub child. Otherwise the sub child is added later, in the
                // callback, only when the "CRTTAB" feature check grants access. enrichmentPage
                // must be non-null here.
                if (enrichmentPage.getLevel() != 0) {
                    UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, BookViewEditActivity.this,
                            this, new CheckIsAccessable() {
                                @Override
                                public void isAccess(boolean access) {
                                    if (access) {
                                        addsubChild(view);
                                    }
                                }
                            });
                }
                break;
            case ADDPAGE:
                if (!checkIsEditable()) {
                    UserFunctions.setCustomDialog(BookViewEditActivity.this, "Uneditable",
                            getResources().getString(R.string.page_nonedit), "Okay", "no"
                            , 0, null, true);
                } else {
                    parentTab = Utils.getLevel(view);
                    // Both branches end in the same call. An existing popup is removed first, so
                    // there is never more than one create popup.
                    if (createPopup == null) {
                        addCreatePopup(view, null, AddChildren.AddChild.None, enrichmentPage, page, qmbTab, index);
                    } else {
                        createPopup.remove();
                        createPopup = null;
                        addCreatePopup(view, null, AddChildren.AddChild.None, enrichmentPage, page, qmbTab, index);
                    }
                }
                break;
        }
    }

    public void loadDataView2(String htmlPath) {
        String sampleHtml = UserFunctions.decryptFile(new File("data/data/app.calronia.manahij/files/LorrobexEditor/sample.html"));
        String htmlContent = UserFunctions.decryptFile(new File(htmlPath));
        if (htmlContent.contains("<!--htmlContent-->")) {
            htmlContent.replace("<!--htmlContent-->", sampleHtml);
        }
        new File(htmlPath);
        String baseUrl = null;
        // Paths containing "LorrobexEditor" resolve relative resources against the editor folder; all
        // others use the preview folder.
        if (htmlPath.contains("LorrobexEditor")) {
            baseUrl = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH +
                    "LorrobexEditor/";

        } else {
            baseUrl = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH +
                    "LorrobexPreview/";
        }

        new File(htmlPath);

        // This is a static setting and applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * readLine strips line terminators, so the lines are joined without breaks. On an IOException,
     * the text read so far is returned.
     */
    private String readHtml(String path) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    private void updatePageJsonContent(String resultantData) {
        if (selectedPage != null) {
            // Content is saved only while a page is selected, keyed by the current book's id.
            couchbaseMain.updatePageContent(resultantData, selectedPage, childStoreBook.getbId());
        }

    }


    /**
     * Undo and redo are always toggled together before the buttons return to their default look.
     */
    private void setDiableComplete() {
        editor_bootom.undo.setClickable(false);
        editor_bootom.redo.setClickable(false);
        setDefaultStateUndoRedo(editor_bootom);


    }

    private void setEnableComplete() {
        editor_bootom.undo.setClickable(true);
        editor_bootom.redo.setClickable(true);
        setDefaultStateUndoRedo(editor_bootom);
    }
}
