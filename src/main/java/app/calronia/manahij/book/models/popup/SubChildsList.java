package app.calronia.manahij.book.models.popup;

import page.NPage;

/**
 * One level of the open page's tab path: the level number, the tab's label (tabel), how many
 * child tabs it has, and the page of that level.
 */
public class SubChildsList {
    private final int count;
    private final String tabel;
    private final int level;
    private final NPage page;

    public SubChildsList(int count, String tabel, int level, NPage page) {
        this.count = count;
        this.tabel = tabel;
        this.level = level;
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public String getTabel() {
        return tabel;
    }

    public int getLevel() {
        return level;
    }

    public NPage getPage() {
        return page;
    }
}
