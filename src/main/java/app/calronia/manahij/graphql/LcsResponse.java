package app.calronia.manahij.graphql;

/**
 * The sync gateway session the LCS server hands out (getSyncGatewaySesson): the session id, when
 * it expires, the name of its cookie and the user's default shelf.
 */
public class LcsResponse {
    private final String sessionId;
    private final String expires;
    private final String cookieName;
    private final String defaultShelf;

    public LcsResponse(String sessionId, String expires, String cookieName, String defaultShelf) {
        this.sessionId = sessionId;
        this.expires = expires;
        this.cookieName = cookieName;
        this.defaultShelf = defaultShelf;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getExpires() {
        return expires;
    }

    public String getCookieName() {
        return cookieName;
    }

    public String getDefaultShelf() {
        return defaultShelf;
    }
}
