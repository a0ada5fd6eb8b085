package com.couchbase.lite;

import java.util.ArrayList;
import java.util.HashMap;

import page.ShelfTypes;

/**
 * A shelf as CouchbaseMain.updateDocument writes it: title, type, owner, creation time, category
 * and the ids of its books. Shelf document ids follow the "<user>.<id>.<suffix>" pattern of the
 * other documents: a default shelf is "<user>.<number>.<name>", e.g. "u1.01.Purchases", so its id
 * ends with the shelf name; a per-user document is "<user>.<type>", e.g. "u1.mindmaps", the same
 * id CouchbaseMain.generateStaticDocId gives.
 */
public class Shelf {
    private final String id;
    private final String title;
    private final ArrayList<String> bookIds;
    private final String owner;
    private final String createdTime;
    private final HashMap<String, String> bookTimeStamps;
    private final String type;
    private final String createdBy;
    private final ShelfTypes shelfCategory;

    public Shelf(String id, String title, ArrayList<String> bookIds, String owner, String createdTime,
                 HashMap<String, String> bookTimeStamps, String type, String createdBy, ShelfTypes shelfCategory) {
        this.id = id;
        this.title = title;
        this.bookIds = bookIds;
        this.owner = owner;
        this.createdTime = createdTime;
        this.bookTimeStamps = bookTimeStamps;
        this.type = type;
        this.createdBy = createdBy;
        this.shelfCategory = shelfCategory;
    }

    public static String generateDefaultDocId(String user, String shelfName, String number) {
        return user + "." + number + "." + shelfName;
    }

    public static String generateDocId(String user, String type) {
        return user + "." + type;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getBookIds() {
        return bookIds;
    }

    public String getOwner() {
        return owner;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getType() {
        return type;
    }

    public ShelfTypes getShelfCategory() {
        return shelfCategory;
    }
}
