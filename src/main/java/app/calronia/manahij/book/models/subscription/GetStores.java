/*
 * Holds a list of Store entries and passes it through a Parcel with writeList on the way out and
 * readList on the way back.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetStores implements Parcelable {
    ArrayList<Store> stores;

    public ArrayList<Store> getStores() {
        return stores;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.stores);
    }

    public GetStores() {
    }

    protected GetStores(Parcel in) {
        // Creates a fresh list before reading, so stores is never null here; a null list and an
        // empty list written by writeToParcel both come back as an empty list.
        this.stores = new ArrayList<>();
        // Passes Store's class loader so readList can rebuild each item.
        in.readList(this.stores, Store.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetStores> CREATOR = new Parcelable.Creator<GetStores>() {
        @Override
        public GetStores createFromParcel(Parcel source) {
            return new GetStores(source);
        }

        @Override
        public GetStores[] newArray(int size) {
            return new GetStores[size];
        }
    };
}
