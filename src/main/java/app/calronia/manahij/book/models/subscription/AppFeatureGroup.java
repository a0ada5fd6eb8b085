/*
 * Describes a purchasable group of features, with ids, names, price, length in days, two flags and
 * its Feature list, and can be flattened into an Android Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so a change to one side must be mirrored
 * in the other. Each nullable Boolean flag is stored as one byte. The price is stored as a
 * presence byte, followed by a float only when the price is non-zero.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppFeatureGroup implements Parcelable {
    public String id;
    public String inAppId;
    public String arabicName;
    public String englishName;
    public String logo;
    public float subscriptionPrice;
    public int subscriptionDays;
    public Boolean isActive;
    public Boolean isNoorPlus;
    public ArrayList<Feature> features = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Boolean getNoorPlus() {
        return isNoorPlus;
    }

    public void setNoorPlus(Boolean noorPlus) {
        isNoorPlus = noorPlus;
    }

    public float getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public void setSubscriptionPrice(float subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    public ArrayList<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<Feature> features) {
        this.features = features;
    }

    /**
     * Reads back what writeToParcel wrote, in this sequence: id, inAppId, isActive byte,
     * englishName, logo, isNoorPlus byte, price byte and optional float, features, arabicName,
     * subscriptionDays.
     */
    protected AppFeatureGroup(Parcel in) {
        this.id = in.readString();
        this.inAppId = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte isActiveVal = in.readByte();
        // A stored 2 is not 0, so the result is the test isActiveVal == 1, which is false; a
        // stored 0 restores null.
        this.isActive = isActiveVal == 0x00 ? null : isActiveVal == 0x01;
        this.englishName = in.readString();
        this.logo = in.readString();
        byte isNoorPlusVal = in.readByte();
        this.isNoorPlus = isNoorPlusVal == 0x00 ? null : isNoorPlusVal == 0x01;
        byte subscriptionPriceVal = in.readByte();
        // The float is read only when the flag byte is non-zero, which matches the write side; for
        // a price of 0 nothing follows the flag, and 0.0F is restored.
        this.subscriptionPrice = subscriptionPriceVal == 0x00 ? 0.0F : in.readFloat();
        // Uses the Feature class loader so readArrayList can rebuild the items that writeList
        // wrote.
        this.features = in.readArrayList(Feature.class.getClassLoader());
        this.arabicName = in.readString();
        this.subscriptionDays = in.readInt();
    }

    public int getSubscriptionDays() {
        return subscriptionDays;
    }

    public void setSubscriptionDays(int subscriptionDays) {
        this.subscriptionDays = subscriptionDays;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.inAppId);
        // Encodes the nullable flag as 0 for null, 1 for true and 2 for false, so a null value
        // survives the round trip.
        dest.writeByte((byte) (this.isActive == null ? 0x00 : this.isActive ? 0x01 : 0x02));
        dest.writeString(this.englishName);
        dest.writeString(this.logo);
        dest.writeByte((byte) (this.isNoorPlus == null ? 0x00 : this.isNoorPlus ? 0x01 : 0x02));
        // A zero price costs one byte; a price of 4.5 writes byte 1 and then the float 4.5, and
        // the reader takes the float only after it sees the 1.
        if (this.subscriptionPrice == 0) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeFloat(this.subscriptionPrice);
        }
        dest.writeList(this.features);
        // arabicName and subscriptionDays are written last, after features, and the reader also
        // takes them last.
        dest.writeString(this.arabicName);
        dest.writeInt(this.subscriptionDays);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AppFeatureGroup> CREATOR = new Parcelable.Creator<AppFeatureGroup>() {
        @Override
        public AppFeatureGroup createFromParcel(Parcel in) {
            return new AppFeatureGroup(in);
        }

        @Override
        public AppFeatureGroup[] newArray(int size) {
            return new AppFeatureGroup[size];
        }
    };

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }
}
