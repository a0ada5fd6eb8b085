/*
 * Serializable container for one store content response: the list of ContentData items, the
 * classification filters used to narrow them, and the font domain URL string. Classifications
 * entries form a tree through their childs lists and also carry UI state flags, while BookFeature
 * wraps a single code string. Both nested classes are inner classes, so each instance is tied to
 * an enclosing Content.
 */
package app.calronia.manahij.store_new;

import java.io.Serializable;
import java.util.ArrayList;

public class Content implements Serializable {
    /**
     * The getter and setter pass this list reference through unchanged, so a caller editing the
     * returned list edits this object.
     */
    ArrayList<ContentData> storeContent = new ArrayList<>();
    private ArrayList<Classifications> storeDetailClassifications= new ArrayList<>();
    /**
     * It is public and also exposed by a getter and setter; it starts as an empty string, not
     * null.
     */
    public String fontDomainUrl = "";

    public ArrayList<ContentData> getContent() {
        return storeContent;
    }

    public void setContent(ArrayList<ContentData> storeContent) {
        this.storeContent = storeContent;
    }

    public String getFontDomainUrl() {
        return fontDomainUrl;
    }

    public void setFontDomainUrl(String fontDomainUrl) {
        this.fontDomainUrl = fontDomainUrl;
    }

    public ArrayList<Classifications> getStoreDetailClassifications() {
        return storeDetailClassifications;
    }

    public void setStoreDetailClassifications(ArrayList<Classifications> storeDetailClassifications) {
        this.storeDetailClassifications = storeDetailClassifications;
    }
    /**
     * Being non-static, each instance keeps a hidden reference to its Content, so it is created as
     * content.new Classifications(), and serializing one also serializes that Content and
     * everything it holds.
     */
    public class Classifications implements Serializable {
        String id;
        String parentClassificationId;
        String storeDetailId;
        String classificationId;
        String storeDetailGroupId;
        String englishName;
        String arabicName;
        String type;
        String filterTitle;
        /**
         * All three flags start false. hasChildrens is stored separately and is not derived from
         * childs, so the two can disagree unless both setters are called.
         */
        boolean isChecked,hasChildrens,backClick;

        /**
         * Starts as an empty list and is null only if setChilds passes null; the getter returns
         * this list itself.
         */
        ArrayList<Classifications> childs = new ArrayList<>();
        public String getStoreDetailGroupId() {
            return storeDetailGroupId;
        }

        public void setStoreDetailGroupId(String storeDetailGroupId) {
            this.storeDetailGroupId = storeDetailGroupId;
        }

        public ArrayList<Classifications> getChilds() {
            return childs;
        }

        public void setChilds(ArrayList<Classifications> childs) {
            this.childs = childs;
        }

        public boolean isHasChildrens() {
            return hasChildrens;
        }

        public void setHasChildrens(boolean hasChildrens) {
            this.hasChildrens = hasChildrens;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getFilterTitle() {
            return filterTitle;
        }

        public void setFilterTitle(String filterTitle) {
            this.filterTitle = filterTitle;
        }

        public boolean isBackClick() {
            return backClick;
        }

        public void setBackClick(boolean backClick) {
            this.backClick = backClick;
        }

        public String getParentClassificationId() {
            return parentClassificationId;
        }

        public void setParentClassificationId(String parentClassificationId) {
            this.parentClassificationId = parentClassificationId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getArabicName() {
            return arabicName;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStoreDetailId() {
            return storeDetailId;
        }

        public void setStoreDetailId(String storeDetailId) {
            this.storeDetailId = storeDetailId;
        }

        public String getClassificationId() {
            return classificationId;
        }

        public void setClassificationId(String classificationId) {
            this.classificationId = classificationId;
        }
    }

    /**
     * Unlike Classifications, it does not implement Serializable, so writing one with Java
     * serialization throws NotSerializableException.
     */
    public class BookFeature {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
