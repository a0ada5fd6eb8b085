package app.calronia.manahij.link.utils;

/**
 * The grid spacing of GridSpacingItemDecoration, under the name the link style lists use.
 */
public class GridSpacingItemDecoration1 extends GridSpacingItemDecoration {

    public GridSpacingItemDecoration1(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
