/*
 * Builds the row view for one node of a tree that shows a text label. createNodeView inflates the
 * row, sets the title size and its colour from the node's selection state, and hides the expand
 * arrow on leaf nodes. It stores the title and arrow views in fields, and toggle and
 * toggleSelectionMode later update those same views, so both need createNodeView to have run
 * first.
 */
package app.calronia.manahij.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

public class BookinfoMove extends TreeLibNode.BaseNodeViewHolder<BookinfoMove.IconTreeItem> {
    LorrobexTextView dropdownicon;
    LorrobexTextView title;
    Context mcontext;

    public BookinfoMove(Context context) {
        super(context);
        this.mcontext = context;

    }

    @Override
    public View createNodeView(final TreeLibNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent and attachToRoot false, the view comes back detached, and the caller
        // places it in the tree.
        final View view = inflater.inflate(R.layout.bookinfo_move, null, false);
        title = view.findViewById(R.id.title);
        dropdownicon=view.findViewById(R.id.expand_view);
        title.setText(value.text);
        Utils.setTextSizeUnit(title,13);
        // A leaf has nothing to expand, so its arrow is removed from the layout; other nodes keep
        // the arrow's visibility from the layout file.
        if (node.isLeaf()) {
           dropdownicon.setVisibility(View.GONE);
        }

        // The colour reflects the selection state when the row is built; toggleSelectionMode
        // repeats the same choice to refresh it later.
        if(mNode.isSelected()) {
            title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Shows right_arrow when active is true and left_arrow otherwise.
        dropdownicon.setText(context.getResources().getString(active ?   R.string.right_arrow :R.string.left_arrow));
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if(mNode.isSelected()) {
            title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public int getContainerStyle() {
        // Supplies a style resource, where the other holders in this package return 0.
        return R.style.TreeNodeStyle;
    }

    /**
     * Value each node carries: a key plus the display text, with isSwipable false by default. The
     * constructor takes the key before the text.
     */
    public static class IconTreeItem {
        public String text;
        public String key;
        public boolean isSwipable=false;
        public IconTreeItem( String key,String text) {
            this.text = text;
            this.key = key;
        }
    }
}
