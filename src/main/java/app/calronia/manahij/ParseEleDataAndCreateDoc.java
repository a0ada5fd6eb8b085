/*
 * Builds a book's page tree from a downloaded lesson package and saves it in its Couchbase
 * book-data document, keyed as user, book id and "bookData". A background task reads that
 * document. If the document has no pages it starts a fresh model; otherwise it first loads the
 * stored settings and pages. It then parses Lesson.xml if present, or Lesson.json otherwise, into
 * NPage trees, and each new page takes the drawings, bookmarks, notes and enrichments of the
 * stored page with the same id. The model is written back, the store document gets the page count
 * and last-opened index, and the callback is told on the main thread. The parsers share the fields
 * nPages, nPageHashMap, pageIndex and parseFailed, which each task run resets while holding a lock
 * on this instance.
 */
package app.calronia.manahij;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.elesson.RAdataobject;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import page.BookDataModel;
import page.Description;
import page.NPage;

/**
 * Most fields below are per-run parse state shared by the background task and the parsing methods,
 * so one instance serves one book at a time.
 */
public class ParseEleDataAndCreateDoc {

    Context context;
    String currentPageNumber = "";
    /**
     * Top-level pages keyed by id, filled by the parsers and later set as the model's pages map;
     * nested pages are reached only through their parents' children.
     */
    HashMap<String, NPage> nPageHashMap = new HashMap<>();
    GenerateBook generateBook;
    public ArrayList<RAdataobject> previewlist = new ArrayList<>();
    public ArrayList<NPage> previewlistCreated = new ArrayList<>();
    String elessonBookTitle;
    /**
     * Ids of the top-level pages in document order; becomes the model's pages array.
     */
    ArrayList<String> nPages = new ArrayList<>();
    /**
     * Model built on each run. getCurrentPage searches it, so in the update path it holds the
     * stored pages while parsing runs, and in the create path its pages map is empty.
     */
    BookDataModel bookdetails;
    /**
     * Result slot for the recursive getChildPage search; getCurrentPage clears it before each
     * lookup.
     */
    NPage childPage = null;
    /**
     * XML mode only: once an Item with URLType "7" has been added, later Items nest under it
     * instead of under the current STab.
     */
    private Boolean islistitemempty = false;
    /**
     * Counter for generated ids of the form bookId_n, reset to 1 at the start of each parse.
     */
    int pageIndex = 1;
    /**
     * Set by either parser on failure and checked by the update path before writing.
     */
    private boolean parseFailed = false;
    CouchbaseMain couchbaseMain;
    DocumentBook childStoreBook;
    String bookDataDocId;
    BoookStatus boookStatus;
    LorrobexApplication lorrobexApplication;

    public ParseEleDataAndCreateDoc(Context context, DocumentBook documentBook, BoookStatus boookStatus) {
        couchbaseMain = CouchbaseMain.getInstance(context);
        this.childStoreBook = documentBook;
        // Example: user "u1" and book id "42" give "u1.42.bookData".
        bookDataDocId = couchbaseMain.getUser() + "." + documentBook.getbId() + ".bookData";
        this.boookStatus = boookStatus;
        // The cast requires the application object to be the app's own Application subclass; it is
        // used for the user id and call-sharing state.
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
    }

    /**
     * A task still running is cancelled before a new one starts, and the new one waits until it
     * has left the shared page fields. The thread-pool executor lets it run alongside other
     * AsyncTasks rather than queued behind them.
     */
    public void generateBook() {
        if (generateBook != null) {
            generateBook.cancel(true);
            generateBook = null;
        }
        generateBook = new GenerateBook();
        generateBook.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up a page by id, case-insensitively: each top-level page is checked, then its
     * descendants depth first, and the first match wins. HashMap key order is unspecified, so with
     * duplicate ids either may be found. Returns null when the model, its map or a match is
     * missing.
     */
    public NPage getCurrentPage(String pageNo) {
        childPage = null;
        NPage nPage = null;
        if (bookdetails != null) {
            if (bookdetails.getPagesMap() != null) {
                for (String itemKey : bookdetails.getPagesMap().keySet()) {
                    nPage = bookdetails.getPagesMap().get(itemKey);
                    // A top-level match keeps nPage as is; otherwise nPage becomes the descendant
                    // search result, which may be null so the loop goes on.
                    if (!nPage.getId().equalsIgnoreCase(pageNo))
                        nPage = getChildPage(nPage, pageNo);
                    if (nPage != null) {
                        break;
                    }
                }
            }
        }
        return nPage;
    }

    /**
     * Depth-first search that records the match in childPage instead of passing it up. Nested
     * calls' return values are ignored, and the childPage checks stop further scanning once any
     * level has found it. The caller must clear childPage first, as getCurrentPage does.
     */
    public NPage getChildPage(NPage nPage, String pageNo) {
        if (nPage.getChildren() != null && nPage.getChildren().size() > 0) {
            for (NPage nPage1 : nPage.getChildren()) {
                if (childPage != null) {
                    return childPage;
                }
                if (nPage1.getId().equalsIgnoreCase(pageNo)) {
                    childPage = nPage1;
                    return childPage;
                } else {
                    if (nPage1.getChildren() != null && nPage1.getChildren().size() > 0) {
                        if (childPage != null) {
                            return childPage;
                        }
                        else
                            getChildPage(nPage1, pageNo);
                    }
                }
            }
        }
        return childPage;
    }

    /**
     * Copies the stored document map into bookdetails: pageMaxId, last-opened page, pages array,
     * page references and each listed page. pageMaxId is accepted as Integer or Long because
     * stored numbers may come back as either type.
     */
    private BookDataModel updateCurrentPage(Map<String, Object> item) {
        ArrayList<String> nPages = (ArrayList<String>) item.get("pages");

        if (item.get("pageMaxId") != null) {
            int pageMaxId;
            if(item.get("pageMaxId") instanceof Integer)
                pageMaxId = (int) item.get("pageMaxId");
            else
                pageMaxId =  ((Long)item.get("pageMaxId")).intValue();
            bookdetails.setPageMaxId(pageMaxId);
        }

        if (item.get("lastOpenedPage") != null) {
            if(item.get("lastOpenedPage") instanceof String){
                // While the user is in a call with a main channel, the store book's last-opened
                // page is used instead of the stored value.
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL && lorrobexApplication.getMainChannel() != null) {
                bookdetails.setLastOpenedPage(childStoreBook.getLastOpened());
           } else {
               bookdetails.setLastOpenedPage((String) item.get("lastOpenedPage"));
           }
            }else if(item.get("lastOpenedPage") instanceof Long){
                // A numeric last-opened page is kept as text, for example 7L becomes "7".
                bookdetails.setLastOpenedPage(""+(long) item.get("lastOpenedPage"));
            }

        }
        bookdetails.setPagesArray(nPages);
        // Stored page references are kept only when a pages list is also stored; otherwise an
        // empty map is used.
        if (item.get("pageRefBooks") != null) {
            HashMap<String, Object> pageRef = (HashMap<String, Object>) item.get("pageRefBooks");
            if (nPages != null) {
                bookdetails.setPageRefBooks(pageRef);
            } else {
                HashMap<String, Object> pageRefBooks = new HashMap<>();
                bookdetails.setPageRefBooks(pageRefBooks);
            }
        } else {
            HashMap<String, Object> pageRefBooks = new HashMap<>();
            bookdetails.setPageRefBooks(pageRefBooks);
        }
        ArrayList<String> keys = new ArrayList<>(item.keySet());
        if (nPages != null) {
            for (String nPage : nPages) {
                // Only ids that are also keys of the document map are loaded; listed ids without
                // an entry are skipped.
                if (keys.contains(nPage)) {
                    if(item.get(nPage) instanceof  NPage){
                        NPage nPage1 = (NPage) item.get(nPage);
                        bookdetails.getPagesMap().put(nPage, nPage1);
                    } else {
                        Map<String,Object> nPage1 = (Map<String, Object>) item.get(nPage);
                        if (nPage1 != null) {
                            // A plain map is turned into an NPage by a Gson round trip through
                            // JSON; if conversion throws, that page is left out.
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(nPage1);
                            String pageJson = jsonElement.toString();
                            try {
                                NPage npage = gson.fromJson(pageJson, NPage.class);
                                bookdetails.getPagesMap().put(nPage, npage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
        return bookdetails;
    }

    /**
     * Builds a fresh model from the store book's details, parses the lesson into it and writes it;
     * any exception is printed and the write is skipped.
     */
    private void createPurchasedkDataModel(String documentId){
        try {
            HashMap<String, Object> pageRefBooks = new HashMap<>();
            bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(),
                    "", 3, "english", childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdetails.setid(documentId);
            bookdetails.setType("bookData");
            bookdetails.setBookType(childStoreBook.getBookType());
            bookdetails.setCategoryType(childStoreBook.getBookCategory());
            // XML takes precedence; the JSON file is only read when Lesson.xml is absent.
            if (new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + childStoreBook.getbId() + "/Data/Lesson.xml").exists()) {
                XMLparse();
            } else {
                jsonParse("");
            }
            if (nPageHashMap != null) {
                ArrayList<String> pages = new ArrayList<>();
                // Parsed order and pages replace the model's array and map.
                bookdetails.setPagesArray(nPages);
                bookdetails.setPageMaxId(pages.size());
                bookdetails.setPagesMap(nPageHashMap);
            }
            // Persists the model with the parsed pages map.
            updateBookData(documentId,bookdetails.getPagesMap(),bookdetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the pages and model with its last-opened page, then stores that page's position in
     * the pages array. Example: pages ["a","b","c"] with "b" last opened store "1" and count 3; a
     * page not in the array gives "-1".
     */
    public void updateBookData(String docId, HashMap<String, NPage> mapBook, BookDataModel bookDataModel){

        couchbaseMain.updateEBEBookdata(docId,mapBook,bookDataModel, bookDataModel.getLastOpenedPage());
        // Requires a non-null pages array.
        couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), bookDataModel.getPagesArray().indexOf(bookDataModel.getLastOpenedPage())+"", bookDataModel.getPagesArray().size());
    }
    /**
     * Carries the user's data from the stored page with the same id onto the newly parsed one.
     * Nothing is copied unless the stored page has enrichment pages; drawings, bookmarks and notes
     * are then copied one by one when present.
     */
    public NPage updatepageWithOldEnrichments(NPage npage) {
        NPage currentPage = null;
        currentPage = getCurrentPage(npage.getId());
        if (currentPage != null) {
            if (currentPage.getEnrichmentPages() != null) {
                npage.setEnrichmentPages(currentPage.getEnrichmentPages());
                if (currentPage.getDrawingArr() != null)
                    npage.setDrawingArr(currentPage.getDrawingArr());
                if (currentPage.getBookmarks() != null)
                    npage.setBookmarks(currentPage.getBookmarks());
                if (currentPage.getNotes() != null)
                    npage.setNotes(currentPage.getNotes());
            }
        }
        return npage;
    }

    /**
     * SAX pass over Lesson.xml. Lesson sets the book name, MTab starts a top-level page, STab a
     * child of the latest MTab, and Item a child of the latest STab or of the last URLType "7"
     * item. Tags are matched with contains, so any name holding MTab, STab or Item matches, and
     * they are checked in that order.
     */
    public void XMLparse() {
        try {
            pageIndex = 1;
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            try {
                // Turns off resolution of external general and parameter entities before the
                // parser is created.
                saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // The platform parser may not recognise these features; parse without them.
                e.printStackTrace();
            }
            SAXParser saxParser = saxParserFactory.newSAXParser();

            DefaultHandler handler = new DefaultHandler() {

                // The most recently opened page at each level; STab appends to mainraobjdata and
                // Item to subraobjdata or listraobjdata.
                NPage mainraobjdata, subraobjdata, listraobjdata;
                String currentelementName = "";

                @Override
                public void startElement(String uri, String localName, String qName,
                                         Attributes attributes) throws SAXException {

                    if (qName.contentEquals("Lesson")) {
                        elessonBookTitle = attributes.getValue("Title");
                        bookdetails.setBookname(elessonBookTitle);
                    } else if (qName.contains("MTab")) {
                        String val = attributes.getValue("Title");
                        String url = attributes.getValue("Url");
                        mainraobjdata = new NPage();
                        mainraobjdata.setPageOwner(lorrobexApplication.getUserID());
                        mainraobjdata.setPage(1);
                        mainraobjdata.setTitle(val);
                        // Page id is the html file name without extension, otherwise a generated one
                        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                            // Example: "content/pages/intro.html" gives "intro". A Url without
                            // ".html" makes substring throw, which ends the parse with parseFailed
                            // set.
                            mainraobjdata.setId(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html")));
                        }
                        else
                            mainraobjdata.setId(childStoreBook.getbId()+"_"+pageIndex);
                        pageIndex++;
                        Description des = new Description();
                        // The key records the level: "0" for MTab, "1" for STab, "2" for Item, "3"
                        // for an item nested under a URLType "7" item.
                        des.setKey("0");
                        des.setUrl(url);
                        mainraobjdata.setDescription(des);
                        mainraobjdata.setType("Liquid");
                        // Stored data is looked up before any children are added, so the children
                        // always come from this parse.
                        mainraobjdata = updatepageWithOldEnrichments(mainraobjdata);
                    } else if (qName.contains("STab")) {
                        String val = attributes.getValue("Title");
                        String url = attributes.getValue("Url");
                        subraobjdata = new NPage();

                        subraobjdata.setPageOwner(lorrobexApplication.getUserID());
                        subraobjdata.setPage(1);
                        subraobjdata.setTitle(val);
                        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                            subraobjdata.setId(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html")));
                        }
                        else
                            subraobjdata.setId(childStoreBook.getbId()+"_"+pageIndex);
                        pageIndex++;
                        Description des = new Description();
                        des.setKey("1");
                        des.setUrl(url);
                        subraobjdata.setDescription(des);
                        subraobjdata.setType("Liquid");
                        subraobjdata = updatepageWithOldEnrichments(subraobjdata);

                        // An STab must follow an MTab; otherwise mainraobjdata is null and the
                        // exception ends the parse with parseFailed set.
                        mainraobjdata.getChildren().add(subraobjdata);

                    } else if (qName.contains("Item")) {
                        String val = attributes.getValue("Title");
                        String url = attributes.getValue("Url");
                        String urlType = attributes.getValue("URLType");
                        // A new URLType "7" item clears the flag, so it becomes a sibling under
                        // the STab instead of nesting under the previous "7" item.
                        if (urlType != null && urlType.equals("7")) {
                            islistitemempty = false;
                        }

                        if (!islistitemempty) {
                            listraobjdata = new NPage();
                            listraobjdata.setPageOwner(lorrobexApplication.getUserID());

                            if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                                listraobjdata.setId(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html")));
                            }
                            else
                                listraobjdata.setId(childStoreBook.getbId()+"_"+pageIndex);
                            pageIndex++;
                            listraobjdata.setPage(1);
                            listraobjdata.setTitle(val);
                            Description des = new Description();
                            des.setKey("2");
                            des.setUrl(url);
                            listraobjdata.setDescription(des);
                            listraobjdata.setType("Liquid");
                            // Set after the page is built, so the following Items nest under this
                            // one. Example: Items A(7), B, C, D(7), E give A with children B and
                            // C, and D with child E.
                            if (urlType != null && urlType.equals("7")) {
                                islistitemempty = true;
                            }
                            listraobjdata = updatepageWithOldEnrichments(listraobjdata);
                            subraobjdata.getChildren().add(listraobjdata);

                        } else {
                            // Nested item under the last URLType "7" item, built like the others.
                            NPage nPage1 = new NPage();
                            nPage1.setPageOwner(lorrobexApplication.getUserID());

                            nPage1.setPage(1);
                            nPage1.setTitle(val);
                            if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                                nPage1.setId(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html")));
                            }
                            else
                                nPage1.setId(childStoreBook.getbId()+"_"+pageIndex);
                            pageIndex++;
                            Description des = new Description();
                            des.setKey("3");
                            des.setUrl(url);
                            nPage1.setDescription(des);
                            nPage1.setType("Liquid");
                            nPage1 = updatepageWithOldEnrichments(nPage1);
                            listraobjdata.getChildren().add(nPage1);
                        }
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {

                    // Only a closing MTab registers a page, so its whole subtree is complete when
                    // stored.
                    if (qName.contains("MTab")) {
                        nPageHashMap.put(mainraobjdata.getId(), mainraobjdata);
                        nPages.add(mainraobjdata.getId());


                    }
                }
            };

            File file = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + childStoreBook.getbId() + "/Data/Lesson.xml");
            FileInputStream inputStream = new FileInputStream(file);
            // The file is decoded explicitly as UTF-8 rather than with the platform default
            // charset.
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");

            saxParser.parse(is, handler);

        } catch (Exception e) {
            // Any failure, including a missing file, sets parseFailed; pages registered before the
            // failure stay in the shared fields.
            parseFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Parses the JSON lesson structure; an empty or null argument means reading Lesson.json from
     * the book's Data folder.
     */
    private void jsonParse(String jsonString) {
        pageIndex = 1;
        if (jsonString == null || jsonString.equals("")) {
            File jsonFile = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + childStoreBook.getbId() + "/Data/Lesson.json");
            try {
                jsonString = UserFunctions.convertJsonFileToString(jsonFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (jsonString != null) {
            // Removes escaped line-break sequences and the quotes around embedded objects, so
            // objects stored as JSON strings parse as nested objects.
            jsonString = jsonString.replaceAll("\\\\r\\\\n", "").replace("\"{", "{").replace("}\",", "},").replace("}\"", "}");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                ArrayList<Object> jsonArrayList;
                HashMap<String, Object> hashMap = Utils.jsonToMap(jsonObject);
                // Accepts both a root wrapped in "structureJson" and an unwrapped root.
                HashMap<String,Object> dataMap = (HashMap<String, Object>) hashMap.get("structureJson");
                if(dataMap!=null){
                    hashMap = dataMap;
                }
                if (hashMap != null) {
                    // Top-level pages are the children of ELesson.Structure.node. Only
                    // JSONException is caught here, so a missing key or wrong type throws out of
                    // this method.
                    dataMap = (HashMap<String, Object>) ((HashMap<String, Object>) ((HashMap<String, Object>) hashMap.get("ELesson")).get("Structure")).get("node");
                    HashMap<String, Object> mediaMap = (HashMap<String, Object>) dataMap.get("media");
                    jsonArrayList = (ArrayList<Object>) dataMap.get("children");
                    if (jsonArrayList.size() > 0) {
                        for (int i = 0; i < jsonArrayList.size(); i++) {
                            // Each child subtree becomes one top-level page, starting at depth 0.
                            NPage nPage = loadTreeListItemNpage((HashMap<String, Object>) jsonArrayList.get(i),0);
                            nPage.setPage(1);
                            nPageHashMap.put(nPage.getId(), nPage);
                            nPages.add(nPage.getId());
                        }
                    }
                }
            } catch (JSONException e) {
                parseFailed = true;
                e.printStackTrace();
            }
        }
    }
    /**
     * Registers every descendant as its own top-level entry, depth first, parents before children.
     */
    private void addChildrenPagesAsPages(NPage nPage) {
        for (NPage npage : nPage.getChildren()) {
            nPageHashMap.put(npage.getId(), npage);
            nPages.add(npage.getId());

            if (!npage.getChildren().isEmpty()) {
                addChildrenPagesAsPages(npage);
            }
        }
    }



    /**
     * Builds one page from a node map's title and its media url, type and pageId, then recurses
     * into the node's "children" list, which must be present.
     */
    private NPage loadTreeListItemNpage(HashMap<String, Object> jsonObject,int height) {
        NPage nPage;
        String title = (String) jsonObject.get("title");
                HashMap<String, Object> mediaObject = (HashMap<String, Object>) jsonObject.get("media");
                String urlString = (String) mediaObject.get("url");

                Object typeObject = mediaObject.get("type");
                String type = "";
                // The media type may be a number or a string and becomes the Description key; any
                // other type gives "".
                if (typeObject instanceof Integer)
                    type = String.valueOf(typeObject);
                else if (typeObject instanceof String)
                    type = (String)mediaObject.get("type");

                nPage = new NPage();
                nPage.setPageOwner(lorrobexApplication.getUserID());
                nPage.setPage(1);
                nPage.setTitle(title);

                if(mediaObject.get("pageId")!=null){
                    String pageId="";
                    Object page = mediaObject.get("pageId");
                    // A numeric pageId is not used; a generated id such as "42_5" (book "42",
                    // pageIndex 5) replaces it. A string pageId is used as is, and an empty one is
                    // also replaced by a generated id.
                    if(page instanceof Integer) {
                        String bookId = childStoreBook.getbId();
                        pageId = bookId + "_" + pageIndex;
                        pageIndex++;
                    } else if(page instanceof String){
                        pageId = (String) mediaObject.get("pageId");
                    }

                    if(pageId!=null && pageId.length() == 0 || pageId == null) {
                        String bookId = childStoreBook.getbId();
                        pageId = bookId + "_" + pageIndex;
                        pageIndex++;
                    }
                    nPage.setPageNumber(pageId);
                    nPage.setId(pageId);
                }
                nPage.setType("Liquid");
                // Stored data is matched by id before the children are added and before the
                // description is set.
                nPage = updatepageWithOldEnrichments(nPage);

                Description des = new Description();
                des.setKey(type);
                des.setUrl(urlString);

                ArrayList<Object> childrenArray = (ArrayList<Object>) jsonObject.get("children");
                // Child nodes are built recursively and appended in order.
                if (childrenArray.size() > 0) {
                    height += 1;
                    for (int i = 0; i < childrenArray.size(); i++) {
                        NPage npage = loadTreeListItemNpage((HashMap<String, Object>) childrenArray.get(i),height);
                        nPage.getChildren().add(npage);
                    }
                }
                nPage.setDescription(des);
        return nPage;
    }

    /**
     * Builds the logical page list used for the page count. A top-level Liquid page counts only
     * with a non-empty description URL, and any other type always counts. All descendants are then
     * added in pre-order. Example: Liquid A without URL, with child B that has child C, gives [B,
     * C].
     */
    private ArrayList<String> addAllNpagesEle(ArrayList<String> npages, BookDataModel bookDataModel) {
        ArrayList<String> totalNpages = new ArrayList<>();
        NPage bookNpages;
        for (int i = 0; i < npages.size(); i++) {
            String npage = npages.get(i);
            bookNpages = bookDataModel.getPagesMap().get(npage);
            if (bookNpages != null && bookNpages.getType().equalsIgnoreCase("Liquid")) {
                if (bookNpages.getDescription()!=null && bookNpages.getDescription().getUrl() != null && !bookNpages.getDescription().getUrl().isEmpty()) {
                    totalNpages.add(bookNpages.getId());
                }
            } else {
                totalNpages.add(bookNpages.getId());
            }
            addNpages(bookNpages.getChildren(), totalNpages);

        }
        return totalNpages;
    }

    /**
     * Appends each page id and then its descendants, in pre-order.
     */
    private void addNpages(ArrayList<NPage> npages, ArrayList<String> totalNpages) {
        for (int i = 0; i < npages.size(); i++) {

            totalNpages.add(npages.get(i).getId());
            if (npages.get(i).getChildren().size() > 0) {
                addNpages(npages.get(i).getChildren(), totalNpages);
            }
        }
    }

    /**
     * Receives the store book once the task finishes.
     */
    public interface BoookStatus{
        public void bookCreatedSucess(DocumentBook documentBook);
    }


    /**
     * Runs the whole load, parse and save sequence off the main thread and reports on the main
     * thread.
     */
    class GenerateBook extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // cancel(true) only interrupts the thread and the parsing never checks isCancelled, so
            // an earlier run may still be working; this lock makes a new run wait before it resets
            // the shared fields.
            synchronized (ParseEleDataAndCreateDoc.this) {
            nPages = new ArrayList<>();
            nPageHashMap = new HashMap<>();
            parseFailed = false;
            if(bookDataDocId!=null){
                Document document = couchbaseMain.getmDatabase().getDocument(bookDataDocId);
                // A new model is built when the document is missing, has no map, has no "pages"
                // entry or has an empty pages list; otherwise the stored one is merged.
                if(document == null || document!=null && document.toMap()==null || document!=null && document.toMap()!=null && document.toMap().get("pages")==null || (document!=null && document.toMap()!=null && document.toMap().get("pages")!=null && ((ArrayList<String>) document.toMap().get("pages")).size()==0)){
                    createPurchasedkDataModel(bookDataDocId);
                }  else{
                    updatePurchasedBook(bookDataDocId,document.toMap());
                }

                // The stored count is the logical page count; if the pages map is missing it falls
                // back to the pages array size.
                if(bookdetails != null && bookdetails.getPagesArray()!=null && bookdetails.getPagesMap()!=null){
                    boolean isSucess;
                    ArrayList<String> pagesLogical = addAllNpagesEle(bookdetails.getPagesArray(),bookdetails);
                    isSucess = pagesLogical!=null;
                    // A count of zero is not written.
                    isSucess&=pagesLogical.size()>0;
                    if(isSucess) {
                        couchbaseMain.updateBoookPageCount(childStoreBook.getcDoucmentId(), pagesLogical.size());
                    }
                }  else if (bookdetails != null && bookdetails.getPagesArray() != null) {
                    couchbaseMain.updateBoookPageCount(childStoreBook.getcDoucmentId(), bookdetails.getPagesArray().size());
                }
                // Links the store document to the book-data document and its custom template
                // whatever the parse outcome.
                couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(),bookDataDocId,childStoreBook.getCustomTemplate());
            }
            }
            return null;
        }


        /**
         * Merge path: stored pages are loaded into the model first, so the parsers' lookups find
         * the old enrichments. On parse failure it returns without writing, leaving the stored
         * document as it was, though bookdetails still holds the stored data used for the page
         * count.
         */
        private void updatePurchasedBook(String documentId, Map<String, Object> map) {
            HashMap<String, Object> pageRefBooks = new HashMap<>();
            bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(),
                    "", 3, "english", childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdetails.setid(documentId);
            bookdetails.setType("bookData");
            bookdetails.setBookType(childStoreBook.getBookType());
            bookdetails.setCategoryType(childStoreBook.getBookCategory());
            // Must run before parsing, since getCurrentPage reads the pages map it fills.
            bookdetails = updateCurrentPage(map);
            if (new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + childStoreBook.getbId() + "/Data/Lesson.xml").exists()) {
                XMLparse();
            } else {
                jsonParse("");
            }
            if (parseFailed) {
                return;
            }
            if (nPageHashMap != null) {
                ArrayList<String> pages = new ArrayList<>();
                bookdetails.setPagesArray(nPages);
                bookdetails.setPageMaxId(pages.size());
                bookdetails.setPagesMap(nPageHashMap);
            }
            updateBookData(documentId, bookdetails.getPagesMap(),bookdetails);
        }


        /**
         * Create path used by the task: the model starts with an empty pages map, so no stored
         * enrichments are found. It writes whatever parseFailed holds, including a partial or
         * empty page set.
         */
        private void createPurchasedkDataModel(String documentId){
            try {
                HashMap<String, Object> pageRefBooks = new HashMap<>();
                bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(),
                        "", 3, "english", childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
                bookdetails.setid(documentId);
                bookdetails.setType("bookData");
                bookdetails.setBookType(childStoreBook.getBookType());
                bookdetails.setCategoryType(childStoreBook.getBookCategory());
                if (new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + childStoreBook.getbId() + "/Data/Lesson.xml").exists()) {
                    XMLparse();
                } else {
                    jsonParse("");
                }
                if (nPageHashMap != null) {
                    ArrayList<String> pages = new ArrayList<>();
                    bookdetails.setPagesArray(nPages);
                    bookdetails.setPageMaxId(pages.size());
                    bookdetails.setPagesMap(nPageHashMap);
                }
                updateBookData(documentId,bookdetails.getPagesMap(),bookdetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and only for a run that was not cancelled; AsyncTask calls
            // onCancelled instead when it was.
            childStoreBook.setBookDataDocId(bookDataDocId);
            if(boookStatus != null)
                boookStatus.bookCreatedSucess(childStoreBook);
        }
    }

}
