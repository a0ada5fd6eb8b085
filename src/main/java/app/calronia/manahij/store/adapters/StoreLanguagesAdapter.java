/*
 * Shows a list of language entries, each with a name and a checkbox, and keeps their checked flags
 * in step with a select-all entry that the code expects at position 0. A tap on a row or its
 * checkbox goes to languageSelection. That method flips the tapped entry's flag, then uses
 * getSelectedItems and selectOrDeselectAllLanguages to update every entry or the first one, and
 * asks the list to redraw. The checked state lives in the shared StoreLanguage objects, so the
 * caller reads the result through getSelectedItems or its own list.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store_new.StoreLanguages;

import java.util.ArrayList;

public class StoreLanguagesAdapter extends RecyclerView.Adapter<StoreLanguagesAdapter.ViewHolder> {
    ArrayList<StoreLanguages.StoreLanguage> languageTitles;
    private Activity activity;
    private Object selectedItems;
    View v;
    boolean onBind = false;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LorrobexRobotoRegular countryName;
        CheckBox languageCheckbox;
        RelativeLayout rootView;
        public ViewHolder(View view) {
            super(view);
            countryName =  view.findViewById(R.id.country_name);
            languageCheckbox =  view.findViewById(R.id.check_box);
            rootView = view.findViewById(R.id.root_view);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * The context is cast to Activity, so any other kind of Context throws ClassCastException; the
     * activity supplies the layout inflater. The list is kept by reference, so flag changes made
     * here show up in the caller's list.
     */
    public StoreLanguagesAdapter(Context context, ArrayList<StoreLanguages.StoreLanguage> languageTitles) {
        this.activity = (Activity) context;
        this.languageTitles = languageTitles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        v = activity.getLayoutInflater().inflate(R.layout.countries_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.countryName.setText(languageTitles.get(position).getName());
        // The first entry is shown checked when every other language is checked.
        if (languageTitles.get(position).isChecked()) {
            holder.languageCheckbox.setChecked(true);
        } else if (isAllItemsChecked() && position == 0) {
            // Writes the flag into the model as well, so later counts see the first entry as
            // checked.
            languageTitles.get(position).setChecked(true);
            holder.languageCheckbox.setChecked(true);
        } else {
            holder.languageCheckbox.setChecked(false);
        }

        // Both the row and the checkbox call the same toggle, which follows the model flag rather
        // than the checkbox's own state. The captured position is refreshed when
        // notifyDataSetChanged rebinds the rows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSelection(position, holder.languageCheckbox);
            }
        });

        holder.languageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSelection(position, holder.languageCheckbox);
            }
        });
    }

    /**
     * Example with [All, A, B, C] where A and B are checked: tapping C leaves three of four
     * selected and entry 0 unchecked, so every entry becomes checked. Tapping B afterwards leaves
     * three selected with entry 0 checked, so entry 0 is cleared and two remain.
     */
    public void languageSelection(int position, CheckBox languageCheckbox) {
        if (languageTitles.get(position).isChecked()) {
            languageTitles.get(position).setChecked(false);
            languageCheckbox.setChecked(false);
        } else {
            languageTitles.get(position).setChecked(true);
            languageCheckbox.setChecked(true);

        }
        // The name match ignores case, so any entry named all or ALL acts as the select-all
        // toggle.
        if (languageTitles.get(position).getName().equalsIgnoreCase("All")) {
            selectOrDeselectAllLanguages(languageCheckbox.isChecked());
            notifyDataSetChanged();
        } else if (getSelectedItems().size() < languageTitles.size()) {
            if (getSelectedItems().size() == languageTitles.size() - 1) {
                if (!languageTitles.get(0).isChecked()) {
                    selectOrDeselectAllLanguages(true);
                } else {
                    languageTitles.get(position).setChecked(languageTitles.get(position).isChecked());
                    languageTitles.get(0).setChecked(false);
                }
            } else {
                languageTitles.get(position).setChecked(languageTitles.get(position).isChecked());
                languageTitles.get(0).setChecked(false);
            }
            notifyDataSetChanged();
        }


    }

    /**
     * True only when exactly one entry is unchecked, whichever one it is. With four entries, three
     * checked gives true and four gives false; an empty or null list gives false.
     */
    private boolean isAllItemsChecked() {
        int i = 0;
        if (languageTitles != null && languageTitles.size() > 0) {
            for (StoreLanguages.StoreLanguage l : languageTitles) {
                if (l.isChecked()) {
                    i++;
                }
            }

            if ((languageTitles.size() - 1) == i)
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return languageTitles != null ? languageTitles.size() : 0;
    }

    /**
     * Builds a new list of the checked entries in list order; the entries are the same objects, so
     * changing them changes the adapter's data.
     */
    public ArrayList<StoreLanguages.StoreLanguage> getSelectedItems() {
        ArrayList<StoreLanguages.StoreLanguage> languages = new ArrayList<>();
        for (int i = 0; i < languageTitles.size(); i++) {
            if (languageTitles.get(i).isChecked())
                languages.add(languageTitles.get(i));
        }
        return languages;
    }

    /**
     * Sets every entry's flag without redrawing; callers here ignore the returned list.
     */
    public ArrayList<StoreLanguages.StoreLanguage> selectOrDeselectAllLanguages(boolean ischecked) {
        ArrayList<StoreLanguages.StoreLanguage> languages = new ArrayList<>();
        for (int i = 0; i < languageTitles.size(); i++) {
            if (ischecked)
                languageTitles.get(i).setChecked(true);
            else
                languageTitles.get(i).setChecked(false);
        }
        return languages;
    }
}
