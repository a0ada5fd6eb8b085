package app.calronia.manahij.store.fragments;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ParseEleDataAndCreateDoc;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.DownloadCreatedBookCallBackNew;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Fragment that lists inbox exports as a tree and drives their downloads, opening and deletion.
 * Most of the wiring is built inside loadData, so the callbacks below read whatever the fields
 * hold when they fire, not when they were created.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    private static ContainerFragment instance = null;
        // New Export Tree view
        TreeViewAdapterNew exportTreeViewAdapterNew;
        ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;
        HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;
        ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
        public ArrayList<TreeNode> nodes;
        public InboxImportsResponse.ExportsMin selectedDocNew;
        DownloadBookCallBackNew downloadSuccessNew;
        DownloadCreatedBCallBack downloadBookSuccess;
        DownloadListener downloadListener;
        DownloadCreatedBookCallBackNew downloadCreatedSuccess;
        public LorrobexApplication lorrobexApplication;
        EnrichementDownloadNew enrichTask;
        public boolean isItemClick;
        CouchbaseMain couchbaseMain;
        LinkedHashMap<String, DocumentBook> shelfdetails;

        public LinearLayout inbox_header;
        public int topIndex, prevBottomIndex;
        public int inboxLeftSelection;
        public LorrobexTextView download_btn;
        public ImageView btn_delete;
        /**
         * Static, so the value is shared by every instance of this fragment. It is reset to false
         * whenever loadData finds no exports.
         */
        public static boolean isSelectAll;
        public CheckBox checkBox;
        public boolean isCheckBox;
        public int top_BelowIndex;

        public RecyclerView recyclerView;
        public TextView no_content_text;
        public LorrobexTextView no_content_text_image;
        public RelativeLayout emptyView;


    /**
     * Rebuilds the export tree, its adapter and all download callbacks. The adapter and callbacks
     * are only rebuilt when exports exist, topIndex is 0 and prevBottomIndex is 1. The empty or
     * non-empty view state below is applied on every call.
     */
    public void loadData(InboxImportsResponse.ExportsMin inBoxDocNew, int inboxLeftSelection) {
            updateVisibilityOfAddButton(View.GONE);
            boolean isFilterHidden = false;
        // The filter is shown for top_BelowIndex 0 and hidden for 1, both only when
        // prevBottomIndex is 1. In any other combination its visibility is left as it was and
        // isFilterHidden stays false. The flag is passed to the binder further down.
        if (top_BelowIndex == 0 && prevBottomIndex == 1) {
            isFilterHidden = false;
            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
        } else if (top_BelowIndex == 1 && prevBottomIndex == 1) {
            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            isFilterHidden = true;
        }
            if (arrayListExportsById != null && arrayListExportsById.size() > 0 && topIndex == 0 && prevBottomIndex == 1) {

                // Stored in the field so downloadListener reads the current selection when a
                // download finishes, not the value from this call.
                this.inboxLeftSelection = inboxLeftSelection;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when the view's tag equals this document's publish id. The
                        // view is disabled before the state check.
                        if (v.getTag().toString().equalsIgnoreCase(inBoxDocNew.getPublishId())) {
                            v.setEnabled(false);
                            LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                            if (lorrobexApplication.map.get(inBoxDocNew.getPublishId()) != null) {
                                ContentData contentData = lorrobexApplication.map.get(inBoxDocNew.getPublishId());
                                // A publish id that is already downloading or requesting is left
                                // alone, so a second tap does not start a parallel download.
                                if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || (contentData.getIsDownloading().equalsIgnoreCase("requesting"))) {
                                    return;
                                } else if (contentData.getIsDownloading().equalsIgnoreCase("processing")) {

                                }
                            }

                        }
                    }
                };
                downloadListener = new DownloadListener() {
                    @Override
                    public void doneLoading(boolean complete,
                                            CircleProgressBar productDownloadImg,
                                            InboxDetailResponse.ExportsByPublishId exportMinList) {
                        // Only refreshes when hosted by MainActivity. Once no enrichments remain
                        // selected, the header checkbox is cleared and the download button is made
                        // usable again.
                        if (getContext() instanceof MainActivity) {
                            ((MainActivity) getContext()).invalidateContent(ContainerFragment.this.inboxLeftSelection);
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments.isEmpty()){
                                checkBox.setChecked(false);
                                download_btn.setEnabled(true);
                                download_btn.setClickable(true);
                            }
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        }
                        if (exportMinList != null) {
                            prepareExportDownloadForFirebaseLog(exportMinList);
                        }
                    }
                };
                downloadBookSuccess = new DownloadCreatedBCallBack() {
                    @Override
                    public void setDownloadSuccues(int pos, ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArray, String zipPath, CircleProgressBar progressBar, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap, Document doc) {

                        if (progressBar != null) {
                            progressBar.setTag(zipPath);
                        }

                        download_btn.setEnabled(true);
                        download_btn.setClickable(true);

                        Log.e("downloadsucces", "hasEnrichmenttrue1213");
                        InboxDetailResponse.ExportsByPublishId finalBookenrich = null;
                        // Looks for the tracked entry that is downloading and whose parent book id
                        // matches the first enrichment's publish id. If nothing matches, the loop
                        // ends holding the last entry it visited, and that entry is what gets
                        // passed on.
                        if (lorrobexApplication != null && lorrobexApplication.mappingprogressNew != null && lorrobexApplication.mappingprogressNew.size() > 0) {
                            Set<Map.Entry<String, InboxDetailResponse.ExportsByPublishId>> entrySet = lorrobexApplication.mappingprogressNew.entrySet();
                            for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : entrySet) {
                                finalBookenrich = entry.getValue();
                                if (finalBookenrich.getIsDoewloading().equalsIgnoreCase("downloading")) {
                                    // enrichmentArray must be non-empty here, because index 0 is
                                    // read before any size check.
                                    if (finalBookenrich.getSelectedDownloadingDocumentBook().getbId().equalsIgnoreCase(enrichmentArray.get(0).getPublishId())) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Adds each enrichment not yet tracked under its export id, marked as
                        // waiting. Entries already in the map keep their current state and are not
                        // overwritten.
                        for (int i = 0; i < enrichmentArray.size(); i++) {
                            InboxDetailResponse.ExportsByPublishId newInboxModelMap = enrichmentArray.get(i);
                            if (newInboxModelMap != null) {
                                if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.containsKey(newInboxModelMap.getExportId())) {
                                    newInboxModelMap.setIsDoewloading("waiting");
                                    lorrobexApplication.mappingprogressNew.put(newInboxModelMap.getExportId(), newInboxModelMap);
                                }
                            }
                        }
                        // Effectively final copy so the anonymous BoookStatus callback can capture
                        // it.
                        InboxDetailResponse.ExportsByPublishId finalBookenrich1 = finalBookenrich;
                        if (doc!=null && doc.getId()!=null) {

                            DocumentBook finalDoc = couchbaseMain.parseBookIDs(doc.getId(), "");
                            if (finalDoc != null && (finalDoc.getBookDataDocId() == null || finalDoc.getBookDataDocId().equals(""))) {
                                if (!lorrobexApplication.map.containsKey(enrichmentArray.get(0).getPublishId())) {
                                    // Book data document id is user + "." + bId + ".bookData". For
                                    // example, user "u1" and bId "B7" give "u1.B7.bookData". It is
                                    // only created when the book has none yet and its publish id
                                    // is not already in the download map.
                                    String docId = couchbaseMain.getUser() + "." + finalDoc.getbId() + ".bookData";
                                    createDocument(docId, finalDoc);
                                }
                            }
                            if (finalDoc != null && finalDoc.getBookCategory()!=null && finalDoc.getBookCategory() == ShelfTypes.PURCHASES && (finalDoc.getBookType() == CreationsType.NELE || finalDoc.getBookType() == CreationsType.OELE)) { // purchased NELE/OELE books need their EleData parsed first
                                new ParseEleDataAndCreateDoc(getContext(), finalDoc, new ParseEleDataAndCreateDoc.BoookStatus() {
                                    @Override
                                    public void bookCreatedSucess(DocumentBook docBook) {
                                        // The enrichment download only starts once the book data
                                        // document id is set and not empty.
                                        if (finalDoc != null && finalDoc.getBookDataDocId() != null && !finalDoc.getBookDataDocId().equals("")) {
                                            downloadEnrichmentsForExport(finalBookenrich1, progressBar, finalDoc);
                                        }
                                    }
                                }).generateBook();
                            } else {
                                downloadEnrichmentsForExport(finalBookenrich, progressBar, finalDoc);
                            }
                        }
                        if (enrichmentArray!=null && enrichmentArray.size()>0) {
                            // pos indexes enrichmentArray, so it must be within its size.
                            prepareExportDownloadForFirebaseLog(enrichmentArray.get(pos));
                        }
                    }
                };
                downloadSuccessNew = new DownloadBookCallBackNew() {
                    @Override
                    public void setDownloadSuccues(int pos, ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArray, String zipPath, ExportTreeNodeBinderNew.ViewHolder progressBar, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap) {
                        // Offline, every tracked download state is discarded by clearing both
                        // maps, and the tree is redrawn so no item stays shown as in progress.
                        if (Utils.isNetworkAvailable(getActivity(),false)) {
                            DocumentBook doc;
                            InboxDetailResponse.ExportsByPublishId finalBookenrich = null;
                            if (lorrobexApplication != null && lorrobexApplication.mappingprogressNew != null && lorrobexApplication.mappingprogressNew.size() > 0) {
                                Set<Map.Entry<String, InboxDetailResponse.ExportsByPublishId>> entrySet = lorrobexApplication.mappingprogressNew.entrySet();
                                for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : entrySet) {
                                    finalBookenrich = entry.getValue();
                                    if (finalBookenrich.getIsDoewloading().equalsIgnoreCase("downloading")) {
                                        if (finalBookenrich.getSelectedDownloadingDocumentBook().getbId().equalsIgnoreCase(enrichmentArray.get(0).getPublishId())) { // the downloading entry belongs to the same parent book
                                            break;
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < enrichmentArray.size(); i++) {
                                InboxDetailResponse.ExportsByPublishId newInboxModelMap = enrichmentArray.get(i);
                                if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.containsKey(newInboxModelMap.getExportId())) {
                                    newInboxModelMap.setIsDoewloading("waiting");
                                    lorrobexApplication.mappingprogressNew.put(newInboxModelMap.getExportId(), newInboxModelMap);
                                }
                            }
                            // The shelf record is looked up from the book attached to the first
                            // enrichment, so every entry in the array is treated as belonging to
                            // that one book.
                            doc = getBookDetailsFromShelf(enrichmentArray.get(0).getSelectedDownloadingDocumentBook());
                            if (doc != null && (doc.getBookDataDocId() == null || doc.getBookDataDocId().equals(""))) { // no bookData document yet
                                if (!lorrobexApplication.map.containsKey(enrichmentArray.get(0).getPublishId())) { // and this book is not already tracked as downloading
                                    String docId = couchbaseMain.getUser() + "." + doc.getbId() + ".bookData";
                                    createDocument(docId, doc);
                                }
                            }
                            if (doc!=null && doc.getBookCategory()!=null && doc.getBookCategory() == ShelfTypes.PURCHASES && (doc.getBookType() == CreationsType.NELE || doc.getBookType() == CreationsType.OELE)) { // purchased NELE/OELE books need their EleData parsed first
                                InboxDetailResponse.ExportsByPublishId finalBookenrich1 = finalBookenrich;
                                new ParseEleDataAndCreateDoc(getContext(), doc, new ParseEleDataAndCreateDoc.BoookStatus() {
                                    @Override
                                    public void bookCreatedSucess(DocumentBook docBook) {
                                        if (docBook != null && docBook.getBookDataDocId() != null && !docBook.getBookDataDocId().equals("")) {
                                            // Without a matching tracked entry, nothing is
                                            // downloaded after the EleData parse.
                                            if (finalBookenrich1 != null) {
                                                downloadEnrichmentsForExport(finalBookenrich1, progressBar.circleProgressBar, doc);
                                            }
                                        }
                                    }
                                }).generateBook();
                            } else {
                                downloadEnrichmentsForExport(finalBookenrich, progressBar.circleProgressBar, doc);
                            }
                        }else{
                            if (lorrobexApplication.mappingprogressNew!=null && lorrobexApplication.mappingprogressNew.size()>0){
                                lorrobexApplication.mappingprogressNew.clear();
                            }
                            if (lorrobexApplication.map!=null && lorrobexApplication.map.size()>0){
                                lorrobexApplication.map.clear();
                            }
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        }
                        if (arrayListExportsById!=null && arrayListExportsById.size()>0) {
                            // Here pos indexes the fragment's own export list rather than
                            // enrichmentArray.
                            prepareExportDownloadForFirebaseLog(arrayListExportsById.get(pos));
                        }
                    }
                };
                // Reads book.json from the extracted book folder
                downloadCreatedSuccess = new DownloadCreatedBookCallBackNew() {
                    @Override
                    public void setDownloadSuccues(String zipPath, int pos, ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArrayList, String tag, ExportTreeNodeBinderNew.ViewHolder holder, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap) {
                        try {
                            // zipPath is treated as the extracted folder, with book.json read from
                            // its root.
                            FileReader in = new FileReader(zipPath + "/book.json");
                            BufferedReader br = new BufferedReader(in);
                            String jsonData = "";
                            String line;
                            while ((line = br.readLine()) != null) {
                                // Lines are joined without separators, which is harmless for JSON.
                                // Any read or parse failure is only printed, and no download
                                // starts.
                                jsonData = jsonData + line;
                            }
                            br.close();
                            if (jsonData != null && (!TextUtils.isEmpty(jsonData))) {
                                JSONObject jsonObj = new JSONObject(jsonData);
                                DocumentBook docBook = prepareBookData(jsonObj);
                                for (InboxDetailResponse.ExportsByPublishId modelObj : enrichmentArrayList) {
                                    // All entries share one DocumentBook instance. Its download
                                    // URL is overwritten on each pass, so it ends with the last
                                    // entry's zip.
                                    docBook.setDownloadUrl(modelObj.getZip());
                                    modelObj.setSelectedDownloadingDocumentBook(docBook);
                                }
                                selectedDocNew.setBook(docBook);
                                downloadSelectedInboxBooks(docBook, enrichmentArrayList, pos, holder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("zipPth", zipPath);
                    }
                };
                // Tree nodes must be generated before the adapter is built from them below.
                generateTreeDataInbox();
                // Created once and reused by later loadData calls and by the binder.
                if (enrichTask == null) {
                    enrichTask = new EnrichementDownloadNew(getContext());
                }
                exportTreeNodeBindeinboxNew = new ExportTreeNodeBinderNew(getContext(), false, isFilterHidden, selectedDocNew, arrayListExportsById, new ExportTreeNodeBinderNew.ExportDownloadCallback() {
                    @Override
                    public void onClick(final TreeNode node, ExportTreeNodeBinderNew.ViewHolder holder, final int position, View v) {
                        isItemClick = true;
                        Utils.showLogTag("DevTrace","-------------");
                        Utils.showLogTag("onRefreshLoadMore","ItemClick initiated");
                        // The tag is null-checked first because it is dereferenced by the
                        // comparison.
                        if (v.getTag() != null && v.getTag().toString().equalsIgnoreCase("download") && Utils.isNetworkAvailable(getContext(),true)) {

                            LorrobexActivity.clearNotifications(getActivity());
                            InboxDetailResponse.ExportsByPublishId modelObj = arrayListExportsById.get(position);
                            ContentData contentData = new ContentData();
                            contentData.setPublishId(modelObj.getPublishId());
                            DocumentBook docBook = selectedDocNew.getBook();

                            modelObj.setSelectedDownloadingDocumentBook(docBook);
                            // Progress bars are keyed by the clicked node's publish id, so later
                            // callbacks can find them.
                            allBookProgressMap.put(((InboxDetailResponse.ExportsByPublishId) node.getContent()).getPublishId(), exportTreeNodeBindeinboxNew.progressBarList);
                            if (docBook != null && docBook.getBookCategory() != null) {
                                Utils.showLogTag("DevTrace","docBook");
                                // Goes straight to download for: an import that ships with its
                                // book ("1"), any non-import, or an imported NELE or OELE book.
                                // Other imports (enrichments without the book) get the
                                // imported-book options dialog instead.
                                if ((docBook.getBookCategory() == ShelfTypes.IMPORTS && modelObj.getWithImportedBook().equalsIgnoreCase("1")) ||
                                        (docBook.getBookCategory() != ShelfTypes.IMPORTS) ||
                                        docBook.getBookCategory() == ShelfTypes.IMPORTS && (docBook.getBookType() == CreationsType.NELE || docBook.getBookType() == CreationsType.OELE)) {


                                    ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArrayList = new ArrayList<>();
                                    enrichmentArrayList.add(modelObj);
                                    String path = AllConstantVariables.BOOK_DIR_PATH + modelObj.getPublishId() + "/Pdf.pdf";
                                    if (docBook.getBookCategory() == ShelfTypes.IMPORTS && docBook.getBookType() == CreationsType.NELE) {  // imported NELE: remove an existing extracted book before downloading again
                                        // The presence of index.html is taken as the sign that an
                                        // extracted book is already there.
                                        File file = new File(AllConstantVariables.BOOK_DIR_PATH + modelObj.getPublishId() + "/index.html");
                                        if (file.exists()) {
                                            Utils.DeleteDirectory(new File(AllConstantVariables.BOOK_DIR_PATH + modelObj.getPublishId()));
                                        }
                                        downloadSelectedInboxBooks(docBook, enrichmentArrayList, position, holder);
                                        Utils.showLogTag("DevTrace","downloadSelectedInboxBooks");
                                    } else if (!UserFunctions.getBookStatus(docBook)) {
                                        // A creation with no entry in the local Couchbase book
                                        // documents is downloaded as a created-book zip.
                                        // Everything else goes through the normal book download.
                                        if (docBook.getBookCategory() == ShelfTypes.CREATIONS && couchbaseMain.getAllBooksDocument().get(docBook.getcDoucmentId()) == null) {
                                            downloadCreatedBookZip(prepareBookData(docBook), docBook.getDownloadUrl(), enrichmentArrayList, position, holder);
                                        } else {
                                            downloadSelectedInboxBooks(docBook, enrichmentArrayList, position, holder);
                                        }
                                    } else { // book already available: download the enrichments only
                                        // The download and progress widgets are hidden first
                                        // because only enrichments will be fetched.
                                        holder.tvDownload.setVisibility(View.GONE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        if (enrichTask == null) {
                                            enrichTask = new EnrichementDownloadNew(getContext());
                                        }
                                        downloadSelectedEnrichmentsNewUI(docBook, enrichmentArrayList, shelfdetails, holder);
                                        Utils.showLogTag("DevTrace","downloadSelectedEnrichmentsNewUI");
                                        exportTreeViewAdapterNew.notifyItemChanged(position);
                                    }
                                } else {
                                    showImportedBookOptions(getContext(), selectedDocNew, selectedDocNew.getArrDocExportMinList().get(position), docBook, holder);
                                }
                            }
                            isItemClick = false;
                        } else if (v.getTag().toString().equalsIgnoreCase("parent_layout") && arrayListExportsById.get(position) != null && arrayListExportsById.get(position).getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())) {
                            if (node != null && node.getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
                                InboxDetailResponse.ExportsByPublishId inboxmodel = (InboxDetailResponse.ExportsByPublishId) node.getContent();
                                if (inboxmodel != null && inboxmodel.getInfoJson() != null && !TextUtils.isEmpty(inboxmodel.getInfoJson().trim())) {
                                    String downloadUrl = inboxmodel.getInfoJson().trim();
                                    String[] domain = urlSplit(inboxmodel.getInfoJson().trim());
                                    // Only fetches when the entry has a non-empty first URL part
                                    // and no children loaded yet. ".com/" is appended to that part
                                    // to form the base. Once children exist, a tap toggles
                                    // expansion instead.
                                    if (domain != null && domain.length > 0 && !TextUtils.isEmpty(domain[0]) && inboxmodel.getChildren() == null) {
                                        domain[0] = domain[0] + ".com/";
                                        getDownloadFile(domain[0], downloadUrl, inboxmodel, position, holder, node);
                                    } else {
                                        if (node.isExpand()) {
                                            exportTreeViewAdapterNew.collapseNode(node);
                                        } else {
                                            exportTreeViewAdapterNew.expandNode(holder, position, nodes, inboxmodel.getChildren(), node, false);
                                        }
                                    }
                                }
                            }
                            isItemClick = false;
                        } else if (v.getTag().toString().equalsIgnoreCase("delete")) {
                            // Asks for confirmation only when something is selected. Otherwise it
                            // just shows a notice that nothing was chosen.
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments != null && exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                                UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.delete_dialog_text),
                                        getActivity().getResources().getString(R.string.are_you_sure_you_want_to_delete), getActivity().getResources().getString(R.string.yes),
                                        getActivity().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                            @Override
                                            public void onClickPositive(String position, EditText hnValue) {
                                                deleteInboxContentUsingRetrofitApi();
                                            }

                                            @Override
                                            public void onClickNegative(EditText hnValue) {
                                            }

                                            @Override
                                            public void onDismiss() {
                                            }
                                        }, true);
                            } else {
                                UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrichment_delete),
                                        null, getActivity().getResources().getString(R.string.ok),
                                        "no", 0, null, true);
                            }
                        } else if (v.getTag() != null && v.getTag().toString().equalsIgnoreCase("download_info") && Utils.isNetworkAvailable(getContext(),true)) {
                            if (node != null && node.getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
                                InboxDetailResponse.ExportsByPublishId inboxmodel = (InboxDetailResponse.ExportsByPublishId) node.getContent();
                                getExportDetails(v, inboxmodel.getExportId());
                            }
                            isItemClick = false;
                        }
                    }

                    @Override
                    public void onOpen(TreeNode node, ExportTreeNodeBinderNew.ViewHolder holder, int position) {
                        // The open button is disabled before the task starts so repeated taps
                        // cannot open the same book twice.
                        holder.tv_enrich_open.setEnabled(false);
                        holder.tv_enrich_open.setClickable(false);
                        holder.tv_enrich_open.setSelected(false);
                        // THREAD_POOL_EXECUTOR lets this run in parallel instead of queueing
                        // behind other AsyncTasks on the default serial executor.
                        new openSelectedBook(node, position, holder.tv_enrich_open).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        isItemClick = false;
                    }
                }, enrichTask);
                // The header checkbox, download and delete views are handed to the binder so it
                // can update them as rows are selected.
                exportTreeNodeBindeinboxNew.setHeaderCheckBox(checkBox);
                exportTreeNodeBindeinboxNew.setHeaderDownloadIcon(download_btn);
                exportTreeNodeBindeinboxNew.setHeaderDeleteIcon(btn_delete);
                exportTreeNodeBindeinboxNew.setCallBacks(downloadSuccessNew, clickListener, downloadBookSuccess, downloadListener);
                setVisibleOfEmptyView(View.GONE);

                exportTreeViewAdapterNew = new TreeViewAdapterNew(nodes, Arrays.asList(exportTreeNodeBindeinboxNew), null);
                // Always true here given the outer condition, so the adapter is always attached on
                // this path.
                if (topIndex == 0 && prevBottomIndex == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(exportTreeViewAdapterNew);
                }
                exportTreeViewAdapterNew.setOnTreeNodeListener(new TreeViewAdapterNew.OnTreeNodeListener() {

                    @Override
                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position) {
                        Log.d("DevTrace", "-----bbbbb--------");
                        exportTreeViewAdapterNew.setCurrrentNodeExport(holder, position, nodes, node);
                        // Returns false after recording the current node.
                        return false;
                    }

                    @Override
                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

                    }

                    @Override
                    public void onExpanded(boolean isExpand) {

                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (top_BelowIndex == 0 && prevBottomIndex == 1) {
                            boolean hasEnrichment = false;
                            // hasEnrichment is true when the first export of an import lacks its
                            // book, or when the imported book is neither NELE nor OELE. It is
                            // passed on to the selected-count update.
                            if ((top_BelowIndex == 0 && selectedDocNew != null && selectedDocNew.getArrDocExportMinList() != null && selectedDocNew.getArrDocExportMinList().get(0) != null &&
                                    selectedDocNew.getBook().getBookCategory() != null && selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS && !selectedDocNew.getArrDocExportMinList().get(0).getWithImportedBook().equalsIgnoreCase("1")) ||
                                    (selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS && (!(selectedDocNew.getBook().getBookType() == CreationsType.NELE) && !(selectedDocNew.getBook().getBookType() == CreationsType.OELE)))) {
                                hasEnrichment = true;
                            }
                            // The selection is emptied before select-all or deselect-all rebuilds
                            // the list, so entries are not added twice.
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                            if (checkBox.isChecked()) {
                                isCheckBox = true;
                                checkBox.setChecked(true);
                                selectedDocNew.setArrDocExportMinList(selectAllEnrichemnts(checkBox.isChecked()));
                            } else {
                                isCheckBox = false;
                                checkBox.setChecked(false);
                                selectedDocNew.setArrDocExportMinList(selectAllEnrichemnts(checkBox.isChecked()));
                            }
                            getCheckedItemsCount(isCheckBox, hasEnrichment);
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        } else if (top_BelowIndex == 1 && prevBottomIndex == 1) {
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                            if (checkBox.isChecked()) {
                                isCheckBox = true;
                                checkBox.setChecked(true);
                                selectedDocNew.setArrDocExportMinList(selectAllEnrichemnts(checkBox.isChecked()));
                            } else {
                                isCheckBox = false;
                                checkBox.setChecked(false);
                                selectedDocNew.setArrDocExportMinList(exportTreeNodeBindeinboxNew.selectAllEnrichemnts(checkBox.isChecked()));
                            }
                            getCheckedItemsCount(isCheckBox, false);
                            // In this mode the download button is always hidden after a selection
                            // change.
                            download_btn.setVisibility(View.GONE);
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        }
                    }
                });
                checkBox.setVisibility(View.VISIBLE);
                download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled at once to block repeated taps. It is re-enabled when the user
                        // cancels, when nothing is selected, or by the download callbacks above.
                        download_btn.setEnabled(false);
                        download_btn.setClickable(false);
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.selected_download),
                                    getActivity().getResources().getString(R.string.sure_download_selected), getActivity().getResources().getString(R.string.yes),
                                    getActivity().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                        @Override
                                        public void onClickPositive(String position, EditText hnValue) {
                                            // Each export gets the selected book attached before
                                            // downloadAll runs, because the success callbacks read
                                            // it back from the entries.
                                            for (InboxDetailResponse.ExportsByPublishId modelBook: selectedDocNew.getArrDocExportMinList()) {
                                                modelBook.setSelectedDownloadingDocumentBook(selectedDocNew.getBook());
                                            }
                                            downloadAll();
                                        }

                                        @Override
                                        public void onClickNegative(EditText hnValue) {
                                            checkBox.setChecked(false);
                                            download_btn.setEnabled(true);
                                            download_btn.setClickable(true);
                                            exportTreeNodeBindeinboxNew.selectAllEnrichemnts(false);
                                            exportTreeViewAdapterNew.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    }, false);
                        } else {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.select_enrichment),
                                    null, getActivity().getResources().getString(R.string.ok),
                                    "no", 0, null, true);
                            download_btn.setEnabled(true);
                            download_btn.setClickable(true);
                        }
                    }
                });
            }
            // Runs on every call, outside the tree setup, so the empty or list state always
            // matches the current export list.
            if (arrayListExportsById != null && arrayListExportsById.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                inbox_header.setVisibility(View.VISIBLE);
            } else {
                isSelectAll = false;
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                updateVisibilityOfAddButton(View.GONE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                // Folder title follows topIndex: 0 shows inbox, 1 shows learning path, and any
                // other value shows assessment.
                if (topIndex == 0) {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(getContext().getResources().getString(R.string.inbox));
                } else if (topIndex == 1) {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(getContext().getResources().getString(R.string.learningpath));
                } else {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(getContext().getResources().getString(R.string.assessment));
                }
                enblePullToRefresh();

            }
        }

}
