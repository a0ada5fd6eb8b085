/*
 * Callback given a node title string together with an NPage.
 */
package app.calronia.manahij.interfaces;

import page.NPage;

public interface RenameMindMapNode {
    void onMindMapNodeRenamed(String nodeTitle, NPage page);
}
