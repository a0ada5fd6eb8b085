package app.calronia.manahij.book.views.editormenuviews;

/**
 * One AR object of a page as the page script reports it (window.vrAsset3Dobject, read with Gson):
 * its name, its inline position style ("width: 200px; height: 100px; left: 15px; top: 40px") and
 * the address of the zip that holds its model.
 */
public class ARObject {
    private String name;
    private String position;
    private String publicVRAssetUrl;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getPublicVRAssetUrl() {
        return publicVRAssetUrl;
    }
}
