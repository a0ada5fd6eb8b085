/*
 * Holds five strings for a template: its id, cover page, middle page, end page and a mini-book
 * marker, each null until its setter runs.
 */
package app.calronia.manahij.book.models.books;

import java.io.Serializable;

public class TemplateForDisplaying implements Serializable
{
    /**
     * isMiniBook is a String rather than a boolean, so callers must compare its text, and nothing
     * here restricts which values it can take.
     */
    String id,coverPage,middlePage,endPage, isMiniBook;

    public String getIsMiniBook() {
        return isMiniBook;
    }

    public void setIsMiniBook(String isMiniBook) {
        this.isMiniBook = isMiniBook;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public void setCoverPage(String coverPage) {
        this.coverPage = coverPage;
    }

    public String getMiddlePage() {
        return middlePage;
    }

    public void setMiddlePage(String middlePage) {
        this.middlePage = middlePage;
    }

    public String getEndPage() {
        return endPage;
    }

    public void setEndPage(String endPage) {
        this.endPage = endPage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
