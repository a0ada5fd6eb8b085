/*
 * Describes one group with an id, a name and an organization id, and is parceled as those three
 * strings in that order. The Parcel constructor reads them in the same order. Contacts rebuilds
 * its lists of these through CREATOR.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class Groups implements Parcelable {
    String id;
    String name;
    String organizationId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.organizationId);
    }

    public Groups() {
    }

    protected Groups(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.organizationId = in.readString();
    }

    public static final Parcelable.Creator<Groups> CREATOR = new Parcelable.Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel source) {
            return new Groups(source);
        }

        @Override
        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };
}
