/*
 * Builds and refreshes the row view for one node of a tree shown in a side menu. createNodeView
 * inflates a layout picked by the node's depth and keeps its child views in fields. It also wires
 * swipe, drag, delete confirmation and expand/collapse on that row. toggle, toggleSelectionMode
 * and toggleswipeMode later act on those same fields, so they rely on createNodeView having run
 * first. IconTreeItem carries the key, icon glyph, label and swipe flag that each row is built
 * from.
 */
package app.calronia.manahij.treeview.optionMenuLeft;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

/**
 * The view fields are reassigned on every createNodeView call, so the toggle callbacks always act
 * on the most recently built row.
 */
public class ParentNodeHolder extends TreeLibNode.BaseNodeViewHolder<ParentNodeHolder.IconTreeItem> {
    AppCompatTextView title;
    LorrobexTextView icon;
    LorrobexTextView dropdownicon;
    RelativeLayout folderlayout;
    SwipeLayout swipeLayout;
    TextView edit,delete;
    public Context mcontext;

    public ParentNodeHolder(Context context) {
        super(context);
        this.mcontext = context;
    }

    @Override
    public View createNodeView(TreeLibNode node, final ParentNodeHolder.IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Each tree depth has its own row layout
        if(node.getLevel()==1){
             view = inflater.inflate(R.layout.left_fragment_recylerview_list_row, null, false);
        }else if(node.getLevel()==2){
             // Layout suffixes lag the level by one: level 2 uses _level1 and level 3 uses
             // _level2.
             view = inflater.inflate(R.layout.left_fragment_recylerview_list_row_level1, null, false);
        }else if(node.getLevel()==3){
            view = inflater.inflate(R.layout.left_fragment_recylerview_list_row_level2, null, false);
        }else if(node.getLevel()==4) {
             view = inflater.inflate(R.layout.left_fragment_recylerview_list_row_level3, null, false);
        }else {
             // Any level above 4, and any level below 1, falls through to the _level4 layout.
             view = inflater.inflate(R.layout.left_fragment_recylerview_list_row_level4, null, false);
        }
        title = (AppCompatTextView) view.findViewById(R.id.title);
        icon = (LorrobexTextView) view.findViewById(R.id.icon);
        dropdownicon = (LorrobexTextView) view.findViewById(R.id.expand_view);
        swipeLayout = view.findViewById(R.id.swipelayout);
        folderlayout = view.findViewById(R.id.folderlayout);
        edit = view.findViewById(R.id.edit);
        delete = view.findViewById(R.id.delete);
       // Only rows whose item was constructed with isSwipable true can be swiped open to reach
       // edit and delete.
       swipeLayout.setSwipeEnabled(value.isSwipable);

        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onViewVisibily(SwipeLayout mSwipeLayout, boolean mIsOpenState) {

            }
        });


        // The item key travels on the folder layout as its tag, so the drag listener set below can
        // read it from the view it receives.
        folderlayout.setTag(value.key);

        // set Listeners
        if(mcontext instanceof MainActivity) {
            folderlayout.setOnDragListener((MainActivity) mcontext);
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion first asks for confirmation; choosing No slides the row back to rest
                // with animateReset.
                UserFunctions.setCustomDialog(context,"Delete",context.getResources().getString(R.string.book_delete_txt),"Yes","No",1, new onCustomDismissListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickNegative(EditText editText) {
                        swipeLayout.animateReset();
                    }

                    @Override
                    public void onClickPositive(String enteredText, EditText editText) {

                    }
                },true);
            }
        });

        // On TV devices the title gets the TV button background drawable.
        if(UserFunctions.isCurrentTv(context)){
            title.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background));
        }
        title.setText(value.text);
        // The icon is sized directly in sp, while the dropdown arrow is sized through
        // Utils.setTextSizeUnit.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP,21);
        Utils.setTextSizeUnit(dropdownicon,20);
        icon.setText(value.icon);

        // Leaf nodes have nothing to expand, so their arrow is hidden; other nodes show it.
        if (node.isLeaf()){
            dropdownicon.setVisibility(View.GONE);
        }else {
            dropdownicon.setVisibility(View.VISIBLE);
        }

        dropdownicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow flips the node's current state, reaching the tree view through the
                // node's own view holder.
                if (node.isExpanded()){
                    node.getViewHolder().getTreeView().collapseNode(node);
                }else {
                    node.getViewHolder().getTreeView().expandNode(node);
                }
            }
        });

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

        // Colours follow the selection state of mNode from the base holder; toggleSelectionMode
        // repeats the same rule when selection changes.
        if (mNode.isSelected()) {
            icon.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        }else {
            icon.setTextColor(context.getResources().getColor(R.color.text_color));
            title.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Relies on dropdownicon set by createNodeView; true shows the right_arrow string and
        // false shows left_arrow.
        dropdownicon.setText(context.getResources().getString(active?R.string.right_arrow:R.string.left_arrow));
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // Recolours icon and title with the same selected/unselected rule createNodeView applies.
        if (mNode.isSelected()) {
            icon.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        }else {
            icon.setTextColor(context.getResources().getColor(R.color.text_color));
            title.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public void toggleswipeMode(boolean editModeEnabled) {
        // Entering edit mode slides any swiped-open row back to rest; leaving it leaves the row as
        // it is.
        if(editModeEnabled) {
            swipeLayout.animateReset();
        }
    }


    @Override
    public int getContainerStyle() {
        return 0;
    }

    /**
     * Plain data for one row: key becomes the folder layout's tag, icon and text fill the glyph
     * and label views, and isSwipable turns swiping on.
     */
    public static class IconTreeItem {
        public String icon;
        public String text;
        public boolean isSwipable = false;
        public String key;

        /**
         * Parameters run key, icon, text, isSwipable, which differs from the order the fields are
         * declared in.
         */
        public IconTreeItem(String key,String icon, String text,boolean isSwipable) {
            this.icon = icon;
            this.text = text;
            this.isSwipable=isSwipable;
            this.key = key;
        }
    }
}
