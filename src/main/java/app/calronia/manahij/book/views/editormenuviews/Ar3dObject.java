/*
 * Data holder for one AR asset: an id, name and type name plus a list of Vrasset entries, each
 * with id, name, url and type. ARAsset and Vrasset are non-static inner classes, so each instance
 * needs an enclosing Ar3dObject. Vrasset's name is read and written through the category-name
 * accessors.
 */
package app.calronia.manahij.book.views.editormenuviews;

import java.util.ArrayList;

public class Ar3dObject {

    /**
     * Starts as an empty ARAsset, so the getter returns non-null until a setter passes null.
     */
    ARAsset getVRAsset= new ARAsset();

    public ARAsset getGetVRAsset() {
        return getVRAsset;
    }

    public void setGetVRAsset(ARAsset getVRAsset) {
        this.getVRAsset = getVRAsset;
    }

    public class ARAsset {
        String _id, name, __typename;
        /**
         * Starts as an empty list rather than null.
         */
        private ArrayList<Vrasset> vrasset= new ArrayList<>();

        public  ArrayList<Vrasset> getVrasset() {
            return vrasset;
        }
        public void setVrasset( ArrayList<Vrasset> vrasset) {
            this.vrasset = vrasset;
        }
        public String get_id() {
            return _id;
        }
        public void set_id(String _id) {
            this._id = _id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String get__typename() {
            return __typename;
        }
        public void set__typename(String __typename) {
            this.__typename = __typename;
        }
    }

    public class Vrasset {
        String _id, name, url, type;

        public String get_id() {
            return _id;
        }
        public void set_id(String _id) {
            this._id = _id;
        }
        /**
         * There is no separate category field; this returns the name field.
         */
        public String getCategoryName() {
            return name;
        }
        public void setCategoryName(String categoryName) {
            this.name = categoryName;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
    }
}
