/*
 * Lets an item report the layout resource id it should be drawn with.
 */
package page;

public interface LayoutItemType {
    int getLayoutId();
}
