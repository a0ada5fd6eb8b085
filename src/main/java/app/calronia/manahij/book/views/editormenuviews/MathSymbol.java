package app.calronia.manahij.book.views.editormenuviews;

import java.util.ArrayList;

/**
 * One category of the editor's math symbol keyboard, read with Gson from the MathSymbols.json
 * asset: its symbols, each with the label shown on the key (name) and the value sent to the page.
 */
public class MathSymbol {
    private ArrayList<Symbols> symbols = new ArrayList<>();

    public ArrayList<Symbols> getSymbols() {
        return symbols;
    }

    public static class Symbols {
        public String name;
        public String value;
    }
}
