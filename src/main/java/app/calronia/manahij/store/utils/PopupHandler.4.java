package app.calronia.manahij.store.utils;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.popup.BookinfoView;
import app.calronia.manahij.book.views.popup.ImportBookInfoView;
import app.calronia.manahij.book.views.popup.LearningPathInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.store.adapters.PopUpListViewAdapter;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.PopupList;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.ClassificationExtra;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A RelativeLayout that serves as the content view of the info popups and builds the
 * classification, book type and author lists used by the store filters. The ClassificationExtra
 * lists it returns are shared and changed in place, so check flags set here are seen by every
 * holder of the same list.
 */
public class PopupHandler extends RelativeLayout {

    public Context mContext;
    ClassificationExtra selectedClassification;
    private List<PopupList> filterPopupList = new ArrayList<>();
    ArrayList<ClassificationExtra> classifications = null;
    ArrayList<ClassificationExtra> bookTypeClassifications = new ArrayList<>();
    ArrayList<ClassificationExtra> authorTypeClassifications = new ArrayList<>();
    StoreDetailGroup currentSelectedTab;
    LorrobexApplication lorrobexApplication;
    private CouchbaseMain couchBase;
    PopUpView popup;




    /**
     * Changes the list in place and returns the same reference. A null list is returned as null.
     * When at least one entry is already checked, nothing changes.
     */
    private ArrayList<ClassificationExtra> setAllCheckIfNoSelection(ArrayList<ClassificationExtra> mlist) {

        if (mlist!= null) {
            boolean isFound = false;
            for (ClassificationExtra classItem : mlist) {
                if (classItem.getIsChecked()) {
                    isFound = true;
                    break;
                }
            }
            if(!isFound){
                // Check only the first "all" entry when nothing is selected
                for (ClassificationExtra classItem : mlist) {
                    if (classItem.getClassificationName().equalsIgnoreCase(mContext.getResources().getString(R.string.al))) {
                        classItem.setIsChecked(true);
                        break;
                    }
                }
            }
        }

        return mlist;
    }

    /**
     * Built only on the first call and cached afterwards. "All" must stay at index zero. The
     * OBJECT entry is added last, after the learning path entry, even though it is created
     * earlier. Display names and types differ for EBE (type PDF) and Quiz (type OLDQUIZE), so
     * matching by name and matching by type are not interchangeable.
     */
    public ArrayList<ClassificationExtra> getBookTypeObject() {
        if (bookTypeClassifications != null) {
            if (bookTypeClassifications.isEmpty()) {
                ClassificationExtra allClassification = new ClassificationExtra();
                allClassification.setClassificationName(getResources().getString(R.string.al));
                allClassification.setType("ALL");

                ClassificationExtra eleClassification = new ClassificationExtra();
                eleClassification.setClassificationName("ELE");
                eleClassification.setType("ELE");

                ClassificationExtra ebeClassification = new ClassificationExtra();
                ebeClassification.setClassificationName("EBE");
                ebeClassification.setType("PDF");

                ClassificationExtra oldquizeClassification = new ClassificationExtra();
                oldquizeClassification.setClassificationName("Quiz");
                oldquizeClassification.setType("OLDQUIZE");

                ClassificationExtra ObjectClassification = new ClassificationExtra();
                ObjectClassification.setClassificationName("OBJECT");
                ObjectClassification.setType("OBJECT");


                ClassificationExtra assessmentClassification = new ClassificationExtra();
                assessmentClassification.setClassificationName("Asmt");
                assessmentClassification.setType("ASSESSMENT");


                ClassificationExtra lPathClassification = new ClassificationExtra();
                lPathClassification.setClassificationName("LPT");
                lPathClassification.setType("LPATH");

                bookTypeClassifications.add(allClassification);//zero index
                bookTypeClassifications.add(eleClassification);
                bookTypeClassifications.add(ebeClassification);
                bookTypeClassifications.add(oldquizeClassification);
                bookTypeClassifications.add(assessmentClassification);
                bookTypeClassifications.add(lPathClassification);
                bookTypeClassifications.add(ObjectClassification);

            }
        }
        return bookTypeClassifications;
    }

    /**
     * Built only once, while the cached list is still empty, so the argument is ignored on later
     * calls. Authors are deduplicated by exact, case-sensitive string match, and null authors are
     * skipped. "All" is prepended only when at least one author was found, so input with no
     * authors gives an empty list. Author entries get a name but no type or id.
     */
    public ArrayList<ClassificationExtra> getAuthorsList(ArrayList<ContentData> tempFilterBooks){

        if (authorTypeClassifications != null) {
            if (authorTypeClassifications.isEmpty()) {
                ArrayList<String> authorList = new ArrayList<>();
                if(tempFilterBooks != null){
                    for(ContentData content : tempFilterBooks){
                        if(content.getAuthor() != null && !authorList.contains(content.getAuthor())){
                            authorList.add(content.getAuthor());
                            ClassificationExtra classification = new ClassificationExtra();
                            classification.setClassificationName(content.getAuthor());
                            authorTypeClassifications.add(classification);
                        }
                    }
                }
                ClassificationExtra allClassification = new ClassificationExtra();
                allClassification.setClassificationName(getResources().getString(R.string.al));
                if(authorTypeClassifications != null && authorTypeClassifications.size() >= 1) {
                    authorTypeClassifications.add(0, allClassification);
                }
            }
        }

        return authorTypeClassifications;
    }


    /**
     * Index zero is a fresh "All" entry that is never checked, so it is never returned. A null
     * result means that no real CLASSIFICATION_ONE entry is checked. The classifications field
     * must be non-null.
     */
    public ClassificationExtra getSelectedFilterObjectForClassificationOne(){

        ArrayList<ClassificationExtra> classificationsOne = new ArrayList<>();
        classificationsOne = getChildsOfParentClassificationOne(currentSelectedTab, classifications);
        String name;
        for(int i=0; i< classificationsOne.size(); i++){
            if(classificationsOne.get(i).getIsChecked()){
                ClassificationExtra obj = classificationsOne.get(i);
                name = classificationsOne.get(i).getClassificationName();
                return obj;
            }
        }
        return null;
    }

    /**
     * Stores the selected top-level classification in the field as a side effect. With a
     * selection, the candidates are that classification's SUB_CLASSIFICATION_ONE children. Without
     * one, the candidates are only the subclassifications that are already checked. The first
     * checked candidate wins.
     */
    public ClassificationExtra getSelectedFilterObjectForSubClassification(){
        selectedClassification = getSelectedFilterObjectForClassificationOne();
        ArrayList<ClassificationExtra> subClassification;

        if(selectedClassification != null){
            subClassification = getChildsOfParentSubClassifications(currentSelectedTab, classifications, getAllObj(), selectedClassification.getClassificationId());

        }
        else{
            subClassification = getChildsOfParentSubClassifications(currentSelectedTab, classifications,getAllObj() , null);
        }

        for(int i=0; i< subClassification.size(); i++){
            if(subClassification.get(i).getIsChecked()){
                return subClassification.get(i);
            }
        }

        return null;

    }

    public ClassificationExtra getSelectedFilterObjectForClassificationTwo(){

        ArrayList<ClassificationExtra> classificationsTwo = new ArrayList<>();
        classificationsTwo = getChildsOfParentClassificationTwo(currentSelectedTab, classifications);
        for(int i=0; i< classificationsTwo.size(); i++){
            if(classificationsTwo.get(i).getIsChecked()){
                return classificationsTwo.get(i);
            }
        }
        return null;
    }

    public ClassificationExtra getSelectedFilterObjectForPrice(ArrayList<ClassificationExtra> priceList){

        if(priceList != null && priceList.size() > 0){
            for(int i = 0 ; i<priceList.size() ; i++){
                if(priceList.get(i).getIsChecked()){
                    return priceList.get(i);
                }

            }
        }
        return null;
    }

    public ClassificationExtra getSelectedFilterObjectForBookType(ArrayList<ClassificationExtra> bookTypeList){

        if(bookTypeList != null && bookTypeList.size() > 0){
            for(int i = 0 ; i<bookTypeList.size() ; i++){
                if(bookTypeList.get(i).getIsChecked()){
                    return bookTypeList.get(i);
                }

            }
        }
        return null;
    }

    public ClassificationExtra getSelectedFilterObjectForAuthor(ArrayList<ClassificationExtra> authorList){

        if(authorList != null && authorList.size() > 0){
            for(int i = 0 ; i<authorList.size() ; i++){
                if(authorList.get(i).getIsChecked()){
                    return authorList.get(i);
                }

            }
        }
        return null;
    }


    /**
     * The first element is always a new unchecked "All" entry, followed by every
     * CLASSIFICATION_ONE item in source order. The type match ignores case.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentClassificationOne(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        ClassificationExtra obj = new ClassificationExtra();

        temp.add(getAllObj());
        for (ClassificationExtra classification : classifications) {
            if (classification.getType().equalsIgnoreCase("CLASSIFICATION_ONE")) {

                temp.add(classification);
            }
        }

        return temp;
    }


    public ArrayList<ClassificationExtra> getChildsOfParentClassificationTwo(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();

        temp.add(getAllObj());
        for (ClassificationExtra classification : classifications) {
            if (classification.getType().equalsIgnoreCase("CLASSIFICATION_TWO")) {

                temp.add(classification);
            }
        }

        return temp;
    }

    /**
     * The passed entry is always placed first. A null or empty id switches from "children of this
     * parent" to "already checked subclassifications of any parent". When an id is given, every
     * SUB_CLASSIFICATION_ONE item must have a non-null parent id, because equalsIgnoreCase is
     * called on it.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentSubClassifications(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications, ClassificationExtra classificationExtra, String classificationId){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();

        temp.add(classificationExtra);
        for (ClassificationExtra classification : classifications) {
            if (classificationId != null && classificationId.length() > 0){

                if (classification.getType().equalsIgnoreCase("SUB_CLASSIFICATION_ONE") && classification.getParentClassificationId().equalsIgnoreCase(classificationId)) {

                    temp.add(classification);
                }
            }
            else{

                if(classification.getIsChecked() && classification.getType().equalsIgnoreCase("SUB_CLASSIFICATION_ONE")){
                    temp.add(classification);
                }

            }

        }

        return temp;
    }

    /**
     * Returns every SUB_CLASSIFICATION_ONE item whatever its parent or check state, after the
     * passed entry.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentSubClassificationsForAll(StoreDetailGroup type, ArrayList<ClassificationExtra> classifications, ClassificationExtra classificationExtra, String classificationId){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();

        temp.add(classificationExtra);
        for (ClassificationExtra classification : classifications) {
            if (classification.getType().equalsIgnoreCase("SUB_CLASSIFICATION_ONE")) {

                temp.add(classification);
            }
        }

        return temp;
    }

    /**
     * A new instance on every call, with no id or type. Entries from separate calls are therefore
     * never the same object.
     */
    private ClassificationExtra getAllObj() {
        ClassificationExtra obj = new ClassificationExtra();
        obj.setClassificationName(getResources().getString(R.string.al));
        obj.setIsChecked(false);

        return obj;
    }

    /**
     * Matches on the parent id, ignoring case. A null id matches nothing, because
     * equalsIgnoreCase(null) is false. Every item must have a non-null parent id.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentClassification(String classificationId, ArrayList<ClassificationExtra> classificationsExtra, String classificationType){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        for (ClassificationExtra classification : classificationsExtra) {
            if(classification.getParentClassificationId().equalsIgnoreCase(classificationId) ){
                temp.add(classification);
            }
        }
        return temp;
    }

    /**
     * Matches on the store detail group id, not the parent id. Items without a group id are
     * skipped.
     */
    public ArrayList<StoreBookNew.Classifications> getChildsOfParentSubClassification(String classificationId, ArrayList<StoreBookNew.Classifications> classificationsNew){

        ArrayList<StoreBookNew.Classifications> temp = new ArrayList<>();
        for (StoreBookNew.Classifications classification : classificationsNew) {
            if (classification.getStoreDetailGroupId() != null){
                if(classification.getStoreDetailGroupId().equalsIgnoreCase(classificationId)){

                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * Same as the group-id lookup, but matches on the parent classification id. Items without a
     * parent id are skipped.
     */
    public ArrayList<StoreBookNew.Classifications> getChildsOfParentStore(String classificationId, ArrayList<StoreBookNew.Classifications> classificationsNew){

        ArrayList<StoreBookNew.Classifications> temp = new ArrayList<>();
        for (StoreBookNew.Classifications classification : classificationsNew) {
            if (classification.getParentClassificationId() != null){
                if(classification.getParentClassificationId().equalsIgnoreCase(classificationId)){

                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * Matches on the item's own id, so it returns the entry or entries with that id rather than
     * their children.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentOnBackClick(String mGroup, ArrayList<ClassificationExtra> classificationsExtra){

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        for (ClassificationExtra classification : classificationsExtra) {
            if(classification.getClassificationId() != null){
                if(classification.getClassificationId().equalsIgnoreCase(mGroup) ){
                    temp.add(classification);
                }
            }

        }
        return temp;
    }

    /**
     * A child must share both the selected item's id as its parent id and the selected item's
     * type, so same-id parents of another type do not mix.
     */
    public ArrayList<ClassificationExtra> getChildsOfParentForListItemClick(ClassificationExtra selectedClassification, ArrayList<ClassificationExtra> classifications) {

        ArrayList<ClassificationExtra> temp = new ArrayList<>();
        for (ClassificationExtra classification : classifications) {
            if (classification.getParentClassificationId() != null){
                if(classification.getParentClassificationId().equalsIgnoreCase(selectedClassification.getClassificationId()) && classification.getType().equalsIgnoreCase(selectedClassification.getType())){
                    temp.add(classification);
                }
            }

        }
        return temp;
    }
    /**
     * Entries are appended to the filterPopupList field. A book is listed only when its id is
     * non-empty, it passes the Recents rule, it has at least one book id, and the filter map is
     * non-null. It starts checked only if it is in the filter map.
     */
    private void prepareFilterPopupData(PopUpListViewAdapter filterPopupListAdapter, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, LinkedHashMap<String, DocumentBook> noorFilterBooksList) {
        boolean isRecentRequired = false;
        couchBase = CouchbaseMain.getInstance(mContext);

        Boolean checked = true;
        // The "All" entry stays checked only while every listed book is checked
        Boolean allChecked = checked;
        Iterator<String> bookIdIterator = sisAlbumDownloadedBooksList.keySet().iterator();
        while (bookIdIterator.hasNext()) {
            String mBookID = bookIdIterator.next();
            if(mBookID != null && mBookID.length() > 0){
                isRecentRequired = checkIfRecentsNeedToAdd(mBookID);
                PopupList popupList;
                if(isRecentRequired){
                    DocumentBook document = sisAlbumDownloadedBooksList.get(mBookID);
                    if (document.getBookIDs() != null) {
                        if (document.getBookIDs().size() > 0) {
                            if(noorFilterBooksList != null){
                                if (noorFilterBooksList.containsKey(mBookID)) {
                                    popupList = new PopupList( UserFunctions.getIcon(mBookID, mContext, couchBase), document.getTitle(), mBookID, checked);
                                } else {
                                    popupList = new PopupList(  UserFunctions.getIcon(mBookID, mContext, couchBase),document.getTitle(), mBookID, false);
                                    allChecked = false;
                                }
                                filterPopupList.add(popupList);
                            }
                        }
                    }
                }


            }
        }
        // "All" is inserted at index zero only when at least one book was listed, so an empty list
        // stays empty.
        if (filterPopupList.size() > 0) {
            String tempStr = getResources().getString(R.string.all);

            PopupList popupList = new   PopupList( tempStr, getResources().getString(R.string.al), "All", allChecked);
            filterPopupList.add(0, popupList);
        }

        filterPopupListAdapter.notifyDataSetChanged();
    }
    /**
     * Ids ending in "Recents" are kept only while the preference allows recents. All other ids are
     * always kept.
     */
    private boolean checkIfRecentsNeedToAdd(String mBookID) {
        boolean isRecentRequired = false;
        boolean isRecentAllowed = lorrobexApplication.getLorrobexPrefManager().getShowRecients();
        if(mBookID.endsWith("Recents") && isRecentAllowed){
            isRecentRequired = true;
        }else if(!mBookID.endsWith("Recents")){
            isRecentRequired = true;
        }
        return isRecentRequired;
    }

    /**
     * When the guard fails, nothing is shown and the last stored popup is returned, which is null
     * if none was ever shown. The info view is added to this layout, which becomes the popup
     * content. The info view also receives the dismiss callback.
     */
    public PopUpView showImportBookInfoPopUp(View view, DocumentBook selectedDocument, PopupMainLayout containerLayout, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, DocumentBook mSelectedbook) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;

        if (mSelectedbook!= null && mSelectedbook.getcDoucmentId() != null && selectedDocument != null) {
            ImportBookInfoView mInfoView = new ImportBookInfoView(mContext, selectedDocument, sisAlbumDownloadedBooksList, mSelectedbook, 1, -1, containerLayout);

            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            // Flips to the left when the anchor lies in roughly the right half of the screen.
            // Example: width 1080 gives a threshold of 514; an anchor at x=600 leaves 480, which
            // is below 514, so the popup opens to the left.
            if (getScreenWidth()-x < (int)(getScreenWidth()/2.1)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            // On phones, the side placement is replaced by a centred popup over a half-transparent
            // black backdrop, with a dimmed status bar.
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, (IpopupDismissListener) mInfoView);

        }
        return popup;
    }

    /**
     * The same placement rules as the import popup, keyed only on a non-null learning path.
     */
    public PopUpView showLPInfoPopUp(View view, PopupMainLayout containerLayout, LearningPathObject mSelectedbook) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;

        if (mSelectedbook!= null) {
            LearningPathInfoView mInfoView = new LearningPathInfoView(mContext, mSelectedbook, containerLayout);

            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (getScreenWidth()-x < (int)(getScreenWidth()/2.1)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, (IpopupDismissListener) mInfoView);

        }
        return popup;
    }

    /**
     * Uses the general info view with mode 1 and position -1, keyed by the given item id.
     */
    public PopUpView showInfoPopUp(View view, DocumentBook selectedDocument, PopupMainLayout containerLayout, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, DocumentBook mSelectedbook,String itemId) {
        GravityType gravity = GravityType.GRAVITY_RIGHT;

        if (mSelectedbook!= null && mSelectedbook.getcDoucmentId() != null && selectedDocument != null) {
            BookinfoView mInfoView = new BookinfoView(mContext, selectedDocument, sisAlbumDownloadedBooksList, mSelectedbook, 1, -1,itemId, containerLayout,false);
            Log.e("item clicked","BookinfoView.setTag");
            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            // A divisor of 1.8 instead of 2.1 widens the left-flip zone. Example: width 1080 gives
            // a threshold of 600, so an anchor at x=500 leaves 580 and flips left, while the 2.1
            // rule (threshold 514) would keep it on the right.
            if (getScreenWidth()-x < (int)(getScreenWidth()/1.8)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, mInfoView);

        }
        return popup;
    }

    /**
     * Opens below the anchor by default. Passes mode 0, the list position, and the document id as
     * the item id.
     */
    public PopUpView showBookTitleInfoPopUp(View view, DocumentBook selectedDocument, PopupMainLayout containerLayout, LinkedHashMap<String, DocumentBook> sisAlbumDownloadedBooksList, DocumentBook mSelectedbook, int selectedPosition) {
        GravityType gravity = GravityType.GRAVITY_BOTTOM;

        if (mSelectedbook!= null && mSelectedbook.getcDoucmentId() != null && selectedDocument != null) {
            BookinfoView mInfoView = new BookinfoView(mContext, selectedDocument, sisAlbumDownloadedBooksList, mSelectedbook, 0, selectedPosition,mSelectedbook.getcDoucmentId(), containerLayout,true);
            addView(mInfoView);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (getScreenWidth()-x < (int)(getScreenWidth()/2.1)) {
                gravity = GravityType.GRAVITY_LEFT;
            }
            if (!Utils.isTablet(getContext())) {
                containerLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(getContext());
                gravity = GravityType.GRAVITY_CENTER;
            }
            popup = containerLayout.showPopupView(new Properties()
                    .withContentView(this)
                    .withColor(mContext.getResources().getColor(R.color.white))
                    .withGravity(gravity)
                    .withActionBar(false)
                    .withDismissEnable(true), view, mInfoView);
            // The container is forced visible after the popup is shown.
            containerLayout.setVisibility(View.VISIBLE);

        }
        return popup;
    }
}
