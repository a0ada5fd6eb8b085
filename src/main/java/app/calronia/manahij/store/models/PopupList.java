/*
 * Entry for a popup list, holding an icon, display text, an optional key and a selection flag.
 */
package app.calronia.manahij.store.models;

public class PopupList {
    String leftIcon;
    String text;
    String key;
    /**
     * Boxed Boolean that defaults to false. The setter and constructors accept null, so
     * getSelected can return null and unboxing it would throw.
     */
    Boolean isSelected = false;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves icon, text and key null while isSelected stays false.
     */
    public PopupList() {
    }
    /**
     * Leaves key null; use the four-argument constructor when an item needs a key.
     */
    public PopupList(String leftIcon, String text, Boolean isSelected) {
        this.leftIcon = leftIcon;
        this.isSelected = isSelected;
        this.text = text;
    }

    public PopupList(String leftIcon, String text, String key, Boolean isSelected) {
        this.leftIcon = leftIcon;
        this.isSelected = isSelected;
        this.text = text;
        this.key = key;

    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
