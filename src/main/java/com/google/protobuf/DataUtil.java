package com.google.protobuf;

import app.calronia.grpc.Classification;

public class DataUtil {


    /**
     * Always returns null; neither argument is read.
     */
    public static Classification updateClassificationObject(boolean ischecked,Classification classification){
        return  null;
    }
}
