/*
 * Shows favourite stores as grid cards, each a HashMap with keys such as storeId, storeName, logo
 * and substores, or a single empty-state row when there are none. The list is the caller's own, so
 * unfavouriting removes the entry from it as well as from the Couchbase favourites before
 * everything is rebound. Tapping a card fetches the full store with GrpcGetSingleStore on the
 * thread pool and hands it to StoreClickCallback. Share passes a StoreGrpc holding only the id to
 * the context, which must be an Activity implementing OnStoreShareClicked.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.interfaces.StoreClickCallback;
import app.calronia.manahij.store.loadmore.RefreshAndLoadMorListener;
import app.calronia.manahij.store.models.StoreType;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.GrpcGetSingleStore;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    int VIEW_TYPE_EMPTY = 0;
    int VIEW_TYPE_DATA = 1;
    ArrayList<HashMap> favList = new ArrayList<>();
    StoreType storeType;
    HashMap<StoreType, ArrayList<StoreGrpc>> storeList;
    RecyclerView currentRecyclerView;
    RefreshAndLoadMorListener refreshAndLoadMorListener;
    private boolean loading;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private int lastVisibleItem;
    LorrobexRobotoRegular storeCountTextView;
    StoreClickCallback storeClickCallback;
    CouchbaseMain couchbaseMain;
    /**
     * Ids read from the Couchbase favourites for this store type when the adapter is built.
     */
    private final Set<String> faveStores;
    OnStoreShareClicked onStoreShareClicked;

    public FavouriteAdapter(Context context, ArrayList<HashMap> favorites, StoreType storeType, RecyclerView currentRecyclerView,
                       RefreshAndLoadMorListener refreshAndLoadMorListener, StoreClickCallback storeClickCallback) {
        this.storeType = storeType;
        mContext = context;
        this.currentRecyclerView = currentRecyclerView;
        this.refreshAndLoadMorListener = refreshAndLoadMorListener;
        this.storeClickCallback = storeClickCallback;
        // mContext must be set before this line, and couchbaseMain and storeType before
        // getFavouriteStoreIds runs, which the order here ensures.
        couchbaseMain = CouchbaseMain.getInstance(mContext);
        favList = favorites;
        faveStores = getFavouriteStoreIds();
        // Throws ClassCastException unless the context implements OnStoreShareClicked.
        onStoreShareClicked = (OnStoreShareClicked) mContext;
    }


    private Context mContext;

    public Set<String> getFavouriteStoreIds(){
        HashMap<String, HashMap> favStores;
        // The flag is true only for PUBLIC stores and selects which favourites are read.
        favStores = couchbaseMain.getFavourites(storeType.getStoreType() == StoreRequest.StoreType.PUBLIC);
        if(favStores == null) favStores = new HashMap<>();
        // A null result becomes an empty set; the set returned is the key view of the map.
        return favStores.keySet();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type: data when the list has entries, empty otherwise.
        if (favList !=null && favList.size() != 0) {
            return VIEW_TYPE_DATA;
        }
        return VIEW_TYPE_EMPTY;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating through the Activity's inflater requires mContext to be an Activity.
        LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
        if (viewType == VIEW_TYPE_EMPTY) {
            View mView = mInflater.inflate(R.layout.empty_view_store, viewGroup, false);
            return new FavouriteAdapter.ViewHolder(mView);
        } else if (viewType == VIEW_TYPE_DATA) {
            View mView = mInflater.inflate(R.layout.stores_grid_view, viewGroup, false);
            return new FavouriteAdapter.ViewHolder(mView);
        }
        // Not reached with the two types that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_DATA) {
            if (favList != null) {
                HashMap subStore = favList.get(position);
                if(subStore != null) {

                    String serverUrl = (String) subStore.get("logo");
                    // The logo URL goes through Utils.replaceImage and is trimmed; the default
                    // store image shows while loading and on failure.
                    Glide.with(mContext)
                            .load(Utils.replaceImage(serverUrl).trim())
                            .placeholder(R.drawable.default_store)
                            .error(R.drawable.default_store)
                            .into(holder.storeImage);
                    // The name is parsed as HTML, so markup in it renders instead of showing as
                    // tags.
                    holder.store_name.setText(Html.fromHtml((String)subStore.get("storeName")));

                    // A missing description shows a single space, which replaces any text left
                    // from a recycled row.
                    holder.store_description.setText(subStore != null && subStore.get("description") != null ? (CharSequence) subStore.get("description") : " ");

                    String createdOn = (String) subStore.get("lastmodified");

                    // A parse error jumps to its own catch, which skips only the date; the
                    // favourite icon and click listeners are still set for this row.
                    try {
                        // A lastmodified value in year-month-day form shows as the full month
                        // name, a comma and the four-digit year. parse reads only the leading
                        // date, so trailing time text is ignored, and text it cannot parse ends in
                        // the catch below with the date view left as it was.
                        if (createdOn != null && createdOn.length() > 0) {
                            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = readFormat.parse(createdOn);
                            String day = (String) DateFormat.format("dd", date); // 20
                            String monthString = (String) DateFormat.format("MMMM", date); // June
                            String year = (String) DateFormat.format("yyyy", date);
                            String storeDate = monthString + ", " + year;
                            holder.storeDate.setText(storeDate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        holder.favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
                        holder.favourite.setText(mContext.getResources().getString(R.string.favorites_fill));

                        holder.favourite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // position is the one captured at bind time; notifyDataSetChanged
                                // below rebinds the rows, so listeners are set again with the
                                // shifted positions.
                                favList.remove(position);

                                // The third argument is true only for PUBLIC stores, matching the
                                // lookup in getFavouriteStoreIds.
                                if (storeType.getStoreType() == StoreRequest.StoreType.PUBLIC) {
                                    couchbaseMain.addOrRemoveStoreFavourites((String) subStore.get("storeId"), false, true);
                                } else {
                                    couchbaseMain.addOrRemoveStoreFavourites((String) subStore.get("storeId"), false, false);
                                }
                                // When the last favourite is removed, the RecyclerView gets a
                                // horizontal LinearLayoutManager for the single empty row.
                                if (favList == null || favList != null && favList.size() == 0) {
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                                    currentRecyclerView.setLayoutManager(layoutManager);
                                }
                                notifyDataSetChanged();

                            }
                        });

                        holder.share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share callback gets a StoreGrpc with only the store id set,
                                // and null as its third argument.
                                StoreGrpc storeGrpc = new StoreGrpc();
                                storeGrpc.setStoreId((String) subStore.get("storeId"));
                                onStoreShareClicked.onStoreShareClicked(v, storeGrpc, null);
                            }
                        });

                        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The store is fetched on AsyncTask's thread pool; the callbacks
                                // run later, outside the surrounding try, so an exception in them
                                // is not caught there.
                                new GrpcGetSingleStore(mContext, new GrpcGetSingleStore.FetchStore() {
                                    @Override
                                    public void storeData(StoreGrpc storeGrpc) {
                                        storeGrpc.setStoreType(storeType);
                                        // substores is read as a String and parsed here; a null or
                                        // non-numeric value throws NumberFormatException before
                                        // onStoreSelected is called.
                                        storeGrpc.setSub_store_count(Integer.parseInt((String) subStore.get("substores")));
                                        storeGrpc.setFavourite(true);
                                        storeClickCallback.onStoreSelected(storeGrpc, storeType);
                                    }

                                    // A failed fetch does nothing, so the tap has no visible
                                    // result.
                                    @Override
                                    public void errorInStores() {
                                    }
                                }, (String) subStore.get("storeId"), storeType.getStoreType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (viewType == VIEW_TYPE_EMPTY) {
            // Null when the inflated layout has no no_content_text view.
            if (holder.lorrobexRobotoLight != null) {
                String noContent = mContext.getResources().getString(R.string.no_stores_label);
                holder.lorrobexRobotoLight.setText(noContent);
            }
        }
    }

    public File deleteRecursive(File fileOrDirectory) {
        // Children are deleted depth-first so each directory is empty when its own delete runs;
        // delete results are ignored, and the same File is returned whatever happened.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, so the empty-state view appears.
        if (favList == null || favList.size() <= 0) {
            return 1;
        } else {
            return favList.size();
        }
    }

    /**
     * Extends EmptyViewHolder so one class serves both layouts; each id the inflated layout lacks
     * leaves that field null.
     */
    protected class ViewHolder extends EmptyViewHolder {
        RelativeLayout parentLayout;
        LorrobexRobotoRegular subscribe, storeDate;
        LorrobexTextView info, favourite, share, lorrobexPlusIcon;
        ImageView storeImage;
        final TextView  total_books, price, store_name, store_description;
        RelativeLayout totalBooksLayout, priceLayout, addtoshelf_layout;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parent_layout);
            subscribe = view.findViewById(R.id.subscribe);
            storeDate = view.findViewById(R.id.store_date);
            store_name = view.findViewById(R.id.store_name);
            store_description = view.findViewById(R.id.store_description);
            addtoshelf_layout = view.findViewById(R.id.addtoshelf_layout);
            total_books = view.findViewById(R.id.total_books);
            price = view.findViewById(R.id.price);
            totalBooksLayout = view.findViewById(R.id.total_books_layout);
            priceLayout = view.findViewById(R.id.price_layout);
            favourite = view.findViewById(R.id.favourite);
            lorrobexPlusIcon = view.findViewById(R.id.lorrobex_plus_icon);
            share = view.findViewById(R.id.share);
            cardView = view.findViewById(R.id.card_view);
            storeImage = view.findViewById(R.id.sub_store_image);
        }
    }
}
