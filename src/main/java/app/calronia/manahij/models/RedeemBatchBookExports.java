package app.calronia.manahij.models;

/**
 * A book whose public exports come with a redeemed batch, by its id.
 */
public class RedeemBatchBookExports {
    private String id;

    public String getId() {
        return id;
    }
}
