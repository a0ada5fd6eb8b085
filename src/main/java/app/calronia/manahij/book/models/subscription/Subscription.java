package app.calronia.manahij.book.models.subscription;

/**
 * The reply of the subscription query: its data (purchases, feature groups, permissions, stores).
 */
public class Subscription {
    private Data data;

    public Data getData() {
        return data;
    }
}
