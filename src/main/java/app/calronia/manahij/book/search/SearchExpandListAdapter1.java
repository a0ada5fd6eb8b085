/*
 * Presents search hits as an expandable list in which each group is a JsonSearchModel for one page
 * and its children are SearchDataPages snippets. Group rows show the page label and match count.
 * Child rows show the snippet with the matched range highlighted in yellow. Tapping a child passes
 * both the group and the snippet to the mupdfSearchListener. The currentPageNumber given at
 * construction picks the group that gets expand() called on it during binding.
 */
package app.calronia.manahij.book.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.calronia.manahij.R;

import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import page.search.JsonSearchModel;
import page.search.SearchDataPages;
import page.search.mupdfSearchListener;

public class SearchExpandListAdapter1 extends MultiTypeExpandableRecyclerViewAdapter<SearchParentItem, SearchChildHolder> {
    Context context;
    List<? extends ExpandableGroup> jsonSearchModels;
    mupdfSearchListener mupdfSearchListener;
    int currentPageNumber;

    public List<? extends ExpandableGroup> getJsonSearchModels() {
        return jsonSearchModels;
    }

    public void setJsonSearchModels(List<? extends ExpandableGroup> jsonSearchModels) {
        this.jsonSearchModels = jsonSearchModels;
    }

    public SearchExpandListAdapter1(Context context, List<? extends ExpandableGroup> jsonSearchModels, mupdfSearchListener mupdfSearchListener, int currentPageNumber) {
        super(jsonSearchModels);
        this.jsonSearchModels=jsonSearchModels;
        this.mupdfSearchListener=mupdfSearchListener;
        this.context=context;
        this.currentPageNumber=currentPageNumber;
    }

    @Override
    public SearchParentItem onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item,parent,false);
        return new SearchParentItem(view);
    }

    @Override
    public SearchChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_child, parent, false);
        return new SearchChildHolder(view);
    }

    @Override
    public void onBindChildViewHolder(SearchChildHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Groups must be JsonSearchModel instances, or this cast throws.
        final JsonSearchModel currentItem = (JsonSearchModel) group;
        // Binding is skipped when the group has no item list or childIndex is past its end, and no
        // click listener is set in that case.
        if(currentItem.getItems() != null && currentItem.getItems().size() > childIndex) {
            final SearchDataPages childPages = (currentItem.getItems()).get(childIndex);
            if (childPages != null) {
                Spannable word = new SpannableString(childPages.getL());
                // Highlights from location up to but not including location+length, so location 4
                // with length 3 covers characters 4, 5 and 6. setSpan throws if that range falls
                // outside the text.
                word.setSpan(new BackgroundColorSpan(Color.YELLOW), childPages.getRange().location, childPages.getRange().location + childPages.getRange().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.pageNo.setText(word);
            }

            holder.pageNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, taps do nothing.
                    if (mupdfSearchListener != null) {
                        mupdfSearchListener.onSearchClicked(currentItem, childPages);
                    }
                }
            });
        }
    }

    @Override
    public void onBindGroupViewHolder(SearchParentItem holder, int flatPosition, final ExpandableGroup group) {
        final JsonSearchModel currentItem = (JsonSearchModel) group;
        holder.pageNo.setText(context.getResources().getString(R.string.page)+" "+currentItem.getPageNum());
        // With zero items the count view is not written.
        if(currentItem.getItemCount()>0) {
            holder.wordsCount.setText(currentItem.getItemCount() + " " + context.getResources().getString(R.string.matches));
        }
        // SearchParentItem overrides expand() with an empty body, so this call changes nothing in
        // that holder's view.
        if(currentPageNumber == currentItem.getPageNum())
            holder.expand();
    }

}
