package app.calronia.manahij.models;

import app.calronia.manahij.R;
import page.LayoutItemType;

/**
 * A public export as a tree of its pages.
 */
public class PublicExportModel {

    /**
     * A page of a public export, shown as a row of the public-export tree.
     */
    public static class Pages implements LayoutItemType {
        @Override
        public int getLayoutId() {
            return R.layout.public_export_parent;
        }
    }
}
