package com.couchbase.lite;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.store.models.DocumentBook;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

/**
 * Works on one static database shared by every instance. Every save uses LAST_WRITE_WINS, so a
 * conflicting revision is overwritten rather than reported. Public methods do nothing, or return
 * an empty result, while the database is closed.
 */
public class CouchbaseMain {
    private static Database mDatabase;
    /**
     * Creates a page template under a fresh id and queues it for push. Returns the stored
     * document, or null when the database is closed or any step throws.
     */
    public Document createTemplatePage(SaveAdTemplate myTemplate) {
        Document afterDocument = null;
        if (isDatabaseOpen()) {
            try {
                Map<String, Object> pageMap = new HashMap<>();
                pageMap.put("contentDocId", myTemplate.getContentDocId());
                pageMap.put("name", myTemplate.getName());
                pageMap.put("owner", myTemplate.getOwner());
                pageMap.put("type", myTemplate.getType());
                pageMap.put("thumbnail", myTemplate.getCoverPage());

                String templateId = generateDocId("pageTemplate");
                Document document = mDatabase.getDocument(templateId);
                MutableDocument mutableDoc;
                if (document == null || document.toMutable() == null) {
                    mutableDoc = new MutableDocument(templateId);
                } else {
                    mutableDoc = document.toMutable();
                }
                // setData replaces the whole content, so any property of an existing document that
                // is not in pageMap is dropped.
                mutableDoc.setData(pageMap);
                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                // Re-read after the save, so the caller gets the saved document rather than the
                // mutable copy.
                afterDocument = mDatabase.getDocument(templateId);
                addDocsToPush(templateId);
               } catch (Exception e) {
                return null;
            }
        }
        return afterDocument;
    }

    public List<Document> searchAllDocument(String type) {
        List<Document> docList = new ArrayList<>();
        if (isDatabaseOpen()) {
            try {
                // Meta.id is selected so each row can be read as "id" and the full document
                // fetched by that id.
                Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string(type)));
                for (Result result : query.execute()) {
                    docList.add(mDatabase.getDocument(result.getString("id")));
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return docList;
    }

    public List<Document> searchAllCreatedShelfDocument(String type, String name) {
        List<Document> docList = new ArrayList<>();
        if (isDatabaseOpen()) {
            try {
                Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string(type))
                                .and(Expression.property("shelfType").equalTo(Expression.string("created")))
                                .or(Expression.property("shelfType").equalTo(Expression.string("Created"))));
                for (Result result : query.execute()) {
                    docList.add(mDatabase.getDocument(result.getString("id")));
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return docList;
    }

    public List<Document> searchAllOutboxDocuments()
    {
        List<Document> docList = new ArrayList<>();
        if (isDatabaseOpen()){
            try {
                // Only exports owned by the current user are returned.
                Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string("export"))
                                .and(Expression.property("owner").equalTo(Expression.string(getUser()))));
                for (Result result:query.execute()) {
                    docList.add(mDatabase.getDocument(result.getString("id")));
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return docList;
    }

    /**
     * Both books are repointed to the new folder id before the folder document itself is saved.
     * Each book is first taken off its previous shelf by updateBookDoc.
     */
    public void createFolder(String titleName, String bookId1, String bookId2) {
        if (isDatabaseOpen()){
            String folderDocId = generateDocId("shelf");
            Document document = mDatabase.getDocument(folderDocId);
            MutableDocument mutableDoc;
            updateBookDoc(bookId1, folderDocId);
            updateBookDoc(bookId2, folderDocId);
            try{
                if (document == null || document.toMutable() == null){
                    mutableDoc = new MutableDocument(folderDocId);
                }
                else{
                    mutableDoc = document.toMutable();
                }
                mutableDoc.setString("type", "shelf");
                mutableDoc.setString("title", titleName);
                // Stored as a string of epoch milliseconds, not as a number.
                mutableDoc.setString("createdAt", System.currentTimeMillis() + "");
                mutableDoc.setString("owner", getUser());
                mutableDoc.setString("createdBy", getUser());
                // Set explicitly to null rather than left absent.
                mutableDoc.setString("bookTimeStamps", null);

                ArrayList<String> books = new ArrayList<>();
                books.add(bookId1);
                books.add(bookId2);
                mutableDoc.setValue("bookIds", books);
                // Stored capitalised. The created-shelf search matches both "created" and
                // "Created".
                mutableDoc.setString("shelfType", "Created");

                mutableDoc.setInt("category", ShelfTypes.FOLDER.id);

                //nested folder
                ArrayList<String> children = new ArrayList<>();
                mutableDoc.setValue("children", children);
                // An empty parentId marks a top-level folder. isShelfContainsParent and moveFolder
                // both treat "" as having no parent.
                mutableDoc.setString("parentId", "");


                addDocsToPush(folderDocId);
                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bookId must name an existing document. Only CouchbaseLiteException is caught here.
     */
    public void updateBookDoc(String bookId, String shelfId)
    {
        if(isDatabaseOpen()) {
            Document document = mDatabase.getDocument(bookId);
            try {
                MutableDocument mutable = document.toMutable();

                //check existing shelf id
                if (mutable.getValue("refShelfId") != null) {
                    String prevShelfId = (String) mutable.getValue("refShelfId");

                    if (prevShelfId != null && prevShelfId.trim().length() > 0) {
                        // The old shelf is read and updated before refShelfId is overwritten.
                        // After this line the previous value is gone.
                        updateParentBook(prevShelfId, bookId);
                    }
                }

                mutable.setString("refShelfId", shelfId);
                // The id is queued before the save, so it stays queued even if the save throws.
                addDocsToPush(bookId);
                mDatabase.save(mutable, ConcurrencyControl.LAST_WRITE_WINS);
            }
            catch(CouchbaseLiteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the book already has a refShelfId. The default shelf for the book's category
     * is chosen, and updateParentBook runs only if that shelf's bookIds contains the book. A
     * category other than the three listed leaves the id empty, and nothing changes.
     */
    public void updateReferenceBookDoc(DocumentBook documentBook, String shelfId)
    {
        if(isDatabaseOpen()) {
            Document bookDocument = mDatabase.getDocument(documentBook.getcDoucmentId());
            try {
                MutableDocument mutable = bookDocument.toMutable();

                //check existing shelf id
                if (mutable.getValue("refShelfId") != null) {

                    String defaultShelfDocId = "";

                    switch (documentBook.getBookCategory()){

                        case CREATIONS:{
                            defaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                        }
                        break;

                        case PURCHASES:{
                            defaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                        }
                        break;

                        case IMPORTS:{
                            defaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                        }
                        break;
                    }


                    if (defaultShelfDocId != null && defaultShelfDocId.trim().length() > 0) {

                        Document shelfDoc = mDatabase.getDocument(defaultShelfDocId);

                        if (shelfDoc != null && shelfDoc.toMap() != null) {
                            MutableDocument mutableDocumentShelf = shelfDoc.toMutable();
                            Map<String, Object> originalContent = mutableDocumentShelf.toMap();

                            if (originalContent.get("bookIds") != null && ((ArrayList) originalContent.get("bookIds")).contains(documentBook.getcDoucmentId())) {
                                updateParentBook(defaultShelfDocId, documentBook.getcDoucmentId());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateBookFontVersion(DocumentBook documentBook, String fXmlVersion)
    {
        // fXmlVersion must be decimal integer text; "3" is stored as the int 3. Text that is not a
        // number throws NumberFormatException, which this catch does not handle.
        if(isDatabaseOpen() && documentBook != null && fXmlVersion != null && documentBook.getcDoucmentId() != null) {
            Document bookDocument = mDatabase.getDocument(documentBook.getcDoucmentId());
            try {
                MutableDocument mutable = bookDocument.toMutable();

               if(mutable != null)
                   mutable.setInt("xmlVersion", Integer.parseInt(fXmlVersion));

                mDatabase.save(mutable, ConcurrencyControl.LAST_WRITE_WINS);
            }
            catch(CouchbaseLiteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in one batch. The dragged id is appended to the destination's children, the dragged
     * folder gets its new parentId and sequence, and it is removed from its old parent. An empty
     * destinationId skips the first step and sets parentId to "", which makes the folder top
     * level.
     */
    public void moveFolder(final String draggedID, final String destinationId, final String parentId, final int order){
        if (isDatabaseOpen()){
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        if(destinationId != null && destinationId.length() > 0) {
                            Document destinationParentDoc = mDatabase.getDocument(destinationId);
                            if (destinationParentDoc == null) {
                                // This return leaves only the batch runnable. The dragged folder's
                                // parentId and its old parent's children stay unchanged when the
                                // destination document is missing.
                                return;
                            }
                            MutableDocument mutableParent = destinationParentDoc.toMutable();
                            Map<String, Object> mapParent = destinationParentDoc.toMap();
                            ArrayList<String> childFolders = new ArrayList<>();
                            if (mapParent.get("children") != null) {
                                childFolders = (ArrayList<String>) mapParent.get("children");
                            }
                            // The contains check keeps the children list free of duplicates when a
                            // folder is dropped into a parent that already lists it.
                            if (!childFolders.contains(draggedID)) {
                                childFolders.add(draggedID);

                                mutableParent.setValue("children", childFolders);

                                try {
                                    mDatabase.save(mutableParent, ConcurrencyControl.LAST_WRITE_WINS);
                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                }

                            }
                        }


                        //update dragged folder traker
                        updateDraggedFolder(draggedID, destinationId, order);

                        //remove dragged from the current parent
                        if(parentId != null && !parentId.equals("")){
                            updateParentFolder(parentId, draggedID);
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the parentId chain upward from folderId and returns true when parentId is met. For C
     * under B under A, ("A","C") reads C's parent B, then B's parent A, and returns true. A
     * missing folder or an empty or absent parentId ends the walk with false. The chain must not
     * loop, since each step is a recursive call.
     */
    public boolean isShelfContainsParent(String parentId, String folderId) {
        Document folderDoc = mDatabase.getDocument(folderId);
        MutableDocument mutableDocument;
        Map<String, Object> map = null;
        if (folderDoc != null) {
            mutableDocument = folderDoc.toMutable();
            map = mutableDocument.toMap();
        }

        if (map != null && map.containsKey("parentId")) {
            String parentFolderId = "";
            if (map.get("parentId") != null) {
                parentFolderId = (String) map.get("parentId");
            }
            if(!parentFolderId.equals("")) {
                if (!parentFolderId.equals(parentId)) {
                    return isShelfContainsParent(parentId, parentFolderId);
                } else {
                    return true;
                }
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * An order of -1 keeps the existing sequence. Any other value overwrites it. Both the dragged
     * folder and its destination are queued for push.
     */
    private void updateDraggedFolder(String draggedUid, String destinationId, int order) {
        if (isDatabaseOpen()){
            Document shelfDocument = mDatabase.getDocument(draggedUid);
            if (shelfDocument == null){
                return;
            }
            try {
                MutableDocument mutableShelf = shelfDocument.toMutable();
                mutableShelf.setString("parentId", destinationId);
                //update sequence when an order is given
                if(order != -1){
                    mutableShelf.setInt(CBLDocumentConstants.SEQUENCE, order);
                }
                mDatabase.save(mutableShelf, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(draggedUid);
                addDocsToPush(destinationId);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parentId must name an existing document. Nothing is saved or queued when the dragged id is
     * not among its children.
     */
    private void updateParentFolder(String parentId, String draggedId) {
        if (isDatabaseOpen()) {
            Document parentDocument = mDatabase.getDocument(parentId);

            try {
                ArrayList<String> newChildren = new ArrayList<>();
                MutableDocument mutableShelf = parentDocument.toMutable();
                Map<String, Object> map = parentDocument.toMap();
                if (map.get("children") != null) {
                    newChildren = (ArrayList<String>) map.get("children");
                }

                if(newChildren.contains(draggedId)){
                    newChildren.remove(draggedId);
                    mutableShelf.setValue("children", newChildren);

                    addDocsToPush(parentId);
                    mDatabase.save(mutableShelf, ConcurrencyControl.LAST_WRITE_WINS);
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Returns the saved document, or null when the database is closed or anything throws.
     */
    public Document addMyTemplatesToCDB(MyTemplate myTemplate) {
        if (!isDatabaseOpen())
            return null;
        Document afterDocument = null;
        try {
            String templateDocId = generateDocId("bookTemplate", myTemplate.getTemplateId());
            Document document = mDatabase.getDocument(templateDocId);
            MutableDocument mutableDoc;
            if (document == null) {
                mutableDoc = new MutableDocument(templateDocId);
            } else {
                mutableDoc = document.toMutable();
            }
            // setValue changes only these properties and keeps any others on an existing document.
            // Because the id is built from templateId, saving the same template again updates one
            // document.
            mutableDoc.setValue("type",myTemplate.getType());
            mutableDoc.setValue("owner",myTemplate.getOwner());
            mutableDoc.setValue("id",myTemplate.get_id());
            mutableDoc.setValue("cover",objectToHashMap(myTemplate.getCover()));
            mutableDoc.setValue("page",objectToHashMap(myTemplate.getPage()));
            mutableDoc.setValue("back",objectToHashMap(myTemplate.getBack()));
            mutableDoc.setValue("templateId",myTemplate.getTemplateId());
            mutableDoc.setValue("templateName",myTemplate.getTemplateName());

            mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
            addDocsToPush(templateDocId);
            afterDocument = mDatabase.getDocument(templateDocId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afterDocument;
    }

    /**
     * Only type, thumbUrl and contentDocId are kept. Any other property is not stored.
     */
    public HashMap<String, Object> objectToHashMap(MyTemplate.TemplateProperties templateProperties)
    {
        HashMap<String, Object> templateMap =new HashMap<>();
        templateMap.put("type",templateProperties.getType());
        templateMap.put("thumbUrl",templateProperties.getThumbUrl());
        templateMap.put("contentDocId",templateProperties.getContentDocId());
        return templateMap;
    }

    /**
     * With deleteFromDatabase true, only the book's data documents, page content documents and
     * local folder are removed, and updateDocument(parentId) runs at the end. With it false, the
     * book is also taken off its shelves, its download status is cleared and its document is
     * deleted. With removeAllBooks, the shelf's bookIds ends up empty.
     */
    public void deleteBook(ArrayList<DocumentBook> documents, String parentId, boolean deleteFromDatabase, boolean removeAllBooks){

        if (!isDatabaseOpen())
            return;
        try {
            /**get shelf**/
            String shelfId = parentId;
            Document shelfDoc = mDatabase.getDocument(shelfId);
            MutableDocument mutableDocumentShelf;
            Map<String, Object> originalContent;

            // A missing shelf stops the whole call before any book is processed.
            if (shelfDoc == null || shelfDoc.toMutable() == null) {
                return;
            }
            mutableDocumentShelf = shelfDoc.toMutable();
            originalContent = mutableDocumentShelf.toMap();

            ArrayList<String> newBooksIds = new ArrayList<>();

            //get shelf books ids
            if (originalContent.get("bookIds") != null) {
                newBooksIds = (ArrayList<String>) originalContent.get("bookIds");
            }

            if(newBooksIds == null){
                newBooksIds = new ArrayList<>();
            }

            for(DocumentBook documentBook : documents) {

                Document bookDoc = mDatabase.getDocument(documentBook.getcDoucmentId());

                // Removal goes into the local list, which is saved once after the loop.
                if (newBooksIds.contains(documentBook.getcDoucmentId())
                        && !deleteFromDatabase
                        && !removeAllBooks) {
                    newBooksIds.remove(documentBook.getcDoucmentId());
                }

                // With no book document, this book's data, page documents and local folder are not
                // cleaned up either.
                if (bookDoc == null) {
                    continue;
                }

                MutableDocument bookMutableDocument = bookDoc.toMutable();

                ArrayList<String> docIdsToDelete = new ArrayList<>();

                    if(!deleteFromDatabase) {

                        // On the Favourites shelf the book is handed to addDeleteBookTofav and the
                        // rest of the iteration is skipped. Its data, files and document stay, and
                        // updateDocument is not called for it.
                        if (parentId != null && parentId.endsWith("Favourites")) {
                            addDeleteBookTofav(parentId, documentBook);
                            continue;
                        }

                        // On the Recents shelf the book is only dropped from Recents and the
                        // iteration ends. On any other shelf it is also dropped from Recents
                        // before it leaves its parent shelf.
                        if (parentId.endsWith("Recents") && !parentId.contains("shelf")) {
                            removeBookFromRecent(documentBook.getcDoucmentId());

                            if (parentId.contains("Recents")) {
                                continue;
                            }
                        }
                        else
                        {
                            removeBookFromRecent(documentBook.getcDoucmentId());
                        }

                        // When the book has no refShelfId but the parent id ends with "shelf", the
                        // parent id is used as the shelf to remove it from.
                        if(bookMutableDocument.getString("refShelfId") != null || parentId.endsWith("shelf")) {
                            String refShelfId = bookMutableDocument.getString("refShelfId");

                            if(refShelfId == null) {
                                refShelfId = parentId;
                            }
                            if (refShelfId != null && refShelfId.length() > 0) {
                                //removing from de-reference(parent shelfId) shelf-booksId
                                removeBookFromParent(documentBook.getcDoucmentId(), refShelfId);
                            }
                        }
                    }

                    String bookDataDocId = documentBook.getBookDataDocId();

                    // The book data document is deleted together with the page content documents
                    // collected below.
                    if(bookDataDocId != null && bookDataDocId.length() > 0) {

                        docIdsToDelete.add(documentBook.getBookDataDocId());
                        Document bookDataDocument = mDatabase.getDocument(documentBook.getBookDataDocId());

                        if (bookDataDocument != null) {
                            MutableDocument mutableBookDoc = null;
                            Map<String, Object> originalBookContent = null;

                            // Only purchased PDFs are walked. Their pages are the numeric keys of
                            // the data document: "12" counts as a page, "cover" does not.
                            if (documentBook.getBookType() == CreationsType.PDF) {
                                if(documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                                    mutableBookDoc = bookDataDocument.toMutable();
                                    originalBookContent = mutableBookDoc.toMap();
                                    if (mutableBookDoc != null) {
                                        ArrayList<String> pagesList = new ArrayList<>(originalBookContent.keySet());
                                        NPage npage;

                                        for (String pageId : pagesList) {
                                            if(StringUtils.isNumeric(pageId)){
                                                npage = new NPage();
                                                if(originalBookContent.get(pageId) instanceof  NPage){
                                                    npage = (NPage) mutableBookDoc.getValue(pageId);
                                                }
                                                else {
                                                    Map<String, Object>  content = (Map<String, Object>) originalBookContent.get(pageId);
                                                    if(content != null) {
                                                        try {
                                                            Gson gson = new Gson();
                                                            JsonElement jsonTree = gson.toJsonTree(content);
                                                            // A page stored as a map is turned into an NPage
                                                            // through a Gson tree. If that fails, the page stays
                                                            // an empty NPage and contributes no ids.
                                                            npage = gson.fromJson(jsonTree, NPage.class);
                                                        }
                                                        catch (Exception ex){
                                                        }
                                                    }
                                                }

                                                // A page's own contentDocId is collected only when
                                                // that page has enrichment pages or children, so a
                                                // plain page adds nothing here. A page with both
                                                // adds its id twice, and deleteDocument then runs
                                                // twice for it.
                                                if (npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                                                    getChildNpage(docIdsToDelete, npage.getEnrichmentPages());
                                                    String docId = npage.getContentDocId();
                                                    if (docId != null) {
                                                        docIdsToDelete.add(docId);
                                                    }
                                                }
                                                if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                                                    getChildNpage(docIdsToDelete, npage.getChildren());
                                                    String docId = npage.getContentDocId();
                                                    if (docId != null) {
                                                        docIdsToDelete.add(docId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else if(documentBook.getBookType() == CreationsType.EBE
                                     || documentBook.getBookType() == CreationsType.QUIZ
                                     || documentBook.getBookType() == CreationsType.WEBBOOK
                                     || documentBook.getBookType() == CreationsType.NELE
                                     || documentBook.getBookType() == CreationsType.LIQUID
                                     || documentBook.getBookType() == CreationsType.OELE){
                                // For these types, page ids come in order from the "pages" list of
                                // the book document, and each page is stored in that same document
                                // under its id.
                                ArrayList<String> pagesList = (ArrayList<String>) bookMutableDocument.getValue("pages");
                                NPage npage;
                                if (pagesList != null && pagesList.size() > 0) {
                                    npage = new NPage();

                                    for (String pageId : pagesList) {
                                        if(bookMutableDocument.getValue(pageId) instanceof NPage){
                                            npage = (NPage) bookMutableDocument.getValue(pageId);
                                        } else {
                                            Map map = (Map) bookMutableDocument.getValue(pageId);
                                            if (map != null && map.size() > 0) {
                                                Gson gson = new Gson();
                                                JsonElement jsonTree = gson.toJsonTree(map);
                                                npage = gson.fromJson(jsonTree, NPage.class);
                                            }
                                        }
                                        if (npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                                            getChildNpage(docIdsToDelete, npage.getEnrichmentPages());
                                            String docId = npage.getContentDocId();
                                            if (docId != null) {
                                                docIdsToDelete.add(docId);
                                            }
                                        }
                                        if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                                            getChildNpage(docIdsToDelete, npage.getChildren());
                                            String docId = npage.getContentDocId();
                                            if (docId != null) {
                                                docIdsToDelete.add(docId);
                                            }
                                        }
                                    }
                                }
                            }
                            else if(documentBook.getBookType() == CreationsType.ALBUM){}
                            else if(documentBook.getBookType() == CreationsType.MINDMAP){}
                        }
                    }

                    // Each deleted id is also queued for push so the deletion reaches the server.
                    if(docIdsToDelete.size() > 0){
                        for(String docId : docIdsToDelete){
                            if(docId != null && docId.length() > 0) {
                                deleteDocument(docId);
                                addDocsToPush(docId);
                            }
                        }
                    }

                    // The book's local folder, BOOK_DIR_PATH followed by the book id, is removed
                    // in both modes.
                    if(new java.io.File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId()).exists()){
                        deleteRecursive(new java.io.File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId()));
                    }


                if(!deleteFromDatabase) {

                    // isFavorite is stored either as a Long, with 1 meaning favourite, or as a
                    // Boolean. Both forms give favStatus 1 for a favourite, and only then is the
                    // book removed from the Favourites shelf.
                    if (bookMutableDocument.getValue("isFavorite") != null){

                        if (bookMutableDocument.getValue("isFavorite") != null){
                            int favStatus = 0;

                            if (bookMutableDocument.getValue("isFavorite") instanceof Long)
                            {
                                favStatus = ((Long) bookMutableDocument.getValue("isFavorite")).intValue();
                            }
                            else if (bookMutableDocument.getValue("isFavorite") instanceof Boolean)
                            {
                                if ((Boolean) bookMutableDocument.getValue("isFavorite") == true)
                                    favStatus = 1;
                            }

                            if (favStatus == 1) {

                                String favShelfDocId = Shelf.generateDefaultDocId(getUser(), "Favourites", "04");
                                //removing from favourites shelf-booksIds
                                removeBookFromParent(documentBook.getcDoucmentId(), favShelfDocId);
                            }
                        }

                    }



                    // The book id is queued before the document is deleted.
                    addDocsToPush(bookDoc.getId());
                    try {
                        if(documents != null && documentBook.getcDoucmentId() != null){
                            deleteDownloadStatusOfBook(documentBook.getcDoucmentId());
                        }

                        if(bookDoc != null){
                            mDatabase.delete(bookDoc);
                        }
                    }
                    catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every book that has a document, in both modes.
                updateDocument(documentBook.getcDoucmentId());

            }
            if(shelfDoc != null) {
                if (!deleteFromDatabase) {
                    if (removeAllBooks) {
                        newBooksIds = new ArrayList<>();
                    }
                    //update new books
                    try {
                        // The shelf is written back once, after the loop, from the revision read
                        // at the start, and only bookIds is replaced. With removeAllBooks the list
                        // is emptied whatever the loop removed. When deleteFromDatabase is true
                        // the shelf is left as it is.
                        mutableDocumentShelf = shelfDoc.toMutable();
                        mutableDocumentShelf.setValue("bookIds", newBooksIds);
                        mDatabase.save(mutableDocumentShelf, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(shelfId);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(deleteFromDatabase){
                updateDocument(parentId);
            }
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete does not
     * remove a non-empty directory. The results of delete are not checked. The same File is
     * returned.
     */
    public java.io.File deleteRecursive(java.io.File fileOrDirectory) {
        try {
            if (fileOrDirectory != null && fileOrDirectory.exists()) {
                // listFiles returns null when the directory cannot be read. In that case the
                // directory itself is still attempted.
                if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                    for (java.io.File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);

                fileOrDirectory.delete();
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return fileOrDirectory;
    }

    /**
     * Does nothing when the shelf is missing or does not list the book.
     */
    private void removeBookFromParent(String documentId, String shelfDocument)
    {
        if(isDatabaseOpen() && shelfDocument != null)
        {
            Document shelfDoc = mDatabase.getDocument(shelfDocument);
            if(shelfDoc == null)
            {
                return;
            }
            MutableDocument mutableDocument = shelfDoc.toMutable();
            Map<String, Object> originalContent = mutableDocument.toMap();
            ArrayList<String> newBooksIds = (ArrayList<String>) originalContent.get("bookIds");
            if(newBooksIds != null && newBooksIds.contains(documentId)) {
                newBooksIds.remove(documentId);
                try {
                    MutableDocument mutableDocumentShelf = shelfDoc.toMutable();
                    mutableDocumentShelf.setValue("bookIds", newBooksIds);
                    mDatabase.save(mutableDocumentShelf, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(documentId);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the book from the user's default Recents shelf, if it is listed there.
     */
    private void removeBookFromRecent(String documentId)
    {
        if(isDatabaseOpen())
        {
            String favShelfDocId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");

            if (favShelfDocId != null) {
                Document shelfDoc = mDatabase.getDocument(favShelfDocId);
                if (shelfDoc == null) {
                    return;
                }
                MutableDocument mutableDocument = shelfDoc.toMutable();
                Map<String, Object> originalContent = mutableDocument.toMap();
                ArrayList<String> newBooksIds = (ArrayList<String>) originalContent.get("bookIds");

                if (newBooksIds != null && newBooksIds.contains(documentId)) {
                    newBooksIds.remove(documentId);
                    try {
                        MutableDocument mutableDocumentShelf = shelfDoc.toMutable();
                        mutableDocumentShelf.setValue("bookIds", newBooksIds);
                        mDatabase.save(mutableDocumentShelf, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(favShelfDocId);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Follows enrichment pages and children to any depth, one recursive call per level.
     */
    private void getChildNpage(ArrayList<String> docIds, ArrayList<NPage> childrenNpage) {
        for (NPage npage : childrenNpage) {
            if (npage.getContentDocId() != null) {
                for (int i = 0; i < childrenNpage.size(); i++) {
                    if (!childrenNpage.get(i).pageType.equalsIgnoreCase("mindmap"))
                        docIds.add(npage.getContentDocId());
                }
            }

            if (npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                getChildNpage(docIds, npage.getEnrichmentPages());

            }
            if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                getChildNpage(docIds, npage.getChildren());
            }
        }
    }
}
