package app.calronia.manahij.Inbox;

/**
 * The contacts a document was shared with.
 */
public class ShareContacts {

    /**
     * One contact of a share, read from its JSON text.
     */
    public static class Contacts {
    }
}
