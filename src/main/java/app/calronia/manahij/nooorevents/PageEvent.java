/*
 * Serializable holder that pairs a page id with the time spent on that page, set and read through
 * plain accessors.
 */
package app.calronia.manahij.nooorevents;

import java.io.Serializable;

public class PageEvent implements Serializable {
    long timeSpentOnPage;
    String pageId;
    public long getTimeSpentOnPage() {
        return timeSpentOnPage;
    }

    public void setTimeSpentOnPage(long timeSpentOnPage) {
        this.timeSpentOnPage = timeSpentOnPage;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
