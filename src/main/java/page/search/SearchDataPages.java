/*
 * Carries one search hit across Parcel boundaries. writeToParcel and the Parcel constructor must
 * use the same order: no, l, keyword, tableIndex, then a presence byte and the two range ints.
 */
package page.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import page.JRange;

/**
 * One line found by a search: the page it is on (no), the line text (l), where the match lies in
 * that line (range), the keywords searched for on that page, and its running number among all
 * results (tableIndex).
 */
public class SearchDataPages implements Parcelable {
    private int no;
    private String l;
    private ArrayList keyword;
    private int tableIndex;
    private JRange range;

    public SearchDataPages() {
    }

    protected SearchDataPages(Parcel in) {
        no = in.readInt();
        l = in.readString();
        // The list is raw, so its elements come back as Object; they are read with this class's
        // loader.
        keyword = in.readArrayList(SearchDataPages.class.getClassLoader());
        tableIndex = in.readInt();
        // A nonzero byte means a range follows; otherwise range stays null, matching a null range
        // at write time.
        if (in.readByte() != 0) {
            range = new JRange(in.readInt(), in.readInt());
        }
    }

    public static final Creator<SearchDataPages> CREATOR = new Creator<SearchDataPages>() {
        @Override
        public SearchDataPages createFromParcel(Parcel in) {
            return new SearchDataPages(in);
        }

        @Override
        public SearchDataPages[] newArray(int size) {
            return new SearchDataPages[size];
        }
    };

    public void setNo(int no) {
        this.no = no;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setKeyword(ArrayList keyword) {
        this.keyword = keyword;
    }

    public void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }

    public JRange getRange() {
        return range;
    }

    public void setRange(JRange range) {
        this.range = range;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeString(l);
        dest.writeList(keyword);
        dest.writeInt(tableIndex);
        // Marks whether the location and length ints follow, so a null range round-trips as null.
        dest.writeByte((byte) (range != null ? 1 : 0));
        if (range != null) {
            dest.writeInt(range.location);
            dest.writeInt(range.length);
        }
    }
}
