package app.calronia.manahij.book.adapter;

import java.util.List;

import app.calronia.manahij.book.models.books.PagesItem;

/**
 * A public export's structure file: the exported pages, each with its enrichments.
 */
public class PublicExportPage {
    private List<PagesItem> pages;

    public List<PagesItem> getPages() {
        return pages;
    }
}
