/*
 * Holds one book's metadata and page collections as a mutable bean that can be cloned and
 * serialized. Most members are plain accessors. getCurrentpage and getPagesArray are exceptions:
 * they fill in a default on first read and keep it. clone gives the copy its own page map, so
 * pages can be added to or removed from the copy without touching the original. The full
 * constructor sets the common metadata in one call but leaves type, category, owner and the other
 * page collections unset.
 */
package page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class BookDataModel implements Cloneable, Serializable {

    ShelfTypes categoryType;
    /**
     * No-arg instances start with this placeholder name; the full constructor replaces it with
     * whatever is passed, including null.
     */
    private String bookname = "Hello";

    private String bookDocId;

    private String currentpage;

    private String storeid;
    private String clientid;

    private Integer pagecount;
    private String language;
    private String creator;
    private String producer;
    private String author;
    /**
     * Public, so callers can bypass the accessors; nothing here keeps it in step with the page
     * maps.
     */
    public int pageMaxId;
    /**
     * Set only through setPages; clone leaves it shared with the copy, since super.clone copies
     * references.
     */
    private HashMap<Integer, NPage> pages;
    private HashMap<String, NPage> pagesMap;
    public ArrayList<String> pagesArray;
    private String id;
    private String type;
    private String lastOpenedEnrichment;
    private String lastOpenedPage;
    CreationsType bookType;


    public String owner;

    public int getPageMaxId() {
        return pageMaxId;
    }

    public void setPageMaxId(int pageMaxId) {
        this.pageMaxId = pageMaxId;
    }

    public String getBookDocId() {
        return bookDocId;
    }

    public void setBookDocId(String bookDocId) {
        this.bookDocId = bookDocId;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLastOpenedEnrichment() {
        return lastOpenedEnrichment;
    }

    public void setLastOpenedEnrichment(String lastOpenedEnrichment) {
        this.lastOpenedEnrichment = lastOpenedEnrichment;
    }

    public String getLastOpenedPage() {
        return lastOpenedPage;
    }

    public void setLastOpenedPage(String lastOpenedPage) {
        this.lastOpenedPage = lastOpenedPage;
    }

    public String getCurrentpage() {
        // Lazily defaults to "0" and stores it, so later reads and serialization see the same
        // default.
        if (currentpage == null) {
            currentpage = "0";
        }
        return currentpage;
    }

    public void setCurrentpage(String currentpage) {
        this.currentpage = currentpage;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public Integer getPagecount() {
        return pagecount;
    }

    public void setPagecount(Integer pagecount) {
        this.pagecount = pagecount;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    public void setPages(HashMap<Integer, NPage> pages) {
        this.pages = pages;
    }


    public HashMap<String, NPage> getPagesMap() {
        return pagesMap;
    }

    public void setPagesMap(HashMap<String, NPage> pagesMap) {
        this.pagesMap = pagesMap;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so pages, pagesArray and pageRefBooks stay
        // shared between original and copy.
        BookDataModel bookDataModel = (BookDataModel) super.clone();
        // Only pagesMap gets a fresh HashMap, so keys added to or removed from the copy stay
        // private while the NPage values inside are still shared; a null pagesMap makes the
        // HashMap copy constructor throw NullPointerException.
        bookDataModel.setPagesMap(new HashMap<>(this.pagesMap));
        bookDataModel.setPagecount(this.pagecount);
        return bookDataModel;
    }

    public ArrayList<String> getPagesArray() {
        // Created on first read and stored, so callers can add to the returned list directly.
        if (pagesArray == null) {
            pagesArray = new ArrayList<>();
        }
        return pagesArray;
    }

    public void setPagesArray(ArrayList<String> pagesArray) {
        this.pagesArray = pagesArray;
    }

    public CreationsType getBookType() {
        return bookType;
    }

    public ShelfTypes getCategoryType() {
        return categoryType;
    }

    public void setBookType(CreationsType bookType) {
        this.bookType = bookType;
    }

    public void setCategoryType(ShelfTypes categoryType) {
        this.categoryType = categoryType;
    }


    public BookDataModel() {
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Raw map with no type parameters; clone shares it with the copy.
     */
    private HashMap pageRefBooks;

    public HashMap getPageRefBooks() {
        return pageRefBooks;
    }

    public void setPageRefBooks(HashMap pageRefBooks) {
        this.pageRefBooks = pageRefBooks;
    }

    /**
     * The id argument is stored as bookDocId; the id field read by getid is left null. pagesMap is
     * kept as the same map object, not copied.
     */
    public BookDataModel(String bookname, String storeid, String id, String clientid, Integer pagecount, String language,
                         String creator, String producer, String author, HashMap<String, NPage> pagesMap, String currentpage) {
        this.bookname = bookname;
        this.bookDocId = id;
        this.storeid = storeid;
        this.clientid = clientid;
        this.pagecount = pagecount;
        this.language = language;
        this.creator = creator;
        this.producer = producer;
        this.author = author;
        this.pagesMap = pagesMap;
        this.currentpage = currentpage;
    }

}
