/*
 * Shows one row per category name taken from the keys of the storeCategories map, each row with a
 * nested list laid out as a horizontal strip or a grid. On bind it gathers into storesList every
 * store whose storeId matches any of queryRows' store categories. A row titled "Recently Accessed"
 * instead rebuilds its stores from a JSON array kept in shared preferences. Tapping expand flips
 * an adapter-wide flag, cuts expandlist down to the tapped category or restores every category,
 * and reports to StoreAdapter.OnExpand. displayHorizontalListView sets only the inner layout
 * manager.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store_new.StoreBookNew;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreCategoriesAdapter  extends RecyclerView.Adapter<StoreCategoriesAdapter.ViewHolder> {

    boolean isExpanded = false;
    StoreBookNew queryRows,recentlyAccessed;
    public Activity activity;
    boolean isStoreCategory;
    /**
     * Category name to its StoreCategories entries; only the keys are used, as row titles.
     */
    HashMap<String , ArrayList<StoreBookNew.StoreCategories>> storeCategories;
    ArrayList<String> storeCategory;
    /**
     * Row position to the stores gathered for that row on its last bind.
     */
    HashMap<Integer,ArrayList<StoreBookNew.StoreNew>> storesList = new HashMap<>() ;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    StoreListAdapter storeListAdapter;
    StoreAdapter.OnExpand onExpandListener;
    int index;
    int visibleItemCount;
    /**
     * Category names currently shown as rows. It starts as all keys in HashMap iteration order,
     * and its size is the row count.
     */
    ArrayList<String> expandlist;

    /**
     * storeCategories must be non-null, because its keys are copied without a check.
     */
    public StoreCategoriesAdapter(Activity activity,StoreBookNew queryRows, HashMap<String , ArrayList<StoreBookNew.StoreCategories>> storeCategories,StoreAdapter.OnExpand onExpandListener){
        this.activity = activity;
        this.isStoreCategory = isStoreCategory;
        this.queryRows=  queryRows;
        this.recentlyAccessed = queryRows;
        this.storeCategories = storeCategories;
        this.storeCategory = new ArrayList<>(storeCategories.keySet());
        expandlist = new ArrayList<>() ;
        expandlist.addAll(storeCategory);
        this.onExpandListener = onExpandListener;

    }

    @NonNull
    @Override
    public StoreCategoriesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = activity.getLayoutInflater().inflate(R.layout.book_shelf, viewGroup,false);
        return new StoreCategoriesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StoreCategoriesAdapter.ViewHolder holder, final int position) {

        if(position == 0){
            holder.expandself.setNextFocusUpId(R.id.web);
        }
        // The gathering loop does not use position, so every row stores the same combined list.
        // Example: category ids "a" then "b" give the stores matching "a" followed by those
        // matching "b". getStores() must be non-null.
        if(queryRows != null && queryRows.getStores().size() > 0){
            ArrayList<StoreBookNew.StoreNew> allStores= new ArrayList<>();

            for (int i = 0 ; i < queryRows.getStoreCategories().size() ; i++){
                String scID = queryRows.getStoreCategories().get(i).getStoreId();
                allStores.addAll(getChildsOfParentStore(scID ,queryRows.getStores()));
            }

            storesList.put(position,allStores);
        }

        if(storeCategory != null && storeCategory.size() > 0) {

            // While a category is open, expandlist has one name, so only position 0 is ever bound.
            if(expandlist.get(position).equalsIgnoreCase("Recently Accessed")){
                HashMap<String, ArrayList> allStores = new HashMap<>();
                ArrayList<StoreBookNew.StoreNew> recentStores = new ArrayList<>();
                SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Activity.MODE_PRIVATE);
                // With no saved value, this row gets no layout manager on this bind. If parsing
                // fails partway, the entries read before the failure are still used.
                String recentlyUpdate = prefs.getString("recently_accessed", null);
                if(recentlyUpdate != null){
                    try {
                        JSONArray jsonArrayRecentlyUpdate = new JSONArray(recentlyUpdate);
                        for (int j=0; j < jsonArrayRecentlyUpdate.length();j++){
                            JSONObject jsonObject = jsonArrayRecentlyUpdate.getJSONObject(j);
                            Gson gson = new Gson();
                            recentStores.add(gson.fromJson(jsonObject.toString(),StoreBookNew.StoreNew.class));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    storesList.put(position,recentStores);
                    displayHorizontalListView(holder.storeRecyclerView,storesList.get(position),position);
                }

            }else
            displayHorizontalListView(holder.storeRecyclerView, storesList.get(position),position);
        }

        // The arrow reflects the adapter-wide flag, so every row shows the same symbol.
        if (isExpanded){
            holder.expandself.setText(activity.getResources().getString(R.string.contract_bottom_arrow));
        }else{
            holder.expandself.setText(activity.getResources().getString(R.string.expand_bottom_arrow));
        }
        if(expandlist.size() > position){
            holder.book_category.setText(expandlist.get(position));
        }

        // Example: with categories [A, B, C], tapping B at position 1 sets expandlist to [B], so
        // the count drops to 1. Tapping again restores all three names. The adapter does not
        // notify itself; the listener must redraw.
        holder.expandself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visibleItemCount = holder.storeRecyclerView.getChildCount();
                isExpanded = !isExpanded;
                expandlist.clear();
                if(isExpanded){
                    expandlist.add(storeCategory.get(position));
                }else {
                    expandlist.addAll(storeCategory);
                }


                onExpandListener.onExpandClicked(view,position,isExpanded);

            }
        });

    }


    public void changeData(StoreBookNew sbn){
        this.queryRows = sbn;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(expandlist != null){
            return expandlist.size();
        }else return  0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView storeRecyclerView;
        TextView expandself;
        LorrobexRobotoMedium book_category;

        public ViewHolder(View view) {
            super(view);
            isexpand = false;
            storeRecyclerView =  view.findViewById(R.id.books_item_recycler_view);
            expandself =  view.findViewById(R.id.expand_shelf);
            book_category =  view.findViewById(R.id.book_category);
        }

        boolean isexpand = false;

    }

    /**
     * An open shelf uses a grid whose column count is the clamped child count, so 4 visible
     * children give 4 columns. Otherwise it uses a horizontal strip reset to its first item.
     */
    public void displayHorizontalListView(RecyclerView recyclerView, ArrayList<StoreBookNew.StoreNew> stores, int position){

        recyclerView.setHasFixedSize(true);


        if(isExpanded == true){
            if (visibleItemCount <= 0){
                visibleItemCount = 1;
            }
            if (visibleItemCount > 6){
                visibleItemCount = 6;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, visibleItemCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);

        }else {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            horizontalLayoutManager.scrollToPosition(0);
        }



    }
    /**
     * Case-insensitive match on storeId that skips null ids and keeps input order; stores must be
     * non-null.
     */
    public ArrayList<StoreBookNew.StoreNew> getChildsOfParentStore(String storeId, ArrayList<StoreBookNew.StoreNew> stores){

        ArrayList<StoreBookNew.StoreNew> children = new ArrayList<>();
        for (StoreBookNew.StoreNew sn : stores){
            if (sn.getStoreId() != null){
                if (sn.getStoreId().equalsIgnoreCase(storeId)){
                    children.add(sn);
                }
            }
        }
        return children ;
    }


    /**
     * Three-argument callback; the adapter itself reports to StoreAdapter.OnExpand, not to this
     * type.
     */
    public interface OnExpand{
        public void onExpandClicked(View view, int category_position, Boolean isChecked);

    }

}
