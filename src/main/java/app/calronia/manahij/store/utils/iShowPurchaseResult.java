package app.calronia.manahij.store.utils;

public interface iShowPurchaseResult {

    /***
     * this interface used to report the result of a book purchase
     * @param isBookAcquired
     */

    public void purchaseResult(boolean isBookAcquired);
}
