/*
 * Holds the access flags of one store check: the constructor taking a CheckStoreAcessResponse
 * copies its public, has-access and private flags, while the BookOpen value is set only through
 * its setter and is null until then.
 */
package com.google.protobuf;

import app.calronia.grpc.CheckStoreAcessResponse;
import app.calronia.manahij.enums.BookOpen;

public class CheckAccessGrpc {
    public boolean isPrivate;

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean   isPublic;
    public boolean   hasAcess;

    public boolean getHasAcess() {
        return hasAcess;
    }

    public void setHasAcess(boolean hasAcess) {
        this.hasAcess = hasAcess;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public BookOpen bookOpen;

    public CheckAccessGrpc(){}

    /**
     * Copies three response fields; bookOpen is not part of the response and stays null.
     */
    public  CheckAccessGrpc(CheckStoreAcessResponse checkAccessGrpc){
        this.isPublic=checkAccessGrpc.getIsFromPublic();
        this.hasAcess=checkAccessGrpc.getHasAcess();
        this.isPrivate=checkAccessGrpc.getIsFromPrivate();
    }
    public BookOpen getBookOpen() {
        return bookOpen;
    }

    public void setBookOpen(BookOpen bookOpen) {
        this.bookOpen = bookOpen;
    }
}
