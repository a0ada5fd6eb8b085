/*
 * Serializable holder for one back-navigation step. It keeps a fragment and two separate store
 * references, storeNew and storeNewGrpc, each with its own getter and setter.
 */
package app.calronia.manahij.store.models;

import androidx.fragment.app.Fragment;

import com.google.protobuf.StoreGrpc;

import java.io.Serializable;

public class BackNavigation implements Serializable {
    Fragment fragment;
    StoreGrpc storeNew;

    public StoreGrpc getStoreNewGrpc() {
        return storeNewGrpc;
    }

    public void setStoreNewGrpc(StoreGrpc storeNewGrpc) {
        this.storeNewGrpc = storeNewGrpc;
    }

    /**
     * Independent of storeNew: setting either one never updates the other.
     */
    StoreGrpc storeNewGrpc;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public StoreGrpc getStoreNew() {
        return storeNew;
    }

    public void setStoreNew(StoreGrpc storeNew) {
        this.storeNew = storeNew;
    }
}
