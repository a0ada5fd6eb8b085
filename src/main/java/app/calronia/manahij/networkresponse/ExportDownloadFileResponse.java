package app.calronia.manahij.networkresponse;

import java.util.List;

import app.calronia.manahij.R;
import page.LayoutItemType;

/**
 * One entry of an export's page list file (info.json): a page (pageId, title) or an enrichment
 * in it (type, title), with its child entries. It is shown as a row of the inbox export tree.
 */
public class ExportDownloadFileResponse implements LayoutItemType {
    public String pageId;
    private String title;
    private String type;
    private List<ExportDownloadFileResponse> children;

    public String getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public List<ExportDownloadFileResponse> getChildren() {
        return children;
    }

    @Override
    public int getLayoutId() {
        return R.layout.export_treeview_parent;
    }
}
