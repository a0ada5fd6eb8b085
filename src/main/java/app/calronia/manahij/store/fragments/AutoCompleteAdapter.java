/*
 * ArrayAdapter that shows autocomplete suggestions and narrows them as the user types. The
 * constructor keeps the given list as the shown list and copies it as the search base. getFilter
 * hands out one shared ArrayFilter: its performFiltering matches against that copy, and its
 * publishResults swaps in the shown list and notifies the view. getCount, getItem and getView all
 * read the shown list, so they reflect the latest filter result.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;
import java.util.List;

import protocol.SearchServiceOuterClass;
import protocol.SearchServiceOuterClass.AutoComplete;

public class AutoCompleteAdapter extends ArrayAdapter {
    private Context mContext;
    private int itemLayout;
    private AutoCompleteAdapter.ArrayFilter listFilter;

    /**
     * Snapshot of the data taken at construction; filtering always searches this, so items dropped
     * by one query come back for a later, wider one.
     */
    private List<SearchServiceOuterClass.AutoComplete> mOriginalValues = new ArrayList<>();
    /**
     * The list currently shown; it is replaced by each filter result.
     */
    private List<SearchServiceOuterClass.AutoComplete> fullList = new ArrayList<>();

    private List<SearchServiceOuterClass.AutoComplete> dataListAllItems;


    public AutoCompleteAdapter(Context context, int layout, List<SearchServiceOuterClass.AutoComplete> data) {
        super(context, layout, data);
        // The passed list must be an ArrayList, or this cast throws.
        this.fullList = (ArrayList<SearchServiceOuterClass.AutoComplete>) data;
        this.mOriginalValues = new ArrayList<>(data);
        mContext = context;
        itemLayout = layout;
    }


    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public SearchServiceOuterClass.AutoComplete getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates itemLayout only otherwise.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(itemLayout, parent, false);
        }
        // The item layout must contain a LorrobexRobotoRegular with id search_page_no, or the cast or
        // setText fails.
        LorrobexRobotoRegular searchHintName = (LorrobexRobotoRegular) view.findViewById(R.id.search_page_no);
        // Each row shows the suggestion's value text.
        searchHintName.setText(getItem(position).getValue());
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Created lazily once and then reused, so every caller shares the same filter.
        if (listFilter == null) {
            listFilter = new ArrayFilter();
        }
        return listFilter;
    }


    private class ArrayFilter extends Filter {
        private Object lock = new Object();

        /**
         * Runs on the Filter's worker thread and builds a new list on each call, leaving the shown
         * list alone until publishResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Only reached if the snapshot has been set to null; it is then rebuilt from the shown
            // list under the lock.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<AutoComplete>(fullList);
                }
            }

            // Null or empty input restores every original item as a fresh copy.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    List<SearchServiceOuterClass.AutoComplete> list = new ArrayList<AutoComplete>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Case-insensitive substring match rather than a prefix match: typing "ma" keeps
                // both "Math" and "Grammar".
                String prefixString = prefix.toString().toLowerCase();
                List<AutoComplete> values = mOriginalValues;
                int count = values.size();
                List<AutoComplete> newValues = new ArrayList<AutoComplete>(count);

                for (int i = 0; i < count; i++) {
                    AutoComplete item = values.get(i);
                    String displayText = item.getValue();
                    if (displayText.toLowerCase().contains(prefixString.toLowerCase())) {
                        newValues.add(item);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results.values != null) {
                fullList = (ArrayList<AutoComplete>) (results.values);
            } else {
                fullList = new ArrayList<>();
            }

            // With no matches, the data set is marked invalidated rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


    private class VenueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<AutoComplete> dataListUserFilter = new ArrayList<>(fullList);
            FilterResults filterResults = new FilterResults();
            String term = constraint.toString().toLowerCase();
            if (term != null && term.length() != 0) {
                ArrayList<AutoComplete> filterResultsData = new ArrayList<>();
                for (AutoComplete venue : dataListUserFilter) {
                    try {
                        if (venue.getValue().toLowerCase().contains(constraint) && constraint.length() > 3) {
                            filterResultsData.add(venue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                filterResults.values = filterResultsData;
                filterResults.count = filterResultsData.size();

            } else {
                filterResults.values = dataListUserFilter;
                filterResults.count = dataListUserFilter.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results.count > 0) {
                for (AutoComplete venue : (ArrayList<AutoComplete>) results.values) {
                    add(venue);
                }
            }
        }

    }
}
