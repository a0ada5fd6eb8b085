package app.calronia.manahij.elesson.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * List adapter over the visible rows of a TreeStateManager. Subclasses make and fill the row
 * views (getNewChildView, updateView) and may give each row a background; a tap on a row goes to
 * handleItemClick, which here opens or closes a node that has children. The adapter follows the
 * manager: any change there redraws the list.
 *
 * @param <T> type of the node ids
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;

    private final DataSetObserver managerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public AbstractTreeViewAdapter(final Activity activity, final TreeStateManager<T> treeStateManager,
                                   final int numberOfLevels) {
        if (numberOfLevels < 1) {
            throw new TreeConfigurationException("A tree needs at least one level, not " + numberOfLevels);
        }
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        this.treeStateManager.registerDataSetObserver(managerObserver);
    }

    public Activity getActivity() {
        return activity;
    }

    public TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    public int getNumberOfLevels() {
        return numberOfLevels;
    }

    /** Redraws every row, e.g. after the selection changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Id of the node shown at the given row. */
    public T getTreeId(final int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    public TreeNodeInfo<T> getTreeNodeInfo(final int position) {
        return treeStateManager.getNodeInfo(getTreeId(position));
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(final int position) {
        return getTreeId(position);
    }

    @Override
    public long getItemId(final int position) {
        return getTreeId(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TreeNodeInfo<T> nodeInfo = getTreeNodeInfo(position);
        final View view = convertView == null ? getNewChildView(nodeInfo) : updateView(convertView, nodeInfo);
        final Drawable background = getBackgroundDrawable(nodeInfo);
        if (background != null) {
            view.setBackground(background);
        }
        final T id = nodeInfo.getId();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleItemClick(v, id);
            }
        });
        return view;
    }

    /** Makes the view of a row that has no view to reuse. */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    /** Fills a reused row view for another node. */
    public abstract LinearLayout updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    /** Background of a row; null keeps the view's own. */
    public Drawable getBackgroundDrawable(final TreeNodeInfo<T> treeNodeInfo) {
        return null;
    }

    /** Opens a closed node with children, or closes an opened one. */
    @SuppressWarnings("unchecked")
    public void handleItemClick(final View view, final Object id) {
        final T treeId = (T) id;
        final TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeId);
        if (info.isWithChildren()) {
            if (info.isExpanded()) {
                treeStateManager.collapseChildren(treeId);
            } else {
                treeStateManager.expandDirectChildren(treeId);
            }
        }
    }
}
