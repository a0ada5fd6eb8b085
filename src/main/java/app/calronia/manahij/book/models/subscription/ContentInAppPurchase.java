/*
 * Wraps one Contentobj describing content sold in the app and passes it through a Parcel as a
 * nested Parcelable. Its only constructor is protected, so code outside this package and its
 * subclasses obtains instances through CREATOR.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentInAppPurchase implements Parcelable {

    public Contentobj content;

    protected ContentInAppPurchase(Parcel in) {
        // Passes Contentobj's class loader so readParcelable can find Contentobj.CREATOR; a null
        // content written by writeParcelable is read back as null.
        content = in.readParcelable(Contentobj.class.getClassLoader());
    }

    public Contentobj getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(content, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentInAppPurchase> CREATOR = new Creator<ContentInAppPurchase>() {
        @Override
        public ContentInAppPurchase createFromParcel(Parcel in) {
            return new ContentInAppPurchase(in);
        }

        @Override
        public ContentInAppPurchase[] newArray(int size) {
            return new ContentInAppPurchase[size];
        }
    };
}
