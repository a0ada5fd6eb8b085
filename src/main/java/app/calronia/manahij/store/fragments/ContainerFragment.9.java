package app.calronia.manahij.store.fragments;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.DriveFolderSelection;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.googledrive.GoogleContactsAdapter;
import app.calronia.manahij.googledrive.GoogleDriveAdapter;
import app.calronia.manahij.interfaces.CurriculumDataDialog;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import com.google.api.services.people.v1.model.ContactGroupMembership;
import com.google.api.services.people.v1.model.FieldMetadata;
import com.google.api.services.people.v1.model.Membership;
import com.google.api.services.people.v1.model.Name;
import com.google.api.services.people.v1.model.Person;
import com.google.api.services.people.v1.model.Source;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the shelf list, Google contacts, Google Drive and inbox/outbox views in one RecyclerView.
 * topIndex is the top tab and top_BelowIndex picks inbox (0) or outbox (1).
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    GoogleContactsAdapter contactAdapter;
    public LorrobexApplication lorrobexApplication;
    public RecyclerView recyclerView;
    public int topIndex;
    public int top_BelowIndex;
    PRDownloadBooksTaskNewUI downloadBookAsyncTaskNew;
    DownloadBookCallBackNew downloadSuccessNew;
    LorrobexTextView fab_xtstoreadd;
    public RelativeLayout emptyView;
    private List<File> allFiles;
    GoogleAccountCredential mCredential;
    public GoogleDriveAdapter driveAdapter;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    public ImageView btn_delete;
    DriveFolderSelection driveFolderSelection;
    File myDriveFile;
    ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;
    CouchbaseMain couchbaseMain;
    BookShelfListAdapter bookShelfListAdapter;
    Map<String, Object> currentSelectedActivityDocument;
    String activityData;
    LinkedHashMap list_contact;
    LinkedHashMap<String, DocumentBook> updatedshelf;
    LinkedHashMap<String, DocumentBook> filtereddata;
    LinkedHashMap<String, ArrayList<File>> list_folder;
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrListForOutBoxData;
    Boolean isAscendingTitle, isAscendingLastseen, isAscendingType;
    TextView sorticon_title,lastseen_icon,type_icon;
    TextView type;

    /**
     * Returns true when result is not yet in fileList, including for an empty list. Ids are
     * compared with contains, so an id that merely includes result's id counts as already present.
     */
    private boolean checkFileAlreadyAdded(List<File> fileList, File result){
        Boolean isNotAdded = false;
        if (fileList.size() == 0) {
            isNotAdded = true;
        } else {
            for (File file: fileList) {
                if(file.getId().contains(result.getId())){
                    isNotAdded = false;
                     break;
                }
                 isNotAdded = true;
            }
        }
        return isNotAdded;
    }

    public LinkedHashMap<String, DocumentBook> getUpdatedshelf() {
        return updatedshelf;
    }

    public LinkedHashMap<String, DocumentBook> getCurrentShelf() {
        return filtereddata;
    }



    public GoogleDriveAdapter getDriveAdapter() {
        return driveAdapter;
    }

    public LinkedHashMap<String, ArrayList<File>> getGoogleDriveData(){
        return list_folder;
    }
    @Override
    public void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        switch (requestCode){

            case 9002: // Google sign-in
                // Contacts load only when sign-in succeeded; a cancelled or failed sign-in leaves
                // the list as it is.
                if (resultCode == Activity.RESULT_OK) {
                    getContacts();
                }
                break;
        }
    }

    private void prepareContacts(){
        List<Person> contacts = lorrobexApplication.getGoogleContacts();
        ArrayList<Person> googleContacts = new ArrayList<>();
        ArrayList<String> addedContactGroups = new ArrayList<>();
        googleContacts.clear();
        for(Person result : contacts) {
            // Only the source type of the first name decides whether the person is listed as a
            // contact; group memberships are collected for every person.
            Name names = result.getNames().get(0);
            FieldMetadata md = names.getMetadata();
            Source x = md.getSource();
            String type = x.getType();
            if(type.equals("CONTACT")){
                googleContacts.add(result);
            }
            if(result.getMemberships() != null) {
                List<Membership> mm = result.getMemberships();
                // Group ids are recorded once each, so further passes over the same memberships
                // add nothing. Matching uses contains, so an id contained in an already recorded
                // id is skipped.
                for (int s = 0; s < result.getMemberships().size(); s++) {
                    for (Membership m : mm) {
                        ContactGroupMembership cg = m.getContactGroupMembership();
                        String id = cg.getContactGroupId();

                        Boolean isNotAdded = false;
                        if (addedContactGroups.size() == 0) {
                            isNotAdded = true;
                            addedContactGroups.add("" + id);
                        } else {
                            for (String contactGroup : addedContactGroups) {
                                if(contactGroup.contains(id)){
                                    isNotAdded = false;
                                    break;
                                }
                                isNotAdded = true;
                            }
                            if(isNotAdded){
                                addedContactGroups.add("" + id);
                            }
                        }
                    }
                }
            }
        }
        // When no person qualifies, the "Google Contacts" entry is left as it was rather than
        // removed.
        if(googleContacts.size() != 0) {
            list_contact.put("Google Contacts", googleContacts);
        }
        if(addedContactGroups.size() != 0) {
            lorrobexApplication.setGoogleContactsGroups(addedContactGroups);
        }
        // Adapter changes are posted to the UI thread so this method can run from background work.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(contactAdapter == null) {
                    contactAdapter = new GoogleContactsAdapter(getActivity(), list_contact);
                    recyclerView.setAdapter(contactAdapter);
                } else {
                    contactAdapter.refreshView(list_contact);
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void getContacts() {
        // Does nothing when no Google account is signed in.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (lastSignedInAccount != null) {

            Account googlesignaccount=lastSignedInAccount.getAccount();
            new GetContactsTask(getActivity(),googlesignaccount).execute();

        }
    }

    /**
     * Acts only for the first row of the first group. It touches the adapter directly, so it must
     * be called on the main thread.
     */
    private void prepareSelectedGroupContacts( String contacts, int parentIndex, int pos) {
        if(parentIndex == 0 && pos == 0) {
            List<Person> contss = lorrobexApplication.getGoogleContacts();
            ArrayList<Person> selectedContactsByGrp = new ArrayList<>();
            if (contss != null && contss.size() != 0) {
                for (Person result : contss) {
                    List<Membership> mm = result.getMemberships();
                    if (mm != null) {
                        for (Membership m : mm) {
                            ContactGroupMembership cg = m.getContactGroupMembership();
                            for (int k = 0; k < cg.size(); k++) {
                                // Group ids are matched with contains, so a group id that includes
                                // the given id also selects the person.
                                if (cg.getContactGroupId().contains(contacts)) {
                                    selectedContactsByGrp.add(result);
                                }
                            }
                        }
                    }
                }
            }
            if(selectedContactsByGrp.size() != 0) {
                list_contact.put("Google Contacts", selectedContactsByGrp);
            }
            if(contactAdapter == null) {
                contactAdapter = new GoogleContactsAdapter(getActivity(), list_contact);
                recyclerView.setAdapter(contactAdapter);
            } else {
                contactAdapter.refreshView(list_contact);
            }
        }
    }



    public void contactSelected(boolean nonselect) {
        setselectedContactAdaptor(nonselect);
    }

    /**
     * Reads activityData as {"users":[{"userId", "answerSheetId"}]} and returns the sheet id of
     * the user whose id equals the current document's userId. Returns "" when no user matches or
     * on any parse failure, including null activityData.
     */
    public String getAnswerSheetId() {
        try {
            Log.e("activityData", "activityData : " + activityData);
            JSONObject jobject = new JSONObject(activityData);
            JSONArray jsonArray = jobject.getJSONArray("users");
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(g);
                // String.equals(Object) matches only when the stored userId is a String with the
                // same text.
                if (jsonObject2.getString("userId").equals(currentSelectedActivityDocument.get("userId"))) {
                    return jsonObject2.getString("answerSheetId");

                }
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }



    @Override
    public void onContactLoaded(ArrayList<ContactsList> contact) {
        if (LorrobexApplication.getInstance().getJsonContacts() != null &&  LorrobexApplication.getInstance().getKeyvalue() != null) {
            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(),LorrobexApplication.getInstance().getKeyvalue()));
        }
        // At least one group must exist; a "Calronia" group is created on first use and the list
        // is read again so it includes the new group.
        ArrayList<ContactTypes> k = couchbaseMain.getGroupAndConatcts();
        if(k.size()==0){
            ContactTypes c=new ContactTypes("Calronia",new ArrayList<>());
            couchbaseMain.createGroup("Calronia",CouchbaseMain.getTimeStamp());
            k=couchbaseMain.getGroupAndConatcts();
        }
        lorrobexApplication.setGrps(k);
        LorrobexApplication.getInstance().getCheckContacts().clear();
        // An empty contact list with no network gets a connectivity dialog; an empty list while
        // online shows nothing.
        if (contact.size() == 0) {
            if (!Utils.isNetworkAvailable(getContext(), false))
                UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.internet), getContext().getResources().getString(R.string.Please_check_your_internet_settings), getContext().getResources().getString(R.string.ok), "", 0,
                        null, true);
        }
    }

    public int getTabIndex() {
        return topIndex;
    }

    /**
     * Hides the more and grid views and clears both cloud lists before reloading. Without a stored
     * account key a dialog is shown instead of loading.
     */
    public void loadCloud(){

        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
        list_contact.clear();
        list_folder.clear();
        if(lorrobexApplication.getKeyvalue()!=null){
            if(couchbaseMain!=null && lorrobexApplication!=null && lorrobexApplication.getKeyvalue()!=null ) {
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                // Cached drive files are reused; only an empty cache triggers a request for the
                // root folder.
                if(lorrobexApplication.getMyDriveFiles() != null && lorrobexApplication.getMyDriveFiles().size() > 0) { // drive list already loaded
                    setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDriveFile, true);
                } else // fetch the root folder of the drive
                    couchbaseMain.getDriveRequest(getActivity(), mCredential, "root", null, (File, myDriveFile, isFile) -> {

                            if (driveFolderSelection != null)
                                driveFolderSelection.selectedDriveFolder(myDriveFile);

                            allFiles = File;
                        // The list passed on is the application's cached drive files; the
                        // callback's own list is kept only in allFiles.
                        setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDriveFile, isFile);


                    });

            }
        }else createDialog();


    }





    /**
     * Returns the book of the first entry with a non-null publish id. HashMap order is
     * unspecified, so with several such entries which one wins is not fixed.
     */
    private DocumentBook getBookFromSelectedList(HashMap<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> selectedMappedList){
        for (Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : selectedMappedList.entrySet()){
            InboxDetailResponse.ExportsByPublishId exportsByPublishId=entry.getKey();
            if(exportsByPublishId !=null && exportsByPublishId.getPublishId() !=null){
                return exportsByPublishId.getSelectedDownloadingDocumentBook();
            }
        }
        return null;
    }
    /**
     * Unlike getBookFromSelectedList, this follows list order and also requires the book to have a
     * bId.
     */
    private DocumentBook getBook(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishId){
        for (int i=0; i<exportsByPublishId.size();i++){
            InboxDetailResponse.ExportsByPublishId model=exportsByPublishId.get(i);
            if(model!=null && model.getSelectedDownloadingDocumentBook()!=null && model.getSelectedDownloadingDocumentBook().getbId()!=null){
                return model.getSelectedDownloadingDocumentBook();
            }
        }
        return  null;
    }
    private ArrayList<InboxDetailResponse.ExportsByPublishId> removeDownlaodedType(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishId){
        ArrayList<InboxDetailResponse.ExportsByPublishId> exportsList = new ArrayList<>();
        exportsList.addAll(exportsByPublishId);
        for (int i=0;i<exportsList.size();i++){
            InboxDetailResponse.ExportsByPublishId exports =exportsList.get(i);
        }
        return exportsByPublishId;
    }

    /**
     * True when any non-null entry has download type 0.
     */
    private boolean checkEnrichmentDownlaodType(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishId){
        for (int m=0; m<exportsByPublishId.size();m++){
            InboxDetailResponse.ExportsByPublishId model=exportsByPublishId.get(m);
            if(model!=null && model.getDownloadType()==0){
                return true;
            }
        }
        return false;
    }
    /**
     * True when the publish id is already tracked in mappingprogressNew. Each tracked entry must
     * have a non-null publish id.
     */
    private boolean enrichmentDownlaodType(InboxDetailResponse.ExportsByPublishId model){
        if(lorrobexApplication!=null && lorrobexApplication.mappingprogressNew!=null && lorrobexApplication.mappingprogressNew.size()>0){
            for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()){
                InboxDetailResponse.ExportsByPublishId exportsByPublishId=entry.getValue();
                if(exportsByPublishId.getPublishId().equals(model.getPublishId())){
                    return  true;
                }
            }
        }
        return false;
    }

    // Removes the entry from the selected inbox (top_BelowIndex 0) or outbox (top_BelowIndex 1) document
    private void deleteInboxContent(InboxDetailResponse.ExportsByPublishId exportsByPublishId){
        try {
            if(selectedDocNew!=null){
                if(top_BelowIndex==0){
                    // When selectedDocNew is not in the list, indexOf gives -1 and get(-1) throws;
                    // the catch below absorbs it, so nothing is removed.
                    int index=((MainActivity) getContext()).inboxDocNew.indexOf(selectedDocNew);
                    if(((MainActivity) getContext()).inboxDocNew.size()>index && selectedDocNew.getPublishId()!=null && selectedDocNew.getPublishId().equals(((MainActivity) getContext()).inboxDocNew.get(index).getPublishId())){
                        // The entry is removed from both this fragment's list and the activity's
                        // copy so the two stay in step; removal matches by equals.
                        arrayListExportsById.remove(exportsByPublishId);
                        ((MainActivity) getContext()).inboxDocNew.get(index).getArrDocExportMinList().remove(exportsByPublishId);
                    }
                }else if(top_BelowIndex==1){
                    int index=((MainActivity) getContext()).outboxDocNew.indexOf(selectedDocNew);
                    if(((MainActivity) getContext()).outboxDocNew.size()>index && selectedDocNew.getPublishId()!=null && selectedDocNew.getPublishId().equals(((MainActivity) getContext()).outboxDocNew.get(index).getPublishId())){
                        arrListForOutBoxData.remove(exportsByPublishId);
                        ((MainActivity) getContext()).outboxDocNew.get(index).getArrDocExportMinList().remove(exportsByPublishId);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view and the add button both open the curriculum picker, and only when the
            // host activity implements CurriculumDataDialog.
            case R.id.emptyView:
            case R.id.fab_xtstoreadd:
                if (getActivity() != null && getActivity() instanceof CurriculumDataDialog)
                    ((CurriculumDataDialog) getActivity()).curriculumData();
                break;
            case R.id.btn_delete:
                // Network is checked before the dialog and again on confirm, since the connection
                // can drop while the dialog is open.
                if (Utils.isNetworkAvailable(getContext(), true)) {
                        // With nothing selected, an informational dialog is shown instead of the
                        // confirmation.
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments!=null && exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.delete_dialog_text), getActivity().getResources().getString(R.string.are_you_sure_you_want_to_delete),
                                    getActivity().getResources().getString(R.string.yes), getActivity().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                        @Override
                                        public void onClickPositive(String text, EditText passwordText) {
                                            if (!Utils.isNetworkAvailable(getContext(), true))
                                                return;
                                            deleteInboxContentUsingRetrofitApi();
                                        }

                                        @Override
                                        public void onClickNegative(EditText passwordText) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }, true);

                        } else {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrichment_delete), null,
                                    getActivity().getResources().getString(R.string.ok), "no", 0, null, true);
                        }
                }
                break;
            case R.id.title:  //sorting by title
                // Sorting applies only while the shelf adapter is showing. The Boolean flags are
                // unboxed here, so each must be set before the first click.
                if (bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                    isAscendingTitle = !isAscendingTitle;
                    bookShelfListAdapter.sortBooksBy("Title",isAscendingTitle);

                    // The other two indicators are cleared so only the active sort column shows
                    // one.
                    lastseen_icon.setText("");
                    type_icon.setText("");

                    if(isAscendingTitle){
                        sorticon_title.setText(getActivity().getResources().getText(R.string.sort_descending));
                    }else {
                        sorticon_title.setText(getActivity().getResources().getText(R.string.sort_ascending));
                    }
                }
                break;

            case R.id.lastseen: //sorting by lastseen
                if (bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                    isAscendingLastseen = !isAscendingLastseen;
                    bookShelfListAdapter.sortBooksBy("LastSeen",isAscendingLastseen);
                    sorticon_title.setText("");
                    type_icon.setText("");

                    if(isAscendingLastseen){
                        lastseen_icon.setText(getActivity().getResources().getText(R.string.sort_descending));
                    }else {
                        lastseen_icon.setText(getActivity().getResources().getText(R.string.sort_ascending));
                    }
                }
                break;
            case R.id.type: //sorting by type
                if (bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                    isAscendingType = !isAscendingType;
                    bookShelfListAdapter.sortBooksBy("type",isAscendingType);

                    sorticon_title.setText("");
                    lastseen_icon.setText("");

                    if(isAscendingType){
                        type_icon.setText(getActivity().getResources().getText(R.string.sort_descending));
                    }else {
                        type_icon.setText(getActivity().getResources().getText(R.string.sort_ascending));
                    }
                }
                break;

        }
    }





    private void updateBokDetails(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishIds){
        // Precondition: exportsByPublishIds is non-empty, since get(0) supplies the publish id. If
        // the running download is for that publish id, its book is marked and the callback is
        // re-attached. Otherwise the queued ContentData in lorrobexApplication.map is marked.
        if(downloadBookAsyncTaskNew!=null && downloadBookAsyncTaskNew.getCurrentBook()!=null && downloadBookAsyncTaskNew.getCurrentBook().getPublishId()!=null && downloadBookAsyncTaskNew.getCurrentBook().getPublishId().equals(exportsByPublishIds.get(0).getPublishId())){
            downloadBookAsyncTaskNew.currentBook.sethasEnrichment(true);
            downloadBookAsyncTaskNew.setSuccessCallBack(downloadSuccessNew);
            // The selected documents are set only when the list is still empty, so an earlier
            // selection is never replaced.
            if(downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().size()==0){
                downloadBookAsyncTaskNew.currentBook.setSelectedDocNew(exportsByPublishIds);
            }
        }else if(lorrobexApplication.map.get(exportsByPublishIds.get(0).getPublishId())!=null){
            ContentData contentData=lorrobexApplication.map.get(exportsByPublishIds.get(0).getPublishId());
            contentData.sethasEnrichment(true);
            if(contentData.getSelectedDocNew().size()==0){
                contentData.setSelectedDocNew(exportsByPublishIds);
            }
        }
    }


}
