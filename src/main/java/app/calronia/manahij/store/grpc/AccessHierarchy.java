/*
 * Holds an access-check result together with a list of sub-stores. Both are set through the
 * constructor or through separate setters. The list is kept and returned as the same reference, so
 * callers share it.
 */
package app.calronia.manahij.store.grpc;

import com.google.protobuf.CheckAccessGrpc;
import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;

public class AccessHierarchy {
    CheckAccessGrpc hasaccess;
    public AccessHierarchy(CheckAccessGrpc hasaccess, ArrayList<StoreGrpc> subStores) {
        this.hasaccess = hasaccess;
        this.subStores = subStores;
    }

    public CheckAccessGrpc getHasaccess() {
        return hasaccess;
    }

    public void setHasaccess(CheckAccessGrpc hasaccess) {
        this.hasaccess = hasaccess;
    }

    public ArrayList<StoreGrpc> getSubStores() {
        return subStores;
    }

    public void setSubStores(ArrayList<StoreGrpc> subStores) {
        this.subStores = subStores;
    }

    /**
     * Declared after the accessors, but it is the same field the constructor and setSubStores
     * assign.
     */
    ArrayList<StoreGrpc> subStores;
}
