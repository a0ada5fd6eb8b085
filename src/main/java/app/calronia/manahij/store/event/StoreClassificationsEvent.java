/*
 * Event object carrying two lists of ClassificationExtra, one for classifications and one for
 * authors. The constructor sets both together, and setters can replace either one later.
 */
package app.calronia.manahij.store.event;

import com.google.protobuf.ClassificationExtra;

import java.util.ArrayList;

public class StoreClassificationsEvent {
    ArrayList<ClassificationExtra> classificationList = new ArrayList<>();
    ArrayList<ClassificationExtra> authorList = new ArrayList<>();

    public StoreClassificationsEvent(ArrayList<ClassificationExtra> classificationList, ArrayList<ClassificationExtra> authorList) {
        // Lists are stored by reference, so the getters return the caller's own lists, and a null
        // argument stays null in place of the empty defaults.
        this.classificationList = classificationList;
        this.authorList = authorList;
    }

    public ArrayList<ClassificationExtra> getClassificationList() {
        return classificationList;
    }

    public void setClassificationList(ArrayList<ClassificationExtra> classificationList) {
        this.classificationList = classificationList;
    }

    public ArrayList<ClassificationExtra> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(ArrayList<ClassificationExtra> authorList) {
        this.authorList = authorList;
    }
}
