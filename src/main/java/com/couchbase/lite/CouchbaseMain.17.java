package com.couchbase.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.ContactCallback2;
import app.calronia.manahij.interfaces.DataBaseChangeListener;
import app.calronia.manahij.interfaces.InboxChangeListener;
import app.calronia.manahij.learningpath.LPChangeListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import page.BookDownloadStatus;

/**
 * Holds the Couchbase Lite databases in static fields, so every instance works on the same
 * mDatabase and tempDatabase. Contact, group and book documents live in mDatabase; download
 * bookkeeping lives in tempDatabase.
 */
public class CouchbaseMain{

    DataBaseChangeListener changeListener;
    InboxChangeListener inboxListener;
    LPChangeListener lpListener;

    Context context;
    private static Database mDatabase;
    public static Database tempDatabase;

    // Deletes the group document and every contact document it references.
    public ArrayList<ContactTypes> deleteGroup(ContactTypes types) {
        ArrayList<ContactTypes> contactTypes = new ArrayList<>();
        if(types!=null){
            try {
                if(types.getContactGroupId()!=null && isDatabaseOpen()){
                    Document document = mDatabase.getDocument(types.getContactGroupId());
                    if(document!=null && document.toMutable()!=null && document.toMap()!=null){
                        Map<String, Object> groupMap = document.toMutable().toMap();
                        if(groupMap.containsKey("contacts")){
                            ArrayList<String> contacts = (ArrayList<String>) groupMap.get("contacts");
                            if(contacts!=null){
                                // The loop walks a copy because each id is also removed from
                                // contacts inside it. Iterating contacts directly would throw
                                // ConcurrentModificationException after the first removal.
                                ArrayList<String> contactsCopy = new ArrayList<>();
                                contactsCopy.addAll(contacts);
                                for(String contactId : contactsCopy){
                                    contacts.remove(contactId);
                                    Document contactDoc = mDatabase.getDocument(contactId);
                                    // An id whose document no longer exists is skipped, so a group
                                    // listing stale ids is still deleted.
                                    if(contactDoc!=null){
                                        mDatabase.delete(contactDoc);
                                    }
                                }
                            }
                            groupMap.put("contacts", contacts);
                        }
                        mDatabase.delete(document);
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return contactTypes;
    }

    // Removes the contact from its group and deletes the contact document.
    public ArrayList<ContactTypes> deleteContact(ContactsList contact) {
        ArrayList<ContactTypes> contactTypes = new ArrayList<>();
        if(contact!=null){
            try {
                // A contact without a groupId is not deleted at all. Its document is only reached
                // through its group's list.
                if(contact.getGroupId()!=null){
                    Document document = mDatabase.getDocument(contact.getGroupId());
                    if(document!=null && document.toMutable()!=null && document.toMap()!=null){
                        MutableDocument mutableDoc = document.toMutable();
                        Map<String, Object> groupMap = mutableDoc.toMap();
                        if(groupMap.containsKey("contacts")){
                            ArrayList<String> contacts = (ArrayList<String>) groupMap.get("contacts");
                            if(contacts!=null){
                                for(String contactId : contacts){
                                    if(contactId.equals(contact.getUid())){
                                        contacts.remove(contact.getUid());
                                        Document contactDoc = mDatabase.getDocument(contactId);
                                        if(contactDoc!=null){
                                            mDatabase.delete(contactDoc);
                                        }
                                        // Leaving the loop right after the removal is required.
                                        // The for-each runs over contacts itself, so one more step
                                        // after contacts.remove would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                            groupMap.put("contacts", contacts);
                        }
                        mutableDoc.setData(groupMap);
                        // LAST_WRITE_WINS means a concurrent change to the same group document is
                        // overwritten rather than rejected.
                        mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush("group");
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return contactTypes;
    }

    /**
     * Saves the contact's fields and links it to its group, but only while the sharing state is
     * AVAILABLE; otherwise it shows the not-available dialog. Returns the re-read contact
     * document. Returns null when the state is not AVAILABLE, when the database is closed, or when
     * anything throws.
     */
    public Document updateContact(ContactsList contact) {
        if(UserCurrentSharingState.AVAILABLE == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
            Map<String, Object> contactMap = new HashMap<>();
            try {
                if(isDatabaseOpen()){
                    String uid = contact.getUid();
                    Document document = mDatabase.getDocument(contact.getUid());
                    // Only an existing contact document is rewritten. setData replaces all of its
                    // properties with the five set below, so any other stored field is dropped.
                    if(document!=null){
                        contactMap.put("type", "contact");
                        contactMap.put("name", contact.getName());
                        contactMap.put("email", contact.getEmail());
                        contactMap.put("owner", getCBUUser());
                        contactMap.put("groupId", contact.getGroupId());
                        MutableDocument mutableDoc;
                        if(document==null){
                            mutableDoc = new MutableDocument(contact.getUid());
                        }else{
                            mutableDoc = document.toMutable();
                        }
                        mutableDoc.setData(contactMap);
                        mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(uid);
                    }
                    // The group's contact list is updated even when no contact document was found
                    // for the uid.
                    updateContactInGroup(mDatabase.getDocument(contact.getGroupId()), uid);
                    return mDatabase.getDocument(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else{
            Context context = this.context;
            UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                    this.context.getString(app.calronia.manahij.R.string.feature_notavailable_in_call),
                    this.context.getResources().getString(app.calronia.manahij.R.string.ok), "", 0, null, true);
        }
        return null;
    }

    /**
     * Returns null when no document has this id. Fields that are absent or null in the document
     * stay unset on the returned contact. The uid comes from the document id, not from a stored
     * property.
     */
    public ContactsList parseContact(String contactId) {
        Document document = mDatabase.getDocument(contactId);
        ContactsList contact;
        if(document!=null && document.toMutable()!=null && document.toMap()!=null){
            Map<String, Object> contactMap = document.toMutable().toMap();
            contact = new ContactsList();
            contact.setUid(document.getId());
            if(contactMap.get("name")!=null)
                contact.setName((String) contactMap.get("name"));
            if(contactMap.get("email")!=null)
                contact.setEmail((String) contactMap.get("email"));
            if(contactMap.get("groupId")!=null)
                contact.setGroupId((String) contactMap.get("groupId"));
        }else{
            contact = null;
        }
        return contact;
    }

    // Shows the dialog used to rename a contact group.
    public void UpdateGrpDialop(ContactTypes contact, Context context, ContactCallback2 contactCallback) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(app.calronia.manahij.R.layout.ly_update_group);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes, so only the width, height and
        // gravity set below change.
        params.copyFrom(dialog.getWindow().getAttributes());
        EditText tv_name = (EditText) dialog.findViewById(app.calronia.manahij.R.id.tv_name);
        View view = dialog.findViewById(app.calronia.manahij.R.id.view);
        LorrobexTextView btnRename = (LorrobexTextView) dialog.findViewById(app.calronia.manahij.R.id.btn_rename);
        LorrobexTextView btnCancel = (LorrobexTextView) dialog.findViewById(app.calronia.manahij.R.id.btn_cancel);
        tv_name.setText(contact.getTitle());
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserCurrentSharingState.AVAILABLE == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
                    try {
                        // An empty or blank name only turns the field border red; the dialog stays
                        // open.
                        if(tv_name.getText().toString().trim().isEmpty()){
                            tv_name.setBackgroundResource(app.calronia.manahij.R.drawable.border_red);
                        }else{
                            tv_name.setBackgroundResource(app.calronia.manahij.R.drawable.border_black);
                            if(contact!=null && contact.getContactGroupId()!=null){
                                ArrayList<ContactTypes> groups = new ArrayList<>();
                                // Iterates a copy of the application's group list and writes the
                                // renamed group back at the same index, so the list order is kept.
                                groups.addAll(LorrobexApplication.getInstance().getGrps());
                                for(int i=0;i<groups.size();i++){
                                    ContactTypes group = groups.get(i);
                                    if(group.getContactGroupId().equals(contact.getContactGroupId())){
                                        group.setTitle(tv_name.getText().toString());
                                        LorrobexApplication.getInstance().getGrps().remove(i);
                                        LorrobexApplication.getInstance().getGrps().add(i, group);
                                        editGroup(tv_name.getText().toString(), group.getContactGroupId());
                                        dismissKeyBoard(v);
                                        dialog.dismiss();
                                        if(contactCallback!=null){
                                            contactCallback.updatedSuccessfully();
                                        }
                                        // Only the first group with a matching id is renamed. If
                                        // none matches, the dialog stays open and the callback is
                                        // not called.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {}
                }else{
                    UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                            context.getString(app.calronia.manahij.R.string.feature_notavailable_in_call),
                            context.getResources().getString(app.calronia.manahij.R.string.ok), "", 0, null, true);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();
            }
        });
        // A fully transparent window background (ARGB 0), so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Width is a fraction of the screen width: landscape tablet /1.2, landscape phone /2.5,
        // portrait tablet /2.5, portrait phone /1.5. For example, a 1080 px portrait phone gives
        // 720 px.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(Utils.isTablet(context)){
                params.width = (int) (Utils.getScreenWidth(context) / 1.2);
            }else{
                params.width = (int) (Utils.getScreenWidth(context) / 2.5);
            }
        }else if(Utils.isTablet(context)){
            params.width = (int) (Utils.getScreenWidth(context) / 2.5);
        }else{
            params.width = (int) (Utils.getScreenWidth(context) / 1.5);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The listener is attached after show(). It hides the keyboard using the window token of
        // the layout view, however the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissKeyBoard(view);
            }
        });
    }

    /**
     * Uses this.context rather than the dialog's context parameter, so this object's context must
     * be set before the dialog is used.
     */
    private void dismissKeyBoard(View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Adds the contact id to the group's "contacts" list if it is not there yet.
    public void updateContactInGroup(Document document, String contactId) {
        // document must not be null. A null group document makes toMutable throw; the exception is
        // caught and printed, and nothing is saved.
        if(isDatabaseOpen()){
            try {
                MutableDocument mutableDoc = document.toMutable();
                Map<String, Object> groupMap = mutableDoc.toMap();
                if(groupMap.containsKey("contacts")){
                    // The check keeps each contact id at most once in the list. The save and push
                    // still happen when the id was already present.
                    if(!((ArrayList) groupMap.get("contacts")).contains(contactId)){
                        ArrayList<String> contacts = (ArrayList<String>) groupMap.get("contacts");
                        contacts.add(contactId);
                        groupMap.put("contacts", contacts);
                    }
                }else{
                    ArrayList<String> contacts = new ArrayList<>();
                    contacts.add(contactId);
                    groupMap.put("contacts", contacts);
                }
                mutableDoc.setData(groupMap);
                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(document.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setChangeListener(DataBaseChangeListener listener) {
        this.changeListener = listener;
    }

    public DataBaseChangeListener getChangeListener() {
        return changeListener;
    }

    public void setInboxListener(InboxChangeListener listener) {
        this.inboxListener = listener;
    }

    public void setLPListener(LPChangeListener listener) {
        this.lpListener = listener;
    }

    /**
     * Saves the document back without changing any property. Returns the instance read before the
     * save. Returns null when uid is null or empty, when the database is closed, or when no
     * document has that id.
     */
    public Document updateLastSeen(String uid)
    {
        Document document=null;
        try {
            if(uid!=null && uid.length()>0 && isDatabaseOpen() && mDatabase.getDocument(uid) != null)
            {
                document = mDatabase.getDocument(uid);

                MutableDocument mutableDoc = document.toMutable();

                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return document;
    }


    /**
     * Creates the book document with id bId or updates it. Existing properties are kept and the
     * listed ones overwritten, and the feature fields are always reset to defaults. Returns the
     * saved document, or null when the database is closed or anything throws.
     */
    public Document UpdateEBEDocument(DocumentBook bookDetails, String refShelfId,String bId ,HashMap wordsMap,String Doucmentid) {
        try{
            if(isDatabaseOpen()) {

                Document document = mDatabase.getDocument(bId);

                MutableDocument mutableDoc;
                if (document != null && document.toMutable()!=null){
                    mutableDoc = document.toMutable();
                }else{
                    mutableDoc = new MutableDocument(bId);
                }
                Map<String, Object> updateDocument = mutableDoc.toMap();
                if(updateDocument==null)
                    updateDocument = new HashMap<>();
                updateDocument.put("type", bookDetails.getType());
                updateDocument.put("title", bookDetails.getTitle());
                updateDocument.put("modifiedAt", bookDetails.getModifiedAt());
                updateDocument.put("owner", bookDetails.getOwner());
                updateDocument.put("author", bookDetails.getAuthor());
                // getBookType() must be non-null; otherwise the exception makes the method return
                // null without saving.
                updateDocument.put("bookType", bookDetails.getBookType().id);

                String thumbnail="";
                if(!TextUtils.isEmpty(bookDetails.getCoverPage()))
                {
                    // The cover page wins over serverThumbUrl. Every occurrence of the owner
                    // string is replaced by getUser(). For example, "a/u1/c.png" with owner "u1"
                    // and user "u2" becomes "a/u2/c.png".
                    thumbnail=bookDetails.getCoverPage().replace(bookDetails.getOwner(),getUser());
                }
                else if(!TextUtils.isEmpty(bookDetails.getServerThumbUrl()))
                {
                    thumbnail=bookDetails.getServerThumbUrl().replace(bookDetails.getOwner(),getUser());
                }
                // Strips the base directory path so the stored thumbnail is relative. The same
                // value is also stored as "serverThumbUrl".
                if (thumbnail != null && !TextUtils.isEmpty(thumbnail) && thumbnail.contains(AllConstantVariables.TARGET_BASE_DIR_PATH))
                    thumbnail = thumbnail.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");


                updateDocument.put("thumbnail", thumbnail);
                updateDocument.put("isDefaultFeature", true);
                updateDocument.put("isFeaturesSubscribe", false);
                updateDocument.put("featureCodes", new ArrayList<String>());
                updateDocument.put("serverThumbUrl", thumbnail);

                updateDocument.put("language", bookDetails.getLanguage());
                updateDocument.put("activeDays", bookDetails.getActiveDays());
                updateDocument.put("description", bookDetails.getDescription());
                updateDocument.put("templateId", bookDetails.getTemplateId());
                updateDocument.put("isCustomTemplate", bookDetails.getCustomTemplate());
                updateDocument.put("isSharable", bookDetails.getIsSharable());
                updateDocument.put("isEditable", bookDetails.getIsEditable());
                updateDocument.put("refShelfId", refShelfId);

                mutableDoc.setData(updateDocument);

                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(bId);

                return mDatabase.getDocument(bId);
            }
        } catch (Exception e) {}

        return null;
    }



    public boolean checkDataBaseIsOpen(){
        return getmDatabase()!=null && getmDatabase().isOpen();
    }


    /**
     * Fills newBook in place and returns the same instance, unchanged when bookDetail is null. An
     * exception part way leaves it partly filled. The download URL is used both as the zip URL and
     * as the path.
     */
    public ContentData setChildStoreBookData(ContentData newBook, DocumentBook bookDetail) {
        try{
            if(bookDetail!=null){
                if(bookDetail.getbId()!=null)
                    newBook.setPublishId(bookDetail.getbId());

                newBook.setLanguage(bookDetail.getLanguage());
                newBook.setZipUrl(bookDetail.getDownloadUrl());
                newBook.setmPath(bookDetail.getDownloadUrl());
                newBook.setTitle(bookDetail.getTitle());
                newBook.setDescription(bookDetail.getDescription());
                newBook.setAuthor(bookDetail.getAuthor());
                newBook.setDefaultFeature(bookDetail.getIsDefaultFeature());
                newBook.setFeaturesSubscribe(bookDetail.getIsFeaturesSubscribe());
                newBook.setFeatureCodes(bookDetail.getFeatureCodes());
                newBook.setFontVersion("" + bookDetail.getFontVersion());
                newBook.setPreviewUrl(bookDetail.getPreviewUrl());
                newBook.setXmlSearchUrl(bookDetail.getXmlSearchUrl());
                newBook.setDocumentId(bookDetail.getcDoucmentId());
                newBook.setDocumentBook(bookDetail);
                newBook.setPrice(bookDetail.getPrice());
                setBookType(bookDetail,newBook);

                newBook.setThumbnailUrl(bookDetail.getServerThumbUrl());
                newBook.setStoreDetailId(bookDetail.getStoreDetailId());
                newBook.setFileSize(bookDetail.getFileSize());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBook;
    }

    /**
     * Book types not listed leave the ContentData type unchanged. A null book type throws
     * NullPointerException from the switch.
     */
    public void setBookType(DocumentBook documentBook,ContentData newBook){
        if(documentBook.getXmlSearchUrl()!=null)
            newBook.setXmlSearchUrl(documentBook.getXmlSearchUrl());

        switch (documentBook.getBookType()){
            case QUIZ:
                newBook.setType("OLDQUIZE");
                break;
            case ASSESSMENT:
                newBook.setType("assessment");
                break;
            case NELE:
            case OELE:
            case LIQUID:
                newBook.setType("ele");
                break;
            case EBE:
            case PDF:
                newBook.setType("pdf");
                break;
            case OBJECT:
                newBook.setType("ZIP");
                break;
        }
    }

    /**
     * All tempDatabase helpers share one document, with id
     * generateStaticDocId("downloadingBookStatus"). It holds a map per key whose entries are keyed
     * by innerkey. Nothing is stored when tempDatabase is null, and errors are printed and
     * swallowed.
     */
    public void InsertBookPassword(String key, String innerkey, String value) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }else{
                    // A key seen for the first time starts from prepareBookDownloadStatusObject()
                    // before the value is added.
                    HashMap<String,Object> map = prepareBookDownloadStatusObject();
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the same per-key map as InsertBookPassword and InsertDownloadStatusOfBook. A
     * key/innerkey pair used by one of them is overwritten by the others.
     */
    public void insertLinkModifyDate(String key, String innerkey, String value) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }else{
                    HashMap<String,Object> map = prepareBookDownloadStatusObject();
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLinkModifiedDate(String bookPath, String downloadId) {
        String linkModifiedDate="";
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                // Read-only: the mutable copy is never saved, so a missing document is not created
                // here.
                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(bookPath)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(bookPath);
                    // Returns "" when bookPath has no entry, but null when the entry exists
                    // without downloadId, since map.get yields null there. Callers must handle
                    // both.
                    linkModifiedDate = (String) map.get(downloadId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkModifiedDate;
    }

    public String getBookPassword(String key, String downloadId) {
        String password="";
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    // Returns "" when key has no entry, but null when the entry exists without
                    // downloadId. Callers must handle both.
                    password = (String) map.get(downloadId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return password;
    }

    public void InsertDownloadStatusOfBook(String key, String innerkey, BookDownloadStatus bookDownloadStatus) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    // Stores the status's id rather than the enum itself. A null status throws,
                    // and nothing is saved.
                    map.put(innerkey,bookDownloadStatus.id);
                    documentMap.put(key,map);
                }else{
                    HashMap<String,Object> map = prepareBookDownloadStatusObject();
                    map.put(innerkey,bookDownloadStatus.id);
                    documentMap.put(key,map);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InsertPublicExport(String key, String innerkey, String storeDetailId) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null)
                    documentMap = new HashMap<>();

                if(documentMap.containsKey(key)){
                    HashMap values= (HashMap)documentMap.get(key);
                    ArrayList<String> storeIdTemp=new ArrayList<>();

                    if(values.containsKey(innerkey))
                    {
                        storeIdTemp=(ArrayList<String>) values.get(innerkey);
                        if(storeIdTemp!=null){
                            // Appends without checking for an existing entry, so the same
                            // storeDetailId can appear more than once.
                            storeIdTemp.add(storeDetailId);
                        }else{
                            storeIdTemp=new ArrayList<>();
                            storeIdTemp.add(storeDetailId);
                        }
                    }else{
                        storeIdTemp=new ArrayList<>();
                        storeIdTemp.add(storeDetailId);
                    }
                    values.put(innerkey,storeIdTemp);
                    documentMap.put(key,values);
                }else{
                    // Unlike the other insert methods, a new key starts from an empty map rather
                    // than prepareBookDownloadStatusObject().
                    HashMap<String,Object> bookMap=new HashMap<>();
                    ArrayList<String> storeDetailIdTemp=new ArrayList<>();
                    storeDetailIdTemp.add(storeDetailId);
                    bookMap.put(innerkey,storeDetailIdTemp);
                    documentMap.put(key,bookMap);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePublicExport(String key, String innerkey, ArrayList<String> storeDetailId) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null)
                    documentMap = new HashMap<>();

                if(documentMap.containsKey(key)){
                    HashMap values= (HashMap)documentMap.get(key);
                    ArrayList<String> storeIdTemp=new ArrayList<>();

                    if(values.containsKey(innerkey))
                    {
                        storeIdTemp=(ArrayList<String>) values.get(innerkey);
                        if(storeIdTemp!=null){
                            // removeAll drops every occurrence of each given id, including repeats
                            // added by InsertPublicExport.
                            storeIdTemp.removeAll(storeDetailId);
                        }
                    }
                    // When innerkey was absent, an empty list is stored under it.
                    values.put(innerkey,storeIdTemp);
                    documentMap.put(key,values);
                }

                // The document is saved even when key was absent and nothing changed, which
                // creates it if it did not exist yet.
                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
