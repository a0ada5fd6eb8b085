/*
 * Carries a feature as a Parcelable so it can travel between Android components in a Bundle or
 * Intent. writeToParcel and the Parcel constructor move the four strings in one fixed order (code,
 * featuresType, name, arabicName), and CREATOR builds instances through that constructor.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A feature of the app a user or a subscription may be granted: its code, its kind
 * (featuresType) and its English and Arabic names.
 */
public class Feature implements Parcelable {
    String code;
    String featuresType;
    public String name;
    public String arabicName;

    public String getCode() {
        return code;
    }

    public String getFeaturesType() {
        return featuresType;
    }

    public String getName() {
        return name;
    }

    public String getArabicName() {
        return arabicName;
    }

    protected Feature(Parcel in) {
        code = in.readString();
        featuresType = in.readString();
        name = in.readString();
        arabicName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Feature(Parcel); a new field has to be
        // added at the same spot in both.
        dest.writeString(code);
        dest.writeString(featuresType);
        dest.writeString(name);
        dest.writeString(arabicName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
