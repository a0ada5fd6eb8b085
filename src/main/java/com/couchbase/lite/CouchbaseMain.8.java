package com.couchbase.lite;
import android.text.TextUtils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Turns loosely typed book maps into DocumentBook objects. The same key can arrive as Integer,
 * Long, Boolean or String, so each field is checked against several types before it is stored.
 */
public class CouchbaseMain {

    /**
     * A null map returns an empty DocumentBook. Types that no branch handles leave that field
     * unset, except where a default is written. Cast and parse failures are not caught here.
     */
    public DocumentBook parseBookIDs(HashMap Book) {
        DocumentBook documentBook = new DocumentBook();
        int bookDocumentType;
        if (Book != null) {
            documentBook.setTitle((String)Book.get("title"));
            documentBook.setCreator((String)Book.get("creator"));
            if (Book.get("objectType") != null) {
                documentBook.setObjectType((String)Book.get("objectType"));
            }
            documentBook.setStoreId((String) Book.get("storeId"));
            if (Book.get("isFavorite") != null) {
                if (Book.get("isFavorite") instanceof Integer) {
                    // Integer is stored as is and Boolean becomes 1 or 0. Any other type is cast
                    // to Long and throws ClassCastException on a String.
                    documentBook.setFavourite((int) Book.get("isFavorite"));
                } else if (Book.get("isFavorite") instanceof Boolean) {
                    boolean isFav = (boolean) Book.get("isFavorite");
                    if (isFav ) {
                        documentBook.setFavourite(new Integer(1));
                    } else {
                        documentBook.setFavourite(new Integer(0));
                    }

                } else {
                    documentBook.setFavourite(((Long) Book.get("isFavorite")).intValue());
                }
            } else {
                documentBook.setFavourite(0);
            }
            if (Book.get("bId") != null) {
                // Appending to "" turns a numeric id into text, so 42 becomes "42". The thumbnail
                // check below reads this value, so it must be set first.
                documentBook.setbId(Book.get("bId") + "");
            }
            documentBook.setClientId((String)Book.get("clientId"));
            documentBook.setProducer((String)Book.get("producer"));

                documentBook.setDescription((String) Book.get("description"));

            documentBook.setDownloadUrl((String)Book.get("zipUrl"));
            if (Book.get("language") != null) {
                documentBook.setLanguage((String) Book.get("language"));
            } else {
                documentBook.setLanguage("english");
            }
            // An empty string fails the length check, so it never overwrites lastOpened. Types
            // other than String, Integer and Long are ignored.
            if (Book.get("lastOpenedPage") != null && Book.get("lastOpenedPage").toString().length() > 0) {
                if (Book.get("lastOpenedPage") instanceof String) {
                    documentBook.setLastOpened((String) Book.get("lastOpenedPage"));
                }else if (Book.get("lastOpenedPage") instanceof Integer) {
                    documentBook.setLastOpened(Book.get("lastOpenedPage") + "");
                }else if (Book.get("lastOpenedPage") instanceof Long) {
                    documentBook.setLastOpened(Book.get("lastOpenedPage")+"");
                }
            }
            if(Book.get("bookDataDocId") != null)
            {
                documentBook.setBookDataDocId((String) Book.get("bookDataDocId"));
            }
            Book.containsKey("templateId");
            // All three branches store the value's text. A null value, or any other type, leaves
            // activeDays unset.
            if(Book.get("activeDays") instanceof Integer){
                documentBook.setActiveDays(Book.get("activeDays")+"");
            }else if(Book.get("activeDays") instanceof Long) {
                documentBook.setActiveDays(Book.get("activeDays")+"");
            }else if (Book.get("activeDays") instanceof String){
                documentBook.setActiveDays(Book.get("activeDays")+"");
            }
            documentBook.setType((String)Book.get("type"));
            // bookDocumentType is used twice: first for the category, then for the book type. The
            // category must be stored before the variable is reused.
            if (Book.get("bookCategory") != null) {
                try {
                    if (Book.get("bookCategory") instanceof Integer) {
                        bookDocumentType = (int) Book.get("bookCategory");
                    } else if (Book.get("bookCategory") instanceof Long) {
                        // intValue keeps only the low 32 bits of a Long.
                        bookDocumentType = ((Long) Book.get("bookCategory")).intValue();
                    } else {
                        bookDocumentType = 0;
                    }
                } catch (Exception e) {
                    bookDocumentType = 0;
                }
            } else {
                bookDocumentType = 0;
            }

            // Non-numeric or absent categories reach this call as 0.
            documentBook.setBookCategory(ShelfTypes.get(bookDocumentType));
            if (Book.get("bookType") != null) {
                try {
                    if (Book.get("bookType") instanceof Integer) {
                        bookDocumentType = (int) Book.get("bookType");
                    } else if (Book.get("bookType") instanceof Long) {
                        bookDocumentType = ((Long) Book.get("bookType")).intValue();
                    } else {
                        bookDocumentType = 0;
                    }
                } catch (Exception e) {
                    bookDocumentType = 0;
                }
            } else {
                bookDocumentType = 0;
            }


            if(Book.get("templateId")!= null){
                    documentBook.setTemplateId(Book.get("templateId").toString());
            }
            // The book type is set before the thumbnail block because that block compares
            // getBookType() with CreationsType.EBE.
            documentBook.setBookType(CreationsType.get(bookDocumentType));

            documentBook.setType((String)Book.get("type"));

            if (Book.get("isCustomTemplate") != null) {
                if(Book.get("isCustomTemplate") instanceof  String){
                    // A non-numeric string throws NumberFormatException. It is not caught in this
                    // method.
                    documentBook.setCustomTemplate(Integer.parseInt((String) Book.get("isCustomTemplate")));
                }else if(Book.get("isCustomTemplate") instanceof  Boolean){
                    documentBook.setCustomTemplate(1);
                }else if(Book.get("isCustomTemplate") instanceof  Long){
                    documentBook.setCustomTemplate(((Long) Book.get("isCustomTemplate")).intValue());
                }
            }
            if (Book.get("pageCount") != null) {
                if(Book.get("pageCount") instanceof String){
                    documentBook.setPageCount(Integer.parseInt((String) Book.get("pageCount")));
                }else if(Book.get("pageCount") instanceof Integer){
                    documentBook.setPageCount((int) Book.get("pageCount"));
                }else if(Book.get("pageCount") instanceof Long){
                    documentBook.setPageCount(((Long) Book.get("pageCount")).intValue());
                }
            } else {
                // Only a missing pageCount defaults to 0. An unknown type leaves the field unset.
                documentBook.setPageCount(0);
            }
            if (Book.get("zipPassword") != null) {
                documentBook.setZipPassword((String)Book.get("zipPassword"));
            }
            if (Book.get("pdfPassword") != null) {
                // Both keys write the zip password. When both are present, pdfPassword wins
                // because it is applied second.
                documentBook.setZipPassword((String)Book.get("pdfPassword"));
            }
            if (Book.get("previewUrl") != null) {
                documentBook.setPreviewUrl(Book.get("previewUrl").toString());
            }

            documentBook.setAuthor((String)Book.get("author"));
            if (Book.get("createdAt") != null) {
                documentBook.setCreatedAt((String)Book.get("createdAt"));
            }

            if ( Book.get("modifiedAt") != null) {
                documentBook.setModifiedAt((String)Book.get("modifiedAt"));
            }

            if (Book.get("shelfType") != null) {
                documentBook.setShelfType((String)Book.get("shelfType"));
            }
            if (Book.get("shelf") != null) {
                documentBook.setShelf((String)Book.get("shelf"));
            }
            if (Book.get("owner") != null) {
                documentBook.setOwner((String)Book.get("owner"));
            }

            if(Book.get("price") != null && Book.get("price") != "" && (Book.get("price") instanceof Double)){
                documentBook.setPrice((Double)Book.get("price"));
            }
            if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Boolean){
                documentBook.setIsDefaultFeature((Boolean) Book.get("isDefaultFeature"));
            }
            else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Integer){
                // The numeric flags count any non-zero value as true, so 2 gives true.
                documentBook.setIsDefaultFeature((int)Book.get("isDefaultFeature") != 0);
            }
            else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof String){
                // isDigitsOnly rejects signs, so "-1" or "yes" gives false. A digit string too
                // long for a long makes parseLong throw.
                if (TextUtils.isDigitsOnly((String) Book.get("isDefaultFeature"))) {
                    documentBook.setIsDefaultFeature(Long.valueOf(Long.parseLong((String) Book.get("isDefaultFeature"))) != 0);
                }else{
                    documentBook.setIsDefaultFeature(false);
                }
            }
            else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Long){
                documentBook.setIsDefaultFeature(((Long) Book.get("isDefaultFeature")).intValue() != 0);
            }
            else {
                documentBook.setIsDefaultFeature(false);
            }
            if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Boolean){
                documentBook.setFeaturesSubscribe((boolean) Book.get("isFeaturesSubscribe"));
            }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Integer){
                documentBook.setFeaturesSubscribe((int)Book.get("isFeaturesSubscribe") != 0);
            }else if(Book.get("isFeaturesSubscribe") != null &&  Book.get("isFeaturesSubscribe") instanceof String){
                if (TextUtils.isDigitsOnly((String) Book.get("isFeaturesSubscribe"))) {
                    documentBook.setFeaturesSubscribe(Long.valueOf(Long.parseLong((String) Book.get("isFeaturesSubscribe"))) != 0);
                }else{
                    documentBook.setFeaturesSubscribe(false);
                }


            }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Long){
                documentBook.setFeaturesSubscribe(((Long) Book.get("isFeaturesSubscribe")).intValue() != 0);
            }
            else{
                documentBook.setFeaturesSubscribe(false);
            }
            if(Book.get("featureCodes")!=null){
                documentBook.setFeatureCodes((ArrayList) Book.get("featureCodes"));
            }
            String thumbnailPath="";
            if(Book.get("thumbnail")!=null) {
                // EBE books, and paths that contain the bId, are treated as relative to
                // TARGET_BASE_DIR_PATH. For example, bId "42" and "books/42/c.png" become
                // TARGET_BASE_DIR_PATH + "books/42/c.png". Other paths are stored unchanged.
                thumbnailPath = (String) Book.get("thumbnail");
                if(documentBook.getBookType()==CreationsType.EBE||thumbnailPath.contains(documentBook.getbId())){
                    documentBook.setCoverPage(AllConstantVariables.TARGET_BASE_DIR_PATH+thumbnailPath);
                }else{
                    documentBook.setCoverPage(thumbnailPath);
                }


            }
            // serverThumbUrl has to be set before the existence check below, which reads it back.
            if(Book.get("serverThumbUrl")!=null){
                documentBook.setServerThumbUrl((String) Book.get("serverThumbUrl"));
            }


            // Fall back to the server thumbnail when the local file is missing
            java.io.File thumbnail = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH + thumbnailPath);
            // With no thumbnail, thumbnailPath is "", so the check tests the base directory
            // itself. The path checked always has the base prefix, even when the cover was stored
            // without it.
            if(!thumbnail.exists()&&documentBook.getServerThumbUrl()!=null){
                documentBook.setCoverPage(documentBook.getServerThumbUrl().trim());
            }

            if(Book.get("modifiedSearchXmlDate")!=null){
                documentBook.setModifiedSearchXmlDate((String) Book.get("modifiedSearchXmlDate"));
            }

            if(Book.get("xmlSearchUrl")!=null){
                documentBook.setXmlSearchUrl((String) Book.get("xmlSearchUrl"));
            }

            if(Book.get("xmlVersion")!=null){
                if(Book.get("xmlVersion") instanceof  Integer){
                    // xmlVersion is stored as the font version. The fallback parses the value's
                    // text, so a Double such as 2.0 becomes "2.0" and throws.
                    documentBook.setFontVersion((int) Book.get("xmlVersion"));
                }else{
                    documentBook.setFontVersion(Integer.parseInt(Book.get("xmlVersion").toString()));
                }

            }
            if(Book.get("refShelfId")!=null){
                documentBook.setRefShelfId((String)Book.get("refShelfId"));
                // The reference document is updated only once a cDoucmentId is set on this object.
                // Nothing earlier in this method sets one.
                if(documentBook.getcDoucmentId()!=null) {
                    this.updateReferenceBookDoc(documentBook, "");
                }

            }
            if(Book.get("isSharable")!=null){
                if(Book.get("isSharable") instanceof Integer){
                    documentBook.setIsSharable((int) Book.get("isSharable"));
                }else{
                    // Any non-Integer value is cast to Long. An absent key defaults to 1, not 0.
                    documentBook.setIsSharable(((Long) Book.get("isSharable")).intValue());
                }
            }else{
                documentBook.setIsSharable(1);
            }
            if(Book.get("storeDetailId")!=null){
                documentBook.setStoreDetailId((String) Book.get("storeDetailId"));
            }
            if(Book.get("inAppId") != null)
            {
                documentBook.setInAppId(Book.get("inAppId")+"");
            }

            if (Book.get("storePrice") != null ) {
                if (Book.get("storePrice") instanceof Double ) {
                    documentBook.setStorePrice((double) Book.get("storePrice"));
                }else if(Book.get("storePrice") instanceof Long){
                    // A Long price is widened to double. Other types leave storePrice unset, and
                    // only an absent key gives 0.0.
                    documentBook.setStorePrice((long)Book.get("storePrice"));
                }

            } else {
                documentBook.setStorePrice(0.0);
            }
            if(Book.get("storeInappID") != null)
            {
                documentBook.setStoreInappID(Book.get("storeInappID")+"");
            }

            if(Book.get("isStoreSubscribable") != null && Book.get("isStoreSubscribable") instanceof  Long ){
                // Unlike the other numeric flags, only exactly 1 counts as true here. 2 gives
                // false.
                documentBook.setIsStoreSubscribable(((Long)Book.get("isStoreSubscribable")).intValue() == 1 ? true : false);
            }else  if(Book.get("isStoreSubscribable") != null && Book.get("isStoreSubscribable") instanceof  Boolean ){
                documentBook.setIsStoreSubscribable((boolean) Book.get("isStoreSubscribable") );
            }else{
                documentBook.setIsStoreSubscribable(false);
            }
            if(Book.get("isLorrobexPlus") != null){
                if(Book.get("isLorrobexPlus") instanceof Long){
                    // The long is narrowed to int before the zero test. Types other than Long and
                    // Boolean leave the flag unset.
                    int is_plus = ((int)(long) Book.get("isLorrobexPlus"));
                    if (is_plus == 0) {
                        documentBook.setIsLorrobexPlus(false);
                    }else{
                        documentBook.setIsLorrobexPlus(true);
                    }

                }else if (Book.get("isLorrobexPlus") instanceof Boolean){
                    documentBook.setIsLorrobexPlus((boolean) Book.get("isLorrobexPlus"));
                }

            }else{
                documentBook.setIsLorrobexPlus(false);
            }

            // containsKey separates an absent key from a key with a null value. For isLandscape,
            // both leave the field untouched.
            if(Book.containsKey("isLandscape")){
                if(Book.get("isLandscape") != null){
                    if(Book.get("isLandscape") instanceof String){
                        documentBook.setIsLandscape(Integer.parseInt((String) Book.get("isLandscape")));
                    }else if(Book.get("isLandscape") instanceof  Integer){
                        documentBook.setIsLandscape((int) Book.get("isLandscape"));
                    }else if(Book.get("isLandscape") instanceof  Long){
                        documentBook.setIsLandscape(((Long)Book.get("isLandscape")).intValue());
                    }
                }

            }
            // A key present with a null value clears fileSize to "". An absent key leaves it
            // untouched.
            if(Book.containsKey("fileSize")){
                if(Book.get("fileSize") != null){
                    documentBook.setFileSize((String)Book.get("fileSize"));

                }else{
                    documentBook.setFileSize("");
                }
            }
            if(Book.containsKey("startIndexFile")){
                if(Book.get("startIndexFile") != null){
                    documentBook.setStartIndexFile((String)Book.get("startIndexFile"));

                }else{
                    documentBook.setStartIndexFile("");
                }
            }
        }

        return documentBook;
    }



    /**
     * Second mapper for documents that may carry "_id". Several text fields are built with + "",
     * so a missing key becomes the text "null" rather than null. A null map is not handled.
     */
    public DocumentBook prepareDocumentBook(Map<String, Object> Book) {

        DocumentBook documentBook = new DocumentBook();
        int bookDocumentType;

        try {
            // "_id" takes precedence over "cDoucmentId". A non-String id is logged and skipped,
            // and mapping continues.
            if (Book.keySet().contains("_id")) {
                documentBook.setcDoucmentId((String)Book.get("_id"));
            } else {
                documentBook.setcDoucmentId((String)Book.get("cDoucmentId"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        documentBook.setTitle((String)Book.get("title"));
        documentBook.setCreator((String)Book.get("creator"));
            // Unlike parseBookIDs, a missing storeId becomes "null" here.
            documentBook.setStoreId(Book.get("storeId") + "");
        if (Book.get("isFavorite") != null) {
            if (Book.get("isFavorite") instanceof Integer) {
                documentBook.setFavourite((int) Book.get("isFavorite"));
            } else if (Book.get("isFavorite") instanceof Boolean) {
                boolean isFav = (boolean) Book.get("isFavorite");
                if (isFav ) {
                    documentBook.setFavourite(new Integer(1));
                } else {
                    documentBook.setFavourite(new Integer(0));
                }

            } else {
                documentBook.setFavourite(((Long) Book.get("isFavorite")).intValue());
            }
        } else {
            documentBook.setFavourite(0);
        }
        if (Book.get("bId") != null) {
            documentBook.setbId(Book.get("bId") + "");
        }
        // clientId and producer also become "null" when the key is missing.
        documentBook.setClientId(Book.get("clientId") + "");
            documentBook.setProducer(Book.get("producer") + "");

            documentBook.setDescription((String) Book.get("description"));

        documentBook.setDownloadUrl((String) Book.get("zipUrl"));
        if (Book.get("language") != null) {
                documentBook.setLanguage(Book.get("language") + "");
        } else {
            documentBook.setLanguage("english");
        }
        if (Book.get("lastOpenedPage") != null && Book.get("lastOpenedPage").toString().length() > 0) {
            if (Book.get("lastOpenedPage") instanceof String) {
                documentBook.setLastOpened((String) Book.get("lastOpenedPage"));
            }else if (Book.get("lastOpenedPage") instanceof Integer) {
                documentBook.setLastOpened(Book.get("lastOpenedPage") + "");
            }else if (Book.get("lastOpenedPage") instanceof Long) {
                documentBook.setLastOpened(Book.get("lastOpenedPage")+"");
            }
        }
        if(Book.get("bookDataDocId") != null)
        {
            documentBook.setBookDataDocId(Book.get("bookDataDocId") + "");
        }
        Book.containsKey("templateId");
        if(Book.get("activeDays") instanceof Integer){
            documentBook.setActiveDays(Book.get("activeDays")+"");
        }else if(Book.get("activeDays") instanceof Long) {
            documentBook.setActiveDays(Book.get("activeDays") + "");
        }else if (Book.get("activeDays") instanceof String){
            documentBook.setActiveDays(Book.get("activeDays")+"");
        }

            // A missing type is stored as "null".
            documentBook.setType(Book.get("type") + "");
        if (Book.get("bookCategory") != null) {
            try {
                if (Book.get("bookCategory") instanceof Integer) {
                    bookDocumentType = (int) Book.get("bookCategory");
                } else if (Book.get("bookCategory") instanceof Long) {
                    bookDocumentType = ((Long) Book.get("bookCategory")).intValue();
                } else {
                    bookDocumentType = 0;
                }
            } catch (Exception e) {

                bookDocumentType = 0;
            }
        } else {
            bookDocumentType = 0;
        }

        // The category must be stored before bookDocumentType is reused for the book type below.
        documentBook.setBookCategory(ShelfTypes.get(bookDocumentType));
            if (Book.get("bookType") != null) {
                try {
                    if (Book.get("bookType") instanceof Integer) {
                        bookDocumentType = (int) Book.get("bookType");
                    } else if (Book.get("bookType") instanceof Long) {
                        bookDocumentType = ((Long) Book.get("bookType")).intValue();
                    }else if(Book.get("bookType") instanceof String){
                        // Book type given by name: PDF, EBE or any other
                        String bookTypeString = (String) Book.get("bookType");
                        // Names are matched without regard to case: "pdf" gives 0, "Ebe" gives 1,
                        // and any other text gives 2.
                        if (bookTypeString.equalsIgnoreCase("PDF")) {
                            bookDocumentType = 0;
                        } else if (bookTypeString.equalsIgnoreCase("EBE")) {
                            bookDocumentType = 1;
                        } else {
                            bookDocumentType = 2;
                        }
                    }
                    else {
                        bookDocumentType = 0;
                    }
                } catch (Exception e) {
                    bookDocumentType = 0;
                }
            } else {
                bookDocumentType = 0;
            }

        if(Book.get("templateId") != null){
            documentBook.setTemplateId(Book.get("templateId").toString());
        }
        // The book type is set before the thumbnail block, which tests it against
        // CreationsType.EBE.
        documentBook.setBookType(CreationsType.get(bookDocumentType));

        if (Book.get("isCustomTemplate") != null) {
            if(Book.get("isCustomTemplate") instanceof  String){
                // isCustomTemplate is read before isFeaturesSubscribe, whose last fallback reads
                // getCustomTemplate().
                documentBook.setCustomTemplate(Integer.parseInt((String) Book.get("isCustomTemplate")));
            }else if(Book.get("isCustomTemplate") instanceof  Boolean){
                documentBook.setCustomTemplate(1);
            }else if(Book.get("isCustomTemplate") instanceof  Long){
                documentBook.setCustomTemplate(((Long) Book.get("isCustomTemplate")).intValue());
            }
        }
        if (Book.get("pageCount") != null) {
            if(Book.get("pageCount") instanceof String){
                documentBook.setPageCount(Integer.parseInt((String) Book.get("pageCount")));
            }else if(Book.get("pageCount") instanceof Integer){
                documentBook.setPageCount((int) Book.get("pageCount"));
            }else if(Book.get("pageCount") instanceof Long){
                documentBook.setPageCount(((Long) Book.get("pageCount")).intValue());
            }
        } else {
            documentBook.setPageCount(0);
        }
        if (Book.get("zipPassword") != null) {
            // The zip password is set from either key. pdfPassword is written last, so it wins
            // when both are present.
            documentBook.setZipPassword(Book.get("zipPassword")+"");
        }
        if (Book.get("pdfPassword") != null) {
            documentBook.setZipPassword(Book.get("pdfPassword")+"");
        }
        if (Book.get("previewUrl") != null) {
            documentBook.setPreviewUrl(Book.get("previewUrl").toString());
        }

            documentBook.setAuthor((String)Book.get("author"));
        if (Book.get("createdAt") != null) {
            documentBook.setCreatedAt(Book.get("createdAt") + "");
        }

        if (Book.get("shelfType") != null) {
            documentBook.setShelfType(Book.get("shelfType") + "");
        }
        if (Book.get("shelf") != null) {
            documentBook.setShelf((String)Book.get("shelf"));
        }
        if (Book.get("owner") != null) {
            documentBook.setOwner((String)Book.get("owner"));
        }

        if(Book.get("price") != null && Book.get("price") != "" && (Book.get("price") instanceof Double)){
            documentBook.setPrice((Double)Book.get("price"));
        }
        if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Boolean){
            documentBook.setIsDefaultFeature((Boolean) Book.get("isDefaultFeature"));
        }
        else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Integer){
            documentBook.setIsDefaultFeature((int)Book.get("isDefaultFeature") != 0);
        }
        else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof String){
            if (TextUtils.isDigitsOnly((String) Book.get("isDefaultFeature"))) {
                documentBook.setIsDefaultFeature(Long.valueOf(Long.parseLong((String) Book.get("isDefaultFeature"))) != 0);
            }else{
                documentBook.setIsDefaultFeature(false);
            }
        }
        else{
            documentBook.setIsDefaultFeature(false);
        }
        // The instanceof check skips featureCodes of any other collection type instead of
        // throwing.
        if(Book.get("featureCodes")!=null&&Book.get("featureCodes") instanceof ArrayList){
            documentBook.setFeatureCodes((ArrayList) Book.get("featureCodes"));
        }
        if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Boolean){
            documentBook.setFeaturesSubscribe((boolean) Book.get("isFeaturesSubscribe"));
        }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Integer){
            documentBook.setFeaturesSubscribe((int)Book.get("isFeaturesSubscribe") != 0);
        }else if(Book.get("isFeaturesSubscribe") != null &&  Book.get("isFeaturesSubscribe") instanceof String){
            if (TextUtils.isDigitsOnly((String) Book.get("isFeaturesSubscribe"))) {
                documentBook.setFeaturesSubscribe(Long.valueOf(Long.parseLong((String) Book.get("isFeaturesSubscribe"))) != 0);
            }else{
                documentBook.setFeaturesSubscribe(false);
            }


        }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Long){
            // The Long is unboxed, so the whole 64-bit value is compared with 0.
            documentBook.setFeaturesSubscribe((Long)Book.get("isFeaturesSubscribe") != 0);
        }
        else if(documentBook.getCustomTemplate() == 1){
            documentBook.setFeaturesSubscribe(true);
        }
        else{
            documentBook.setFeaturesSubscribe(false);
        }
        // bookType and bId are already set at this point. Both are read by the prefix check below.
        String thumbnailPath="";
        if(Book.get("thumbnail")!=null) {
            thumbnailPath = (String) Book.get("thumbnail");
            if(documentBook.getBookType()==CreationsType.EBE||thumbnailPath.contains(documentBook.getbId())){
                documentBook.setCoverPage(AllConstantVariables.TARGET_BASE_DIR_PATH+thumbnailPath);
            }else{
                documentBook.setCoverPage(thumbnailPath);
            }


        }
        if(Book.get("inAppId") != null)
        {
            documentBook.setInAppId(Book.get("inAppId")+"");
        }
        // serverThumbUrl must be set before the existence check, which falls back to it.
        if(Book.get("serverThumbUrl")!=null){
            documentBook.setServerThumbUrl((String) Book.get("serverThumbUrl"));
        }


        // Fall back to the server thumbnail when the local file is missing
        java.io.File thumbnail = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH + thumbnailPath);
        // With no thumbnail, the base directory itself is tested. A server URL replaces the cover
        // only if that path does not exist.
        if(!thumbnail.exists()&&documentBook.getServerThumbUrl()!=null){
            documentBook.setCoverPage(documentBook.getServerThumbUrl().trim());
        }

        if(Book.get("modifiedSearchXmlDate")!=null&&Book.get("modifiedSearchXmlDate") instanceof String){
            documentBook.setModifiedSearchXmlDate(Book.get("modifiedSearchXmlDate")+"");
        }

        if(Book.get("xmlSearchUrl")!=null&&Book.get("modifiedSearchXmlDate") instanceof String){
            documentBook.setXmlSearchUrl((String) Book.get("xmlSearchUrl"));
        }
        // Unlike parseBookIDs, a non-numeric xmlVersion is caught and logged here, and the font
        // version stays unset.
        try{
            if(Book.get("xmlVersion")!=null){
                if(Book.get("xmlVersion") instanceof  Integer){
                    documentBook.setFontVersion((int) Book.get("xmlVersion"));
                }else{
                    documentBook.setFontVersion(Integer.parseInt(Book.get("xmlVersion").toString()));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return documentBook;
    }

}
