/*
 * Callback that hands one UserInfo to its implementer through getUserInfo.
 */
package app.calronia.manahij.interfaces;

import app.calronia.manahij.models.UserInfo;

public interface GetUserInfoCallback {
    void getUserInfo(UserInfo userInfo);
}
