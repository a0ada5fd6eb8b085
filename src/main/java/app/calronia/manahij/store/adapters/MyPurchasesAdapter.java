/*
 * Shows a grid of purchased store items and drives their download and opening. The adapter binds
 * each item's thumbnail, text fields, a short type badge, a share action and a download-status
 * view. Tapping a thumbnail runs a GrpcStoreContentDetail task for fresh item data and then asks
 * the host to show an info popup. That popup's download action either opens the item or looks up
 * its store and starts a download. Downloads are tracked in the application-wide `map` keyed by
 * publish ID and run through one shared download task; the grid's scroll listener asks for further
 * pages until `setLoaded` re-arms it.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.Assessment;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ObjectViewActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.interfaces.StoreFamilyFetch;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.BookInfoCallback;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.interfaces.OpenBook;
import app.calronia.manahij.store.interfaces.StoreClickCallback;
import app.calronia.manahij.store.loadmore.RefreshAndLoadMorListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.RefreshDataWhenCancel;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.protobuf.GrpcStoreContentDetail;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.util.ArrayList;

/**
 * One adapter serves two layouts: a single placeholder row when the list is empty, and one grid
 * cell per item otherwise.
 */
public class MyPurchasesAdapter extends RecyclerView.Adapter<MyPurchasesAdapter.ViewHolder> {


    /**
     * Set from the host context, which must implement BookInfoCallback; it shows the info popup
     * that carries the download or open action.
     */
    private final BookInfoCallback bookInfoCallback;
    /**
     * View types are chosen for the whole list rather than per position, so a list never mixes
     * placeholder and data rows.
     */
    int VIEW_TYPE_EMPTY = 0;
    int VIEW_TYPE_DATA = 1;
    /**
     * The constructor keeps the caller's list reference, so items the caller appends become
     * visible after a notify call, and `contentData.size()` serves as the load-more offset.
     */
    ArrayList<ContentData> contentData = new ArrayList<>();
    StoreType storeType;
    OnStoreShareClicked onStoreShareClicked;
    RecyclerView currentRecyclerView;
    CouchbaseMain couchbaseMain;
    RefreshAndLoadMorListener refreshAndLoadMorListener;
    StoreClickCallback storeClickCallback;
    private Context mContext;
    private int lastVisibleItem;
    /**
     * These three values are recomputed on every downward scroll and are only read inside the
     * scroll listener.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    LorrobexRobotoRegular storeCountTextView;
    LorrobexApplication lorrobexApplication;
    /**
     * Taken from PRDownloadBooksTaskNewUI.getInstance(); bind and download re-point this one task
     * at whichever row's status view is currently on screen.
     */
    private final PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Holds the detail fetch started by the latest thumbnail tap; a new tap cancels the pending
     * one, so only the most recent tap opens a popup.
     */
    GrpcStoreContentDetail getUpdatedContent;

    /**
     * The context must be an Activity that implements OnStoreShareClicked and BookInfoCallback,
     * because it is cast to both here and to Activity when rows are inflated; otherwise a
     * ClassCastException is thrown.
     */
    public MyPurchasesAdapter(Context context, ArrayList<ContentData> contentData, StoreType storeType, RecyclerView currentRecyclerView, RefreshAndLoadMorListener refreshAndLoadMorListener, StoreClickCallback storeClickCallback) {
        this.storeType = storeType;
        mContext = context;
        this.contentData = contentData;
        this.currentRecyclerView = currentRecyclerView;
        this.refreshAndLoadMorListener = refreshAndLoadMorListener;
        this.storeClickCallback = storeClickCallback;
        couchbaseMain = CouchbaseMain.getInstance(mContext);
        onStoreShareClicked = (OnStoreShareClicked) context;
        // Removing earlier listeners keeps a reused RecyclerView from firing load-more for a
        // previous adapter. The new listener is attached only when the first list has items, so an
        // empty list never asks for more pages.
        currentRecyclerView.clearOnScrollListeners();
        if (contentData != null && contentData.size() > 0) {
            currentRecyclerView.addOnScrollListener(gridScrollListener);
        }
        bookInfoCallback = (BookInfoCallback) mContext;
        lorrobexApplication = LorrobexApplication.getInstance();
        downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
    }

    /**
     * Set to true once a page has been requested. It blocks further requests until the caller
     * calls setLoaded, so a caller that never calls it gets only one extra page.
     */
    private boolean loading;

    @Override
    public int getItemViewType(int position) {
        if (contentData != null && contentData.size() != 0) {
            return VIEW_TYPE_DATA;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflation goes through the context's Activity inflater, which is another reason the
        // context must be an Activity.
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = layoutInflater.inflate(R.layout.empty_view_store, viewGroup, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_DATA) {
            View view = layoutInflater.inflate(R.layout.purchase_grid_view, viewGroup, false);
            return new ViewHolder(view);
        }
        // Only reachable for a view type other than the two that getItemViewType returns.
        return null;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_DATA) {
            if (contentData != null) {
                // Indexing by position is valid here because the data view type is only returned
                // while the list is non-empty.
                ContentData content = contentData.get(position);
                String imageUrl = content.getThumbnailUrl();
                // The URL is trimmed before loading, and the same default drawable is shown while
                // loading and when loading fails.
                Glide.with(mContext).load(imageUrl.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(viewHolder.bookImage);
                viewHolder.bookName.setText(content.getTitle());
                viewHolder.bookAuthor.setText(content.getAuthor());
                viewHolder.bookLanguage.setText(content.getLanguage());
                viewHolder.bookDescription.setText(content.getDescription());
                // Server type strings are matched case-insensitively and collapsed into short
                // badges; for example "NELE", "OELE" and "LIQUID" all show "ELE". A type that
                // matches no branch leaves the badge text as it was, which on a recycled cell is
                // the previous item's badge.
                if (content.getType().equalsIgnoreCase("PDF") || content.getType().equalsIgnoreCase("EBE")) {
                    viewHolder.bookType.setText("EBE");
                } else if (content.getType().equalsIgnoreCase("NELE") || content.getType().equalsIgnoreCase("OELE") || content.getType().equalsIgnoreCase("LIQUID")) {
                    viewHolder.bookType.setText("ELE");
                } else if (content.getType().equalsIgnoreCase("ALBUM")) {
                    viewHolder.bookType.setText("ALB");
                } else if (content.getType().equalsIgnoreCase("QUIZ")) {
                    viewHolder.bookType.setText("QZ");
                } else if (content.getType().equalsIgnoreCase("OBJECT") || content.getType().equalsIgnoreCase("IMAGE") || content.getType().equalsIgnoreCase("VIDEO") || content.getType().equalsIgnoreCase("ZIP") || content.getType().equalsIgnoreCase("AUDIO")) {
                    viewHolder.bookType.setText("OBJ");
                } else if (content.getType().equalsIgnoreCase("ASSESSMENT")) {
                    viewHolder.bookType.setText("ASMT");
                } else if (content.getType().equalsIgnoreCase("LEARNINGPATH")) {
                    viewHolder.bookType.setText("LP");
                }
                viewHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStoreShareClicked != null) {
                            // The share callback receives the clicked view and the bound item; its
                            // middle argument is always null from this grid.
                            onStoreShareClicked.onStoreShareClicked(v, null, content);
                        }
                    }
                });

                viewHolder.bookImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancelling and dropping the earlier task stops a slow response to an
                        // older tap from opening a second popup.
                        if (getUpdatedContent != null) {
                            getUpdatedContent.cancel(true);
                            getUpdatedContent = null;
                        }
                        // The callback delivers refreshed item data in its `contentData`
                        // parameter, which hides the adapter field of the same name. The popup is
                        // shown for the bound `content`, but the download action works on the
                        // refreshed copy.
                        getUpdatedContent = new GrpcStoreContentDetail(mContext, content, null, true, new GrpcStoreContentDetail.UpdatedContent() {
                            @Override
                            public void updatedContentData(ContentData contentData) {
                                // A bought item's row has no download button: its info offers it.
                                bookInfoCallback.bookInfo(v, content, null, null, true, new IDownloadBookFromInfoPopup() {
                                    @Override
                                    public void downloadBook() {

                                        // If UserFunctions reports the refreshed item as
                                        // available, it is opened. Otherwise the item's store is
                                        // looked up as a PRIVATE store and the download starts
                                        // from the store callback; an item with no store ID does
                                        // nothing.
                                        if (UserFunctions.getBookStatus(contentData)) {
                                            if (contentData != null) {
                                                OpenBook(contentData);
                                            }
                                        } else {
                                            if (contentData != null && contentData.getStoreId() != null)
                                                UserFunctions.getStoreDataAndType(mContext, contentData.getStoreId(), new StoreFamilyFetch() {
                                                    @Override
                                                    public void storeDetail(StoreGrpc storeResponse, StoreRequest.StoreType storeType) {
                                                        // The publish ID is passed as the `storeDetailId`
                                                        // argument and becomes the key in the application
                                                        // map. The bind-time position and holder are
                                                        // captured, so the status view updated is the one
                                                        // bound when the thumbnail was tapped.
                                                        onDownloadClick(position, contentData, contentData.getZipUrl(), contentData.getPublishId(), viewHolder, storeResponse);

                                                    }

                                                    @Override
                                                    public void storeInfo(ArrayList<StoreGrpc> storeList, StoreGrpc storeResponse) {

                                                    }
                                                }, StoreRequest.StoreType.PRIVATE);


                                        }
                                    }
                                });
                            }
                        });

                        getUpdatedContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                // Cancel handler for the status view. Comparing the view's tag with the bound
                // publish ID means a recycled view now showing another item ignores clicks wired
                // for the old one.
                View.OnClickListener onCancel = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag().toString().equalsIgnoreCase(content.getPublishId())) {
                            boolean isDownloading = false;
                            // The view stays disabled until refreshData runs after the cancel
                            // completes, which blocks repeated cancel taps.
                            v.setEnabled(false);
                            if (lorrobexApplication.map.get(content.getPublishId()) != null) {
                                ContentData contentData = lorrobexApplication.map.get(content.getPublishId());
                                // isDownloading is true only for the "downloading", "requesting"
                                // and "processing" states; it stays false for a waiting entry or
                                // for an item that is not in the map.
                                isDownloading = (contentData.getIsDownloading().equalsIgnoreCase("downloading") || contentData.getIsDownloading().equalsIgnoreCase("requesting") || contentData.getIsDownloading().equalsIgnoreCase("processing"));
                            }
                            DocumentBook currentDocumentBook = couchbaseMain.prepareDocument(content);
                            UserFunctions.cancelBookDownload(couchbaseMain, false, currentDocumentBook, mContext, new RefreshDataWhenCancel() {
                                @Override
                                public void refreshData() {
                                    // After a cancel, the status view is re-enabled, hidden and
                                    // reset to its initial state, and the row is rebound so it
                                    // reflects the updated map.
                                    v.setEnabled(true);
                                    viewHolder.progress_layout.setEnabled(true);
                                    viewHolder.progress_layout.setClickable(true);
                                    viewHolder.progress_layout.setVisibility(View.GONE);
                                    viewHolder.progress_layout.setToDownloadStateInitial();
                                    notifyItemChanged(position);
                                }
                            }, v, isDownloading, viewHolder.progress_layout);
                        }

                    }
                };

                // The tag ties this status view to the item; onCancel and the download code both
                // compare it against publish IDs.
                viewHolder.progress_layout.setTag(content.getPublishId());
                // Only items present in the shared map show a status view. An active one
                // re-attaches the shared task to this holder's view, because recycling may have
                // moved the row to a different view; any other state shows as waiting.
                if (lorrobexApplication.map.get(content.getPublishId()) != null) {
                    viewHolder.progress_layout.setVisibility(View.VISIBLE);
                    viewHolder.progress_layout.setOnClickListener(onCancel);
                    ContentData contentData = lorrobexApplication.map.get(content.getPublishId());
                    downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_GRID);
                    if (contentData.getIsDownloading().equals("downloading") || contentData.getIsDownloading().equalsIgnoreCase("requesting") || contentData.getIsDownloading().equals("processing")) {
                        downloadBookAsyncTask.setStatusRelativeLayout(viewHolder.progress_layout);
                        downloadBookAsyncTask.setCircularProgressBarList(null);
                        downloadBookAsyncTask.setCancelListener(onCancel);
                        viewHolder.progress_layout.updateDownloadingState();
                        downloadBookAsyncTask.setContext(mContext);
                        // A "requesting" or "processing" state is stored on the bound item as
                        // "downloading", and an entry in any other state is stored as "waiting".
                        content.setIsDownloading("downloading");
                        downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                    } else {
                        viewHolder.progress_layout.updateWaitingState();
                        content.setIsDownloading("waiting");
                    }
                } else {
                    viewHolder.progress_layout.setVisibility(View.GONE);
                }
            }
        } else {
            if (viewType == VIEW_TYPE_EMPTY) {
                viewHolder.lorrobexRobotoLight.setText(mContext.getResources().getString(R.string.no_stores_label));
            }
        }

    }

    /**
     * Drives paging: it requests the next page when a downward scroll brings the last item into
     * view.
     */
    RecyclerView.OnScrollListener gridScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Upward or horizontal-only scrolls (dy <= 0) are ignored.
            if (dy > 0) //check for scroll down
            {
                // The RecyclerView must use a GridLayoutManager, or this cast fails.
                GridLayoutManager mGridLayoutManager = (GridLayoutManager) currentRecyclerView.getLayoutManager();
                visibleItemCount = mGridLayoutManager.getChildCount();

                totalItemCount = mGridLayoutManager.getItemCount();
                pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Example: with 6 children laid out, first visible position 14 and 20 items in
                    // total, 6 + 14 >= 20, so onLoadmore(20) is called with the current list size
                    // as the offset.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        refreshAndLoadMorListener.onLoadmore(contentData.size());
                        loading = true;
                    }
                }
            }


        }
    };


    /**
     * One holder type serves both layouts; findViewById leaves fields null for IDs that the
     * inflated layout lacks, and the placeholder text field comes from EmptyViewHolder.
     */
    protected class ViewHolder extends EmptyViewHolder {
        RelativeLayout parentLayout;
        ImageView bookImage;
        LorrobexRobotoMedium bookName;
        LorrobexTextView share;
        LorrobexRobotoRegular bookType, bookLanguage, bookDescription, bookAuthor;
        DownloadStatusCustomView progress_layout;


        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            share = itemView.findViewById(R.id.share);
            bookType = itemView.findViewById(R.id.book_type);
            bookLanguage = itemView.findViewById(R.id.book_language);
            bookDescription = itemView.findViewById(R.id.book_description);
            bookAuthor = itemView.findViewById(R.id.book_author);
            progress_layout = itemView.findViewById(R.id.progress_layout_grid);
            // The status view starts hidden and is shown during binding only for items tracked in
            // the download map. The null check covers a layout that has no such view.
            if (progress_layout != null) {
                progress_layout.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Called by the owner after a requested page has been added; this re-arms the scroll listener
     * for the next request.
     */
    public void setLoaded() {
        loading = false;
    }


    /**
     * Deletes depth-first, removing children before their directory because File.delete cannot
     * remove a non-empty directory. It returns the same File object it was given.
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


    @Override
    public int getItemCount() {
        int count;
        if (contentData != null && contentData.size() > 0) {
            count = contentData.size();
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * Before any download starts, this records the item in the purchased shelf and marks it as
     * downloading in Couchbase, storing the resulting document ID on the item. The download itself
     * runs only when internal storage is available and the network check passes; a storage failure
     * shows a toast.
     */
    private void onDownloadClick(int position, ContentData contentData, String mPath, String storeDetailId, final ViewHolder holder, StoreGrpc storeDocumentDetail) {
        Document bookDocument = null;
        if (couchbaseMain != null)
            bookDocument = couchbaseMain.getPurchasedShelf(contentData, contentData.getStoreId(), "", contentData, true, contentData.getStoreDetailId(), contentData.getPrice(), contentData.getInAppId(), true, true);
        if (bookDocument != null) {
            couchbaseMain.addDownloadingBookToDatabase(bookDocument.getId(), false);
            contentData.setDocumentId(bookDocument.getId());
        }
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(mContext, true))
                downloadBook(contentData, mPath, position, storeDetailId, holder, storeDocumentDetail);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The shared map doubles as a queue. If the key is already present, nothing happens; if other
     * downloads are tracked, the item is added as "waiting"; if the map is empty, the item becomes
     * the current download.
     */
    private void downloadBook(ContentData contentData, String mPath, int position, String storeDetailId, ViewHolder holder, StoreGrpc storeDocumentDetail) {

        // Flags the application for an update and reports the download click with the item title
        // and the store's ID.
        lorrobexApplication.setUpdationRequired(true);
        contentData.setmPath(mPath);
        if (lorrobexApplication != null) {
            lorrobexApplication.downloadClick(contentData.getTitle(), storeDocumentDetail.getStoreId());
        }
        // The prepared Couchbase document is attached to the item so the download task and later
        // cancel steps can find it.
        contentData.setDocumentBook(couchbaseMain.prepareDocument(contentData));
        downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_GRID);
        if (lorrobexApplication.map.get(storeDetailId) == null) {
            holder.progress_layout.setVisibility(View.VISIBLE);
            if (lorrobexApplication.map.size() > 0) {
                if (lorrobexApplication.map.get(storeDetailId) == null) {
                    contentData.setDownloaded(false);
                    contentData.setIsDownloading("waiting");
                    contentData.setIsDownloading("waiting");
                    holder.progress_layout.updateWaitingState();
                    lorrobexApplication.map.put(storeDetailId, contentData);
                }
            } else {
                holder.progress_layout.setVisibility(View.VISIBLE);
                contentData.setIsDownloading("downloading");

                contentData.setIsDownloading("downloading");
                // Of the consecutive state writes, only the last one, "requesting", remains on the
                // item.
                contentData.setIsDownloading("requesting");
                downloadBookAsyncTask.setContext(mContext);
                downloadBookAsyncTask.setCurrentBook(contentData);
                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                // The shared task is pointed at this holder's status view before the item goes
                // into the map, so progress reaches the visible cell.
                downloadBookAsyncTask.setStatusRelativeLayout(holder.progress_layout);
                lorrobexApplication.map.put(storeDetailId, contentData);
                holder.progress_layout.setTag(contentData.getPublishId());
                // The transfer starts only when the pre-check returns false; when it returns true,
                // the item stays in the map without calling startDownload here.
                if (!UserFunctions.preCheckOfBookDownloadStatusNEW(contentData, couchbaseMain, false, downloadBookAsyncTask, mContext)) {
                    downloadBookAsyncTask.startDownload(contentData.getmPath());
                }

                // Rebinding the row makes onBindViewHolder attach the cancel handler and show the
                // active state from the map entry just added.
                notifyItemChanged(position);
            }
        }

    }


    /**
     * Opens a downloaded item by choosing an activity from its type string. The strings tested
     * here are a separate set from the badge mapping, and any type not listed goes to the book
     * viewer branch.
     */
    public void OpenBook(ContentData contentData) {
        if (contentData.getType().equalsIgnoreCase("liquid") || contentData.getType().equalsIgnoreCase("elesson") || contentData.getType().equalsIgnoreCase("OLDELE")) {
            DocumentBook currentDocumentBook = couchbaseMain.prepareDocument(contentData);
            if (currentDocumentBook != null) {
                Intent intent = new Intent(mContext, CreateELEBook.class);
                // These viewers receive the document through BookDataHolder rather than intent
                // extras, while the quiz, object, assessment and learning-path screens receive it
                // as the "book" extra.
                BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                mContext.startActivity(intent);
            }
        } else if (contentData.getType().equalsIgnoreCase("OLDQUIZE")) {
            DocumentBook currentDocumentBook = couchbaseMain.prepareDocument(contentData);
            if (currentDocumentBook != null) {
                Intent intent = new Intent(mContext, QuizActivity.class);
                intent.putExtra("book", currentDocumentBook);
                mContext.startActivity(intent);
            }
        } else if (contentData.getType().equalsIgnoreCase("IMAGE") || contentData.getType().equalsIgnoreCase("VIDEO") || contentData.getType().equalsIgnoreCase("ZIP") || contentData.getType().equalsIgnoreCase("AUDIO")) {
            DocumentBook currentDocumentBook = couchbaseMain.prepareDocument(contentData);
            if (currentDocumentBook != null) {
                Intent intent = new Intent(mContext, ObjectViewActivity.class);
                intent.putExtra("book", currentDocumentBook);
                mContext.startActivity(intent);
            }
        } else if (contentData.getType().equalsIgnoreCase("ASSESSMENT")) {
            DocumentBook currentDocumentBook = couchbaseMain.prepareDocument(contentData);
            if (currentDocumentBook != null) {
                Intent intent = new Intent(mContext, Assessment.class);
                intent.putExtra("book", currentDocumentBook);
                mContext.startActivity(intent);
            }
        } else if (contentData.getType().equalsIgnoreCase("LPATH")) {
            DocumentBook currentDocumentBook = couchbaseMain.prepareDocument(contentData);
            if (currentDocumentBook != null) {
                Intent intent = new Intent(mContext, LearningPathActivity.class);
                intent.putExtra("book", currentDocumentBook);
                ((LorrobexActivity) mContext).startActivityForResult(intent, AllConstantVariables.STOREACTIVITYFINISHED_REQUEST_CODE);
            }
        } else {

            // Default branch: the book opens only when Couchbase yields a document with a document
            // ID, which is also copied onto the item.
            DocumentBook currentDocumentBook = null;
            if (contentData != null) {
                currentDocumentBook = couchbaseMain.prepareDocument(contentData);
            }
            if (currentDocumentBook != null && currentDocumentBook.getcDoucmentId() != null) {
                contentData.setDocumentId(currentDocumentBook.getcDoucmentId());
                String password = couchbaseMain.getPassword(currentDocumentBook.getbId());// get book password

                // The password is first looked up by book ID; if it is null or empty, the stored
                // "pdfPassword" value of the document is used instead.
                if (password == null || (password != null && password.isEmpty()))           // if unavailable, fall back to the stored pdf password
                {
                    password = couchbaseMain.getBookPassword(currentDocumentBook.getcDoucmentId(), "pdfPassword");
                }

                // With no password, Utils.getPasswordRequest runs first and the viewer opens only
                // from its openBook callback; otherwise the viewer opens at once.
                if (password.isEmpty()) {
                    DocumentBook finalCurrentDocumentBook = currentDocumentBook;
                    Utils.getPasswordRequest(contentData, mContext, couchbaseMain, new OpenBook() {
                        @Override
                        public void openBook() {
                            Intent intent = new Intent(mContext, BookViewActivity.class);
                            BookDataHolder.setData(finalCurrentDocumentBook, "", "", "", "");
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    Intent intent = new Intent(mContext, BookViewActivity.class);
                    BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Every progress, success or cancel event rebinds the whole grid, so each visible row re-reads
     * its state from the shared download map.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String publishId, String progress) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadSuccess() {
            notifyDataSetChanged();
        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }
    };
}
