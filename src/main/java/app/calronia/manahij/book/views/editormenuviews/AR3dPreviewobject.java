package app.calronia.manahij.book.views.editormenuviews;

/**
 * A 3D object placed on a page, as the preview lists it: the id of its AR asset (the object's
 * content "_id"), the id of the page child that holds it and that child's inline position style.
 */
public class AR3dPreviewobject {
    private String ar_id;
    private String id;
    private String position;

    public String getAr_id() {
        return ar_id;
    }

    public void setAr_id(String ar_id) {
        this.ar_id = ar_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
