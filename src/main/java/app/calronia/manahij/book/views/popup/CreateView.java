/*
 * Builds the add-page popup body: it inflates a layout with a bottom bar and a list, loads the
 * "Pages" or "Services" entries of a Popups object into createPopupData, and shows them through a
 * CreatePopupAdapter. setPopupData or addPageData must run before the bottom bar tabs are used,
 * because those two methods create the adapter that tab switches refresh. setPopupData filters the
 * page list by book category, book type and feature checks. Each tapped entry may then need a
 * network or feature check before the hosting context, acting as AddPageListener, adds the page.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.WebBookActivity;
import app.calronia.manahij.book.adapter.CreatePopupAdapter;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.interfaces.PopupBottomBarListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.models.popup.Popups;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;

import java.util.ArrayList;

import page.CreationsType;
import page.EnrichmentPage;
import page.NPage;
import page.ShelfTypes;

public class CreateView extends RelativeLayout implements PopupBottomBarListener, IpopupDismissListener {
    public Context mContext;
    LayoutInflater mInflater;
    RecyclerView pagesRecycler;
    /**
     * Backing list handed to the adapter; tab switches clear and refill this same list, so the
     * adapter only needs notifyDataSetChanged.
     */
    ArrayList<PopupDetails> createPopupData;
    CreatePopupAdapter mAdapter;
    LinearLayout displaychildtab;
    TextView add_text_child;
    LorrobexTextView back_to;
    AddPageListener addPageListener;
    private LorrobexApplication lorrobexApplication;
    Popups popupData;
    /**
     * Popup container that onDismiss makes transparent again; only the LorrobexActivity
     * constructor assigns it, so it can be null.
     */
    PopupMainLayout popupUpLayout;
    /**
     * Only the LorrobexActivity constructor assigns this, and onMeasure reads its height, so the
     * other constructors leave it null.
     */
    RelativeLayout contentlayout;
    /**
     * When false, setQRCodestoContent strips every entry whose type contains "qrcodes".
     */
    boolean isQrcode;
    View rootView;
    DocumentBook currentBook;

    public CreateView(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public CreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CreateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }
    /**
     * This is the only constructor that sets popupUpLayout, contentlayout and isQrcode, which
     * onMeasure, onDismiss and the QR filter rely on.
     */
    public CreateView(LorrobexActivity context, PopupMainLayout popupUpLayout, RelativeLayout layout, boolean isQrcode) {
        super(context);
        this.mContext = context;
        this.popupUpLayout = popupUpLayout;
        mInflater = LayoutInflater.from(context);
        this.contentlayout = layout;
        this.isQrcode = isQrcode;
        init();
    }

    /**
     * Shared by every constructor. It wires the views and listeners, builds the two-tab bottom bar
     * and prepares an empty list, but no adapter is attached until setPopupData or addPageData
     * runs.
     */
    public void init() {

        // The context must implement AddPageListener and its application must be LorrobexApplication;
        // otherwise these casts throw ClassCastException during construction.
        addPageListener = (AddPageListener) mContext;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();

        rootView = mInflater.inflate(R.layout.layout_create, this, true);
        // An empty click listener makes the root clickable, so taps inside the popup are consumed
        // instead of reaching views beneath it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        BottomBar bottombar = rootView.findViewById(R.id.bottombar);
        add_text_child = (TextView) rootView.findViewById(R.id.change_text_child);
        back_to = (LorrobexTextView) rootView.findViewById(R.id.back_to);
        displaychildtab = (LinearLayout) findViewById(R.id.addchild_create_view);
        back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back control hands control to the host activity through getchildView.
                addPageListener.getchildView();
            }
        });

        ArrayList<String> bottomText = new ArrayList<>();
        // The language is applied before the tab labels are read, so the labels use the stored
        // language; with no stored language the current locale stays.
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), mContext);
        }
        bottomText.add(mContext.getString(R.string.pages));
        bottomText.add(mContext.getString(R.string.services));
        // onClickBottombar matches the tag "ADD_PAGE", and the label order makes tab 0 Pages and
        // tab 1 Services.
        bottombar.setBottomtext("ADD_PAGE", bottomText, this, true, true);

        pagesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        pagesRecycler.setLayoutManager(layoutManager);
        createPopupData = new ArrayList<PopupDetails>();
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        pagesRecycler.addItemDecoration(divider);

    }

    public Popups getPopupData() {
        return popupData;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Capping applies only when the content height fits within the offered height; for
        // example, content 1000 px with an offered 1200 px gives a height limit of AT_MOST 890.
        if(contentlayout.getHeight() <= MeasureSpec.getSize(heightMeasureSpec)){
            // Cap the popup height at the content view height minus 110
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentlayout.getHeight() - 110, MeasureSpec.AT_MOST);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec,MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    /**
     * Picks the reference page from the tab's parent enrichment first, then from parentEnrichment.
     * When that page's type is "duplicateAsPage", it removes every "duplicateAsPage" entry from
     * the "Pages" list in place. Null popups or no reference page return the input unchanged.
     */
    public Popups checkDuplicatePage(Popups popups,NPage parentEnrichment,QMBTab qmbTab){
        EnrichmentPage clonepage;
        if(qmbTab!=null && qmbTab.getParentEnrichment()!=null){
            clonepage = qmbTab.getParentEnrichment();
        }else if(parentEnrichment != null){
            clonepage = parentEnrichment;
        }else{
            clonepage = null;
        }
        if(popups!=null && clonepage!=null){
            if(clonepage.getType()!=null && clonepage.getType().equalsIgnoreCase("duplicateAsPage")){
                // remove(i--) steps the index back so the element that shifts into slot i is
                // checked next; with [a, dup, dup, b], removing at 1 leaves i at 0, then 1,
                // catching the second dup.
                for (int i = 0; i < popups.getCreate().get("Pages").size(); i++) {
                    if(popups.getCreate().get("Pages").get(i).getType().equals("duplicateAsPage")){
                        popups.getCreate().get("Pages").remove(i--);
                    }
                }
            }
        }
        return popups;
    }

    public DocumentBook getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBook(DocumentBook currentBook) {
        this.currentBook = currentBook;
    }

    /**
     * Only CREATIONS books go through the duplicate filter. The book is dereferenced from the type
     * check onward, so a null book fails there. Taps are routed to addPage with the tree position
     * arguments captured here.
     */
    public void setPopupData(Popups popups, NPage parentEnrichment, NPage childEnrichment, QMBTab qmbTab, AddChildren.AddChild addChild, int position, DocumentBook book) {
        if(book!=null && book.getBookCategory()!=null && book.getBookCategory() == ShelfTypes.CREATIONS){
            popups = checkDuplicatePage(popups,parentEnrichment,qmbTab);
        }
        this.popupData = popups;
        this.currentBook = book;
        ArrayList<PopupDetails> pagesPopup = popups.getCreate().get("Pages");
        // PDF imports lose their "translate" entries; getPagesInPopup removes them in place and
        // returns the same list it was given.
        if(book.getBookType().equals(CreationsType.PDF) && book.getBookCategory().equals(ShelfTypes.IMPORTS)){
            pagesPopup = getPagesInPopup(popups.getCreate().get("Pages"));
        }
        // Remove pages whose feature is not available for this book
        pagesPopup = checkBookFeaturesAndAdd(popups.getCreate().get("Pages"),book);
        // Appends without clearing first, so entries from an earlier call stay in the list.
        createPopupData.addAll(pagesPopup);
        if (createPopupData != null) {
            // The QR filter runs before the adapter is built, so hidden entries are never shown.
            setQRCodestoContent(mContext);
            mAdapter = new CreatePopupAdapter(createPopupData, mContext, new OnItemClickListener() {
                public void onItemClick(View view, PopupDetails popupData) {
                    Utils.showLogTag("CreatePopupAdapter","CreatePopupAdapter");
                    // Internet entries and service entries need a network connection; with no
                    // connection, the tap does nothing more.
                    if (popupData.getType().equalsIgnoreCase("internet") || popupData.isService()) {
                        if (!Utils.isNetworkAvailable(mContext, true)) {
                            return;
                        } else {
                            addPageListener.addPage(view, parentEnrichment, childEnrichment, qmbTab, addChild, position, popupData);
                        }
                    } else if (popupData.getType().equalsIgnoreCase("ocr")){
                        if (!Utils.isNetworkAvailable(mContext, true)) {
                            return;
                        } else {
                            // OCR access is checked after the network test. The page is added only
                            // when the access callback reports true, and both subscription
                            // callbacks do nothing here.
                            UserFunctions.isValidateFeatures("OCR", book,getContext(), new onSubscribeorLorrobexPlusListener() {
                                @Override
                                public void isLorrobexPlus() {

                                }

                                @Override
                                public void isSubscribetoNoor() {

                                }
                            }, new CheckIsAccessable() {
                                @Override
                                public void isAccess(boolean isAccess) {
                                    if(isAccess){
                                        addPageListener.addPage(view, parentEnrichment, childEnrichment, qmbTab, addChild, position, popupData);
                                    }
                                }
                            });


                        }
                    }else if(popupData.getType().equalsIgnoreCase("mindmap")){
                        // The mind map feature code depends on whether the current book uses its
                        // default features.
                        String mClassNameOb = currentBook.getIsDefaultFeature() ? "CRTMM" : "CRTBMM";
                        // The subscription listener is the hosting activity when it is one of
                        // these four types; any other host passes null.
                        onSubscribeorLorrobexPlusListener mInstance = null;
                        if (getContext() instanceof BookViewActivity) {
                            mInstance = (BookViewActivity) getContext();
                        } else if (getContext() instanceof BookViewEditActivity) {
                            mInstance = (BookViewEditActivity) getContext();
                        } else if (getContext() instanceof CreateELEBook) {
                            mInstance = (CreateELEBook) getContext();
                        }else if (getContext() instanceof WebBookActivity) {
                            mInstance = (WebBookActivity) getContext();
                        }
                        // Validate the mind map feature before adding the page
                        UserFunctions.isValidateFeatures(mClassNameOb, currentBook, getContext(), mInstance, new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isAccess) {
                                if(isAccess) {
                                    addPageListener.addPage(view, parentEnrichment, childEnrichment, qmbTab, addChild, position, popupData);
                                }
                            }
                        });
                    } else if (popupData.getType().equalsIgnoreCase("duplicateAsPage")){
                        // A progress update is sent with empty text and false before the duplicate
                        // page is added.
                        UserFunctions.updateProgress(mContext,"","",false);
                        addPageListener.addPage(view, parentEnrichment, childEnrichment, qmbTab, addChild, position, popupData);
                    }else  {
                        addPageListener.addPage(view, parentEnrichment, childEnrichment, qmbTab, addChild, position, popupData);
                    }
                }
                @Override
                public void onItemClick(View view) {
                }
            });

            pagesRecycler.setAdapter(mAdapter);
        }
    }

    /**
     * Removes, from the given list in place, each "duplicateAsPage", "duplicateAsImage", "ocr" or
     * "translate" entry whose feature check for currentBook fails. Other types are kept. It reads
     * currentBook, which setPopupData assigns just before calling this.
     */
    private ArrayList<PopupDetails> checkBookFeaturesAndAdd(ArrayList<PopupDetails> pagesPopup, DocumentBook book) {
        UserFunctions userFunctions = new UserFunctions();
        userFunctions.checkDirectValidateFeature("3DLIB", mContext);
        // The loop runs over a shallow clone, so removing from pagesPopup during the loop does not
        // throw ConcurrentModificationException.
        ArrayList<PopupDetails> clonePagesPopup = (ArrayList<PopupDetails>) pagesPopup.clone();
        for (PopupDetails popupDetails : clonePagesPopup) {
            switch (popupDetails.getType()) {
                case "duplicateAsPage":
                    if(!UserFunctions.checkDirectValidateFeature("CRTDUBPG", mContext, currentBook)){
                        pagesPopup.remove(popupDetails);
                    }
                    break;
                case "duplicateAsImage":
                    if(!UserFunctions.checkDirectValidateFeature("CRTDLBIMG", mContext, currentBook)){
                        pagesPopup.remove(popupDetails);
                    }
                    break;
                case "ocr":
                    if(!UserFunctions.checkDirectValidateFeature("OCR", mContext, currentBook)){
                        pagesPopup.remove(popupDetails);
                    }
                    break;
                case "translate":
                    if(!UserFunctions.checkDirectValidateFeature("TRANSLATE", mContext, currentBook)){
                        pagesPopup.remove(popupDetails);
                    }
                    break;
            }
        }

        return pagesPopup;
    }

    /**
     * Drops every "translate" entry in place and returns the same list; the index steps back after
     * each removal so adjacent matches are not skipped.
     */
    private ArrayList<PopupDetails> getPagesInPopup(ArrayList<PopupDetails> pagesPopup) {
        for (int i = 0; i < pagesPopup.size(); i++) {
            if(pagesPopup.get(i).getType().equals("translate")){
                pagesPopup.remove(i--);
            }
        }
        return pagesPopup;
    }

    /**
     * Works on createPopupData in place and uses contains, so any type with "qrcodes" anywhere in
     * it is removed. It steps the index back after each removal, like the other filters.
     */
    private void setQRCodestoContent(Context context) {
        if(!isQrcode){
            for (int i = 0; i < createPopupData.size(); i++) {
                if (createPopupData.get(i).getType().contains("qrcodes")) {
                    createPopupData.remove(i--);
                }
            }
        }
    }

    /**
     * Loads "Pages" with only the QR filter, without the category, type or feature filters of
     * setPopupData. Taps go to addNewPage rather than addPage, so no tree position is needed. Like
     * setPopupData, it appends to the existing list and replaces the adapter.
     */
    public void addPageData(Popups popups, DocumentBook book) {
        this.popupData = popups;
        this.currentBook = book;
        createPopupData.addAll(popups.getCreate().get("Pages"));
        if (createPopupData != null) {
            setQRCodestoContent(mContext);
            mAdapter = new CreatePopupAdapter(createPopupData, mContext, new OnItemClickListener() {
                public void onItemClick(View view, PopupDetails popupData) {
                        // Mind map entries pass through feature validation first, and addNewPage
                        // runs once the validation callback reports back. Here only three activity
                        // types become the subscription listener.
                        if(popupData.getType().equalsIgnoreCase("mindmap")){
                            String mClassNameOb = currentBook.getIsDefaultFeature() ? "CRTMM" : "CRTBMM";
                            onSubscribeorLorrobexPlusListener mInstance = null;
                            if (getContext() instanceof BookViewActivity) {
                                mInstance = (BookViewActivity) getContext();
                            } else if (getContext() instanceof BookViewEditActivity) {
                                mInstance = (BookViewEditActivity) getContext();
                            } else if (getContext() instanceof CreateELEBook) {
                                mInstance = (CreateELEBook) getContext();
                            }
                            // Validate the mind map feature before adding the page
                            UserFunctions.isValidateFeatures(mClassNameOb, currentBook, getContext(), mInstance, new CheckIsAccessable() {
                                @Override
                                public void isAccess(boolean isAccess) {
                                    addPageListener.addNewPage(view, popupData);
                                }
                            });
                        }else {
                            addPageListener.addNewPage(view, popupData);
                        }
                }

                @Override
                public void onItemClick(View view) {

                }
            });

            pagesRecycler.setAdapter(mAdapter);
        }
    }


    /**
     * Sets the label for the three add modes and shows the child tab; any other mode keeps the
     * current label but still shows the tab.
     */
    public void displayBackbutton(View view, AddChildren.AddChild addChild) {
        switch (addChild) {
            case AddSiblingLeft:
                add_text_child.setText(mContext.getString(R.string.add_left_sib_txt));
                break;
            case AddSiblingRight:
                add_text_child.setText(mContext.getString(R.string.add_right_sib_txt));
                break;
            case AddChildren:
                add_text_child.setText(mContext.getString(R.string.add_children_txt));
                break;
            default:
                break;
        }
        displaychildtab.setVisibility(VISIBLE);
    }

    /**
     * Swaps the list to the "Services" entries; no QR filter is applied here. mAdapter must
     * already exist from setPopupData or addPageData.
     */
    private void addCreateServices() {
        createPopupData.clear();
        if (popupData != null) {
            createPopupData.addAll(popupData.getCreate().get("Services"));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the "Pages" entries and reapplies the QR filter, then refreshes the existing
     * adapter.
     */
    private void addCreatePages() {
        createPopupData.clear();
        if (popupData != null) {
            createPopupData.addAll(popupData.getCreate().get("Pages"));
        }
        setQRCodestoContent(mContext);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBottombar(View view, String bottombarTag, int tabPosition) {
        // Only the tag given in init is handled; tab positions other than 0 and 1 are ignored.
        if (bottombarTag.equals("ADD_PAGE")) {
            switch (tabPosition) {
                case 0:
                    addCreatePages();
                    break;
                case 1:
                    addCreateServices();
                    break;
            }
        }
    }

    /**
     * Removes the popup view, resets the container's dim background and content tag if a container
     * was given, then clears the dim state on the hosting context.
     */
    @Override
    public void onDismiss(PopUpView view) {
        view.remove();
        // Un-dim the popup main layout after dismiss
        if (popupUpLayout !=null){
            popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
            popupUpLayout.setTag(R.string.content_tag,null);
        }
        // Remove the dim status of the content
        Utils.removeDimStatus(getContext());
    }

}
