/*
 * Groups a user's purchase records into three parts, store items, content items and one
 * subscription record, and moves them through a Parcel. Fields are filled through the setters
 * after the no-argument constructor. The Parcel constructor reads the parts in the order
 * writeToParcel writes them: the store list, the content list, then the subscription record.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PurchaseHistory implements Parcelable{

    public ArrayList<StoreInAppItem> storeInAppPurchase = null;

    public ArrayList<ContentInAppPurchase> contentInAppPurchase = null;

    public NoorplusInAppPurchase noorplusInAppPurchase;

    public PurchaseHistory(){

    }

    protected PurchaseHistory(Parcel in) {
        // readList adds into an existing list, so one is created first; this means
        // storeInAppPurchase is never null after unparcelling.
        storeInAppPurchase = new ArrayList<>();
        // Each element is resolved with the class loader of StoreInAppItem and rebuilt through
        // that class's own creator.
        in.readList(storeInAppPurchase,StoreInAppItem.class.getClassLoader());
        // Unlike the store list, this list comes back null when a null list was written.
        contentInAppPurchase = in.createTypedArrayList(ContentInAppPurchase.CREATOR);
        noorplusInAppPurchase = in.readParcelable(NoorplusInAppPurchase.class.getClassLoader());
    }

    public static final Creator<PurchaseHistory> CREATOR = new Creator<PurchaseHistory>() {
        @Override
        public PurchaseHistory createFromParcel(Parcel in) {
            return new PurchaseHistory(in);
        }

        @Override
        public PurchaseHistory[] newArray(int size) {
            return new PurchaseHistory[size];
        }
    };

    public void setStoreInAppPurchase(ArrayList<StoreInAppItem> storeInAppPurchase) {
        this.storeInAppPurchase = storeInAppPurchase;
    }

    public void setContentInAppPurchase(ArrayList<ContentInAppPurchase> contentInAppPurchase) {
        this.contentInAppPurchase = contentInAppPurchase;
    }

    public void setNoorplusInAppPurchase(NoorplusInAppPurchase noorplusInAppPurchase) {
        this.noorplusInAppPurchase = noorplusInAppPurchase;
    }

    public ArrayList<StoreInAppItem> getStoreInAppPurchase() {
        return storeInAppPurchase;
    }

    public ArrayList<ContentInAppPurchase> getContentInAppPurchase() {
        return contentInAppPurchase;
    }

    public NoorplusInAppPurchase getNoorplusInAppPurchase() {
        return noorplusInAppPurchase;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList tags each element with its type, while writeTypedList below writes only the
        // element data; this is why the two lists are read back by different calls.
        parcel.writeList(storeInAppPurchase);
        parcel.writeTypedList(contentInAppPurchase);
        // Written last, so it must also be read last; a null record reads back as null.
        parcel.writeParcelable(noorplusInAppPurchase,i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
