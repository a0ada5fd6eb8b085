/*
 * Holds a page's list of enrichment pages, which starts null, and its notes, both as public
 * fields. getEnrichment_page and setEnrichment_page reach the same list, while notes has no
 * accessor.
 */
package app.calronia.manahij.book.models.books;

import java.util.List;

import page.EnrichmentPage;
import page.Notes;

public class NoorPage {

    public List<EnrichmentPage> enrichmentPages = null;
    public Notes notes;


    public List<EnrichmentPage> getEnrichment_page() {
        return enrichmentPages;
    }

    public void setEnrichment_page(List<EnrichmentPage> enrichmentpage) {
        this.enrichmentPages = enrichmentpage;
    }

}
