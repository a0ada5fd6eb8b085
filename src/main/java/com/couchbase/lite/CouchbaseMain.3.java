package com.couchbase.lite;

import android.content.Context;
import android.graphics.RectF;
import android.os.AsyncTask;
import app.calronia.manahij.Inbox.NpageContent;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.CreatedDocumentListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import com.google.gson.Gson;
import com.google.protobuf.StoreGrpc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import page.CreationsType;
import page.Description;
import page.Link;
import page.LinkData;
import page.LinkExtras;
import page.NPage;
import page.ShelfTypes;

/**
 * Reads and writes shelf and book documents in the Couchbase Lite database and turns stored maps
 * into page and link models. The database and application references are static, so all instances
 * share them.
 */
public class CouchbaseMain {

    private static LorrobexApplication mainApplication;
    Context context;

    private static Database mDatabase;

    /**
     * Looks only in the user's default Purchases shelf. Returns false when that document, its
     * bookIds list, or the list's content is absent.
     */
    public boolean checkBooksAlreadyinShelf(String bid){
        String docPurchasesId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
        Map<String, Object> purchasesDocMap = null;
        if(getmDatabase().getDocument(docPurchasesId) != null) {
            purchasesDocMap = getmDatabase().getDocument(docPurchasesId).toMap();
        }
        ArrayList<String> bookIDS = null;
        if(purchasesDocMap != null) {
            bookIDS = (ArrayList<String>) purchasesDocMap.get("bookIds");
        }
        boolean bookavail = false;
        if(bookIDS != null && !bookIDS.isEmpty()) {
            if(bookIDS.contains(bid)) {
                bookavail = true;
            }
        }
        return bookavail;
    }

    /**
     * purchases shelf --- START
     **/

    public Document getPurchasedShelf(final DocumentBook bookDetails, boolean isCopy, ContentData bookContents){
        // The folder is keyed by the content's publishId, not the book id, and is created so the
        // downloaded cover has somewhere to land.
        String bookPath = AllConstantVariables.BOOK_DIR_PATH + "/" + bookContents.getPublishId() + "/";
        if(!new java.io.File(bookPath).exists()) {
            Utils.createNewDirectory(bookPath);
        }
        String cover = bookPath + "cover.png";
        // The cover download runs on the thread pool, so this method does not wait for it. The
        // document below is created with the cover path even while the file is still missing. The
        // listener only hands the document back and is not used further here.
        if (!new java.io.File(cover).exists()){
            // download the cover from the server in the background
            new CouchbaseMain.ServerThumbDownloadAsync(context, bookDetails.getbId(), bookDetails.getServerThumbUrl(), bookDetails.getStoreId(), "", bookContents, isCopy, bookDetails.getStoreDetailId(), bookDetails.getStorePrice(), bookDetails.getStoreInappID(), bookDetails.getIsStoreSubscribable(),bookDetails.getIsLorrobexPlus(), new CreatedDocumentListener() {
                @Override
                public Document CreatedDocument(Document created) {
                    return created;
                }
            } ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        Document doc = createBookDocument(bookContents, bookDetails.getStoreId(), bookDetails.getRefShelfId(), cover, bookDetails.getStoreDetailId(), bookDetails.getStorePrice(), bookDetails.getStoreInappID(), bookDetails.getIsStoreSubscribable(), bookDetails.getIsLorrobexPlus(), ShelfTypes.PURCHASES);

        if (doc != null){
            // The book goes into its referenced shelf only when that id is non-empty and the
            // document exists. Otherwise it goes to the user's default Purchases shelf, which is
            // created empty if it is missing.
            if(bookDetails.getRefShelfId() != null && bookDetails.getRefShelfId().length() > 0 && isDocExist(bookDetails.getRefShelfId())) {
                Document document = mDatabase.getDocument(bookDetails.getRefShelfId());
                updateBookInDoc(document, doc.getId());
            } else {
                String docPurchasesId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                Document purchasesDoc = getmDatabase().getDocument(docPurchasesId);
                if (purchasesDoc == null){
                    purchasesDoc = AddUpdateShelf("Purchases", new ArrayList<String>(), "01", ShelfTypes.PURCHASES, 2);
                }
                updateBookInDoc(purchasesDoc, doc.getId());
            }
        }
        return doc;
    }

    /**
     * Unlike getPurchasedShelf, this creates the book without a store detail id and never falls
     * back to the Purchases shelf. When refShelfId is empty or names no document, the book
     * document exists but sits on no shelf.
     */
    public Document createBookDoc(ContentData bookContents, String storeId, String refShelfId, String bookCoverPath, StoreGrpc bookDetails){
        Document doc = createBookDocument(bookContents, storeId, refShelfId, bookCoverPath, null, bookDetails.getPrice(), bookDetails.getInAppId(), bookDetails.isIs_subscribable(), bookDetails.isIs_noor_plus_group(), ShelfTypes.PURCHASES);
        if(doc != null && refShelfId != null && !refShelfId.equals("")) {
            Document document = getmDatabase().getDocument(refShelfId);
            if (document != null) {
                updateBookInDoc(document, doc.getId());
            }
        }
        return doc;
    }

    /**
     * Returns an empty DocumentBook when the database or the Purchases shelf is missing. This
     * shelf is not created here, unlike the Creations shelf.
     */
    public DocumentBook getPurchasedShelfDocument(){
        DocumentBook allBooks = new DocumentBook();
        String docPurchasesId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
        if (getmDatabase()!= null && getmDatabase().getDocument(docPurchasesId) != null){
            Document purchasesDoc= getmDatabase().getDocument(docPurchasesId);
            allBooks.setcDoucmentId(purchasesDoc.toMutable().getId());
            parseDocumentAsDBook(purchasesDoc, allBooks, true);
        }
        return allBooks;
    }
    /**
     * purchases shelf --- END
     **/

    /**
     * imports shelf --- START
     **/

    public DocumentBook getImportShelfDocument(){
        // Imports use the default shelf id built with "03". The shelf is read only when the
        // database is open, and it is never created here.
        String docImportsId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
        DocumentBook allBooks = new DocumentBook();
        if(docImportsId != null && docImportsId.length() > 0 && getmDatabase() != null && getmDatabase().isOpen() && getmDatabase().getDocument(docImportsId) != null) {
            Document importsDoc = getmDatabase().getDocument(docImportsId);
            if (importsDoc != null && importsDoc.toMutable() != null) {
                allBooks.setcDoucmentId(importsDoc.toMutable().getId());
                parseDocumentAsDBook(importsDoc, allBooks, true);
            }
        }
        return allBooks;
    }

    /**
     * imports shelf --- END
     **/
    public boolean isDatabaseOpen() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return true;
        } else
            return false;
    }

    /**
     * creations shelf --- START
     **/

    public DocumentBook getCreatedShelfDocument(){
        DocumentBook allBooks = new DocumentBook();
        if (isDatabaseOpen()) {
            if (getmDatabase() != null && getmDatabase().isOpen()) {
                String docCreationsId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                Document creationsDoc = getmDatabase().getDocument(docCreationsId);
                if (creationsDoc == null) {
                    creationsDoc = AddUpdateShelf("Creations", new ArrayList<String>(), "02", ShelfTypes.CREATIONS, 3);
                }

                allBooks.setcDoucmentId(creationsDoc.toMutable().getId());
                parseDocumentAsDBook(creationsDoc, allBooks, true);
            }
        }
        return allBooks;
    }

    /**
     * creations shelf --- END
     **/
    public DocumentBook getBookDetailsFromShelf(DocumentBook book) {
        if(book != null && book.getBookCategory() != null) {
            ArrayList<DocumentBook> daDocumentBooks = getDocument(book.getBookCategory());
            if(daDocumentBooks != null && daDocumentBooks.size() > 0) {
                for(DocumentBook dbook : daDocumentBooks) {
                    if(dbook != null && dbook.getbId() != null && dbook.getbId().length() > 0 && dbook.getbId().equals(book.getbId())) {
                        return dbook;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Expects a nested "dataDoc" map holding a "pages" list. Returns null when either is absent or
     * the JSON cannot be parsed.
     */
    public ArrayList<String> getPagesArray(JSONObject obj){
        ArrayList<String> pageArray = null;
        try {
            HashMap<String, Object> bookContent = (HashMap<String, Object>) Utils.jsonToMap(obj);
            HashMap<String, Object> dataDoc=null;
            if(bookContent != null && bookContent.get("dataDoc") != null && bookContent.get("dataDoc") instanceof HashMap){
                dataDoc = (HashMap<String, Object>) bookContent.get("dataDoc");
                if (dataDoc.containsKey("pages")) {
                    pageArray = (ArrayList<String>) dataDoc.get("pages");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageArray;
    }

    /**
     * Builds one page and, recursively, its children and enrichment pages from a stored map.
     * pageId and title are required. If either is missing, the exception is caught below and a
     * partly filled page is returned. Any later failure also returns the page as filled so far.
     */
    public NPage getNpage(HashMap<String, Object> child, DocumentBook book, int level, ArrayList<NpageContent> pageContentInfos, LorrobexApplication noorApplication) {
        NPage page = new NPage();
        try {
            Gson gson = new Gson();
            page.setId(child.get("pageId").toString());
            page.setTitle((child.get("title").toString()));

            if(child.get("description") != null && child.get("description") instanceof HashMap) {
                page.setDescription((Description) gson.fromJson(gson.toJsonTree(child.get("description")), Description.class));
            }

            if (child.containsKey("pageType") && child.get("pageType") != null) {
                page.setType((child.get("pageType").toString()));
            }
            if (child.containsKey("pageReference") && child.get("pageReference") != null) {
                page.setPageReference((child.get("pageReference").toString()));
            }
            if (child.get("notes") != null && child.containsKey("notes")) {
                ArrayList<Notes> notes  = getNotes(child);
                notes = removeDuplictesFromNotesList(notes);
                page.setNotes(notes);
            }
            if (child.get("annotation_data") != null && child.containsKey("annotation_data")) {
                ArrayList<AnnotationsData> annotations = getAnnotationsData(child);
                page.setannotationsData(annotations);
            }

            // The level argument is applied only when the map has a "level" key. Otherwise the
            // page keeps NPage's default, which also feeds the children's level below.
            if (child.get("level") != null && child.containsKey("level")){
                page.setLevel(level);
            }
            if (child.get("isPage") != null && child.containsKey("isPage")) {
                page.setPage((Integer) child.get("isPage"));
            }
            if (child.get("isCustomBg") != null && child.containsKey("isCustomBg")) {
                // isCustomBg may be stored as a numeric String or as an Integer.
                if(child.get("isCustomBg") instanceof String) {
                    page.setIsCustomBg(Integer.parseInt(child.get("isCustomBg").toString()));
                } else  {
                    page.setIsCustomBg((Integer) child.get("isCustomBg"));
                }
            }

            Object thumbObj = child.get("thumbPath");
            // Thumbnail paths are resolved only for creations of type EBE or ALBUM. Purchased and
            // imported pages never get one here.
            if (thumbObj != null && (child.containsKey("thumbPath") && (book.getBookCategory() == ShelfTypes.CREATIONS) && (book.getBookType() == CreationsType.EBE || book.getBookType() == CreationsType.ALBUM) )) {
                String thumbPath = updateThumbpath(pageContentInfos, child);
                page.setThumbPath(thumbPath);
            }

            if (child.get("links") != null && child.get("links").toString() != null){
                ArrayList<LinkData> linkDatas = getLinkData(child, noorApplication);
                page.setLinkDataArrayList(linkDatas);
            }

            if (child.get("contentDocId") != null && child.containsKey("contentDocId")) {
                page.setContentDocId(child.get("contentDocId").toString());
                // Runs after setContentDocId so the page handed over already carries its content
                // id.
                updatePageDocId(pageContentInfos, page);
            }

            if(child.get("pageOwner") != null && child.containsKey("pageOwner")) {
                page.setPageOwner(child.get("pageOwner").toString());
            }
            if(child.containsKey("isSharable") && child.get("isSharable") != null) {
                // This override depends on isPage having been read above. Purchased and imported
                // pages with isPage 1 always get sharable 1, whatever the stored value says.
                if((book.getBookCategory() == ShelfTypes.PURCHASES && page.isPage() == 1) || (book.getBookCategory() == ShelfTypes.IMPORTS && page.isPage() == 1)) {
                    page.setIsSharable(1);  // for purchased and imported page is sharable always 1
                }else {
                    // Stored numbers can come back as Integer or Long. Any other type leaves the
                    // flag at its default.
                    if (child.get("isSharable") instanceof Integer) {
                        page.setIsSharable((Integer)child.get("isSharable"));
                    } else if(child.get("isSharable") instanceof Long) {
                        page.setIsSharable(((Long) child.get("isSharable")).intValue());
                    }
                }
            }
            if(child.containsKey("isEditable") && child.get("isEditable") != null) {
                if((book.getBookCategory() == ShelfTypes.PURCHASES && page.isPage() == 1) || (book.getBookCategory() == ShelfTypes.IMPORTS && page.isPage() == 1)) {
                    page.setIsEditable(1);  // for purchased and imported page is editable always 1
                }
                else {
                    if (child.get("isEditable") instanceof Integer) {
                        page.setIsEditable((Integer)child.get("isEditable"));
                    } else if(child.get("isEditable") instanceof Long) {
                        page.setIsEditable(((Long) child.get("isEditable")).intValue());
                    }
                }
            }

            // This runs after the stored flags are read, so it wins over them. A page owned by the
            // current user becomes sharable and editable. A page with no owner is claimed by the
            // current user and gets both flags. Pages owned by someone else keep their stored
            // flags.
            if(page.getPageOwner() != null && ! page.getPageOwner().isEmpty()) {
                if (page.getPageOwner().equals(mainApplication.getUserID())) {
                    page.setIsSharable(1);
                    page.setIsEditable(1);
                }
            } else  if(page.getPageOwner() == null || page.getPageOwner().isEmpty()){
                page.setIsSharable(1);
                page.setIsEditable(1);
                page.setPageOwner(mainApplication.getUserID());
            }

            if(child.get("children") != null && child.containsKey("children")) {
                ArrayList<HashMap> hashMaps = (ArrayList<HashMap>) child.get("children");
                // Children sit one level below this page.
                ArrayList<NPage> pages = updatingChildEnrichments(hashMaps, book,( page.getLevel() + 1), pageContentInfos, noorApplication);
                page.setChildren(pages);
            }

            ArrayList<HashMap> enrPages = (ArrayList<HashMap>) child.get("enrichmentPages");
            // Enrichment pages stay at the same level as the page that holds them.
            page.setEnrichmentPages(updatingChildEnrichments(enrPages, book, page.getLevel(), pageContentInfos, noorApplication));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Each link entry is parsed on its own. If one entry throws, it is logged and left out, and
     * the rest are still returned.
     */
    public ArrayList<LinkData> getLinkData(HashMap<String, Object> map, LorrobexApplication noorApplication) {
        ArrayList<LinkData> linkDatas = new ArrayList<>();

        ArrayList<HashMap> linkhashMaps = (ArrayList<HashMap>) map.get("links");
        for(HashMap pageHashmap: linkhashMaps) {
            LinkData linkData = new LinkData();
            try {
                if (pageHashmap.containsKey("_id") && pageHashmap.get("_id") != null) {
                    linkData.set_id((pageHashmap.get("_id").toString()));
                }
                if (pageHashmap.containsKey("created_at") && pageHashmap.get("created_at") != null) {
                    linkData.setCreatedAt((pageHashmap.get("created_at").toString()));
                }
                if (pageHashmap.containsKey("modifiedAt") && pageHashmap.get("modifiedAt") != null) {
                    linkData.setModifiedAt((pageHashmap.get("modifiedAt").toString()));
                }
                if (pageHashmap.containsKey("publishId") && pageHashmap.get("publishId") != null) {
                    linkData.setPublishId((pageHashmap.get("publishId").toString()));
                }
                if (pageHashmap.containsKey("link") && pageHashmap.get("link") != null) {
                    ArrayList<Link> linkLists = getPagesLink((ArrayList<HashMap>) pageHashmap.get("link"));
                    linkData.setLink(linkLists);
                }
                if (pageHashmap.containsKey("style") && pageHashmap.get("style") != null) {
                    LinkData.Style style = getLinkStyle(linkData.getStyle(), pageHashmap);
                    linkData.setStyle(style);
                }
                if (pageHashmap.containsKey("title") && pageHashmap.get("title") != null) {
                    linkData.setPublishTitle(map.get("title").toString());
                }
                if (pageHashmap.containsKey("rectangle") && pageHashmap.get("rectangle") != null) {
                    RectF rectF = new Gson().fromJson(new Gson().toJsonTree(pageHashmap.get("rectangle").toString()), RectF.class);
                    linkData.setRect(rectF);
                }
                if (pageHashmap.containsKey("pageNo") && pageHashmap.get("pageNo") != null) {
                    linkData.setPageNo((pageHashmap.get("pageNo").toString()));
                }
                if (pageHashmap.containsKey("userId") && pageHashmap.get("userId") != null) {
                    linkData.setUserId((pageHashmap.get("userId").toString()));
                }
                if (pageHashmap.containsKey("linkAnimation") && pageHashmap.get("linkAnimation") != null) {
                    LinkExtras linkExtras = new Gson().fromJson(new Gson().toJsonTree(pageHashmap.get("linkAnimation").toString()), LinkExtras.class);
                    linkData.setLinkExtras(linkExtras);
                }
                if (pageHashmap.containsKey("userName") && pageHashmap.get("userName") != null) {
                    linkData.setUserName((pageHashmap.get("userName").toString()));
                }
                linkDatas.add(linkData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return linkDatas;
    }

    private ArrayList<Link> getPagesLink(ArrayList<HashMap> linkArrayList) {
        ArrayList<Link> list = new ArrayList<>();

        // Each link map is parsed on its own. A failing entry is logged and left out of the list.
        for(HashMap m : linkArrayList) {
            Link link = new Link();
            try {
                if (m.containsKey("link_enrichmentId") && m.get("link_enrichmentId") != null) {
                    link.setLink_enrichmentId(m.get("link_enrichmentId").toString());
                }
                if (m.containsKey("link_enrichmentTitle") && m.get("link_enrichmentTitle") != null) {
                    link.setLink_enrichmentTitle(m.get("link_enrichmentTitle").toString());
                }
                if (m.containsKey("link_enrichmentType") && m.get("link_enrichmentType") != null) {
                    link.setLink_enrichmentType(m.get("link_enrichmentType").toString());
                }
                if (m.containsKey("link_publicExportId") && m.get("link_publicExportId") != null) {
                    link.setLink_publicExportId(m.get("link_publicExportId").toString());
                }
                if (m.containsKey(CBLDocumentConstants.LINK_ID) && m.get(CBLDocumentConstants.LINK_ID) != null) {
                    link.setLink_id((m.get(CBLDocumentConstants.LINK_ID).toString()));
                }
                if (m.containsKey("link_pageId") && m.get("link_pageId") != null) {
                    link.setLink_pageId((m.get("link_pageId").toString()));
                }
                if (m.containsKey("link_pageTitle") && m.get("link_pageTitle") != null) {
                    link.setLink_pageTitle((m.get("link_pageTitle").toString()));
                }
                if (m.containsKey("link_password") && m.get("link_password") != null) {
                    link.setLink_password((m.get("link_password").toString()));
                }
                if (m.containsKey("link_publishThumb") && m.get("link_publishThumb") != null) {
                    link.setLink_publishThumb((m.get("link_publishThumb").toString()));
                }
                if (m.containsKey("link_url") && m.get("link_url") != null) {
                    link.setLink_url((m.get("link_url").toString()));
                }
                if (m.containsKey("link_storeId") && m.get("link_storeId") != null) {
                    link.setLink_storeId((m.get("link_storeId").toString()));
                }
                if (m.containsKey("link_storeDetailId") && m.get("link_storeDetailId") != null) {
                    link.setLink_storeDetailId((m.get("link_storeDetailId").toString()));
                }
                if (m.containsKey(CBLDocumentConstants.LINK_TYPE) && m.get(CBLDocumentConstants.LINK_TYPE) != null) {
                    link.setLink_type(m.get(CBLDocumentConstants.LINK_TYPE));
                }
                if (m.containsKey("link_enrichmentId") && m.get("link_enrichmentId") != null) {
                    link.setLink_enrichmentId((m.get("link_enrichmentId").toString()));
                }
                if (m.containsKey("link_publishId") && m.get("link_publishId") != null) {
                    link.setLink_publishId((m.get("link_publishId").toString()));
                }
                if (m.get("link_publishTitle") != null && m.containsKey("link_publishTitle")) {
                    link.setLink_publishTitle((m.get("link_publishTitle").toString()));
                }
                // The owner type is read from the same link_password value. It may be Integer,
                // Long or numeric String. An empty string means private_export. A non-numeric
                // string throws, which drops the whole link entry. Any other type leaves the owner
                // type unset.
                Object owner = m.get("link_password");
                if (owner != null && m.containsKey("link_password")) {
                    if (m.get("link_password") instanceof Integer) {
                        link.setLink_ownerType(Link.OwnerType.get((int) m.get("link_password")));
                    } else if (m.get("link_password") instanceof String) {
                        String type = (String) m.get("link_password");
                        if (type != null && !type.isEmpty()) {
                            link.setLink_ownerType(Link.OwnerType.get(Integer.parseInt(m.get("link_password").toString())));
                        } else {
                            link.setLink_ownerType(Link.OwnerType.private_export);
                        }
                    } else if (m.get("link_password") instanceof Long) {
                        link.setLink_ownerType(Link.OwnerType.get(((Long) m.get("link_password")).intValue()));
                    }
                }
                list.add(link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Fills the passed style object in place and returns that same object. The fields are read in
     * order. The first cast that fails, such as a Long where an Integer is expected, ends the loop
     * and leaves the later fields unset.
     */
    private LinkData.Style getLinkStyle(LinkData.Style style , HashMap<String, Object> child) {
        ArrayList<String> rectangleArr= new ArrayList<>();
        HashMap<String, Object> styleHashmap = (HashMap<String, Object>) child.get("style");
        try {
            if (styleHashmap.containsKey("animationId") && styleHashmap.get("animationId") != null) {
                style.setAnimationId((Integer) styleHashmap.get("animationId"));
            }
            if (styleHashmap.containsKey("annot_type") && styleHashmap.get("annot_type") != null) {
                style.setAnnot_type((Integer) styleHashmap.get("annot_type"));
            }
            if (styleHashmap.containsKey("color") && styleHashmap.get("color") != null) {
                style.setColor((String) styleHashmap.get("color"));
            }
            if (styleHashmap.containsKey("height") && styleHashmap.get("height") != null) {
                // Only Integer and Float heights are applied. Any other numeric type is ignored
                // silently.
                if (styleHashmap.get("height") instanceof Integer) {
                    style.setHeight((int) styleHashmap.get("height"));
                } else if(styleHashmap.get("height") instanceof Float) {
                    style.setHeight((float) styleHashmap.get("height"));
                }
            }
            if (styleHashmap.containsKey("rectangle") && styleHashmap.get("rectangle") != null) {
                rectangleArr = (ArrayList<String>) styleHashmap.get("rectangle");
                String[] array = new String[rectangleArr.size()];
                for (int i = 0; i < rectangleArr.size(); i++) {
                    array[i] = rectangleArr.get(i);
                }
                style.setRectangle(array);
            }
            if (styleHashmap.containsKey("type") && styleHashmap.get("type") != null) {
                style.setType((Integer) styleHashmap.get("type"));
            }
            if (styleHashmap.containsKey("width") && styleHashmap.get("width") != null) {
                // Width is applied only when stored as Float. Integer widths are ignored.
                if(styleHashmap.get("width") instanceof Float) {
                    style.setWidth((float) styleHashmap.get("width"));
                }
            }
            if (styleHashmap.containsKey("styleMode") && styleHashmap.get("styleMode") != null) {
                // styleMode may arrive as Integer or numeric String. A non-numeric string throws
                // and skips nothing further, since it is the last field.
                if(styleHashmap.get("styleMode") instanceof Integer) {
                    style.setStyleMode((Integer) styleHashmap.get("styleMode"));
                } else if(styleHashmap.get("styleMode") instanceof String) {
                    style.setStyleMode(Integer.parseInt(styleHashmap.get("styleMode").toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * folder must be an existing directory, because its listing is iterated directly. Sub-folders
     * are copied whole under the book id. cover.png is copied unchanged.
     */
    public void copyFolderFiles(java.io.File folder, DocumentBook book, ArrayList<NpageContent> pageContentInfos) {
        for (java.io.File file : folder.listFiles()) {
            if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.images);
                try {
                    UserFunctions.copyDirectory(file, new java.io.File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.images));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.freeFiles);
                try {
                    UserFunctions.copyDirectory(file, new java.io.File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.freeFiles));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (file.isDirectory()) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + file.getName());
                try {
                    UserFunctions.copyDirectory(file, new java.io.File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (file.getName().equals("cover.png")) {
                Utils.copyFiles(file.getPath(), AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + "cover.png");
            } else if (!file.getName().equals("Pdf.pdf")) {
                // content files are decrypted and re-owned by the current user
                String[] contentDocSplitValues = file.getAbsolutePath().split("/");
                String decryptedJson = UserFunctions.decryptFile(file);
                // Requires a non-empty pageContentInfos. Every occurrence of the first entry's
                // owner string in the decrypted text is replaced. For example, owner "u1" with
                // current user "u2" turns each "u1" into "u2", including inside longer values that
                // contain it.
                decryptedJson = decryptedJson.replace(pageContentInfos.get(0).getOwner(), getUser());
                UserFunctions.createFile(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + contentDocSplitValues[contentDocSplitValues.length - 1], decryptedJson);
            }
        }
    }
}
