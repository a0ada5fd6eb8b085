/*
 * Feeds a ViewPager with one page per inner list in keys. Each page inflates
 * store_feature_codes_fragment and puts a StoreFeatureGridAdapter on its GridView, built from that
 * page's features and the shared iconsList. instantiateItem adds the page to the container and
 * returns the page view itself as the key object. isViewFromObject therefore checks identity, and
 * destroyItem removes that same view.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.calronia.manahij.R;
import app.calronia.manahij.models.FeaturesStoredNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreFeatureCodesAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> finalKeys;
    HashMap<String, String> iconsList=null;
    List<List<FeaturesStoredNames>> keys=null;

    public StoreFeatureCodesAdapter(Context context, HashMap<String, String > iconsList, List<List<FeaturesStoredNames>> keys){
        this.iconsList = iconsList;
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        // One page per inner list. For example, three inner lists give three pages.
        return keys.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = null;
        itemView = layoutInflater.inflate(R.layout.store_feature_codes_fragment, container, false);

        GridView gridView = (GridView) itemView.findViewById(R.id.grid_view);
        StoreFeatureGridAdapter gridAdapter = new StoreFeatureGridAdapter(context, iconsList, keys.get(position));
        gridView.setAdapter(gridAdapter);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The returned object is cast to RelativeLayout, so the root view of
        // store_feature_codes_fragment must be a RelativeLayout, or this throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
