/*
 * Feeds a RecyclerView of learning-path entries from one of two sources. The first is a list of
 * strings, shown with a selection highlight. The second is a list of LearningPathObject items,
 * shown with title, thumbnail and download state. The isFromInboxFragment flag picks both the row
 * layout and which source supplies the title. An item counts as downloaded only when a local
 * Couchbase document keyed by user and path id exists and its createdAt matches the item's; that
 * check drives the download button, the thumbnail click and the download click. The first bound
 * row's measured width is kept in cellwidth for the enclosing shelf adapter's grid.
 */
package app.calronia.manahij.learningpath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.OnContentItemClick;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LearningPathAdaptor extends RecyclerView.Adapter<LearningPathAdaptor.MyViewHolder> {

    /**
     * String entries, bound only when isFromInboxFragment is true; getItemCount counts them first
     * whenever the list is non-empty.
     */
    ArrayList<String> pathArray;
    Context context;
    onLPDownloadClick onItemClick;
    boolean isFromInboxFragment;
    /**
     * Index of the highlighted string entry; set by a row click and reset to 0 by updateView1.
     */
    public int selectedPosition=0;
    /**
     * Object entries used by the non-inbox title, thumbnail, download and lp_mood handling; null
     * when built with the string constructor until updateView supplies a list.
     */
    List<LearningPathObject> selectedAuthorObjects;
    OnContentItemClick onContentItemClick;
    CouchbaseMain couchbaseMain;

    public LearningPathAdaptor(Context context, ArrayList<String> pathArray, onLPDownloadClick onItemClick,  boolean isFromInboxFragment) {
        this.pathArray = pathArray;
        this.context = context;
        this.onItemClick = onItemClick;
        this.isFromInboxFragment = isFromInboxFragment;
        // The context must implement OnContentItemClick or construction throws ClassCastException;
        // the Toast guards later also cast it to Activity.
        onContentItemClick = (OnContentItemClick)context;
        couchbaseMain = CouchbaseMain.getInstance(context);
    }

    public LearningPathAdaptor(Context context,List<LearningPathObject> authorObjects, onLPDownloadClick onItemClick, boolean isFromInboxFragment) {
        this.selectedAuthorObjects = authorObjects;
        this.context = context;
        this.onItemClick = onItemClick;
        this.isFromInboxFragment = isFromInboxFragment;
        onContentItemClick = (OnContentItemClick)context;
        couchbaseMain = CouchbaseMain.getInstance(context);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The two modes inflate different layouts; findViewById leaves a field null when its
        // layout lacks that id, which is why path_layout and lp_thumb are null-checked.
        View itemView = isFromInboxFragment ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.learningpath_item,parent,false)
                :LayoutInflater.from(parent.getContext()).inflate(R.layout.learningpath_item_row,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Marks the holder non-recyclable, so RecyclerView keeps it out of the pool instead of
        // rebinding it, with its position-capturing listeners, to another position.
        holder.setIsRecyclable(false);
        // A row's width is only known after layout, so it is read in a posted runnable; once
        // cellwidth is non-zero later binds skip this.
        if (cellwidth==0){
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    cellwidth = holder.itemView.getWidth();
                }
            });
        }
        if (!isFromInboxFragment) {
            if (selectedAuthorObjects.get(position)!=null && selectedAuthorObjects.get(position).getLearningPathName()!=null) {
                holder.learning_title.setText(selectedAuthorObjects.get(position).getLearningPathName());
            }
        }
        else {
            if (pathArray.get(position) != null) {
                holder.learning_title.setText(pathArray.get(position));
            }
            // Only the selected string row is blue; every other row is reset to text_color, since
            // one notifyDataSetChanged recolors all rows after a click.
            if (selectedPosition==position) {
                holder.learning_title.setTextColor(context.getResources().getColor(R.color.blue));
                holder.contact_icon_lp.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.learning_title.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.contact_icon_lp.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }
        if (holder.path_layout!=null) {
            holder.path_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the highlight, rebinds all rows, then reports the index as a string
                    // with no view, e.g. position 2 sends "2".
                    selectedPosition=position;
                    notifyDataSetChanged();
                    onItemClick.onLPClick(position+"",null);
                }
            });
        }
        if (holder.lp_thumb!=null) {
            // Both branches make the thumbnail visible; an image is loaded only when a thumbnail
            // URL exists, with surrounding whitespace trimmed.
            if (selectedAuthorObjects != null && selectedAuthorObjects.get(position) != null && selectedAuthorObjects.get(position).getThumbNail() != null) {
                holder.lp_thumb.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(selectedAuthorObjects.get(position).getThumbNail().trim())
                        .into(holder.lp_thumb);
            } else {
                holder.lp_thumb.setVisibility(View.VISIBLE);
            }
            holder.lp_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the path only when its local document is present and current; any
                    // other case shows a download prompt instead.
                    if (selectedAuthorObjects != null && selectedAuthorObjects.get(position) != null && isDocAvailAndDiffData(selectedAuthorObjects.get(position).getLearningPathId(), selectedAuthorObjects.get(position).getCreatedAt())) {
                        String contentDocId = couchbaseMain.getUser() + "." + selectedAuthorObjects.get(position).getLearningPathId() + ".bookData";
                        openLearningPathBook(contentDocId,selectedAuthorObjects.get(position).getLearningPathName(), selectedAuthorObjects.get(position).getLearningPathId());
                    }else {
                        // No toast is shown once the Activity is finishing.
                        if(!((Activity)context).isFinishing()) {
                            Toast.makeText(context, "Please download LP", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        // Enabled while the local copy is missing or its createdAt differs from the item's, greyed
        // out once they match.
        if (selectedAuthorObjects!= null && selectedAuthorObjects.get(position)!=null && !isDocAvailAndDiffData(selectedAuthorObjects.get(position).getLearningPathId(),selectedAuthorObjects.get(position).getCreatedAt())) {
            holder.dowload_lp.setEnabled(true);
            holder.dowload_lp.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        } else {
            holder.dowload_lp.setEnabled(false);
            holder.dowload_lp.setTextColor(context.getResources().getColor(R.color.gray_transparent));
        }
        holder.dowload_lp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, as judged by Utils.isNetworkAvailable, the click does nothing
                // here.
                if (Utils.isNetworkAvailable(context,true)) {
                    if (!isDocAvailAndDiffData(selectedAuthorObjects.get(position).getLearningPathId(), selectedAuthorObjects.get(position).getCreatedAt())) {
                        // Download requests reuse onLPClick with a suffix, so position 3 is sent
                        // as "3isForDocument" together with the button; the button is greyed at
                        // once rather than waiting for the stored document.
                        onItemClick.onLPClick(position + "isForDocument", holder.dowload_lp);
                        holder.dowload_lp.setEnabled(false);
                        holder.dowload_lp.setTextColor(context.getResources().getColor(R.color.gray_transparent));
                    } else {
                        if (!((Activity)context).isFinishing()) {
                            Toast.makeText(context, context.getResources().getString(R.string.book_downloaded), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        holder.lp_mood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the whole LearningPathObject to the context's onLPItemClick; nothing
                // happens in string mode, where the object list is null.
                if (onContentItemClick!=null && selectedAuthorObjects!=null) {
                    onContentItemClick.onLPItemClick(holder.lp_mood,selectedAuthorObjects.get(position));
                }
            }
        });
    }
    /**
     * Builds the id from user and path id, e.g. user "u1" and lpId "42" give "u1.42.bookData", and
     * returns true only if that document exists, has a createdAt, and its string form equals
     * lpCreatedAt; a null lpCreatedAt therefore yields false.
     */
    private boolean isDocAvailAndDiffData(String lpId,String lpCreatedAt) {
        String docId = couchbaseMain.getUser() + "." + lpId + ".bookData";
        return couchbaseMain.getmDatabase().getDocument(docId)!=null && couchbaseMain.getmDatabase().getDocument(docId).toMap().get("createdAt") !=null &&  couchbaseMain.getmDatabase().getDocument(docId).toMap().get("createdAt").toString().equals(lpCreatedAt);
    }

    @Override
    public int getItemCount() {
        // The string list wins when non-empty; otherwise the object list, and 0 when both are null
        // or empty.
        if (pathArray!=null && pathArray.size() > 0) {
            return pathArray.size();
        }
        if (selectedAuthorObjects!=null && selectedAuthorObjects.size() > 0) {
            return selectedAuthorObjects.size();
        }
        return 0;
    }

    /**
     * Holds the views of both row layouts; any id missing from the inflated layout leaves its
     * field null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        LorrobexRobotoRegular learning_title;
        LinearLayout path_layout;
        LorrobexTextView contact_icon_lp,dowload_lp,lp_mood,lp_thumb_icon;
        ImageView lp_thumb;

        public MyViewHolder(View itemview) {
            super(itemview);

            learning_title = (LorrobexRobotoRegular) itemview.findViewById(R.id.learning_title);
            path_layout = (LinearLayout)itemview.findViewById(R.id.path_layout);
            contact_icon_lp = (LorrobexTextView)itemview.findViewById(R.id.contact_icon_lp);
            dowload_lp = (LorrobexTextView)itemview.findViewById(R.id.dowload_lp);
            lp_mood = (LorrobexTextView)itemview.findViewById(R.id.lp_mood);
            lp_thumb = (ImageView)itemview.findViewById(R.id.lp_thumb);
            lp_thumb_icon = (LorrobexTextView)itemview.findViewById(R.id.lp_thumb_icon);

        }
    }
    /**
     * Starts LearningPathActivity with the whole stored document as JSON, and the path's book of the
     * Import shelf. The document is expected to hold a "thumbnail" entry.
     */
    private void openLearningPathBook(String contentDocId,String lpname, String lpId){
        // Does nothing when the id is null, the database is unavailable or the document is absent.
        if (contentDocId!=null && couchbaseMain.getmDatabase()!=null && couchbaseMain.getmDatabase().getDocument(contentDocId)!=null) {
            HashMap<String, Object> contentDocMap = (HashMap<String, Object>) couchbaseMain.getmDatabase().getDocument(contentDocId).toMap();
            Intent intent = new Intent(context, LearningPathActivity.class);
            // The full document map goes into the "response" extra as a JSON string.
            intent.putExtra("response", new JSONObject(contentDocMap).toString());
            intent.putExtra("learningpathname", lpname);
            intent.putExtra("learningpaththumb", contentDocMap.get("thumbnail").toString());
            intent.putExtra("book", couchbaseMain.parseBookIDs(couchbaseMain.generateBookDocId("book", lpId), ""));
            context.startActivity(intent);
        }
    }

    /**
     * Stays 0 until the first bound row has been laid out; LearningPathListAdaptor passes it to
     * AutoFitGridLayoutManager, where 0 leaves the grid at one span.
     */
    private int cellwidth=0;

    public int getCellwidth() {
        return cellwidth;
    }

    /**
     * Swaps in the object list by reference and rebinds every row; the shelf adapter calls this on
     * each bind of its row.
     */
    public void updateView(List<LearningPathObject> data) {
        this.selectedAuthorObjects = data;
        notifyDataSetChanged();
    }
    /**
     * Swaps in the string list and moves the highlight back to the first entry before rebinding.
     */
    public void updateView1(ArrayList<String> data) {
        selectedPosition=0;
        this.pathArray = data;
        notifyDataSetChanged();
    }

}
