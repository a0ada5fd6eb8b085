package com.couchbase.lite;
import app.calronia.manahij.Inbox.NpageContent;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.store.models.DocumentBook;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

import page.AnnotationsData;
import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.LinkData;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

/**
 * Reads and writes book, book data and shelf documents in the shared static database. It also
 * merges incoming shared pages into stored book data.
 */
public class CouchbaseMain {

    private static LorrobexApplication mainApplication;

    // All document read and write done on mDatabase
    private static Database mDatabase;

    public ArrayList<AnnotationsData> getAnnotationsData(HashMap<String, Object> pageProps) {
        ArrayList<AnnotationsData> arrAnnotationData = new ArrayList<AnnotationsData>();

        Gson gson = new Gson();
        try {
            // "annotation_data" wins when both keys are present. Any exception, including a bad
            // cast, is swallowed and the annotations collected so far are returned.
            if (pageProps.get("annotation_data") != null || pageProps.get("annotationsData") != null) {
                ArrayList<HashMap<String, Object>> arrayList = null;
                if (pageProps.containsKey("annotation_data") && pageProps.get("annotation_data") != null) {
                    arrayList = (ArrayList<HashMap<String, Object>>) pageProps.get("annotation_data");
                } else if (pageProps.containsKey("annotationsData") && pageProps.get("annotationsData") != null) {
                    arrayList = (ArrayList<HashMap<String, Object>>) pageProps.get("annotationsData");
                }

                if (arrayList != null) {
                    for (HashMap<String, Object> annData : arrayList) {
                        if (annData.containsKey("annot_type") && annData.get("annot_type") != null) {
                            // Only entries whose annot_type equals "24", ignoring case, are kept.
                            // Each map is converted to AnnotationsData through a Gson JSON tree.
                            if (((String) annData.get("annot_type")).equalsIgnoreCase("24")) {
                                AnnotationsData annotationsData = gson.fromJson(gson.toJsonTree(annData), AnnotationsData.class);
                                arrAnnotationData.add(annotationsData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return arrAnnotationData;
    }




    /**
     * function to get  bookdata model from document
     * @param map
     * @return
     */
    public BookDataModel prepareBookDataDocument(Map<String, Object> map) {
        BookDataModel bookDataModel = new BookDataModel();
        bookDataModel.setPagesMap(new HashMap<>());
        if (map != null) {
            // The pages array keeps page order. The pages map gets an entry only for names that
            // also exist as keys in the document.
            ArrayList<String> pages = (ArrayList<String>) map.get("pages");
            bookDataModel.setPagesArray(pages);

            // A non-String lastOpenedPage is ignored and the model keeps its default.
            if (map.get("lastOpenedPage") != null && map.get("lastOpenedPage") instanceof String) {
                bookDataModel.setLastOpenedPage("" + map.get("lastOpenedPage"));
            }
            if (pages != null) {
                for (String pageName : pages) {
                    // check if page exist in document then get page detail
                    if (map.keySet().contains(pageName)) {
                        // Page values may already be NPage objects or raw maps from the database.
                        // Maps are converted through Gson, and null values are skipped.
                        if (map.get(pageName) instanceof NPage) {
                            NPage page = (NPage) map.get(pageName);
                            bookDataModel.getPagesMap().put(pageName, page);
                        }else {
                            Map pageData = (Map) map.get(pageName);
                            if (pageData != null) {
                                Gson gson = new Gson();
                                NPage npage = gson.fromJson(gson.toJsonTree(pageData), NPage.class);
                                bookDataModel.getPagesMap().put(pageName, npage);
                            }
                        }
                    }
                }
            }
        }
        return bookDataModel;
    }

    /**
     * function to check bookdata doc
     * @param mDocumentBook
     * @return
     */
    public Map<String, Object> checkBookDataDoc(DocumentBook mDocumentBook) {
        Map<String, Object> newBookDataMap = null;
        try {
            newBookDataMap = new HashMap<String, Object>();
            String newBookDataDocumentId = mDocumentBook.getBookDataDocId();
            // A null or empty bookDataDocId falls back to the deterministic id user.bId.bookData.
            // If getUser returns u1 and bId is 42, the id is u1.42.bookData.
            if ((mDocumentBook != null && (mDocumentBook.getBookDataDocId() != null && mDocumentBook.getBookDataDocId().length() == 0)) || (mDocumentBook != null && mDocumentBook.getBookDataDocId() == null)) {
                newBookDataDocumentId = generateDocId("bookData", mDocumentBook.getbId());
            }
            Document documentBookData = mDatabase.getDocument(newBookDataDocumentId);

            if (documentBookData != null && documentBookData.toMutable() != null) {
                MutableDocument mutableDocumentBookData = mDatabase.getDocument(newBookDataDocumentId).toMutable();
                newBookDataMap = mutableDocumentBookData.toMap();
            } else {
                MutableDocument newBookData = new MutableDocument(newBookDataDocumentId);
                mDatabase.save(newBookData, ConcurrencyControl.LAST_WRITE_WINS);
                MutableDocument mutableDocumentBookData = mDatabase.getDocument(newBookDataDocumentId).toMutable();
                newBookDataMap = mutableDocumentBookData.toMap();
            }
            return newBookDataMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * prepare array list of npages
     * @param bookDataModel
     * @return
     */
    public ArrayList<NPage> preparePages(BookDataModel bookDataModel) {
        ArrayList<NPage> npages = new ArrayList<>();
        if (bookDataModel != null) {
            if (bookDataModel.getPagesMap() != null){
                // Pages come out in the pages map's iteration order, not the pages array order.
                // Each page is followed by all of its descendants.
                for (String key : bookDataModel.getPagesMap().keySet()) {
                    NPage page = (NPage) bookDataModel.getPagesMap().get(key);
                    npages.add(page);
                    npages = checkChildPages(page, npages);
                }
            }
        }
        return npages;
    }

    /**
     * function to remove duplicates from  npages array
     * @param npages
     * @param npage
     * @return
     */
    public boolean removeDuplicateEnrichments(ArrayList<NPage> npages, NPage npage) {
        for (NPage page : npages) {
            // Copies the incoming page's fields onto the first page with the same id. Returns true
            // so the caller does not append it again.
            if (page.getId().equals(npage.getId())) {
                page.setEnrichmentPages(npage.getEnrichmentPages());
                page.setChildren(npage.getChildren());
                page.setIsEditable(npage.getIsEditable());
                page.setIsSharable(npage.getIsSharable());
                page.setTitle(npage.getTitle());
                page.setNotes(removeDuplictesFromNotesList(npage.getNotes()));
                page.setannotationsData(npage.getannotationsData());
                page.setDescription(npage.getDescription());
                page.setBookmarks(npage.getBookmarks());
                page.setIsCustomBg(npage.getIsCustomBg());
                page.setThumbPath(npage.getThumbPath());
                page.setPageReference(npage.getPageReference());
                page.setPageRefNo(npage.getPageRefNo());
                return true;
            }
        }
        return false;
    }

    /**
     * function to remove duplictes from notes list
     * @param notesJsonArrayList
     * @return
     */
    private ArrayList<Notes> removeDuplictesFromNotesList(ArrayList<Notes> notesJsonArrayList) {
        // Notes compare as 0 only when their uids match ignoring case, and as 1 otherwise, so kept
        // notes stay in insertion order and a note matching one it is compared against is dropped.
        Set<Notes> notesSet = new TreeSet<Notes>(new Comparator<Notes>() {
            @Override
            public int compare(Notes o1, Notes o2) {
                if (o1.getUid().equalsIgnoreCase(o2.getUid()))
                    return 0;
                return 1;
            }
        });
        notesSet.addAll(notesJsonArrayList);
        ArrayList<Notes> notesArrayList = new ArrayList<>();
        notesArrayList.addAll(notesSet);
        return notesArrayList;
    }

    /**
     * funtion to merge the incoming npage to  the existing page.
     * @param mutableDocument
     * @param npageKey
     * @param npage
     * @param mDocumentBook
     * @param publishData
     * @param newDocumentIdsArr
     */
    public void updatingPages(Document mutableDocument, String npageKey, NPage npage, DocumentBook mDocumentBook, InboxDetailResponse.ExportsByPublishId publishData, ArrayList<String> newDocumentIdsArr) {
        Gson gson = new Gson();


        MutableDocument newDocumentBookData = mutableDocument.toMutable();

        // In this branch notes are merged by uid, bookmarks are replaced, and the incoming
        // enrichment pages are appended to the stored page's children list.
        if (newDocumentBookData.getValue(npageKey) instanceof NPage) {
            NPage page = (NPage) newDocumentBookData.getValue(npageKey);

            // merge the notes arraylist
            page.getNotes().addAll(npage.getNotes());
            page.setNotes(removeDuplictesFromNotesList(page.getNotes()));
            page.setBookmarks(npage.getBookmarks());

            ArrayList<NPage> enrichmentPage = page.getChildren();

            // merge the enrichmet pages
            for (NPage enrPage : npage.getEnrichmentPages()) {
                enrichmentPage.add(enrPage);
            }
        }else {
            // A stored page arrives either as a Dictionary or, when written earlier in this
            // session, as an NPage; this branch rebuilds an NPage from the Dictionary's map and
            // merges the incoming page into it.
            Map<String, Object> pageMap = ((Dictionary) newDocumentBookData.getValue(npageKey)).toMap();
            if (pageMap != null) {
                try {
                    // get incoming notes
                    ArrayList<Notes> notesArrayList = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> notesJsonArr = (ArrayList<HashMap<String, Object>>) pageMap.get("notes");
                    if (notesJsonArr != null && notesJsonArr.size() > 0) {
                        for (HashMap<String, Object> notesMap : notesJsonArr) {
                            try {
                                if (notesMap != null && !notesMap.isEmpty() && notesMap.equals("null")) {
                                    continue;
                                } else {
                                    Notes notes = gson.fromJson(gson.toJsonTree(notesMap), Notes.class);
                                    notesArrayList.add(notes);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // merge the enrichment page
                    ArrayList<NPage> enrichmentArr = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> enrichmentInc = (ArrayList<HashMap<String, Object>>) pageMap.get("enrichmentPages");
                    if (enrichmentInc != null && enrichmentInc.size() > 0) {
                        for (HashMap<String, Object> enrMap : enrichmentInc) {
                            try {
                                NPage enrPage = gson.fromJson(gson.toJsonTree(enrMap), NPage.class);
                                enrichmentArr.add(enrPage);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // get incoming child data
                    ArrayList<NPage> innerChildArr = new ArrayList<>();
                    ArrayList<String> childIncoming = (ArrayList<String>) pageMap.get("children");
                    if (childIncoming != null && childIncoming.size() > 0) {
                        for (String enrPage : childIncoming) {
                            try {
                                // Stored children are kept as JSON strings, so each is parsed
                                // directly rather than round-tripped through toJsonTree.
                                NPage innerPage = gson.fromJson(enrPage, NPage.class);
                                innerChildArr.add(innerPage);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    Description description = null;
                    if (pageMap.get("description") instanceof HashMap) {
                        description = gson.fromJson(gson.toJsonTree((HashMap) pageMap.get("description")), Description.class);
                    } else if (pageMap.get("description") instanceof Description) {
                        description = (Description) pageMap.get("description");
                    }

                    if (description == null || description.equals("null")) {
                        description = new Description();
                    }

                    // convert mutable object tp json object
                    pageMap.put("description", description);
                    // The description and the three list fields are cleared before the JSONObject
                    // is built, so Gson fills mergedPage from the scalar fields only. The parsed
                    // notes, enrichment pages and children are set back on it afterwards.
                    pageMap.put("notes", new ArrayList<>());
                    pageMap.put("enrichmentPages", new ArrayList<>());
                    pageMap.put("children", new ArrayList<>());
                    JSONObject jsonObject = new JSONObject(pageMap);

                    NPage mergedPage;
                    // For EBE creations the incoming page replaces the stored one. The stored
                    // children, incoming edit/share flags and de-duplication below still apply to
                    // it.
                    if (publishData.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && publishData.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE) {
                        // no merging needed, the incoming page is used as is
                        mergedPage = npage;
                    } else {
                        mergedPage = gson.fromJson(jsonObject.toString(), NPage.class);
                        mergedPage.setNotes(notesArrayList);
                        mergedPage.setDescription(description);

                        // An incoming enrichment page whose id matches a stored one overwrites
                        // that entry's fields in place. Only pages with a new id are appended.
                        for (NPage page : npage.getEnrichmentPages()) {
                            if (!removeDuplicateEnrichments(enrichmentArr, page))
                                enrichmentArr.add(page);
                        }

                        mergedPage.setEnrichmentPages(enrichmentArr);
                        for (int i = 0; i < npage.getNotes().size(); i++) {
                            Notes notes = (Notes) npage.getNotes().get(i);
                            mergedPage.getNotes().add(notes);
                        }

                        if (npage.getBookmarks() != null) {
                            mergedPage.setBookmarks(npage.getBookmarks());
                        }

                        mergedPage.setThumbPath(npage.getThumbPath());
                        if (npage.getAnnotations() != null) {
                            mergedPage.setAnnotations(npage.getAnnotations());
                        }


                        if (npage.getannotationsData().size() > 0) {
                            mergedPage.getannotationsData().addAll(npage.getannotationsData());

                        }

                        for (LinkData linkData : npage.getLinkDataArrayList()) {
                            if (!removeDuplicateLinksList(mergedPage.getLinkDataArrayList(), linkData))
                                mergedPage.getLinkDataArrayList().add(linkData);
                        }
                    }

                    if (mergedPage != null && mergedPage.getLinkDataArrayList() != null && mergedPage.getLinkDataArrayList().size() > 0) {
                        mergedPage.setLinkDataArrayList(removeDuplicatesFromLinkList(mergedPage.getLinkDataArrayList()));
                    }

                    if (mergedPage != null && mergedPage.getannotationsData() != null && mergedPage.getannotationsData().size() > 0) {
                        mergedPage.setannotationsData(removeDuplicatesFromAnnotationList(mergedPage.getannotationsData()));
                    }


                    mergedPage.setNotes(removeDuplictesFromNotesList(mergedPage.getNotes()));
                    // Children always come from the stored page, never from npage, in both
                    // branches above.
                    mergedPage.setChildren(innerChildArr);
                    mergedPage.setIsEditable(npage.getIsEditable());
                    mergedPage.setIsSharable(npage.getIsSharable());
                    // The merged page is persisted only here; any exception above skips the save
                    // and is only printed.
                    updateEBEBookdata(mDocumentBook.getBookDataDocId(), npageKey, mergedPage, true, newDocumentIdsArr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void setShareableType(ArrayList<NPage> pages, InboxDetailResponse.ExportsByPublishId publishData) {
        int isSharable = 0;
        int isEdiatble = 0;
        // A flag becomes 1 if any page has it set to 1. An empty list gives 0 for both flags.
        for (NPage page : pages) {
            if (page.getIsSharable() == 1) {
                isSharable = 1;
                break;
            }
        }

        for (NPage page : pages) {
            if (page.getIsEditable() == 1) {
                isEdiatble = 1;
                break;
            }
        }
        // The flags are written only onto the selected downloading book and are not saved here.
        if (publishData != null && publishData.getSelectedDownloadingDocumentBook() != null) {
            publishData.getSelectedDownloadingDocumentBook().setIsSharable(isSharable);
            publishData.getSelectedDownloadingDocumentBook().setIsEditable(isEdiatble);
        }

    }

    /**
     * function to remove duplicates from exported shared book
     * @param notesJsonArrayList
     * @return
     */
    private ArrayList<Notes> removeDuplicatesFromExportedBooksList(ArrayList<Notes> notesJsonArrayList) {
        Set<Notes> notesSet = new TreeSet<Notes>(new Comparator<Notes>() {
            @Override
            public int compare(Notes o1, Notes o2) {
                // The TreeSet calls compare with the incoming element first and the stored one
                // second, so a note already in the set takes the colour and description of a later
                // note with the same uid before that later note is dropped.
                if (o1.getUid().equalsIgnoreCase(o2.getUid())) {
                    o2.setColorValue(o1.getColorValue());
                    o2.setDescription(o1.getDescription());
                    return 0;
                }
                return 1;
            }
        });
        notesSet.addAll(notesJsonArrayList);
        ArrayList<Notes> notesArrayList = new ArrayList<>(notesSet);
        return notesArrayList;
    }

    /**
     * function to remove duplicates from links array
     * @param newList   existing link list
     * @param link  incoming link
     * @return
     */
    private boolean removeDuplicateLinksList(ArrayList<LinkData> newList, LinkData link) {
        for (LinkData linkData : newList) {
            // The _id match here is case-sensitive, unlike removeDuplicatesFromLinkList. Only the
            // first matching link is updated in place and the list keeps its size.
            if (linkData.get_id().equals(link.get_id())) {
                linkData.setCreatedAt(link.getCreatedAt());

                linkData.setLink(link.getLink());
                linkData.setModifiedAt(link.getModifiedAt());
                linkData.setPageNo(link.getPageNo());
                linkData.setPublishId(link.getPublishId());
                linkData.setPublishTitle(link.getPublishTitle());
                linkData.setRect(link.getRect());
                linkData.setStyle(link.getStyle());
                linkData.setLinkExtras(link.getLinkExtras());
                linkData.setUserId(link.getUserId());
                linkData.setUserName(link.getUserName());
                return true;
            }
        }
        return false;
    }

    /**
     * function of remove  duplicates from links array list
     * @param newList
     * @return
     */
    private ArrayList<LinkData> removeDuplicatesFromLinkList(ArrayList<LinkData> newList) {
        // Same scheme as the notes set, keyed on the link _id ignoring case.
        Set<LinkData> mSet = new TreeSet<LinkData>(new Comparator<LinkData>() {
            @Override
            public int compare(LinkData o1, LinkData o2) {
                if (o1.get_id().equalsIgnoreCase(o2.get_id()))
                    return 0;
                return 1;
            }
        });
        mSet.addAll(newList);
        ArrayList<LinkData> arrayList = new ArrayList<>(mSet);
        return arrayList;
    }

    /**
     * function to remove duplicates from annotation data array list
     * @param annotationsArr
     * @return
     */
    private ArrayList<AnnotationsData> removeDuplicatesFromAnnotationList(ArrayList<AnnotationsData> annotationsArr) {
        // Same scheme as the notes set, keyed on the annotation uid ignoring case.
        Set<AnnotationsData> mSet = new TreeSet<AnnotationsData>(new Comparator<AnnotationsData>() {
            @Override
            public int compare(AnnotationsData o1, AnnotationsData o2) {
                if (o1.getUid().equalsIgnoreCase(o2.getUid()))
                    return 0;
                return 1;
            }
        });
        mSet.addAll(annotationsArr);
        ArrayList<AnnotationsData> arrayList = new ArrayList<>(mSet);
        return arrayList;
    }

    /**
     * function to get child pages arry list
     * @param npage
     * @param pagesArr
     * @return
     */
    public ArrayList<NPage> checkChildPages(NPage npage, ArrayList<NPage> pagesArr) {
        // Depth-first pre-order walk that appends into pagesArr in place and returns the same
        // list. Children must form a tree, or the recursion does not end.
        if (npage.getChildren() != null && npage.getChildren().size() > 0) {
            for (NPage childPage : npage.getChildren()) {
                pagesArr.add(childPage);
                checkChildPages(childPage, pagesArr);
            }
        }
        return pagesArr;
    }

    // replaces the first known content owner in the page's content doc id with the current user
    private void updatePageDocId(ArrayList<NpageContent> inboxDetail, NPage npage) {
        for (NpageContent content : inboxDetail) {
            if (content.getOwner() != null) {
                // String.replace swaps every occurrence of the owner in the id, not only the
                // first. An empty list leaves the id unchanged.
                npage.setContentDocId(npage.getContentDocId().replace(content.getOwner(), getUser()));
                break;
            }
        }
    }

    /**
     * function to returr notes arraylist
     * @param npage
     * @return
     */
    private ArrayList<Notes> getNotes(HashMap<String, Object> npage) {
        ArrayList<Notes> notesArr = new ArrayList<>();
        // The map must hold a "notes" list, and any present title, rectangle or description key
        // must be non-null, or toString throws.
        ArrayList<HashMap<String, Object>> notesFromAlbum = (ArrayList<HashMap<String, Object>>) npage.get("notes");
        for (HashMap<String, Object> notesPage : notesFromAlbum) {
            int colorValue = 0;
            String title = notesPage.containsKey("title") ? notesPage.get("title").toString() : "";
            String rect = notesPage.containsKey("rectangle") ? notesPage.get("rectangle").toString() : "";
            String description = notesPage.containsKey("description") ? notesPage.get("description").toString() : "";
            // colorValue may be stored as Integer, Long (narrowed to int) or numeric String. A
            // non-numeric string throws NumberFormatException, and a missing key leaves 0.
            if (notesPage.containsKey("colorValue")) {
                if (notesPage.get("colorValue") instanceof Integer) {
                    colorValue = (Integer) notesPage.get("colorValue");
                } else if (notesPage.get("colorValue") instanceof Long) {
                    colorValue = (int) (long) notesPage.get("colorValue");
                } else if (notesPage.get("colorValue") instanceof String) {
                    colorValue = Integer.parseInt((String) notesPage.get("colorValue"));
                }
            }
            Notes notesObj = new Notes(title, rect, description, colorValue);
            // Only a non-empty String or a Long uid is copied. Anything else leaves the uid the
            // Notes constructor gives.
            if (notesPage.get("uid") != null) {
                if (notesPage.get("uid") instanceof String && notesPage.get("uid").toString().length() > 0) {
                    notesObj.setUid(notesPage.get("uid").toString());
                } else if (notesPage.get("uid") instanceof Long) {
                    notesObj.setUid(((Long) notesPage.get("uid")).toString());
                }
            }
            notesArr.add(notesObj);
        }
        return notesArr;
    }

    /**
     * function to get thumnail path if notes is of user album format.
     *
     * @param inboxDetail only the owner of the first content is checked
     * @param npage       page props
     * @return
     */
    private String updateThumbpath(ArrayList<NpageContent> inboxDetail, HashMap<String, Object> npage) {
        for (NpageContent content : inboxDetail) {
            // Only the first entry is inspected. A null owner there returns null even if later
            // entries have one.
            if (content.getOwner() != null) {
                String thumbPath = null;
                // Paths pointing into the templates or album-theme folders are kept unchanged. The
                // page map must contain a non-null thumbPath.
                if (npage.get("thumbPath").toString().contains(AllConstantVariables.DOTDOTTEMPLATES) || npage.get("thumbPath").toString().contains(AllConstantVariables.DOTDOTALBUM_THEMES)) {
                    thumbPath = npage.get("thumbPath").toString();
                } else {
                    String path = npage.get("thumbPath").toString();
                    String imageName = path.substring(path.lastIndexOf("/") + 1);
                    thumbPath = mainApplication.getCBUserName() + "/Thumbs/" + imageName;
                }
                return thumbPath;
            }
            return null;
        }
        return null;
    }

    /**
     * function to build npages from the child page maps
     *
     * @param childPages
     * @param mDocumentBook
     * @param newDocumentIdsArr
     * @param inboxDetail
     * @param mainApplication
     * @return
     */
    private ArrayList<NPage> updatingChildEnrichments(ArrayList<HashMap> childPages, DocumentBook mDocumentBook,
                                                      int newDocumentIdsArr, ArrayList<NpageContent> inboxDetail, LorrobexApplication mainApplication) {
        ArrayList<NPage> childAndEnrichmentPages = new ArrayList<>();
        Gson gson = new Gson();
        // Builds one NPage per child map through getNpage, in input order.
        for (HashMap childMap : childPages) {

            NPage page = getNpage(childMap, mDocumentBook, newDocumentIdsArr, inboxDetail, mainApplication);

            childAndEnrichmentPages.add(page);
        }
        return childAndEnrichmentPages;
    }

    /**
     * function to update book in shelf list array
     * @param mainDoc
     * @param bookId
     */
    public void updateBookInDoc(Document mainDoc, String bookId) {
        if (!isDatabaseOpen() || bookId == null) {
            return;
        }
        // update main document bookids
        try {
            MutableDocument mainDocument = mainDoc.toMutable();
            Map<String, Object> mapMain = mainDocument.toMap();
            if (mainDocument.getValue("bookIds") != null) {
                // The book id is moved to the front, so the most recently touched book is first.
                // For example [a, b, c] with b gives [b, a, c], and a new id d gives [d, a, b, c].
                // remove drops only the first occurrence.
                if (!((ArrayList<String>) mapMain.get("bookIds")).contains(bookId)) {
                    ArrayList<String> bookIdArray = (ArrayList<String>) mapMain.get("bookIds");
                    bookIdArray.add(0, bookId);
                    mainDocument.setValue("bookIds", bookIdArray);
                } else {
                    ArrayList<String> bookIdArray = (ArrayList<String>) mapMain.get("bookIds");
                    bookIdArray.remove(bookId);
                    bookIdArray.add(0, bookId);
                    mainDocument.setValue("bookIds", bookIdArray);
                }
            } else {
                ArrayList<String> bookIdArray = new ArrayList<>();
                bookIdArray.add(bookId);
                mainDocument.setValue("bookIds", bookIdArray);
            }
            // Saved with last-write-wins, then queued for push by the main document's id. Failures
            // are printed and nothing is queued.
            mDatabase.save(mainDocument, ConcurrencyControl.LAST_WRITE_WINS);
            addDocsToPush(mainDoc.getId());
        } catch (Exception cex) {
            cex.printStackTrace();
        }
    }

    // get timestamp that used in document id
    public static String getTimeStamp() {
        // The random UUID makes the id unique. The appended part is whole seconds since the epoch,
        // not milliseconds.
        return UUID.randomUUID().toString() + "_" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    // get current time string
    public static String getCurrentTimeStamp() {
        // Milliseconds since the epoch as a decimal string.
        Date date = new Date();
        long datenew = date.getTime();
        String datestring = String.valueOf(datenew);
        return datestring;
    }

    // function to generate the document id for creations
    public String generateDocId(String suffix) {
        // Unique on every call: user.uuid_seconds.suffix.
        return getUser() + "." + this.getTimeStamp() + "." + suffix;
    }

    // function to generate the document id for creations
    public String generateDocId(String suffix, String bookId) {
        // Deterministic, so the same user and book always map to the same document id.
        return getUser() + "." + bookId + "." + suffix;
    }

    // function to generate the document id for creations
    public String generateStaticDocId(String suffix) {
        // One id per user and suffix, so repeated calls address the same document.
        return getUser() + "." + suffix;
    }

    public Document createEBEDocument(TemplateData templateData, String refshelfId, boolean dummyModel) {
        try {
            if (isDatabaseOpen()) {
                // The book document id is user.bookId.book, and the book data id below follows the
                // same user.bookId.bookData pattern as generateDocId.
                String docId = generateDocId("book", templateData.getBookId());
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("type", templateData.getType());
                returnMap.put("title", templateData.getBookName());
                returnMap.put("createdAt", getCurrentTimeStamp());
                returnMap.put("modifiedAt", "");
                returnMap.put("owner", templateData.getOwner());
                returnMap.put("author", templateData.getAuthor());
                returnMap.put("bId", templateData.getBookId());
                returnMap.put("bookType", templateData.getBookType().id);
                returnMap.put("creator", templateData.getCreator());
                returnMap.put("producer", templateData.getProducer());
                returnMap.put("thumbnail", templateData.getCoverPage());
                returnMap.put("isDefaultFeature", true);
                returnMap.put("isFeaturesSubscribe", false);
                returnMap.put("featureCodes", new ArrayList<>());
                returnMap.put("serverThumbUrl", templateData.getCoverPage());
                returnMap.put("language", templateData.getLanguage());
                returnMap.put("zipUrl", templateData.getDownloadUrl());
                returnMap.put("activeDays", templateData.getActiveDays());
                returnMap.put("description", templateData.getDescription());
                returnMap.put("bookCategory", ShelfTypes.CREATIONS.id);
                String bookDataDocumentId = getUser() + "." + templateData.getBookId() + ".bookData";
                if (dummyModel)
                    createDummyBookDataModel(bookDataDocumentId, templateData, docId, bookDataDocumentId);

                updateDocumentWithContentId(docId, bookDataDocumentId, 0);
                returnMap.put("bookDataDocId", bookDataDocumentId);
                returnMap.put("members", new ArrayList<>());
                returnMap.put("templateId", templateData.getTemplateId());
                returnMap.put("isCustomTemplate", templateData.isCustomTemplate());
                returnMap.put("lastOpenedPage", "0");
                returnMap.put("isFavorite", 0);
                returnMap.put("features", "");
                returnMap.put("clientId", "");
                returnMap.put("creator", "");
                returnMap.put("producer", "");
                returnMap.put("previewUrl", "");
                returnMap.put("storeId", "");
                returnMap.put("price", "");
                returnMap.put("pageCount", 3);
                returnMap.put("isSharable", templateData.getIsSharable());
                returnMap.put("isEditable", templateData.getIsEditable());
                returnMap.put("refShelfId", refshelfId);
                returnMap.put("storeDetailId", "");
                returnMap.put("storeId", "");
                returnMap.put("inAppId", "");
                returnMap.put("storePrice", 0);
                returnMap.put("storeInappID", "");
                returnMap.put("isStoreSubscribable", new Integer(0));
                returnMap.put("isLorrobexPlus", new Integer(0));

                Document mutableDocument = mDatabase.getDocument(docId);
                MutableDocument booksData;
                // An existing document is reused, but setData replaces its whole content with
                // returnMap.
                if (mutableDocument!= null && mutableDocument.toMutable()!=null) {
                    booksData = mutableDocument.toMutable();
                }else {
                    booksData = new MutableDocument(docId);
                }

                booksData.setData(returnMap);
                mDatabase.save(booksData, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(docId);
                // The saved document is read back. Null is returned when the database is closed or
                // any step throws.
                return mDatabase.getDocument(docId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
