/*
 * Holds one store entry: names in English and Arabic, several ids, a logo, a description, a price
 * and four flags. It copies the entry through a Parcel. writeToParcel emits nine strings, a double
 * and four ints in a fixed order, and the Parcel constructor reads them back in exactly that
 * order. Adding or moving a field therefore means changing both methods together. Several fields
 * have only getters, so outside the Parcel path they keep their defaults unless code in the same
 * package assigns them.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class Store implements Parcelable {
    String englishStoreName;
    String subscriptionEndDate;
    String id;
    String inAppId;
    String storeId;
    String parentStoreId;
    String arabicStoreName;
    String logo;
    String description;
    /**
     * Carried as a raw double; no currency or rounding is applied here.
     */
    double price;
    /**
     * All four flags are false after the no-argument constructor.
     */
    boolean hidePrice,isContentFree,isNoorPlusGroup,isSubscribable;

    public String getParentStoreId() { return parentStoreId;
    }

    public void setParentStoreId(String parentStoreId) {
        this.parentStoreId = parentStoreId;
    }

    public String getArabicStoreName() {
        return arabicStoreName;
    }

    public void setArabicStoreName(String arabicStoreName) {
        this.arabicStoreName = arabicStoreName;
    }

    public boolean isHidePrice() {
        return hidePrice;
    }

    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    public boolean isContentFree() {
        return isContentFree;
    }

    public void setContentFree(boolean contentFree) {
        isContentFree = contentFree;
    }

    public boolean isNoorPlusGroup() {
        return isNoorPlusGroup;
    }

    public void setNoorPlusGroup(boolean noorPlusGroup) {
        isNoorPlusGroup = noorPlusGroup;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSubscribable() {
        return isSubscribable;
    }

    public void setSubscribable(boolean subscribable) {
        isSubscribable = subscribable;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getInAppId() {
        return inAppId;
    }

    public String getEnglishStoreName() {
        return englishStoreName;
    }


    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public String getId() {
        return id;
    }




    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(englishStoreName);
        parcel.writeString(subscriptionEndDate);
        parcel.writeString(id);
        parcel.writeString(inAppId);
        parcel.writeString(storeId);
        parcel.writeString(parentStoreId);
        parcel.writeString(arabicStoreName);
        parcel.writeString(logo);
        parcel.writeString(description);
        // The double sits between the nine strings and the four flag ints; the constructor must
        // call readDouble at the same point, or every later value shifts.
        parcel.writeDouble(price);
        // Each boolean is written as an int, 1 or 0; the reading side treats only 1 as true, so
        // any other value comes back false.
        parcel.writeInt(hidePrice?1:0);
        parcel.writeInt(isContentFree?1:0);
        parcel.writeInt(isNoorPlusGroup?1:0);
        parcel.writeInt(isSubscribable?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Leaves every string null, the price at 0.0 and every flag false.
     */
    public Store(){}

    /**
     * Reads in the order writeToParcel writes: englishStoreName, subscriptionEndDate, id, inAppId,
     * storeId, parentStoreId, arabicStoreName, logo, description, price, then hidePrice,
     * isContentFree, isNoorPlusGroup and isSubscribable.
     */
    protected Store(Parcel in) {
        englishStoreName= in.readString();
        subscriptionEndDate=in.readString();
        id=in.readString();
        inAppId=in.readString();
        storeId=in.readString();
        parentStoreId=in.readString();
        arabicStoreName=in.readString();
        logo=in.readString();
        description=in.readString();
        price=in.readDouble();
        // For example, a stored 1 gives true and a stored 0 gives false; the four reads follow the
        // same flag order as writeToParcel.
        hidePrice=(in.readInt()==1?true:false);
        isContentFree=(in.readInt()==1?true:false);
        isNoorPlusGroup=(in.readInt()==1?true:false);
        isSubscribable=(in.readInt()==1?true:false);

    }

    /**
     * Looked up by name when a Store is read back, for example through readParcelable in
     * StoreInAppItem.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };


}
