/*
 * Carries the search text a user picked, exposed through a getter that never returns null.
 */
package com.google.protobuf;

public class ContentSearchSelctedName {

    private String selectedText="";


    public ContentSearchSelctedName(String selectedText){
        this.selectedText=selectedText;

    }


   public String getSelectedText(){
        if(selectedText==null){
            selectedText="";
        }
              return  selectedText;
   }
}
