/*
 * Renders a multi-level tree list and keeps a single selected node id. Each node id is used as an
 * index into listItemObject, whose entries are RAdataobject items. New rows are inflated with a
 * bundled font, and updateView then fills each row with its description, level text, per-level
 * padding and a checkbox. The checkbox is shown only on leaves and is checked only for the
 * selected id. Checking a box stores its id and calls refresh; clicking a row clicks its checkbox,
 * and a leaf click then calls stopMeasuringAndUpdateXml on the activity.
 */
package app.calronia.manahij.elesson;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.R;
import app.calronia.manahij.elesson.treeview.AbstractTreeViewAdapter;
import app.calronia.manahij.elesson.treeview.TreeNodeInfo;
import app.calronia.manahij.elesson.treeview.TreeStateManager;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.ArrayList;

public class SimpleStandardAdapter extends AbstractTreeViewAdapter<Long> {
    private Long selected;
    private ArrayList<Object> listItemObject;
    private CreateELEBook elessonBookView;

    /**
     * Selection can never be cleared from here. Unchecking reaches changeSelected with false,
     * which does nothing, and a box holding the selected id is checked again at once.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                                     final boolean isChecked) {
            // updateView stores the node id as the tag, so the cast to Long matches what was set.
            final Long id = (Long) buttonView.getTag();
            changeSelected(isChecked, id);
            if (id.equals(selected)) {
                buttonView.setChecked(true);
            }
        }
    };

    /**
     * Only a check changes state. For example, with selected=4, checking id 7 sets selected=7 and
     * calls refresh, so updateView can redraw the box for 4 as unchecked.
     */
    private void changeSelected(final boolean isChecked, final Long id) {
        if (isChecked) {
            selected = id;
            refresh();
        }
    }

    /**
     * Rows compare their ids with equals, so a null selected matches no node.
     */
    public SimpleStandardAdapter(CreateELEBook elessonBookView, final Long selected,
                                 final TreeStateManager<Long> treeStateManager, final int numberOfLevels,
                                 ArrayList<Object> listItemObject) {
        super(elessonBookView, treeStateManager, numberOfLevels);
        this.selected = selected;
        this.listItemObject = listItemObject;
        this.elessonBookView = elessonBookView;
    }

    /**
     * Ids are list positions: id 3 reads listItemObject.get(3). An id outside 0..size-1 throws,
     * and an entry that is not an RAdataobject fails the cast.
     */
    private String getDescription(final long id) {
        RAdataobject nameString = (RAdataobject) listItemObject.get((int) id);
        return nameString.getName();
    }

    private RAdataobject getUrl(final long id) {
        RAdataobject nameString = (RAdataobject) listItemObject.get((int)id);
        return nameString;
    }

    /**
     * The font is read from assets again for each new row, and then applied through
     * UserFunctions.changeFont before the row is filled.
     */
    @Override
    public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
        final LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.demo_list_item, null);
        Typeface font = Typeface.createFromAsset(elessonBookView.getAssets(), "fonts/FiraSans-Regular.otf");
        UserFunctions.changeFont(viewLayout, font);

        return updateView(viewLayout, treeNodeInfo);
    }

    @Override
    public LinearLayout updateView(final View view,
                                   final TreeNodeInfo<Long> treeNodeInfo) {
        final LinearLayout viewLayout = (LinearLayout) view;

        final TextView descriptionView = (TextView) viewLayout
                .findViewById(R.id.demo_list_item_description);
        final TextView levelView = (TextView) viewLayout
                .findViewById(R.id.demo_list_item_level);
        descriptionView.setText(getDescription(treeNodeInfo.getId()));
        levelView.setText(Integer.toString(treeNodeInfo.getLevel()));

        setPaddingForDescView(treeNodeInfo, descriptionView);

        final CheckBox box = (CheckBox) viewLayout
                .findViewById(R.id.demo_list_checkbox);
        // The listener reads this tag to learn which node was toggled.
        box.setTag(treeNodeInfo.getId());
        // Parent rows hide their box, so only leaves show a selectable checkbox.
        if (treeNodeInfo.isWithChildren()) {
            box.setVisibility(View.GONE);
        } else {
            box.setVisibility(View.VISIBLE);
            // The checked state is set in both branches, so a reused row view never keeps a stale
            // check.
            if (treeNodeInfo.getId().equals(selected)) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
        }
        box.setOnCheckedChangeListener(onCheckedChange);
        return viewLayout;
    }

    public void setPaddingForDescView(TreeNodeInfo<Long> treeNodeInfo, TextView descriptionView) {
        elessonBookView.getResources().getDimension(R.dimen.elesson_subTab_padding_tb);
        // Levels 0 and anything above 3 use the subTab1 dimension, level 1 uses subTab2, and
        // levels 2 and 3 both use subTab3. Top and bottom padding are always 0.
        switch (treeNodeInfo.getLevel()) {
            case 0:
                int padding = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab1_padding_lr);
                descriptionView.setPadding(padding, 0, padding, 0);
                break;
            case 1:
                int padding2 = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab2_padding_lr);
                descriptionView.setPadding(padding2, 0, padding2, 0);
                break;
            case 2:
                int padding3 = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab3_padding_lr);
                descriptionView.setPadding(padding3, 0, padding3, 0);
                break;
            case 3:
                int padding4 = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab3_padding_lr);
                descriptionView.setPadding(padding4, 0, padding4, 0);
                break;
            default:
                int different_padding = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab1_padding_lr);
                descriptionView.setPadding(different_padding, 0, different_padding, 0);
        }
    }

    @Override
    public Drawable getBackgroundDrawable(final TreeNodeInfo<Long> treeNodeInfo) {
        Drawable colorDrawable = null;
        // For levels 0 to 3, the selected node gets elesson_tab_clicked and any other node gets
        // that level's subtab drawable. Deeper levels get null.
        switch (treeNodeInfo.getLevel()) {
            case 0:
                if(treeNodeInfo.getId().equals(selected)) {
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
                }
                else{
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab1);
                }

                break;
            case 1:
                if(treeNodeInfo.getId().equals(selected)) {
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
                }
                else{
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab2);
                }
                break;
            case 2:
                if(treeNodeInfo.getId().equals(selected)) {
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
                }
                else{
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab3);
                }
                break;
            case 3:
                if(treeNodeInfo.getId().equals(selected)) {
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
                }
                else{
                    colorDrawable = elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab4);
                }
                break;
            default:
                colorDrawable = null;
        }
        return colorDrawable;
    }


    @Override
    public void handleItemClick(final View view, final Object id) {
        final Long longId = (Long) id;
        final TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
        // Parent rows get the base class click handling first. performClick still toggles a GONE
        // checkbox, so a parent row also goes through the selection listener.
        if (info.isWithChildren()) {
            super.handleItemClick(view, id);
            final ViewGroup vg = (ViewGroup) view;
            final CheckBox cb = (CheckBox) vg
                    .findViewById(R.id.demo_list_checkbox);
            cb.performClick();

            getUrl(longId);
        } else {
            final ViewGroup vg = (ViewGroup) view;
            final CheckBox cb = (CheckBox) vg
                    .findViewById(R.id.demo_list_checkbox);
            cb.performClick();

            // Runs after performClick, so the selection has already changed when the activity is
            // told to update.
            elessonBookView.stopMeasuringAndUpdateXml();
            getUrl(longId);
        }
    }

    /**
     * Reports the tree node id at the list position rather than the position itself.
     */
    @Override
    public long getItemId(int position) {
        return getTreeId(position);
    }
}
