/*
 * Keeps the current book and its learning-path and link-navigation context in one enum instance
 * shared across the app. No getter clears a field, so a value stays readable until a setter or a
 * setData overload replaces it. The setData overloads always replace the book and its four path
 * fields. They differ only in whether they also replace link_data or node. The per-field setters
 * change one value each.
 */
package app.calronia.manahij.enums;

import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.store.models.DocumentBook;

import page.LinkData;

public enum BookDataHolder {

    INSTANCE;

    /**
     * Stored as a String, not a boolean; isLearningPath() returns it exactly as set, possibly
     * null.
     */
    String isLearningPath;
    String lpTitle;
    String learningpaththumb;
    String recentID;
    TreeNode node;

    DocumentBook documentBook;
    LinkData link_data;

    /**
     * Set only by setLinkNavBook and setIsfromLink; no setData overload touches these two, so they
     * persist across book changes.
     */
    DocumentBook link_nav_book;
    boolean isFromLink;

    public static void setLinkNavBook(DocumentBook book){
        BookDataHolder.INSTANCE.link_nav_book=book;
    }

    public static void setDocumentBook(DocumentBook documentBook){
        BookDataHolder.INSTANCE.documentBook = documentBook;
    }

    public static void setIsLearningPath(String isLearningPath){
        BookDataHolder.INSTANCE.isLearningPath = isLearningPath;
    }

    public static void setLpTitle(String lpTitle){
        BookDataHolder.INSTANCE.lpTitle = lpTitle;
    }

    public static void setLearningpaththumb(String learningPathThumb){
        BookDataHolder.INSTANCE.learningpaththumb = learningPathThumb;
    }

    public static void setRecentID(String recentId){
        BookDataHolder.INSTANCE.recentID = recentId;
    }

    public static void setNode(TreeNode node){
        BookDataHolder.INSTANCE.node = node;
    }

    public static DocumentBook getLinkNavBook(){
      return   BookDataHolder.INSTANCE.link_nav_book;
    }

    public static void setIsfromLink(boolean isFromLink){
        BookDataHolder.INSTANCE.isFromLink=isFromLink;
    }

    public static boolean getIsfromLink(){
        return   BookDataHolder.INSTANCE.isFromLink;
    }

    public static void setLinkData(LinkData linkData){
        BookDataHolder.INSTANCE.link_data = linkData;
    }
    public static LinkData getLinkData(){
       return BookDataHolder.INSTANCE.link_data;
    }

    /**
     * Leaves link_data and node unchanged, so getLinkData() and getNode() can still return values
     * from an earlier book.
     */
    public static void setData(DocumentBook documentBook, String isLearningPath,
                               String lpTitle, String learningPathThumb, String recentId){
        BookDataHolder.INSTANCE.documentBook = documentBook;
        BookDataHolder.INSTANCE.isLearningPath = isLearningPath;
        BookDataHolder.INSTANCE.lpTitle = lpTitle;
        BookDataHolder.INSTANCE.learningpaththumb = learningPathThumb;
        BookDataHolder.INSTANCE.recentID = recentId;
    }

    /**
     * Also replaces link_data, which may be set to null here, but keeps any previous node.
     */
    public static void setData(DocumentBook documentBook, LinkData linkData, String isLearningPath,
                               String lpTitle, String learningPathThumb, String recentId){
        BookDataHolder.INSTANCE.documentBook = documentBook;
        BookDataHolder.INSTANCE.link_data = linkData;
        BookDataHolder.INSTANCE.isLearningPath = isLearningPath;
        BookDataHolder.INSTANCE.lpTitle = lpTitle;
        BookDataHolder.INSTANCE.learningpaththumb = learningPathThumb;
        BookDataHolder.INSTANCE.recentID = recentId;
    }

    /**
     * Also replaces node but keeps any previous link_data.
     */
    public static void setData(DocumentBook documentBook, String isLearningPath,
                               String lpTitle, String learningPathThumb, String recentId, TreeNode node){
        BookDataHolder.INSTANCE.documentBook = documentBook;
        BookDataHolder.INSTANCE.isLearningPath = isLearningPath;
        BookDataHolder.INSTANCE.lpTitle = lpTitle;
        BookDataHolder.INSTANCE.learningpaththumb = learningPathThumb;
        BookDataHolder.INSTANCE.recentID = recentId;
        BookDataHolder.INSTANCE.node = node;
    }

    /**
     * Checks only documentBook, so the path fields, link data and node may still be null when this
     * returns true.
     */
    public static boolean hasBookData(){
        return BookDataHolder.INSTANCE.documentBook != null;
    }

    public static DocumentBook getDocumentBook(){
        return BookDataHolder.INSTANCE.documentBook;
    }

    public static String isLearningPath(){
        return BookDataHolder.INSTANCE.isLearningPath;
    }

    public static String lpTitle(){
        return BookDataHolder.INSTANCE.lpTitle;
    }

    public static String getLearningPathThumb(){
        return BookDataHolder.INSTANCE.learningpaththumb;
    }

    public static String getRecentId(){
        return BookDataHolder.INSTANCE.recentID;
    }

    public static TreeNode getNode(){
        return BookDataHolder.INSTANCE.node;
    }
}
