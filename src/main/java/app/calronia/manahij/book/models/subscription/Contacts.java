/*
 * Holds a list of Groups and carries it through a Parcel as a typed list. writeToParcel writes the
 * list, and the Parcel constructor rebuilds it with Groups.CREATOR.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Contacts implements Parcelable {
    ArrayList<Groups> groups;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.groups);
    }

    public Contacts() {
    }

    protected Contacts(Parcel in) {
        // A null groups list written by writeTypedList comes back here as null, not as an empty
        // list.
        this.groups = in.createTypedArrayList(Groups.CREATOR);
    }

    public static final Parcelable.Creator<Contacts> CREATOR = new Parcelable.Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel source) {
            return new Contacts(source);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}
