package app.calronia.manahij.book.models.popup;

/**
 * One entry of the add/create popups (popup.json, popup_ar.json): what it adds (type), its label
 * (text), its icon-font glyph and colour, the path of its content, and whether it is a service
 * rather than a page.
 */
public class PopupDetails {
    private String type;
    public String text;
    public String icon;
    private String color;
    private String path;
    private boolean service;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }
}
