package app.calronia.manahij.book.models.books;

import java.io.Serializable;

/**
 * A book template the user saved: the book data it makes (TemplateData), its document id and
 * name, and the cover, middle page and back page it is made of.
 */
public class MyTemplate extends TemplateData {
    private String _id;
    private String templateName;
    private TemplateProperties cover;
    private TemplateProperties page;
    private TemplateProperties back;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public TemplateProperties getCover() {
        return cover;
    }

    public void setCover(TemplateProperties cover) {
        this.cover = cover;
    }

    public TemplateProperties getPage() {
        return page;
    }

    public void setPage(TemplateProperties page) {
        this.page = page;
    }

    public TemplateProperties getBack() {
        return back;
    }

    public void setBack(TemplateProperties back) {
        this.back = back;
    }

    /**
     * One page of the template: its thumbnail, the content document of the page it was made from
     * (null when the image came from the gallery) and its type.
     */
    public class TemplateProperties implements Serializable {
        private String thumbUrl;
        private String contentDocId;
        private int type;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getContentDocId() {
            return contentDocId;
        }

        public void setContentDocId(String contentDocId) {
            this.contentDocId = contentDocId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
