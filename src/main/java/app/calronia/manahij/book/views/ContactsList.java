/*
 * Holds one contact as a Parcelable so lists of them can be passed between Android components;
 * onContactSuccess delivers loaded contacts as an ArrayList of it. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, with the selected flag carried as a single byte,
 * and CREATOR rebuilds instances through that constructor.
 */
package app.calronia.manahij.book.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact of the user's organisation as listed under its group: id, name, email, group,
 * organisation and type, and whether it is ticked in the list.
 */
public class ContactsList implements Parcelable {
    private String uid;
    private String name;
    private String email;
    private String groupId;
    private String organizationId;
    private String type;
    private boolean selected;

    public ContactsList() {
    }

    /**
     * Leaves uid, groupId, organizationId and type null and selected false.
     */
    public ContactsList(String name, String email) {
        this.name = name;
        this.email = email;
    }

    protected ContactsList(Parcel in) {
        uid = in.readString();
        name = in.readString();
        email = in.readString();
        groupId = in.readString();
        organizationId = in.readString();
        type = in.readString();
        // Any nonzero byte reads as selected; writeToParcel writes 1 or 0, so a ticked contact
        // goes out as 1 and comes back true.
        selected = in.readByte() != 0;
    }

    public static final Creator<ContactsList> CREATOR = new Creator<ContactsList>() {
        @Override
        public ContactsList createFromParcel(Parcel in) {
            return new ContactsList(in);
        }

        @Override
        public ContactsList[] newArray(int size) {
            return new ContactsList[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * type has no setter here; outside reflection it gets a value only from the Parcel constructor
     * and otherwise stays null.
     */
    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field for field; changing one without the other
        // shifts every later value.
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(groupId);
        dest.writeString(organizationId);
        dest.writeString(type);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
