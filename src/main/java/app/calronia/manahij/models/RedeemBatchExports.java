/*
 * Wraps one list of RedeemBatchBookExports. With no annotations, Gson maps the list from the JSON
 * key getRedeembatchPublicExport.
 */
package app.calronia.manahij.models;

import java.util.ArrayList;

public class RedeemBatchExports {
    /**
     * Starts empty, so a read before any set gives an empty list rather than null, unless a setter
     * or parsed JSON puts null here.
     */
    public ArrayList<RedeemBatchBookExports> getRedeembatchPublicExport = new ArrayList<>();

    public ArrayList<RedeemBatchBookExports> getGetRedeembatchPublicExport() {
        return getRedeembatchPublicExport;
    }

    public void setGetRedeembatchPublicExport(ArrayList<RedeemBatchBookExports> getRedeembatchPublicExport) {
        this.getRedeembatchPublicExport = getRedeembatchPublicExport;
    }
}
