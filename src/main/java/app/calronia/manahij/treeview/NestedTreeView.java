/*
 * Builds a panel that shows a book's pages as an expandable tree, where each page node carries
 * flags and counts for enrichments, notes, links, drawings, bookmarks and annotations, with
 * enrichment pages nested below it. The main constructor stores the page count, the book model and
 * the tick-marked filter nodes. init then inflates the layout and, through createTreeView,
 * parseJsonArray and addingChildNodes, turns the model's pages map into TreeNodes. Ticked filter
 * nodes narrow the page list to pages that hold at least one chosen item type. When filtering is
 * active, the TreeView shows the filter choices instead of the pages.
 */
package app.calronia.manahij.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeview_library.MyNodeViewFactory;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import page.BookDataModel;
import page.EnrichmentPage;
import page.LinkData;
import page.NPage;
import page.ShelfTypes;

public class NestedTreeView extends RelativeLayout{

	/**
	 * Created in pageEditor; null until pageCount is non-zero, which getSelectedTickMarkNodes
	 * relies on.
	 */
	private TreeView treeView;
	private TreeNode root;
	/**
	 * root holds one node per listed page, while filterRoot holds the filter choices added by
	 * prepareFilterData; isFilterActive decides which one the TreeView displays.
	 */
	private TreeNode filterRoot;
	Context mContext;
	int pageCount;
	BookDataModel bookDataModelDetails;
	LayoutInflater mInflater;
	boolean enableCheckBox = false;
	public TextView results_status;
	TextView selectAllInFilter;
	boolean showAllTickMarks = false;
	boolean isFilterActive;
	ArrayList<String> filterData;
	/**
	 * Nodes whose text is matched against the localized filter labels; the caller's list object is
	 * cleared when select-all is switched off.
	 */
	List<TreeNode> selectedTickMarkNodesList;
	/**
	 * Shared field that createTreeView overwrites with the page it looked up last.
	 */
	NPage allPages = null;
	/**
	 * Set only from tick-marked nodes in pageEditor; any one of them being true switches the tree
	 * to the filtered page list.
	 */
	boolean filterEnrichments = false;
	boolean filterLinks = false;
	boolean filterNotes = false;
	boolean filterDrawing = false;
	boolean filterBookMark = false;
	boolean filterAnnotations = false;
	
	/**
	 * pageCount must be assigned before init runs, because init builds nothing when it is zero.
	 */
	public NestedTreeView(Context context, int count, BookDataModel bookDataModel, boolean isFilterActive, List<TreeNode> selectedTickMarkNodesList) {
		super(context);
		mContext = context;
		pageCount = count;
		bookDataModelDetails = bookDataModel;
		mInflater = LayoutInflater.from(context);
		this.isFilterActive = isFilterActive;
		this.selectedTickMarkNodesList = selectedTickMarkNodesList;
		init();
	}

	/**
	 * The XML constructors leave pageCount at 0, so the layout is never inflated and the view
	 * stays empty.
	 */
	public NestedTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public NestedTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void init() {
		if(pageCount != 0)
			pageEditor();
	}
	
	public void pageEditor() {
		// attachToRoot is true, so the returned view is this layout itself, and the lookups below
		// search its new children.
		View pageEditorView = LayoutInflater.from(mContext).inflate( R.layout.page_editor, this, true);
		LorrobexTextView edit = (LorrobexTextView) pageEditorView.findViewById(R.id.edit);
		final LorrobexTextView delete = (LorrobexTextView) pageEditorView.findViewById(R.id.delete);
		final RelativeLayout deleteIconParentLayout = (RelativeLayout) pageEditorView.findViewById(R.id.delete_icon_parent);
		final RelativeLayout filterLayout = (RelativeLayout) pageEditorView.findViewById(R.id.filter_layout);
		results_status = (TextView) pageEditorView.findViewById(R.id.results_status);
		final RelativeLayout container = (RelativeLayout)  pageEditorView.findViewById(R.id.container);
		RecyclerView filter_recycler_view = (RecyclerView) pageEditorView.findViewById(R.id.filter_recycler_view);
		selectAllInFilter = (TextView) pageEditorView.findViewById(R.id.filter_options_all);

		results_status.setVisibility(GONE);
		//build tree
		root = TreeNode.root();
		filterRoot = TreeNode.root();

		// A node's text is compared with each label; a match sets that filter flag, and every
		// listed node gets its tick mark shown whether or not it matched.
		if (selectedTickMarkNodesList != null){
			for (TreeNode treeNode : selectedTickMarkNodesList){
				if(treeNode.getValue().equals(getResources().getString(R.string.enrichments)))
					filterEnrichments = treeNode.getValue().equals(getResources().getString(R.string.enrichments));
				if(treeNode.getValue().equals(getResources().getString(R.string.notes)))
					filterNotes = treeNode.getValue().equals(getResources().getString(R.string.notes));
				if(treeNode.getValue().equals(getResources().getString(R.string.drawing)))
					filterDrawing = treeNode.getValue().equals(getResources().getString(R.string.drawing));
				if(treeNode.getValue().equals(getResources().getString(R.string.bookmarks)))
					filterBookMark = treeNode.getValue().equals(getResources().getString(R.string.bookmarks));
				if(treeNode.getValue().equals(getResources().getString(R.string.annotations)))
					filterAnnotations = treeNode.getValue().equals(getResources().getString(R.string.annotations));
				if(treeNode.getValue().equals(getResources().getString(R.string.links)))
					filterLinks = treeNode.getValue().equals(getResources().getString(R.string.links));

				treeNode.setShowTickMark(true);
			}
		}

		try {
			if (filterEnrichments || filterNotes || filterDrawing || filterBookMark || filterAnnotations || filterLinks){
				ArrayList<Integer> indexArray = new ArrayList<>();
				for (int i = 1; i <= pageCount; i++) {
					// The pages map is keyed by the page number as a decimal string, so page 3 is
					// "3"; pages with no entry are skipped.
					NPage pages = bookDataModelDetails.getPagesMap().get(""+i);
					if(pages == null)
						continue;
					List<NPage> allPage = pages.getEnrichmentPages();
					// A page is added once per matching type, so page 4 with both notes and links
					// ticked and present is added twice.
					if(filterEnrichments && allPage != null && allPage.size() > 0)
						indexArray.add(i);

					List<?> notes = pages.getNotes();
					if (filterNotes && notes != null && notes.size() > 0)
						indexArray.add(i);

					ArrayList<LinkData> linksData = pages.getLinkDataArrayList();
					if (filterLinks && linksData != null && linksData.size() > 0)
						indexArray.add(i);

					Integer drawings = pages.getDrawing();
					if (filterDrawing && drawings != null && drawings != 0)
						indexArray.add(i);

					Integer bookmarks = pages.getBookmarks();
					if (filterBookMark && bookmarks != null && bookmarks != 0)
						indexArray.add(i);

					Integer Annotations = pages.getAnnotations();
					if (filterAnnotations && Annotations != null && Annotations != 0)
						indexArray.add(i);
				}
				// Duplicates are collapsed and sorted, so [4, 2, 4] becomes [2, 4].
				ArrayList<Integer> filterArray = removeDuplicatesFromArrayList(indexArray);
				// An empty result shows the status text instead of a tree.
				if (filterArray.size() == 0)
					results_status.setVisibility(VISIBLE);
				else
					results_status.setVisibility(GONE);
				for (int i = 0; i < filterArray.size(); i++){
					TreeNode node = new TreeNode(mContext.getResources().getString(R.string.page)+" "+ filterArray.get(i));
					node.setEnableTickMarkOnlyForFilter(true);
					// createTreeView expects a zero-based index, so page 2 is passed as 1 and gets
					// its page number back as 2.
					root.addChild(createTreeView(node, filterArray.get(i) - 1));
				}
			} else {
				results_status.setVisibility(GONE);
				// With no filter, pages 1 to pageCount are each listed.
				for (int i = 0; i < pageCount;i++){
					TreeNode node = new TreeNode(mContext.getResources().getString(R.string.page)+" "+ (i+1));
					node.setEnableTickMarkOnlyForFilter(true);
					root.addChild(createTreeView(node, i));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		if (isFilterActive){
			prepareFilterData();
			treeView = new TreeView(filterRoot, mContext, new MyNodeViewFactory(), selectedTickMarkNodesList);
			filterLayout.setVisibility(VISIBLE);
		} else {
			treeView = new TreeView(root, mContext, new MyNodeViewFactory(), null);
			filterLayout.setVisibility(GONE);
		}

		View view = treeView.getView();
		treeView.setAnnotationslayout(true);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(view);


		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Edit only acts while the delete bar is hidden; it shows that bar, hides itself
				// and turns on check boxes, and delete reverses all three.
				if(deleteIconParentLayout.getVisibility() == View.GONE){
					deleteIconParentLayout.setVisibility(View.VISIBLE);
					((LorrobexTextView)view).setVisibility(View.GONE);
					treeView.enableCheckBox(true);
				}
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteIconParentLayout.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				treeView.enableCheckBox(false);
			}
		});

		selectAllInFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles select-all: the first tap highlights it and shows every tick icon, and
				// the next tap resets the colour, empties and drops the selection list, and hides
				// the ticks.
				if (!showAllTickMarks){
					selectAllInFilter.setTextColor(getResources().getColor(R.color.selected_icon_color));
					showAllTickMarks = true;
					treeView.enableTickIcon(showAllTickMarks);
				}else {
					showAllTickMarks = false;
					selectAllInFilter.setTextColor(getResources().getColor(R.color.icon_color));
					if (selectedTickMarkNodesList != null){
						selectedTickMarkNodesList.clear();
						selectedTickMarkNodesList  = null;
					}
					treeView.enableTickIcon(showAllTickMarks);
				}

			}
		});
	}
	
	/**
	 * Sets the node's index and page number to i + 1 at level 0; when the page is missing from the
	 * map, the node is returned with only those values.
	 */
	public TreeNode createTreeView(TreeNode node, int i) {
		node.setIndex(i+1);
		node.setPageNo(i+1);
		node.setLevel(0);
		
		allPages = bookDataModelDetails.getPagesMap().get(""+(i+1));
		if(allPages != null) {
			node.setEnrichmentPage(allPages);

			//checking for enrichment page
			List<NPage> allPages = this.allPages.getEnrichmentPages();
			if (allPages != null && allPages.size() > 0) {
				node.setHasEnrichments(true);
				node.setEnableSubTreeViewLayout(true);
				// Each enrichment page becomes a child node, and the count recorded is the number
				// of enrichment pages.
				for (int j = 0; j < allPages.size(); j++)
					node.addChild(parseJsonArray(allPages.get(j)));
				node.setEnrichmentCount(allPages.size());
			} else {
				node.setHasEnrichments(false);
			}

			//checking for notes
			List<?> notes = bookDataModelDetails.getPagesMap().get(""+(i+1)).getNotes();
			if (notes != null && notes.size()> 0 ){
				node.setHasNotes(true);
				node.setNoteCount(notes.size());
			}else {
				node.setHasNotes(false);
				node.setNoteCount(0);
			}

			//checking for links
			ArrayList<LinkData> linkDataArrayList = bookDataModelDetails.getPagesMap().get(""+(i+1)).getLinkDataArrayList();
			if (linkDataArrayList != null && linkDataArrayList.size()> 0){
				node.setHasLinks(true);
				node.setLinksCount(linkDataArrayList.size());
			}else {
				node.setHasLinks(false);
				node.setLinksCount(0);
			}

			//checking for drawing
			Integer drawings = bookDataModelDetails.getPagesMap().get("" + (i + 1)).getDrawing();
			// Drawings, bookmarks and annotations are stored as integers; any non-null, non-zero
			// value counts as present, and no count is kept for them.
			if (drawings != null && drawings != 0)
				node.setHasDrawing(true);
			else {
				node.setHasDrawing(false);
			}

			//check for bookmarks
			Integer bookmarks = bookDataModelDetails.getPagesMap().get("" + (i + 1)).getBookmarks();
			if (bookmarks != null && bookmarks != 0)
				node.setHasBookMarks(true);
			else {
				node.setHasBookMarks(false);
			}

			//check for Annotations
			Integer Annotations = bookDataModelDetails.getPagesMap().get("" + (i + 1)).getAnnotations();
			if (Annotations != null && Annotations != 0)
				node.setHasAnnotation(true);
			else {
				node.setHasAnnotation(false);
			}
		}
		return node;
	}
	
	/**
	 * Builds a node one level deeper than the given level and adds each child page through
	 * parseJsonArray.
	 */
	public TreeNode parsePage(NPage npage, int level) {
		int pageLevel = npage.getLevel();
		
		TreeNode nodeItem = new TreeNode(npage.getTitle());
		nodeItem.setLevel(level+1);
		nodeItem.setEnrichmentPage(npage);
		if(npage.getChildren() != null && npage.getChildren().size() > 0) {
			for (NPage child : npage.getChildren()) {
				nodeItem.addChild(parseJsonArray(child));
			}
		}
		return nodeItem;
	}
	
	/**
	 * Returns null for a null page or when reading its title, level or index throws; otherwise the
	 * node's level is the page level plus one and its arrow shows only when the page has children.
	 */
	public TreeNode parseJsonArray(NPage child) {

		if(child != null) {
			String nodeTitle = "";
			int indexPage = 0;
			TreeNode nodeItem = null;
			int levels;
			try{
				nodeTitle = child.getTitle();
				levels = child.getLevel();
				// A missing index leaves the node index at 0.
				if(child.getIndex() != null)
					indexPage = child.getIndex();
				nodeItem = new TreeNode(nodeTitle);
			} catch (Exception e){
				return null;
			}
			try {
				nodeItem.setLevel(levels+1);
				nodeItem.setParentLeve(1);
				nodeItem.setIndex(indexPage);
				nodeItem.setShowArrow(true);
				nodeItem.setEnrichmentPage(child);

				if(child.getChildren() != null && child.getChildren().size() > 0) {
					addingChildNodes(child, nodeItem, nodeTitle);
					nodeItem.setEnrichmentCount(child.getChildren().size());
				}else {
					nodeItem.setShowArrow(false);
				}

			} catch (Exception e) {
			}
			return nodeItem;
		}else {
			return null;
		}
	
	}
	/**
	 * Builds only the fixed prefix text and shows a short toast.
	 */
	private String getSelectedNodes() {
		StringBuilder sb = new StringBuilder();
		sb.append("You have selected: ");
		List<TreeNode> selected = treeView.getSelectedNodes();
		for (int i = 0; i < selected.size(); i++) {}
		Toast.makeText(mContext, ".....", Toast.LENGTH_SHORT).show();
		return sb.toString();
	}

	/**
	 * Returns null when no TreeView was built, so callers must handle null.
	 */
	public List<TreeNode> getSelectedTickMarkNodes(){
		StringBuilder sb = new StringBuilder();
		sb.append("You have selected: ");
		List<TreeNode> selectedTickMarkNodes = null;
		if (treeView != null)
			selectedTickMarkNodes = treeView.getSelectedTickMarkNodes();
		return selectedTickMarkNodes;
	}
	
	/**
	 * Walks the children depth first: each child node's level is its page level plus one, its page
	 * number is its 1-based position among its siblings, and its index comes from the parent page
	 * (0 when null).
	 */
	public void addingChildNodes(EnrichmentPage enrichmentPage, TreeNode nodeItem1, String nodeTitle) {
		try{
			ArrayList<NPage> children = enrichmentPage.getChildren();
			if(children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					NPage child = children.get(i);
					String nodeTitle1 = child.getTitle();
					int levels = child.getLevel();
					int indexPage = 0;
					if(enrichmentPage.getIndex() != null)
						indexPage = enrichmentPage.getIndex();
					TreeNode nodeItem = new TreeNode(nodeTitle1);
					nodeItem.setLevel(levels+1);
					nodeItem.setPageNo(i + 1);
					nodeItem.setIndex(indexPage);
					nodeItem.setEnrichmentPage(children.get(i));
					// The arrow and child count are shown only when this child has children of its
					// own; the recursive call passes an empty title.
					if (child.getChildren() != null && child.getChildren().size() > 0){
						nodeItem.setShowArrow(true);
						nodeItem.setEnrichmentCount(child.getChildren().size());
					}else {
						nodeItem.setShowArrow(false);
					}
					nodeItem1.addChild(nodeItem);
					addingChildNodes(child, nodeItem, "");
				}
			}else {
				if (nodeTitle != null && !nodeTitle.equals("")) {
					nodeItem1.addChild(new TreeNode(nodeTitle));
					nodeItem1.setEnrichmentPage(children.get(0));
				}
			}
		} catch (Exception e){

		}
	}

	/**
	 * Fills filterData in a fixed order and adds one node per entry to filterRoot; repeated calls
	 * add the nodes again.
	 */
	public ArrayList<String> prepareFilterData(){
		 filterData = new ArrayList<>();
		filterData.add(mContext.getResources().getString(R.string.bookmarks));
		filterData.add(mContext.getResources().getString(R.string.annotations));
		filterData.add(mContext.getResources().getString(R.string.notes));
		filterData.add(mContext.getResources().getString(R.string.drawing));
		filterData.add(mContext.getResources().getString(R.string.enrichments));
		// Links are offered only for the PURCHASES and IMPORTS shelf types, so there are five or
		// six choices.
		if(bookDataModelDetails.getCategoryType() == ShelfTypes.PURCHASES || bookDataModelDetails.getCategoryType() == ShelfTypes.IMPORTS)
			filterData.add(mContext.getResources().getString(R.string.links));

		for(int i= 0; i < filterData.size(); i++){
			filterRoot.addChild(new TreeNode(filterData.get(i)));
			// filterRoot's index ends equal to the number of choices, for example 6 when links are
			// offered.
			filterRoot.setIndex((i+1));
		}
		return filterData;
	}


	/**
	 * Works on the given list in place: its contents are replaced by the unique values in
	 * ascending order, and the same list is returned.
	 */
	public ArrayList<Integer> removeDuplicatesFromArrayList( ArrayList arrayList){
		Set<Integer> set = new HashSet<>();
		set.addAll(arrayList);
		arrayList.clear();
		arrayList.addAll(set);
		Collections.sort(arrayList);
		return arrayList;
	}

	/**
	 * Highlights select-all only when count equals the number of filter choices, for example 6 of
	 * 6; before prepareFilterData runs, it does nothing.
	 */
	public void setCount( int count){
		if (filterData != null){
			if (filterData.size() == count)
				selectAllInFilter.setTextColor(getResources().getColor(R.color.selected_icon_color));
			else
				selectAllInFilter.setTextColor(getResources().getColor(R.color.icon_color));
		}

	}
}
