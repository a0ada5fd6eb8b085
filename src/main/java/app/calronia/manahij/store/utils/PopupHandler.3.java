package app.calronia.manahij.store.utils;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.store.adapters.StoreFilterAdapterGrpc;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.interfaces.StoreBooksFilter;
import app.calronia.manahij.store_new.ContentData;
import com.google.protobuf.ClassificationExtra;
import java.util.ArrayList;

/**
 * Builds the store books filter popup and keeps the filter state between openings on the same
 * instance. That state is the current list, the last picked item and which row is open.
 */
public class PopupHandler extends RelativeLayout {


    PopUpView popup;
    ArrayList<ClassificationExtra> classifications = null;
    ArrayList<ClassificationExtra> classificationsAdapterData;
    ClassificationExtra tempData;
    boolean isParentItemChecked = false;
    StoreFilterAdapterGrpc mAdapter;
    ListView listView = null;
    boolean isClassificationSelected = false;
    StoreDetailGroup currentSelectedTab;
    ClassificationExtra selectedClassification;

    boolean isPriceLayoutClicked = false;

    int classificationClickedPosition = 0;

    TextView selectedClassificationTitle;

    ArrayList<ClassificationExtra> _priceClassifications = new ArrayList<>();
    ArrayList<ClassificationExtra> bookTypeClassifications = new ArrayList<>();
    ArrayList<ClassificationExtra> authorTypeClassifications = new ArrayList<>();

    ArrayList<ContentData> storeBooksContent = new ArrayList<>();

    /**
     * Shared by all instances; 1 means the store tab changed since the last popup, 0 means it did
     * not.
     */
    public static int isTabChanged = 0;

    static String selectedLanguage;




    /**
     * The context is cast to StoreBooksFilter and to Activity, so it must be an Activity
     * implementing StoreBooksFilter or a ClassCastException is thrown. The listeners capture
     * currentSelectedTab and storeClassificationsEvent from this call.
     */
    public PopUpView showStoreBooksFilterPopup(final Context context, final View anchor, PopupMainLayout buyNowPopupMainLayout, StoreClassificationsEvent storeClassificationsEvent, final int selectedTabIndex, StoreDetailGroup currentSelectedTab, ArrayList<ContentData> storeBooksList) {
        classificationsAdapterData = new ArrayList<>();
        final StoreBooksFilter storeBooksFilterCallBack = (StoreBooksFilter) context;
        storeBooksContent=storeBooksList;
        buyNowPopupMainLayout.setVisibility(View.VISIBLE);
        tempData = new ClassificationExtra();
        // Stored in a static field, so every instance sees the language of the last popup opened.
        selectedLanguage= Utils.getLanguage(context);


        final LorrobexApplication lorrobexApplication = (LorrobexApplication) (((Activity) context).getApplication());
        lorrobexApplication.getLanguage();
        View bookStoreFilterView = LayoutInflater.from(context).inflate(R.layout.store_books_filter, this, false);
        // The empty handler consumes clicks inside the content so they do not reach the views
        // behind it.
        bookStoreFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks on the popup content
            }
        });

        listView = (ListView) bookStoreFilterView.findViewById(R.id.store_books_filter_list_view);

        final LinearLayout classificationParentLayout = (LinearLayout) bookStoreFilterView.findViewById(R.id.classification_layout_parent);
        final TextView classificationOneTitle = (TextView) bookStoreFilterView.findViewById(R.id.classification_one_title);
        final TextView classificationOneFilterType = (TextView) bookStoreFilterView.findViewById(R.id.classification_one_filter_type);

        final TextView subClassficicationOneTitle = (TextView) bookStoreFilterView.findViewById(R.id.sub_classification_title);
        final TextView subClassificationFilterType = (TextView) bookStoreFilterView.findViewById(R.id.sub_classification_filter_type);

        final TextView classificationTwoTitle = (TextView) bookStoreFilterView.findViewById(R.id.classification_two_title);
        final TextView classificationTwoFilterType = (TextView) bookStoreFilterView.findViewById(R.id.classification_two_filter_type);

        final TextView authorFilterType = (TextView) bookStoreFilterView.findViewById(R.id.author_filter_type);

        final TextView bookTypeFilterType = (TextView) bookStoreFilterView.findViewById(R.id.book_type_filter_type);

        final RelativeLayout classificationOneLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.classification_one);
        final RelativeLayout subClassificationOneLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.sub_classification);
        final RelativeLayout classificationTwoLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.classification_two);
        final TextView priceFilterType = (TextView) bookStoreFilterView.findViewById(R.id.price_filter_type_type);
        final RelativeLayout priceLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.price_layout);
        final RelativeLayout authorLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.author_layout);
        final RelativeLayout bookTypeLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.book_type_layout);
        final TextView authorTitle = (TextView) bookStoreFilterView.findViewById(R.id.author_title);
        final TextView bookTypeTitle = (TextView) bookStoreFilterView.findViewById(R.id.book_type_title);
        final TextView priceTitle = (TextView) bookStoreFilterView.findViewById(R.id.price_title);

        final RelativeLayout backLayout = (RelativeLayout) bookStoreFilterView.findViewById(R.id.back_layout);

        selectedClassificationTitle = (TextView) bookStoreFilterView.findViewById(R.id.item_title);

        final LorrobexApplication noorApplication = LorrobexApplication.getInstance();

        _priceClassifications = noorApplication.getPriceClassifications();
        bookTypeClassifications = noorApplication.getBookTypeClassifications();
        authorTypeClassifications = noorApplication.getAuthorClassifications();


        this.currentSelectedTab = currentSelectedTab;
        // The previous classification list is emptied before the new event's list replaces it.
        if (classifications != null) {
            classifications.clear();
        }
        // isTabChanged is a public static flag set outside this method. When it is 1, the cached
        // price, book type and author lists are emptied before use, so selections from the
        // previous tab are not shown. It is reset to 0, so this happens once per change.
        if (isTabChanged == 1) {
            _priceClassifications.clear();
            bookTypeClassifications.clear();
            authorTypeClassifications.clear();

            isTabChanged = 0;
        }

        // The row listeners read this field at click time, so they always use the classification
        // list of the latest event.
        classifications = storeClassificationsEvent.getClassificationList();

        classificationOneLayout.setFocusable(true);
        classificationOneLayout.requestFocus();

        // classificationClickedPosition codes which row opened the list: 1 is classification one,
        // 2 sub classification, 3 classification two, 4 price, 5 book type, 6 author. The item
        // click listener uses it to choose the single summary label it refreshes.
        classificationOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 1;
                classificationsAdapterData = getChildsOfParentClassificationOne(currentSelectedTab, classifications);
                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                selectedClassificationTitle.setText(currentSelectedTab.getClassificationOneName());
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);

                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();

            }

        });

        subClassificationOneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 2;
                if (selectedClassification != null) {
                    classificationsAdapterData = getChildsOfParentSubClassifications(currentSelectedTab, classifications, getAllObj(), selectedClassification.getClassificationId());
                } else {
                    classificationsAdapterData = getChildsOfParentSubClassificationsForAll(currentSelectedTab, classifications, getAllObj(), "");

                }
                selectedClassificationTitle.setText(currentSelectedTab.getSubClassificationOneName());
                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });

        classificationTwoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 3;
                classificationsAdapterData = getChildsOfParentClassificationTwo(currentSelectedTab, classifications);

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                selectedClassificationTitle.setText(currentSelectedTab.getClassificationTwoName());
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });


        priceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 4;


                selectedClassificationTitle.setText(getResources().getString(R.string.price));
                // The price options are built only while the list is empty. After the first build
                // they come from the cached list, which keeps any check marks. The "All" option
                // has no type, while Paid and Free carry "PAID" and "FREE".
                if(_priceClassifications!=null && _priceClassifications.isEmpty()) {
                    ClassificationExtra classificationExtra = new ClassificationExtra();
                    classificationExtra.setClassificationName(getResources().getString(R.string.al));

                    ClassificationExtra classificationExtra1 = new ClassificationExtra();
                    classificationExtra1.setClassificationName(getResources().getString(R.string.paid));
                    classificationExtra1.setType("PAID");

                    ClassificationExtra classificationExtra2 = new ClassificationExtra();
                    classificationExtra2.setClassificationName(getResources().getString(R.string.free));
                    classificationExtra2.setType("FREE");

                    _priceClassifications.add(classificationExtra);
                    _priceClassifications.add(classificationExtra2);
                    _priceClassifications.add(classificationExtra1);
                }
                classificationsAdapterData = _priceClassifications;

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = true;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);

                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });

        bookTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 5;
                selectedClassificationTitle.setText(getResources().getString(R.string.book_type));

                // Book type options are fetched again on every open and replace the cached list.
                bookTypeClassifications = getBookTypeObject();
                classificationsAdapterData = bookTypeClassifications;

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);

                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });

        authorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationClickedPosition = 6;
                selectedClassificationTitle.setText(getResources().getString(R.string.author));
                authorTypeClassifications = storeClassificationsEvent.getAuthorList();
                classificationsAdapterData = authorTypeClassifications;

                classificationParentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                isParentItemChecked = true;
                isPriceLayoutClicked = false;

                //pre-fill if values displayed previously
                classificationsAdapterData = setAllCheckIfNoSelection(classificationsAdapterData);
                mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);
                mAdapter.notifyDataSetChanged();
            }

        });


        classificationOneTitle.setText(currentSelectedTab.getClassificationOneName());
        subClassficicationOneTitle.setText(currentSelectedTab.getSubClassificationOneName());
        classificationTwoTitle.setText(currentSelectedTab.getClassificationTwoName());
        priceTitle.setText(getResources().getString(R.string.price));
        bookTypeTitle.setText(getResources().getString(R.string.book_type));
        authorTitle.setText(getResources().getString(R.string.author_name1));


        ClassificationExtra classificationExtra1 = getSelectedFilterObjectForClassificationOne();
        ClassificationExtra classificationExtra2 = getSelectedFilterObjectForSubClassification();
        ClassificationExtra classificationExtra3 = getSelectedFilterObjectForClassificationTwo();
        ClassificationExtra classificationExtraPrice = getSelectedFilterObjectForPrice(_priceClassifications);
        ClassificationExtra classificationBookType = getSelectedFilterObjectForBookType(bookTypeClassifications);
        ClassificationExtra classificationAuthorType = getSelectedFilterObjectForAuthor(authorTypeClassifications);

        // Only when the book list is empty and no filter is picked are the four classification and
        // price labels reset to "all". The book type and author labels keep their layout text in
        // this branch.
        if ((storeBooksList != null && storeBooksList.isEmpty()) && (classificationExtra1 == null && classificationExtra2 == null && classificationExtra3 == null
                && classificationExtraPrice == null && classificationBookType == null && classificationAuthorType == null)) {
            classificationOneFilterType.setText(getResources().getString(R.string.al));
            subClassificationFilterType.setText(getResources().getString(R.string.al));
            classificationTwoFilterType.setText(getResources().getString(R.string.al));
            priceFilterType.setText(getResources().getString(R.string.al));
        } else {

            if (classificationExtra1 != null && classificationExtra1.getClassificationName() != null)
                classificationOneFilterType.setText(classificationExtra1.getClassificationName());
            else
                classificationOneFilterType.setText(getResources().getString(R.string.al));

            if (classificationExtra2 != null && classificationExtra2.getClassificationName() != null)
                subClassificationFilterType.setText(classificationExtra2.getClassificationName());
            else
                subClassificationFilterType.setText(getResources().getString(R.string.al));

            if (classificationExtra3 != null && classificationExtra3.getClassificationName() != null)
                classificationTwoFilterType.setText(classificationExtra3.getClassificationName());
            else
                classificationTwoFilterType.setText(getResources().getString(R.string.al));

            if (classificationExtraPrice != null && classificationExtraPrice.getClassificationName() != null)
                priceFilterType.setText(classificationExtraPrice.getClassificationName());
            else
                priceFilterType.setText(getResources().getString(R.string.al));

            if (classificationBookType != null && classificationBookType.getClassificationName() != null)
                bookTypeFilterType.setText(classificationBookType.getClassificationName());
            else
                bookTypeFilterType.setText(getResources().getString(R.string.al));

            if (classificationAuthorType != null && classificationAuthorType.getClassificationName() != null)
                authorFilterType.setText(classificationAuthorType.getClassificationName());
            else
                authorFilterType.setText(getResources().getString(R.string.al));

        }

        mAdapter = new StoreFilterAdapterGrpc(context, classificationsAdapterData, currentSelectedTab, true, selectedClassificationTitle);
//setup your adapter
        final ViewGroup.LayoutParams params = bookStoreFilterView.getLayoutParams();
        // The popup content gets a fixed size of 250 by 210, each passed through Utils.toPxValue.
        params.width = (int) Utils.toPxValue(250,getContext());
        params.height = (int) Utils.toPxValue(210,getContext());
        bookStoreFilterView.setLayoutParams(params);
        listView.setAdapter(mAdapter);

        // Dismiss is enabled, so a tap outside closes the popup. The returned view is also kept in
        // the popup field.
        popup = buyNowPopupMainLayout.showPopupView(new Properties().withContentView(bookStoreFilterView).withColor(context.getResources().getColor(R.color.white)).withGravity(GravityType.GRAVITY_LEFT).withActionBar(false).withDismissEnable(true),anchor,null);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                isClassificationSelected = true;

                tempData = classificationsAdapterData.get(position);
                if (tempData.isBackClick()) { //back item: return to the parent level

                    isParentItemChecked = false;
                    ArrayList<ClassificationExtra> childsOfParentOnBackClick = getChildsOfParentOnBackClick(classificationsAdapterData.get(position).getParentClassificationId(), classifications);
                    if (childsOfParentOnBackClick != null && childsOfParentOnBackClick.size() > 0) {
                        classificationsAdapterData = childsOfParentOnBackClick;
                        tempData.setBackClick(false);
                        mAdapter.setNestedClassificationData(classificationsAdapterData, false, currentSelectedTab);
                    }
                } else {
                    // Tapping an item that has children pushes that item onto index 0 as a back
                    // row. The list then holds the children plus one, so every child sits one
                    // position lower than in the fetched list.
                    ArrayList<ClassificationExtra> childsOfParentForListItemClick = getChildsOfParentForListItemClick(classificationsAdapterData.get(position), classifications);
                    if (childsOfParentForListItemClick != null && childsOfParentForListItemClick.size() > 0) {
                        classificationsAdapterData = childsOfParentForListItemClick;
                        isParentItemChecked = true;
                        tempData.setBackClick(true);
                        classificationsAdapterData.add(0, tempData);
                        mAdapter.setNestedClassificationData(classificationsAdapterData, true, currentSelectedTab);

                    } else {
                        // Single selection: exactly the tapped position ends up checked and every
                        // other row is unchecked. The tapped item also becomes
                        // selectedClassification, whichever of the six rows opened the list.
                        if (isParentItemChecked) {
                            for (int i = 0; i < classificationsAdapterData.size(); i++) {
                                if (position == i) {
                                    classificationsAdapterData.get(i).setIsChecked(true);
                                    selectedClassification = classificationsAdapterData.get(i);
                                }else{
                                    classificationsAdapterData.get(i).setIsChecked(false);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            classificationParentLayout.setVisibility(View.VISIBLE);
                            if(classificationOneLayout!=null && UserFunctions.isCurrentTv(getContext())) {
                                classificationOneLayout.setFocusable(true);
                                classificationOneLayout.requestFocus();
                            }
                            backLayout.setVisibility(GONE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    ClassificationExtra classificationExtra1 = getSelectedFilterObjectForClassificationOne();
                    ClassificationExtra classificationExtra2 = getSelectedFilterObjectForSubClassification();
                    ClassificationExtra classificationExtra3 = getSelectedFilterObjectForClassificationTwo();
                    ClassificationExtra classificationExtraPrice = getSelectedFilterObjectForPrice(_priceClassifications);
                    ClassificationExtra classificationBookType = getSelectedFilterObjectForBookType(bookTypeClassifications);
                    ClassificationExtra selectedAuthorType = getSelectedFilterObjectForAuthor(authorTypeClassifications);

                    noorApplication.setPriceClassifications(_priceClassifications);
                    noorApplication.setBookTypeClassifications(bookTypeClassifications);
                    noorApplication.setAuthorClassifications(authorTypeClassifications);

                    if(classificationClickedPosition==1){
                        if (classificationExtra1!= null && classificationExtra1.getClassificationName() != null)
                            classificationOneFilterType.setText(classificationExtra1.getClassificationName());
                        else
                            classificationOneFilterType.setText(getResources().getString(R.string.al));

                    }else if(classificationClickedPosition==2){
                        if (classificationExtra2 != null && classificationExtra2.getClassificationName() != null)
                            subClassificationFilterType.setText(classificationExtra2.getClassificationName());
                        else
                            subClassificationFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==3){
                        if (classificationExtra3 != null && classificationExtra3.getClassificationName() != null)
                            classificationTwoFilterType.setText(classificationExtra3.getClassificationName());
                        else
                            classificationTwoFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==4){
                        if (classificationExtraPrice != null && classificationExtraPrice.getClassificationName() != null)
                            priceFilterType.setText(classificationExtraPrice.getClassificationName());
                        else
                            priceFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==5){
                        if (classificationBookType != null && classificationBookType.getClassificationName() != null)
                            bookTypeFilterType.setText(classificationBookType.getClassificationName());
                        else
                            bookTypeFilterType.setText(getResources().getString(R.string.al));
                    }else if(classificationClickedPosition==6){
                        if (selectedAuthorType != null && selectedAuthorType.getClassificationName() != null)
                            authorFilterType.setText(selectedAuthorType.getClassificationName());
                        else
                            authorFilterType.setText(getResources().getString(R.string.al));
                    }

                    if(storeBooksFilterCallBack!=null){
                        if(isPriceLayoutClicked){
                            storeBooksFilterCallBack.onStoreBooksFilter(currentSelectedTab, classificationExtra1, classificationExtra2, classificationExtra3, _priceClassifications.get(position),classificationBookType,selectedAuthorType);
                        }else{
                            storeBooksFilterCallBack.onStoreBooksFilter(currentSelectedTab, classificationExtra1, classificationExtra2, classificationExtra3, classificationExtraPrice,classificationBookType,selectedAuthorType);
                        }

                    }
                }
            }
        });

        // Back only swaps visibility. The adapter data, classificationClickedPosition and the
        // selection flags stay as they were until another row is tapped.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                classificationParentLayout.setVisibility(View.VISIBLE);

            }
        });
        return popup;

    }


}
