/*
 * Callback for a picked media item, with a camera flag, title, image path and type.
 */
package app.calronia.manahij.link.interfaces;

public interface OnBrowseMediaItemClicked {
    void OnBrowsedItemClicked(boolean isCamera, String Title, String imagePath, String type);
}
