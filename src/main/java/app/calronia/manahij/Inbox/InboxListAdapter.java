/*
 * RecyclerView adapter that shows inbox entries as rows of cover, title, senders and enrichment
 * count, and hides the download button for books already on a shelf. It reads rows from the
 * hosting MainActivity's inboxDoc list on every bind and count, so the context must be that
 * activity, and changes to the list appear only after a notify call. The shelf map comes from the
 * constructor and is looked up by category name. It also builds ContentData from a DocumentBook
 * and deletes file trees.
 */
package app.calronia.manahij.Inbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import page.CreationsType;
import page.ShelfTypes;

public class InboxListAdapter extends RecyclerView.Adapter<InboxListAdapter.MyViewHolder> {

    Activity activity;
    /**
     * Progress updates and cancel both redraw every row rather than one download's row. A success
     * changes nothing here.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String position, String taskId) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadSuccess() {

        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }
    };
    IrecyclerViewClick recylcerItemClick;
    LinkedHashMap<String, DocumentBook> shelfDetails;

    public InboxListAdapter(Context context, ArrayList<InBoxDoc> exportInboxDocs, IrecyclerViewClick recylcerItemClick, LinkedHashMap<String, DocumentBook> shelfDetails) {
        // This cast throws ClassCastException unless the context is an Activity; binding and
        // counting later cast it to MainActivity as well.
        this.activity = (Activity) context;
        this.recylcerItemClick = recylcerItemClick;
        this.shelfDetails = shelfDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Reads the activity's list directly, so position must lie within the count getItemCount
        // last reported from that same list.
        InBoxDoc inBoxDoc = ((MainActivity) activity).inboxDoc.get(position);
        // Rows without a resolved DocumentBook are shown blank.
        if (inBoxDoc != null && inBoxDoc.getBook() != null) {
            DocumentBook docBook = inBoxDoc.getBook();
            holder.tv_title.setText(docBook.getTitle());
            // The enrichment count is the number of ExportBook records on this entry; for example,
            // three exports show "3".
            holder.enrich_count.setText("" + inBoxDoc.getExportBooks().size());
            String userList = getSendersList(inBoxDoc);
            holder.tv_users.setText(userList);
            String coverPath = "";
            // Covers of EBE creations get TARGET_BASE_DIR_PATH put in front of them; every other
            // cover path is loaded as stored.
            if (docBook.getBookCategory() == ShelfTypes.CREATIONS &&
                    docBook.getBookType() == CreationsType.EBE) {
                coverPath = AllConstantVariables.TARGET_BASE_DIR_PATH + inBoxDoc.getBook().getCoverPage();
            } else {
                coverPath = inBoxDoc.getBook().getCoverPage();
            }
            // Surrounding whitespace is trimmed before loading, and the store drawable shows while
            // loading and on failure.
            Glide.with(activity).load(coverPath.trim()).
                    placeholder(R.drawable.store).error(R.drawable.store).into(holder.image);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Set back to visible first because holders are recycled; without this, a row that hid
            // the button for a shelved book would keep it hidden.
            holder.downloadBtn.setVisibility(View.VISIBLE);
            if (shelfDetails != null && shelfDetails.size() > 0 && docBook.getBookCategory() != null) {
                // Shelf keys are the category name with only the first letter capitalized
                String category = docBook.getBookCategory().toString().substring(0, 1).toUpperCase() + docBook.getBookCategory().toString().substring(1).toLowerCase();
                if (shelfDetails.get(category) != null) {
                    // Scans that shelf in order and hides the button as soon as it finds a book
                    // with the same bId, then stops the loop.
                    for (DocumentBook book : shelfDetails.get(category).getBooks()) {
                        if (book.getbId().equals(docBook.getbId())) {
                            holder.downloadBtn.setVisibility(View.INVISIBLE);
                            break;
                        } else {
                            holder.downloadBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        } else {
            // Recycled holders need every field cleared, otherwise an entry without a book would
            // show the previous row's title, senders and cover.
            holder.tv_title.setText("");
            holder.enrich_count.setText("");
            holder.tv_users.setText("");
            Glide.clear(holder.image);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return ((MainActivity) activity).inboxDoc == null ? 0 : ((MainActivity) activity).inboxDoc.size();
    }

    /**
     * Joins sender names with ", ": ["A", "B"] gives "A, B", a single sender gives just that name,
     * and no senders give an empty string.
     */
    private String getSendersList(InBoxDoc inBoxDoc) {
        String users = "";
        for (int i = 0; i < inBoxDoc.getSenders().size(); i++) {
            if (i == 0) {
                users = inBoxDoc.getSenders().get(i);
            } else {
                users = users + ", " + inBoxDoc.getSenders().get(i);
            }
        }
        return users;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only has to set their
     * content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoMedium tv_title;
        LorrobexRobotoRegular tv_users;
        ImageView image;
        TextView enrich_count;
        LinearLayout layout;
        CircleProgressBar circleProgressBar;
        LorrobexTextView downloadBtn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            image = itemView.findViewById(R.id.image);
            tv_title = itemView.findViewById(R.id.tv_title);
            enrich_count = itemView.findViewById(R.id.enrich_count);
            downloadBtn = itemView.findViewById(R.id.download_btn);
            tv_users = itemView.findViewById(R.id.tv_users);
            circleProgressBar = itemView.findViewById(R.id.circular_Progress);
        }
    }

    /**
     * Copies the display fields of a DocumentBook into a new ContentData with the price fixed at
     * 0.0. It adds a page count when the Couchbase document named by getBookDataDocId has a
     * non-null pageCount.
     */
    public ContentData prepareBookData(DocumentBook docBook) {
        ContentData contentData = new ContentData();
        Document document = CouchbaseMain.getInstance(this.activity).
                getmDatabase().getDocument(docBook.getBookDataDocId());
        contentData.setType(docBook.getType());
        contentData.setTitle(docBook.getTitle());
        contentData.setAuthor(docBook.getAuthor());
        contentData.setPublishId(docBook.getbId());
        contentData.setThumbnailUrl(docBook.getCoverPage());
        contentData.setLanguage(docBook.getLanguage());
        contentData.setZipUrl(docBook.getDownloadUrl());
        contentData.setDescription(docBook.getDescription());
        contentData.setPrice(0.0);
        if (document != null && document.toMap().containsKey("pageCount") &&
                document.toMap().get("pageCount") != null) {
            // Parsed from the value's string form, so the string "12" and the integer 12 both give
            // 12, while a non-numeric value throws NumberFormatException.
            contentData.setPageCount(Integer.parseInt(document.toMap().get("pageCount").toString()));
        }
        return contentData;
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete removes a
     * directory only when it is empty. Failures are not reported, and the same File is returned
     * whether or not it was deleted.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
        return fileOrDirectory;
    }


}
