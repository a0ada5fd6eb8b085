/*
 * Models an inbox summary reply: "data" holds an "exportsMin" list of ExportsMin entries, each
 * with a publish id, title, category, type, thumb and count. Each entry also has slots the reply
 * does not fill by these keys: read and unRead ints, a list of InboxDetailResponse rows and a
 * DocumentBook. ResponseData delivers lists of this ExportsMin type.
 */
package app.calronia.manahij.networkresponse;

import app.calronia.manahij.store.models.DocumentBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InboxImportsResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Inner class; exportsMin is null when the reply lacks that key.
     */
    public class Data{

        @SerializedName("exportsMin")
        @Expose
        private ArrayList<ExportsMin> exportsMin;

        public ArrayList<ExportsMin> getExportsMin() {
            return exportsMin;
        }

        public void setExportsMin(ArrayList<ExportsMin> exportsMin) {
            this.exportsMin = exportsMin;
        }

    }

    /**
     * Static, so Gson can create entries on its own.
     */
    public static class ExportsMin{

        public int read;
        public int unRead;
        /**
         * The public field and this getter share one list reference.
         */
        public ArrayList<InboxDetailResponse.ExportsByPublishId> getArrDocExportMinList() {
            return arrDocExportMinList;
        }

        public void setArrDocExportMinList(ArrayList<InboxDetailResponse.ExportsByPublishId> arrDocExportMinList) {
            this.arrDocExportMinList = arrDocExportMinList;
        }

        @Expose(serialize=false)
        public ArrayList<InboxDetailResponse.ExportsByPublishId> arrDocExportMinList;
         @Expose(serialize=false)
        private DocumentBook book ;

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

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        @SerializedName("publishCategory")
        @Expose
        private String publishCategory;
        @SerializedName("publishType")
        @Expose
        private String publishType;
        /**
         * Boxed, so a missing count reads as null; unboxing it into an int throws.
         */
        @SerializedName("count")
        @Expose
        private Integer count;
        @SerializedName("publishId")
        @Expose
        private String publishId;
        @SerializedName("publishTitle")
        @Expose
        private String publishTitle;
        @SerializedName("thumb")
        @Expose
        private String thumb;

        public DocumentBook getBook() {
            return book;
        }

        public void setBook(DocumentBook book) {
            this.book = book;
        }

        public int getUnRead() {
            return unRead;
        }

        public void setUnRead(int unRead) {
            this.unRead = unRead;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

   }
    }
