/*
 * A plain mutable record with a getter and a setter for each field and no other logic: no
 * validation, no copying and no links between fields. Its contents are an object's position and
 * size, row and column, two ids, lock and picked-color flags, a rotation angle, several strings, a
 * single View, a list of Views and a raw byte buffer. Callers fill it field by field through the
 * setters and read it back later, so any field never set keeps the Java default (0, false or
 * null).
 */
package app.calronia.manahij.paint;

import android.view.View;

import java.util.ArrayList;

public class UndoRedoObjectData {

    /**
     * Defaults to false; nothing here sets it except its setter.
     */
    private boolean uRObjPickedColorValue;
    private int uRObjectDataRotatedAngle;

    private String uRObjDataType;
    /**
     * Holds the caller's array itself, so later writes to that array by anyone holding it change
     * what this object returns.
     */
    private byte[] paintBuffer;


    /**
     * Row and column default to 0, so an object whose row was never set reads the same as one set
     * to row 0.
     */
    private int uRObjDataWebTableRow;
    private int uRObjDataWebTableColumn;
    /**
     * The unique id and the sequential id are stored independently; nothing here keeps them
     * consistent with each other.
     */
    private int uRObjDataUniqueId;
    private int uRObjDataSequentialId;
    /**
     * Position and size are stored exactly as given, with no bounds or sign checks, so negative or
     * zero widths pass through unchanged.
     */
    private int uRObjDataXPos;
    private int uRObjDataYPos;
    private int uRObjDataWidth;
    private int uRObjDataHeight;
    private String uRObjDataContent;
    /**
     * Keeps a strong reference to the View for as long as this object is held.
     */
    private View uRObjDataCustomView;
    /**
     * The list reference is shared with the caller rather than copied, so adding or removing Views
     * through either reference affects both.
     */
    private ArrayList<View> uRObjDataViewArrayList;
    private boolean uRObjDataLocked;
    private String uRObjDataVideoThumbPath;
    private String uRPageNoObjDataStatus;
    private String uRObjDataSize;
    private String uRObjDataLocation;

    /**
     * Every field keeps its Java default until a setter is called.
     */
    public UndoRedoObjectData() {

    }

    public int getuRObjDataWebTableRow() {
        return uRObjDataWebTableRow;
    }

    public void setuRObjDataWebTableRow(int uRObjDataWebTableRow) {
        this.uRObjDataWebTableRow = uRObjDataWebTableRow;
    }

    public int getuRObjDataWebTableColumn() {
        return uRObjDataWebTableColumn;
    }

    public void setuRObjDataWebTableColumn(int uRObjDataWebTableColumn) {
        this.uRObjDataWebTableColumn = uRObjDataWebTableColumn;
    }

    public int getuRObjDataUniqueId() {
        return uRObjDataUniqueId;
    }

    public void setuRObjDataUniqueId(int uRObjDataUniqueId) {
        this.uRObjDataUniqueId = uRObjDataUniqueId;
    }

    public int getuRObjDataXPos() {
        return uRObjDataXPos;
    }

    public void setuRObjDataXPos(int uRObjDataXPos) {
        this.uRObjDataXPos = uRObjDataXPos;
    }

    public int getuRObjDataYPos() {
        return uRObjDataYPos;
    }

    public void setuRObjDataYPos(int uRObjDataYPos) {
        this.uRObjDataYPos = uRObjDataYPos;
    }

    public int getuRObjDataWidth() {
        return uRObjDataWidth;
    }

    public void setuRObjDataWidth(int uRObjDataWidth) {
        this.uRObjDataWidth = uRObjDataWidth;
    }

    public int getuRObjDataHeight() {
        return uRObjDataHeight;
    }

    public void setuRObjDataHeight(int uRObjDataHeight) {
        this.uRObjDataHeight = uRObjDataHeight;
    }

    public String getuRObjDataContent() {
        return uRObjDataContent;
    }

    public void setuRObjDataContent(String uRObjDataContent) {
        this.uRObjDataContent = uRObjDataContent;
    }

    public View getuRObjDataCustomView() {
        return uRObjDataCustomView;
    }

    public void setuRObjDataCustomView(View uRObjDataCustomView) {
        this.uRObjDataCustomView = uRObjDataCustomView;
    }

    public boolean isuRObjDataLocked() {
        return uRObjDataLocked;
    }

    public void setuRObjDataLocked(boolean uRObjDataLocked) {
        this.uRObjDataLocked = uRObjDataLocked;
    }

    public int getuRObjDataSequentialId() {
        return uRObjDataSequentialId;
    }

    public void setuRObjDataSequentialId(int uRObjDataSequentialId) {
        this.uRObjDataSequentialId = uRObjDataSequentialId;
    }

    /**
     * Returns the stored list itself, not a copy, and may be null if the setter was never called.
     */
    public ArrayList<View> getuRObjDataViewArrayList() {
        return uRObjDataViewArrayList;
    }

    public void setuRObjDataViewArrayList(ArrayList<View> uRObjDataViewArrayList) {
        this.uRObjDataViewArrayList = uRObjDataViewArrayList;
    }

    public String getuRObjDataType() {
        return uRObjDataType;
    }

    public void setuRObjDataType(String uRObjDataType) {
        this.uRObjDataType = uRObjDataType;
    }


    public String getuRObjDataVideoThumbPath() {
        return uRObjDataVideoThumbPath;
    }

    public void setuRObjDataVideoThumbPath(String uRObjDataVideoThumbPath) {
        this.uRObjDataVideoThumbPath = uRObjDataVideoThumbPath;
    }
    public String getuRPageNoObjDataStatus() {
        return uRPageNoObjDataStatus;
    }

    public void setuRPageNoObjDataStatus(String uRPageNoObjDataStatus) {
        this.uRPageNoObjDataStatus = uRPageNoObjDataStatus;
    }

    public String getuRObjDataSize() {
        return uRObjDataSize;
    }

    public void setuRObjDataSize(String uRObjDataSize) {
        this.uRObjDataSize = uRObjDataSize;
    }

    public String getuRObjDataLocation() {
        return uRObjDataLocation;
    }

    public void setuRObjDataLocation(String uRObjDataLocation) {
        this.uRObjDataLocation = uRObjDataLocation;
    }

    // byte [] for paintbuffer
    public byte[] getPaintBuffer() {
        // Returns the stored array itself; the caller can modify its contents in place.
        return paintBuffer;
    }

    public void setPaintBuffer(byte[] paintBuffer) {
        this.paintBuffer = paintBuffer;
    }


    // ForObjectRotation
    public int getuRObjectDataRotatedAngle() {
        // Any int is accepted and returned unchanged; the angle is not normalized, so values such
        // as -90 or 450 are kept as given.
        return uRObjectDataRotatedAngle;
    }

    public void setuRObjectDataRotatedAngle(int uRObjectDataRotatedAngle) {
        this.uRObjectDataRotatedAngle = uRObjectDataRotatedAngle;
    }

    public boolean isuRObjPickedColorValue() {
        return uRObjPickedColorValue;
    }

    public void setuRObjPickedColorValue(boolean uRObjPickedColorValue) {
        this.uRObjPickedColorValue = uRObjPickedColorValue;
    }

}
