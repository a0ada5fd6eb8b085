package app.calronia.manahij.store_new;

import java.util.ArrayList;

/**
 * The data of the languages query: languages{ id isActive name }, with the ticked state of each
 * language in the store filter.
 */
public class StoreLanguages {
    private ArrayList<StoreLanguage> languages;

    public ArrayList<StoreLanguage> getLanguages() {
        return languages;
    }

    public static class StoreLanguage {
        private String name;
        private boolean checked;

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
