/*
 * Fills one GridView page with one cell per FeaturesStoredNames entry. Each cell shows the entry's
 * code in one text view and its name in another. Cells are recycled: the first inflation stores a
 * ViewHolder in the view's tag, and later binds read it back instead of calling findViewById
 * again. The app-features array is fetched once per adapter, which means once per pager page.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.models.FeaturesStoredNames;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class StoreFeatureGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context context;
    HashMap<String, String> iconsList;
    List<FeaturesStoredNames> keys;
    JSONArray appFeaturesArray;


    public StoreFeatureGridAdapter(Context context, HashMap<String, String> iconsList, List<FeaturesStoredNames> featuresName){
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.iconsList = iconsList;
        this.keys = featuresName;
        // Runs once for each adapter built, so a pager with N pages calls it N times.
        appFeaturesArray = Utils.getAppFeatures();
    }

    public class ViewHolder {
        public LorrobexTextView textTitle;
        public LorrobexRobotoRegular iconTitle;
    }

    @Override
    public int getCount() {
        // A null feature list gives an empty grid instead of throwing.
        int s = 0;
        if (keys != null) {
            s = keys.size();
        }
        return s;
    }

    /**
     * Cells are not looked up through getItem, which gives null for every position. getItemId
     * gives 0 for every cell, so an item-click id cannot tell cells apart.
     */
    @Override
    public HashMap<String, String> getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // Inflation and view lookup happen only when there is no recycled view. A recycled view
        // already carries its ViewHolder in the tag.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.store_feature_icons_item, parent, false);
            holder = new ViewHolder();
            // The code goes into the view with id store_feature_grid_item_icon, and the name goes
            // into store_feature_grid_item_text.
            holder.textTitle = (LorrobexTextView) v.findViewById(R.id.store_feature_grid_item_icon);
            holder.iconTitle = (LorrobexRobotoRegular) v.findViewById(R.id.store_feature_grid_item_text);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        FeaturesStoredNames keyName = keys.get(position);
        holder.textTitle.setText(keyName.getCode());
        holder.iconTitle.setText(keyName.getName());

        return v;
    }
}
