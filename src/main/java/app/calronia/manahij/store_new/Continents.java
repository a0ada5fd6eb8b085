package app.calronia.manahij.store_new;

import java.util.ArrayList;

/**
 * The data of the continents query: continents{ id name countries{ id englishName arabicName } },
 * with the ticked state of each country in the store filter.
 */
public class Continents {
    private ArrayList<Continent> continents;

    public ArrayList<Continent> getContinents() {
        return continents;
    }

    public static class Continent {
        private String name;
        private ArrayList<Countries> countries;

        public String getName() {
            return name;
        }

        public ArrayList<Countries> getCountries() {
            return countries;
        }
    }

    public static class Countries {
        private String englishName;
        private String arabicName;
        private boolean checked;

        public String getEnglishName() {
            return englishName;
        }

        public String getArabicName() {
            return arabicName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
