/*
 * Holds one contact's string fields with plain getters and setters; nothing is checked or copied,
 * so each field stays null until its setter runs and then keeps whatever value, null or empty
 * included, was passed in.
 */
package app.calronia.manahij.sharing;

/**
 * A person the user can call or share with: id, name, email, group, organisation and type.
 */
public class Contact {
    /**
     * No format is enforced on any of these strings; what an id, group, organisation or type value
     * looks like is up to the code that sets them.
     */
    private String id;
    private String name;
    private String email;
    private String groupId;
    private String organizationId;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
