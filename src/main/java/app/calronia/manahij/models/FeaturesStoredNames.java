package app.calronia.manahij.models;

/**
 * A feature as shown in a book's feature grid: its icon glyph (code) and its title (name).
 */
public class FeaturesStoredNames {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
