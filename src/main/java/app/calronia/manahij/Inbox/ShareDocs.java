package app.calronia.manahij.Inbox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shared documents of the inbox, by book id, with the owner and type of their document.
 */
public class ShareDocs {
    private String owner;
    private String type;
    private HashMap<String, ArrayList<BookDocs>> docs;

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDocs(HashMap<String, ArrayList<BookDocs>> docs) {
        this.docs = docs;
    }
}
