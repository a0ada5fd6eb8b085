/*
 * Models one expandable, multi-checkable group of contacts for the check-list library. Each group
 * carries its own id, name, organization id and check flag, plus a contact list kept apart from
 * the items given to the library. Its title can be replaced after construction without rebuilding
 * the group.
 */
package app.calronia.manahij.book.share;

import android.os.Parcel;

import app.calronia.manahij.book.views.ContactsList;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.ArrayList;
import java.util.List;

public class ContactTypes  extends MultiCheckExpandableGroup {

    /**
     * Filled only through the setters; nothing in this class derives it from the title or the
     * items.
     */
    private String contactGroupId;
    private String contactGroupName;
    /**
     * Backs both isChecked() and getChecked(), so either accessor sees the same flag.
     */
    private boolean isChecked;
    private String title;
    String organizationId;
    /**
     * Starts empty and is independent of the items passed to the constructor. setContacts replaces
     * the reference rather than copying.
     */
    ArrayList<ContactsList> contacts = new ArrayList<>();

    /**
     * Only the library's own state is read from the parcel; the fields declared here keep their
     * default values.
     */
    protected ContactTypes(Parcel in) {
        super(in);
    }
    public ContactTypes(String title, List items) {
        super(title, items);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getContactGroupId() {
        return contactGroupId;
    }

    public void setContactGroupId(String contactGroupId) {
        this.contactGroupId = contactGroupId;
    }

    public ArrayList<ContactsList> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ContactsList> contacts) {
        this.contacts = contacts;
    }

    public String getContactGroupName() {
        return contactGroupName;
    }

    public void setContactGroupName(String contactGroupName) {
        this.contactGroupName = contactGroupName;
    }

    /**
     * A renamed group's title; the title given at construction until then.
     */
    @Override
    public String getTitle() {
        return title != null ? title : super.getTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The group's children are ContactsList entries.
     */
    @Override
    public List<ContactsList> getItems() {
        return super.getItems();
    }


}
