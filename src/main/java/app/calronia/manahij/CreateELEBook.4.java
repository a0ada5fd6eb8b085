package app.calronia.manahij;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.elesson.RAdataobject;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
import page.Description;
import page.LinkData;
import page.NPage;

/**
 * Activity that loads an e-lesson book's page tree into bookdetails, from the book document,
 * Lesson.json or Lesson.xml, and shows it. It receives the editor's callbacks through the listed
 * interfaces.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener,
        SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,WebViewCallBack, EditorCallBacks,
        NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback,
        RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked,
        View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse,
        ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload{

    /**
     * Root page ids in load order; nPageHashMap maps the same ids to their pages.
     */
    ArrayList<String> nPages;
    NPage childPage;
    Gson gson;
    String elessonBookTitle;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    /**
     * Tells the XML parser whether Items nest under the current list item (true) or hang off the
     * sub tab (false).
     */
    private Boolean islistitemempty;
    boolean isFromLink;
    boolean onPagechangedatFirstTime;
    public boolean isPreviewLoaded = false;
    /**
     * pageIndex counts generated page ids and is shared by all levels of one parse.
     */
    int i = 0,pageIndex;
    HashMap<String,NPage> nPageHashMap;
    LinkData linkData;
    NPage contentPage;
    BroadcastReceiver msgreceiver;
    private void updateCurrentPage(Document document) {
        Map<String,Object> bookDetailsMap = document.toMap();
        ArrayList<String> pagesArray = (ArrayList<String>) bookDetailsMap.get("pages");

        if(bookDetailsMap.get("pageMaxId") != null){
            int maxid = 0;
            // pageMaxId can be decoded as Integer or Long depending on how the document was
            // stored; both are narrowed to int.
            if(bookDetailsMap.get("pageMaxId") instanceof Integer){
                maxid = (Integer) bookDetailsMap.get("pageMaxId");
            }
            else
            {
                maxid = (int) ((long) bookDetailsMap.get("pageMaxId"));
            }
            bookdetails.setPageMaxId(maxid);
        }



        if(bookDetailsMap.get("lastOpenedPage") != null){
            if(bookDetailsMap.get("lastOpenedPage") instanceof String) {
                // While the user is in a sharing call with a main channel, the shared book's last
                // page takes priority over the one stored in the document.
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL && lorrobexApplication.getMainChannel() != null) {
                    bookdetails.setLastOpenedPage(childStoreBook.getLastOpened());
                } else {
                    bookdetails.setLastOpenedPage((String) bookDetailsMap.get("lastOpenedPage"));
                }
            }
            else if(bookDetailsMap.get("lastOpenedPage") instanceof Long){
                // A numeric lastOpenedPage is kept as its decimal string, e.g. 42 becomes "42", to
                // match the string page ids.
                bookdetails.setLastOpenedPage((bookDetailsMap.get("lastOpenedPage") + ""));
            }
        }

        bookdetails.setPagesArray(pagesArray);
        if(bookDetailsMap.get("pageRefBooks") != null) {
            HashMap<String, ArrayList> pageRefBooks = (HashMap<String, ArrayList>) bookDetailsMap.get("pageRefBooks");
            // Page reference books are kept only when the document also lists pages; otherwise an
            // empty map is set.
            if (pagesArray != null) {
                bookdetails.setPageRefBooks(pageRefBooks);
            } else {
                bookdetails.setPageRefBooks(new HashMap<>());
            }
        }
        else
        {
            bookdetails.setPageRefBooks(new HashMap<>());
        }
        // Runs on the thread pool, in parallel with the page loading below.
        new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ArrayList<String> pagekeys = new ArrayList<>(bookDetailsMap.keySet());
        if(pagesArray != null) {
            // Ids in the pages array that have no matching key in the document are skipped. Page
            // values are either NPage objects or plain maps.
            for (String pagekey : pagesArray) {
                if (pagekeys.contains(pagekey)) {
                    if (bookDetailsMap.get(pagekey) instanceof NPage) {
                        NPage npage = (NPage) bookDetailsMap.get(pagekey);
                        bookdetails.getPagesMap().put(pagekey, npage);
                    }
                    else
                    {
                        Map<String,Object> pageMap = (Map<String, Object>) bookDetailsMap.get(pagekey);
                        if(pageMap != null) {
                            // A map is round-tripped through JSON so Gson can build an NPage. If
                            // parsing fails, the page is left out of the pages map.
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(pageMap);
                            String pageString = jsonElement.toString();
                            pageString = Utils.replaceContent(pageString);
                            NPage npage = null;
                            try {
                                npage = gson.fromJson(pageString, NPage.class);
                                bookdetails.getPagesMap().put(pagekey, npage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the first top-level page in pages-map order whose id matches case-insensitively or
     * which contains a matching descendant. Returns null when nothing matches.
     */
    public NPage getCurrentPage(String currentPageID) {
        NPage currentPage = null;
        // Must be cleared before every search, because getChildPage returns any non-null childPage
        // immediately.
        childPage=null;
        for (String npageKey : bookdetails.getPagesMap().keySet()) {
            currentPage = bookdetails.getPagesMap().get(npageKey);
            if (!currentPage.getId().equalsIgnoreCase(currentPageID)) {
                currentPage = getChildPage(currentPage, currentPageID);
            }
            if(currentPage != null){

                break;
            }

        }
        return currentPage;
    }
    /**
     * Depth-first search that reports its match through the childPage field, not through the
     * return value of the recursive call (that value is dropped). The null checks before each
     * sibling stop the walk once a deeper call has set the field. A value left from an earlier
     * search would be returned at once, so callers must clear childPage first, as getCurrentPage
     * does.
     */
    public NPage getChildPage(NPage selectedPage,String pagId) {
        if (selectedPage.getChildren() != null && selectedPage.getChildren().size() > 0) {
            for (NPage page1 : selectedPage.getChildren()) {
                if(childPage != null){
                    return childPage;
                }
                if (page1.getId().equalsIgnoreCase(pagId)) {
                    childPage = page1;
                    return childPage;
                } else if (page1.getChildren() != null && page1.getChildren().size() > 0) {
                    if(childPage != null){
                        return childPage;
                    }
                    getChildPage(page1,pagId);
                }
            }
        }
        return childPage;
    }

    private void updateUI() {
        onPagechangedatFirstTime = true;
        contentPage=null;
        // A link target takes priority over the stored last opened page.
        if(isFromLink && linkData.getLink()!=null && linkData.getLink().get(0)!=null){
            bookdetails.setLastOpenedPage(linkData.getLink().get(0).getLink_pageId());
        }
        if (bookdetails.getLastOpenedPage() != null) {
            selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getLastOpenedPage());
        } else {
            if (bookdetails != null && bookdetails.getPagesArray() != null && bookdetails.getPagesMap() != null &&
                    bookdetails.getPagesArray().size() > 0 && bookdetails.getPagesMap().containsKey(bookdetails.getPagesArray().get(0))) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getPagesArray().get(0));
            }
        }
        // The tree search includes child pages. If it finds nothing, the first page in the pages
        // array is used.
        selectedEnrichmentPage = getCurrentPage(bookdetails.getLastOpenedPage());

        if (selectedEnrichmentPage == null && bookdetails.getPagesMap() != null && bookdetails.getPagesMap().size() > 0 &&
                bookdetails.getPagesArray() != null && bookdetails.getPagesArray().size() > 0) {
            selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getPagesArray().get(0));
        }

        if (selectedEnrichmentPage != null) {
            // A Liquid page with an empty, non-null url is only a container, so the view moves to
            // its first child, when there is one.
            if (selectedEnrichmentPage.getType().equalsIgnoreCase("Liquid") && (
                    selectedEnrichmentPage.getDescription() != null && selectedEnrichmentPage.getDescription().getUrl() != null &&
                            selectedEnrichmentPage.getDescription().getUrl().isEmpty())) {
                if (!selectedEnrichmentPage.getChildren().isEmpty()) {
                    selectedEnrichmentPage = selectedEnrichmentPage.getChildren().get(0);
                }
                selectedPage = selectedEnrichmentPage;
                bookdetails.setLastOpenedPage(selectedEnrichmentPage.getId());
                childStoreBook.setLastOpened(selectedEnrichmentPage.getId());
                currentPageNumber = bookdetails.getLastOpenedPage();

                contentPage = getChildWithDescription(selectedEnrichmentPage);
                if (contentPage != null) {
                    nPageSelected(contentPage, 0, false, true);
                }
                // This may become null when no child with a description is found.
                selectedEnrichmentPage = contentPage;
            }else
            {
                selectedPage = selectedEnrichmentPage;
                currentPageNumber = bookdetails.getLastOpenedPage();
                contentPage = getChildWithDescription(selectedEnrichmentPage);
                if (contentPage != null) {
                    nPageSelected(contentPage, 0, false, true);
                }
                selectedEnrichmentPage = contentPage;
            }
        }

        if (childStoreBook!=null && childStoreBook.getType().equalsIgnoreCase("liquid")) {


            String path = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "//index.html";
            // The preview web page is loaded once; after that, only the page data is pushed into
            // the loaded preview.
            if (!isPreviewLoaded) {
                webView_interaction.loadDataViewPreview(path);
            } else {
                JSONObject pagejsonObject = getPageData(true);
                webView_interaction.setPreviewPageData(pagejsonObject);
                addArObjects(webView_interaction.getPreviewWebView());
            }
        }
        initaliZeView();
        updateCoverImage();
        // Keeps the left menu above its sibling views after the content views are set up.
        leftmenu.bringToFront();
        updateRightmenuForMobile();

    }
    /**
     * Empty or null input falls back to Lesson.json on disk. If that file is missing, nothing is
     * parsed.
     */
    private void jsonParse(String jsonOutput) {
        // Each parser restarts the id counter at 1.
        pageIndex=1;
        if(jsonOutput == null || jsonOutput.equals("")) {
            File file = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY+childStoreBook.getbId()+"/Data/Lesson.json");
            try {
                jsonOutput = UserFunctions.convertJsonFileToString(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(jsonOutput!=null) {
            // The lesson JSON can hold nested objects as quoted strings. Dropping the escaped CRLF
            // pairs and the quotes around braces turns "media":"{...}", into "media":{...}, so
            // JSONObject parses them as objects. The replacements apply to the whole text,
            // including any value that contains these sequences.
            jsonOutput = jsonOutput.replaceAll("\\\\r\\\\n", "");
            jsonOutput = jsonOutput.replace("\"{", "{");
            jsonOutput = jsonOutput.replace("}\",", "},");
            jsonOutput = jsonOutput.replace("}\"", "}");
            try {
                JSONObject json = new JSONObject(jsonOutput);
                HashMap<String, Object> firstLevelHashMap = (HashMap<String, Object>) Utils.jsonToMap(json);
                // The lesson tree may be wrapped in a structureJson object; if so, parsing
                // continues inside it.
                HashMap<String, Object> structureJsonHashMap = (HashMap<String, Object>) firstLevelHashMap.get("structureJson");
                if (structureJsonHashMap != null) {
                    firstLevelHashMap = structureJsonHashMap;
                }
                if (firstLevelHashMap != null) {
                    // ELesson, Structure and node must all be present. A missing level throws a
                    // NullPointerException, which the JSONException catch does not handle.
                    HashMap<String, Object> eLessonsHashMap = (HashMap<String, Object>) firstLevelHashMap.get("ELesson");
                    HashMap<String, Object> structureELESSHashMap = (HashMap<String, Object>) eLessonsHashMap.get("Structure");
                    HashMap<String, Object> nodeHashMap = (HashMap<String, Object>) structureELESSHashMap.get("node");

                    HashMap<String, Object> mediaHashMap = (HashMap<String, Object>) nodeHashMap.get("media");
                    ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) nodeHashMap.get("children");

                    // Each top-level child becomes a root page. Its id is added to nPages and
                    // nPageHashMap in file order.
                    if (children.size() > 0) {
                        for (int i = 0; i < children.size(); i++) {
                            HashMap<String, Object> treeHashMap = children.get(i);
                            NPage npage = loadTreeListItemNpage(treeHashMap, 0);
                            mediaHashMap = (HashMap<String, Object>) children.get(i).get("media");
                            mediaHashMap.get("pageId");

                            nPageHashMap.put(npage.getId(), npage);
                            nPages.add(npage.getId());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds the page tree from Lesson.xml, read as UTF-8: MTab pages hold STab pages, STab pages
     * hold Items, and Items can hold further Items. If any exception occurs, parsing stops, and
     * only main tabs already closed stay registered.
     */
    public void XMLparse(){
        try {
            pageIndex=1;
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();

            DefaultHandler handler = new DefaultHandler() {
                String currentNode = "";
                NPage mainTabPage,subTabPage,listItemPage;
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // Lesson is matched exactly; the tab checks use contains, so any tag whose
                    // name includes MTab, STab or Item is treated as that kind. The check order
                    // decides which branch wins.
                    if (qName.contentEquals("Lesson")) {
                        String title = attributes.getValue("Title");
                        elessonBookTitle = title;
                        bookdetails.setBookname(elessonBookTitle);
                    } else if (qName.contains("MTab")) {
                        String title = attributes.getValue("Title");
                        String url = attributes.getValue("Url");


                        mainTabPage = new NPage();
                        mainTabPage.setPageOwner(lorrobexApplication.getUserID());
                        mainTabPage.setPage(1);
                        mainTabPage.setTitle(title);
                        if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                            // The id is the file name between the last "/" and the last ".html",
                            // so "pages/p12.html" gives "p12". A url without ".html" makes
                            // lastIndex -1 and substring throws, which ends the whole parse in the
                            // outer catch.
                            int startIndx = url.lastIndexOf("/");
                            int lastIndx = url.lastIndexOf(".html");
                            String pageName = url.substring(startIndx+1, lastIndx);
                            mainTabPage.setId(pageName);
                        }
                        else
                            mainTabPage.setId(childStoreBook.getbId()+"_"+pageIndex);

                        pageIndex++;

                        Description des = new Description();
                        // The description key records the depth: 0 main tab, 1 sub tab, 2 list
                        // item, 3 nested item.
                        des.setKey("0");
                        des.setUrl(url);
                        mainTabPage.setDescription(des);
                        mainTabPage.setType("Liquid");

                    } else if (qName.contains("STab")) {
                        String title = attributes.getValue("Title");
                        String url = attributes.getValue("Url");


                        subTabPage = new NPage();
                        subTabPage.setPageOwner(lorrobexApplication.getUserID());
                        subTabPage.setPage(1);
                        subTabPage.setTitle(title);
                        if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                            int startIndx = url.lastIndexOf("/");
                            int lastIndx = url.lastIndexOf(".html");
                            String pageName = url.substring(startIndx + 1, lastIndx);
                            subTabPage.setId(pageName);
                        }
                        else
                            subTabPage.setId(childStoreBook.getbId()+"_"+pageIndex);

                        pageIndex++;

                        Description des = new Description();
                        des.setKey("1");
                        des.setUrl(url);
                        subTabPage.setDescription(des);
                        subTabPage.setType("Liquid");

                        mainTabPage.getChildren().add(subTabPage);
                    } else if (qName.contains("Item")) {
                        String title = attributes.getValue("Title");
                        String url = attributes.getValue("Url");
                        String URLType = attributes.getValue("URLType");
                        // URLType 7 opens a list: that Item becomes a list item under the current
                        // sub tab, and islistitemempty is then set true. Later Items without
                        // URLType 7 nest under that list item (key "3") until the next URLType 7
                        // Item. Before the first URLType 7 Item, islistitemempty must be non-null,
                        // or unboxing at the next check throws and the whole parse stops.
                        if (URLType != null && URLType.equals("7")) {
                            islistitemempty = false;
                        }

                        if (!islistitemempty) {
                            listItemPage = new NPage();
                            listItemPage.setPageOwner(lorrobexApplication.getUserID());
                            listItemPage.setPage(1);

                            if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                                int startIndx = url.lastIndexOf("/");
                                int lastIndx = url.lastIndexOf(".html");
                                String pageName = url.substring(startIndx+1, lastIndx);
                                listItemPage.setId(pageName);
                            }
                            else
                                listItemPage.setId(childStoreBook.getbId()+"_"+pageIndex);
                            pageIndex++;

                            listItemPage.setTitle(title);

                            Description des = new Description();
                            des.setKey("2");
                            des.setUrl(url);
                            listItemPage.setDescription(des);
                            listItemPage.setType("Liquid");
                          
                            if (URLType != null && URLType.equals("7")) {
                                islistitemempty = true;
                            }

                            subTabPage.getChildren().add(listItemPage);
                        } else {
                            NPage nPage = new NPage();
                            nPage.setPageOwner(lorrobexApplication.getUserID());
                            nPage.setPage(1);
                            nPage.setTitle(title);

                            if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                                int startIndx = url.lastIndexOf("/");
                                int lastIndx = url.lastIndexOf(".html");
                                String pageName = url.substring(startIndx+1, lastIndx);
                                nPage.setId(pageName);
                            }
                            else
                                nPage.setId(childStoreBook.getbId()+"_"+pageIndex);
                            pageIndex++;

                            Description des = new Description();
                            des.setKey("3");
                            des.setUrl(url);
                            nPage.setDescription(des);
                            nPage.setType("Liquid");
                         
                            listItemPage.getChildren().add(nPage);
                        }
                    }
                }
                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    // A main tab is registered only at its closing tag, after all its sub tabs and
                    // items are attached. nPages therefore keeps the document order of MTab
                    // elements.
                    if (qName.contains("MTab")) {
                        nPageHashMap.put(mainTabPage.getId(),mainTabPage);
                        nPages.add(mainTabPage.getId());
                    }
                }
            };
            String xmlFile = AllConstantVariables.PROJECTLOCAL_DIRECTORY+childStoreBook.getbId()+"/Data/Lesson.xml";

            FileInputStream fis = new FileInputStream(xmlFile);
            InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            InputSource is = new InputSource(isr);
            is.setEncoding("UTF-8");
            saxParser.parse(is, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RAdataobject loadTreeListItem(HashMap<String, Object> treeHashMap, int level) {

        String title = (String) treeHashMap.get("title");
        HashMap<String, Object> mediaHashMap = (HashMap<String, Object>) treeHashMap.get("media");
        String link = (String) mediaHashMap.get("url");
        String type = "";
        // The media type may be stored as a number or a string; both end up as a string.
        if (mediaHashMap.get("type") instanceof Integer) {
            type = String.valueOf(mediaHashMap.get("type"));
        } else if (mediaHashMap.get("type") instanceof String) {
            type = (String) mediaHashMap.get("type");
        }
        RAdataobject obj = new RAdataobject(title, link, level);
        if(mediaHashMap.get("pageNo")!=null)
        {
            obj.setIndexNo((Integer)mediaHashMap.get("pageNo"));
        }
        if (type != null && !type.equals("")) {
            obj.setType(type);
        }
        // Every node must carry a children list, even an empty one. The level grows by one per
        // depth, with the root at 0.
        ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) treeHashMap.get("children");
        if (children.size() > 0) {
            level = level + 1;
            for (int i = 0; i < children.size(); i++) {
                HashMap<String, Object> treeHashMap2 = children.get(i);
                obj.getChildobjlist().add(loadTreeListItem(treeHashMap2, level));
            }
        }
        return obj;
    }

    private NPage loadTreeListItemNpage(HashMap<String, Object> treeHashMap, int level) {

        String title = (String) treeHashMap.get("title");
        HashMap<String, Object> mediaHashMap = (HashMap<String, Object>) treeHashMap.get("media");
        String link = (String) mediaHashMap.get("url");
        String type = "";
        if (mediaHashMap.get("type") instanceof Integer) {
            type = String.valueOf(mediaHashMap.get("type"));
        } else if (mediaHashMap.get("type") instanceof String) {
            type = (String) mediaHashMap.get("type");
        }
        NPage nPage = new NPage();

        nPage.setPageOwner(lorrobexApplication.getUserID());
        nPage.setPage(1);
        nPage.setTitle(title);


        int order = 0;
        if(mediaHashMap.get("pageNo")!=null)
        {
            order =(Integer)mediaHashMap.get("pageNo");
        }
        String id = "";
        // A string pageId is used as the id. A numeric or empty pageId gets a generated id (book
        // id + "_" + counter). Without pageId, no id is set.
        if(mediaHashMap.get("pageId")!=null)
        {
            if (mediaHashMap.get("pageId") instanceof Integer) {
                id = childStoreBook.getbId()+"_"+pageIndex;
                pageIndex++;
            } else if (mediaHashMap.get("pageId") instanceof String) {
                id = (String) mediaHashMap.get("pageId");
            }
            if(id==null || id.length() == 0){
                id = childStoreBook.getbId()+"_"+pageIndex;
                pageIndex++;
            }
            nPage.setPageNumber(id);
            nPage.setId(id);
        }
        nPage.setType("Liquid");
        Description des = new Description();
        des.setKey(type);
        des.setUrl(link);




        // Every node must carry a children list, even an empty one; a missing list throws here.
        ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) treeHashMap.get("children");
        if (children.size() > 0) {
            level = level + 1;
            for (int i = 0; i < children.size(); i++) {
                HashMap<String, Object> treeHashMap2 = children.get(i);
                nPage.getChildren().add(loadTreeListItemNpage(treeHashMap2, level));
            }
        }
        nPage.setDescription(des);
       return nPage;
    }

    @Override
    protected void onPause() {
        super.onPause();
        leftmenu.setEditor();
        // Stops local broadcasts from reaching msgreceiver while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgreceiver);
    }

}
