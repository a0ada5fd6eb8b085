package app.calronia.manahij.treeview.treeview_library;

/**
 * The filter state a TreeNode can carry (TreeNode.get/setFilterModel). Nothing reads its content
 * yet, so it has no members.
 */
public class FilterModel {
}
