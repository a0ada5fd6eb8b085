package page.search;

import android.os.Parcel;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

public class JsonSearchModel extends ExpandableGroup<SearchDataPages> {

    int pageNum;

    /**
     * The page number doubles as the group title, so page 12 is shown as "12".
     */
    public JsonSearchModel(Integer title, ArrayList<SearchDataPages> searchDataPages) {
        super(title + "", searchDataPages);
        pageNum = title;
    }

    /**
     * pageNum is not read from the parcel and stays 0.
     */
    protected JsonSearchModel(Parcel in) {
        super(in);
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }


}
