/*
 * Feeds a RecyclerView of ExportsMin entries and shows each entry's count, publish title,
 * thumbnail, a badge coloured by category and a short type label. On every bind the highlighted
 * row is read again from inboxLeftSelection on the ContainerFragment tagged rightfragment. A click
 * moves the highlight and passes the entry and its position to the IrecyclerViewClick listener.
 * The private helpers work on InBoxDoc export books, Couchbase shelf documents, files under
 * BOOK_DIR_PATH and the shared PRDownloadBooksTask. Download progress comes back through
 * downloadCallBackListener as full list refreshes.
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
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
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

public class OutboxListAdaptr extends RecyclerView.Adapter<OutboxListAdaptr.MyViewHolder> {

    ArrayList<InboxImportsResponse.ExportsMin> inboxList;//inbox docs
    IrecyclerViewClick recylcerItemClick;
    Activity activity;
    /**
     * Overwritten in every onBindViewHolder from the ContainerFragment, so a value set through
     * setSelectedPosition lasts only until the next bind.
     */
    int selectedPosition = 0;
    /**
     * Layout of the row currently painted light gray; a click repaints it white before painting
     * the clicked row.
     */
    View selectedView;
    PRDownloadBooksTask downloadBookAsyncTask;
    LorrobexApplication application;
    LorrobexApplication lorrobexApplication;

    /**
     * ctx must be an Activity, and onBindViewHolder also casts it to MainActivity to reach the
     * fragment manager.
     */
    public OutboxListAdaptr(Context ctx, ArrayList<InboxImportsResponse.ExportsMin> inboxList, IrecyclerViewClick recylcerItemClick) {
        this.inboxList = inboxList;
        this.activity = (Activity) ctx;
        this.recylcerItemClick = recylcerItemClick;
        lorrobexApplication = LorrobexApplication.getInstance();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_listt, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OutboxListAdaptr.MyViewHolder holder, int position) {
        InboxImportsResponse.ExportsMin inBoxDoc = inboxList.get(position);
        holder.enrich_count.setText(inBoxDoc.getCount() + "");
        holder.enrich_count.setVisibility(View.VISIBLE);
        holder.tv_title.setText(inBoxDoc.getPublishTitle());
        // When the fragment isn't found, the first row is the highlighted one.
        ContainerFragment containerFragment = (ContainerFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("rightfragment");
        if (containerFragment != null)
            selectedPosition = containerFragment.inboxLeftSelection;
        else
            selectedPosition = 0;
        // Both branches set a background because a recycled holder keeps the colour of the row it
        // showed before.
        if (position == selectedPosition) {
            selectedView = holder.li_layout;
            holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        } else
            holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        // Loads the trimmed thumbnail URL and shows the store drawable while loading and on
        // failure.
        Glide.with(activity).load(inBoxDoc.getThumb().trim()).placeholder(R.drawable.store).error(R.drawable.store).into(holder.image);


        // Uses the position captured when this row was bound. The highlight moves only when
        // selectedView is set, and the popup flag is set before the listener is called.
        holder.li_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (selectedView != null) {
                    selectedView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    selectedView = null;
                    holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
                    selectedView = holder.li_layout;
                }
                LorrobexApplication.getInstance().setInboxFilterPopupState(true);
                if (recylcerItemClick != null) {
                    if (inboxList != null && inboxList.get(position)!=null) {
                        recylcerItemClick.onItemSelection(inboxList.get(position), position);
                    }
                }
            }
        });
        holder.downloadedBtn.setVisibility(View.GONE);
        // A category that matches none of the three shelf types leaves the badge background as it
        // was.
        if (inBoxDoc.getPublishCategory() != null) {
            if (inBoxDoc.getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())) {
                holder.tv_users.setBackgroundResource(R.color.book_type_red);
            } else if (inBoxDoc.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString())) {
                holder.tv_users.setBackgroundResource(R.color.book_type_green);
            } else if (inBoxDoc.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString())) {
                holder.tv_users.setBackgroundResource(R.color.book_type_orenge);
            }
        }
        // getBookType returns "" for unmatched types, not null. In that case no label below
        // matches, and the badge stays visible with no text.
        String bookType = getBookType(inBoxDoc.getPublishType());
        if (bookType != null) {
            // Several types share a label: PDF and EBE both show EBE, and NELE, OELE and LIQUID
            // show ELE. MEDIA and WEBBOOK, which getBookType does produce, fall to the last branch
            // and get empty text.
            if (bookType.equalsIgnoreCase(CreationsType.PDF.toString()) || bookType.equalsIgnoreCase(CreationsType.EBE.toString()))
                holder.tv_users.setText("EBE");
            else if (bookType.equalsIgnoreCase(CreationsType.NELE.toString()) || bookType.equalsIgnoreCase(CreationsType.OELE.toString()) || bookType.equalsIgnoreCase(CreationsType.LIQUID.toString()))
                holder.tv_users.setText("ELE");
            else if (bookType.equalsIgnoreCase(CreationsType.ALBUM.toString()))
                holder.tv_users.setText("ALB");
            else if (bookType.equalsIgnoreCase(CreationsType.QUIZ.toString()))
                holder.tv_users.setText("QZ");
            else if (bookType.equalsIgnoreCase(CreationsType.OBJECT.toString()))
                holder.tv_users.setText("OBJ");
            else if (bookType.equalsIgnoreCase(CreationsType.ASSESSMENT.toString()))
                holder.tv_users.setText("ASMT");
            else if (bookType.equalsIgnoreCase(CreationsType.LEARNINGPATH.toString()))
                holder.tv_users.setText("LP");
            else
                holder.tv_users.setText("");
            holder.tv_users.setVisibility(View.VISIBLE);

        } else {
            holder.tv_users.setVisibility(View.GONE);
        }

        // The outer layout repeats the li_layout selection behaviour, but calls the listener
        // without checking it or the entry for null.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                if (selectedView != null) {
                    selectedView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    selectedView = null;
                    holder.li_layout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
                    selectedView = holder.li_layout;
                }
                LorrobexApplication.getInstance().setInboxFilterPopupState(true);

                if (position == 0)
                    recylcerItemClick.onItemSelection(inboxList.get(position), position);
                else {
                    recylcerItemClick.onItemSelection(inboxList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return inboxList == null ? 0 : inboxList.size();
    }

    /**
     * Holds the row's views, found once per inflated row; enrich_count is the tv_download view and
     * shows the entry count.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout, li_layout;
        ImageView image;
        LorrobexRobotoMedium tv_title;
        LorrobexRobotoRegular tv_users;
        TextView enrich_count, downloadedBtn;
        CircleProgressBar circleProgressBar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            li_layout = itemView.findViewById(R.id.li_layout);
            image = itemView.findViewById(R.id.image);
            tv_title = itemView.findViewById(R.id.tv_title);
            enrich_count = itemView.findViewById(R.id.tv_download);
            downloadedBtn = itemView.findViewById(R.id.downloaded_btn);
            tv_users = itemView.findViewById(R.id.tv_users);
            circleProgressBar = itemView.findViewById(R.id.circular_Progress);
        }
    }

    /**
     * Returns the first export book that has both a book and a bId, or null when none has both.
     */
    private DocumentBook getBookDetails(InBoxDoc inBoxDoc) {
        DocumentBook documentBook = null;
        ArrayList<ExportBook> exportBooks = inBoxDoc.getExportBooks();
        for (ExportBook book : exportBooks) {
            if (book.getBook() != null && book.getbId() != null) {
                documentBook = book.getBook();
                break;
            }
        }
        return documentBook;
    }

    /**
     * Counts the export books whose download type is 0, the value updateEnrichmenttype assigns.
     */
    private int getDownloadCount(InBoxDoc inBoxDoc) {
        ArrayList<ExportBook> exportBooks = inBoxDoc.getExportBooks();
        int downloadCount = 0;
        for (ExportBook book : exportBooks) {
            if (book.getDownloadType() == 0) {
                downloadCount = downloadCount + 1;
            }
        }
        return downloadCount;
    }

    /**
     * Joins the senders into one string and strips square brackets, so joined text such as [x, y]
     * becomes x, y. Returns an empty string for a null doc or no senders, and an exception leaves
     * whatever was built so far.
     */
    private String getSendersList(InBoxDoc inBoxDoc) {
        String nameList = "";
        try {
            if (inBoxDoc != null) {
                if (inBoxDoc.getSenders() != null && inBoxDoc.getSenders().size() > 0) {

                    nameList = StringUtils.join(inBoxDoc.getSenders());
                    if (nameList != null && nameList.length() > 0) {
                        nameList = nameList.replaceAll("\\[", "").replaceAll("\\]", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameList;
    }

    /**
     * Deletes children depth-first before the entry itself, because File.delete doesn't remove a
     * non-empty directory. Returns the given File whether or not deletion succeeded.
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

    /**
     * Looks up the Couchbase document whose id generateBookDocId builds from book and the publish
     * id, and returns the parsed book, or null when no such document exists.
     */
    private DocumentBook prepareDocument(ContentData contentData) {
        DocumentBook documentBook;
        String documentBookId = CouchbaseMain.getInstance(activity).generateBookDocId("book", contentData.getPublishId());
        Document bookDoc = CouchbaseMain.getInstance(activity).getmDatabase().getDocument(documentBookId);
        if (bookDoc != null) {
            documentBook = CouchbaseMain.getInstance(activity).parseBookIDs(bookDoc.getId(), "");
        } else {
            documentBook = null;
        }
        return documentBook;
    }

    /**
     * Runs one download at a time. A non-empty application.map means another book is already
     * registered, so this one is marked waiting and only queued in the map. Otherwise the shared
     * task is configured, the book is added to the map, the download starts and the list is
     * refreshed.
     */
    private void downloadBook(ContentData bookData, String bookPath, CircleProgressBar circleProgressBar) {
        downloadBookAsyncTask = PRDownloadBooksTask.getInstance();
        application = LorrobexApplication.getInstance();
        bookData.setmPath(bookPath);
        bookData.setLanguage(bookData.getLanguage());
        if (application.map.size() > 0) {
            bookData.setDownloaded(false);
            bookData.setIsDownloading("waiting");
            application.map.put(bookData.getPublishId(), bookData);
        } else {
            circleProgressBar.setVisibility(View.VISIBLE);
            bookData.setIsDownloading("downloading");
            downloadBookAsyncTask.setContext(activity);
            downloadBookAsyncTask.setCurrentBook(bookData);
            downloadBookAsyncTask.setTemplateRequest(false);
            downloadBookAsyncTask.setInbox(false);
            downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
            downloadBookAsyncTask.setCircularProgressBar(circleProgressBar);
            downloadBookAsyncTask.setFromStoreGrid(true);
            application.map.put(bookData.getPublishId(), bookData);
            downloadBookAsyncTask.setfromShelf(false);
            downloadBookAsyncTask.startDownload(bookData.getmPath());
            notifyDataSetChanged();
        }
    }


    /**
     * Progress and cancel redraw the whole list; success does nothing here.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String bookId, String status) {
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

    /**
     * Copies the shelf book's fields into a new ContentData with price 0.0. pageCount comes from
     * the book data document only when its key is present and non-null, and text that isn't a
     * whole number throws NumberFormatException.
     */
    public ContentData prepareBookData(DocumentBook documentBook) {
        ContentData store_obj = new ContentData();
        Document bookDetailsDoc = CouchbaseMain.getInstance(activity).getmDatabase().getDocument(documentBook.getBookDataDocId());
        store_obj.setType(documentBook.getType());
        store_obj.setTitle(documentBook.getTitle());
        store_obj.setAuthor(documentBook.getAuthor());
        store_obj.setPublishId(documentBook.getbId());
        store_obj.setThumbnailUrl(documentBook.getCoverPage());
        store_obj.setLanguage(documentBook.getLanguage());
        store_obj.setZipUrl(documentBook.getDownloadUrl());
        store_obj.setDescription(documentBook.getDescription());
        store_obj.setPrice(0.0);
        if (bookDetailsDoc != null) {
            if (bookDetailsDoc.toMap().containsKey("pageCount") && bookDetailsDoc.toMap().get("pageCount") != null) {
                store_obj.setPageCount(Integer.parseInt(bookDetailsDoc.toMap().get("pageCount").toString()));
            }
        }
        return store_obj;
    }

    /**
     * Searches all shelf documents in the book's category for one with the same bId. Returns null
     * when the category is null or nothing matches.
     */
    private DocumentBook getBookDetailsFromShelf(DocumentBook documentBook) {
        DocumentBook newDocumentBook = null;
        if (documentBook.getBookCategory() != null) {
            ArrayList<DocumentBook> documentBooks = getDocument(documentBook.getBookCategory());
            if (documentBooks != null && documentBooks.size() > 0) {
                for (DocumentBook book : documentBooks) {
                    if (book != null && book.getbId() != null)
                        if ((book.getbId()).equals(documentBook.getbId())) {
                            newDocumentBook = book;
                            break;
                        }
                }
            }
        }
        return newDocumentBook;
    }

    /**
     * Calls updateEnrichmenttype when the book's local content looks missing. For created EBE or
     * NELE books that means no matching shelf document. For other books it means the book folder
     * is absent, a PDF book lacks Pdf.pdf, or a purchased OELE or NELE book has neither index.html
     * nor Index.html. A purchased NELE folder holding only Index.html counts as present and
     * changes nothing.
     */
    private void updateBookDownloadType(DocumentBook documentBook, InBoxDoc inBoxDoc) {
        String ebook_path = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId();
        String pdf_path = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/Pdf.pdf";
        if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && (documentBook.getBookType() == CreationsType.EBE || documentBook.getBookType() == CreationsType.NELE)) {
            DocumentBook shelfBook = getBookDetailsFromShelf(documentBook);
            if (shelfBook == null)
                updateEnrichmenttype(inBoxDoc);
        } else {
            if (new File(ebook_path).exists()) {
                if (documentBook.getBookType() == CreationsType.PDF && !new File(pdf_path).exists())
                    updateEnrichmenttype(inBoxDoc);
                else {
                    if ((documentBook.getBookType() == CreationsType.OELE || documentBook.getBookType() == CreationsType.NELE) && documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                        String index_path = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/index.html";
                        if (!new File(index_path).exists())
                            index_path = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/Index.html";
                        if (!new File(index_path).exists())
                            updateEnrichmenttype(inBoxDoc);
                    }
                }
            } else {
                updateEnrichmenttype(inBoxDoc);
            }
        }


    }

    /**
     * Sets download type 0 on each export book whose type is non-zero and whose isExportWithBook
     * is 1; other books are left unchanged.
     */
    private void updateEnrichmenttype(InBoxDoc inBoxDoc) {
        CouchbaseMain.getInstance(activity);
        ArrayList<ExportBook> exportBooks = inBoxDoc.getExportBooks();
        for (ExportBook eBook : exportBooks) {
            if (eBook != null && eBook.getDownloadType() != 0) {
                if (eBook.isExportWithBook() == 1)
                    eBook.setDownloadType(0);
            }
        }
    }

    /**
     * Returns every Couchbase document for the given shelf type.
     */
    private ArrayList<DocumentBook> getDocument(ShelfTypes shelfTypes) {
        ArrayList<DocumentBook> documentBooks = new ArrayList<>();
        documentBooks = CouchbaseMain.getInstance(activity).getAllDocs(shelfTypes);
        return documentBooks;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;

    }

    public void updateOutBoxList(ArrayList<InBoxDoc> outboxList) {
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setItems(ArrayList<InboxImportsResponse.ExportsMin> items) {
        this.inboxList = items;
    }

    /**
     * Maps a publish type from the response to a CreationsType name. Unknown types give an empty
     * string, and a null type throws NullPointerException because a switch on a String calls
     * hashCode.
     */
    private String getBookType(String publishType) {
        String bookType = "";
        switch (publishType) {
            case "PDF":
                bookType = CreationsType.PDF.toString();
                break;
            case "EBOOK":
                bookType = CreationsType.EBE.toString();
                break;
            case "OLDELESSON":
                bookType = CreationsType.OELE.toString();
                break;
            case "NEWELESSON":
                bookType = CreationsType.NELE.toString();
                break;
            case "QUIZ":
                bookType = CreationsType.QUIZ.toString();
                break;
            case "MEDIA":
                bookType = CreationsType.MEDIA.toString();
                break;
            case "OBJECT":
                bookType = CreationsType.OBJECT.toString();
                break;
            case "WEBBOOK":
                bookType = CreationsType.WEBBOOK.toString();
                break;
            case "ALBUM":
                bookType = CreationsType.ALBUM.toString();
                break;
            case "LEARNINGPATH":
                bookType = CreationsType.LEARNINGPATH.toString();
                break;

            case "ASSESSMENT":
                bookType = CreationsType.ASSESSMENT.toString();
                break;
        }
        return bookType;
    }


}
