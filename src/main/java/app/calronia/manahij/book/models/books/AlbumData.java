/*
 * Pairs an image Uri with a checked flag and lets the pair travel between Android components as a
 * Parcelable, rebuilt through CREATOR.
 */
package app.calronia.manahij.book.models.books;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class AlbumData implements Parcelable {

    Uri albumImageUri;
    boolean isChecked;

    /**
     * Reads fields in the exact order writeToParcel writes them, the Uri first and then one byte.
     * A change to either side must be mirrored on the other, or the values are misread.
     */
    public AlbumData(Parcel in) {
        albumImageUri = in.readParcelable(Uri.class.getClassLoader());
        // Any nonzero byte reads back as true; writeToParcel only writes 1 or 0.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };

    public AlbumData() {

    }

    public Uri getAlbumImageUri() {
        return albumImageUri;
    }

    public void setAlbumImageUri(Uri albumImageUri) {
        this.albumImageUri = albumImageUri;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(albumImageUri, flags);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
