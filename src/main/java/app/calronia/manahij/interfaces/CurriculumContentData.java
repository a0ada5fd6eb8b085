/*
 * Callback that receives a StoreGrpc store together with a list of ContentData.
 */
package app.calronia.manahij.interfaces;

import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;

import app.calronia.manahij.store_new.ContentData;

public interface CurriculumContentData {
    void onSelectedCurriculmData(StoreGrpc storeGrpc, ArrayList<ContentData> contentDataList);
}
