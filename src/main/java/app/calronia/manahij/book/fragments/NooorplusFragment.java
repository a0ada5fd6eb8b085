/*
 * Lists the features of an AppFeatureGroup in tabs, one tab per feature type, with a RecyclerView
 * below them. onCreateView fills the heading maps, picks English or Arabic from the application
 * language, then calls UpdateLayout. UpdateLayout groups appfeature's features by type, sorts some
 * groups by name, and either shows the no-content text or passes the groups to updateTabsUI.
 * updateTabsUI builds the tabs and, on each selection, setCurrentTabFeatures gives a new adapter
 * the full group map and the chosen position. appfeature must be supplied through
 * getInstance(AppFeatureGroup) before the view is created, because UpdateLayout reads it.
 */
package app.calronia.manahij.book.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.adapter.LorrobexPlusAdapter;
import app.calronia.manahij.book.models.subscription.AppFeatureGroup;
import app.calronia.manahij.book.models.subscription.Feature;
import app.calronia.manahij.book.models.subscription.LorrobexPlus;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NooorplusFragment extends Fragment {

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.nooorplus_list)
    RecyclerView nooorplusRecycler;
    @BindView(R.id.nocontent)
    TextView nocontentTxt;
    LorrobexApplication lorrobexApplication;
    private LinkedHashMap<String, ArrayList<Feature>> featuresGroup = new LinkedHashMap<>();
    /**
     * Becomes false only when the application language equals "ar", ignoring case; it selects the
     * tab heading map and the name field used for sorting.
     */
    private boolean isEnglish = true;
    AppFeatureGroup appfeature;
    /**
     * Keys are lowercase; UpdateLayout uses their uppercase forms to find groups to sort, and
     * updateTabsUI lowercases each feature type to find its label.
     */
    public HashMap<String, String> appHeadings = new HashMap<>();
    public HashMap<String, String> appArabicHeadings = new HashMap<>();
    ArrayList<String> keyset;

    /**
     * Stores the group under "appfeatue", which setArguments reads back; the no-argument overload
     * leaves appfeature null.
     */
    public static NooorplusFragment getInstance(AppFeatureGroup appfeature) {
        NooorplusFragment noorplus = new NooorplusFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("appfeatue", appfeature);
        noorplus.setArguments(bundle);
        return noorplus;
    }

    public static NooorplusFragment getInstance() {
        NooorplusFragment noorplus = new NooorplusFragment();
        return noorplus;
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (getArguments().containsKey("appfeatue")) {
            appfeature =getArguments().getParcelable("appfeatue");
        }
    }

    public NooorplusFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills both heading maps with the same three keys; it runs on every onCreateView, and put
     * overwrites existing entries, so repeated calls keep a single entry per key.
     */
    public void initialize(){
        appHeadings.put("appmain","Application");
        appHeadings.put("pdf","Book(EBE)");
        appHeadings.put("elesson","Lesson(ELE)");

        appArabicHeadings.put("appmain","التطبيق");
        appArabicHeadings.put("pdf","الكتب");
        appArabicHeadings.put("elesson","الدروس");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.nooorplus_grid, container, false);
        ButterKnife.bind(this, rootView);
        lorrobexApplication = LorrobexApplication.getInstance();
        initialize();
        if (lorrobexApplication.getLanguage() != null) {
            if (lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                isEnglish = false;
            }
        }
        UpdateLayout();
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears and rebuilds the groups on every call, so calling it again does not duplicate
     * features; it needs an attached activity for the fragment manager.
     */
    public void UpdateLayout(){
        if (featuresGroup == null)
            featuresGroup = new LinkedHashMap<String, ArrayList<Feature>>();
        else
            featuresGroup.clear();

        // Icons come from the fragment tagged "nooorplus", cast to LorrobexPlus; without that
        // fragment an empty map is used.
        LorrobexPlus noorPlusFragment = (LorrobexPlus) getActivity().getSupportFragmentManager().findFragmentByTag("nooorplus");
        HashMap<String,String> iconsMap = new HashMap<>();
        if(noorPlusFragment !=null)
            iconsMap = noorPlusFragment.getIconsMap();
        // Group the features by their type
        for (final Feature feature : appfeature.getFeatures()) {
            // Features with a null type are skipped, and groups keep the order in which types
            // first appear: types PDF, APPMAIN, PDF give PDF with two features, then APPMAIN with
            // one.
            if (feature.getFeaturesType() != null) {
                if(!featuresGroup.containsKey(feature.getFeaturesType())){
                    ArrayList<Feature> arrayList = new ArrayList<>();
                    arrayList.add(feature);
                    featuresGroup.put(feature.getFeaturesType(), arrayList);
                }else {
                    featuresGroup.get(feature.getFeaturesType()).add(feature);
                }
            }
        }
        if (featuresGroup != null && featuresGroup.size() > 0) {
            // Only groups whose type equals the uppercase form of a heading key ("APPMAIN", "PDF",
            // "ELESSON") are sorted; a group typed "pdf", or any other type, keeps its input
            // order.
            ArrayList<String> keyset = new ArrayList<>(appHeadings.keySet());
            for (String key:keyset){
                if (featuresGroup.get(key.toUpperCase()) != null) {
                    ArrayList<Feature> features = featuresGroup.get(key.toUpperCase());
                    Collections.sort(features, new Comparator<Feature>() {
                        @Override
                        public int compare(final Feature object1, final Feature object2) {
                            String feature1 = isEnglish ? object1.name : object1.arabicName;
                            String feature2 = isEnglish ? object2.name : object2.arabicName;
                            return feature1.toLowerCase().compareTo(feature2.toLowerCase());
                        }
                    });
                }
            }
            nocontentTxt.setVisibility(View.GONE);
            nooorplusRecycler.setVisibility(View.VISIBLE);
            updateTabsUI(featuresGroup, iconsMap);
        } else {
            nocontentTxt.setVisibility(View.VISIBLE);
            nooorplusRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the previous tabs before adding new ones, and keeps the key order in the keyset
     * field.
     */
    private void updateTabsUI(final LinkedHashMap<String, ArrayList<Feature>> featureGroup, final HashMap<String,String> iconMap){
        tabLayout.removeAllTabs();
        if (featureGroup != null && featureGroup.size() > 0) {
            keyset = new ArrayList<>(featureGroup.keySet());

            // More than three groups make the tabs scroll: four groups scroll, three are
            // fixed-width.
            if(keyset.size() > 3)
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            else
                tabLayout.setTabMode(TabLayout.MODE_FIXED);

            if(isEnglish) {
                for (String key : keyset) {
                // Labels are looked up by the lowercased type, so "PDF" becomes "pdf" and shows
                // "Book(EBE)"; a type with no heading shows its raw text.
                if(key != null && appHeadings.get(key.toLowerCase()) != null) {
                    tabLayout.addTab(tabLayout.newTab().setText(appHeadings.get(key.toLowerCase())));
                }else{
                    tabLayout.addTab(tabLayout.newTab().setText(key));
                }
            }
            }else{
                for (String key : keyset) {
                    if(key != null && appArabicHeadings.get(key.toLowerCase()) != null) {
                        tabLayout.addTab(tabLayout.newTab().setText(appArabicHeadings.get(key.toLowerCase())));
                    }else{
                        tabLayout.addTab(tabLayout.newTab().setText(key));
                    }
                }
            }

            // The listener is attached only after the tabs are added, so the automatic selection
            // of the first tab does not reach it; this call fills the list for tab 0.
            setCurrentTabFeatures(0,iconMap);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setCurrentTabFeatures(tab.getPosition(),iconMap);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * Creates a new layout manager and adapter on every call; the adapter receives the whole group
     * map with the position, which matches the group order because tabs were added in keyset
     * order.
     */
    private void setCurrentTabFeatures (int selectedTabPosition, HashMap<String,String> iconMap) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        nooorplusRecycler.setLayoutManager(layoutManager);
        final LorrobexPlusAdapter noorplusAdapter = new LorrobexPlusAdapter(getActivity(), featuresGroup,iconMap,selectedTabPosition,false);
        nooorplusRecycler.setAdapter(noorplusAdapter);
    }
}
