/*
 * Adapts a tree of lesson pages for display. Each node id is a position in the supplied result
 * list, and the element there is an NPage. Rows show the page title and depth, with left and right
 * padding and a background chosen by level. Leaf rows carry a check box that marks one node as
 * selected. The single selected id is shared by the check box listener, updateView and
 * getBackgroundDrawable, and a new selection calls refresh so rows are rebuilt with the new
 * highlight.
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

import page.NPage;

public class LorrobexStandardAdapter extends AbstractTreeViewAdapter<Long> {
	/**
	 * Id of the one selected node; it is compared with equals, so a null value matches no row.
	 */
	private Long selected;
	/**
	 * Elements are looked up by node id and cast to NPage, so every id in the tree must be a valid
	 * index here and the element at it an NPage.
	 */
	private ArrayList<Object> listItemObject;
	private CreateELEBook elessonBookView;
	public LorrobexStandardAdapter(CreateELEBook elessonBookView, Long selected, TreeStateManager<Long> treeStateManager,
								int numberOfLevels, ArrayList<Object> result) {
		super(elessonBookView, treeStateManager, numberOfLevels);
		this.selected = selected;
		this.listItemObject = result;
		this.elessonBookView = elessonBookView;
	}

	// This is how we react to the user tapping a check box

	private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// The tag holds the row's node id, set in updateView. Checking a box selects that
			// node, while unchecking the selected node's box is undone by checking it again, so
			// the selection can be moved but never cleared.
			Long id = (Long) buttonView.getTag();
			changeSelected(isChecked, id);
			if (id.equals(selected))
				buttonView.setChecked(true);

		}
	};

	// When the user change the CheckBox selection, update our Model and repaint
	// the view

	private void changeSelected(boolean isChecked, Long id) {
		// Only a check changes the model; an uncheck leaves selected as it is and triggers no
		// refresh.
		if (isChecked) {
			selected = id;
			refresh();
		}
	}


	private String getDescription(long id) {

		// The long id is narrowed to an int index, e.g. id 3 reads the title of the fourth list
		// element; an id past the list size fails.
		return ((NPage)listItemObject.get((int)id)).getTitle();
	}
	private NPage getUrl(long id) {
		return ((NPage)listItemObject.get((int)id));
	}



	// generate the new child view if supplied treeNodeInfo

	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.demo_list_item, null);
		// The font is loaded from assets for every new row and applied to the inflated layout
		// before it is bound.
		UserFunctions.changeFont(viewLayout, Typeface.createFromAsset(elessonBookView.getAssets(), "fonts/FiraSans-Regular.otf"));
		return updateView(viewLayout, treeNodeInfo);
	}



	// Here we are updating the child views with corresponding nodes

	@Override
	public LinearLayout updateView(View view, TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) view;

		// Retrieve the available textviews
		TextView descriptionView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_description);
		TextView levelView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_level);



		descriptionView.setText(getDescription(treeNodeInfo.getId()));
		levelView.setText(Integer.toString(treeNodeInfo.getLevel()));

		setPaddingForDescView(treeNodeInfo, descriptionView);

		CheckBox box = (CheckBox) viewLayout
				.findViewById(R.id.demo_list_checkbox);
		// The tag is set before setChecked and before the listener is attached, so if a reused row
		// still has the listener, a callback fired by setChecked reads this node's id.
		box.setTag(treeNodeInfo.getId());
		// Nodes with children get no visible box, so only leaves show one; a leaf's box is checked
		// exactly when its id equals selected.
		if (treeNodeInfo.isWithChildren()) {
			box.setVisibility(View.GONE);
		} else {
			box.setVisibility(View.VISIBLE);
			if (treeNodeInfo.getId().equals(selected))
				box.setChecked(true);
			else {
				box.setChecked(false);
			}

		}
		box.setOnCheckedChangeListener(onCheckedChange);
		return viewLayout;
	}

	public void setPaddingForDescView(TreeNodeInfo<Long> treeNodeInfo, TextView descriptionView) {
		elessonBookView.getResources().getDimension(R.dimen.elesson_subTab_padding_tb);
		// Levels 0 to 3 use the subTab1, subTab2, subTab3 and subTab3 dimens, and deeper levels
		// fall back to subTab1; e.g. a level-3 node is padded like a level-2 node. The same value
		// goes left and right, with no top or bottom padding.
		switch (treeNodeInfo.getLevel()) {
			case 0:
				int level0_space = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab1_padding_lr);
				descriptionView.setPadding(level0_space, 0, level0_space, 0);
				break;
			case 1:
				int level1_space = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab2_padding_lr);
				descriptionView.setPadding(level1_space, 0, level1_space, 0);
				break;
			case 2:
				int level2_space = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab3_padding_lr);
				descriptionView.setPadding(level2_space, 0, level2_space, 0);
				break;
			case 3:
				int level3_space = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab3_padding_lr);
				descriptionView.setPadding(level3_space, 0, level3_space, 0);
				break;
			default:
				int level4_space = (int) elessonBookView.getResources().getDimension(R.dimen.elesson_subTab1_padding_lr);
				descriptionView.setPadding(level4_space, 0, level4_space, 0);
				break;

		}
	}


	// Called when the user clicks on a tree node

	@Override
	public void handleItemClick(View view, Object id) {
		Long idVal = (Long) id;
		// A parent first gets the base class click handling, then its hidden box is clicked;
		// performClick toggles it, and when that checks it the listener selects the parent and
		// refreshes.
		TreeNodeInfo<Long> info = getManager().getNodeInfo(idVal);
		if (info.isWithChildren()) {
			super.handleItemClick(view, id);
			ViewGroup vg = (ViewGroup) view;
			CheckBox cb = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
			cb.performClick();
			getUrl(idVal.longValue());

		} else {
			// A leaf toggles its box the same way, and the owning view is then told to stop
			// measuring and update its XML on every leaf click, whether or not the selection
			// changed.
			ViewGroup vg = (ViewGroup) view;
			CheckBox cb = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
			cb.performClick();
			elessonBookView.stopMeasuringAndUpdateXml();
			getUrl(idVal.longValue());
		}

	}

	@Override
	public long getItemId(int position) {
		// The tree manager's id for the row is used, so item ids follow tree nodes rather than
		// list positions.
		return getTreeId(position);
	}

	@Override
	public Drawable getBackgroundDrawable(TreeNodeInfo<Long> treeNodeInfo) {
		// Levels 0 to 3 use the shared clicked drawable for the selected node and a per-level
		// drawable otherwise; any other level falls through to null.
		switch (treeNodeInfo.getLevel()) {
			case 0:
				if (treeNodeInfo.getId().equals(selected))
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
				else {
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab1);
				}
			case 1:
				if (treeNodeInfo.getId().equals(selected))
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
				else {
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab2);
				}
			case 2:
				if (treeNodeInfo.getId().equals(selected))
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
				else {
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab3);
				}
			case 3:
				if (treeNodeInfo.getId().equals(selected))
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_tab_clicked);
				else {
					return elessonBookView.getResources().getDrawable(R.drawable.elesson_subtab4);
				}
		}
		return null;
	}

}
