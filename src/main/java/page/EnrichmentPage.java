package page;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tree part of a page: its id, type, title, owner, place in the tree (level, index) and its
 * child pages. NPage adds the page content. Pages are stored as JSON through Gson, so the field
 * names are the stored keys (pageId, pageType, title, ...).
 */
public class EnrichmentPage implements Serializable {
    public String pageId;
    public String pageType;
    public String title;
    public String contentDocId;
    public String pageOwner;
    public Description description;
    public int level;
    public Integer index;
    public ArrayList<NPage> children = new ArrayList<>();
    private boolean selected;

    public String getId() {
        return pageId;
    }

    public void setId(String pageId) {
        this.pageId = pageId;
    }

    public String getType() {
        return pageType;
    }

    public void setType(String pageType) {
        this.pageType = pageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentDocId() {
        return contentDocId;
    }

    public void setContentDocId(String contentDocId) {
        this.contentDocId = contentDocId;
    }

    public String getPageOwner() {
        return pageOwner;
    }

    public void setPageOwner(String pageOwner) {
        this.pageOwner = pageOwner;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The page's position among its siblings; null when the stored page has none.
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Never null: a page stored without children gets an empty list that is kept.
     */
    public ArrayList<NPage> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(ArrayList<NPage> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
