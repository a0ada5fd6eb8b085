/*
 * Chooses how a tree row is bound, picking a binder class by the row's depth in the tree. Level 0
 * gets a binder that also receives the Context, and deeper levels get binders built from the row
 * view alone.
 */
package app.calronia.manahij.treeview.treeview_library;

import android.content.Context;
import android.view.View;

import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;
import app.calronia.manahij.treeview.treeview_library.helper.FifthLevelNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.helper.FirstLevelNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.helper.FourthLevelNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.helper.SecondLevelNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.helper.SixthLevelNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.helper.ThirdLevelNodeViewBinder;

public class MyNodeViewFactory extends BaseNodeViewFactory {

    /**
     * get NodeViewBinder instance through level param
     * @param view view from AdapterView.getView(int, View, ViewGroup)
     * @param level level num
     * @param context context passed to the first level binder
     * @return instance of BaseNodeViewBinder
     */
    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level,Context context) {
        // Levels 0 to 5 each map to their own binder, so level 2 gives a ThirdLevelNodeViewBinder.
        switch (level){
            case 0:
                return new FirstLevelNodeViewBinder(view,context);
            case 1:
                return new SecondLevelNodeViewBinder(view);
            case 2:
                return new ThirdLevelNodeViewBinder(view);
            case 3:
                return new FourthLevelNodeViewBinder(view);
            case 4:
                return new FifthLevelNodeViewBinder(view);
            case 5:
                return new SixthLevelNodeViewBinder(view);
        }
        // Level 6 falls past the switch and reuses the sixth-level binder, so rows at levels 5 and
        // 6 are bound the same way.
        if (level == 6) {
            return new SixthLevelNodeViewBinder(view);
        }
        // Any other level, negative or above 6, yields null, which callers must handle.
        return null;
    }
}
