/*
 * Shows the pages of one book that carry enrichments as a grid, and opens a chosen page's
 * enrichments as a tree with checkboxes. setBookData is the entry point: it rebuilds the page list
 * from the book's page map. It then either jumps straight to the tree for the page named by the
 * first link entry, or prepares the grid adapter. Picking a grid item swaps the grid for the tree
 * in contentlayout, and a click on the back layout restores the grid. The tree gets a new root on
 * every selection, with one node per enrichment and nested nodes for their children.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.link.adapters.CurrentBookEnrichmentAdapter;
import app.calronia.manahij.link.treeview.LinkChildViewFactory;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.Link;
import page.LinkData;
import page.NPage;

public class EnrichmentPagesFragment extends Fragment implements NodeSelection, View.OnClickListener {

    /**
     * Grid of enrichment-bearing pages; hidden while a tree is showing and shown again from
     * onClick.
     */
    RecyclerView currentBookPagesRecyclerView;

    /**
     * Page whose enrichment tree is currently built; set by selectedPageEnrichments.
     */
    NPage selectedNpage;
    /**
     * Label that setBookData shows when no page of the book has enrichments.
     */
    LorrobexRobotoMedium noEnrichmentsFound;

    /**
     * Back control: made visible when a tree is shown, and its click returns to the grid.
     */
    RelativeLayout enrichmentBackLayout;
    /**
     * Holds the TreeView of the selected page; its children are replaced on each selection.
     */
    RelativeLayout contentlayout;
    CurrentBookEnrichmentAdapter currentBookEnrichmentAdapter;
    BookDataModel bookData;
    /**
     * One PageNumbers entry per page with at least one enrichment, in page order; rebuilt by
     * getAllStoreBookPages.
     */
    ArrayList<PageNumbers> pages = new ArrayList<>();
    TreeView treeView;

    /**
     * Node selection callbacks from the tree are ignored here.
     */
    @Override
    public void EnrichmentSelection(TreeNode nodes, boolean isNodeSelect) {

    }

    /**
     * Root of the enrichment tree; replaced with a new root each time a page is opened.
     */
    TreeNode root;
    /**
     * Grid column count; stays 3 unless init picks 2.
     */
    int spanCount = 3;
    /**
     * Link whose first entry names the page and enrichment to open directly.
     */
    LinkData linkdata;
    CouchbaseMain couchbaseMain;
    /**
     * Book documents keyed by document id, loaded in onCreateView and scanned by
     * getDataModelOfSelectedBook.
     */
    HashMap<String, DocumentBook> allBooks;

    /**
     * Callback the grid adapter uses to hand back the page the user picked.
     */
    public interface OnEnrichmentClick {
        void onEnrichmentClicked(NPage linkedEnrichmentPage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enrichment_pages_layout, container, false);
        noEnrichmentsFound = view.findViewById(R.id.no_enrichments_found_title);
        contentlayout = view.findViewById(R.id.contentlayout);
        enrichmentBackLayout = view.findViewById(R.id.enrichment_layout);
        enrichmentBackLayout.setOnClickListener(this);

        couchbaseMain = CouchbaseMain.getInstance(getContext());
        allBooks = new HashMap<String, DocumentBook>();
        allBooks = couchbaseMain.getAllBooksDocument();

        init(view);
        // A book passed in the arguments becomes the initial model; setBookData later replaces it.
        if (getArguments() != null) {
            if (getArguments().getSerializable("book") != null) {
                bookData = (BookDataModel) getArguments().getSerializable("book");
            }
        }
        return view;
    }

    /**
     * Finds the stored book matching the first link's publish id and builds its model. The id has
     * the form user.publishId.bookData and is compared case-insensitively against every key of
     * allBooks.
     */
    private void getDataModelOfSelectedBook() {

            if(linkdata != null && linkdata.getLink() != null && linkdata.getLink().get(0) != null){

                String publishId = linkdata.getLink().get(0).getLink_publishId();
                String docID = couchbaseMain.getUser() + "." +publishId+ ".bookData";
            for (String documentContentKey : allBooks.keySet()) {
                if (docID != null && docID.equalsIgnoreCase(documentContentKey)) {
                    DocumentBook b = couchbaseMain.getAllBooksDocument().get(documentContentKey);
                    if (b != null) {
                        updateBookDataModel(documentContentKey, b);
                    }

                }
            }
        }

    }

    /**
     * Builds a BookDataModel from a store entry's metadata plus the pages in its database
     * document. A blank key is replaced by user.bId.bookData. The document's "pages" list names
     * the page keys; each top-level field whose name is in that list is turned into an NPage
     * through a Gson round trip and stored under that name. For example, pages ["1","2"] with
     * fields "1" and "2" yields a page map with keys "1" and "2", and other fields are skipped.
     */
    private BookDataModel updateBookDataModel(String key, DocumentBook b) {
        if (key.trim().isEmpty()) {
            key = couchbaseMain.getUser() + "." + b.getbId() + ".bookData";
        }
        Document document = couchbaseMain.getmDatabase().getDocument(key);

        BookDataModel bookDataModel = new BookDataModel(b.getTitle(), b.getStoreId(), b.getbId(), "", Integer.valueOf(b.getPageCount()), "english", b.getAuthor(), b.getAuthor(), b.getAuthor(), new HashMap<String, NPage>(), "0");
        bookDataModel.setType("bookData");
        bookDataModel.setBookType(b.getBookType());
        bookDataModel.setCategoryType(b.getBookCategory());


        if (document != null) {

            Map<String, ?> map = document.toMap();
            ArrayList<String> keyArray = new ArrayList<>(map.keySet());
            ArrayList<String> array = (ArrayList<String>) map.get("pages");

            // A missing pages list becomes empty, so no page fields are copied.
            if (array != null) {
                bookDataModel.setPagesArray(array);
            } else {
                bookDataModel.setPagesArray(new ArrayList<String>());
            }
            for (String key1 : keyArray) {
                if (bookDataModel.getPagesArray().contains(key1)) {
                    Gson gson = new Gson();
                    Map<String, Object> documentMap = document.toMap();
                    JsonElement jsonElement = gson.toJsonTree(documentMap.get(key1));
                    NPage page = gson.fromJson(jsonElement.toString(), NPage.class);
                    bookDataModel.getPagesMap().put("" + key1, page);

                }
            }
        }
        return bookDataModel;
    }

    /**
     * Sets up the grid as a vertical GridLayoutManager whose column count depends on the screen.
     */
    private void init(View view) {
        currentBookPagesRecyclerView = view.findViewById(R.id.current_book_enrichments_recycler_view);
        if (currentBookPagesRecyclerView != null) {

            // The column count is reconsidered only when the orientation reports 1. Because &&
            // binds tighter than ||, any non-tablet gets 2 columns, as does a width of 1500 to
            // 1600 at density 3; others get 3.
            if(Utils.getScreenOrientation(getActivity()) == 1) {
                if ((Utils.getScreenWidth(getContext()) >= 1500 && Utils.getScreenWidth(getContext()) <= 1600) && getContext().getResources().getDisplayMetrics().density == 3 || !Utils.isTablet(getContext())) {
                    spanCount = 2;
                } else {
                    spanCount = 3;
                }
            }

            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            currentBookPagesRecyclerView.setLayoutManager(mLayoutManager);
            currentBookPagesRecyclerView.setHasFixedSize(true);
        }
    }

    /**
     * Rebuilds pages from bookData and returns how many it kept. It keeps only pages 1 to
     * pagecount whose page map entry, keyed by the page number as a string, has enrichments.
     * bookData must be set first.
     */
    private int getAllStoreBookPages() {
        pages = new ArrayList<PageNumbers>();
        int pagecount = bookData.getPagecount();
        for (int j = 1; j < pagecount + 1; j++) {
            PageNumbers pn = new PageNumbers(getContext());
            pn.setpageNumber(j);
            pn.setTitle("Page " + j);
            pn.setBookID(bookData.getStoreid());

            NPage page = bookData.getPagesMap().get("" + pn.getpageNumber());
            if (page != null && page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                // The body runs once per enrichment but sets the same values each time; the
                // contains check keeps each page in the list once.
                for (int i = 0; i < page.getEnrichmentPages().size(); i++) {
                    pn.setBookPagesArray(bookData.getPagesArray());
                    pn.setPagesHashMap(bookData.getPagesMap());
                    String thumbPath;
                    // Page 1 prefers cover.png, the last page thumbnails/end_page.png and other
                    // pages thumbnails/thumbnail_j.png; each falls back to thumbnails/j.png
                    // without checking that file. For page 5 of 10 the path is BOOK_DIR_PATH +
                    // storeId + /thumbnails/thumbnail_5.png, or /thumbnails/5.png if that file is
                    // absent. A one-page book takes this cover branch.
                    if (j == 1) {
                        thumbPath = AllConstantVariables.BOOK_DIR_PATH + (pn.getBookID()) + "/cover.png";
                        if (!(new File(thumbPath)).exists()) {
                            thumbPath = AllConstantVariables.BOOK_DIR_PATH + (pn.getBookID()) + "/thumbnails/" + j + ".png";
                        }

                    } else if (j == pagecount) {
                        thumbPath = AllConstantVariables.BOOK_DIR_PATH + (pn.getBookID()) + "/thumbnails/end_page.png";
                        if (!(new File(thumbPath)).exists()) {
                            thumbPath = AllConstantVariables.BOOK_DIR_PATH + (pn.getBookID()) + "/thumbnails/" + j + ".png";
                        }
                    } else {
                        thumbPath = AllConstantVariables.BOOK_DIR_PATH + (pn.getBookID()) + "/thumbnails/thumbnail_" + j + ".png";
                        if (!(new File(thumbPath)).exists()) {
                            thumbPath = AllConstantVariables.BOOK_DIR_PATH + (pn.getBookID()) + "/thumbnails/" + j + ".png";
                        }
                    }
                    pn.setPath(thumbPath);
                    if (!pages.contains(pn))
                        pages.add(pn);

                }
            }

        }
        return pages.size();
    }

    public BookDataModel getBookData() {
        return bookData;
    }

    /**
     * Loads a book into the view, and must run after onCreateView because the tree path uses the
     * layouts directly. The page list is rebuilt first so both the link lookup and the adapter see
     * it.
     */
    public void setBookData(BookDataModel data, LinkData linkdata) {

        this.bookData = data;
        this.linkdata = linkdata;
        getAllStoreBookPages();
        // A direct jump needs a first link entry with a non-empty page id and enrichment id;
        // otherwise the grid adapter is prepared.
        if(linkdata != null && linkdata.getLink() != null && linkdata.getLink().size() > 0 && linkdata.getLink().get(0) != null &&
                linkdata.getLink().get(0).getLink_pageId() != null && !(linkdata.getLink().get(0).getLink_pageId().equals("")) && linkdata.getLink().get(0).getLink_enrichmentId() != null && !(linkdata.getLink().get(0).getLink_enrichmentId().equals(""))){

            NPage selectedLinkNpage = getSelectedLinkNPage();

            // If the linked page is not among the enriched pages, the grid is used instead.
            if(selectedLinkNpage != null){
                // Find enrichments and display with the same.
                enrichmentBackLayout.setVisibility(View.VISIBLE);
                selectedPageEnrichments(selectedLinkNpage, false);


            }else{
                setAdapter();
            }
        }else{
            setAdapter();
        }

        // The adapter is attached only when at least one page has enrichments; otherwise the
        // empty-state label is shown.
        if(currentBookPagesRecyclerView != null){
            if(pages != null && pages.size() > 0){

                currentBookPagesRecyclerView.setAdapter(currentBookEnrichmentAdapter);
                if(noEnrichmentsFound != null){
                    noEnrichmentsFound.setVisibility(View.GONE);
                }
            }else{
                if(noEnrichmentsFound != null){
                    noEnrichmentsFound.setVisibility(View.VISIBLE);
                }

            }
        }


    }

    /**
     * Creates the grid adapter over pages; callers attach it. Its click callback shows the back
     * control and opens that page's tree.
     */
    private void setAdapter(){
        currentBookEnrichmentAdapter = new CurrentBookEnrichmentAdapter(pages, getContext(), true, linkdata, new OnEnrichmentClick() {

            @Override
            public void onEnrichmentClicked(NPage linkedEnrichmentPage) {
                enrichmentBackLayout.setVisibility(View.VISIBLE);
                selectedPageEnrichments(linkedEnrichmentPage, false);
            }
        });

    }

    /**
     * Back control click: hides the tree content, rebuilds the adapter and shows the grid again.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.enrichment_layout){

            enrichmentBackLayout.setVisibility(View.GONE);
            setAdapter();
            contentlayout.setVisibility(View.GONE);
            currentBookPagesRecyclerView.setAdapter(currentBookEnrichmentAdapter);
            currentBookPagesRecyclerView.setVisibility(View.VISIBLE);
            currentBookEnrichmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one page's enrichment tree in place of the grid. The enrichment id of the first link
     * entry, if any, goes to the view factory along with the page. The content layout is shown
     * only if the page has enrichments, but the grid is hidden either way. With isLink true every
     * node is checked; both callers here pass false. linkdata must be non-null.
     */
    private void selectedPageEnrichments(NPage linkedEnrichmentPage, boolean isLink) {

        selectedNpage = linkedEnrichmentPage;

        // A fresh root keeps nodes of an earlier page out of the new tree.
        root = TreeNode.root();

        buildTree(linkedEnrichmentPage);

        String enrichmentID = null;
        if(linkdata.getLink() != null && linkdata.getLink().size() > 0){
            enrichmentID = linkdata.getLink().get(0).getLink_enrichmentId();
        }

        treeView = new TreeView(root, getContext(), new LinkChildViewFactory(null, getContext(), linkedEnrichmentPage, enrichmentID), null);
        View view = treeView.getView();
        treeView.enableCheckBox(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removing old views first keeps only one tree in the layout.
        contentlayout.removeAllViews();

        contentlayout.addView(view);
        if (linkedEnrichmentPage.getEnrichmentPages().size() > 0) {
            contentlayout.setVisibility(View.VISIBLE);

        }
        currentBookPagesRecyclerView.setVisibility(View.GONE);
        if(isLink){
            treeView.selectAll();
        }

    }

    /**
     * Adds one top-level node to root for each non-null enrichment of the page, each carrying its
     * full subtree. The node's level comes from the enrichment itself, and its index from the
     * enrichment's index, or 0 when unset.
     */
    private void buildTree(NPage linkedEnrichmentPage) {

        ArrayList<NPage> children = linkedEnrichmentPage.getEnrichmentPages();

        for (int i = 0; i < children.size(); i++) {
            int add_index = 0;
            if (children.get(i).getIndex() != null) {
                add_index = children.get(i).getIndex();
            }
            NPage child = children.get(i);
            if(child != null){
                TreeNode childNode = new TreeNode(child);
                childNode.setLevel(child.getLevel());
                childNode.setParentLeve(child.getLevel());
                // Each child gets its own wrapper parent node for the page; that wrapper is not
                // added to root.
                childNode.setParent(createParentNode(linkedEnrichmentPage));
                childNode.setParentNodeId(linkedEnrichmentPage.getId());
                childNode.setIndex(add_index);
                childNode.setFromLink(true);
                childNode.setShowArrow(true);
                loadChildlevel(child, childNode, linkedEnrichmentPage);
                root.addChild(childNode);
            }
        }
    }

    /**
     * Wraps a page in a node marked with index -1 and the link flag; for null input an empty
     * TreeNode is returned.
     */
    public TreeNode createParentNode(NPage data) {
        TreeNode parentNode = new TreeNode();
        if(data != null){
            TreeNode firstNode = new TreeNode(data);
            firstNode.setLevel(data.getLevel());
            firstNode.setValue(data);
            firstNode.setFromLink(true);
            firstNode.setIndex(-1);
            parentNode = firstNode;
        }
        return  parentNode;
    }

    /**
     * Recursively adds a node under node for each non-null child of parentChild, and returns node.
     * Levels count from node: children of a level 1 node get level 2 and parent level 1. Each
     * child takes parentChild's index, or 0 if unset, rather than its own. pageNo is its 1-based
     * position among siblings, so two children get 1 and 2. parentNodeId stays the top page's id
     * at every depth, and parentChild.getChildren() must be non-null.
     */
    private TreeNode loadChildlevel(NPage parentChild, TreeNode node, NPage linkedEnrichmentPage) {

        int add_index = 0;
        for (int i = 0; i < parentChild.getChildren().size(); i++) {
            if (parentChild.getIndex() != null) {
                add_index = parentChild.getIndex();
            }
            NPage child = parentChild.getChildren().get(i);
            if(child != null){
                TreeNode sharedNode = new TreeNode(child);
                sharedNode.setLevel(node.getLevel() + 1);
                sharedNode.setParentLeve(node.getLevel());
                sharedNode.setIndex(add_index);
                sharedNode.setParentNodeId(linkedEnrichmentPage.getId());
                sharedNode.setPageNo(i + 1);
                sharedNode.setFromLink(true);
                sharedNode.setShowArrow(true);
                // Recursion continues only into a child whose children list is non-null.
                if (child.getChildren() != null && parentChild.getChildren().size() > 0) {
                    loadChildlevel(child, sharedNode, linkedEnrichmentPage);
                }

                node.addChild(sharedNode);
            }

        }
        return node;
    }


    /**
     * Looks up the first link's page id in the page map held by the enriched pages. Each entry
     * holds bookData's map, so any match gives the same page. The result is null when no page has
     * enrichments or the linked page has none.
     */
    private NPage getSelectedLinkNPage() {

        String pageId = linkdata.getLink().get(0).getLink_pageId();
        NPage linkedEnrichmentPage = null;
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) != null && pages.get(i).getPagesHashMap() != null && pages.get(i).getPagesHashMap().get(pageId) != null
                && pages.get(i).getPagesHashMap().get(pageId).getEnrichmentPages() != null && pages.get(i).getPagesHashMap().get(pageId).getEnrichmentPages().size() > 0) {
                    linkedEnrichmentPage = pages.get(i).getPagesHashMap().get(pageId);
                }
            }
        }
        return linkedEnrichmentPage;
    }
}
