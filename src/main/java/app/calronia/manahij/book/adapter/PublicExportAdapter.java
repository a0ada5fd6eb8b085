/*
 * Shows a book's public exports as expandable groups. Each group row shows an export's date,
 * author, title, thumbnail, like state and download button, and each child row shows one page of
 * that export. Tapping the thumbnail runs LoadDataFromServer when the group has no pages yet; it
 * stores the parsed pages as the group's items and refreshes the list. A like tap sends a GraphQL
 * mutation and adjusts the local count when the response arrives. A download tap builds an export
 * record from the shared DocumentBook and passes it to PublicExportEnrichmentDownload, whose
 * completion is forwarded to the listener given at construction.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.interfaces.OnLoadMoreRecyclerListener;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.publicexport.PublicExportEnrichmentDownload;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;

/**
 * Both bind methods cast each group to PublicExportUserModel.PublicExportUserItem, so every group
 * in the list handed to the constructor must be of that type.
 */
public class PublicExportAdapter extends MultiTypeExpandableRecyclerViewAdapter<ParentViewHolder, ChildHolder> {

    Context context;
    /**
     * Holds the same list that is handed to the superclass, which builds the expandable structure
     * from it.
     */
    List<? extends ExpandableGroup> publicExportUserModel;
    BookDataModel bookDataModel;
    /**
     * Built from the book directory constant, the book id and a trailing slash: for example, id
     * "42" gives BOOK_DIR_PATH + "42/".
     */
    private final String currentbookDirectoryPath;
    /**
     * This is the listener outside the adapter; the inner listener created on each download tap
     * forwards completion and page selection to it.
     */
    PublicExportDownloadStatus publicExportDownloadStatus;
    DocumentBook documentBook;
    OnLoadMoreRecyclerListener onLoadMoreListener;
    RecyclerView recyclerView;

    public PublicExportAdapter(Context context, List<? extends ExpandableGroup> groups, DocumentBook documentBook, BookDataModel bookDataModel,
                               PublicExportDownloadStatus publicExportDownloadStatus, RecyclerView recyclerView, OnLoadMoreRecyclerListener onLoadMoreListener) {
        super(groups);
        this.context = context;
        this.publicExportUserModel = groups;
        this.documentBook = documentBook;
        this.bookDataModel = bookDataModel;
        this.publicExportDownloadStatus = publicExportDownloadStatus;
        // The DocumentBook must be non-null here, since its id is read during construction.
        this.currentbookDirectoryPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/";
        this.onLoadMoreListener = onLoadMoreListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_public_export, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public ChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_public_export_child, parent, false);
        return new ChildHolder(view);
    }

    /**
     * Binds the page at childIndex of its group. The size check leaves the row unbound when the
     * group's items are null or have no entry at that index.
     */
    @Override
    public void onBindChildViewHolder(ChildHolder childHolder, int flatPosition, ExpandableGroup exportGroup, int childIndex) {
        final PublicExportUserModel.PublicExportUserItem publicExportUserItem = (PublicExportUserModel.PublicExportUserItem) exportGroup;
         if (publicExportUserItem.getItems() != null && publicExportUserItem.getItems().size() > childIndex) {
            PagesItem pagesItem = publicExportUserItem.getItems().get(childIndex);
            if (pagesItem != null) {
                childHolder.title.setText(pagesItem.getTitle());
                // An untitled page falls back to the R.string.page text, a space and the page id:
                // for example, id 7 gives "<page text> 7".
                if (pagesItem.getTitle() == null) {
                    childHolder.title.setText(context.getString(R.string.page) + " " + pagesItem.getPageId());
                }
                // The badge shows how many children the page has; a page with null or zero
                // children hides it.
                if (pagesItem.getChildren() != null && pagesItem.getChildren().size() > 0) {
                    childHolder.enrichCount.setVisibility(View.VISIBLE);
                    childHolder.enrichCount.setText("" + pagesItem.getChildren().size());
                } else {
                    // INVISIBLE keeps the badge's layout space. The text is cleared as well,
                    // because recycled holders keep whatever text they last showed.
                    childHolder.enrichCount.setVisibility(View.INVISIBLE);
                    childHolder.enrichCount.setText("");
                }
            }
            childHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 }
            });

        }
    }

    @Override
    public void onBindGroupViewHolder(final ParentViewHolder holder, int flatPosition, final ExpandableGroup group) {

        final PublicExportUserModel.PublicExportUserItem publicExportUserItem = (PublicExportUserModel.PublicExportUserItem) group;
        if (publicExportUserItem != null) {
            holder.exportedDate.setText(Utils.getLocalDate(publicExportUserItem.getCreatedAt(), "dd MMM", true));
            holder.author.setText(publicExportUserItem.getAuthor());
            holder.exportTitle.setText(publicExportUserItem.getTitle());
            String imageUrl = publicExportUserItem.getZipurl();
            final String zipName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1).replace(".zip", "");

            // Simplified, the first part means the items list is non-null and not empty. The
            // button is therefore shown when pages are loaded, or when the structure URL is the
            // literal "undefined" (compared ignoring case); otherwise it is disabled and hidden.
            if ((publicExportUserItem.getItems() != null && (publicExportUserItem.getItems() == null || publicExportUserItem.getItems().size() != 0)) || publicExportUserItem.getStructureJsonUrl().equalsIgnoreCase("undefined")) {
                holder.tvDownload.setEnabled(true);
                holder.tvDownload.setVisibility(View.VISIBLE);
                  // Status 1 shows the redownload label at 12sp and 0 shows the download label at
                  // 22sp. Any other value, such as the 2 set by a download tap, shows the
                  // downloading text and leaves the text size as it was.
                  if (publicExportUserItem.getDownloadStatus() == 1) {
                    holder.tvDownload.setText(context.getString(R.string.label_redownload));
                    holder.tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if (publicExportUserItem.getDownloadStatus() == 0) {
                    holder.tvDownload.setText(context.getString(R.string.download));
                    holder.tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    holder.tvDownload.setText(context.getResources().getString(R.string.downloading));
                }

            } else {
                holder.tvDownload.setEnabled(false);
                holder.tvDownload.setVisibility(View.INVISIBLE);
            }
            // A zero count hides the label; otherwise it reads, for example, "5 Likes".
            if (publicExportUserItem.getLikesCount() == 0){
                holder.no_of_likes.setVisibility(View.INVISIBLE);
            }else{
                holder.no_of_likes.setVisibility(View.VISIBLE);
                holder.no_of_likes.setText(publicExportUserItem.getLikesCount()+" Likes");
            }
            if (publicExportUserItem.isLike()){
                holder.tv_like.setBackgroundResource(R.drawable.ic_like);
            }else{
                holder.tv_like.setBackgroundResource(R.drawable.ic_un_like);
            }
            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The mutation asks for the toggled state. The two queries differ only in
                    // like:true or like:false, with the export id put into the %s.
                    boolean isLiked = !publicExportUserItem.isLike();
                    String query;
                    if (isLiked){

                        query = String.format("mutation createPublicExportLikesAndDownload{\n" +
                                "createPublicExportLikesAndDownload(data:{like:true,\n" +
                                "PublicExportLikesInput:{publicExportId:\"%s\"}}){id likesCount}\n" +
                                "}\n",publicExportUserItem.getId());
                    }else{
                        query = String.format("mutation createPublicExportLikesAndDownload{\n" +
                                "createPublicExportLikesAndDownload(data:{like:false,\n" +
                                "PublicExportLikesInput:{publicExportId:\"%s\"}}){id likesCount}\n" +
                                "}\n",publicExportUserItem.getId());
                    }
                    // The local state changes only when the response holds
                    // data.createPublicExportLikesAndDownload. The count is stepped by one from
                    // the local value rather than read from the response: 4 becomes 5 on a like
                    // and 3 on an unlike, and only when likesCount is present.
                    new GarphQlRequest(query, context, new GarphQlRequest.GraphSqlResponse() {
                        @Override
                        public void graphSqlStoresResponse(String response, int statusCode) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("data")) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    if (dataObject.has("createPublicExportLikesAndDownload")) {
                                        JSONObject obj = dataObject.getJSONObject("createPublicExportLikesAndDownload");
                                        if (obj.has("likesCount")){
                                            int currentLikes = publicExportUserItem.getLikesCount();
                                            if (isLiked){
                                                currentLikes = currentLikes +1;
                                            }else{
                                                currentLikes = currentLikes - 1;
                                            }
                                            publicExportUserItem.setLikesCount(currentLikes);
                                        }
                                        publicExportUserItem.setLike(isLiked);
                                    }
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs even after a JSON error, so every row is redrawn from
                            // whatever state the item now holds.
                            notifyDataSetChanged();
                        }
                    },true, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });

            // The thumbnail URL is trimmed before loading, so surrounding whitespace in the model
            // does not break the request.
            Glide.with(context).load(publicExportUserItem.getThumbnailUrl().trim())
                    .into(holder.tvNameStart);

            holder.tvNameStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The fetch starts only when the group has null or empty items, so once
                        // pages are loaded further taps do nothing. Any exception from starting
                        // the task is caught and printed.
                        if (publicExportUserItem.getItems() == null || (publicExportUserItem != null && publicExportUserItem.getItems().size() == 0)) {
                            new LoadDataFromServer(context, publicExportUserItem).execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record uses the book's id as the publish id and the export's title as
                    // both description and title. The export's zip URL is also passed as the task
                    // argument.
                    InboxDetailResponse.ExportsByPublishId exportBook = new InboxDetailResponse.ExportsByPublishId();
                    exportBook.setPublishId(documentBook.getbId());
                    exportBook.setZip(publicExportUserItem.getZipurl());
                    exportBook.setSelectedDownloadingDocumentBook(documentBook);
                    exportBook.setDescription(publicExportUserItem.getTitle());
                    exportBook.setCreatedAt(publicExportUserItem.getCreatedAt());
                    exportBook.setTitle(publicExportUserItem.getTitle());
                    // Status 2 makes any rebind before completion fall through to the downloading
                    // text in the group bind.
                    publicExportUserItem.setDownloadStatus(2);
                     holder.tvDownload.setText(context.getResources().getString(R.string.downloading));
                    // the public export's download merges the export's pages into the book's data; when it is
                    // done the rows show the item's status and the editor (publicExportDownloadStatus) is told
                    new PublicExportEnrichmentDownload(context, exportBook, new PublicExportDownloadStatus() {
                        @Override
                        public void onEnrichmentDownloadCompleted(PublicExportUserModel.PublicExportUserItem item, page.NPage page, BookDataModel bookData, boolean success) {
                            // Rows are refreshed before the outer listener is told, so the item's
                            // new status is already on screen.
                            notifyDataSetChanged();
                            publicExportDownloadStatus.onEnrichmentDownloadCompleted(item, page, bookData, success);
                        }

                        @Override
                        public void publicEnrichmentPageSelect(app.calronia.manahij.recyclertreeview.TreeNode node) {
                            publicExportDownloadStatus.publicEnrichmentPageSelect(node);
                        }
                    }, publicExportUserItem, null, bookDataModel, documentBook, null, null, null)
                            .new EnrichmentDownloads().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exportBook.getZip());
                }
            });

        }
    }

    /**
     * Fetches an export's structure JSON off the main thread and parses it with Gson into a
     * PublicExportPage. As an inner class it can call the adapter's notifyDataSetChanged once the
     * pages are stored.
     */
    public class LoadDataFromServer extends AsyncTask<Void, Void, PublicExportPage> {
        View view;
        Context mContext;
        String uriPath;
        PublicExportUserModel.PublicExportUserItem publicExportUserItem;

        public LoadDataFromServer(Context context, PublicExportUserModel.PublicExportUserItem publicExportUserItem) {
            this.uriPath = uriPath;
            this.mContext = context;
            this.publicExportUserItem = publicExportUserItem;
        }

        @Override
        protected PublicExportPage doInBackground(Void... params) {
            try {
                // An IOException from opening, connecting or reading ends in a null result, which
                // onPostExecute ignores.
                URL structureUrl = new URL(publicExportUserItem.getStructureJsonUrl());
                HttpURLConnection httpcon = (HttpURLConnection) structureUrl.openConnection();
                httpcon.setDoInput(true);
                httpcon.connect();
                InputStream is = httpcon.getInputStream();
                if (is != null) {
                    Gson gson = new Gson();
                    PublicExportPage publicExportPage = gson.fromJson(Utils.iStream_to_String(is), PublicExportPage.class);
                    return publicExportPage;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PublicExportPage publicExportPage) {
            super.onPostExecute(publicExportPage);
            // AsyncTask runs this on the main thread, so it is safe to change the group's items
            // and refresh the list here; a failed fetch leaves the group unchanged.
            if (publicExportUserItem != null && publicExportPage != null) {
                publicExportUserItem.setItems(publicExportPage.getPages());
                notifyDataSetChanged();
            }
        }
    }

}
