/*
 * Serializable model of a published item's public link data: an id, the publish id and title,
 * creation and modification times, a version, a status, the current links as LinkData and the ids
 * of deleted links. It also declares two inner classes. link is a flat record of string fields
 * that describes one link target, and links groups one page's Link objects with the user who owns
 * them. All collections stay null until they are set.
 */
package app.calronia.manahij.link.models;

import java.io.Serializable;
import java.util.ArrayList;

import page.Link;
import page.LinkData;

public class publicLinks implements Serializable {
    /**
     * The id, dates and version are kept as raw strings, and nothing here parses or checks their
     * format.
     */
    String _id;
    String publishId;
    String publishTitle;
    String createdAt;
    String modifiedAt;
    /**
     * Because the version is text, any ordering of versions is left to the caller.
     */
    String version;
    /**
     * Holds the link entries as LinkData objects, a different type from the Link used by the inner
     * links class.
     */
    ArrayList<LinkData> links;
    /**
     * Ids of removed links are kept apart from links; this class does not take them out of links
     * itself.
     */
    ArrayList<String> deletedLink;
    String status;

    public ArrayList<String> getDeletedLink() {
        return deletedLink;
    }

    public void setDeletedLink(ArrayList<String> deletedLink) {
        this.deletedLink = deletedLink;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishTitle(String publishTitle) {
        this.publishTitle = publishTitle;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     */
    public ArrayList<LinkData> getLinks() {
        return links;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setLinks(ArrayList<LinkData> links) {
        this.links = links;
    }



    /**
     * Inner, non-static class: each instance needs an enclosing publicLinks, and Java
     * serialization of one also writes that outer object with all of its links.
     */
    public class link implements Serializable {
        /**
         * Every field is a nullable string. Nothing checks that the publish, page, enrichment,
         * store and store-detail ids agree with one another.
         */
        String link_publishId;
        String link_publishTitle;
        String link_id;
        String link_pageTitle;
        String link_pageId;
        String link_enrichmentTitle;
        String link_enrichmentType;
        String link_enrichmentId;
        String link_publishThumb;
        String link_storeId;
        String link_storeDetailId;
        String link_password;

        public String getLink_publishId() {
            return link_publishId;
        }

        public void setLink_publishId(String link_publishId) {
            this.link_publishId = link_publishId;
        }

        public String getLink_storeDetailId() {
            return link_storeDetailId;
        }

        public void setLink_storeDetailId(String link_storeDetailId) {
            this.link_storeDetailId = link_storeDetailId;
        }

        public String getLink_password() {
            return link_password;
        }

        public void setLink_password(String link_password) {
            this.link_password = link_password;
        }

        public String getLink_enrichmentTitle() {
            return link_enrichmentTitle;
        }

        public void setLink_enrichmentTitle(String link_enrichmentTitle) {
            this.link_enrichmentTitle = link_enrichmentTitle;
        }

        public String getLink_publishTitle() {
            return link_publishTitle;
        }

        public void setLink_publishTitle(String link_publishTitle) {
            this.link_publishTitle = link_publishTitle;
        }

        public String getLink_id() {
            return link_id;
        }

        public void setLink_id(String link_id) {
            this.link_id = link_id;
        }

        public String getLink_pageTitle() {
            return link_pageTitle;
        }

        public void setLink_pageTitle(String link_pageTitle) {
            this.link_pageTitle = link_pageTitle;
        }

        public String getLink_publishThumb() {
            return link_publishThumb;
        }

        public void setLink_publishThumb(String link_publishThumb) {
            this.link_publishThumb = link_publishThumb;
        }

        public String getLink_enrichmentType() {
            return link_enrichmentType;
        }

        public void setLink_enrichmentType(String link_enrichmentType) {
            this.link_enrichmentType = link_enrichmentType;
        }

        public String getLink_pageId() {
            return link_pageId;
        }

        public void setLink_pageId(String link_pageId) {
            this.link_pageId = link_pageId;
        }

        public String getLink_enrichmentId() {
            return link_enrichmentId;
        }

        public void setLink_enrichmentId(String link_enrichmentId) {
            this.link_enrichmentId = link_enrichmentId;
        }

        public String getLink_storeId() {
            return link_storeId;
        }

        public void setLink_storeId(String link_storeId) {
            this.link_storeId = link_storeId;
        }
    }


    /**
     * Inner, non-static class for one page's link group: the owning user's id and name, the page
     * number and a list of Link objects. Like the link class, it needs an enclosing publicLinks
     * instance.
     */
    public class links implements Serializable {
        String _id;
        String publishTitle;
        String publishId;
        String createdAt;
        String modifiedAt;
        String userId;
        String userName;
        /**
         * The page number is stored as a string, so callers have to parse it before any numeric
         * use.
         */
        String pageNo;
        /**
         * Written as the fully qualified java.util.ArrayList, which is the same type as the
         * imported ArrayList used by getLink and setLink.
         */
        java.util.ArrayList<Link> link;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getPublishTitle() {
            return publishTitle;
        }

        public void setPublishTitle(String publishTitle) {
            this.publishTitle = publishTitle;
        }

        public String getPublishId() {
            return publishId;
        }

        public void setPublishId(String publishId) {
            this.publishId = publishId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getModifiedAt() {
            return modifiedAt;
        }

        public void setModifiedAt(String modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        /**
         * Returns the stored list, or null if it was never set; no copy is made.
         */
        public ArrayList<Link> getLink() {
            return link;
        }

        public void setLink(ArrayList<Link> link) {
            this.link = link;
        }
    }
}
