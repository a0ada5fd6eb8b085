/*
 * Single callback carrying a flag for hiding the full-screen enrichment view.
 */
package app.calronia.manahij.book.interfaces;

public interface FullScreenEnrichmentCallback {
    void fullScreenEnrichmentCallback(boolean isHide);
}
