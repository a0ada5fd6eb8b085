/*
 * Models one node of a tree whose level, index and parent are plain fields. A node is built with a
 * value, and addChild appends children, numbering each by its position and linking it back to its
 * parent. The remaining fields are display and content flags, counts and page references for the
 * row, stored and read through plain getters and setters. Level is never computed from the tree
 * here; callers set it with setLevel, and getId joins it with the index.
 */
package app.calronia.manahij.treeview.treeview_library;

import java.util.ArrayList;
import java.util.List;

import page.NPage;

public class TreeNode {

    /**
     * Public and also reached through isLinkAdded and setLinkAdded, so direct writes and setter
     * calls affect the same value.
     */
    public boolean isLinkAdded;
    /**
     * Null for nodes built with the no-arg constructor, and a new list when built with a value.
     */
    private List<TreeNode> children;
    private TreeNode parent;
    private Object value;

    private int level;
    /**
     * Set by the parent's addChild to a 1-based position.
     */
    private int index;
    private boolean expanded;
    private boolean selected;
    private boolean showArrow;
    private boolean showTickMark;
    private boolean showTickMarkForAllNodes;

    /**
     * Defaults to true, unlike the other flags, which start false.
     */
    private boolean itemClickEnable = true;
    private int pageNo;
    FilterModel filterModel;
    private boolean enableTickMarkForAllNodes;
    public boolean enableSubTreeViewLayout;
    private boolean enableTickMarkOnlyForFilter;
    private boolean hasBookMarks, annotation;

    private boolean hasEnrichments;

    private boolean hasNotes;

    public boolean isFromLink;

    public NPage enrichmentPage;

    public int enrichmentCount;

    private boolean hasDrawing;

    public int noteCount;

    private boolean isEditClicked;

    public String linkPageId;
    boolean isClickFromExport=false;
    boolean hasLinks;

    private String parentNodeId;

    /**
     * Separate from level; setting it leaves getLevel unchanged.
     */
    private int parentLeve;

    int linksCount;





    public String getLinkPageId() {
        return linkPageId;
    }

    public void setLinkPageId(String linkPageId) {
        this.linkPageId = linkPageId;
    }

    public boolean isLinkAdded() {
        return isLinkAdded;
    }

    public void setLinkAdded(boolean linkAdded) {
        isLinkAdded = linkAdded;
    }

    public boolean isFromLink() {
        return isFromLink;
    }

    public void setFromLink(boolean fromLink) {
        isFromLink = fromLink;
    }

    public int getEnrichmentCount() {
        return enrichmentCount;
    }

    /**
     * Leaves children null, so hasChild is false and getChildren returns a new empty list each
     * time.
     */
    public TreeNode() {
    }

    public TreeNode(Object value) {
        this.value = value;
        this.children = new ArrayList<>();
    }

    public boolean isClickFromExport() {
        return isClickFromExport;
    }

    public void setClickFromExport(boolean clickFromExport) {
        isClickFromExport = clickFromExport;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    /**
     * Returns the same count as getEnrichmentCount.
     */
    public int isEnrichmentCount() {
        return enrichmentCount;
    }

    public void setEnrichmentCount(int enrichmentCount) {
        this.enrichmentCount = enrichmentCount;
    }


    public boolean isEnableSubTreeViewLayout() {
        return enableSubTreeViewLayout;
    }

    public void setEnableSubTreeViewLayout(boolean enableSubTreeViewLayout) {
        this.enableSubTreeViewLayout = enableSubTreeViewLayout;
    }

    public FilterModel getFilterModel() {
        return filterModel;
    }

    public void setFilterModel(FilterModel filterModel) {
        this.filterModel = filterModel;
    }

    public boolean isEnableTickMarkForAllNodes() {
        return enableTickMarkForAllNodes;
    }

    public void setEnableTickMarkForAllNodes(boolean enableTickMarkForAllNodes) {
        this.enableTickMarkForAllNodes = enableTickMarkForAllNodes;
    }
    public boolean isEnableTickMarkOnlyForFilter() {
        return enableTickMarkOnlyForFilter;
    }

    public void setEnableTickMarkOnlyForFilter(boolean enableTickMarkOnlyForFilter) {
        this.enableTickMarkOnlyForFilter = enableTickMarkOnlyForFilter;
    }

    public boolean isHasBookMarks() {
        return hasBookMarks;
    }

    public void setHasBookMarks(boolean hasBookMarks) {
        this.hasBookMarks = hasBookMarks;
    }

    public boolean isHasAnnotation() {
        return annotation;
    }

    public void setHasAnnotation(boolean annotation) {
        this.annotation = annotation;
    }



    public boolean isShowTickMarkForAllNodes() {
        return showTickMarkForAllNodes;
    }

    public void setShowTickMarkForAllNodes(boolean showTickMarkForAllNodes) {
        this.showTickMarkForAllNodes = showTickMarkForAllNodes;
    }

    public boolean isShowTickMark() {
        return showTickMark;
    }

    public void setShowTickMark(boolean showTickMark) {
        this.showTickMark = showTickMark;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isEditClicked() {
        return isEditClicked;
    }

    public void setEditClicked(boolean editClicked) {
        isEditClicked = editClicked;
    }

    public boolean isHasEnrichments() {
        return hasEnrichments;
    }

    public void setHasEnrichments(boolean hasEnrichments) {
        this.hasEnrichments = hasEnrichments;
    }

    public boolean isHasDrawing() {
        return hasDrawing;
    }

    public void setHasDrawing(boolean hasDrawing) {
        this.hasDrawing = hasDrawing;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public String getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(String parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public int getParentLeve() {
        return parentLeve;
    }

    /**
     * Writes parentLeve, which getParentLeve returns. The node's own level is not changed.
     */
    public void setParentLeve(int parentLeve) {
        this.parentLeve = parentLeve;
    }


    //TreeNode Methods
    public static TreeNode root() {
        // A root has a null value and no parent, and its level stays at the default 0 unless set.
        return new TreeNode(null);
    }

    public void addChild(TreeNode childNode) {
        if(childNode == null) return;
        // Index is set after adding, so it is 1-based: the first child gets 1 and the third gets
        // 3. Level is not set here.
        children.add(childNode);
        childNode.setIndex(getChildren().size());
        childNode.setParent(this);
    }


    public void removeChild(TreeNode childNode) {
        if(childNode == null) return;
        if(getChildren().size()<1) return;
        // indexOf and remove use equals, which this class does not override, so only the same
        // instance matches. Remaining siblings keep their old index values.
        int index = getChildren().indexOf(childNode);
        if(index != -1) {
            getChildren().remove(childNode);
        }
    }

    public boolean isLastChild() {
        if(this.parent == null) {
            return false;
        }

        List<TreeNode> siblings = this.parent.getChildren();

        // Uses instance equality through indexOf, so only the node itself counts as last, not an
        // equal-looking one.
        return siblings.size() > 0 && siblings.indexOf(this) == (siblings.size() - 1);
    }

    public boolean isRoot() {
        return this.parent == null;
    }


    //GETTERS && SETTERS

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        // The fallback list is not stored, so anything added to it is lost when children is null.
        if(this.children == null) return new ArrayList<>();
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void setExpanded(boolean b) {
        this.expanded = b;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasChild() {
        // Checks the field directly, so a node built with the no-arg constructor reports no
        // children.
        return (this.children != null && this.children.size() > 0);
    }

    public boolean isItemClickEnable() {
        return itemClickEnable;
    }

    public void setItemClickEnable(boolean itemClickEnable) {
        this.itemClickEnable = itemClickEnable;
    }

    public String getId() {
        // Joins level and index with a comma, so the third child at level 2 gives "2,3".
        return getLevel()+","+getIndex();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public NPage getEnrichmentPage() {
        return enrichmentPage;
    }

    public void setEnrichmentPage(NPage enrichmentPage) {
        this.enrichmentPage = enrichmentPage;
    }

    public boolean isHasLinks() {
        return hasLinks;
    }

    public void setHasLinks(boolean hasLinks) {
        this.hasLinks = hasLinks;
    }

    public int getLinksCount() {
        return linksCount;
    }

    public void setLinksCount(int linksCount) {
        // Only stores the count; hasLinks is set separately and is not derived from it.
        this.linksCount = linksCount;
    }
}
