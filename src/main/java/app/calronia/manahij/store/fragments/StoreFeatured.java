/*
 * Shows the store's featured shelves in a vertical RecyclerView driven by StoreAdapter, and lets
 * the host push new store data or a filtered store list into it. onCreateView builds the list and
 * an adapter from the current storeBookNew and storeTypes. The setStoreData overloads and
 * filterStoreData later either refresh that adapter in place or build one when none exists yet.
 * Shelf types can also be derived from the data by grouping categories by English name. Pressing a
 * shelf's expand button toggles scrolling on the custom layout manager and rebinds every row.
 */
package app.calronia.manahij.store.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.adapters.StoreAdapter;
import app.calronia.manahij.store.models.StoreBook;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.StoreBookNew;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StoreFeatured extends Fragment {
    CouchbaseMain manager;
    private RecyclerView recyclerView;
    LorrobexApplication mApplication;
    ArrayList<StoreBook> queryRows = new ArrayList<>();
    ArrayList<StoreType> storeTypes;
    ArrayList<StoreBookNew.StoreNew> filteredStores;
    ArrayList<String> storeCategory;
    /**
     * Starts as an empty instance so the adapter built in onCreateView has an object to bind
     * before setStoreData or filterStoreData replace it.
     */
    StoreBookNew storeBookNew = new StoreBookNew();
    /**
     * Null until onCreateView or one of the data setters creates it; the setters test it to choose
     * between refreshing the existing adapter and building a new one.
     */
    StoreAdapter storeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host activity's application is a LorrobexApplication; getActivity()
        // is usable here because onCreate runs after the fragment is attached.
        mApplication = (LorrobexApplication) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_featured, container, false);
        manager = CouchbaseMain.getInstance(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.store_recycler_view);

        recyclerView.setHasFixedSize(true);

        Bundle bundle = getArguments();
        Boolean type = false;
        if (bundle != null) {
            type = bundle.getBoolean("TYPE", false);
        }

        storeTypes = new ArrayList<>();
        storeTypes = UserFunctions.getStoreType(getActivity());

        // The custom manager is required, because every expand callback casts the RecyclerView's
        // layout manager to CustomLayoutManager and would throw on any other type.
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        StoreAdapter.OnExpand onExpand = new StoreAdapter.OnExpand() {
            @Override
            public void onExpandClicked(final View v, int position, Boolean isTitleView) {
                // Only the expand button reacts: a click from a title view locks vertical
                // scrolling, any other click unlocks it, and then all rows are rebound.
                if (v.getId() == R.id.expand_shelf) {
                    CustomLayoutManager layoutManager = (CustomLayoutManager) recyclerView.getLayoutManager();
                    if (isTitleView) {
                        layoutManager.setScrollEnabled(false);
                    } else {
                        layoutManager.setScrollEnabled(true);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        };
        // Built with whatever storeBookNew holds at this moment, so data handed to a setter before
        // the view existed is the data shown here.
        storeAdapter = new StoreAdapter(getActivity(), storeBookNew, storeTypes, onExpand, false, null,null);
        recyclerView.setAdapter(storeAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An existing adapter is refreshed with the new data and the current storeTypes. Otherwise
     * shelf types are derived from the data if none are set yet, and a new adapter is built with
     * the activity passed in rather than getActivity().
     */
    public void setStoreData(StoreBookNew storeBookNew, boolean isDarkMode, Activity activity) {
        this.storeBookNew = storeBookNew;
        if (storeAdapter != null) {
            storeAdapter.refreshview(this.storeBookNew, storeTypes, false, null, null);
        } else {
            if (storeTypes == null) {
                // Has to run before getStoreTypes, which appends to this field and returns it, so
                // a null list would make that call fail.
                storeTypes = new ArrayList<>();
                storeTypes = getStoreTypes(this.storeBookNew);
            }
            storeAdapter = new StoreAdapter(activity, this.storeBookNew, storeTypes, new StoreAdapter.OnExpand() {
                @Override
                public void onExpandClicked(View v, int position, Boolean isTitleView) {
                    if (v.getId() == R.id.expand_shelf) {
                        CustomLayoutManager layoutManager = (CustomLayoutManager) recyclerView.getLayoutManager();
                        if (isTitleView) {
                            layoutManager.setScrollEnabled(false);
                        } else {
                            layoutManager.setScrollEnabled(true);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, false, null, null);
        }
    }

    /**
     * Groups categories by English name, compared without case, and makes one StoreType per group
     * key, titled with the Arabic name when the app language is "ar" and the English name
     * otherwise. For example, with an English setting, categories Science, science and Math give
     * two groups: science is skipped because the key Science already matches it, and both Science
     * entries become that group's children. Ids count up from 0 in the HashMap's key order, which
     * need not follow the input order. Results are appended to the storeTypes field, and that same
     * list is returned.
     */
    private ArrayList<StoreType> getStoreTypes(StoreBookNew storeBookNew) {
        HashMap<String, ArrayList<StoreBookNew.StoreCategories>> flterData = new HashMap<>();
        ArrayList<StoreBookNew.StoreCategories> storeBooks = storeBookNew.getStoreCategories();
        int position = 0;
        for (int i = 0; i < storeBooks.size(); i++) {
            if (!containsKeyIgnoreCase(flterData, storeBooks.get(i).getEnglishName())) {
                ArrayList<StoreBookNew.StoreCategories> data = getChildsOfParentCategories(storeBooks.get(i).getEnglishName(), storeBooks);
                if (data != null) {
                    if (LorrobexApplication.getInstance().getLanguage() != null && LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")) {
                        flterData.put(storeBooks.get(i).getArabicName(), data);
                    } else {
                        flterData.put(storeBooks.get(i).getEnglishName(), data);
                    }
                }

            }
        }
        Iterator<String> iterator = flterData.keySet().iterator();
        while (iterator.hasNext()) {
            StoreType storeType = new StoreType();
            storeType.setTitle(iterator.next());
            storeType.setId(position);
            storeTypes.add(storeType);
            position++;
        }
        return storeTypes;
    }

    /**
     * Linear scan over the keys: a null key matches only a null name, and every other key is
     * compared with equalsIgnoreCase.
     */
    private static boolean containsKeyIgnoreCase(HashMap<String, ?> map, String name) {
        for (String key : map.keySet()) {
            if (key == null ? name == null : key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns every category whose English name equals the given one ignoring case, in list order.
     * Entries without an English name are skipped, and a null category matches nothing, so the
     * result is then empty but never null.
     */
    public ArrayList<StoreBookNew.StoreCategories> getChildsOfParentCategories(String category, ArrayList<StoreBookNew.StoreCategories> allCategos) {
        ArrayList<StoreBookNew.StoreCategories> foundBooks = new ArrayList<>();
        for (final StoreBookNew.StoreCategories categories : allCategos) {
            if (categories.getEnglishName() != null) {
                if (categories.getEnglishName().equalsIgnoreCase(category)) {
                    foundBooks.add(categories);
                }
            }
        }
        return foundBooks;
    }

    /**
     * Makes the same refresh-or-build choice as the three-argument overload, but uses
     * getActivity(), passes storeTypes as it stands without deriving it from the data, and
     * attaches a newly built adapter only once the RecyclerView exists.
     */
    public void setStoreData(StoreBookNew storeBookNew, boolean isDarkMode) {
        this.storeBookNew = storeBookNew;
        if (storeAdapter != null) {
            storeAdapter.refreshview(this.storeBookNew, storeTypes, false, null, null);
        } else {
            storeAdapter = new StoreAdapter(getActivity(), this.storeBookNew, storeTypes, new StoreAdapter.OnExpand() {
                @Override
                public void onExpandClicked(View v, int position, Boolean isTitleView) {
                    if (v.getId() == R.id.expand_shelf) {
                        CustomLayoutManager layoutManager = (CustomLayoutManager) recyclerView.getLayoutManager();
                        if (isTitleView) {
                            layoutManager.setScrollEnabled(false);
                        } else {
                            layoutManager.setScrollEnabled(true);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, false, null, null);
            if (recyclerView != null) {
                recyclerView.setAdapter(storeAdapter);
            }
        }
    }

    /**
     * The filtered stores go to the adapter along with the full data. The else branch attaches
     * the new adapter only when the RecyclerView already exists.
     */
    public void filterStoreData(StoreBookNew storeBookNew, ArrayList<StoreBookNew.StoreNew> filteredStores) {
        this.storeBookNew = storeBookNew;
        this.filteredStores = filteredStores;
        if (storeAdapter != null) {
            storeAdapter.refreshview(this.storeBookNew, storeTypes, false, null, filteredStores);
        } else {
            storeAdapter = new StoreAdapter(getActivity(), this.storeBookNew, storeTypes, new StoreAdapter.OnExpand() {
                @Override
                public void onExpandClicked(View v, int position, Boolean isTitleView) {
                    if (v.getId() == R.id.expand_shelf) {
                        CustomLayoutManager layoutManager = (CustomLayoutManager) recyclerView.getLayoutManager();
                        if (isTitleView) {
                            layoutManager.setScrollEnabled(false);
                        } else {
                            layoutManager.setScrollEnabled(true);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, false, null, filteredStores);
            if (recyclerView != null) {
                recyclerView.setAdapter(storeAdapter);
            }
        }
    }

    // Linear layout manager whose vertical scrolling can be switched off while a shelf is expanded.
    public class CustomLayoutManager extends LinearLayoutManager {

        /**
         * Starts enabled, so the list scrolls normally until an expand click from a title view
         * turns this off.
         */
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is reported only when the flag is on and the parent
            // LinearLayoutManager, which allows it only in vertical orientation, agrees.
            return isScrollEnabled && super.canScrollVertically();
        }
    }

}
