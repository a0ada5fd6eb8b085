/*
 * Callback receiving a list of page-number strings, a list of NPage and an export id.
 */
package app.calronia.manahij.interfaces;

import java.util.ArrayList;

import page.NPage;

public interface ExportPublicPages {
    void exportedPublicPages(ArrayList<String> pageNumbers, ArrayList<NPage> pageList, String exportId);
}
