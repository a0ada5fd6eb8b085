package app.calronia.manahij.models;

/**
 * The signed-in user as the users query returns it: name, user type id and mobile number.
 */
public class UserInfo {
    private String name;
    private String userTypeId;
    private String mobileNo;

    public String getName() {
        return name;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
