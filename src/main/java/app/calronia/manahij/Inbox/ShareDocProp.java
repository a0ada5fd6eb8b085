/*
 * Holds sharing metadata for a document: sender, recipient list, a download flag kept as a string,
 * a timestamp string, and a deletion flag.
 */
package app.calronia.manahij.Inbox;

import java.util.ArrayList;

public class ShareDocProp{
    /**
     * Declared as Object so it can hold either a Boolean or an Integer. isDeleted() returns the
     * Boolean as is, treats any nonzero Integer as true, and returns false for null or any other
     * type.
     */
    Object isDeleted;
    String sender, isDownloaded="0";
    ArrayList<String> receipents = new ArrayList<String>();
    String tmp_inbox = "0";

    public ShareDocProp(){

    }
    public String getSender() {
        return sender;
    }
    public void setSender(String sender){
        this.sender = sender;
    }
    public ArrayList<String> getReceipents() {
        return receipents;
    }
    public void setReceipents(ArrayList<String> receipents){
        this.receipents = receipents;
    }
    public boolean isDeleted() {
        if (isDeleted instanceof Boolean){
            return (boolean)isDeleted;
        } else if (isDeleted instanceof Integer){
            return (int)isDeleted != 0;
        }
        return false;
    }
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    /**
     * The timestamp lives in tmp_inbox, written by setTmp_inbox, and reads "0" until it is set.
     */
    public String getTimeStamp() {
        return tmp_inbox;
    }
    public void setTmp_inbox(String timeStamp) {
        this.tmp_inbox = timeStamp;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
