/*
 * Shows inbox entries (InboxImportsResponse.ExportsMin) as RecyclerView rows, each with a
 * thumbnail, a title, read and unread counts, a short type tag and a highlight on the selected
 * row. For creations, and for imports that are not NELE, the thumbnail is a local file under
 * TARGET_BASE_DIR_PATH for the Couchbase user; otherwise Glide loads the thumb value as given. The
 * selected row is read on every bind from the "rightfragment" ContainerFragment, and row clicks go
 * to the IrecyclerViewClick listener. Helper methods build ContentData from stored DocumentBook
 * records, queue downloads through PRDownloadBooksTask and the application's map, and reset
 * ExportBook download types when a book's local files are missing.
 */
package app.calronia.manahij.Inbox;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.PRDownloadBooksTask;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import page.CreationsType;
import page.ShelfTypes;

public class InboxListAdaptr extends RecyclerView.Adapter<InboxListAdaptr.MyViewHolder> {

    Activity activity;
    /**
     * Rows of the list, replaced by setItems; a null list gives zero rows.
     */
    ArrayList<InboxImportsResponse.ExportsMin> inboxList;
    /**
     * Every bind overwrites this from the fragment's inboxLeftSelection, or sets it to 0, so a
     * value from setSelectedPosition lasts only until the next bind.
     */
    int selectedPosition = 0;
    private final CouchbaseMain couchbaseMain;
    IrecyclerViewClick recylcerItemClick;
    /**
     * The li_layout of the row that is painted as selected; a click repaints it white before it
     * highlights the clicked row.
     */
    View selectedView;
    PRDownloadBooksTask downloadBookAsyncTask;
    LorrobexApplication application;
    LorrobexApplication lorrobexApplication;

    /**
     * The context must be an Activity, and its application context a LorrobexApplication, because
     * of the casts below. This overload never reads the list argument, so rows come only from a
     * later setItems call.
     */
    public InboxListAdaptr(Context context, ArrayList<InBoxDoc> list, IrecyclerViewClick listener) {
        this.activity = (Activity) context;
        recylcerItemClick = listener;
        couchbaseMain = CouchbaseMain.getInstance(context);
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();

    }

    /**
     * The boolean parameter is not read; it only tells this overload apart from the one above.
     */
    public InboxListAdaptr(Context context, ArrayList<InboxImportsResponse.ExportsMin> inboxList, IrecyclerViewClick listener, boolean inboxList1) {
        this.inboxList = inboxList;
        this.activity = (Activity) context;
        recylcerItemClick = listener;
        couchbaseMain = CouchbaseMain.getInstance(context);
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_listt, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The first row asks for focus each time it is bound.
        if (position == 0) {
            holder.layout.setFocusable(true);
            holder.layout.requestFocus();
        }
        InboxImportsResponse.ExportsMin exportBook = inboxList.get(position);
        // Server publish type names map to CreationsType strings; a name not in the table maps to
        // "".
        String type = getBookType(exportBook.getPublishType());
        String path = "";

        // && binds tighter than ||, so this holds for a CREATIONS entry, or for an IMPORTS entry
        // whose type is not NELE, and in both cases the thumb must be non-null.
        if (exportBook != null && exportBook.getPublishCategory() != null && (exportBook.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) ||
                (exportBook.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString())) && !(type.equalsIgnoreCase(CreationsType.NELE.toString()))) &&
                exportBook != null && exportBook.getThumb() != null) {
            if (exportBook.getPublishId() != null) {
                // The thumb is split once on the publish id, which split reads as a regular
                // expression. For example, thumb "x/P1/cover.png" with id "P1" gives split[1]
                // "/cover.png", so the path ends with user + "/P1/cover.png".
                String[] split = exportBook.getThumb().split(exportBook.getPublishId(), 2);
                // If the id is not found in the thumb, split returns one element and path stays
                // "", so the thumb is loaded as is.
                if (split != null && split.length >= 2) {
                    path = AllConstantVariables.TARGET_BASE_DIR_PATH + couchbaseMain.getCBUUser() + File.separator + exportBook.getPublishId() + split[1];
                }
            }
        }
        if (path != null && !TextUtils.isEmpty(path.trim())) {
            Glide.with(activity).load(path).placeholder(R.drawable.store).error(R.drawable.store).into(holder.image);

        } else {
            // With no local path the thumb is loaded as is; a null thumb shows the placeholder.
            Glide.with(activity).load(exportBook.getThumb() != null ? exportBook.getThumb().trim() : null).placeholder(R.drawable.store).error(R.drawable.store).into(holder.image);

        }

        holder.tv_title.setText(exportBook.getPublishTitle());
        holder.tv_users.setVisibility(View.GONE);
        // Both counts are shown only when positive and set to GONE otherwise, so a recycled row
        // keeps no stale count.
        if (exportBook.getRead() > 0) {
            holder.downloadedBtn.setText(exportBook.getRead() + "");
            holder.downloadedBtn.setVisibility(View.VISIBLE);
        } else {
            holder.downloadedBtn.setVisibility(View.GONE);
        }
        if (exportBook.getUnRead() > 0) {
            holder.enrich_count.setText(exportBook.getUnRead() + "");
            holder.enrich_count.setVisibility(View.VISIBLE);
        } else {
            holder.enrich_count.setVisibility(View.GONE);
        }

        if (exportBook.getPublishCategory() != null) {
            if (exportBook.getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())) {
                holder.tv_users.setBackgroundResource(R.color.book_type_red);
            } else if (exportBook.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString())) {
                holder.tv_users.setBackgroundResource(R.color.book_type_green);
            } else if (exportBook.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString())) {
                holder.tv_users.setBackgroundResource(R.color.book_type_orenge);

            }
        }

        if (type != null) {
            // PDF and EBE share the "EBE" tag, and NELE, OELE and LIQUID share "ELE". Any other
            // type, including "", gets empty text, but the tag view is still made visible.
            if (type.equalsIgnoreCase(CreationsType.PDF.toString()) || type.equalsIgnoreCase(CreationsType.EBE.toString())) {
                holder.tv_users.setText("EBE");
            } else if (type.equalsIgnoreCase(CreationsType.NELE.toString()) || type.equalsIgnoreCase(CreationsType.OELE.toString()) || type.equalsIgnoreCase(CreationsType.LIQUID.toString())) {
                holder.tv_users.setText("ELE");
            } else if (type.equalsIgnoreCase(CreationsType.ALBUM.toString())) {
                holder.tv_users.setText("ALB");
            } else if (type.equalsIgnoreCase(CreationsType.QUIZ.toString())) {
                holder.tv_users.setText("QZ");

            } else if (type.equalsIgnoreCase(CreationsType.OBJECT.toString())) {
                holder.tv_users.setText("OBJ");

            } else if (type.equalsIgnoreCase(CreationsType.ASSESSMENT.toString())) {
                holder.tv_users.setText("ASMT");

            } else if (type.equalsIgnoreCase(CreationsType.LEARNINGPATH.toString())) {
                holder.tv_users.setText("LP");

            } else {
                holder.tv_users.setText("");
            }
            holder.tv_users.setVisibility(View.VISIBLE);

        } else {
            holder.tv_users.setVisibility(View.GONE);
        }
        // The activity must be a MainActivity. When the fragment tagged "rightfragment" is absent,
        // the first row is treated as selected.
        ContainerFragment fragmentBlocker = (ContainerFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (fragmentBlocker != null) {
            selectedPosition = fragmentBlocker.inboxLeftSelection;
        } else {
            selectedPosition = 0;
        }
        // Both branches set a colour because views are recycled; a reused selected row would
        // otherwise stay grey.
        if (position == selectedPosition) {
            selectedView = holder.li_layout;
            holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        } else {
            holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, so the click reports the index the
                // row had at that bind.
                selectedPosition = position;
                // The highlight moves only if some row was highlighted during a bind; selectedView
                // then points at the clicked row.
                if (selectedView != null) {
                    selectedView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    selectedView = null;
                    holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
                    selectedView = holder.li_layout;
                }
                if (position == 0)
                    recylcerItemClick.onItemSelection(inboxList.get(position), position);
                else recylcerItemClick.onItemSelection(inboxList.get(position), position);
            }
        });
        holder.downloadedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    /**
     * Progress and cancel both redraw every row; success changes nothing here.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String percen, String id) {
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

    /**
     * Caches the row's views; enrich_count is the view with id tv_download and shows the unread
     * count.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LorrobexRobotoMedium tv_title;
        LorrobexRobotoRegular tv_users;
        ImageView image;
        TextView enrich_count, downloadedBtn;
        LinearLayout li_layout, layout;
        CircleProgressBar circleProgressBar;

        public MyViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            li_layout = view.findViewById(R.id.li_layout);
            image = view.findViewById(R.id.image);
            tv_title = view.findViewById(R.id.tv_title);
            enrich_count = view.findViewById(R.id.tv_download);
            downloadedBtn = view.findViewById(R.id.downloaded_btn);
            tv_users = view.findViewById(R.id.tv_users);
            circleProgressBar = view.findViewById(R.id.circular_Progress);

        }
    }

    @Override
    public int getItemCount() {
        return inboxList == null ? 0 : inboxList.size();
    }

    /**
     * Joining a one-element array yields the sender list's toString, for example "[a, b]", and
     * stripping the brackets leaves "a, b". Returns "" for a null document or an empty sender
     * list, and also when an exception is caught.
     */
    private String getSendersList(InBoxDoc doc) {
        String result = "";
        try {
            if (doc != null && doc.getSenders() != null && doc.getSenders().size() > 0) {
                result = StringUtils.join(new ArrayList[]{doc.getSenders()});
                if (result != null && result.length() > 0) {
                    result = result.replaceAll("\\[", "").replaceAll("\\]", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the DocumentBook fields into ContentData with a price of 0.0. The page count is taken
     * from the Couchbase document named by getBookDataDocId, and only when that document exists
     * and has a non-null pageCount, which is parsed from its string form.
     */
    public ContentData prepareBookData(DocumentBook book) {
        ContentData bdata = new ContentData();
        Document documentbook = couchbaseMain.getmDatabase().getDocument(book.getBookDataDocId());
        bdata.setType(book.getType());
        bdata.setTitle(book.getTitle());
        bdata.setAuthor(book.getAuthor());
        bdata.setPublishId(book.getbId());
        bdata.setThumbnailUrl(book.getCoverPage());
        bdata.setLanguage(book.getLanguage());
        bdata.setZipUrl(book.getDownloadUrl());
        bdata.setDescription(book.getDescription());
        bdata.setPrice(0.0);
        if (documentbook != null) {
            if (documentbook.toMap().containsKey("pageCount")) {
                if (documentbook.toMap().get("pageCount") != null) {
                    bdata.setPageCount(Integer.parseInt(documentbook.toMap().get("pageCount").toString()));
                }
            }
        }

        return bdata;
    }

    /**
     * Counts exports whose downloadType is exactly 1 and skips null types; for example, types 1,
     * null, 0, 1 give 2.
     */
    private int getDownloadCount(ArrayList<InboxDetailResponse.ExportsByPublishId> exports) {
        int count = 0;
        for (InboxDetailResponse.ExportsByPublishId export : exports) {
            if (export.getDownloadType() != null && export.getDownloadType() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Children are deleted depth-first before the directory itself, because File.delete does not
     * remove a non-empty directory. Returns the same File that was passed in.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    private ArrayList<DocumentBook> getDocument(ShelfTypes shelf) {
        ArrayList<DocumentBook> books = new ArrayList<>();
        books = couchbaseMain.getAllDocs(shelf);
        return books;
    }

    /**
     * Looks up the stored book document whose id comes from generateBookDocId("book", publishId)
     * and returns null when no such document exists.
     */
    private DocumentBook prepareDocument(ContentData contentData) {
        String docId = couchbaseMain.generateBookDocId("book", contentData.getPublishId());
        Document document = couchbaseMain.getmDatabase().getDocument(docId);
        return document != null ? couchbaseMain.parseBookIDs(document.getId(), "") : null;
    }

    /**
     * Returns the book of the first ExportBook that has both a book and a bId, or null if none
     * does.
     */
    private DocumentBook getBookDetails(InBoxDoc inboxDoc) {
        DocumentBook book = null;
        for (ExportBook exportBook : inboxDoc.getExportBooks()) {

            if (exportBook.getBook() != null && exportBook.getbId() != null) {
                book = exportBook.getBook();
                break;
            }
        }
        return book;
    }

    /**
     * When application.map already holds entries, the book is only added as "waiting". Otherwise
     * it becomes "downloading": the shared task is configured, progress bar c is shown, and the
     * download starts at mPath. The map is keyed by publish id, so the same id replaces the
     * earlier entry.
     */
    private void downloadBook(ContentData mContentData, String mPath, CircleProgressBar c) {
        downloadBookAsyncTask = PRDownloadBooksTask.getInstance();
        application = LorrobexApplication.getInstance();
        mContentData.setmPath(mPath);
        mContentData.setLanguage(mContentData.getLanguage());
        int inQueue = application.map.size();
        if (inQueue > 0) {
            mContentData.setDownloaded(false);
            mContentData.setIsDownloading("waiting");
            application.map.put(mContentData.getPublishId(), mContentData);

        } else {
            c.setVisibility(View.VISIBLE);
            mContentData.setIsDownloading("downloading");
            downloadBookAsyncTask.setContext(activity);
            downloadBookAsyncTask.setCurrentBook(mContentData);
            downloadBookAsyncTask.setTemplateRequest(false);
            downloadBookAsyncTask.setInbox(false);
            downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
            downloadBookAsyncTask.setCircularProgressBar(c);
            downloadBookAsyncTask.setFromStoreGrid(true);
            // The book is put in the map before startDownload, so the next call sees a non-empty
            // map and queues its book instead of starting a second download.
            application.map.put(mContentData.getPublishId(), mContentData);
            downloadBookAsyncTask.setfromShelf(false);
            downloadBookAsyncTask.startDownload(mContentData.getmPath());
            notifyDataSetChanged();
        }
    }


    /**
     * Searches the shelf for the book's own category for an entry with the same bId; returns null
     * when the category is null or no entry matches.
     */
    private DocumentBook getBookDetailsFromShelf(DocumentBook book) {
        ArrayList<DocumentBook> shelfBooks = new ArrayList<>();
        if (book.getBookCategory() != null) {

            shelfBooks = getDocument(book.getBookCategory());
        }


        if (shelfBooks != null && shelfBooks.size() > 0) {
            for (DocumentBook b : shelfBooks) {
                if (b != null && b.getbId() != null && b.getbId().equals(book.getbId())) {
                    return b;
                }
            }
        }

        return null;
    }

    /**
     * Resets the inbox document's download types when the local copy looks absent. A CREATIONS
     * book of type EBE or NELE counts as absent when it is not on its shelf. Any other book counts
     * as absent without its folder, and with a folder a PDF still needs Pdf.pdf, while a purchased
     * OELE or NELE needs index.html or Index.html.
     */
    private void updateBookDownloadType(DocumentBook book, InBoxDoc doc) {
        String bookFolder = AllConstantVariables.BOOK_DIR_PATH + book.getbId();
        String bookPdF = AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/Pdf.pdf";

        if (book.getBookCategory() == ShelfTypes.CREATIONS && (book.getBookType() == CreationsType.EBE || book.getBookType() == CreationsType.NELE)) {

            if (getBookDetailsFromShelf(book) == null) {
                updateEnrichmenttype(doc);
            }
        } else {


            if (new File(bookFolder).exists()) {

                if (book.getBookType() == CreationsType.PDF) {
                    if (!new File(bookPdF).exists())
                        updateEnrichmenttype(doc);

                } else if (book.getBookType() == CreationsType.OELE || book.getBookType() == CreationsType.NELE) {
                    if (book.getBookCategory() == ShelfTypes.PURCHASES) {
                        String bookEblIndex = AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/index.html";
                        if (!new File(bookEblIndex).exists()) {
                            bookEblIndex = AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/Index.html";
                            if (!new File(bookEblIndex).exists()) {
                                updateEnrichmenttype(doc);
                            }

                        }
                    }
                }

            } else {
                updateEnrichmenttype(doc);
            }
        }
    }


    /**
     * Sets downloadType to 0 on each non-null ExportBook whose type is non-zero.
     */
    private void updateEnrichmenttype(InBoxDoc doc) {

        for (ExportBook exportBook : doc.getExportBooks()) {
            if (exportBook != null && exportBook.getDownloadType() != 0) {
                if (exportBook.getDownloadType() != 0) {
                    exportBook.setDownloadType(0);
                }
            }
        }
    }

    /**
     * Only swaps the list; the caller must notify the adapter for the rows to redraw.
     */
    public void setItems(ArrayList<InboxImportsResponse.ExportsMin> totalList) {
        this.inboxList = totalList;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }


    /**
     * str must not be null, because a switch on a null String throws NullPointerException. For
     * example, "NEWELESSON" returns NELE's string, and an unlisted name returns "".
     */
    private String getBookType(String str) {
        String type = "";
        switch (str) {
            case "PDF":
                type = CreationsType.PDF.toString();
                break;
            case "EBOOK":
                type = CreationsType.EBE.toString();
                break;
            case "OLDELESSON":
                type = CreationsType.OELE.toString();
                break;
            case "NEWELESSON":
                type = CreationsType.NELE.toString();
                break;
            case "QUIZ":
                type = CreationsType.QUIZ.toString();
                break;
            case "MEDIA":
                type = CreationsType.MEDIA.toString();
                break;
            case "OBJECT":
                type = CreationsType.OBJECT.toString();
                break;
            case "WEBBOOK":
                type = CreationsType.WEBBOOK.toString();
                break;
            case "ALBUM":
                type = CreationsType.ALBUM.toString();
                break;
            case "LEARNINGPATH":
                type = CreationsType.LEARNINGPATH.toString();
                break;
            case "ASSESSMENT":
                type = CreationsType.ASSESSMENT.toString();
                break;
        }
        return type;
    }
}
