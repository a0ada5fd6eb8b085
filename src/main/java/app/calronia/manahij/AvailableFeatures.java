/*
 * Shows, in a dialog, the app features from the application's stored permissions, with one tab per
 * feature type and a list for the chosen tab. onCreateView binds the views, keeps the window sized
 * to the screen, fills the heading maps, loads the icon map and picks Arabic labels when the
 * language is "ar". onStart then regroups the features, sorts them, builds the tabs and shows the
 * first one. featuresGroupTemp, iconsMap and isEnglish are shared by onStart and the tab listener,
 * so onCreateView must set them before onStart runs.
 */
package app.calronia.manahij;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.adapter.LorrobexPlusAdapter;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.models.subscription.Feature;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AvailableFeatures extends DialogFragment {

    @BindView(R.id.nooorcodemain)
    RelativeLayout nooorplusmain;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.codes_list)
    RecyclerView codes_listRecycler;

    @BindView(R.id.closepopup)
    TextView closepopup;

    /**
     * Maps lowercase feature-type keys to English tab labels. The keys' insertion order is the tab
     * order, and a group is shown only if its feature type equals the upper-cased key.
     */
    public LinkedHashMap<String, String> appHeadings = new LinkedHashMap<>();
    /**
     * Holds the Arabic tab labels under the same keys as appHeadings, used when isEnglish is
     * false.
     */
    public LinkedHashMap<String, String> appArabicHeadings = new LinkedHashMap<>();

    ArrayList<String> appHeadingslist = new ArrayList<>();
    ArrayList<String> appArabicHeadingslist = new ArrayList<>();

    /**
     * Holds features keyed by their raw type string, in first-seen order. It is rebuilt on each
     * onStart and emptied once its lists have been copied into featuresGroupTemp.
     */
    private LinkedHashMap<String, ArrayList<Feature>> featuresGroup = null;
    /**
     * Holds the shown groups keyed by heading key, in appHeadings order. Tab position n reads its
     * nth entry, so it must stay in step with the tabs added.
     */
    private LinkedHashMap<String, ArrayList<Feature>> featuresGroupTemp = null;

    LorrobexApplication lorrobexApplication;
    HashMap<String, String> iconsMap;

    /**
     * Selects both the tab labels and the name used to sort features; it is set once in
     * onCreateView from the application language.
     */
    boolean isEnglish = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.available_codes, container);
        ButterKnife.bind(this, rootView);

        // The listener is never removed: the window size is reapplied on a layout pass that finds it
        // changed (as after rotation). Setting the attributes lays the window out again, so they
        // are set only when they differ, or the layout never settles.
        nooorplusmain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example on a 1080 x 2340 portrait screen: width is 1080 / 1.05 = 1028.57, cast
                // to 1028, and height is 2340 / 1.13 = 2070.80, cast to 2070. In landscape the
                // width is 2340 / 1.7 = 1376.
                int width = 0;
                int height = 0;
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = (int) (Utils.getScreenWidth(getActivity()) / 1.05f);

                } else {
                    width = (int) (Utils.getScreenWidth(getActivity()) / 1.7f);

                }
                height = (int) (Utils.getScreenHeight(getActivity()) / 1.13f);

                ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

                if (params.width != width || params.height != height) {
                    params.width = width;
                    params.height = height;
                    getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
                }
            }
        });

        lorrobexApplication = LorrobexApplication.getInstance();
        // initialize must run before onStart, because the grouping there reads the heading maps'
        // keys. Calling it again puts the same map keys but appends to the heading lists.
        initialize();

        // Loads icon names by key from a JSON asset; the map is handed as is to every adapter
        // built for a tab.
        iconsMap = loadIcons("appfeatureicon.json");

        // A null language leaves the dialog in English, and the match on "ar" ignores case.
        if (lorrobexApplication.getLanguage() != null) {
            if (lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                isEnglish = false;
            }
        }
        return rootView;
    }

    /**
     * Rebuilds the groups and tabs from scratch. Example: features typed PDF, APPMAIN, PDF, VIDEO
     * group to {PDF: 2, APPMAIN: 1, VIDEO: 1}. Walking the heading keys appmain, pdf, elesson
     * keeps {appmain: 1, pdf: 2}, which gives the tabs Application then Book(EBE); VIDEO has no
     * heading and is dropped.
     */
    public void segrigateFeaturesBasedonType() {

        if (featuresGroup == null) {
            featuresGroup = new LinkedHashMap<>();
        }else {
            featuresGroup.clear();
        }
        AllPermissions allPremissions = LorrobexApplication.getInstance().getAllPermissions();
        // If the permissions or their feature list are missing or empty, featuresGroup stays empty
        // and no tabs are added.
        if (allPremissions!=null&&allPremissions.getData()!=null&&allPremissions.getData().getAppPremissions()!=null
                &&allPremissions.getData().getAppPremissions().getAppFeatures()!=null&&allPremissions.getData()
                .getAppPremissions().getAppFeatures().size()>0){
            for (Feature feature : allPremissions.getData().getAppPremissions().getAppFeatures()) {
                // A feature with no type belongs to no group and is skipped.
                if (feature.getFeaturesType()!=null) {
                    if (!featuresGroup.containsKey(feature.getFeaturesType())) {
                        ArrayList<Feature> features = new ArrayList<>();
                        features.add(feature);
                        featuresGroup.put(feature.getFeaturesType(), features);
                    } else {
                        featuresGroup.get(feature.getFeaturesType()).add(feature);
                    }
                }
            }
        }

        // This runs only while the views are bound. Removing all tabs first stops repeated onStart
        // calls from adding the tabs twice.
        if (tabLayout != null) {
            tabLayout.removeAllTabs();

            if (featuresGroup!=null&&featuresGroup.size()>0) {

                if (new ArrayList<>(featuresGroup.keySet()).size() > 3) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }

                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                if (featuresGroup!=null&&featuresGroup.size()>0){
                    for (String type : new ArrayList<>(appHeadings.keySet())){
                        if (featuresGroup.get(type.toUpperCase())!=null){
                            // Sorts each shown group in place by its name in the display language,
                            // ignoring case. Every feature in a shown group needs a non-null name
                            // for that language, or compare throws.
                            Collections.sort(featuresGroup.get(type.toUpperCase()), new Comparator<Feature>() {
                                @Override
                                public int compare(Feature o1, Feature o2) {
                                    String name1 = isEnglish ? o1.name : o1.arabicName;
                                    String name2 = isEnglish ? o2.name : o2.arabicName;
                                    return name1.toLowerCase().compareTo(name2.toLowerCase());
                                }
                            });
                        }
                    }

                }

                // Puts the groups into appHeadings key order under the lowercase heading key. The
                // same list objects are shared, so clearing featuresGroup below leaves these lists
                // intact.
                featuresGroupTemp = new LinkedHashMap<>();
                for (String type : new ArrayList<>(appHeadings.keySet())){
                    if (featuresGroup.get(type.toUpperCase())!=null){
                        featuresGroupTemp.put(type, featuresGroup.get(type.toUpperCase()));
                    }
                }

                featuresGroup.clear();

                // Adds tabs in featuresGroupTemp order so that each tab position matches its entry
                // index. The label comes from the heading map for the display language, with the
                // raw key as fallback, and a banner key gets no tab.
                for (String type : new ArrayList<>(featuresGroupTemp.keySet())){
                    if (!type.equalsIgnoreCase("banner")){
                        if (isEnglish) {
                            if (type != null) {
                                if (appHeadings.get(type.toLowerCase()) != null) {
                                    tabLayout.addTab(tabLayout.newTab().setText(appHeadings.get(type.toLowerCase())));
                                } else {
                                    tabLayout.addTab(tabLayout.newTab().setText(type));
                                }
                            }else {
                                tabLayout.addTab(tabLayout.newTab().setText(type));
                            }
                        }else {
                            if (type != null) {
                                if (appArabicHeadings.get(type.toLowerCase()) != null) {
                                    tabLayout.addTab(tabLayout.newTab().setText(appArabicHeadings.get(type.toLowerCase())));
                                } else {
                                    tabLayout.addTab(tabLayout.newTab().setText(type));
                                }
                            }else {
                                tabLayout.addTab(tabLayout.newTab().setText(type));
                            }
                        }
                    }
                }
            }
            // When no features were grouped, no tabs exist and featuresGroupTemp keeps its value
            // from the previous call (null on the first call), and that value is what the adapter
            // receives.
            setCurrentTabFeatures(0, iconsMap, featuresGroupTemp);

            // setOnTabSelectedListener replaces the listener set by an earlier onStart rather than
            // adding a second one.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    setCurrentTabFeatures(position, iconsMap, featuresGroupTemp);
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

    public void initialize()
    {
        appHeadings.put("appmain","Application");
        appHeadings.put("pdf","Book(EBE)");
        appHeadings.put("elesson","Lesson(ELE)");

        appHeadingslist.add("Application");
        appHeadingslist.add("Book(EBE)");
        appHeadingslist.add("Lesson(ELE)");

        appArabicHeadingslist.add("التطبيق");
        appArabicHeadingslist.add("الكتب");
        appArabicHeadingslist.add("الدروس");

        //Arabic heading
        appArabicHeadings.put("appmain", "التطبيق");
        appArabicHeadings.put("pdf", "الكتب");
        appArabicHeadings.put("elesson", "الدروس");
    }

    /**
     * Reads the asset file as text and parses it with Gson into string-to-string pairs, returned
     * as a raw HashMap.
     */
    public HashMap loadIcons(String filePath){
        String jsonStr = UserFunctions.getJsonForUiFromAssets(getActivity(), filePath);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return new Gson().fromJson(jsonStr, type);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removes the title bar. A window feature must be requested before the dialog's content is
        // set, which is why this is done here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Regroups on every start, so the tabs reflect the permissions held at that moment. This
        // relies on the views, heading maps and icons set up in onCreateView.
        segrigateFeaturesBasedonType();

        closepopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call builds a fresh layout manager and adapter. The adapter gets the whole grouped map
     * plus the tab position, not one group's list, so positions must follow the order in which
     * tabs were added.
     */
    private void setCurrentTabFeatures(int tabPosition, HashMap<String, String> iconsMap, LinkedHashMap<String, ArrayList<Feature>> featuresGroup) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        codes_listRecycler.setLayoutManager(linearLayoutManager);
        LorrobexPlusAdapter lorrobexPlusAdapter = new LorrobexPlusAdapter(getActivity(), featuresGroup, iconsMap, tabPosition, true);
        codes_listRecycler.setAdapter(lorrobexPlusAdapter);
    }

}
