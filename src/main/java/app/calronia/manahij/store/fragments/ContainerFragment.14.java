package app.calronia.manahij.store.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.networkresponse.DetailResponseData;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import com.cjj.MaterialRefreshLayout;
import java.util.ArrayList;
import page.BookTypes;
import page.CreationsType;
import page.ShelfTypes;

public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public static boolean isSelectAll = false;
    public LinearLayout inbox_header;
    public RecyclerView recyclerView;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;
    public RelativeLayout emptyView;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    public int prevBottomIndex;
    public int topIndex;
    public int limit;
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
    MaterialRefreshLayout pullToRefresh;
    private int skipInbox;
    private int skipOutbox;

    private void getInboxDetails(String inboxPublishType, int skip, InboxImportsResponse.ExportsMin inBoxDocNew, int position) {
        updateVisibilityOfAddButton(View.GONE);

        pullToRefresh.setShowProgressBg(false);
        // This dialog is dismissed in both onSuccess and onError, so every request path closes it.
        UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        ((MainActivity) getContext()).getInboxDetailRes(inboxPublishType, inBoxDocNew, skip,
                limit, new DetailResponseData() {
                    @Override
                    public void onSuccess(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishIds) {
                        UserFunctions.dismissProgress();
                        updateVisibilityOfAddButton(View.GONE);
                        // Null or empty pages are dropped, and so is any response that arrives
                        // unless topIndex is 0 and prevBottomIndex is 1. The progress dialog is
                        // already dismissed, so nothing stays blocked.
                        if (exportsByPublishIds == null || exportsByPublishIds.size() <= 0 || topIndex != 0 || prevBottomIndex != 1) {
                            return;
                        }
                        if (inboxPublishType.equalsIgnoreCase("ASSIGNED")) {
                            // A skip of 0 is the first page, so the list starts fresh. Later pages
                            // are appended to it.
                            if (skip == 0) {
                                arrayListExportsById = null;
                                arrayListExportsById = new ArrayList<>();
                            }
                            arrayListExportsById.addAll(exportsByPublishIds);
                            selectedDocNew.setArrDocExportMinList(arrayListExportsById);

                            // Only the first export decides the path. PURCHASES entries go through
                            // getBookDetailsHere, and all others are turned into a DocumentBook
                            // here.
                            if (arrayListExportsById.get(0).getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())){
                                getBookDetailsHere(arrayListExportsById.get(0),inBoxDocNew,  position);
                            }else {
                                selectedDocNew.setBook(createdBooks(arrayListExportsById.get(0)));
                                loadData(inBoxDocNew, position);
                            }
                            // The inbox offset grows by the page size. For example, skip 0 with 20
                            // results leaves skipInbox at 20, ready for the next request.
                            skipInbox += exportsByPublishIds.size();
                        } else {
                            if (skip == 0) {
                                arrayListExportsById = null;
                                arrayListExportsById = new ArrayList<>();
                            }
                            arrayListExportsById.addAll(exportsByPublishIds);
                            selectedDocNew.setArrDocExportMinList(arrayListExportsById);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);

                            // The adapter is detached first so loadData binds the merged list from
                            // scratch.
                            recyclerView.setAdapter(null);
                            loadData(inBoxDocNew, position);
                            if (arrayListExportsById != null && arrayListExportsById.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                no_content_text.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            // Outbox paging keeps its own offset, separate from skipInbox.
                            skipOutbox += exportsByPublishIds.size();
                        }
                    }

                    @Override
                    public void onError() {
                        UserFunctions.dismissProgress();
                        // On failure the screen is still reloaded with whatever the document
                        // already holds.
                        loadData(inBoxDocNew, position);
                    }
                });
    }

    /**
     * A book already on the shelf is returned as is. Category "IMPORTS" is looked up on the
     * IMPORTS shelf and any other category on CREATIONS. Only when no book is found is a new one
     * built from the export's fields.
     */
    private DocumentBook createdBooks(InboxDetailResponse.ExportsByPublishId currentDO) {
        DocumentBook book;
        if (currentDO.getPublishCategory().equalsIgnoreCase("IMPORTS")) {
            book = checkDocumentsAvailableinShelf(ShelfTypes.IMPORTS, currentDO.getPublishId());
        } else {
            book = checkDocumentsAvailableinShelf(ShelfTypes.CREATIONS, currentDO.getPublishId());
        }
        if (book == null) {
            book = new DocumentBook();
            // EBOOK, WEBBOOK and ALBUM all map to EBE. A publish type outside the listed ones
            // leaves the book type unset.
            if (book.getBookType() == null || TextUtils.isEmpty(book.getBookType().toString())) {
                if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.EBOOK.toString())) {
                    book.setBookType(CreationsType.EBE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.OLDELESSON.toString())) {
                    book.setBookType(CreationsType.OELE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.NEWELESSON.toString())) {
                    book.setBookType(CreationsType.NELE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.WEBBOOK.toString())) {
                    book.setBookType(CreationsType.EBE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.ALBUM.toString())) {
                    book.setBookType(CreationsType.EBE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.PDF.toString())) {
                    book.setBookType(CreationsType.PDF);
                }
            }
            if (book.getBookCategory() == null || TextUtils.isEmpty(book.getBookCategory().toString())) {
                // The type string and the category enum both come from the same publish category,
                // which keeps them consistent.
                book.setType(Utils.getBookCategoryType(currentDO.getPublishCategory()).toString());
                book.setBookCategory(Utils.getBookCategoryType(currentDO.getPublishCategory()));
            }
            book.setDownloadUrl(currentDO.getZip());
            book.setbId(currentDO.getPublishId());
            book.setCreatedAt(currentDO.getCreatedAt());
            book.setCustomTemplate(currentDO.getIsCustomTemplate());
            book.setAuthor(currentDO.getSenderName());
            book.setTitle(currentDO.getPublishTitle());
            book.setDescription(currentDO.getDescription());
            book.setCoverPage(currentDO.getThumb());
            book.setTemplateId(currentDO.getTemplateId());
        }
        return book;
    }

    /**
     * The list is rebuilt from the document's own export list rather than fetched again. A null or
     * empty list shows the no-content message and clears select-all.
     */
    public void loaddataFromFilter(InboxImportsResponse.ExportsMin inBoxDocNew, int position) {
        arrayListExportsById = null;
        arrayListExportsById = new ArrayList<>();
        if (inBoxDocNew.getArrDocExportMinList() != null && inBoxDocNew.getArrDocExportMinList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_content_text.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            updateVisibilityOfAddButton(View.VISIBLE);
            no_content_text_image.setVisibility(View.GONE);
            inbox_header.setVisibility(View.VISIBLE);
            arrayListExportsById.addAll(inBoxDocNew.getArrDocExportMinList());
            loadData(inBoxDocNew, position);
        } else {
            isSelectAll = false;
            recyclerView.setVisibility(View.GONE);
            no_content_text.setVisibility(View.VISIBLE);
            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            no_content_text_image.setVisibility(View.VISIBLE);
            no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
        }
    }

}
