/*
 * Models a public-links exchange that nests itself. The reply's "data" key holds another
 * PublicLinksData, and that object's "publicLinks" key carries the payload. The query field has no
 * Gson annotations, so it is mapped under its field name.
 */
package app.calronia.manahij.models;

import app.calronia.manahij.link.models.publicLinks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublicLinksData {
    private String query;

    @SerializedName("publicLinks")
    @Expose
    private publicLinks publicLinks;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * If a reply follows these keys, its payload sits one level down, at
     * getData().getPublicLinks().
     */
    @SerializedName("data")
    @Expose
    private PublicLinksData data;

    public app.calronia.manahij.link.models.publicLinks getPublicLinks() {
        return publicLinks;
    }

    public void setPublicLinks(app.calronia.manahij.link.models.publicLinks publicLinks) {
        this.publicLinks = publicLinks;
    }

    public PublicLinksData getData() {
        return data;
    }

    public void setData(PublicLinksData data) {
        this.data = data;
    }

}
