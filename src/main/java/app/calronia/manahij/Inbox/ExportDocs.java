package app.calronia.manahij.Inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox counts: the ids of all received exports and the stored unread count.
 */
public class ExportDocs {
    private Integer unreadCount;
    private List<String> inboxDocs = new ArrayList<>();

    /**
     * null when no unread count is stored.
     */
    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public List<String> getInboxDocs() {
        return inboxDocs;
    }
}
