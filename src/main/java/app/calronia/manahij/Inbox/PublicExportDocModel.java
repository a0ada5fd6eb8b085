package app.calronia.manahij.Inbox;

import java.util.Map;

/**
 * A public export document of the inbox or outbox: its id and its map of properties
 * (exportId, ...).
 */
public class PublicExportDocModel {
    private String id;
    private Map<String, Object> data;

    public PublicExportDocModel(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
