package app.calronia.manahij.store.models;

import java.io.Serializable;

import app.calronia.grpc.StoreRequest;

/**
 * A tab or section of the store: its id and title, which stores it lists (storeType, featured,
 * public), the page of stores to fetch next (skip, limit) and whether it is expanded.
 */
public class StoreType implements Serializable {
    private int id;
    private String title;
    private StoreRequest.StoreType storeType;
    private boolean featured;
    private boolean isPublic;
    private int skip;
    private int limit;
    private boolean expanded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StoreRequest.StoreType getStoreType() {
        return storeType;
    }

    public void setStoreType(StoreRequest.StoreType storeType) {
        this.storeType = storeType;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
