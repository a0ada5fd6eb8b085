package app.calronia.manahij.mindmap.models;

import java.io.Serializable;

/**
 * The user's mind maps shelf document ("mindmaps"): its title and type, and one map entry to add
 * to its "maps" list. Each entry names the map (title), its thumbnail (thumbUrl) and the document
 * that holds the map itself (contentDocId).
 */
public class MindMap implements Serializable {

    private String title;
    private String type;
    private Maps maps;

    public MindMap() {
    }

    public MindMap(String title, String type, Maps maps) {
        this.title = title;
        this.type = type;
        this.maps = maps;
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

    public void setType(String type) {
        this.type = type;
    }

    public Maps getMaps() {
        return maps;
    }

    public void setMaps(Maps maps) {
        this.maps = maps;
    }

    /** One saved map as listed on the shelf; field names match the stored keys. */
    public static class Maps implements Serializable {
        private String title;
        private String thumbUrl;
        private String contentDocId;

        public Maps() {
        }

        public Maps(String title, String thumbUrl, String contentDocId) {
            this.title = title;
            this.thumbUrl = thumbUrl;
            this.contentDocId = contentDocId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getContentDocId() {
            return contentDocId;
        }

        public void setContentDocId(String contentDocId) {
            this.contentDocId = contentDocId;
        }
    }
}
