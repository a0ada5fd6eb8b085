/*
 * Holds a group's uid, name, organization id and its contacts list, exposed through plain getters
 * and setters.
 */
package app.calronia.manahij.book.views;

import java.util.ArrayList;

public class Group {
	
	String uid, name, OrganizationId;
	ArrayList<ContactsList> contacts;
	
	public Group() {
		// The list starts empty, so getContacts returns null only after setContacts(null).
		contacts = new ArrayList<>();
	}


	public ArrayList<ContactsList> getContacts() {
		return contacts;
	}


	public void setContacts(ArrayList<ContactsList> contacts) {
		this.contacts = contacts;
	}


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrganizationId() {
		return OrganizationId;
	}
	public void setOrganizationId(String organizationId) {
		OrganizationId = organizationId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
