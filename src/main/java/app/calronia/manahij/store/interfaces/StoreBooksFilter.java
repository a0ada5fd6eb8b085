/*
 * Callback that delivers a store detail group plus six classification values, such as stage,
 * subject and grade, for filtering its books.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.grpc.StoreDetailGroup;

import com.google.protobuf.ClassificationExtra;

public interface StoreBooksFilter {
    void onStoreBooksFilter(StoreDetailGroup val, ClassificationExtra classification, ClassificationExtra saudiBooks, ClassificationExtra stageClassification, ClassificationExtra subjectClassifications, ClassificationExtra videoBooks, ClassificationExtra grade);
}
