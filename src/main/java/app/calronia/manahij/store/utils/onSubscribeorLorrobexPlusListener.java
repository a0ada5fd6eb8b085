package app.calronia.manahij.store.utils;

public interface onSubscribeorLorrobexPlusListener {
    /**
     * Called for the subscribe to Noor case.
     *
     */
    public void isSubscribetoNoor();

    /**
     * Called for the Lorrobex Plus case.
     *
     */
    public void isLorrobexPlus();
}
