package app.calronia.manahij.store.fragments;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.publicexport.PublicExportEnrichmentDownload;
import app.calronia.manahij.publicexport.RefreshAdapter;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public LorrobexApplication lorrobexApplication;
    public VerticalListAdapter verticalAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ImageView btn_delete;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image, download_btn;
    MaterialRefreshLayout pullToRefresh;
    public CheckBox checkBox;
    public boolean isCheckBox = false;
    int inbox_leftItemClickPosition;
    public TreeViewAdapter adapter;
    RefreshAdapter refreshAdapter;
    public Dialog dialog;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    TreeViewAdapterNew exportTreeViewAdapterNew;
    ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;
    static List<String> featureCodes;
    static HashMap<String, String> iconsMap = new HashMap<>();
    public int topIndex, prevBottomIndex, top_BelowIndex;
    PRDownloadBooksTaskNewUI downloadBookAsyncTaskNew;
    private int skipOutbox;
    private boolean isDowloadPresses;
    PurchaseManager purchaseManager;
    LinkedHashMap<String, DocumentBook> shelfdetails;
    CouchbaseMain couchbaseMain;
    boolean downloadallenrichments_with_or_without_book;

    /**
     * Builds and shows the book info dialog and keeps it in the dialog field until it is
     * dismissed. isPrice chooses between a red "$ price" label and a blue download label. Clicking
     * that label starts the subscription flow for the given exports.
     */
    public Dialog storeBookInfoDialog(final Context context, ContentData shelfContent, final DocumentBook sBook, final CouchbaseMain couchbase, final ArrayList<InboxDetailResponse.ExportsByPublishId>exportIds, final int position, final ExportTreeNodeBinderNew.ViewHolder holder, boolean isPrice) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inbox_book_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView book_image= (ImageView)dialog.findViewById(R.id.store_book_image);
        LorrobexRobotoMedium book_title= (LorrobexRobotoMedium)dialog.findViewById(R.id.store_book_title);
        LorrobexRobotoRegular book_type= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_type);
        LorrobexRobotoRegular book_language= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_language);
        LorrobexRobotoRegular book_autor= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_autor);
        LorrobexRobotoRegular book_pages= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_pages);
        LorrobexRobotoRegular book_description= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_description);
        LorrobexTextView titem_iconIds  = (LorrobexTextView) dialog.findViewById(R.id.edit);
        LorrobexTextView tshare_iconIds = (LorrobexTextView) dialog.findViewById(R.id.share);
        LorrobexTextView timport_iconIds= (LorrobexTextView) dialog.findViewById(R.id.import_book);
        LorrobexTextView tcommunication_iconIds= (LorrobexTextView) dialog.findViewById(R.id.communication);
        LorrobexTextView tannotation_iconIds= (LorrobexTextView) dialog.findViewById(R.id.annotation);
        LorrobexTextView twishList_iconIds= (LorrobexTextView) dialog.findViewById(R.id.wishlist);
        LorrobexRobotoRegular book_size= (LorrobexRobotoRegular)dialog.findViewById(R.id.book_size);
        LinearLayout viewPager_layout = (LinearLayout) dialog.findViewById(R.id.viewPager_layout);
        LinearLayout bottom_layout = (LinearLayout) dialog.findViewById(R.id.bottom_layout);
        LorrobexTextView collapseIcon = (LorrobexTextView) dialog.findViewById(R.id.collapse_icons);
        LinearLayout static_icons_layout = (LinearLayout) dialog.findViewById(R.id.static_icons_layout);
        LinearLayout collapse_layout = (LinearLayout) dialog.findViewById(R.id.collapse_layout);
        twishList_iconIds.setTag("0");
        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_layout);
        LorrobexRobotoMedium purchase = (LorrobexRobotoMedium)dialog.findViewById(R.id.book_price);

        twishList_iconIds.setVisibility(View.GONE);

        // With autoRefresh set to true, the tabs rebuild whenever the pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
        // iconsMap and featureCodes are static, so every instance shares them. They are rebuilt
        // each time a dialog opens.
        iconsMap.clear();
        featureCodes = new ArrayList<>();
        // Reset per dialog so the dismiss listener only reacts to a click on this dialog.
        isDowloadPresses = false;
        iconsMap = Utils.loadIcons("appfeatureicon.json", context);
        String priceType;
        if (isPrice) {
            purchase.setTextColor(context.getResources().getColor(R.color.color_red));
            priceType = "$ "+shelfContent.getPrice();
        }else {
            purchase.setTextColor(context.getResources().getColor(R.color.blue));
            priceType = context.getResources().getString(R.string.book_download);
        }
        purchase.setText(priceType);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set this before dismiss(), because the dismiss listener reads it to decide
                // whether download_btn stays disabled. Reversing the two lines would re-enable the
                // button on a purchase click.
                isDowloadPresses = true;
                if(dialog != null) {
                    dialog.dismiss();
                }
                // The context is cast to MainActivity, so this dialog must be opened from a
                // MainActivity context or the click throws ClassCastException.
                purchaseManager = PurchaseManager.getInstance(context, (MainActivity) context);

                // The purchase helper is only initialised with a network, but getBookSubscription
                // below is called in either case.
                if (Utils.isNetworkAvailable(context, false)) {
                    purchaseManager.initialize(null);
                }
                // Stored on the application so downloadBooks can later resume the same
                // subscription call from getExportId() and getViewHolderClass().
                lorrobexApplication.setExportId(exportIds);
                lorrobexApplication.setViewHolderClass(holder);
                getBookSubscription(sBook, couchbase, exportIds, position, holder);
            }
        });
        // The window size is a fraction of the screen. For example, a 1080x2400 phone gets
        // 900x1714 (1080/1.2, 2400/1.4), and a 2560-wide landscape tablet gets 1024 wide
        // (2560/2.5).
        final int orientation = context.getResources().getConfiguration().orientation;
        final Context xq = context;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(context)) {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 2.5), (int) (Utils.getScreenHeight(context) / 1.3));
            } else {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 1.2), (int) (Utils.getScreenHeight(context) / 1.4));
            }
        } else { //portrait mode
            if (Utils.isTablet(context)) {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 2.2), (int) (Utils.getScreenHeight(context) / 1.3));
            } else {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 1.2), (int) (Utils.getScreenHeight(context) / 1.4));
            }
        }
        // Collapsing hides the pager and shows the bottom bar, then resizes the window. It uses
        // the orientation captured when the dialog opened, not the current one.
        collapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottom_layout.setVisibility(View.VISIBLE);
                collapse_layout.setVisibility(View.GONE);
                viewPager_layout.setVisibility(View.GONE);
                if (Utils.isTablet(context)) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        dialog.getWindow().setLayout((int) (Utils.getScreenWidth(xq) / 2.5), (int) (Utils.getScreenHeight(xq) / 1.3));
                    } else {
                        dialog.getWindow().setLayout((int) (Utils.getScreenWidth(xq) / 2.2), (int) (Utils.getDeviceDpi(xq)));
                    }
                } else {
                    dialog.getWindow().setLayout((int) (Utils.getScreenWidth(xq) / 1.2), (int) (Utils.getScreenHeight(xq) / 1.4));
                }
            }
        });
        // The thumbnail field is a comma-separated list and only the first entry is shown. For
        // example, "a.png, b.png" loads "a.png". A value of only commas splits into zero entries
        // and falls to the else branch with an empty URL.
        if (shelfContent.getThumbnailUrl()!= null&&shelfContent.getThumbnailUrl().length() > 0) {
            String[] thumbList = shelfContent.getThumbnailUrl().split(",");
            String tempThumbUrl = "";
            if(thumbList != null && thumbList.length > 0) {
                for (int i = 0; i < thumbList.length; i++) {
                    tempThumbUrl = thumbList[i];
                    Log.d("project", "storeBookInfoDialog:thumbList" + thumbList + "thumbList.length" + thumbList.length + "thumbList[0]" + thumbList[0]);
                    break;
                }
                if(thumbList != null && thumbList.length > 0) {
                    tempThumbUrl = thumbList[0];

                    Log.d("project", "storeBookInfoDialog:tempThumbUrl" + tempThumbUrl);
                    // trim() drops spaces left around an entry by the comma split.
                    Glide.with(context).load(tempThumbUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(book_image);
                }
            }else{
                Log.d("project", "storeBookInfoDialog1:tempThumbUrl" + tempThumbUrl);
                Glide.with(context).load(tempThumbUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(book_image);
            }
        }
        book_autor.setText(shelfContent.getAuthor());
        book_title.setText(shelfContent.getTitle());
        // Only books on the PURCHASES shelf get short codes: PDF gives "EBE", ASSESSMENT gives
        // "ASMT", and NELE, OELE or LIQUID give "ELE". Any other book shows its type name, and a
        // missing book or type shows an empty string.
        book_type.setText(sBook != null && sBook.getBookCategory() != null && shelfContent.getType() != null && sBook.getBookCategory() == ShelfTypes.PURCHASES && sBook.getBookType() == CreationsType.PDF ? "EBE" : (sBook != null && sBook.getBookCategory() != null && sBook.getBookType() != null && sBook.getBookCategory() == ShelfTypes.PURCHASES && sBook.getBookType() == CreationsType.ASSESSMENT ? "ASMT" : (sBook != null && sBook.getBookCategory() != null && sBook.getBookType() != null &&  sBook.getBookCategory() == ShelfTypes.PURCHASES && (sBook.getBookType() == CreationsType.NELE || sBook.getBookType() == CreationsType.OELE || sBook.getBookType() == CreationsType.LIQUID)) ? "ELE" : (sBook != null && sBook.getBookType() != null ? sBook.getBookType().toString() : "")));
        book_language.setText(shelfContent.getLanguage());
        // A page count of zero or less is shown as "0".
        book_pages.setText(shelfContent != null && shelfContent.getPageCount() > 0 ? ""+shelfContent.getPageCount() : "0");
        book_size.setText("0");
        book_description.setText(shelfContent.getDescription());

        // Any dismissal except the price/download click re-enables download_btn. Clearing the
        // field lets the click handler's null check and later callers see that no dialog is open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(isDowloadPresses){
                    download_btn.setEnabled(false);
                    download_btn.setClickable(false);

                }else {
                    download_btn.setEnabled(true);
                    download_btn.setClickable(true);
                }
                dialog = null;
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        return dialog;
    }


    /**
     * Downloads the enrichments ticked in the export tree. Entries whose type is already
     * downloaded are removed first. If nothing remains, the user is told and the download button
     * and checkbox mode are reset.
     */
    private void downloadAll() {
        LinkedHashMap<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> map = exportTreeNodeBindeinboxNew.selectedEnrichments;
        if(map != null) {
            Set<InboxDetailResponse.ExportsByPublishId> set = map.keySet();

            ArrayList<InboxDetailResponse.ExportsByPublishId> keysList = new ArrayList<>();
            keysList.addAll(set);
            DocumentBook sBook = null;
            // The book comes from the selected export when it has an id, otherwise from the ticked
            // entries.
            if(selectedDocNew != null && selectedDocNew.getBook().getbId() != null) {
                sBook = selectedDocNew.getBook();
            }else {
                sBook = getBookFromSelectedList(map);
            }
            keysList = removeDownlaodedType(keysList);
            if(!keysList.isEmpty() && map.size() >0) {
                downloadallenrichments_with_or_without_book = true;
                // Only the first remaining entry's view holder is passed, so position stays 0.
                int position = 0;
                // A book whose status check passes only needs its enrichments. Otherwise the book
                // is downloaded together with them.
                if (selectedDocNew.getPublishId() != null && (selectedDocNew.getPublishId() == null || UserFunctions.getBookStatus(selectedDocNew.getBook()))) {
                    if (checkEnrichmentDownlaodType(keysList)) {
                        downloadSelectedEnrichmentsNewUI(sBook, keysList, shelfdetails, map.get(keysList.get(position)));
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrich_downloaded), null, getActivity().getResources().getString(R.string.ok), "no", 0, null, true);
                        download_btn.setEnabled(true);
                        download_btn.setClickable(true);
                    }
                } else {
                    downloadSelectedInboxBooks(sBook, keysList, position, map.get(keysList.get(position)));
                }
            }else {
                UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrich_downloaded), null, getActivity().getResources().getString(R.string.ok), "no", 0, null, true);
                download_btn.setEnabled(true);
                download_btn.setClickable(true);
                isCheckBox = false;
                exportTreeViewAdapterNew.notifyDataSetChanged();
            }
        }
    }


    /**
     * Storage is checked before network. At the top level (both indices 0) only the purchased list
     * is refreshed. Deeper levels resume the subscription with the exports and holder stored when
     * the dialog's download was pressed.
     */
    public void downloadBooks(InboxImportsResponse.ExportsMin selected ) {
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(getContext(), true)) {
                if (topIndex == 0 && prevBottomIndex == 0) {
                    if(recyclerView.getAdapter() instanceof VerticalListAdapter) {
                        if (verticalAdapter != null) {
                            verticalAdapter.updatePurchasedBook();
                        }
                    }
                } else if(lorrobexApplication!=null&&lorrobexApplication.getExportId()!=null&&selected!=null){
                    getBookSubscription(selected.getBook(), CouchbaseMain.getInstance(getContext()), lorrobexApplication.getExportId(), 0, lorrobexApplication.getViewHolderClass());
                }
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
        // The export tree is redrawn on every path, including the storage-full one.
        if (exportTreeViewAdapterNew != null) {
            exportTreeViewAdapterNew.notifyDataSetChanged();
        }
    }


    /**
     * Opens one outbox export: resets selection state, hides the shelf controls and clears the
     * list before fetching, so the old list is not shown while loading.
     */
    public void listOutboxSelectedContent(InboxImportsResponse.ExportsMin selected, LinkedHashMap<String, DocumentBook> shelfdetails, int position) {

            downloadBookAsyncTaskNew = PRDownloadBooksTaskNewUI.getInstance();
            topIndex = 0;
            enblePullToRefresh();
            checkBox.setChecked(false);
            isCheckBox = false;
            this.inbox_leftItemClickPosition = position;
            btn_delete.setVisibility(View.INVISIBLE);
            download_btn.setVisibility(View.GONE);
            if (getActivity().findViewById(R.id.filter) != null) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            }
            TextView fNameTxt = (TextView) getActivity().findViewById(R.id.folder_name);
            fNameTxt.setText(selected.getPublishTitle());
            // topIndex 0 with both below indices at 1 marks the outbox detail level that the check
            // below requires.
            top_BelowIndex = 1;
            prevBottomIndex = 1;
            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
            getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(layoutManager);
         if(selected!= null) {
             if(topIndex == 0 && top_BelowIndex == 1 && prevBottomIndex == 1){
                selectedDocNew = selected;
                // Paging restarts from the first page for each newly selected export.
                skipOutbox = 0;
                getInboxDetails("CREATED", skipOutbox, selectedDocNew, position);
                TextView fNamText = (TextView) getActivity().findViewById(R.id.folder_name);
                fNamText.setText(selected.getPublishTitle());
            }
        }

    }

    /**
     * Prepares the callback used by public export rows. The list is only shown when the navigation
     * indices are at the public export level (topIndex 1, prevBottomIndex 1).
     */
    public void loadPublicExportData(final PublicExportUserModel model, final DocumentBook selected, final int position) {
        enblePullToRefresh();
        refreshAdapter = new RefreshAdapter() {
            @Override
            public void refreshAdapter(int positions) {
                adapter.notifyItemChanged(positions);
            }

            @Override
            public void downloadEnrichments(PublicExportUserModel.PublicExportUserItem item, DocumentBook documentBook) {
                // Wraps a public export item as an ExportsByPublishId keyed by the book id, so the
                // shared enrichment download can handle it.
                InboxDetailResponse.ExportsByPublishId exports1 = new InboxDetailResponse.ExportsByPublishId();
                exports1.setPublishId(documentBook.getbId());
                exports1.setZip(item.getZipurl());
                exports1.setSelectedDownloadingDocumentBook(documentBook);
                exports1.setDescription(item.getTitle());
                exports1.setCreatedAt(item.getCreatedAt());
                exports1.setTitle(item.getTitle());
                Map<String,Object> map = couchbaseMain.checkBookDataDoc(documentBook);
                BookDataModel bookDataModel = couchbaseMain.prepareBookDataDocument(map);
                // The book data document id is derived from "bookData" and the book id, so
                // repeated downloads for one book target the same document.
                bookDataModel.setid(couchbaseMain.generateDocId("bookData",documentBook.getbId()));
                PublicExportEnrichmentDownload downloadExport = new PublicExportEnrichmentDownload(getContext(), exports1, new PublicExportDownloadStatus() {
                    @Override
                    public void onEnrichmentDownloadCompleted(PublicExportUserModel.PublicExportUserItem publicEnrichmentItem, NPage page, BookDataModel bookDataModel, boolean b) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void publicEnrichmentPageSelect(TreeNode node) {

                    }
                }, item, null, bookDataModel, documentBook, null, pullToRefresh, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String selectedEnrichFolderName, EditText editText) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickNegative(EditText editText) {

                    }
                });
                // THREAD_POOL_EXECUTOR lets several enrichment downloads run in parallel instead
                // of queuing on AsyncTask's default serial executor.
                downloadExport.new EnrichmentDownloads().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exports1.getZip());

            }
        };
        if (model != null && topIndex == 1 && prevBottomIndex == 1) {
            setAdapter(model.getExports(), position, selected);
        }
    }

    /**
     * Hides the empty-state views before attaching the adapter, so they do not overlap a populated
     * list.
     */
    public void refreshItemOnPublicExportItemClick() {
        no_content_text.setVisibility(View.GONE);
        no_content_text_image.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards a purchase activity result to the billing helper. Results the helper does not
     * consume fall through to the fragment's default handling, and nothing happens until the
     * helper exists.
     */
    public void updateSubscription(int requestCode, int resultCode, Intent data) {
        if (purchaseManager.getmHelper() == null) {
            return;
        }
        if (!purchaseManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
