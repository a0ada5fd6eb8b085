/*
 * Carries the expiry date of a subscription together with the group it belongs to, so both can
 * travel inside a Parcel. The outer Parcel constructor reads the expiry string and then the group,
 * in the order writeToParcel writes them. The group in turn writes its id, its English name and
 * its typed feature list. Both classes have a no-argument constructor, so their fields can also be
 * filled directly.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NoorplusInAppPurchase implements Parcelable {

    /**
     * Kept as plain text; nothing here parses it.
     */
    public String expiryDate;

    /**
     * The read order must match writeToParcel: the string first, then the nested parcelable.
     */
    protected NoorplusInAppPurchase(Parcel in) {
        expiryDate = in.readString();
        // Rebuilds the group using the class loader that loaded NprGroup; if a null group was
        // written, this returns null.
        nprGroup = in.readParcelable(NprGroup.class.getClassLoader());
    }

    public static final Creator<NoorplusInAppPurchase> CREATOR = new Creator<NoorplusInAppPurchase>() {
        @Override
        public NoorplusInAppPurchase createFromParcel(Parcel in) {
            return new NoorplusInAppPurchase(in);
        }

        @Override
        public NoorplusInAppPurchase[] newArray(int size) {
            return new NoorplusInAppPurchase[size];
        }
    };

    public String getExpiryDate() {
        return expiryDate;
    }

    public NprGroup getNprGroup() {
        return nprGroup;
    }

    public NprGroup nprGroup;



    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(expiryDate);
        parcel.writeParcelable(nprGroup, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public NoorplusInAppPurchase() {

    }

    public class NprGroup implements Parcelable {
        public String id;
        public String englishName;
        /**
         * Starts as null, not empty, so callers of getFeatures must handle null until setFeatures
         * runs or unparcelling fills the list.
         */
        public ArrayList<Feature> features = null;

        public String getId() {
            return id;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setFeatures(ArrayList<Feature> features) {
            this.features = features;
        }

        public ArrayList<Feature> getFeatures() {
            return features;
        }


        public final Creator<NoorplusInAppPurchase.NprGroup> CREATOR = new Creator<NoorplusInAppPurchase.NprGroup>() {
            @Override
            public NoorplusInAppPurchase.NprGroup createFromParcel(Parcel in) {
                return new NoorplusInAppPurchase.NprGroup(in);
            }

            @Override
            public NoorplusInAppPurchase.NprGroup[] newArray(int size) {
                return new NoorplusInAppPurchase.NprGroup[size];
            }
        };

        public NprGroup(){}

        /**
         * Reads id, English name and then the feature list, mirroring writeToParcel;
         * createTypedArrayList rebuilds each element with Feature.CREATOR and returns null when a
         * null list was written.
         */
        protected NprGroup(Parcel in) {
            id = in.readString();
            englishName = in.readString();
            features = in.createTypedArrayList(Feature.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(englishName);
            // A null list is written as a marker, so the reading side gets null back rather than
            // an empty list.
            dest.writeTypedList(features);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
