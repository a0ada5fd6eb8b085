package app.calronia.manahij.Inbox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inbox entry of one book: the exports received for it (bids, by export id) and who sent
 * them.
 */
public class InBoxModel {
    private HashMap<String, ShareDocProp> bids = new HashMap<>();
    private ArrayList<String> senders = new ArrayList<>();

    public HashMap<String, ShareDocProp> getBids() {
        return bids;
    }

    public void setBids(HashMap<String, ShareDocProp> bids) {
        this.bids = bids;
    }

    public ArrayList<String> getSenders() {
        return senders;
    }

    public void setSenders(ArrayList<String> senders) {
        this.senders = senders;
    }
}
