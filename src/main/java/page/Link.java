/*
 * Describes a link target as a serializable bean. It holds ids for store, publish, page,
 * enrichment and book document, along with titles, a password, a URL and a searched key. It also
 * carries an owner category and a numeric type. All members are plain accessors except
 * getLink_type, which accepts whatever value was stored, and the nested OwnerType enum, which maps
 * integer ids back to owner categories.
 */
package page;

import java.io.Serializable;

public class Link implements Serializable {
    String link_id;
    String link_pageTitle;
    OwnerType link_ownerType;
    String link_storeDetailId;
    String link_storeId;
    /**
     * Typed as Object so the value can arrive as Integer, Double or String; the -1 default is what
     * getLink_type returns until a setter replaces it.
     */
    Object link_type = -1;
    String link_publishId;
    String link_publishTitle;
    String link_publishThumb;
    String link_pageId;
    String link_enrichmentId;
    String link_enrichmentTitle;
    String link_enrichmentType;
    String link_password;
    String link_publicExportId;
    String link_url;
    String link_searchedKey;
    /**
     * The only private field; the others are package-private, so classes in this package can read
     * and write them without the accessors.
     */
    private String link_bookDocumentId;

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getLink_publicExportId() {
        return link_publicExportId;
    }

    public void setLink_publicExportId(String link_publicExportId) {
        this.link_publicExportId = link_publicExportId;
    }

    public OwnerType getLink_ownerType() {
        return link_ownerType;
    }

    public void setLink_ownerType(OwnerType link_ownerType) {
        this.link_ownerType = link_ownerType;
    }

    /**
     * Owner categories with fixed ids 0 to 3. id is a public, non-final field, and get compares
     * against its current value.
     */
    public enum OwnerType {

        own_By_me(0),
        private_export(1),
        publicLink(2),
        public_export(3),
        ;
        public int id;


        OwnerType(int i) {
            this.id = i;
        }

        /**
         * Linear search over values(); an unknown id such as 4 throws IllegalArgumentException.
         */
        public static OwnerType get(int id) {
            for (OwnerType ownerType : values()) {
                if (ownerType.id == id) {
                    return ownerType;
                }
            }
            throw new IllegalArgumentException("Invalid id");
        }
    }


    public String getLink_storeDetailId() {
        return link_storeDetailId;
    }

    public void setLink_storeDetailId(String link_storeDetailId) {
        this.link_storeDetailId = link_storeDetailId;
    }

    public String getLink_storeId() {
        return link_storeId;
    }

    public void setLink_storeId(String link_storeId) {
        this.link_storeId = link_storeId;
    }

    /**
     * Normalises the stored value to an int. An Integer is unboxed. A Double is first truncated
     * toward zero by intValue and then rounded, so 2.9 gives 2. A numeric String is parsed. Null,
     * any other type or an unparsable String gives 0.
     */
    public int getLink_type() {
        if (link_type != null) {
            if (link_type instanceof Integer) {
                return (int) link_type;
            } else if (link_type instanceof Double) {
                Double value = (Double) link_type;
                return Math.round(value.intValue());
            } else if (link_type instanceof String) {
                try {
                    return Integer.parseInt((String) link_type);

                } catch (NumberFormatException e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    public void setLink_type(Object link_type) {
        this.link_type = link_type;
    }

    public String getLink_publishId() {
        return link_publishId;
    }

    public void setLink_publishId(String link_publishId) {
        this.link_publishId = link_publishId;
    }

    public String getLink_publishTitle() {
        return link_publishTitle;
    }

    public void setLink_publishTitle(String link_publishTitle) {
        this.link_publishTitle = link_publishTitle;
    }

    public String getLink_publishThumb() {
        return link_publishThumb;
    }

    public void setLink_publishThumb(String link_publishThumb) {
        this.link_publishThumb = link_publishThumb;
    }

    public String getLink_pageId() {
        return link_pageId;
    }

    public void setLink_pageId(String link_pageId) {
        this.link_pageId = link_pageId;
    }

    public String getLink_pageTitle() {
        return link_pageTitle;
    }

    public void setLink_pageTitle(String link_pageTitle) {
        this.link_pageTitle = link_pageTitle;
    }

    public String getLink_enrichmentId() {
        return link_enrichmentId;
    }

    public void setLink_enrichmentId(String link_enrichmentId) {
        this.link_enrichmentId = link_enrichmentId;
    }

    public String getLink_enrichmentTitle() {
        return link_enrichmentTitle;
    }

    public void setLink_enrichmentTitle(String link_enrichmentTitle) {
        this.link_enrichmentTitle = link_enrichmentTitle;
    }

    public String getLink_enrichmentType() {
        return link_enrichmentType;
    }

    public void setLink_enrichmentType(String link_enrichmentType) {
        this.link_enrichmentType = link_enrichmentType;
    }

    public String getLink_password() {
        return link_password;
    }

    public void setLink_password(String link_password) {
        this.link_password = link_password;
    }


    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_searchedKey() {
        return link_searchedKey;
    }

    public void setLink_searchedKey(String link_searchedKey) {
        this.link_searchedKey = link_searchedKey;
    }

    public void setLink_bookDocumentId(String link_bookDocumentId) {
        this.link_bookDocumentId= link_bookDocumentId;
    }

    public String getLink_bookDocumentId() {
        return link_bookDocumentId;
    }
}
