package app.calronia.manahij.graphql;

/**
 * The reply of the sign-in server (NAS) to a Google id token: the session token, the user's
 * organisation, id, name and email, whether a redeem code is mapped to the user, and any error.
 * It is also kept as JSON on the application, so the field names are its keys.
 */
public class NasResponse {
    private String token;
    private String orgId;
    private String userId;
    private String name;
    private String email;
    private boolean isRedeemedMapped;
    private boolean hasError;
    private String errorMsg;

    public NasResponse(String token, String orgId, String userId, String name, String email, boolean isRedeemedMapped) {
        this.token = token;
        this.orgId = orgId;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.isRedeemedMapped = isRedeemedMapped;
    }

    public String getToken() {
        return token;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isRedeemedMapped() {
        return isRedeemedMapped;
    }
}
