/*
 * Binds every row of an export tree, where each row is one export, a page under it, or a
 * downloaded file entry, using a single layout whose parent and child sections are shown or hidden
 * by row type. bindView checks the node's content type and fills the matching section. For inbox
 * export rows it picks the download, open, waiting or progress controls from shared application
 * state and the couchbase store. Every button click goes to ExportDownloadCallback, with the
 * clicked view tagged so one handler can tell the actions apart. Checkbox clicks keep
 * selectedEnrichments, the header checkbox and the header icons in step with the checked flags on
 * arrayListExportsById. setCallBacks and the header setters must run before binding, because
 * bindView reads those fields on each bind.
 */
package app.calronia.manahij.export;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.Inbox.Pages;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewBinder;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.DownloadStatusCustomViewToInbox;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import page.ShelfTypes;

/**
 * Binds three kinds of tree nodes to one layout. Exports (ExportsByPublishId) are parent rows;
 * Pages and ExportDownloadFileResponse are their entries. Download state is read from
 * application-wide maps on LorrobexApplication, so a row reflects downloads that were started outside
 * this binder.
 */
public class ExportTreeNodeBinderNew extends TreeViewBinder<ExportTreeNodeBinderNew.ViewHolder> {

    /**
     * Handed to every ViewHolder that provideViewHolder creates.
     */
    boolean isArabic=false;
    Context context;
    /**
     * Taken once from the CouchbaseMain singleton. In inbox mode it is queried on each bind for
     * the download type stored for an export under the book's document.
     */
    CouchbaseMain couchbaseMain;
    /**
     * Application singleton. It supplies the language used by loadLocale and the shared maps map,
     * creatingBooksMap and mappingprogressNew, which bindView reads and, for the first selected
     * position, writes.
     */
    LorrobexApplication lorrobexApplication;
    /**
     * Shared download task singleton. An inbox row whose book is downloading hands it its progress
     * view, context, source and success callback.
     */
    PRDownloadBooksTaskNewUI prDownloadBooksTaskNewUI;
    /**
     * Each bind of an export row adds that row's progress bar, tagged with its publish id. Inside
     * this class the list is only added to.
     */
    public ArrayList<CircleProgressBar> progressBarList;
    EnrichementDownloadNew enrichTask;
    /**
     * Checked exports mapped to the holder that last bound them. The LinkedHashMap keeps insertion
     * order. bindView, checkbox clicks and delete clicks all update it.
     */
    public LinkedHashMap<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> selectedEnrichments;
    boolean isFirstLoaded;
    /**
     * Position of the first export row whose checkbox was clicked, or -1 when none is recorded. It
     * decides which row may add an entry to mappingprogressNew while the book is in
     * lorrobexApplication.map, and it goes back to -1 when a bind finds the book in
     * creatingBooksMap.
     */
    private int selectedpositoon=-1;
    /**
     * Document whose book drives the download lookups. It must be non-null for any export row,
     * because bindView calls getBook on it without a check.
     */
    InboxImportsResponse.ExportsMin selectedDocNew;
    RelativeLayout export_progress;
    PublicExportDownloadStatus publicExportDownloadStatus;

    /**
     * True for outbox rows. Those show delete and info instead of download, skip every
     * download-state lookup, never show the header download icon, and keep the enrichment open
     * button hidden.
     */
    boolean isFromOutbox;
    /**
     * Optional header controls, set from outside through the setters. Every use below checks them
     * for null, so binding still works when they were never set.
     */
    public CheckBox headerCheckBox;
    public LorrobexTextView headerDownloadIcon;
    public ImageView headerDeleteIcon;
    /**
     * All exports in the list. Checked counts and select-all run over it, and the header checkbox
     * turns on only when the checked count equals its size.
     */
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
    /**
     * The four fields from here down stay null until setCallBacks runs. bindView passes them on,
     * as they are at that moment, to the shared download task, to enrichTask or to the progress
     * view.
     */
    DownloadBookCallBackNew bookdownloadSuccessorFailureCallBack;
    View.OnClickListener cancelBooklistener;
    DownloadCreatedBCallBack downloadBookSuccess;
    DownloadListener downloadListener;
    /**
     * Receives every button click from the rows. When it is null, those clicks do nothing.
     */
    ExportDownloadCallback exportDownloadCallback;

    /**
     * Looks up the couchbase, application and download-task singletons once. The progress-bar list
     * and the selection map start empty.
     */
    public ExportTreeNodeBinderNew(Context context,  boolean isArabic, boolean isFromOutbox, InboxImportsResponse.ExportsMin selectedDocNew, ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById, ExportDownloadCallback exportDownloadCallback, EnrichementDownloadNew enrichTask) {
        this.context = context;
        this.isArabic = isArabic;
        this.couchbaseMain = CouchbaseMain.getInstance(context);
        this.isFromOutbox=isFromOutbox;
        this.selectedDocNew=selectedDocNew;
        this.arrayListExportsById=arrayListExportsById;
        this.exportDownloadCallback=exportDownloadCallback;
        this.lorrobexApplication =LorrobexApplication.getInstance();
        this.prDownloadBooksTaskNewUI = PRDownloadBooksTaskNewUI.getInstance();
        this.progressBarList =  new ArrayList<>();
        this.selectedEnrichments = new LinkedHashMap<>();
        this.enrichTask=enrichTask;
    }
    public CheckBox getHeaderCheckBox() {
        return headerCheckBox;
    }

    public void setHeaderCheckBox(CheckBox headerCheckBox) {
        this.headerCheckBox = headerCheckBox;
    }

    public LorrobexTextView getHeaderDownloadIcon() {
        return headerDownloadIcon;
    }

    public void setHeaderDownloadIcon(LorrobexTextView headerDownloadIcon) {
        this.headerDownloadIcon = headerDownloadIcon;
    }

    public ImageView getHeaderDeleteIcon() {
        return headerDeleteIcon;
    }

    public void setHeaderDeleteIcon(ImageView headerDeleteIcon) {
        this.headerDeleteIcon = headerDeleteIcon;
    }
    @Override
    public ExportTreeNodeBinderNew.ViewHolder provideViewHolder(View itemView) {
        return new ExportTreeNodeBinderNew.ViewHolder(itemView,isArabic);
    }

    /**
     * Runs at the start of every bind, so strings fetched from resources during the bind resolve
     * in the app's chosen language. It does nothing when the application or its language is null.
     */
    public void loadLocale(){
        // Reads the field into a local so the null check and the language read both use the same
        // reference.
        LorrobexApplication lorrobexApplication = this.lorrobexApplication;
        if(lorrobexApplication!=null && lorrobexApplication.getLanguage()!=null) {
            changeLang(this.lorrobexApplication.getLanguage());
        }
    }

    /**
     * Builds a Locale from the language string. It also sets it as the JVM default, so
     * locale-sensitive formatting anywhere in the process uses it afterwards. Then it pushes it
     * into the context's resources with the current display metrics.
     */
    private void changeLang(String language) {
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
    @Override
    public void bindView(final ExportTreeNodeBinderNew.ViewHolder holder, final int position, final TreeNode node) {
        loadLocale();
            if (node.getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
                isFirstLoaded = true;
                final InboxDetailResponse.ExportsByPublishId dirNode = (InboxDetailResponse.ExportsByPublishId) node.getContent();
                // The inbox lookups below may hide this button, but it is made clickable again on
                // each bind.
                holder.tvDownload.setClickable(true);
                holder.author.setText(dirNode.getSenderName());
                holder.exportTitle.setText(dirNode.getTitle());
                holder.publicExportDesc.setText(dirNode.getDescription());

                // Export rows use the parent section only. Child rows reverse this, so a holder
                // moved between row types never shows both sections.
                holder.childRoot.setVisibility(View.GONE);
                holder.parentRoot.setVisibility(View.VISIBLE);
                // A zero count hides its badge. For example, 3 enrichments shows "3" through
                // string concatenation. Links and notes follow the same rule.
                if (dirNode.getEnrichmentsCount() == 0) {
                    holder.totalEnrichCount.setVisibility(View.GONE);
                } else {
                    holder.totalEnrichCount.setVisibility(View.VISIBLE);
                    holder.totalEnrichCount.setText("" + dirNode.getEnrichmentsCount());
                }
                // Sets the starting buttons for each mode. In inbox mode the download-state
                // lookups further down can still replace tvDownload with open, waiting or progress
                // controls.
                if(isFromOutbox){
                    holder.tv_delete.setVisibility(View.VISIBLE);
                    holder.tvDownload.setVisibility(View.GONE);
                    holder.tv_info.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_delete.setVisibility(View.GONE);
                    holder.tvDownload.setVisibility(View.VISIBLE);
                    holder.tv_info.setVisibility(View.GONE);
                }

                if (dirNode.getLinksCount() == 0) {
                    holder.totalLinksCount.setVisibility(View.GONE);
                } else {
                    holder.totalLinksCount.setVisibility(View.VISIBLE);
                    holder.totalLinksCount.setText("" + dirNode.getLinksCount());
                }

                if (dirNode.getNotesCount() == 0) {
                    holder.totalNotesCount.setVisibility(View.GONE);
                } else {
                    holder.totalNotesCount.setVisibility(View.VISIBLE);
                    holder.totalNotesCount.setText("" + dirNode.getNotesCount());
                }

                // Rebuilds selection state from the model on each bind. A checked export shows the
                // header delete icon, shows the header download icon only in inbox mode, and is
                // put back into selectedEnrichments with this holder. An unchecked one is removed.
                // The header icons are not hidden here; checkbox clicks handle that.
                if (dirNode.isChecked()) {
                    if (headerDownloadIcon != null && !isFromOutbox) {
                        headerDownloadIcon.setVisibility(View.VISIBLE);
                    } else if (headerDownloadIcon != null) {
                        headerDownloadIcon.setVisibility(View.GONE);
                    }

                    if (headerDeleteIcon != null) {
                        headerDeleteIcon.setVisibility(View.VISIBLE);
                    }
                    selectedEnrichments.put(dirNode, holder);
                } else {
                    selectedEnrichments.remove(dirNode);
                }

                // The box is driven from the model so a recycled holder does not keep the previous
                // row's tick. The toggle logic is attached with an OnClickListener, which
                // setChecked does not fire, so this line changes no state.
                holder.exportCheckBox.setChecked(dirNode.isChecked());

                // getCreatedAt must be non-null. The T separator becomes a space, so a value
                // shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss before formatting.
                // The cast requires the binder's context to be an Activity.
                String actualDate = dirNode.getCreatedAt().replace("T", " ");
                holder.exportedDate.setText(Utils.formateddate(actualDate, (Activity) context));

                // The inbox branches below may retag this bar with the book id or the export id
                // when they hand it to enrichTask.
                holder.circleProgressBar.setTag(dirNode.getPublishId());
                progressBarList.add(holder.circleProgressBar);

                // When the book is null, the inbox path skips every shared-map lookup and keeps
                // whatever download type is already on the export.
                DocumentBook book = selectedDocNew.getBook();
                // Inbox rows take their buttons from the first source that matches. First the
                // book's own entry in lorrobexApplication.map, then creatingBooksMap, then this
                // export's entry in mappingprogressNew, and only then the download type stored in
                // couchbase. Outbox rows skip all of this and keep the buttons set above.
                if(!isFromOutbox) {
                    if (book != null) {
                        // Entry is decided by the book's id being present in the application map.
                        // The book's ContentData then supplies its phase through getIsDownloading.
                        if (lorrobexApplication.map.size() > 0 && lorrobexApplication.map.get(book.getbId()) != null) {
                            if (lorrobexApplication.map.get(book.getbId()) != null) {
                                // The cancel listener comes from setCallBacks. It is attached to
                                // this row's progress view and to the shared task, so a cancel
                                // from either place reaches the same handler.
                                holder.show_progress_inbox.setOnClickListener(cancelBooklistener);
                                prDownloadBooksTaskNewUI.setCancelListener(cancelBooklistener);
                                ContentData data = lorrobexApplication.map.get(book.getbId());
                                // While the book is in lorrobexApplication.map, only the row at the
                                // first clicked position registers in mappingprogressNew. Its
                                // entry copies the book's phase: "downloading" for downloading,
                                // requesting or processing, and "waiting" for anything else. An
                                // existing entry is not overwritten here, so a later bind cannot
                                // turn a downloading export back into a waiting one.
                                if (position == selectedpositoon) {
                                    if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("requesting") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                                        if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()) == null) {

                                            dirNode.setIsDoewloading("downloading");

                                            lorrobexApplication.mappingprogressNew.put(dirNode.getExportId(), dirNode);
                                        }
                                    } else {
                                        if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()) == null) {
                                            dirNode.setIsDoewloading("waiting");

                                            lorrobexApplication.mappingprogressNew.put(dirNode.getExportId(), dirNode);
                                        }
                                    }
                                } else {
                                    // Rows other than the selected position start with the
                                    // progress view hidden. The next check can still show it when
                                    // this export already has its own mappingprogressNew entry.
                                    holder.show_progress_inbox.setVisibility(View.GONE);
                                }
                                if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.isEmpty() && lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()) != null) {
                                    // Java precedence groups this as (entry downloading AND book
                                    // downloading) OR book requesting OR book processing. An
                                    // export whose entry says "waiting" while the book is
                                    // "processing" still shows the progress view.
                                    if ((lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()).getIsDoewloading().equals("downloading") && data.getIsDownloading().equalsIgnoreCase("downloading")) || data.getIsDownloading().equalsIgnoreCase("requesting") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                                        holder.show_progress_inbox.setVisibility(View.VISIBLE);
                                        holder.tvDownload.setVisibility(View.GONE);
                                        holder.tv_open.setVisibility(View.GONE);
                                        holder.tv_book_open.setVisibility(View.GONE);
                                        // The progress view is tagged with the book id and
                                        // registered as the shared task's inbox status layout. The
                                        // task then gets this context, the INBOX source and the
                                        // success callback, so progress updates reach this row.
                                        holder.show_progress_inbox.setTag(selectedDocNew.getBook().getbId());
                                        prDownloadBooksTaskNewUI.setDownloadStatusRelativeLayoutInbox(holder.show_progress_inbox);
                                        holder.show_progress_inbox.updateDownloadingState();
                                        prDownloadBooksTaskNewUI.setContext(context);
                                        prDownloadBooksTaskNewUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);
                                        prDownloadBooksTaskNewUI.setSuccessCallBack(bookdownloadSuccessorFailureCallBack);
                                        // Also marks the book object itself as downloading.
                                        book.setIsDownloading("downloading");
                                    } else if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()).getIsDoewloading().equals("waiting")) {
                                        if (data.getIsDownloading().equalsIgnoreCase("waiting")) {
                                            holder.show_progress_inbox.setVisibility(View.VISIBLE);
                                            holder.show_progress_inbox.updateWaitingState();
                                            holder.tv_open.setVisibility(View.GONE);
                                            holder.tv_book_open.setVisibility(View.GONE);
                                        } else {
                                            holder.show_progress_inbox.setVisibility(View.GONE);
                                            holder.tv_open.setVisibility(View.VISIBLE);
                                            holder.tv_open.setText(context.getResources().getString(R.string.waiting));
                                            holder.tv_book_open.setVisibility(View.GONE);
                                        }
                                        holder.tvDownload.setVisibility(View.GONE);
                                    } else {
                                        holder.tv_open.setVisibility(View.GONE);
                                        holder.tv_book_open.setVisibility(View.GONE);
                                        holder.tvDownload.setVisibility(View.VISIBLE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                    }
                                } else {
                                    // With no entry for this export, the stored download type is
                                    // read from couchbase using the book's document id, the
                                    // "publicExportIds" key and the export id. The result is
                                    // written back onto the export.
                                    dirNode.setDownloadType(couchbaseMain.getPublicExport(book.getcDoucmentId(), "publicExportIds", dirNode.getExportId()));
                                    // Type 1 replaces tvDownload with tv_open showing the
                                    // redownload text. Any other type shows the download button.
                                    if (dirNode.getDownloadType() == 1) {
                                        holder.tv_open.setText(context.getResources().getString(R.string.redownload));
                                        holder.tvDownload.setVisibility(View.GONE);
                                        holder.tv_open.setVisibility(View.VISIBLE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        android.util.Log.e("Export", "Export11");
                                        // The book open button appears only for type 1 when the
                                        // publish category matches the CREATIONS or IMPORTS enum
                                        // name, ignoring case. The same test is repeated in the
                                        // other branches.
                                        if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null && (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) || dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                            holder.tv_book_open.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tv_book_open.setVisibility(View.GONE);
                                        }
                                    } else {
                                        holder.tvDownload.setVisibility(View.VISIBLE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        holder.tv_open.setVisibility(View.GONE);
                                        holder.tv_book_open.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                dirNode.setDownloadType(couchbaseMain.getPublicExport(book.getcDoucmentId(), "publicExportIds", dirNode.getExportId()));
                                if (dirNode.getDownloadType() == 1) {
                                    holder.tv_open.setText(context.getResources().getString(R.string.redownload));
                                    android.util.Log.e("Export", "Export22");
                                    holder.tvDownload.setVisibility(View.GONE);
                                    holder.tv_open.setVisibility(View.VISIBLE);
                                    holder.show_progress_inbox.setVisibility(View.GONE);
                                    if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null&& (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString())||dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                        holder.tv_book_open.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tv_book_open.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tvDownload.setVisibility(View.VISIBLE);
                                    holder.circleProgressBar.setVisibility(View.GONE);
                                    holder.tv_open.setVisibility(View.GONE);
                                    holder.tv_book_open.setVisibility(View.GONE);
                                }
                            }

                        } else if (lorrobexApplication.creatingBooksMap.size() > 0 && lorrobexApplication.creatingBooksMap.get(selectedDocNew.getBook().getbId()) != null) {
                            selectedpositoon = -1;
                            if (lorrobexApplication.creatingBooksMap.get(selectedDocNew.getBook().getbId()) != null) {
                                if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.isEmpty() && lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()) != null) {
                                    if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()).getIsDoewloading().equals("downloading")) {
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        holder.circleProgressBar.setVisibility(View.VISIBLE);
                                        holder.tvDownload.setVisibility(View.GONE);
                                        holder.tv_open.setVisibility(View.GONE);
                                        holder.tv_book_open.setVisibility(View.GONE);
                                        // The bar is retagged with the book id and handed to
                                        // enrichTask together with the downloadBookSuccess
                                        // callback from setCallBacks.
                                        holder.circleProgressBar.setTag(selectedDocNew.getBook().getbId());
                                        enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                        enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                    } else if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()).getIsDoewloading().equals("waiting")) {
                                        holder.tvDownload.setVisibility(View.GONE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        holder.circleProgressBar.setVisibility(View.GONE);
                                        holder.tv_open.setVisibility(View.VISIBLE);
                                        holder.tv_open.setText(context.getResources().getString(R.string.waiting));
                                        android.util.Log.e("Export", "Export33");
                                        // This path does not read couchbase, so the book open test
                                        // uses whatever download type the export already holds,
                                        // which may be null.
                                        if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null && (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) || dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                            holder.tv_book_open.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tv_book_open.setVisibility(View.GONE);
                                        }
                                    } else {
                                        holder.tvDownload.setVisibility(View.VISIBLE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        holder.circleProgressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tvDownload.setVisibility(View.VISIBLE);
                                    holder.show_progress_inbox.setVisibility(View.GONE);
                                    holder.circleProgressBar.setVisibility(View.GONE);
                                    holder.tv_open.setVisibility(View.GONE);
                                    holder.tv_book_open.setVisibility(View.GONE);
                                }
                            } else {
                                dirNode.setDownloadType(couchbaseMain.getPublicExport(book.getcDoucmentId(), "publicExportIds", dirNode.getExportId()));
                                if (dirNode.getDownloadType() == 1) {
                                    holder.tv_open.setText(context.getResources().getString(R.string.redownload));
                                    holder.tvDownload.setVisibility(View.GONE);
                                    holder.tv_open.setVisibility(View.VISIBLE);
                                    holder.show_progress_inbox.setVisibility(View.GONE);
                                    holder.circleProgressBar.setVisibility(View.GONE);
                                    android.util.Log.e("Export", "Export44");
                                    if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null && (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) || dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                        holder.tv_book_open.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tv_book_open.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tvDownload.setVisibility(View.VISIBLE);
                                    holder.show_progress_inbox.setVisibility(View.GONE);
                                    holder.circleProgressBar.setVisibility(View.GONE);
                                    holder.tv_open.setVisibility(View.GONE);
                                    holder.tv_book_open.setVisibility(View.GONE);
                                }
                            }
                        } else if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.isEmpty() && lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()) != null) {
                            if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()).getIsDoewloading().equals("downloading")) {
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.tv_open.setVisibility(View.GONE);
                                // The bar is retagged with the export id. enrichTask gets the
                                // selected document, the bar and the download listener, in that
                                // order.
                                holder.circleProgressBar.setTag(dirNode.getExportId());
                                enrichTask.setSelectedData(selectedDocNew);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                enrichTask.setdownloadListener(downloadListener);
                                android.util.Log.e("Progrees", "Export55");
                                holder.tv_book_open.setVisibility(View.GONE);
                            } else if (lorrobexApplication.mappingprogressNew.get(dirNode.getExportId()).getIsDoewloading().equals("waiting")) {
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.VISIBLE);
                                android.util.Log.e("Export", "Export55");
                                holder.tv_open.setText(context.getResources().getString(R.string.waiting));
                                holder.circleProgressBar.setVisibility(View.GONE);
                                if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null && (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) || dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                    holder.tv_book_open.setVisibility(View.VISIBLE);
                                } else {
                                    holder.tv_book_open.setVisibility(View.GONE);
                                }
                            } else {
                                holder.tvDownload.setVisibility(View.VISIBLE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.tv_book_open.setVisibility(View.GONE);
                            }
                        } else {
                            // Last source: with no shared state at all, the couchbase download
                            // type alone chooses between redownload and download. A null type here
                            // counts as not downloaded.
                            dirNode.setDownloadType(couchbaseMain.getPublicExport(book.getcDoucmentId(), "publicExportIds", dirNode.getExportId()));
                            if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1) {
                                holder.tv_open.setText(context.getResources().getString(R.string.redownload));
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.VISIBLE);
                                android.util.Log.e("Export", "Export0000");
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.GONE);
                                if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null && (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) || dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                    holder.tv_book_open.setVisibility(View.VISIBLE);
                                } else {
                                    holder.tv_book_open.setVisibility(View.GONE);
                                }
                            } else {
                                holder.tvDownload.setVisibility(View.VISIBLE);
                                holder.tvDownload.setText(context.getResources().getString(R.string.download));
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.tv_book_open.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (book != null) {
                            dirNode.setDownloadType(couchbaseMain.getPublicExport(book.getcDoucmentId(), "publicExportIds", dirNode.getExportId()));
                        }
                        if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1) {
                            holder.tv_open.setText(context.getResources().getString(R.string.redownload));
                            holder.tvDownload.setVisibility(View.GONE);
                            holder.tv_open.setVisibility(View.VISIBLE);
                            android.util.Log.e("Export", "Export66");
                            holder.show_progress_inbox.setVisibility(View.GONE);
                            holder.circleProgressBar.setVisibility(View.GONE);
                            if (dirNode.getDownloadType() != null && dirNode.getDownloadType() == 1 && dirNode.getPublishCategory() !=null && (dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.CREATIONS.toString()) || dirNode.getPublishCategory().equalsIgnoreCase(ShelfTypes.IMPORTS.toString()))) {
                                holder.tv_book_open.setVisibility(View.VISIBLE);
                            } else {
                                holder.tv_book_open.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvDownload.setVisibility(View.VISIBLE);
                            holder.tvDownload.setText(context.getResources().getString(R.string.download));
                            holder.show_progress_inbox.setVisibility(View.GONE);
                            holder.circleProgressBar.setVisibility(View.GONE);
                            holder.tv_open.setVisibility(View.GONE);
                            holder.tv_book_open.setVisibility(View.GONE);
                        }
                    }
                }

                // Each bind replaces the listeners, so they always hold the node, holder and
                // position of the latest bind. Download and open both send the tag "download", so
                // a redownload takes the same callback path as a first download.
                holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (exportDownloadCallback != null) {
                            view.setTag("download");
                            exportDownloadCallback.onClick(node,holder,position, view);
                        }
                    }
                });


                holder.tv_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (exportDownloadCallback != null) {
                            view.setTag("download");
                            exportDownloadCallback.onClick(node,holder,position, view);
                        }
                    }
                });

                // Delete adds the export to selectedEnrichments before calling back, even when its
                // box is unchecked. The callback can then find this single export in the map.
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (exportDownloadCallback != null && selectedEnrichments != null && dirNode != null) {
                            selectedEnrichments.put(dirNode, holder);
                            view.setTag("delete");
                            exportDownloadCallback.onClick(node,holder,position, view);
                        }
                    }
                });

                // Info is only visible in outbox mode and reaches the callback tagged
                // "download_info".
                holder.tv_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (exportDownloadCallback != null) {
                            view.setTag("download_info");
                            exportDownloadCallback.onClick(node,holder,position, view);
                        }
                    }
                });

                // Book open goes to onOpen, not onClick, so it sets no tag.
                holder.tv_book_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(exportDownloadCallback != null){
                            exportDownloadCallback.onOpen(node,holder,position);
                        }

                    }
                });

                // A tap anywhere on the parent section outside the child views that handle their
                // own clicks reaches the callback tagged "parent_layout".
                holder.parentRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (exportDownloadCallback != null) {
                            view.setTag("parent_layout");
                            exportDownloadCallback.onClick(node,holder,position, view);
                        }
                    }
                });

                // The toggle flips the model's checked flag and does not read the CheckBox's own
                // state, then updates selectedEnrichments to match. The header checkbox turns on
                // only when every export is checked. With 3 exports and 2 checked it stays off;
                // checking the third makes the count 3, which equals the size, so it turns on.
                holder.exportCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dirNode.isChecked()) {
                            dirNode.setChecked(false);
                            selectedEnrichments.remove(dirNode);
                        } else {
                            dirNode.setChecked(true);
                            selectedEnrichments.put(dirNode, holder);
                        }
                        // Only the first click is recorded. Later clicks leave it alone until a
                        // bind in the creating-book path resets it to -1.
                        if (selectedpositoon == -1) {
                            selectedpositoon = position;
                        }
                        // The count comes from arrayListExportsById, not from selectedEnrichments,
                        // so exports that are checked but not currently bound still count.
                        int selectedCount = getCheckedItemsCount();
                        if (selectedCount > 0) {
                            if (headerDownloadIcon != null && !isFromOutbox) {
                                headerDownloadIcon.setVisibility(View.VISIBLE);
                            } else if (headerDownloadIcon != null) {
                                headerDownloadIcon.setVisibility(View.GONE);
                            }
                            if (headerDeleteIcon != null) {
                                headerDeleteIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headerDownloadIcon != null) {
                                headerDownloadIcon.setVisibility(View.GONE);
                            }
                            if (headerDeleteIcon != null) {
                                headerDeleteIcon.setVisibility(View.GONE);
                            }
                        }

                        if (selectedCount == arrayListExportsById.size()) {
                            if (headerCheckBox != null) {
                                headerCheckBox.setChecked(true);
                            }
                        } else {
                            if (headerCheckBox != null) {
                                headerCheckBox.setChecked(false);
                            }
                        }
                    }
                });
            } else if (node.getContent() instanceof Pages) {
                // Page rows take their title from the page. When the title is null they fall back
                // to the localized page word plus the page id, for example the page string
                // followed by " 7" for page id 7.
                Pages pages = (Pages) node.getContent();
                String title = pages.getTitle();
                isFirstLoaded = true;

                holder.enrichmentTitle.setText(pages.getTitle());
                if (pages.getTitle() == null) {
                    holder.enrichmentTitle.setText(context.getString(R.string.page) + " " + pages.getPageId());
                }

                // A page with no children makes its badge INVISIBLE rather than GONE. The badge
                // keeps its space, so titles line up across rows.
                if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                    holder.enrichCount.setVisibility(View.VISIBLE);
                    holder.enrichCount.setText("" + pages.getChildren().size());
                } else {
                    holder.enrichCount.setVisibility(View.INVISIBLE);
                    holder.enrichCount.setText("");
                }

                // Except at height 1, the title gets a listener that does nothing. That makes the
                // title clickable, so taps on it are consumed there.
                if (node.getHeight() != 1) {
                    holder.enrichmentTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
                holder.childRoot.setVisibility(View.VISIBLE);
                holder.parentRoot.setVisibility(View.GONE);
                // The indent is applied only when the page has children and a non-null type.
                if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                    if (pages.getType() != null) {
                        setMarginToChild(holder.enrichmentTitle);
                    }
                }

            } else if (node.getContent() instanceof ExportDownloadFileResponse) {
                // The parent's content type tells the two cases apart. Under an export, that
                // export's download type and category control the open button. Under another file
                // entry, that entry's title does. The node must have a parent.
                ExportDownloadFileResponse exportDownloadFileResponse = (ExportDownloadFileResponse) node.getContent();

                InboxDetailResponse.ExportsByPublishId exportsByPublishId = null;
                ExportDownloadFileResponse pages = null;

                boolean isParent = node.getParent().getContent() instanceof InboxDetailResponse.ExportsByPublishId;
                if (isParent) {
                    exportsByPublishId = (InboxDetailResponse.ExportsByPublishId) node.getParent().getContent();
                } else {
                    boolean isExport = node.getParent().getContent() instanceof ExportDownloadFileResponse;
                    if (isExport) {
                        pages = (ExportDownloadFileResponse) node.getParent().getContent();
                    }
                }


                String title = exportDownloadFileResponse.getTitle();
                isFirstLoaded = true;
                // This is the reverse of the page branch: the page-id label comes first, and the
                // entry's own title is used only when the page id is null.
                holder.enrichmentTitle.setText(context.getString(R.string.page) + " " + exportDownloadFileResponse.getPageId());
                if (exportDownloadFileResponse.getPageId() == null) {
                    holder.enrichmentTitle.setText(title);
                }
                holder.tv_enrich_open.setText(context.getResources().getString(R.string.open));
                if (!isFromOutbox) {
                    // In inbox mode the open button shows when the parent export has download type
                    // 1 and the PURCHASES category, ignoring case. It also shows when the parent
                    // file entry's title equals "1", ignoring case. Otherwise it stays hidden.
                    if (exportsByPublishId != null && exportsByPublishId.getDownloadType() != null && exportsByPublishId.getDownloadType() == 1 && exportsByPublishId.getPublishCategory() !=null && exportsByPublishId.getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())) {
                        holder.tv_enrich_open.setVisibility(View.VISIBLE);
                    } else if (pages != null && pages.getTitle() != null && pages.getTitle().equalsIgnoreCase("1")) {
                        holder.tv_enrich_open.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_enrich_open.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_enrich_open.setVisibility(View.GONE);
                }

                if (exportDownloadFileResponse.getChildren() != null && exportDownloadFileResponse.getChildren().size() > 0) {
                    holder.enrichCount.setVisibility(View.VISIBLE);
                    holder.enrichCount.setText("" + exportDownloadFileResponse.getChildren().size());
                } else {
                    holder.enrichCount.setVisibility(View.INVISIBLE);
                    holder.enrichCount.setText("");
                }

                if (node.getHeight() != 1) {
                    holder.enrichmentTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
                holder.childRoot.setVisibility(View.VISIBLE);
                holder.parentRoot.setVisibility(View.GONE);
                if (exportDownloadFileResponse.getChildren() != null && exportDownloadFileResponse.getChildren().size() > 0) {
                    if (exportDownloadFileResponse.getType() != null) {

                        setMarginToChild(holder.enrichmentTitle);
                    }
                }
            }

            // Attached for every row type, including export rows where the button is not shown. A
            // tap goes to onOpen with this bind's node and position.
            holder.tv_enrich_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (exportDownloadCallback != null) {
                        exportDownloadCallback.onOpen(node,holder,position);
                    }
                }
            });
    }

    /**
     * Replaces the title's layout params with LinearLayout params: wrap-content width,
     * match-parent height, weight 0.6 and a 12 left margin. setMargins takes pixels, so the indent
     * looks smaller on denser screens.
     */
    private void setMarginToChild(TextView enrichmentTitle) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(12, 0, 0, 0);
        params.weight=0.6f;
        enrichmentTitle.setLayoutParams(params);

    }

    /**
     * One layout serves every row type; bindView toggles its parent and child sections.
     */
    @Override
    public int getLayoutId() {
        return R.layout.export_treeview_parent;
    }

    /**
     * Looks up every child view once per inflated row. publicDesc and publicExportDesc both
     * resolve the public_export_desc id, so they refer to the same view.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        TextView author;
        LorrobexRobotoRegular exportTitle;
        LorrobexRobotoRegular publicExportDesc;
        public DownloadStatusCustomViewToInbox show_progress_inbox;
        LorrobexRobotoRegular exportedDate;
        public LorrobexTextView tvDownload;
        public LorrobexTextView tv_open;
        public LorrobexTextView tv_delete;
        public LorrobexTextView tv_info;
        LorrobexRobotoRegular publicDesc;
        LorrobexRobotoRegular no_of_likes;
        public LorrobexRobotoMedium tv_book_open;
        public LorrobexTextView tv_like;
        LorrobexTextView totalEnrichCount;
        LorrobexTextView totalNotesCount;
        LorrobexTextView totalLinksCount;
        public CheckBox exportCheckBox;
         public CircleProgressBar circleProgressBar;
        RelativeLayout parentRoot;
        LinearLayout childRoot;
        TextView enrichmentTitle;
        LorrobexTextView enrichCount;
        public LorrobexRobotoMedium tv_enrich_open;
        LorrobexTextView arrow_img;
        LinearLayout contentLayout;
        public ViewHolder(final View itemView, boolean isArabic) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.public_export_author);
            exportTitle = (LorrobexRobotoRegular) itemView.findViewById(R.id.public_export_title);
            publicDesc = (LorrobexRobotoRegular) itemView.findViewById(R.id.public_export_desc);
            no_of_likes = (LorrobexRobotoRegular) itemView.findViewById(R.id.no_of_likes);
            publicExportDesc = (LorrobexRobotoRegular) itemView.findViewById(R.id.public_export_desc);
            this.show_progress_inbox = (DownloadStatusCustomViewToInbox) itemView.findViewById(R.id.show_progress_inbox);
            this.exportedDate = (LorrobexRobotoRegular) itemView.findViewById(R.id.tv_date);
            this.tvDownload = (LorrobexTextView) itemView.findViewById(R.id.tv_download);
            this.tv_like = (LorrobexTextView) itemView.findViewById(R.id.tv_like);
            this.tv_open = (LorrobexTextView) itemView.findViewById(R.id.tv_open);
            this.tv_delete=itemView.findViewById(R.id.tv_delete);
            this.parentRoot=itemView.findViewById(R.id.parent_root);
            this.contentLayout=itemView.findViewById(R.id.content_layout);
            this.childRoot = itemView.findViewById(R.id.child_root);
            this.enrichmentTitle = (TextView) itemView.findViewById(R.id.page_title);
            this.enrichCount = (LorrobexTextView) itemView.findViewById(R.id.enrich_count);
            this.circleProgressBar = (CircleProgressBar) itemView.findViewById(R.id.circular_Progress);
            this.exportCheckBox = (CheckBox) itemView.findViewById(R.id.export_item_check_box);
            this.totalEnrichCount = (LorrobexTextView) itemView.findViewById(R.id.total_enrich_count);
            this.arrow_img = (LorrobexTextView) itemView.findViewById(R.id.arrow_img);
            this.totalLinksCount=itemView.findViewById(R.id.total_links_count);
            this.totalNotesCount=itemView.findViewById(R.id.total_notes_count);
            this.tv_enrich_open = itemView.findViewById(R.id.tv_enrich_open);
            this.tv_book_open = itemView.findViewById(R.id.tv_book_open);
            this.tv_info = itemView.findViewById(R.id.tv_info);
        }

    }
    /**
     * Stores the download callbacks that bindView passes to the shared task, the progress view and
     * enrichTask. Only rows bound after this call receive them.
     */
    public void setCallBacks(DownloadBookCallBackNew bookdownloadSuccessorFailureCallBack,
                             View.OnClickListener cancelBooklistener, DownloadCreatedBCallBack downloadBookSuccess, DownloadListener downloadListener){
        this.bookdownloadSuccessorFailureCallBack=bookdownloadSuccessorFailureCallBack;
        this.cancelBooklistener=cancelBooklistener;
        this.downloadBookSuccess=downloadBookSuccess;
        this.downloadListener=downloadListener;
    }
    public void refresh(){

    }

    /**
     * Counts checked exports by scanning the whole list. It returns 0 when the list is null or
     * empty.
     */
    public int getCheckedItemsCount() {
        int countSelectedItems = 0;
        if (arrayListExportsById != null && arrayListExportsById.size() > 0) {
            for (int i = 0; i < arrayListExportsById.size(); i++) {
                if (arrayListExportsById.get(i).isChecked()) {
                    countSelectedItems++;
                }
            }
        }
        return countSelectedItems;
    }

    /**
     * Sets every export's checked flag to the given value and returns the field's own list, or
     * null when that list is null or empty. selectedEnrichments and the header controls are not
     * touched; bindView brings them in line as rows are rebound.
     */
    public ArrayList<InboxDetailResponse.ExportsByPublishId> selectAllEnrichemnts(boolean isSelectAll) {
        if (arrayListExportsById != null && arrayListExportsById.size() > 0) {
            for (int i = 0; i < arrayListExportsById.size(); i++) {
               arrayListExportsById.get(i).setChecked(isSelectAll);
            }
            return arrayListExportsById;
        } else {
            return null;
        }
    }
    public void downloadEnrichments(PublicExportUserModel.PublicExportUserItem publicExportUserItem) {
    }

    /**
     * onClick receives the tapped view tagged "download", "delete", "download_info" or
     * "parent_layout". onOpen serves both the book open button and the enrichment open button.
     */
    public interface ExportDownloadCallback{
        void onClick(TreeNode node,ExportTreeNodeBinderNew.ViewHolder holder, int position, View view);
        void onOpen(TreeNode node,ExportTreeNodeBinderNew.ViewHolder holder, int position);
    }
}
