/*
 * Holds the id, title, description and in-app id of one content item and carries them through a
 * Parcel as four strings. The constructor reads them in the order id, title, description, inAppId,
 * the same order writeToParcel writes them. Swapping either side would shift values into the wrong
 * fields without raising any error.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class Contentobj implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String inAppId;

    protected Contentobj(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        inAppId = in.readString();
    }

    public String getInAppId() {
        return inAppId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeps the same order as the Parcel constructor; null strings are allowed and come back
        // as null.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(inAppId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contentobj> CREATOR = new Creator<Contentobj>() {
        @Override
        public Contentobj createFromParcel(Parcel in) {
            return new Contentobj(in);
        }

        @Override
        public Contentobj[] newArray(int size) {
            return new Contentobj[size];
        }
    };
}
