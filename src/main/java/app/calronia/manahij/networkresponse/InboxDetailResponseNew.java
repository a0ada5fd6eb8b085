/*
 * Models the inbox-detail reply that APIInterface.doGetInboxDetail returns. The top-level "data"
 * object holds a list of ExportsByPublishId rows under "exportsByPublishId". Each row carries the
 * same export metadata as InboxDetailResponse.ExportsByPublishId but none of its UI state. Every
 * server field is tagged with @SerializedName and @Expose, so it maps even when Gson is built to
 * require @Expose. Rows also act as tree-view parent items through LayoutItemType.
 * DetailResponseData takes the InboxDetailResponse row type, not this one.
 */
package app.calronia.manahij.networkresponse;

import app.calronia.manahij.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import page.LayoutItemType;

/**
 * Only the data field below is mapped; the class has no other state.
 */
public class InboxDetailResponseNew{

    /**
     * Non-static inner class, so each instance is tied to an enclosing InboxDetailResponseNew.
     */
    public class Data{

        /**
         * Starts null and stays null when the reply lacks this key, so check it before iterating.
         */
        @SerializedName("exportsByPublishId")
        @Expose
        private ArrayList<ExportsByPublishId> exportsByPublishId = null;

        public ArrayList<ExportsByPublishId> getExportsByPublishId() {
            return exportsByPublishId;
        }

        public void setExportsByPublishId(ArrayList<ExportsByPublishId> exportsByPublishId) {
            this.exportsByPublishId = exportsByPublishId;
        }

    }
    /**
     * Null when the reply has no "data" key, so check getData() before reaching the list.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Gson can build rows without an outer instance. Unlike InboxDetailResponse's row,
     * it holds no checked, download or holder state.
     */
    public static class ExportsByPublishId implements LayoutItemType {

        /**
         * Returns the stored list itself, so changes made through it affect this row.
         */
        public List<ExportDownloadFileResponse> getChildren() {
            return children;
        }

        public void setChildren(List<ExportDownloadFileResponse> children) {
            this.children = children;
        }


        private List<ExportDownloadFileResponse> children;


        public Integer getNotesCount() {
            return notesCount;
        }

        public void setNotesCount(Integer notesCount) {
            this.notesCount = notesCount;
        }

        public Integer getLinksCount() {
            return linksCount;
        }

        public void setLinksCount(Integer linksCount) {
            this.linksCount = linksCount;
        }

        public String getWithImportedBook() {
            return withImportedBook;
        }

        public void setWithImportedBook(String withImportedBook) {
            this.withImportedBook = withImportedBook;
        }

        public Integer getEnrichmentsCount() {
            return enrichmentsCount;
        }

        public void setEnrichmentsCount(Integer enrichmentsCount) {
            this.enrichmentsCount = enrichmentsCount;
        }

        /**
         * Counts are boxed, so a key missing from the reply leaves null rather than 0.
         */
        @SerializedName("notesCount")
        @Expose
        private Integer notesCount;
        @SerializedName("linksCount")
        @Expose
        private Integer linksCount;
        @SerializedName("withImportedBook")
        @Expose
        private String withImportedBook;
        @SerializedName("enrichmentsCount")
        @Expose
        private Integer enrichmentsCount;
        @SerializedName("description")
        @Expose
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        @SerializedName("thumb")
        @Expose
        private String thumb;
        @SerializedName("zip")
        @Expose
        private String zip;
        @SerializedName("infoJson")
        @Expose
        private String infoJson;
        /**
         * Boxed like the other numeric flags here, so a missing key leaves null.
         */
        @SerializedName("isEditable")
        @Expose
        private Integer isEditable;
        @SerializedName("exportId")
        @Expose
        private String exportId;
        @SerializedName("publishId")
        @Expose
        private String publishId;
        @SerializedName("publishTitle")
        @Expose
        private String publishTitle;
        @SerializedName("publishCategory")
        @Expose
        private String publishCategory;
        @SerializedName("publishType")
        @Expose
        private String publishType;
        @SerializedName("storeId")
        @Expose
        private String storeId;
        @SerializedName("isSharable")
        @Expose
        private Integer isSharable;
        @SerializedName("isCustomTemplate")
        @Expose
        private Integer isCustomTemplate;
        @SerializedName("templateId")
        @Expose
        private String templateId;
        /**
         * Left as the raw string from the reply; no date parsing happens here.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        /**
         * sender and senderName are separate keys, each kept as sent.
         */
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("senderName")
        @Expose
        private String senderName;
        @SerializedName("sender")
        @Expose
        private String sender;
        private boolean filter;

        public String getInfoJson() {
            return infoJson;
        }

        public void setInfoJson(String infoJson) {
            this.infoJson = infoJson;
        }

        public Integer getIsEditable() {
            return isEditable;
        }

        public void setIsEditable(Integer isEditable) {
            this.isEditable = isEditable;
        }

        public String getExportId() {
            return exportId;
        }

        public void setExportId(String exportId) {
            this.exportId = exportId;
        }

        public String getPublishId() {
            return publishId;
        }

        public void setPublishId(String publishId) {
            this.publishId = publishId;
        }

        public String getPublishTitle() {
            return publishTitle;
        }

        public void setPublishTitle(String publishTitle) {
            this.publishTitle = publishTitle;
        }

        public String getPublishCategory() {
            return publishCategory;
        }

        public void setPublishCategory(String publishCategory) {
            this.publishCategory = publishCategory;
        }

        public String getPublishType() {
            return publishType;
        }

        public void setPublishType(String publishType) {
            this.publishType = publishType;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public Integer getIsSharable() {
            return isSharable;
        }

        public void setIsSharable(Integer isSharable) {
            this.isSharable = isSharable;
        }

        public Integer getIsCustomTemplate() {
            return isCustomTemplate;
        }

        public void setIsCustomTemplate(Integer isCustomTemplate) {
            this.isCustomTemplate = isCustomTemplate;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * Returns the same layout id as InboxDetailResponse's row.
         */
        @Override
        public int getLayoutId() {
            return R.layout.export_treeview_parent;
        }

    }

}
