/*
 * Groups one page's search hits for an expandable list. The group title is the page number as
 * text. Child lines set later through setItems take precedence over those given to the
 * constructor, and getItemCount counts whichever list is in effect.
 */
package page.search;

import android.os.Parcel;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

public class JsonSearchModel extends ExpandableGroup<SearchDataPages> {

    int pageNum;

    public JsonSearchModel(Integer title, ArrayList<SearchDataPages> searchDataPages) {
        super(title + "", searchDataPages);
        pageNum = title;
    }

    /**
     * An instance restored from a Parcel keeps pageNum at its default of 0.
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

    /** The lines found on the page, set once the page has been searched. */
    private List<SearchDataPages> items;

    public void setItems(List<SearchDataPages> items) {
        this.items = items;
    }

    @Override
    public List<SearchDataPages> getItems() {
        return items != null ? items : super.getItems();
    }

    @Override
    public int getItemCount() {
        List<SearchDataPages> list = getItems();
        return list == null ? 0 : list.size();
    }


}
