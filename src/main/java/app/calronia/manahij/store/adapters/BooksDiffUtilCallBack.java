/*
 * Compares an old and a new list of DocumentBook for RecyclerView's DiffUtil. Rows match on
 * document id, and their contents count as equal when compareToBooks returns 0. For matched rows
 * whose contents differ, getChangePayload builds a Bundle naming which groups of fields changed,
 * so a view holder can update only those parts. Null lists count as empty.
 */
package app.calronia.manahij.store.adapters;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;

public class BooksDiffUtilCallBack extends DiffUtil.Callback {

    ArrayList<DocumentBook> oldBookList;
    ArrayList<DocumentBook> newBookList;

    /**
     * Takes the new list first and the old list second; swapping the arguments would invert every
     * insert and removal that DiffUtil reports.
     */
    public BooksDiffUtilCallBack(ArrayList<DocumentBook> newBookList, ArrayList<DocumentBook> oldBookList){
        this.newBookList = newBookList;
        this.oldBookList = oldBookList;
    }

    @Override
    public int getOldListSize(){
        return oldBookList!=null ? oldBookList.size() : 0;
    }


    @Override
    public int getNewListSize() {
        return newBookList!=null? newBookList.size():0;
    }


    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            // Any exception while reading either id, such as a null book or a null id, makes the
            // pair count as the same item, so DiffUtil goes on to compare contents instead of
            // reporting a removal and an insert.
            return newBookList.get(newItemPosition).getcDoucmentId().equals(oldBookList.get(oldItemPosition).getcDoucmentId());
        } catch (Exception e){
            return true;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DocumentBook oldBook = oldBookList.get(oldItemPosition);
        DocumentBook newBook = newBookList.get(newItemPosition);
        if(newBook ==null || oldBook ==null) return newBook == oldBook;
        return newBook.compareToBooks(oldBook) ==0;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        DocumentBook newBook = newBookList.get(newItemPosition);
        DocumentBook oldBook = oldBookList.get(oldItemPosition);
        // DiffUtil calls this only for pairs that matched as items but differ in contents; with a
        // null book no payload is given, so the row is bound in full.
        if(newBook ==null || oldBook ==null) return null;

        Bundle bundle = new Bundle();
        // The title key is also set when bId changes. A non-null new title differing from a null
        // old one counts as a change here, while every other string field below is compared only
        // when both sides are non-null.
        if((newBook.getTitle() !=null && !newBook.getTitle().equals(oldBook.getTitle()))
                || (newBook.getbId() !=null && oldBook.getbId()!=null && !newBook.getbId().equals(oldBook.getbId()))){
            bundle.putString("title", newBook.getTitle());
        }
        if(newBook.getIsFavourite()!=oldBook.getIsFavourite()){
            bundle.putInt("isFavourite", newBook.getIsFavourite());
        }
        // One templateId key covers the template, cover page, both thumbnail URLs and the
        // default-feature flag; for example, only the thumb URL changing between two non-null
        // values still yields templateId carrying the new template id.
        if((newBook.getTemplateId() !=null && oldBook.getTemplateId()!=null && !newBook.getTemplateId().equals(oldBook.getTemplateId()))
                || (newBook.getCoverPage()!=null && oldBook.getCoverPage() !=null && !newBook.getCoverPage().equals(oldBook.getCoverPage()))
                || (newBook.getThumbUrl() !=null && oldBook.getThumbUrl() !=null && !newBook.getThumbUrl().equals(oldBook.getThumbUrl()))
                || (newBook.getServerThumbUrl() !=null && oldBook.getServerThumbUrl() !=null && !newBook.getServerThumbUrl().equals(oldBook.getServerThumbUrl()))
                || newBook.getIsDefaultFeature()!=oldBook.getIsDefaultFeature()){
            bundle.putString("templateId", newBook.getTemplateId());
        }
        if(newBook.getLastOpened() !=null && oldBook.getLastOpened() !=null && !newBook.getLastOpened().equals(oldBook.getLastOpened())){
            bundle.putString("lastOpened", newBook.getLastOpened());
        }
        // The createdAt key likewise stands for created, modified and downloading changes.
        if((newBook.getCreatedAt() !=null && oldBook.getCreatedAt()!=null && !newBook.getCreatedAt().equals(oldBook.getCreatedAt()))
                || (newBook.getModifiedAt() !=null && oldBook.getModifiedAt() !=null && !newBook.getModifiedAt().equals(oldBook.getModifiedAt()))
                || (newBook.getIsDownloading() !=null && oldBook.getIsDownloading()!=null && !newBook.getIsDownloading().equals(oldBook.getIsDownloading()))){
            bundle.putString("createdAt", newBook.getCreatedAt());
        }
        // An empty Bundle becomes null, so a pair whose differences fall outside these checks gets
        // a full rebind.
        return bundle.size() == 0 ? null:bundle;
    }
}
