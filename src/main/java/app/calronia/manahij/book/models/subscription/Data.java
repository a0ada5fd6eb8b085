/*
 * Holds the subscription payload: purchase history, an update time string, feature groups, app
 * permissions and a store list. It crosses a Parcel as five entries in a fixed order:
 * purchaseHistory, updatedTime, appFeatureGroups, appPremissions, getStoresV2. The Parcel
 * constructor reads them back in that same order. Each nested type does its own parceling through
 * its CREATOR or class loader.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Data implements Parcelable {
    public PurchaseHistory purchaseHistory;
    String updatedTime;
    /**
     * Starts null, and after a parcel round trip it stays null if it was null when written.
     */
    public ArrayList<AppFeatureGroup> appFeatureGroups = null;
    public AppPermissions appPremissions;
    /**
     * Read through getGetStores; no setter exists for it.
     */
    public GetStores getStoresV2;

    public PurchaseHistory getPurchaseHistory() {
        return purchaseHistory;
    }

    public void setPurchaseHistory(PurchaseHistory purchaseHistory) {
        this.purchaseHistory = purchaseHistory;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Data() {

    }

    protected Data(Parcel in) {
        // Each readParcelable uses the class loader of the expected type so the nested CREATOR can
        // be found; a null written by writeParcelable yields null.
        this.purchaseHistory = in.readParcelable(PurchaseHistory.class.getClassLoader());
        this.updatedTime = in.readString();
        // Rebuilt through AppFeatureGroup.CREATOR, which pairs with writeTypedList in
        // writeToParcel.
        this.appFeatureGroups = in.createTypedArrayList(AppFeatureGroup.CREATOR);
        this.appPremissions = in.readParcelable(AppPermissions.class.getClassLoader());
        this.getStoresV2 = in.readParcelable(GetStores.class.getClassLoader());
    }

    public GetStores getGetStores() {
        return getStoresV2;
    }

    public AppPermissions getAppPremissions() {
        return appPremissions;
    }

    public ArrayList<AppFeatureGroup> getAppFeatureGroups() {
        return appFeatureGroups;
    }

    public void setAppFeatureGroups(ArrayList<AppFeatureGroup> appFeatureGroups) {
        this.appFeatureGroups = appFeatureGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.purchaseHistory, flags);
        dest.writeString(this.updatedTime);
        dest.writeTypedList(this.appFeatureGroups);
        dest.writeParcelable(this.appPremissions, flags);
        dest.writeParcelable(this.getStoresV2, flags);
    }

    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
