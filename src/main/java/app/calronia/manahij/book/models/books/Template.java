/*
 * Holds a list of TemplateDetails entries, each an id, name, thumbnail URL and content URL, in one
 * Serializable object.
 */
package app.calronia.manahij.book.models.books;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements Serializable
{
    public ArrayList<TemplateDetails> getTemplates() {
        return Templates;
    }

    public void setTemplates(ArrayList<TemplateDetails> templates) {
        this.Templates = templates;
    }

    /**
     * The list starts empty even though it is declared after the methods, because field
     * initializers run during construction. setTemplates may replace the list with null.
     */
    ArrayList<TemplateDetails> Templates = new ArrayList<>();

    /**
     * As a non-static inner class, each TemplateDetails holds a hidden reference to its enclosing
     * Template and needs one to be created. Serializing a detail also writes that Template.
     */
    public class TemplateDetails implements Serializable
    {
        public String getId() {
            return ID;
        }

        public void setId(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbURL() {
            return ThumbURL;
        }

        public void setThumbURL(String thumbURL) {
            this.ThumbURL = thumbURL;
        }

        public String getContentURL() {
            return contentURL;
        }

        public void setContentURL(String contentURL) {
            this.contentURL = contentURL;
        }

        String ID;
        String name;
        String ThumbURL;
        String contentURL;
    }
}
