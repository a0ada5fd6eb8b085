/*
 * Shows curriculum stores in a RecyclerView inside a dialog, one row per store. Each row shows the
 * store's name in the app language, its logo, its description and the month and year it was last
 * updated. Tapping a row fetches that store's content in the background. When the fetch succeeds,
 * the dialog closes, the content is written to the user's shelves by AddingContentToShelf, and the
 * host activity is told about the selection. A progress view on MainActivity stays visible from
 * the tap until the fetch succeeds or fails.
 */
package app.calronia.manahij.storem;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.interfaces.CurriculumContentData;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.CurriculumStoreContent;
import com.google.protobuf.StoreGrpc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StoreListCurrculumAdapter extends RecyclerView.Adapter<StoreListCurrculumAdapter.MyViewHolder> {
    private Activity activity;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    ArrayList<StoreGrpc> storesList;
    LorrobexApplication lorrobexApplication;
    Dialog dialog;

    private final CouchbaseMain manager;

    public StoreListCurrculumAdapter(Activity activity, ArrayList<StoreGrpc> storeList, Dialog dialog) {
        this.activity = activity;
        this.storesList = storeList;
        this.dialog = dialog;
        // The Couchbase manager is fetched once per adapter.
        this.manager = CouchbaseMain.getInstance(activity);
        this.lorrobexApplication = (LorrobexApplication) activity.getApplication();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.store_items_currculm_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StoreGrpc storeGrpc = storesList.get(position);
        if (storesList != null && storesList.size() > 0) {


            // Only the language code "ar" selects the Arabic store name; any other language shows
            // the default name.
            if (lorrobexApplication.getLanguage().equals("ar")) {
                holder.schoolTitle.setText(storeGrpc.getArabicstorename());
            } else {
                holder.schoolTitle.setText(storeGrpc.getStoreName());
            }


            String imageUrl = storeGrpc.getLogo();
            // The logo URL is trimmed before loading; the default store image is shown while it
            // loads and also if the load fails.
            Glide.with(activity).load(imageUrl.trim())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    placeholder(R.drawable.default_store)
                    .error(R.drawable.default_store)
                    .into(holder.bookImage);


            holder.curculm_arabic.setText(storeGrpc.getDescription());


            // getDate returns an empty string for a missing or unreadable date, so the date view
            // is then blank.
            String lastUpdate = getDate(storeGrpc.getLastModified());
            holder.date.setText(lastUpdate);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MainActivity's static progress view shows before the fetch and is hidden in
                    // both callbacks.
                    MainActivity.assesse_progress_.setVisibility(View.VISIBLE);
                    lorrobexApplication.storeCurriculmCick(storeGrpc.getStoreName(), storeGrpc.getStoreId());
                    // CurriculumStoreContent reports back through AllStores: totalStores on
                    // success with the store and its content list, errorInStores on failure.
                    CurriculumStoreContent curriculumStoreContent = new CurriculumStoreContent(activity, storeGrpc, new CurriculumStoreContent.AllStores() {
                        @Override
                        public void totalStores(StoreGrpc storeGrpc, ArrayList<ContentData> contentDataArrayList) {
                            MainActivity.assesse_progress_.setVisibility(View.GONE);
                            // The dialog closes only on success; after an error it stays open so
                            // another store can be picked.
                            dialog.dismiss();
                            Log.e("contentDataArrayList", "totalStores: " + contentDataArrayList.size());
                            AddingContentToShelf addingContentToShelf = new AddingContentToShelf(activity, storeGrpc, contentDataArrayList);
                            // The shelf writing runs on the shared thread pool, so the activity
                            // callback below can run before it finishes.
                            addingContentToShelf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // The selection reaches the host only if the activity implements
                            // CurriculumContentData; otherwise it is skipped.
                            if (activity instanceof CurriculumContentData) {
                                ((CurriculumContentData) activity).onSelectedCurriculmData(storeGrpc, contentDataArrayList);
                            }


                        }

                        @Override
                        public void errorInStores() {
                            MainActivity.assesse_progress_.setVisibility(View.GONE);
                        }
                    });
                    curriculumStoreContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });


        }

    }

    /**
     * Parses a "yyyy-MM-dd" string and returns the full month name, a comma and the four-digit
     * year. Null, empty or unparseable input returns an empty string, and parse errors are caught
     * and printed.
     */
    private String getDate(String lastModifiedDate) {
        String lastUpdatedDate = "";
        try {
            if (lastModifiedDate != null && lastModifiedDate.length() > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(lastModifiedDate);
                String dd = (String) DateFormat.format("dd", date);
                String mm = (String) DateFormat.format("MMMM", date);
                String yyyy = (String) DateFormat.format("yyyy", date);

                lastUpdatedDate = mm + ", " + yyyy;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdatedDate;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return storesList != null ? storesList.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView schoolTitle;
        ImageView bookImage;
        LorrobexTextView date;
        RelativeLayout rl_content;
        LorrobexTextView curculm_arabic;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            bookImage = (ImageView) itemView.findViewById(R.id.store_image);
            curculm_arabic = itemView.findViewById(R.id.curculm_arabic);
            schoolTitle = (TextView) itemView.findViewById(R.id.schooltitle);
            date = (LorrobexTextView) itemView.findViewById(R.id.date);

            rl_content = itemView.findViewById(R.id.rl_content);
            // On devices that Utils.isTablet does not treat as tablets, the logo is resized to 80
            // by 80, converted by Utils.toPx, with a raw 5 pixel bottom margin.
            if (!Utils.isTablet(activity)) {
                RelativeLayout.LayoutParams bookImageParam = new RelativeLayout.LayoutParams(
                        Utils.toPx(80, activity), Utils.toPx(80, activity));
                bookImageParam.setMargins(0, 0, 0, 5);
                bookImage.setLayoutParams(bookImageParam);
            }


        }


    }
}
