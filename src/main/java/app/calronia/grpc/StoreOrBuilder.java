/*
 * Declares read-only access to a store record: text fields such as the store id, name,
 * description, logo, last-modified value, parent store id, detail link and in-app id, each offered
 * both as a String and as a ByteString, plus a sub-store count, a price, a subscription day count
 * and several boolean flags. Extending MessageLiteOrBuilder also gives every implementation that
 * interface's default-instance and initialization queries.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface StoreOrBuilder extends
        MessageLiteOrBuilder {

    String getStoreId();

    ByteString
    getStoreIdBytes();

    String getStoreName();

    ByteString
    getStoreNameBytes();

    String getDescription();

    ByteString
    getDescriptionBytes();

    String getLogo();

    ByteString
    getLogoBytes();

    long getSubStoreCount();

    double getPrice();

    String getLastModified();

    ByteString
    getLastModifiedBytes();

    boolean getIsContentFree();

    boolean getIsNoorPlusGroup();

    boolean getHidePrice();

    String getParentStoreId();

    ByteString
    getParentStoreIdBytes();

    boolean getHasStoreDetail();

    String getStoreDetailLink();

    ByteString
    getStoreDetailLinkBytes();

    boolean getFeatured();

    String getInAppId();

    ByteString
    getInAppIdBytes();

    boolean getAddToShelf();

    boolean getIsUserSubscribed();

    boolean getIsSubscribable();

    long getSubscriptionDays();
}
