/*
 * Models one page of a book or lesson, together with its drawings, annotations, links, notes,
 * nested enrichment pages and export and edit flags. It also serves as a list item that reports
 * its layout. The constructor gives each new page an empty Description and zero drawing, bookmark
 * and annotation counts, and marks it editable and sharable. Several list getters create the list
 * on first use, but they differ in whether that new list is kept.
 */
package page;

import com.artifex.mupdf.fitz.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NPage extends EnrichmentPage implements Cloneable, Serializable, LayoutItemType {
    public int isCustomBg;
    /**
     * Public and initialised to empty lists, but setters accept null. getDrawingArr returns
     * whatever is stored, while getannotationsData and getLinkDataArrayList guard against null.
     */
    public ArrayList<AnnotationsData> drawingArr = new ArrayList<>();
    public ArrayList<AnnotationsData> annotationsData = new ArrayList<>();
    public ArrayList<LinkData> links = new ArrayList<>();
    private ArrayList<NPage> enrichmentPages;
    int indexNo;
    /**
     * pageRefNo, thumbPath, pageReference, zipUrl and zipPassword start as empty strings and
     * become null only if a setter passes null.
     */
    private String pageRefNo = "";
    private String pageNumber;
    private ArrayList<Notes> notes;
    private ArrayList<String> notesData;
    /**
     * Boxed counters that the constructor sets to 0. setAnnotations takes an Integer, so
     * annotations can later become null; drawing and bookmarks cannot, as their setters take an
     * int.
     */
    private Integer drawing;
    private Integer bookmarks;
    private Integer annotations;
    private boolean isExpand;
    private boolean hasAnnotaions;

    private String publicExportId;
    private boolean isExport;

    /**
     * isEditable and isSharable start at 1 both here and in the constructor.
     */
    private int isEditable = 1;
    private int isSharable = 1;


    public String getPublicExportId() {
        return publicExportId;
    }

    public void setPublicExportId(String publicExportId) {
        this.publicExportId = publicExportId;
    }

    public String getPageRefNo() {
        return pageRefNo;
    }

    public void setPageRefNo(String pageRefNo) {
        this.pageRefNo = pageRefNo;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public int getIsSharable() {
        return isSharable;
    }

    public void setIsSharable(int isSharable) {
        this.isSharable = isSharable;
    }

    public int getIsCustomBg() {
        return isCustomBg;
    }

    public void setIsCustomBg(int isCustomBg) {
        this.isCustomBg = isCustomBg;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    private String thumbPath = "";


    public String getPageReference() {
        return pageReference;
    }

    public void setPageReference(String pageReference) {
        this.pageReference = pageReference;
    }

    private String pageReference = "";


    /**
     * getIsPage and isPage return the same int field.
     */
    public int getIsPage() {
        return isPage;
    }

    public boolean isExport() {
        return isExport;
    }

    public void setExport(boolean export) {
        isExport = export;
    }

    public boolean hasAnnotaions() {
        return hasAnnotaions;
    }

    public void setAnnotaions(boolean hasAnnotaions) {
        this.hasAnnotaions = hasAnnotaions;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int isPage() {
        return isPage;
    }

    public void setPage(int page) {
        isPage = page;
    }

    /**
     * Zero by default; setPage stores any int, not only 0 or 1.
     */
    int isPage = 0;

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public ArrayList<Notes> getNotes() {
        // Created on first read and stored, so notes added to the returned list are kept.
        if (null == notes) {
            notes = new ArrayList<>();
        }
        return notes;
    }

    public void setNotes(ArrayList<Notes> notes) {
        this.notes = notes;
    }


    public ArrayList<String> getNotesData() {
        return notesData;
    }

    public void setNotesData(ArrayList<String> notesData) {
        this.notesData = notesData;
    }

    public Integer getDrawing() {
        return drawing;
    }

    public void setDrawing(int drawing) {
        this.drawing = drawing;
    }

    public Integer getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(int bookmarks) {
        this.bookmarks = bookmarks;
    }

    public ArrayList<NPage> getEnrichmentPages() {
        if (enrichmentPages == null) {
            enrichmentPages = new ArrayList<>();
        }

        return enrichmentPages;
    }

    public void setEnrichmentPages(ArrayList<NPage> enrichmentPages) {
        this.enrichmentPages = enrichmentPages;
    }

    public Integer getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Integer annotations) {
        this.annotations = annotations;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    public NPage() {
        // setDescription is inherited; every new page gets its own Description object.
        setDescription(new Description());
        setDrawing(0);
        setBookmarks(0);
        setAnnotations(0);
        setIsEditable(1);
        setIsSharable(1);
    }

    /**
     * Copies no list itself and relies entirely on the superclass clone, so this class's list
     * fields are copied only as deeply as that clone copies them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    public ArrayList<AnnotationsData> getDrawingArr() {
        return drawingArr;
    }

    public void setDrawingArr(ArrayList<AnnotationsData> drawingArr) {
        this.drawingArr = drawingArr;
    }

    /**
     * When the field is null, a fresh empty list is returned but not stored, so items added to it
     * are lost; call setannotationsData first to keep changes. getLinkDataArrayList, by contrast,
     * stores the list it creates.
     */
    public ArrayList<AnnotationsData> getannotationsData() {
        if (annotationsData != null) {
            return annotationsData;
        }

        return new ArrayList<>();
    }

    public void setannotationsData(ArrayList<AnnotationsData> annotationsData) {
        this.annotationsData = annotationsData;
    }


    public ArrayList<LinkData> getLinkDataArrayList() {

        if (links == null) {
            links = new ArrayList<>();
        }
        return links;
    }

    public void setLinkDataArrayList(ArrayList<LinkData> links) {
        this.links = links;
    }

    /**
     * Every page reports the sub_elesson_item layout resource for list display.
     */
    @Override
    public int getLayoutId() {
        return R.layout.sub_elesson_item;
    }


    /**
     * Defaults to false and is kept apart from isEditable; nothing here keeps the two in step.
     */
    private boolean editStatus;

    public boolean isEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }


    private String zipUrl = "";
    private String zipPassword = "";

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipPassword() {
        return zipPassword;
    }

    public void setZipPassword(String zipPassword) {
        this.zipPassword = zipPassword;
    }



}
