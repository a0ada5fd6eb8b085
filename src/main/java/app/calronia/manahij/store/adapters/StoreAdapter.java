/*
 * Adapter for the Store screen's vertical list of shelves: each row holds a title, an expand
 * toggle and a nested RecyclerView of stores. The stores for each row are picked in
 * onBindViewHolder from the type id of the StoreType at that position: featured, top-level,
 * recently accessed, favourite, last updated, a category list keyed by title, or an externally
 * filtered list. The chosen list is cached per position in storesList and shown by
 * displayHorizontalListView through a new StoreListAdapter. Clicking the toggle flips isExpanded,
 * shrinks expandlist to the one clicked title so getItemCount drops to one, and then calls the
 * OnExpand listener; the adapter itself does not notify there.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.customui.AutoFitGridLayoutManager;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.Continents;
import app.calronia.manahij.store_new.StoreBookNew;
import app.calronia.manahij.store_new.StoreLanguages;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//for handling book shelves in the Store UI
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    /**
     * Inner adapter created by the latest displayHorizontalListView call; each call replaces it.
     */
    StoreListAdapter storeListAdapter;
    public Activity activity;
    OnExpand onExpandListener;
    StoreBookNew recentlyAccessed;
    /**
     * True while one shelf is expanded. It changes the row count through expandlist, the layout
     * manager chosen in displayHorizontalListView, the arrow text and whether refreshview
     * notifies.
     */
    boolean isExpanded = false;
    /**
     * Titles that back getItemCount: one per store type normally, and only the expanded shelf's
     * title while expanded.
     */
    ArrayList<String> expandlist;
    /**
     * Category mode lists, looked up by StoreType title rather than by id or position.
     */
    HashMap<String,ArrayList<StoreBookNew.StoreNew>> storeCategoriesList;
    StoreBookNew storebookdetails;
    ArrayList<StoreBookNew.StoreCategories> storeCategories;
    int expandListItemsCount; //number of stores in the expanded shelf
    int expandedCategory; //if shelf is expanded, this id should used to know which shelf is expanded
    boolean isStoreCategory;
    /**
     * When non-null and non-empty, this list takes over binding and only a shelf whose type id is
     * 0 is filled.
     */
    ArrayList<StoreBookNew.StoreNew> filteredStores;
    CouchbaseMain couchbaseMain;
    ArrayList<StoreType> storeTypes;
    /**
     * Keyed by adapter position and written during binding; the click handler reads it for the
     * expanded item count. Entries from earlier binds stay in the map, so the size checks below
     * count any shelf bound so far.
     */
    HashMap<Integer,ArrayList<StoreBookNew.StoreNew>> storesList = new HashMap<Integer, ArrayList<StoreBookNew.StoreNew>>();
    /**
     * Child count of the clicked row at the moment expand is pressed; displayHorizontalListView
     * clamps it to 1..6.
     */
    int visibleItemCount;
    int index;

    /**
     * Called after the expand state has been flipped, with the clicked view, the shelf position
     * and the new state.
     */
    public interface OnExpand {
        void onExpandClicked(View view, int position, Boolean isExpanded);
    }

    /**
     * A null storeTypes leaves expandlist empty, so getItemCount returns 0 until refreshview
     * supplies types.
     */
    public StoreAdapter(Activity mContext, StoreBookNew storebookdetails, ArrayList<StoreType> storeTypes, StoreAdapter.OnExpand onExpandListener, boolean isStoreCategory, HashMap<String,ArrayList<StoreBookNew.StoreNew>> storeCategories,ArrayList<StoreBookNew.StoreNew> filteredStores) {
        this.activity = mContext;
        couchbaseMain = CouchbaseMain.getInstance(mContext);
        this.isStoreCategory = isStoreCategory;
        this.storebookdetails = storebookdetails;
        recentlyAccessed = storebookdetails;
        this.storeTypes = storeTypes;
        expandlist = new ArrayList<>();
        if(this.storeTypes != null){
            for (int i=0; i < this.storeTypes.size(); i++){
                expandlist.add(this.storeTypes.get(i).getTitle());
            }
        }
        this.onExpandListener = onExpandListener;
        this.storeCategoriesList = storeCategories;
        this.filteredStores = filteredStores;
    }

    /**
     * Unlike the constructor, a null storeTypes is replaced with an empty list. While a shelf is
     * expanded the new data is stored but no notify is sent, so the visible rows are not rebound
     * by this call.
     */
    public void refreshview(StoreBookNew storebookdetails, ArrayList<StoreType> storeTypes, boolean isStoreCategory, HashMap<String,ArrayList<StoreBookNew.StoreNew>> storeCategories,ArrayList<StoreBookNew.StoreNew> filteredStores) {
        this.isStoreCategory = isStoreCategory;
        this.storebookdetails = storebookdetails;
        recentlyAccessed = storebookdetails;
        this.storeTypes = storeTypes;
        expandlist = new ArrayList<>();
        if(this.storeTypes == null) {
            this.storeTypes = new ArrayList<>();
        }
        for (int i = 0; i < this.storeTypes.size(); i++) {
                expandlist.add(this.storeTypes.get(i).getTitle());
            }
        this.storeCategoriesList = storeCategories;
        this.filteredStores = filteredStores;
        if(!isExpanded) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same shelf layout is used for every row; viewType is not consulted.
        View view = activity.getLayoutInflater().inflate(R.layout.book_shelf, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    //storeTypes is arraylist of storeType which contains id and title.
    ///storesList Key is the shelf position
    ///Value is list of store based on the category
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //the first shelf moves the focus up to R.id.web
        if(position == 0) {
            holder.expandself.setNextFocusUpId(R.id.web);
        }
        // Filtered mode: only the row whose type id is 0 gets a list, and rows of any other type
        // are not filled by this branch.
        if (filteredStores != null && filteredStores.size() > 0) {
            // Assumes position is a valid index into storeTypes, which holds while expandlist has
            // no more entries than storeTypes.
            if(storeTypes.get(position).getId() == 0) {
                storesList.put(position, filteredStores);
                if (storesList.get(position) != null && storesList.get(position).size() > 0) {
                    displayHorizontalListView(holder.storeRecyclerView, storesList.get(position), position, false);
                    holder.layout_to_hide.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_to_hide.setVisibility(View.GONE);
                }
            }
        } else {
            // Otherwise rows are built from storebookdetails; nothing is bound when it is null or
            // holds no stores.
            if (storebookdetails != null && storebookdetails.getStores().size() > 0) {
                if (isStoreCategory) {

                    if (isExpanded) {
                        int tempexpandedCategory=0;  //A temporary variable which will set the expanded category
                        //Below condition will check which category is expand
                        for(int i=0;i<storeTypes.size();i++){
                            if(storeTypes.get(i).getId() == expandedCategory){
                                tempexpandedCategory = i;
                                break;
                            }
                        }
                        // Only one row is shown while expanded, so it takes the category list of
                        // the expanded id. For example, with expandedCategory 3 at index 2, the
                        // title at index 2 is looked up; if no id matches, index 0 is used.
                        storesList.put(position, storeCategoriesList.get(storeTypes.get(tempexpandedCategory).getTitle()));
                        if (storesList.get(position) != null && storesList.get(position).size() > 0) {
                            displayHorizontalListView(holder.storeRecyclerView, storesList.get(position), position, false);
                            holder.layout_to_hide.setVisibility(View.VISIBLE);
                        } else {
                            holder.layout_to_hide.setVisibility(View.GONE);
                        }
                    } else {
                        // Each row uses the category list under its own title; a missing title
                        // gives null, which hides the row below.
                        storesList.put(position, storeCategoriesList.get(storeTypes.get(position).getTitle()));
                        if (storesList.get(position) != null && storesList.get(position).size() > 0) {
                            displayHorizontalListView(holder.storeRecyclerView, storesList.get(position), position, false);
                            holder.layout_to_hide.setVisibility(View.VISIBLE);
                        } else {
                            holder.layout_to_hide.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Favourites and recents are read from the database on every bind of a
                    // non-category row, whatever the shelf type. Either may be null when the
                    // database is closed or the document is absent.
                    ArrayList<StoreBookNew.StoreNew> stores = new ArrayList<>();
                    ArrayList<StoreBookNew.StoreNew> favouriteStores = getFavouriteStores();
                    ArrayList<StoreBookNew.StoreNew> recentAccessedStores = getRecentAccessedStores();

                            // Type ids map to shelves here: 3 favourites, 0 top-level stores, 2
                            // recents, 1 featured, 4 the five last updated top-level stores. Any
                            // other id puts nothing for this position.
                            if (storeTypes.get(position).getId() == 3) {
                                storesList.put(position, favouriteStores);
                            } else if (storeTypes.get(position).getId() == 0) {
                                stores.clear();
                                //if no country and language filter is saved,
                                // all the top-level stores are loaded
                                Gson gson = new Gson();
                                SharedPreferences prefs =
                                        activity.getSharedPreferences("countries_pref", Context.MODE_PRIVATE);
                                // Gson returns null for a null string, so a missing preference
                                // gives a null map or list, which the check below treats as no
                                // filter.
                                String json = prefs.getString("countries", null);
                                Type type = new TypeToken<HashMap<String, ArrayList<Continents.Countries>>>() {
                                }.getType();
                                HashMap<String, ArrayList<Continents.Countries>> selectedCountriesMap = gson.fromJson(json, type);

                                SharedPreferences prefs2 =
                                        activity.getSharedPreferences("languages_pref", Context.MODE_PRIVATE);
                                String json2 = prefs2.getString("languages", null);
                                Type type2 = new TypeToken<ArrayList<StoreLanguages.StoreLanguage>>() {
                                }.getType();
                                ArrayList<StoreLanguages.StoreLanguage> selectedLanguagesList = gson.fromJson(json2, type2);
                                if ((selectedCountriesMap != null && selectedCountriesMap.size() > 0) && (selectedLanguagesList != null && selectedLanguagesList.size() > 0)) {
                                    Set<String> keys = selectedCountriesMap.keySet();
                                    if (keys != null && keys.size() > 0) {
                                        for (String key : keys) {

                                        }
                                    }

                                } else {
                                    // A store counts as top level when its parent id equals the
                                    // empty string, ignoring case; the parent id must not be null.
                                    for (int j = 0; j < storebookdetails.getStores().size(); j++) {
                                        if (storebookdetails.getStores().get(j).getParentStoreId().equalsIgnoreCase("")) {
                                            //mark the favourites
                                            if (favouriteStores != null && favouriteStores.size() > 0) {
                                                for (StoreBookNew.StoreNew storeFavourite : favouriteStores) {
                                                    if (storeFavourite.getStoreId().equalsIgnoreCase(storebookdetails.getStores().get(j).getStoreId())) {
                                                        // The flag is set on the shared store object inside
                                                        // storebookdetails, so it stays set for later binds
                                                        // and for other shelves showing the same object.
                                                        storebookdetails.getStores().get(j).setFavourite(true);
                                                    }
                                                }
                                            }
                                            stores.add(storebookdetails.getStores().get(j));
                                        }
                                    }
                                }
                                //below code will sort the store based on the order sequence
                                stores = getStoresBasedOnOrderSequence(stores);
                                // The top-level list is stored sorted ascending by order sequence.
                                storesList.put(position, stores);
                            } else if (storeTypes.get(position).getId() == 2) {
                                storesList.put(position, recentAccessedStores);
                            } else if (storeTypes.get(position).getId() == 1) {
                                // Featured shelf: every store marked featured is kept, with the
                                // same favourite marking as the top-level shelf.
                                stores.clear();
                                for (int j = 0; j < storebookdetails.getStores().size(); j++) {
                                    StoreBookNew.StoreNew stor = storebookdetails.getStores().get(j);
                                    if (stor.isFeatured()) {
                                        //mark the favourites
                                        if (favouriteStores != null && favouriteStores.size() > 0) {
                                            for (StoreBookNew.StoreNew storeFavourite : favouriteStores) {
                                                if (storeFavourite.getStoreId().equalsIgnoreCase(storebookdetails.getStores().get(j).getStoreId())) {
                                                    // stor is the same object as the store at index j,
                                                    // so this flags the shared store.
                                                    stor.setFavourite(true);
                                                }
                                            }
                                        }
                                        stores.add(storebookdetails.getStores().get(j));
                                    }
                                }
                                //below code will sort the store based on the order sequence
                                stores = getStoresBasedOnOrderSequence(stores);
                                // Stored sorted ascending by order sequence.
                                storesList.put(position, stores);
                            } else if (storeTypes.get(position).getId() == 4) {
                                ArrayList<StoreBookNew.StoreNew> newStores = new ArrayList<>();
                                // A fresh list is built because getLastUpdatedStores sorts its
                                // argument in place; the order of storebookdetails' own list is
                                // left untouched.
                                stores = new ArrayList<>();
                                for (int j = 0; j < storebookdetails.getStores().size(); j++) {
                                    StoreBookNew.StoreNew stor = storebookdetails.getStores().get(j);
                                    if (stor.getParentStoreId().equalsIgnoreCase("")) {
                                        stores.add(stor);
                                    }
                                }
                                newStores = getLastUpdatedStores(stores);
                                storesList.put(position, newStores);
                            }
                    if (isExpanded) {
                        // This loop keeps the last matching index and defaults to 0; the list at
                        // that index is the one cached there by an earlier bind.
                        int expandedCategoryIndex = 0;
                        for (int index = 0; index < storeTypes.size(); index++) {
                            if (storeTypes.get(index).getId() == expandedCategory) {
                                expandedCategoryIndex = index;
                            }
                        }
                        // The one row shown is the expanded shelf, so its list is the one checked
                        // here and below.
                        storesList.put(position, storesList.get(expandedCategoryIndex));
                        if (storesList.get(position) != null && storesList.get(position).size() > 0) {
                            holder.layout_to_hide.setVisibility(View.VISIBLE);
                            // The expanded index is passed as the position, so the inner adapter
                            // and the type-0 check in displayHorizontalListView use the expanded
                            // shelf's type.
                            displayHorizontalListView(holder.storeRecyclerView, storesList.get(expandedCategoryIndex), expandedCategoryIndex, false);
                        } else {
                            holder.layout_to_hide.setVisibility(View.GONE);
                        }
                    } else {
                        if (storesList.get(position) != null && storesList.get(position).size() > 0) {
                            displayHorizontalListView(holder.storeRecyclerView, storesList.get(position), position, false);
                            holder.layout_to_hide.setVisibility(View.VISIBLE);
                        } else {
                            holder.layout_to_hide.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // The title is set only when expandlist has an entry for this position; while expanded
        // that is just position 0.
        if (storesList != null && storesList.size() > 0) {
            if (isExpanded) {
                holder.expandself.setText(activity.getResources().getString(R.string.contract_bottom_arrow));
            } else {
                holder.expandself.setText(activity.getResources().getString(R.string.expand_bottom_arrow));
            }
            if(expandlist.size() > position ) {
                holder.book_category.setText(expandlist.get(position));
                holder.expandself.setVisibility(View.VISIBLE);
            }
        }

        holder.expandself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured before toggling, so the clamp in displayHorizontalListView sees the
                // row's child count at click time.
                visibleItemCount = holder.storeRecyclerView.getChildCount();
                isExpanded = !isExpanded;
                // Expanding leaves one title, so the row count becomes 1; collapsing restores
                // every title in storeTypes order.
                expandlist.clear();
                if (isExpanded) {
                    expandlist.add(storeTypes.get(position).getTitle());
                    expandedCategory = storeTypes.get(position).getId();
                    if (storesList != null && storesList.size() > 0) {
                        // While expanded, the width check below uses this count instead of the
                        // size of the row's current list.
                        expandListItemsCount = storesList.get(position).size();
                    }
                } else {
                    for (int j = 0; j < storeTypes.size(); j++) {
                        expandlist.add(storeTypes.get(j).getTitle());
                    }
                }
                // Called last, after the state and titles are updated; redrawing the list after a
                // click depends on what the listener does.
                onExpandListener.onExpandClicked(view, position, isExpanded);
            }
        });
        //to display the expand option if the store shelf contains more number of items
        int bookWidth = (int) activity.getResources().getDimension(R.dimen.store_book_width);
        // The toggle is hidden when the screen is wider than all books laid side by side. For
        // example, with a book width of 120 px and a screen of 1080 px, 8 stores need 960 px and
        // hide it, while 10 stores need 1200 px and show it.
        int screenWidth = Utils.getScreenWidth(activity);
        if (storesList != null && storesList.get(position) != null && storesList.size() > 0) {
            if (storesList.get(position).size() > 0) {
                if (screenWidth > bookWidth * (isExpanded ? expandListItemsCount : storesList.get(position).size())) {
                    holder.expandself.setVisibility(View.GONE);
                } else {
                    holder.expandself.setVisibility(View.VISIBLE);
                }
            } else {
                holder.expandself.setVisibility(View.GONE);
            }
        } else {
            holder.expandself.setVisibility(View.GONE);
        }
    }

    //getting the favouritiesStores
    public ArrayList<StoreBookNew.StoreNew> getFavouriteStores(){
        //To get the favourite stores.
        ArrayList<StoreBookNew.StoreNew> favouriteStores = null;
        // Returns null when the database is closed or the document is missing, and an empty list
        // when the document has no ids. Stores come in the order of the saved id list.
        if (couchbaseMain != null && couchbaseMain.isDatabaseOpen()) {
            String storeFavouritesId = couchbaseMain.generateStaticDocId("storeFavourites");
            Document staticRecentsDoc = null;
            if(couchbaseMain.getmDatabase() != null) {
                staticRecentsDoc = couchbaseMain.getmDatabase().getDocument(storeFavouritesId);
            }
            if (staticRecentsDoc != null) {
                Map<String, Object> customRecentsMap = staticRecentsDoc.toMap();
                favouriteStores = new ArrayList<>();
                if(customRecentsMap != null && customRecentsMap.size() > 0) {
                    // The "storeIds" entry is read as a list of id strings.
                    ArrayList<String> favouriteStoreIds = (ArrayList<String>) customRecentsMap.get("storeIds");
                    if(favouriteStoreIds != null && favouriteStoreIds.size() > 0) {
                        for (String favouriteStoreId : favouriteStoreIds) {
                            // Each saved id is matched against all stores, so an id with no
                            // matching store adds nothing.
                            favouriteStores.addAll(getChildsOfParentStore(favouriteStoreId, storebookdetails.getStores()));
                        }
                    }
                }
                // Every returned store is flagged, and these are the same objects held in
                // storebookdetails.
                for(StoreBookNew.StoreNew storeFavourite : favouriteStores) {
                    storeFavourite.setFavourite(true);
                }
            }
        }
        return favouriteStores;
    }

    //getting the recentAccessedStores
    public ArrayList<StoreBookNew.StoreNew> getRecentAccessedStores() {
        //To get the Recently accessed stores.
        ArrayList<StoreBookNew.StoreNew> recentAccessedStores = null;
        // Same lookup as getFavouriteStores, using the "storeRecents" document. A null "storeIds"
        // gives an empty list, and no favourite flag is set.
        if (couchbaseMain != null && couchbaseMain.isDatabaseOpen()) {
            String storeRecetnsId = couchbaseMain.generateStaticDocId("storeRecents");
            Document staticRecentsDoc = null;
            if(couchbaseMain.getmDatabase() != null) {
                staticRecentsDoc = couchbaseMain.getmDatabase().getDocument(storeRecetnsId);
            }
            if (staticRecentsDoc != null) {
                Map<String, Object> customRecentsMap = staticRecentsDoc.toMap();
                recentAccessedStores = new ArrayList<>();
                if(customRecentsMap != null && customRecentsMap.size() > 0 && customRecentsMap.get("storeIds") != null) {
                    ArrayList<String> recentAccessedIds = (ArrayList<String>) customRecentsMap.get("storeIds");
                    for (String recentAccessedId : recentAccessedIds) {
                        recentAccessedStores.addAll(getChildsOfParentStore(recentAccessedId, storebookdetails.getStores()));
                    }
                }
            }
        }
        return recentAccessedStores;
    }

    /**
     * Only the book details are replaced; storeTypes, expandlist and the category and filtered
     * lists stay. Unlike refreshview, this notifies even while a shelf is expanded.
     */
    public void changeData(StoreBookNew storebookdetails) {
        this.storebookdetails = storebookdetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Follows expandlist, not storeTypes, which is how expanding shows a single row.
        return expandlist != null ? expandlist.size() : 0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView storeRecyclerView;
        TextView expandself;
        LorrobexRobotoMedium book_category;
        boolean isexpand = false;
        LinearLayout layout_to_hide;

        public ViewHolder(View view) {
            super(view);
            storeRecyclerView = (RecyclerView) view.findViewById(R.id.books_item_recycler_view);
            expandself = (TextView) view.findViewById(R.id.expand_shelf);
            book_category = (LorrobexRobotoMedium) view.findViewById(R.id.book_category);
            // The toggle starts hidden; onBindViewHolder decides whether to show it.
            expandself.setVisibility(View.GONE);
            layout_to_hide = (LinearLayout) view.findViewById(R.id.layout_to_hide);
        }
    }

    //for adding storelist to the horizondal list view
    public void displayHorizontalListView(RecyclerView recycler_view, ArrayList<StoreBookNew.StoreNew> storesList, int position, boolean isforprev) {
        // An expanded shelf uses a grid sized from the book width, a collapsed one a single
        // horizontal row.
        recycler_view.setHasFixedSize(true);
        //an expanded shelf shows its stores in a grid, otherwise in a horizontal row
        if(isExpanded){
            // Clamps the captured child count to 1..6; for example, 0 becomes 1 and 9 becomes 6.
            if(visibleItemCount <= 0) {
               visibleItemCount = 1;
            }
            if(visibleItemCount > 6) {
                visibleItemCount = 6;
            }

            // The book width is passed in pixels, as returned by getDimension.
            recycler_view.setLayoutManager(new AutoFitGridLayoutManager(activity, (int) activity.getResources().getDimension(R.dimen.store_book_width)));
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            recycler_view.setLayoutManager(manager);
            // A collapsed row always starts scrolled to its first store.
            manager.scrollToPosition(0);
        }

        // The list of the type-0 shelf is also handed to the application object through
        // setStoreBooks.
        if(storeTypes.get(position).getId() == 0) {
            LorrobexApplication.getInstance().setStoreBooks(storesList);
        }
        // A new inner adapter is made on every bind. The activity must implement
        // StoreListAdapter.OnStoreItemClicked, or this cast throws ClassCastException.
        storeListAdapter = new StoreListAdapter(activity, ((StoreListAdapter.OnStoreItemClicked) activity), storebookdetails, storesList, position, storeTypes);
        recycler_view.setAdapter(storeListAdapter);
    }

    /**
     * Returns every store whose own id equals the given id, ignoring case, in list order. Stores
     * with a null id are skipped, and no match gives an empty list.
     */
    public ArrayList<StoreBookNew.StoreNew> getChildsOfParentStore(String parentStoreId, ArrayList<StoreBookNew.StoreNew> stores) {
        ArrayList<StoreBookNew.StoreNew> childStores = new ArrayList<>();
        for (StoreBookNew.StoreNew subStore : stores) {
            if (subStore.getStoreId() != null && subStore.getStoreId().equalsIgnoreCase(parentStoreId)) {
                childStores.add(subStore);
            }
        }
        return childStores;
    }

    public class CustomComparator implements Comparator<StoreBookNew.StoreNew> {

        @Override
        public int compare(StoreBookNew.StoreNew storeNew, StoreBookNew.StoreNew storeNew2) {
            Date date1 = null, date2 = null;
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date1 = formatter1.parse(storeNew.getLastModified());
            } catch (ParseException e) {
                System.out.println("Exception " + e);
            }
            try {
                date2 = formatter2.parse(storeNew2.getLastModified());
            } catch (ParseException e) {
                System.out.println("Exception " + e);
            }
            if (date1 == null || date2 == null) {
                // Unparsed dates sort after parsed ones: date1 null with date2 valid gives 1, the
                // reverse gives -1, and both null gives 0.
                return date1 == null ? (date2 == null ? 0 : 1) : -1;
            }
            return (date1.compareTo(date2));
        }
    }

    public ArrayList<StoreBookNew.StoreNew> getLastUpdatedStores(ArrayList<StoreBookNew.StoreNew> storesList) {
        // storesArray starts as the caller's own list, so the sort below reorders that list.
        List<StoreBookNew.StoreNew> storesArray = storesList;
        // The list that was passed in is sorted in place by last modified time, oldest first.
        Collections.sort(storesArray, new CustomComparator());
        //only the five most recently updated stores are kept
        if(storesList != null && storesList.size() > 0) {
            // The last five stores of the sorted list are taken, oldest first. For example, 8
            // stores give the 5 updated last, 3 stores give all 3, and an empty list gives an
            // empty result.
            if (storesList.size() >= 5) {
                // subList is a view over the sorted list.
                storesArray = storesList.subList(storesList.size() - 5, storesList.size());
            }
        }
        // Copying the view makes the result a separate list from the argument.
        ArrayList<StoreBookNew.StoreNew> lastFiveUpdatedStores = new ArrayList<StoreBookNew.StoreNew>(storesArray);
        return lastFiveUpdatedStores;
    }

    //sort list based on order sequence
    private ArrayList<StoreBookNew.StoreNew> getStoresBasedOnOrderSequence(ArrayList<StoreBookNew.StoreNew> stores) {
        // Sorts the given list in place and returns the same list. Collections.sort is stable, so
        // stores with equal sequences keep their relative order.
        Collections.sort(stores,new Comparator<StoreBookNew.StoreNew>() {
                @Override
                public int compare(StoreBookNew.StoreNew o1,StoreBookNew.StoreNew o2) {
                    // Ascending order sequence; for example, sequences 3 and 1 give 2, so the
                    // store with sequence 1 comes first.
                    return (o1.getOrderSequence() - o2.getOrderSequence());
                }
            });
        return stores;
    }
}
