package app.calronia.manahij.book.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The drawer menu: the bottom tabs (bottomMenuItems), for each bottom tab the names of its top
 * tabs (topElements), and for each top tab name its menu entries (data).
 */
public class LeftMenuObject {
    private ArrayList<MenuDetails> bottomMenuItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> topElements = new ArrayList<>();
    private HashMap<String, ArrayList<MenuDetails>> data = new HashMap<>();

    public ArrayList<MenuDetails> getBottomMenuItems() {
        return bottomMenuItems;
    }

    public ArrayList<ArrayList<String>> getTopElements() {
        return topElements;
    }

    public HashMap<String, ArrayList<MenuDetails>> getData() {
        return data;
    }

    /**
     * One menu entry: its icon (an icon-font glyph), its name and its shown title.
     */
    public static class MenuDetails {
        private String icon;
        private String name;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }
    }
}
