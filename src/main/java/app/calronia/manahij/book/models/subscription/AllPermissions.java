/*
 * Wraps a Data payload and a list of error messages, and can be carried through an Android Parcel.
 * Only data is written and read back, so a copy rebuilt through CREATOR has errors left null.
 */
package app.calronia.manahij.book.models.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllPermissions implements Parcelable {
    public Data data;
    ArrayList<ResponseError> errors;

    public Data getData() {
        return data;
    }

    public ArrayList<ResponseError> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<ResponseError> errors) {
        this.errors = errors;
    }

    /**
     * Non-static inner class holding one error message; it has no parcel support of its own.
     */
    class ResponseError {
        String message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes data alone; the Parcel constructor below reads it back from the same position.
        dest.writeParcelable(this.data, flags);
    }

    public AllPermissions() {
    }

    protected AllPermissions(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<AllPermissions> CREATOR = new Parcelable.Creator<AllPermissions>() {
        @Override
        public AllPermissions createFromParcel(Parcel source) {
            return new AllPermissions(source);
        }

        @Override
        public AllPermissions[] newArray(int size) {
            return new AllPermissions[size];
        }
    };
}
