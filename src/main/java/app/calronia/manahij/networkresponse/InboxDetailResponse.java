/*
 * Holds one inbox detail row, ExportsByPublishId, which carries export metadata and also serves as
 * a tree-view parent item through LayoutItemType. Its server fields have no Gson annotations, so
 * Gson, where it maps them, uses the Java field names; it skips the transient holder. Alongside
 * the data, each row keeps list state: a checked flag, a download type, two download-status
 * strings, the bound view holder and a selected DocumentBook. DetailResponseData and
 * InboxImportsResponse.ExportsMin pass these rows around.
 */
package app.calronia.manahij.networkresponse;

import app.calronia.manahij.R;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.List;

import page.LayoutItemType;

/**
 * Only a namespace for the nested row type; it has no fields of its own.
 */
public class InboxDetailResponse {

    /**
     * Static, so rows can be created without an enclosing InboxDetailResponse.
     */
    public static class ExportsByPublishId implements LayoutItemType {
        /**
         * Boxed, so it stays null until set; unboxing an unset value into an int throws.
         */
        public Integer downloadType;
        /**
         * Public and also behind isChecked/setChecked, so it can change without the setter.
         * Defaults to false.
         */
        public boolean checked;
        /**
         * Null until setHolder is called. Transient: the row's views stay out of the JSON the
         * replies are converted through.
         */
        public transient ExportTreeNodeBinderNew.ViewHolder holder;
        /**
         * Starts as an empty string rather than null, so calling equals on it from a fresh row
         * does not throw.
         */
        public String isDownloading = "";
        /**
         * Kept apart from isDownloading, with its own accessors. It also starts empty, not null.
         */
        public String isDoewloading = "";
        /**
         * Package-private, so outside the package it is reached only through the
         * SelectedDownloadingDocumentBook accessors.
         */
        DocumentBook documentBook;

        public List<ExportDownloadFileResponse> getChildren() {
            return children;
        }

        public void setChildren(List<ExportDownloadFileResponse> children) {
            this.children = children;
        }

        /**
         * Null until set. Its element type matches the list APIInterface.downloadExportFile
         * returns, so that list can be stored here as it is.
         */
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
         * Counts are boxed Integers, so an absent value reads as null, not 0.
         */
        private Integer notesCount;
        private Integer linksCount;
        private String withImportedBook;
        private Integer enrichmentsCount;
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

        private String thumb;
        private String zip;

        private String title;
        private String senderName;
        private String sender;
        /**
         * Defaults to false. Its getter is named getFilter rather than isFilter.
         */
        private boolean filter;

        public String getInfoJson() {
            return infoJson;
        }

        public void setInfoJson(String infoJson) {
            this.infoJson = infoJson;
        }

        private String infoJson;

        public Integer getIsEditable() {
            return isEditable;
        }

        public void setIsEditable(Integer isEditable) {
            this.isEditable = isEditable;
        }

        private Integer isEditable;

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

        private String exportId;
        private String publishId;
        private String publishTitle;
        private String publishCategory;
        private String publishType;
        private String storeId;
        /**
         * isSharable and isCustomTemplate are Integers, not booleans, so a missing value is null
         * rather than false.
         */
        private Integer isSharable;
        private Integer isCustomTemplate;
        private String templateId;
        /**
         * Kept as the raw string received; no date parsing happens here.
         */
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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public Integer getDownloadType() {
            return downloadType;
        }

        public void setDownloadType(Integer downloadType) {
            this.downloadType = downloadType;
        }

        public ExportTreeNodeBinderNew.ViewHolder getHolder() {
            return holder;
        }

        /**
         * Links the row to the views showing it, so code holding only the row can reach them.
         */
        public void setHolder(ExportTreeNodeBinderNew.ViewHolder holder) {
            this.holder = holder;
        }

        public String getIsDownloading() {
            return isDownloading;
        }

        public void setIsDownloading(String isDownloading) {
            this.isDownloading = isDownloading;
        }

        public String getIsDoewloading() {
            return isDoewloading;
        }

        public void setIsDoewloading(String isDoewloading) {
            this.isDoewloading = isDoewloading;
        }

        /**
         * Reads documentBook under a different accessor name; returns null until set.
         */
        public DocumentBook getSelectedDownloadingDocumentBook() {
            return documentBook;
        }

        public void setSelectedDownloadingDocumentBook(DocumentBook documentBook) {
            this.documentBook = documentBook;
        }

        public boolean getFilter() {
            return filter;
        }

        public void setFilter(boolean filter) {
            this.filter = filter;
        }

        /**
         * Every row returns the same parent layout id, so the tree view inflates each of them from
         * one layout.
         */
        @Override
        public int getLayoutId() {
            return R.layout.export_treeview_parent;
        }

    }

}
