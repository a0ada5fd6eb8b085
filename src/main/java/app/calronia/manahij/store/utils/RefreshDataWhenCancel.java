package app.calronia.manahij.store.utils;

public interface RefreshDataWhenCancel {

    /***
     * this interface used to refresh list of data when cancelled
     */

    public void refreshData();
}
