/*
 * Holds export switches, a list of Feature entries and a Contacts value, and can be flattened into
 * a Parcel. writeToParcel writes directExport, appFeatures and contacts in that order, and the
 * Parcel constructor reads them in the same order. isPublicExportEnabled is not part of the
 * parcel, so a rebuilt copy has it false.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppPermissions implements Parcelable {
    boolean isPublicExportEnabled;

    boolean directExport;
    ArrayList<Feature> appFeatures;
    Contacts contacts;

    public boolean isPublicExportEnabled() {
        return isPublicExportEnabled;
    }

    public void setPublicExportEnabled(boolean publicExportEnabled) {
        isPublicExportEnabled = publicExportEnabled;
    }

    public boolean isDirectExport() {
        return directExport;
    }

    public void setDirectExport(boolean directExport) {
        this.directExport = directExport;
    }

    public ArrayList<Feature> getAppFeatures() {
        return appFeatures;
    }

    public void setAppFeatures(ArrayList<Feature> appFeatures) {
        this.appFeatures = appFeatures;
    }

    public AppPermissions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the boolean as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.directExport ? (byte) 1 : (byte) 0);
        // Pairs with createTypedArrayList(Feature.CREATOR) in the Parcel constructor; a null list
        // is written as null and read back as null.
        dest.writeTypedList(this.appFeatures);
        dest.writeParcelable(this.contacts, flags);
    }

    protected AppPermissions(Parcel in) {
        this.directExport = in.readByte() != 0;
        this.appFeatures = in.createTypedArrayList(Feature.CREATOR);
        this.contacts = in.readParcelable(Contacts.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppPermissions> CREATOR = new Parcelable.Creator<AppPermissions>() {
        @Override
        public AppPermissions createFromParcel(Parcel source) {
            return new AppPermissions(source);
        }

        @Override
        public AppPermissions[] newArray(int size) {
            return new AppPermissions[size];
        }
    };
}
