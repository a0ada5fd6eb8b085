/*
 * Shows a checkable list of countries in a RecyclerView, labelling each row with its Arabic name
 * when the app language is "ar" and its English name otherwise. A tap on either the checkbox or
 * the row goes through countriesSelection, which flips the country's own checked flag and then
 * keeps the entry named "All" in step with the rest. The checked flags live on the
 * Continents.Countries objects in countriesList, so getSelectedItems reads the result straight
 * from them. refreshData and refreshCountries swap in a new list and redraw. updateTabPosition
 * switches the "All" coupling rules, which apply only on tab 0.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store_new.Continents;
import app.calronia.manahij.store_new.StoreBookNew;

import java.util.ArrayList;

public class StoreCountriesAdapter extends RecyclerView.Adapter<StoreCountriesAdapter.ViewHolder> {

    private Activity activity;
    ArrayList<Continents.Countries> countriesList;
    /**
     * Reassigned on every onCreateViewHolder, so it holds only the most recently inflated row.
     */
    View view;
    /**
     * Tab 0 turns on the rules that tie the first entry to the others in countriesSelection.
     */
    int selectedTabPosition;

    public StoreCountriesAdapter(Context context, ArrayList<Continents.Countries> countriesList, int selectedTabPosition) {
        // The context must be an Activity, or this cast throws ClassCastException. Its layout
        // inflater is used for every row.
        this.activity = (Activity) context;
        this.countriesList = countriesList;
        this.selectedTabPosition = selectedTabPosition;
    }

    @Override
    public StoreCountriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = activity.getLayoutInflater().inflate(R.layout.countries_list_item, parent, false);
        return new StoreCountriesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoreCountriesAdapter.ViewHolder viewHolder, final int position) {

        if (LorrobexApplication.getInstance().getLanguage()!=null && LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")) {
            viewHolder.countryName.setText(countriesList.get(position).getArabicName());
        } else {
            viewHolder.countryName.setText(countriesList.get(position).getEnglishName());
        }
        // Row 0 also shows ticked when exactly size-1 flags are set, even if its own flag is
        // clear. For example, with 5 entries and 4 flags set, row 0 shows a tick.
        if (!(countriesList.get(position).isChecked()) && !(isAllItemsChecked() && position == 0)) {
            viewHolder.countryCheckbox.setChecked(false);
        } else {
            viewHolder.countryCheckbox.setChecked(true);
        }
        // Both listeners use the position this row was bound with and run the same toggle, so the
        // checkbox and the whole row act as one control.
        viewHolder.countryCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countriesSelection(position, viewHolder.countryCheckbox);
            }
        });

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countriesSelection(position, viewHolder.countryCheckbox);
            }
        });

    }

    // True when every entry except one (the "All" entry) is checked.
    private boolean isAllItemsChecked() {
        boolean isAllSelected = false;
        if (countriesList != null && countriesList.size() > 0) {
            int selectedCount = 0;
            for (Continents.Countries countries : countriesList) {
                if (countries.isChecked()) {
                    selectedCount++;
                }
            }
            // The count includes the first entry's own flag. With a single entry and nothing
            // checked, 1 - 1 == 0 holds, so this returns true.
            if (countriesList.size() - 1 == selectedCount) {
                isAllSelected = true;
            }
        }
        return isAllSelected;
    }


    /**
     * The model flag and the on-screen checkbox are flipped together, so the row is correct before
     * any redraw.
     */
    public void countriesSelection(int position, CheckBox countryCheckbox) {
        if (countriesList.get(position).isChecked()) {
            countriesList.get(position).setChecked(false);
            countryCheckbox.setChecked(false);
        } else {
            countriesList.get(position).setChecked(true);
            countryCheckbox.setChecked(true);
        }
        // The "All" entry is found by a case-insensitive match on its English name, not by its
        // position. Checking it sets every flag, including its own, and unchecking it clears them
        // all.
        if (countriesList.get(position).getEnglishName().equalsIgnoreCase("All")) {
            boolean isAllSelected = countryCheckbox.isChecked();
            selectOrDeselectAllLanguages(isAllSelected);
            notifyDataSetChanged();
        } else {
            ArrayList<Continents.Countries> selectedCountries = getSelectedItems();
            // When every entry is already checked, nothing below runs and no redraw is requested.
            if (selectedCountries.size() < countriesList.size()) {
                // This branch applies on tab 0 when exactly one entry is unchecked and that entry
                // is the first. It then checks everything. For example, with 4 entries where
                // entries 1–3 are checked and entry 0 is not, all 4 become checked.
                if (selectedTabPosition == 0 && selectedCountries.size() == countriesList.size() - 1
                        && !countriesList.get(0).isChecked()) {
                    selectOrDeselectAllLanguages(true);
                } else {
                    countriesList.get(position).setChecked(countriesList.get(position).isChecked());
                    // On tab 0, any partial selection clears the first entry's flag.
                    if (selectedTabPosition == 0) {
                        countriesList.get(0).setChecked(false);
                    }
                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets or clears the flag on every entry, the first one included. The returned list is created
     * fresh and nothing is ever added to it.
     */
    public ArrayList<Continents.Countries> selectOrDeselectAllLanguages(boolean selectAll) {
        ArrayList<Continents.Countries> selectedAllCountries = new ArrayList<>();
        for (int i = 0; i < countriesList.size(); i++) {
            if (selectAll) {
                countriesList.get(i).setChecked(true);
            } else {
                countriesList.get(i).setChecked(false);
            }
        }
        return selectedAllCountries;
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing.
        return countriesList != null ? countriesList.size() : 0;
    }

    public void refreshData(Continents.Continent currentSelectedTab) {
        // The adapter takes the continent's own country list, so later toggles write their flags
        // onto that continent's objects.
        this.countriesList = currentSelectedTab.getCountries();
        notifyDataSetChanged();
    }

    public void refreshCountries(ArrayList<Continents.Countries> countriesList) {
        this.countriesList = countriesList;
        notifyDataSetChanged();
    }

    public interface OnStoreItemClicked {
        void onStoreClicked(int position, StoreBookNew.StoreNew storeNew, int grpPosition);
    }

    /**
     * Holds the name label, checkbox and root layout of countries_list_item. They are looked up
     * once per inflated row and reused on each rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LorrobexRobotoRegular countryName;
        CheckBox countryCheckbox;
        RelativeLayout rootLayout;

        public ViewHolder(View view) {
            super(view);
            this.countryName = view.findViewById(R.id.country_name);
            this.countryCheckbox = view.findViewById(R.id.check_box);
            this.rootLayout = view.findViewById(R.id.root_view);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Returns the checked countries in list order. A checked "All" entry is included like any
     * other.
     */
    public ArrayList<Continents.Countries> getSelectedItems() {
        ArrayList<Continents.Countries> selectedItem = new ArrayList<>();
        for (int i = 0; i < countriesList.size(); i++) {
            if (countriesList.get(i).isChecked()) {
                selectedItem.add(countriesList.get(i));
            }
        }
        return selectedItem;
    }

    /**
     * Only stores the tab. No redraw happens, so the new rules take effect on the next tap.
     */
    public void updateTabPosition(int selectedTabPosition) {
        this.selectedTabPosition = selectedTabPosition;
    }

}
