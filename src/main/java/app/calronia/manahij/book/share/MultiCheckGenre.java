/*
 * Groups ContactTypes children under a title for the multi-check list and keeps an int resource id
 * that it only stores and returns.
 */
package app.calronia.manahij.book.share;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.ArrayList;

/**
 * Creating Genre for MultiCheckRecyclerView
 */
public class MultiCheckGenre extends MultiCheckExpandableGroup {

    private int iconResId;

    public MultiCheckGenre(String title, ArrayList<ContactTypes> items, int iconResId) {
        super(title, items);
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
