/*
 * Holds one page link area as a mutable bean that is written two ways. Gson maps it to and from
 * page JSON, using the SerializedName keys where the Java name differs. Java serialization writes
 * it through the writeObject and readObject pair below. The link list, style and link extras start
 * as fresh objects, so a new instance has them non-null. rect starts null until it is set or read
 * back.
 */
package page;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A link area drawn on a page: where it is (rect, pageNo), how it looks (style, linkExtras), who
 * made it and the links it opens. Pages keep these as JSON through Gson; the names are the keys
 * the link maps are read back with (CouchbaseMain.getLinkData).
 */
public class LinkData implements Serializable {
    private String _id;
    /**
     * Stored under "created_at", while modifiedAt has no annotation and so keeps its Java name as
     * its JSON key.
     */
    @SerializedName("created_at")
    private String createdAt;
    private String modifiedAt;
    private String publishId;
    private String publishTitle;
    /**
     * The page number is kept as a string, not an int.
     */
    private String pageNo;
    private String userId;
    private String userName;
    private ArrayList<Link> link = new ArrayList<>();
    private Style style = new Style();
    /**
     * JSON key "rectangle"; Java serialization skips this field and writes it separately in
     * writeObject.
     */
    @SerializedName("rectangle")
    private RectF rect;
    /**
     * JSON key "linkAnimation".
     */
    @SerializedName("linkAnimation")
    private LinkExtras linkExtras = new LinkExtras();
    private boolean isChecked;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishTitle(String publishTitle) {
        this.publishTitle = publishTitle;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ArrayList<Link> getLink() {
        return link;
    }

    public void setLink(ArrayList<Link> link) {
        this.link = link;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public LinkExtras getLinkExtras() {
        return linkExtras;
    }

    public void setLinkExtras(LinkExtras linkExtras) {
        this.linkExtras = linkExtras;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * RectF is not Serializable: the link is written with its rectangle left out, and the four
     * sides follow it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The rectangle is held aside and the field cleared, so defaultWriteObject writes null for
        // it instead of trying to serialize a RectF.
        RectF area = rect;
        rect = null;
        try {
            out.defaultWriteObject();
        } finally {
            rect = area;
        }
        // A presence flag lets a null rectangle come back as null; readObject must read this
        // boolean before any floats.
        out.writeBoolean(area != null);
        if (area != null) {
            // Written as left, top, right, bottom; readObject passes them to the RectF constructor
            // in that same order.
            out.writeFloat(area.left);
            out.writeFloat(area.top);
            out.writeFloat(area.right);
            out.writeFloat(area.bottom);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores every other field; rect comes back null here because it was written as null.
        in.defaultReadObject();
        if (in.readBoolean()) {
            // Java evaluates the arguments left to right, so the four reads land in left, top,
            // right, bottom order, matching the writes.
            rect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }
    }

    /**
     * How a link area is drawn: its shape type and style mode, colour, animation, size and the
     * rectangle strings of its area.
     */
    public static class Style implements Serializable {
        /**
         * Style uses default Java serialization; all its fields are ints, floats, strings or a
         * string array.
         */
        private int animationId;
        private int annot_type;
        private String color;
        private float height;
        private float width;
        /**
         * The area's rectangles as strings, separate from the RectF kept on the enclosing link.
         */
        private String[] rectangle;
        private int type = -1; // none chosen (LinkDrag draws -1 as 0, and style mode -1 as 1)
        private int styleMode = -1;

        public int getAnimationId() {
            return animationId;
        }

        public void setAnimationId(int animationId) {
            this.animationId = animationId;
        }

        public int getAnnot_type() {
            return annot_type;
        }

        public void setAnnot_type(int annot_type) {
            this.annot_type = annot_type;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public String[] getRectangle() {
            return rectangle;
        }

        public void setRectangle(String[] rectangle) {
            this.rectangle = rectangle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStyleMode() {
            return styleMode;
        }

        public void setStyleMode(int styleMode) {
            this.styleMode = styleMode;
        }
    }
}
