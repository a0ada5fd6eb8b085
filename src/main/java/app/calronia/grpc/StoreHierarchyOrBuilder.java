/*
 * Declares read-only accessors an implementing type must provide: each text value has a String
 * getter and a ByteString getter, alongside long, boolean and double getters. Nothing here changes
 * a value, so code holding only this interface can read but not edit.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface StoreHierarchyOrBuilder extends
        MessageLiteOrBuilder {

    String getStoreId();
    ByteString
    getStoreIdBytes();

    String getInAppId();
    ByteString
    getInAppIdBytes();

    String getParentStoreId();
    ByteString
    getParentStoreIdBytes();

    String getStoreName();
    ByteString
    getStoreNameBytes();

    String getDescription();
    ByteString
    getDescriptionBytes();

    long getLength();

    boolean getHasStoreDetail();

    long getSubStoreCount();

    boolean getIsSubscribable();

    boolean getIsContentFree();

    boolean getIsPublic();

    boolean getIsNoorPlusGroup();

    double getPrice();

    boolean getHidePrice();

    String getLogo();
    ByteString
    getLogoBytes();

    String getThumbnailUrl();
    ByteString
    getThumbnailUrlBytes();

    String getLastModified();
    ByteString
    getLastModifiedBytes();
}
