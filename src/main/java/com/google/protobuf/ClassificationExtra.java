/*
 * Mutable copy of a Classification's id, parent id, type and name, plus two screen flags, back
 * click and checked, that the Classification itself does not carry. Both flags start false
 * whichever constructor is used, and every field can be changed afterwards through its setter.
 */
package com.google.protobuf;

import app.calronia.grpc.Classification;

public class ClassificationExtra {

   /**
    * Strings start empty rather than null, so getters on a blank instance return "".
    */
   public ClassificationExtra(){
       classificationName_="";
       type_="";
       parentClassificationId_="";
       classificationId_="";

   }
   /**
    * Copies the four fields from the Classification; later setter calls here change only this
    * object's fields.
    */
   public  ClassificationExtra(Classification classification){
       classificationId_=classification.getClassificationId();
        type_=classification.getType();
        parentClassificationId_=classification.getParentClassificationId();
        classificationName_=classification.getClassificationName();

   }


    public boolean isBackClick() {
        return backClick;
    }

    public void setBackClick(boolean backClick) {
        this.backClick = backClick;
    }

    boolean backClick=false;

    String classificationName_;
    String type_;
    String parentClassificationId_;
    String classificationId_;

    public String getClassificationName() {
        return classificationName_;
    }

    public void setClassificationName(String classificationName_) {
        this.classificationName_ = classificationName_;
    }

    public String getType() {
        return type_;
    }

    public void setType(String type_) {
        this.type_ = type_;
    }

    public String getParentClassificationId() {
        return parentClassificationId_;
    }

    public void setParentClassificationId(String parentClassificationId_) {
        this.parentClassificationId_ = parentClassificationId_;
    }

    public String getClassificationId() {
        return classificationId_;
    }

    public void setClassificationId(String classificationId_) {
        this.classificationId_ = classificationId_;
    }

    /**
     * Default false; only setIsChecked changes it.
     */
    boolean isChecked=false;

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
