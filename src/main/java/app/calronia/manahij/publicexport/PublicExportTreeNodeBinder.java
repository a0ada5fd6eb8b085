/*
 * Binds a tree of public exports into one row layout that holds a parent section and a child
 * section. Export-user items fill the parent section, with thumbnail, author, date, likes and a
 * download button. PagesItem nodes fill the child section, with title, child count and an Open
 * button. Like taps send a GraphQL mutation, adjust the item locally and then ask RefreshAdapter
 * to redraw the row. Download taps mark the item as downloading and hand it to RefreshAdapter.
 * Open taps go to the PublicExportDownloadCallback. The static context2 and isMobile are set in
 * the constructor and read by ViewHolder, so a binder must be built before any holder is created.
 */
package app.calronia.manahij.publicexport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewBinder;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

public class PublicExportTreeNodeBinder extends TreeViewBinder<PublicExportTreeNodeBinder.ViewHolder> {
    /**
     * The caller's context, used for strings, colours, Glide loads and network checks.
     */
    Context context;
    /**
     * A static copy of the latest application context, so the static ViewHolder can convert dp to px. Each new
     * binder overwrites it.
     */
    static Context context2;
    boolean isArabic = false;
    DocumentBook childStoreBook;
    RefreshAdapter refreshAdapter;
    boolean isFirstLoaded;
    PublicExportDownloadStatus publicExportDownloadStatus;
    RelativeLayout export_progress;
    /**
     * Static and only ever set to true, so once any binder is built on a non-tablet, every later
     * ViewHolder gets the phone widths.
     */
    static boolean isMobile = false;
    private final PublicExportDownloadCallback publicExportDownloadCallback;

    MaterialRefreshLayout pullToRefresh;
    public PublicExportTreeNodeBinder(Context context, boolean arabic, DocumentBook documentBook, NPage nPage, BookDataModel bookDataModel, RefreshAdapter refreshAdapter, MaterialRefreshLayout pullToRefresh, boolean isfirstload, RelativeLayout export_progress,PublicExportDownloadCallback exportDownloadCallback) {

        this.context = context;
        isArabic = arabic;
        childStoreBook = documentBook;
        this.refreshAdapter = refreshAdapter;

        this.pullToRefresh = pullToRefresh;
        this.isFirstLoaded=isfirstload;
        this.export_progress = export_progress;
        this.publicExportDownloadCallback = exportDownloadCallback;
        // Stores the application context, which is not tied to one screen, in the static field
        // that ViewHolder uses for dp conversion.
        context2 = context.getApplicationContext();
        if (!Utils.isTablet(context)) {
            isMobile = true;
        }
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView,isArabic);
    }

    @Override
    public void bindView(ViewHolder holder, final int position, final TreeNode node) {

        // Parent row: an export published by a user.
        if (node.getContent() instanceof PublicExportUserModel.PublicExportUserItem) {
            isFirstLoaded=true;
            final PublicExportUserModel.PublicExportUserItem dirNode = (PublicExportUserModel.PublicExportUserItem) node.getContent();
            // The thumbnail URL is trimmed before Glide loads it into the round image view.
            Glide.with(context).load(dirNode.getThumbnailUrl().trim()).into(holder.tvNameStart);
            String authorName = dirNode.getAuthor();
            if (authorName != null && authorName.length() > 0) {
                holder.exportTitle.setText(String.valueOf(authorName.substring(0, 1)));
            }
            // Formats the creation time as day, short month and four-digit year in local time.
            String exportedDate = Utils.getLocalDate(dirNode.getCreatedAt(), "dd MMM yyyy", true);
            holder.exportedDate.setText(exportedDate);
            holder.author.setText(authorName);
            holder.exportTitle.setText(dirNode.getTitle());
            holder.publicExportDesc.setText(dirNode.getDescription());
            holder.childRoot.setVisibility(View.GONE);
            holder.parentRoot.setVisibility(View.VISIBLE);
            String download_link = dirNode.getZipurl();
            String zip_name = download_link.substring(download_link.lastIndexOf("/") + 1).replace(".zip", "");
            holder.tvDownload.setEnabled(true);
            holder.tvDownload.setVisibility(View.VISIBLE);
            // download status: 0 = not downloaded, 1 = downloaded, otherwise downloading
            if (dirNode.getDownloadStatus() == 1) {
                holder.tvDownload.setText(context.getString(R.string.redownload));
                holder.tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            } else if (dirNode.getDownloadStatus() == 0) {
                holder.tvDownload.setText(context.getString(R.string.download));
                holder.tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            } else {
                holder.tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                holder.tvDownload.setText(context.getResources().getString(R.string.downloading));

            }
            // On phones the two longer labels get size 12 sp, centred with padding. The match is
            // made on the displayed text, so a status of 2 shows "downloading" here and gets the
            // small size.
            if (!Utils.isTablet(context)) {
                if (holder.tvDownload.getText().toString().equalsIgnoreCase(context.getString(R.string.downloading)) || holder.tvDownload.getText().toString().equalsIgnoreCase(context.getString(R.string.redownload))) {
                    holder.tvDownload.setTextSize(12);
                    holder.tvDownload.setPadding(4, 8, 4, 0);
                    holder.tvDownload.setGravity(Gravity.CENTER);
                }
            }

            // INVISIBLE keeps the count's space in the row. A count of 3 shows "3 Likes".
            if (dirNode.getLikesCount() == 0) {
                holder.no_of_likes.setVisibility(View.INVISIBLE);
            } else {
                holder.no_of_likes.setVisibility(View.VISIBLE);
                holder.no_of_likes.setText(dirNode.getLikesCount() + " Likes");
            }
            if (dirNode.isLike()) {
                holder.tv_like.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            } else {
                holder.tv_like.setTextColor(context.getResources().getColor(R.color.text_color));
            }
            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(context, true)) {
                        // The requested state is the opposite of the item's state at tap time. The
                        // two mutations differ only in like:true or like:false and embed the
                        // export id.
                        final boolean like = !dirNode.isLike();
                        String mutation;
                        if (like) {
                            mutation = String.format("mutation createPublicExportLikesAndDownload{\n" +
                                    "createPublicExportLikesAndDownload(data:{like:true,\n" +
                                    "PublicExportLikesInput:{publicExportId:\"%s\"}}){id likesCount}\n}\n", dirNode.getId());

                        } else {
                            mutation = String.format("mutation createPublicExportLikesAndDownload{\n" +
                                    "createPublicExportLikesAndDownload(data:{like:false,\n" +
                                    "PublicExportLikesInput:{publicExportId:\"%s\"}}){id likesCount}\n}\n", dirNode.getId());

                        }
                        // Runs on the thread pool, so it does not queue behind other AsyncTasks on
                        // the default serial executor.
                        new GarphQlRequest(mutation, context, new GarphQlRequest.GraphSqlResponse() {
                            @Override
                            public void graphSqlStoresResponse(String response, int statusCode) {
                                try {
                                    JSONObject resultObject = new JSONObject(response);

                                    if (resultObject.has("data")) {
                                        JSONObject dataObject = resultObject.getJSONObject("data");
                                        if (dataObject.has("createPublicExportLikesAndDownload")) {
                                            JSONObject likesObject = dataObject.getJSONObject("createPublicExportLikesAndDownload");

                                            // The returned likesCount value is not used; the local
                                            // count moves by one. The change applies only while
                                            // the local state still differs from the request.
                                            // Count 4 with no like, then a tap, gives 5 with a
                                            // like, and a repeated response for the same tap
                                            // changes nothing.
                                            if (likesObject.has("likesCount") && dirNode.isLike() != like) {
                                                int count = dirNode.getLikesCount();
                                                if (like) {
                                                    ++count;
                                                } else {
                                                    --count;
                                                }
                                                dirNode.setLikesCount(count);
                                            }
                                            // Set whenever the mutation key is present, even if
                                            // likesCount is absent.
                                            dirNode.setLike(like);
                                        }
                                        Log.e("Like clicked", "");

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs even after a JSON error, with the position captured when
                                // the row was bound.
                                refresh(position);
                            }
                        }, true, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });

            holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Acts only when the export progress view exists and is hidden and the network
                    // is available; otherwise the tap is ignored.
                    if (export_progress != null && export_progress.getVisibility() == View.GONE) {
                        if(Utils.isNetworkAvailable(context,true)){
                            // Only a re-download turns on the app-wide downloading flag and turns
                            // off pull-to-refresh and load-more; a first download leaves them as
                            // they are.
                            if (holder.tvDownload.getText().toString().equalsIgnoreCase(context.getString(R.string.redownload))) {
                                LorrobexApplication.getInstance().setPublicExportDownloading(true);
                                pullToRefresh.setMaterialRefreshListener(null);
                                pullToRefresh.setLoadMore(false);
                            }
                            // Status 2 is set before the hand-off, so a rebind during the download
                            // falls into the downloading branch above.
                            dirNode.setDownloadStatus(2);
                            downloadEnrichments(dirNode);
                            holder.tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            // This label uses the downloadingpublic string, which differs from the
                            // downloading string used on bind, and is 10 sp on phones.
                            holder.tvDownload.setText(context.getResources().getString(R.string.downloadingpublic));
                            if (!Utils.isTablet(context)) {
                                holder.tvDownload.setTextSize(10);
                            }
                            holder.tvDownload.setPadding(4, 8, 4, 0);
                            holder.tvDownload.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });


        } else if (node.getContent() instanceof PagesItem) {
            // Child row: a page whose parent is either the export-user item or another page.
            final PagesItem nodePage = (PagesItem) node.getContent();
            boolean isPublicUser = node.getParent().getContent() instanceof PublicExportUserModel.PublicExportUserItem;
            PublicExportUserModel.PublicExportUserItem node_user = null;
            PagesItem parent_page = null;
            if (isPublicUser) {
                node_user = (PublicExportUserModel.PublicExportUserItem) node.getParent().getContent();
            } else {
                if (node.getParent().getContent() instanceof PagesItem) {
                    parent_page = (PagesItem) node.getParent().getContent();
                }
            }
            String title = nodePage.getTitle();
            isFirstLoaded=true;
            holder.enrichmentTitle.setText(nodePage.getTitle());
            // A page without a title shows the page string followed by its page id.
            if (nodePage.getTitle() == null) {
                holder.enrichmentTitle.setText(context.getString(R.string.page) + " " + nodePage.getPageId());
            }
            // The badge shows the number of direct children, such as "3", and is hidden for a leaf
            // page.
            if (nodePage.getChildren() != null && nodePage.getChildren().size() > 0) {
                holder.enrichCount.setVisibility(View.VISIBLE);
                holder.enrichCount.setText("" + nodePage.getChildren().size());
            } else {
                holder.enrichCount.setVisibility(View.INVISIBLE);
                holder.enrichCount.setText("");
            }
            holder.links_count.setVisibility(View.INVISIBLE);
            holder.notes_count.setVisibility(View.INVISIBLE);
            // The download flag is reset on each bind. It is set to 1 when the parent user item
            // has status 1 or the parent page's flag is 1. The flag therefore passes down the
            // tree: a user with status 1 opens page A, and A's child then sees A's flag. This
            // works only if the parent was bound after its own status changed.
            nodePage.setDownload(0);
            holder.tv_enrich_open.setText(context.getResources().getString(R.string.open));
            if (node_user != null && node_user.getDownloadStatus() == 1) {
                holder.tv_enrich_open.setVisibility(View.VISIBLE);
                nodePage.setDownload(1);
            } else {
                if (parent_page != null && parent_page.getDownload() == 1) {
                    holder.tv_enrich_open.setVisibility(View.VISIBLE);
                    nodePage.setDownload(1);
                } else {
                    holder.tv_enrich_open.setVisibility(View.GONE);
                }
            }

            // The selection goes to the status listener when one is set. Pull-to-refresh and
            // load-more are then turned off, the same as for a re-download.
            if(node.getHeight()!=1){
                holder.enrichmentTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isFirstLoaded=true;
                        if (publicExportDownloadStatus != null)
                            publicExportDownloadStatus.publicEnrichmentPageSelect(node);
                        if(pullToRefresh!=null) {
                            pullToRefresh.setMaterialRefreshListener(null);
                            pullToRefresh.setLoadMore(false);
                        }
                    }
                });
            }

            // Both sections share one layout, so each branch shows its own section and hides the
            // other.
            holder.childRoot.setVisibility(View.VISIBLE);
            holder.parentRoot.setVisibility(View.GONE);
            if(pullToRefresh!=null) {
                pullToRefresh.setLoadMore(false);
            }
        }

        // Set for both row kinds. The callback gets the binder's book, the node, the holder and
        // the position captured at bind time.
        holder.tv_enrich_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publicExportDownloadCallback != null)
                    publicExportDownloadCallback.onOpen(childStoreBook, node, holder, position);
            }
        });
    }
    /**
     * Does nothing when no RefreshAdapter was supplied.
     */
    public void refresh(int position){

        if(refreshAdapter!=null)
            refreshAdapter.refreshAdapter(position);
    }
    /**
     * Passes the export together with the book given to the constructor; the actual download
     * belongs to RefreshAdapter.
     */
    public void downloadEnrichments(PublicExportUserModel.PublicExportUserItem dirNode){
        if(refreshAdapter!=null)
            refreshAdapter.downloadEnrichments(dirNode,childStoreBook);
    }

    @Override
    public int getLayoutId() {
        // One layout serves both parent and child rows; bindView chooses which section is visible.
        return R.layout.public_export_parent;
    }

    /**
     * Holds the views for both sections of the layout. publicDesc and publicExportDesc are looked
     * up by the same id.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {

        LinearLayout contentLayout,childRoot,likes_layout,download_layout;
        RelativeLayout parentRoot;
        LorrobexRobotoRegular no_of_likes, exportTitle, exportedDate, publicExportDesc,publicDesc;
        TextView  author,enrichmentTitle;
        ImageView tvNameStart;
        LorrobexTextView tv_like,tvDownload,enrichCount,notes_count,links_count;
        public LorrobexRobotoMedium tv_enrich_open;

        public ViewHolder(View itemView,boolean isArabic) {
            super(itemView);

            author = itemView.findViewById(R.id.public_export_author);
            tvNameStart = itemView.findViewById(R.id.tv_nameStart);
            exportTitle = itemView.findViewById(R.id.public_export_title);
            publicDesc = itemView.findViewById(R.id.public_export_desc);
            no_of_likes = itemView.findViewById(R.id.no_of_likes);
            publicExportDesc = itemView.findViewById(R.id.public_export_desc);
            exportedDate = itemView.findViewById(R.id.tv_date);

            tvDownload = itemView.findViewById(R.id.tv_download_likes);
            tv_like = itemView.findViewById(R.id.tv_like);
            parentRoot = itemView.findViewById(R.id.parent_root);
            contentLayout = itemView.findViewById(R.id.content_layout);
            childRoot = itemView.findViewById(R.id.child_root);
            enrichmentTitle = itemView.findViewById(R.id.page_title);
            enrichCount = itemView.findViewById(R.id.enrich_count);
            notes_count = itemView.findViewById(R.id.notes_count);
            links_count = itemView.findViewById(R.id.links_count);
            download_layout = itemView.findViewById(R.id.download_layout);
            likes_layout = itemView.findViewById(R.id.likes_layout);
            tv_enrich_open = itemView.findViewById(R.id.tv_enrich_open);
            // On phones the likes area is fixed at 45 dp and the download area at 80 dp, converted
            // to px with the static application context.
            if (isMobile) {
                LinearLayout.LayoutParams likeparams = new LinearLayout.LayoutParams(Utils.toPx(45, context2), LinearLayout.LayoutParams.WRAP_CONTENT);

                likes_layout.setLayoutParams(likeparams);
                LinearLayout.LayoutParams downloadparams = new LinearLayout.LayoutParams(Utils.toPx(80, context2), LinearLayout.LayoutParams.WRAP_CONTENT);
                download_layout.setLayoutParams(downloadparams);
            }

        }
    }
    /**
     * Receives Open taps from both row kinds.
     */
    public interface PublicExportDownloadCallback {
        public void onOpen(DocumentBook documentBook, TreeNode nodeAdapter, PublicExportTreeNodeBinder.ViewHolder holder, int pos);

    }
}
