/*
 * Compares two keyed maps of DocumentBook for RecyclerView's DiffUtil, treating each map's
 * insertion order as list positions. Items are the same when their document ids are equal, and
 * their contents are the same when compareTo returns zero. For changed items it returns a Bundle
 * that names which of title, book-id count or creation time differ. Each callback copies the maps'
 * values into the shared newBookList and oldBookList fields before indexing them.
 */
package app.calronia.manahij.store.adapters;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShelfDiffUtilCallBack extends DiffUtil.Callback {
    LinkedHashMap<String, DocumentBook> newList;
    LinkedHashMap<String, DocumentBook> oldList;
    ArrayList<DocumentBook> newBookList;
    ArrayList<DocumentBook> oldBookList;

    public ShelfDiffUtilCallBack(LinkedHashMap<String, DocumentBook> myNewList, LinkedHashMap<String, DocumentBook> myOldList) {
        this.newList = myNewList;
        this.oldList = myOldList;
    }

    @Override
    public int getOldListSize() {
        // A null map counts as an empty list, so DiffUtil sees zero items on that side.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        if (!(newList instanceof LinkedHashMap) || !(oldList instanceof LinkedHashMap))
            return false;

        // Positions past the end report not-the-same instead of throwing from the list lookup
        // below.
        if (newList.size() <= newItemPosition || oldList.size() <= oldItemPosition)
            return false;

        // A LinkedHashMap has no positional access, so its values are copied into a list on every
        // call; position 2 is the third entry inserted.
        newBookList = new ArrayList<>(newList.values());
        oldBookList = new ArrayList<>(oldList.values());
        // A missing book or a missing id on either side means the two cannot be matched, so
        // DiffUtil treats them as a removal plus an insertion.
        if (newBookList.get(newItemPosition) == null || newBookList.get(newItemPosition).getcDoucmentId() == null || oldBookList.get(oldItemPosition) == null || oldBookList.get(oldItemPosition).getcDoucmentId() == null)
            return false;

        return newBookList.get(newItemPosition).getcDoucmentId().equals(oldBookList.get(oldItemPosition).getcDoucmentId());

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        newBookList = new ArrayList<>(newList.values());
        oldBookList = new ArrayList<>(oldList.values());
        // DiffUtil calls this only for pairs where areItemsTheSame returned true, so both
        // positions hold books with ids.
        DocumentBook oldBook = oldBookList.get(oldItemPosition);

        return newBookList.get(newItemPosition).compareTo(oldBook) == 0;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {

        DocumentBook newbook = null;
        DocumentBook oldBook = null;

        if (newList instanceof LinkedHashMap && oldList instanceof LinkedHashMap) {
            newBookList = new ArrayList<>(newList.values());
            oldBookList = new ArrayList<>(oldList.values());

            if (newBookList.size() > newItemPosition)
                newbook = newBookList.get(newItemPosition);
            if (oldBookList.size() > oldItemPosition)
                oldBook = oldBookList.get(oldItemPosition);

            if (newbook == null || oldBook == null)
                return null;

        }

        Bundle diffBndl = new Bundle();

        // The key is set only when both titles exist and differ, and it carries the new one; a
        // change from "Math" to "Algebra" stores "title" = "Algebra".
        if (newbook.getTitle() != null && oldBook.getTitle() != null && !newbook.getTitle().equals(oldBook.getTitle())) {
            diffBndl.putString("title", newbook.getTitle());
        }

        // Only a change in how many book ids there are sets this flag; the same count with
        // different ids adds nothing.
        if (newbook.getBookIDs() != null && oldBook.getBookIDs() != null && newbook.getBookIDs().size() != oldBook.getBookIDs().size()) {
            diffBndl.putBoolean("bookId", true);
        }

        if (newbook.isCreatedChanged(newbook.getCreatedAt(), oldBook.getCreatedAt())) {
            diffBndl.putBoolean("iscreatedAt", true);
        }
        // A null payload makes RecyclerView rebind the row without partial-change data.
        if (diffBndl.size() == 0)
            return null;

        return diffBndl;

    }
}
