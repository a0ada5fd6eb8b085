/*
 * Fragment that inflates a grid layout and takes a String-to-String map from its arguments, where
 * newInstance stores it as a Serializable under "icons".
 */
package app.calronia.manahij.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;

import java.util.HashMap;

public class StoreFeatureCodesGridFragment extends Fragment {

    private GridView mGridView;
    HashMap<String, String> iconsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.store_feature_codes_fragment, container, false);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        Bundle bundle=getArguments();
        // getArguments returns null unless arguments were set, so the fragment has to be created
        // through newInstance.
        iconsList=(HashMap)bundle.getSerializable("icons");

        return view;
    }

    /**
     * Fragment arguments survive recreation by the framework, which is why the map goes into the
     * Bundle rather than a field.
     */
    public static StoreFeatureCodesGridFragment newInstance(HashMap<String, String> objectCodesList) {
        StoreFeatureCodesGridFragment fragment = new StoreFeatureCodesGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("icons", objectCodesList);
        fragment.setArguments(args);
        return fragment;
    }

}
