/*
 * Shows book search results as grid cells with a title, a thumbnail and one button whose label and
 * action follow each book's download state. That state comes from two places: the application-wide
 * `map` keyed by publish id, for queued or running downloads, and the book folder on disk, for
 * finished ones. Downloads go through a single shared `PRDownloadBooksTaskNewUI` instance. Each
 * bind or click points that instance at this activity, this row's label and this adapter's
 * listener, whose progress and cancel callbacks redraw every row. A click starts a download when
 * the map is empty and queues the book as "waiting" when the map has other entries. Otherwise it
 * opens the book: "liquid" books in `CreateELEBook` after a Couchbase lookup, other books in
 * `BookViewActivity`.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.File;
import java.util.ArrayList;

public class StoreSearchBooksAdapter extends RecyclerView.Adapter<StoreSearchBooksAdapter.ViewHolder> {
    private Activity activity;
    ArrayList<ContentData> list;
    View view;
    CouchbaseMain manager;
    LorrobexApplication application;
    /**
     * Shared download task instance. Its context, target text view, source and listener are
     * overwritten on every bind of a downloading row and on every download start.
     */
    PRDownloadBooksTaskNewUI downloadBookAsyncTask = null;

    public StoreSearchBooksAdapter(Activity activity, ArrayList<ContentData> list) {
        super();
        this.activity = activity;
        this.list = list;
        application = LorrobexApplication.getInstance();
        downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        manager = CouchbaseMain.getInstance(activity);
    }

    /**
     * Handed to the shared task. Progress and cancel redraw all rows, so each row re-reads its
     * state from `application.map` in `onBindViewHolder` instead of being patched directly. A
     * successful download triggers no redraw here.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String bookId, String tag) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }

        @Override
        public void downloadSuccess() {

        }
    };

    // Looks up the stored book document for this item; null when it is not in the database.
    private DocumentBook prepareDocument(ContentData storeBook) {
        DocumentBook documentBook = null;
        // The document id is built from the "book" prefix and the item's publish id, so only books
        // stored under that scheme are found.
        String gridViewBookId = manager.generateBookDocId("book", storeBook.getPublishId());
        Document document = manager.getmDatabase().getDocument(gridViewBookId);
        if(document != null) {
            // The id is passed back through `parseBookIDs` with an empty second argument to build
            // the `DocumentBook`.
            documentBook = manager.parseBookIDs(document.getId(), "");
        }
        return documentBook;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView attaches the row itself. The `view`
        // field keeps only the most recently inflated row.
        view = activity.getLayoutInflater().inflate(R.layout.books_list_grid_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

      // The click handler below reads `list.get(position)` using the position captured at this
      // bind, not the holder's current adapter position.
      final ContentData storeBook = list.get(position);
        viewHolder.book_title.setText(storeBook.getTitle());
        Glide.with(activity).load(storeBook.getThumbnailUrl().trim().trim()).placeholder(R.drawable.store).error(R.drawable.store).into(viewHolder.book_image);
       final String bookId = storeBook.getPublishId();

        // The progress views are tagged with the bare book id and the button label with "tv" plus
        // the id. For book id 42 the tags are "42" and "tv42".
        viewHolder.circular_Progress_grid.setTag(bookId);
        viewHolder.progress_layout.setTag(bookId);
        viewHolder.book_download_grid.setTag("tv"+bookId);

        // A map entry means the book is queued or downloading. Its `isDownloading` string chooses
        // between the two displays below.
        if (application.map.get(bookId) != null) {
            ContentData book = application.map.get(bookId);
            // For an active download, the shared task is retargeted to this row's label and this
            // activity, so progress goes to the row bound most recently for that book.
            if (book.getIsDownloading().equals("downloading")) {
                viewHolder.progress_layout.setVisibility(View.VISIBLE);
                viewHolder.book_download_grid.setVisibility(View.VISIBLE);
                viewHolder.circular_Progress_grid.setVisibility(View.VISIBLE);
                downloadBookAsyncTask.setDownloadText(viewHolder.book_download_grid);
                downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
                downloadBookAsyncTask.setContext(activity);
                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
            } else {
                viewHolder.progress_layout.setVisibility(View.GONE);
                viewHolder.book_download_grid.setVisibility(View.VISIBLE);
                // A non-downloading state, for example "waiting", is written straight onto the
                // button as its text.
                viewHolder.book_download_grid.setText(book.getIsDownloading());
            }
        } else {
            // Without a map entry, state comes from disk. Either `Pdf.pdf` inside the book folder
            // or the bare folder counts as present and shows "open" in the active style. Otherwise
            // the button shows "free" in the outline style.
            viewHolder.progress_layout.setVisibility(View.GONE);
            if (new File(AllConstantVariables.BOOK_DIR_PATH + bookId + "/Pdf.pdf").exists()) {
                viewHolder.book_download_grid.setOnClickListener(null);
                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
            } else if (new File(AllConstantVariables.BOOK_DIR_PATH + bookId + "/").exists()) {
                viewHolder.book_download_grid.setOnClickListener(null);
                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
            }
        }

        // Replaces any listener set above. It branches on the item type: "liquid" (any case)
        // versus every other type.
        viewHolder.book_download_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(list.get(position).getType().equalsIgnoreCase("liquid")){
                    String bookPath = storeBook.getZipUrl();
                    // A zip URL is needed, and it must contain "http". A null or non-matching URL
                    // shows the invalid_path toast instead.
                    if(bookPath!=null && bookPath.contains("http")) {
                        list.get(position).setmPath(bookPath);
                        String bookId = storeBook.getPublishId();
                        // The download path runs only when the book folder is missing and the
                        // button text is not "Waiting". Anything else falls to the open branch.
                        if (!new File(AllConstantVariables.BOOK_DIR_PATH + bookId + "/").exists() && !viewHolder.book_download_grid.getText().equals("Waiting")) {
                            ContentData currentBook = list.get(position);

                            // When the storage check fails, nothing is queued and a storage_full
                            // toast is shown.
                            if (Utils.checkInternalStorageAvailability()) {
                                list.get(position).setmPath(bookPath);
                                list.get(position).setLanguage(currentBook.getLanguage());
                               // If any download is already in the map, this book is queued as
                               // "waiting" and its label updated. If it is already in the map,
                               // nothing happens. Only an empty map starts a download at once.
                               if (application.map.size() > 0) {
                                    if (application.map.get(storeBook.getPublishId()) == null) {
                                        list.get(position).setDownloaded(false);
                                        list.get(position).setIsDownloading("waiting");
                                        application.map.put(bookId, list.get(position));
                                        viewHolder.book_download_grid.setText(storeBook.getIsDownloading());
                                    }
                                } else {
                                    // To start, the item is marked "downloading" and put in the
                                    // map before `startDownload`. The full redraw then lets
                                    // `onBindViewHolder` find it and attach the progress views.
                                    viewHolder.progress_layout.setVisibility(View.VISIBLE);
                                    viewHolder.circular_Progress_grid.setVisibility(View.VISIBLE);
                                    list.get(position).setIsDownloading("downloading");
                                    downloadBookAsyncTask.setContext(activity);
                                    downloadBookAsyncTask.setCurrentBook(list.get(position));
                                    downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                                    application.map.put(bookId, list.get(position));
                                    downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
                                    downloadBookAsyncTask.startDownload(list.get(position).getmPath());
                                    notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The folder exists, so the book opens in `CreateELEBook`. Its
                            // Couchbase document is handed over through `BookDataHolder` rather
                            // than intent extras.
                            DocumentBook documentBook = prepareDocument(list.get(position));
                            if(documentBook != null) {
                                Intent intent = new Intent(activity, CreateELEBook.class);
                                BookDataHolder.setData(documentBook, "", "", "", "");
                                activity.startActivity(intent);
                            }
                            else {
                                // No database entry for the folder: remove it and start the download again
                                deleteRecursive(new File(AllConstantVariables.BOOK_DIR_PATH + bookId));
                                // Re-runs this click handler. Once the folder is gone, the
                                // existence check fails and the download path is taken.
                                viewHolder.book_download_grid.performClick();
                            }

                        }
                    }else{
                        Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                    }
                }else {
                    String bookPath = storeBook.getZipUrl();
                    if(bookPath!=null && bookPath.contains("http")) {
                        list.get(position).setmPath(bookPath);
                        String bookId = storeBook.getPublishId();

                        // Non-liquid books open in `BookViewActivity` when `Pdf.pdf` exists or the
                        // label reads "Waiting". `documentBook` is passed as is, including null
                        // when no database entry exists.
                        if (new File(AllConstantVariables.BOOK_DIR_PATH + bookId + "/Pdf.pdf").exists() || viewHolder.book_download_grid.getText().equals("Waiting")) {
                            DocumentBook documentBook = prepareDocument(list.get(position));
                            Intent intent = new Intent(activity, BookViewActivity.class);
                            BookDataHolder.setData(documentBook, "", "", "", "");
                            activity.startActivity(intent);

                        } else {
                            // Same queue-or-start rules as the liquid branch, with the same map
                            // bookkeeping and full redraw.
                            ContentData currentBook = list.get(position);
                            if (Utils.checkInternalStorageAvailability()) {
                                list.get(position).setmPath(bookPath);
                                list.get(position).setLanguage(currentBook.getLanguage());
                                if (application.map.size() > 0) {
                                    if (application.map.get(storeBook.getPublishId()) == null) {
                                        list.get(position).setDownloaded(false);
                                        list.get(position).setIsDownloading("waiting");
                                        application.map.put(bookId, list.get(position));
                                        viewHolder.book_download_grid.setText(storeBook.getIsDownloading());
                                    }
                                } else {
                                    viewHolder.progress_layout.setVisibility(View.VISIBLE);
                                    viewHolder.circular_Progress_grid.setVisibility(View.VISIBLE);
                                    list.get(position).setIsDownloading("downloading");
                                    downloadBookAsyncTask.setContext(activity);
                                    downloadBookAsyncTask.setCurrentBook(list.get(position));
                                    downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                                    application.map.put(bookId, list.get(position));
                                    downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
                                    downloadBookAsyncTask.startDownload(list.get(position).getmPath());
                                    notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return list != null ? list.size() : 0;
    }

    /**
     * Deletes depth-first, so that each directory is empty by the time `delete` is called on it;
     * `File.delete` does not remove non-empty directories. Return values are ignored, and the same
     * `File` object is returned.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
        return fileOrDirectory;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subscribe;
        TextView book_title;
        private ImageView book_image;
        private RelativeLayout container;
        CircleProgressBar circular_Progress_grid;
        TextView book_download_grid;
        RelativeLayout progress_layout;
        int parentIndex = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            subscribe = (TextView)itemView.findViewById(R.id.subscribe);
            book_title = (TextView)itemView.findViewById(R.id.book_title);
            book_image = (ImageView)itemView.findViewById(R.id.book_image);
            progress_layout = (RelativeLayout)itemView.findViewById(R.id.progress_layout);
            circular_Progress_grid = (CircleProgressBar)itemView.findViewById(R.id.circular_Progress_grid);
            book_download_grid = (TextView)itemView.findViewById(R.id.book_download_grid);
            // The progress area starts hidden. Bind shows it only for books whose map entry reads
            // "downloading".
            progress_layout.setVisibility(View.GONE);
        }

    }
    /**
     * Swaps in a new list reference and redraws every row. Cached positions captured in click
     * handlers refer to the new list after this.
     */
    public void updateList(ArrayList<ContentData> list)
    {
        this.list=list;
        notifyDataSetChanged();
    }
    public interface OnStoreItemClicked {
        void onStoreClicked(int parentPosition, StoreBookNew.StoreNew storeNew, int position, String type);
    }

}
