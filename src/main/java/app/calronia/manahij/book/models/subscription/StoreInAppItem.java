/*
 * Links one store to a purchase record that has an id, an expiry date and an expired flag, and
 * moves the record through a Parcel. writeToParcel writes the id, the nested Store and then the
 * flag as a byte. The Parcel constructor reads those three values in the same order.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreInAppItem implements Parcelable {

    String expiryDate;
    String id;
    Store store;
    boolean isExpired;

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getId() {
        return id;
    }

    public Store getStore() {
        return store;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public StoreInAppItem(){
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(store, flags);
        // The flag is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isExpired ? 1 : 0));
    }


    protected StoreInAppItem(Parcel in) {
        // Any exception while reading is printed and swallowed, so the object may come back with
        // only the fields read before the failure.
        try {
            id = in.readString();
            // The Store is rebuilt through its own CREATOR using Store's class loader; a null
            // store that was written reads back as null.
            store = (Store)in.readParcelable(Store.class.getClassLoader());
            isExpired = in.readByte() != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<StoreInAppItem> CREATOR = new Creator<StoreInAppItem>() {
        @Override
        public StoreInAppItem createFromParcel(Parcel in) {
            return new StoreInAppItem(in);
        }

        @Override
        public StoreInAppItem[] newArray(int size) {
            return new StoreInAppItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
