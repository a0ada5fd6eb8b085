package app.calronia.manahij.store_new.tasks;

import java.io.Serializable;

/**
 * The encrypted passwords of one published content, as the getPassword GraphQL query returns them
 * (id, zipPassword, pdfPassword); filled by Gson.
 */
public class BookPasswordContent implements Serializable {
    String id;
    String zipPassword;
    String pdfPassword;

    public String getZipPassword() {
        return zipPassword;
    }

    public void setZipPassword(String zipPassword) {
        this.zipPassword = zipPassword;
    }

    public String getPdfPassword() {
        return pdfPassword;
    }

    public void setPdfPassword(String pdfPassword) {
        this.pdfPassword = pdfPassword;
    }
}
