package app.calronia.manahij.graphql;

/**
 * One entry of the getUpdatedPubLishedContentInfo reply: a purchased book's id, its update status
 * and its version.
 */
public class UpdateBookModel {
    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
