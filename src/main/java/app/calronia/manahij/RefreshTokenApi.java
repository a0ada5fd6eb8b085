package app.calronia.manahij;

/**
 * Response type of APIInterface.getRefreshToken (the GraphQL mutation Constants.GET_REFRESH_QUERY).
 * Nothing in the app calls that endpoint or reads the response, so the type carries no fields.
 */
public class RefreshTokenApi {
}
