/*
 * Turns a StoreBookNew into the grouped shelf list shown in a RecyclerView. loadCategoriesData
 * groups category entries by English name and keys each group by its Arabic or English name,
 * depending on the application language. It numbers the keys as StoreType entries and collects,
 * for each key, the top-level stores whose ids the group lists. setStoreCategoriesAdapter passes
 * these lists to a new StoreAdapter, whose expand callback locks or unlocks vertical scrolling
 * through CustomLayoutManager. Until setStoreData supplies data, the first load runs on the empty
 * StoreBookNew created with the field.
 */
package app.calronia.manahij.store.fragments;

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
import app.calronia.manahij.store.interfaces.StoreCategoriesResponse;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.StoreBookNew;

import com.couchbase.lite.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class StoreCategories extends Fragment {

    private RecyclerView recyclerView;
    ArrayList<StoreBookNew.StoreCategories> storeCategory;
    ArrayList<String> storeCategoriesTitles;
    StoreAdapter storeAdapter;
    CustomLayoutManager linearLayoutManager;
    StoreBookNew storeBookNew = new StoreBookNew(), filteredStoreBookNew;
    ArrayList<Result> queryRows;
    /**
     * Display name to every category entry in its English-name group; rebuilt on each load and
     * cleared by setStoreData.
     */
    HashMap<String, ArrayList<StoreBookNew.StoreCategories>> storeCategories;
    /**
     * Display name to the top-level stores listed by that group, handed to the adapter.
     */
    HashMap<String, ArrayList<StoreBookNew.StoreNew>> storeCategoriesList;
    ArrayList<StoreType> storeTypes;

    StoreCategoriesResponse storeCategoriesResponse;

    /**
     * GraphQL query template; its eight %s placeholders take, in order, UDID, MacId, browser,
     * deviceName, appVersion, hardwareStats, systemIP and networkIP.
     */
    String query = "query getStoresV2 { getStoresV2 (device :  { UDID: \"%s\" , MacId: \"%s\" , deviceType: ANDROID , browser: \"%s\" , deviceName: \"%s\" , client: APP , appVersion: \"%s\" , hardwareStats: \"%s\" , systemIP: \"%s\",networkIP: \"%s\"  }){stores { isContentFree storeId addToShelf parentStoreId orderSequence arabicStoreName englishStoreName logo inAppId lastModified description price isSubscribable isNoorPlusGroup lastModified featured count hidePrice storeDetailLink } storeDetails{  storeId storeDetailId  storeDetailGroupId englishName arabicName  orderSequence  classificationTwoEnglishName subClassificationOneEnglishName classificationOneEnglishName  classificationOneArabicName classificationTwoArabicName subClassificationOneArabicName } storeCategories{storeId categoryId englishName arabicName}storeCountries{storeId countryId continent countryEnglishName countryArabicName}storeLanguages{storeId languageId language}} }";

    LorrobexApplication lorrobexApplication;
    String nasToken;
    int parentIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.store_categories, container, false);

        linearLayoutManager = new CustomLayoutManager(getActivity());
        // Loading reads the UI language from this object, so it must be set before
        // loadCategoriesData runs.
        lorrobexApplication = (LorrobexApplication) getActivity().getApplication();


        filteredStoreBookNew = new StoreBookNew();
        storeCategories = new HashMap<>();
        storeCategoriesList = new HashMap<>();
        storeCategoriesTitles = new ArrayList<>();
        storeTypes = new ArrayList<>();

        Bundle bundle = getArguments();
        // nas_token is read only when the arguments also hold the TYPE key; otherwise nasToken
        // stays null.
        if (bundle != null && bundle.containsKey("TYPE")) {
            Boolean isRefresh = bundle.getBoolean("TYPE");
            nasToken = bundle.getString("nas_token");
        }


        recyclerView = view.findViewById(R.id.store_recycler_view);
        recyclerView.setHasFixedSize(true);
        storeCategory = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);
        loadCategoriesData();

        return view;
    }


    public void loadCategoriesData() {

        if (storeBookNew != null) {
            ArrayList<StoreBookNew.StoreCategories> tempCategory = storeBookNew.getStoreCategories();
            ArrayList<StoreBookNew.StoreCategories> childsOfParentCategories = null;
            HashSet<String> groupedEnglishNames = new HashSet<>();

            // HashSet.add returns false for a name already seen, so each exact English name is
            // grouped once. For entries A(store 1), B(store 2), A(store 3), the first A collects
            // both A entries, B collects its own, and the second A is skipped.
            for (int i = 0; i < tempCategory.size(); i++) {
                if (storeCategories != null && groupedEnglishNames.add(tempCategory.get(i).getEnglishName())) {
                    childsOfParentCategories = getChildsOfParentCategories(tempCategory.get(i).getEnglishName(), tempCategory);
                    if (childsOfParentCategories != null) {
                        // With language "ar" in any case, the key is the Arabic name of the
                        // group's first entry; if two groups share a key, put keeps only the later
                        // list.
                        if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
                            storeCategories.put(tempCategory.get(i).getArabicName(), childsOfParentCategories);
                        else
                            storeCategories.put(tempCategory.get(i).getEnglishName(), childsOfParentCategories);

                    }
                }

            }

            if (storeCategories != null) {
                int i = 0;

                // HashMap iteration order is not insertion order, so ids 0, 1, 2 follow the map's
                // internal order rather than the order in which categories arrived.
                for (String key : storeCategories.keySet()) {

                    StoreType type = new StoreType();
                    type.setTitle(key);
                    type.setId(i);
                    storeTypes.add(type);
                    i++;
                }
            }

            //Filter stores
            for (Map.Entry<String, ArrayList<StoreBookNew.StoreCategories>> entry : storeCategories.entrySet()) {
                ArrayList<StoreBookNew.StoreNew> tempStores = new ArrayList<>();
                String category = entry.getKey();
                ArrayList<StoreBookNew.StoreCategories> storeCategories1 = storeCategories.get(category);
                // Each entry's storeId pulls in matching top-level stores; a store listed by two
                // entries of one group appears twice in tempStores.
                for (int j = 0; j < storeCategories1.size(); j++) {
                    ArrayList<StoreBookNew.StoreNew> childsOfParentStores = getChildsOfParentStores(storeCategories1.get(j).getStoreId(),
                            storeBookNew.getStores());

                    if (childsOfParentStores != null) {
                        tempStores.addAll(childsOfParentStores);
                    }
                }
                // A group whose ids match no top-level store still gets an entry, holding an empty
                // list.
                storeCategoriesList.put(category, tempStores);
            }

        }

        // Runs even when storeBookNew is null, building the adapter from whatever storeTypes and
        // storeCategoriesList hold.
        setStoreCategoriesAdapter();

    }


    public void setStoreCategoriesAdapter() {
        storeAdapter = new StoreAdapter(getActivity(), storeBookNew,storeTypes,
                new StoreAdapter.OnExpand() {
                    @Override
                    public void onExpandClicked(View referenceView, int position, Boolean isShelfExpand) {
                        // Only the expand_shelf view changes scrolling: an expanded shelf freezes
                        // the outer list, and collapsing restores it. notifyDataSetChanged then
                        // rebinds every row.
                        if (referenceView.getId() == R.id.expand_shelf) {
                            CustomLayoutManager layoutManager = (CustomLayoutManager) recyclerView.getLayoutManager();
                            if (isShelfExpand) {
                                layoutManager.setScrollEnabled(false);
                            } else {
                                layoutManager.setScrollEnabled(true);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                },true,storeCategoriesList,null);

        recyclerView.setAdapter(storeAdapter);


    }


    /**
     * Call only after onCreateView, because loading needs lorrobexApplication, the maps and
     * recyclerView. The maps are cleared first; otherwise the containsKey check would skip
     * categories left from the old data, and storeTypes would be appended twice.
     */
    public void setStoreData(StoreBookNew storeBookNew) {
        this.storeBookNew = storeBookNew;

        if (storeCategoriesList != null && storeCategoriesList.size() > 0)
            storeCategoriesList.clear();

        if (storeCategories != null && storeCategories.size() > 0)
            storeCategories.clear();

        if(storeTypes != null)
            storeTypes.clear();

        // loadCategoriesData builds and attaches a new adapter in place of this one.
        storeAdapter = null;
        loadCategoriesData();
    }


    /**
     * Returns a new list, never null but possibly empty, of entries whose English name equals
     * categoryName ignoring case; entries with a null English name never match.
     */
    public ArrayList<StoreBookNew.StoreCategories> getChildsOfParentCategories(String categoryName, ArrayList<StoreBookNew.StoreCategories> storeCategories) {

        ArrayList<StoreBookNew.StoreCategories> childList = new ArrayList<>();
        for (StoreBookNew.StoreCategories category : storeCategories
        ) {
            if (category.getEnglishName() != null && category.getEnglishName().equalsIgnoreCase(categoryName)) {
                childList.add(category);
            }
        }

        return childList;
    }

    /**
     * Keeps stores whose id equals storeId ignoring case and whose parentStoreId is the empty
     * string, which leaves child stores out; a store whose id matches must have a non-null
     * parentStoreId.
     */
    public ArrayList<StoreBookNew.StoreNew> getChildsOfParentStores(String storeId, ArrayList<StoreBookNew.StoreNew> stores) {

        ArrayList<StoreBookNew.StoreNew> childList = new ArrayList<>();
        for (StoreBookNew.StoreNew store : stores
        ) {
            if (store.getStoreId() != null && store.getStoreId().equalsIgnoreCase(storeId) && store.getParentStoreId().equals("")) {
                childList.add(store);
            }
        }

        return childList;
    }


    /**
     * When scrolling is switched off, canScrollVertically returns false and RecyclerView ignores
     * vertical scrolls; when it is on, the base class still decides.
     */
    public class CustomLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean enabled) {
            isScrollEnabled = enabled;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
