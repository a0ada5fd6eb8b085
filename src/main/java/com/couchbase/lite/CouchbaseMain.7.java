package com.couchbase.lite;
import android.text.TextUtils;
import android.util.Log;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import java.util.ArrayList;
import java.util.Map;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Turns stored Couchbase Lite documents into DocumentBook objects.
 */
public class CouchbaseMain {

    // Builds a DocumentBook from the stored document with the given id; null if the id or the document is missing.
    public DocumentBook parseBookIDs(String cDoucmentID, String bookFrom) {

        DocumentBook pmaNewBook = new DocumentBook();
        if (getmDatabase() == null) {
            return null;
        }

        // True for both a null and an empty id.
        if (cDoucmentID != null && cDoucmentID.length() == 0 || cDoucmentID == null) {
            return null;
        }


        if (getmDatabase() == null) {
            return pmaNewBook;
        }
        // A closed database yields an empty book rather than null, so callers have to handle both
        // results.
        if (!getmDatabase().isOpen()) {
            return pmaNewBook;
        }
        Document orginaldoc = this.getmDatabase().getDocument(cDoucmentID);

        MutableDocument mobj;
        if (orginaldoc == null) {
            return null;
        } else
            mobj = orginaldoc.toMutable();


         // The map is used only for featureCodes, which is passed on as the stored list.
         Map<String, Object>  map = mobj.toMap();
          pmaNewBook.setcDoucmentId(orginaldoc.getId());
          pmaNewBook.setTitle(mobj.getString(
             "title"));
          pmaNewBook.setCreator(mobj.getString("creator"));
          // A Long type code is kept as its decimal text, e.g. 7 becomes "7".
          if(mobj.getString("objectType") != null)
              if(mobj.getNumber("objectType") instanceof Long )
                  pmaNewBook.setObjectType(""+mobj.getLong("objectType"));
              else if(mobj.getValue("objectType") instanceof String)
                  pmaNewBook.setObjectType(mobj.getString("objectType"));
          // Concatenating with "" turns a missing value into the text "null" rather than null. The
          // same holds for clientId, zipUrl, type and author.
          pmaNewBook.setStoreId(""+mobj.getString("storeId"));
          // Normalised to an int: an Integer is kept, true becomes 1, false becomes 0, and any
          // other value is taken as a Long and narrowed. An absent value gives 0.
          if(mobj.getValue("isFavorite") != null) {
              if (mobj.getValue("isFavorite") instanceof Integer) {
                  pmaNewBook.setFavourite((Integer) mobj.getValue("isFavorite"));
              }else if(mobj.getValue("isFavorite") instanceof Boolean){
                  Boolean isFav = (Boolean) mobj.getValue("isFavorite");
                  if(isFav)
                      pmaNewBook.setFavourite(new Integer(1));
                  else
                      pmaNewBook.setFavourite(new Integer(0));

              }else
                  pmaNewBook.setFavourite(((Long)mobj.getValue("isFavorite")).intValue());
          }else{
              pmaNewBook.setFavourite(0);
          }

          if(mobj.getValue("bId") != null) {
              pmaNewBook.setbId("" + mobj.getString("bId"));
          }

          pmaNewBook.setClientId(""+mobj.getString("clientId"));

          pmaNewBook.setProducer(mobj.getString("producer"));
          pmaNewBook.setDescription(mobj.getString("description"));
          pmaNewBook.setDownloadUrl(""+mobj.getString("zipUrl"));
          // Defaults to "english" when no language is stored.
          if(mobj.getString("language") != null)
          pmaNewBook.setLanguage(""+mobj.getString("language"));
        else
          pmaNewBook.setLanguage("english");

          // Left unset when the page is missing or empty.
          if(mobj.getString("lastOpenedPage") != null &&(""+mobj.getString("lastOpenedPage")).length()>0) {
              if(mobj.getString("lastOpenedPage") instanceof  String) {
                  pmaNewBook.setLastOpened(mobj.getString("lastOpenedPage"));
              }else if(mobj.getValue("lastOpenedPage") instanceof Integer){
                  pmaNewBook.setLastOpened(""+mobj.getValue("lastOpenedPage"));
              }else if(mobj.getValue("lastOpenedPage") instanceof Long){
                  pmaNewBook.setLastOpened(""+mobj.getValue("lastOpenedPage"));
              }
          }
          if(mobj.getValue("bookDataDocId") != null) {
              pmaNewBook.setBookDataDocId("" + mobj.getString("bookDataDocId"));
          }

          // Stored as text whatever its numeric type. Left unset when absent or of another type.
          if(mobj.getValue("activeDays") instanceof Integer) {
              pmaNewBook.setActiveDays("" + mobj.getInt("activeDays"));
          }else if(mobj.getValue("activeDays") instanceof Long) {
              pmaNewBook.setActiveDays("" + mobj.getLong("activeDays"));
          }else if(mobj.getValue("activeDays") instanceof  String) {
              pmaNewBook.setActiveDays("" + mobj.getString("activeDays"));
          }

          pmaNewBook.setType(""+mobj.getString("type"));
          // Stays 0 when bookCategory is absent, is neither Integer nor Long, or conversion
          // throws, so ShelfTypes.get always receives an int.
          int category = 0;
          if(mobj.getValue("bookCategory")!= null) {
              try {
                  if(mobj.getValue("bookCategory") instanceof Integer) {

                      category = Integer.valueOf(mobj.getInt("bookCategory"));
                  }else if(mobj.getValue("bookCategory") instanceof Long){
                      // intValue keeps only the low 32 bits, e.g. a stored 4294967297 gives
                      // category 1.
                      category = Long.valueOf(mobj.getLong("bookCategory")).intValue();
                  }
              } catch (Exception e) {
                  category = 0;
              }
          }
          pmaNewBook.setBookCategory(ShelfTypes.get(category));
          // Wrapped so that a failure while reading bookType or templateId is only logged and the
          // remaining fields are still parsed.
          try {
              int tempcat=0;
              if(mobj.getValue("bookType")!= null) {
                  try {
                      if(mobj.getValue("bookType") instanceof Integer) {

                          tempcat = Integer.valueOf(mobj.getInt("bookType"));
                      }else if(mobj.getValue("bookType") instanceof Long){
                          tempcat = Long.valueOf(mobj.getLong("bookType")).intValue();
                      }
                  } catch (Exception e) {
                      Log.e("setBookCategory2",e.getMessage());
                      tempcat = 0;
                  }
              }
              if(mobj.getValue("templateId")!= null) {
                  pmaNewBook.setTemplateId("" + mobj.getString("templateId"));
              }

              pmaNewBook.setBookType(CreationsType.get(tempcat));
              pmaNewBook.setType(""+mobj.getString("type"));
          }catch (Exception e){
              Log.e("setBookCategory",e.getMessage());
          }
          // Parsed before isDefaultFeature and isFeaturesSubscribe because both fall back to
          // getCustomTemplate() == 1 when their own key is absent. The text "null" gives 0, other
          // text is parsed as an int, and a Boolean value gives 1.
          if(mobj.getValue("isCustomTemplate") != null) {
              Object value = mobj.getValue("isCustomTemplate");
              if( value instanceof String) {
                      if(value.equals("null")) {
                          pmaNewBook.setCustomTemplate(0);
                      }else {
                          // Non-numeric text throws NumberFormatException here, outside any try,
                          // so the whole parse fails instead of defaulting.
                          pmaNewBook.setCustomTemplate(Integer.parseInt((String)value));
                      }

              }else if(value instanceof Boolean){
                  pmaNewBook.setCustomTemplate(1);
              }else if(value instanceof Long){
                  pmaNewBook.setCustomTemplate((Long.valueOf(mobj.getLong("isCustomTemplate")).intValue()));
              }
          }

          // Text is parsed as an int and a Long is narrowed. An absent value gives 0, and any
          // other type leaves the count unset.
          if(mobj.getValue("pageCount") != null) {
              if(mobj.getValue("pageCount") instanceof String)
                  pmaNewBook.setPageCount(Integer.parseInt(mobj.getString("pageCount")));
              else if(mobj.getValue("pageCount") instanceof Integer)
                  pmaNewBook.setPageCount(mobj.getInt("pageCount"));
              else if(mobj.getValue("pageCount") instanceof Long)
                  pmaNewBook.setPageCount(Long.valueOf(mobj.getLong("pageCount")).intValue());
          }else
              pmaNewBook.setPageCount(0);

          if(mobj.getValue("zipPassword") != null) {
              pmaNewBook.setZipPassword("" + mobj.getValue("zipPassword"));
          }

          if(mobj.getValue("pdfPassword") != null) {
              pmaNewBook.setZipPassword("" + mobj.getValue("pdfPassword"));
          }
          if(mobj.getValue("previewUrl") != null) {
              pmaNewBook.setPreviewUrl(""+mobj.getValue("previewUrl").toString());
          }

        pmaNewBook.setAuthor(""+mobj.getValue("author"));
        if (mobj.getValue("createdAt") != null && mobj.getValue("createdAt") instanceof String)
            pmaNewBook.setCreatedAt(""+mobj.getValue("createdAt"));
        else
            pmaNewBook.setCreatedAt(""+mobj.getValue("createdAt"));

        if (mobj.getValue("modifiedAt") != null && !(mobj.getString("modifiedAt").equals("null")))
            pmaNewBook.setModifiedAt(""+mobj.getString("modifiedAt"));

          if (mobj.getString("shelfType") != null)
              pmaNewBook.setShelfType(""+mobj.getString("shelfType"));

          if (mobj.getString("shelf") != null)
              pmaNewBook.setShelf(""+mobj.getString("shelf"));

          if (mobj.getString("owner") != null)
              pmaNewBook.setOwner(mobj.getString("owner"));


          // Only a Double price is copied. A price stored as a Long or as text leaves it unset.
          if (mobj.getValue("price") != null && mobj.getValue("price") != "" && mobj.getValue("price") instanceof Double) {
              pmaNewBook.setPrice(mobj.getDouble("price"));
          }

        // A Boolean is kept as is. Integer, Long and digit-only text are true when non-zero, e.g.
        // "0" is false and "12" true. Other text is false. With no value it follows the custom
        // template flag.
        if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof Boolean) {
            pmaNewBook.setIsDefaultFeature(mobj.getBoolean("isDefaultFeature"));
        }else if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof Integer) {
            pmaNewBook.setIsDefaultFeature(mobj.getInt("isDefaultFeature") != 0);
        }else if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof String) {
                if(TextUtils.isDigitsOnly((String)mobj.getValue("isDefaultFeature"))) {
                    pmaNewBook.setIsDefaultFeature(Long.parseLong((String) mobj.getValue("isDefaultFeature")) != 0L);
                }else{
                    pmaNewBook.setIsDefaultFeature(false);
                }
        }else if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof Long) {
            pmaNewBook.setIsDefaultFeature(((Long) mobj.getValue("isDefaultFeature")).longValue() != 0L);
        }else if(pmaNewBook.getCustomTemplate() == 1){
            pmaNewBook.setIsDefaultFeature(true);
        }else{
            pmaNewBook.setIsDefaultFeature(false);
        }
        // Same rules as isDefaultFeature.
        if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof Boolean) {
            pmaNewBook.setFeaturesSubscribe(((Boolean) mobj.getValue("isFeaturesSubscribe")).booleanValue());
        }else if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof Integer) {
            pmaNewBook.setFeaturesSubscribe(mobj.getInt("isFeaturesSubscribe") != 0);
        }else if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof String) {
            if(TextUtils.isDigitsOnly(mobj.getString("isFeaturesSubscribe"))) {
                pmaNewBook.setFeaturesSubscribe(Long.parseLong((String) mobj.getValue("isFeaturesSubscribe")) != 0L);
            }else{
                pmaNewBook.setFeaturesSubscribe(false);
            }
        } else if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof Long) {
            pmaNewBook.setFeaturesSubscribe(((Long) mobj.getValue("isFeaturesSubscribe")).longValue() != 0L);
        }else if(pmaNewBook.getCustomTemplate() == 1){
            pmaNewBook.setFeaturesSubscribe(true);
        }else{
            pmaNewBook.setFeaturesSubscribe(false);
        }  if(map.get("featureCodes")!= null) {
            pmaNewBook.setFeatureCodes((ArrayList) map.get("featureCodes"));
        }
        // For a creation or import whose thumbnail file exists locally, the cover page keeps the
        // path with the base directory stripped. Otherwise the trimmed URL is used.
        if(mobj.getValue("serverThumbUrl") != null) {
            pmaNewBook.setServerThumbUrl(""+mobj.getString("serverThumbUrl"));
            java.io.File newFile = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH+pmaNewBook.getServerThumbUrl());
            if(newFile.exists() && (pmaNewBook.getBookCategory() == ShelfTypes.CREATIONS || pmaNewBook.getBookCategory() == ShelfTypes.IMPORTS) ) {
                // replaceAll treats the base directory path as a regular expression, so characters
                // such as '.' in it match any character.
                pmaNewBook.setCoverPage(pmaNewBook.getServerThumbUrl().replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            }else
                pmaNewBook.setCoverPage(pmaNewBook.getServerThumbUrl().trim());


        }
        // Runs after serverThumbUrl, so when both keys are present the thumbnail decides the cover
        // page. The base directory is stripped, leaving a relative path.
        if(mobj.getValue("thumbnail") != null) {
            String   loc = mobj.getString("thumbnail").replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            java.io.File newFile = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH + loc);
            if(!newFile.exists() && !loc.contains(pmaNewBook.getbId())){
                pmaNewBook.setCoverPage(loc);
            }else{
                pmaNewBook.setCoverPage(loc);

            }
        }
          if(mobj.getValue("modifiedSearchXmlDate") != null) {
              pmaNewBook.setModifiedSearchXmlDate(""+mobj.getValue("modifiedSearchXmlDate"));
          }
          if(mobj.getValue("xmlSearchUrl") != null) {
              pmaNewBook.setXmlSearchUrl("" + mobj.getString("xmlSearchUrl"));
          }
        // Read into the font version. Non-Integer values go through their text, so a Long 5
        // becomes 5, while non-numeric text throws.
        if(mobj.getValue("xmlVersion") != null) {
            if (mobj.getValue("xmlVersion") instanceof Integer)
                pmaNewBook.setFontVersion((int) mobj.getInt("xmlVersion"));
            else
                pmaNewBook.setFontVersion((int) Integer.parseInt("" + mobj.getValue("xmlVersion")));
        }

        // A non-empty refShelfId other than the text "null" is copied, and updateReferenceBookDoc
        // is called with the book as filled so far. Fields parsed below, from isSharable onward,
        // are not yet set when it runs.
        if(mobj.getValue("refShelfId") != null) {
            if(mobj.getValue("refShelfId").toString().length() > 0 && !mobj.getValue("refShelfId").toString().equals("null")) {

                pmaNewBook.setRefShelfId("" + mobj.getValue("refShelfId"));
                if (pmaNewBook.getcDoucmentId() != null)
                    updateReferenceBookDoc(pmaNewBook, "");
            }
        }
          // Defaults to 1 when absent. isEditable uses the same default.
          if(mobj.getValue("isSharable") != null) {
              if(mobj.getValue("isSharable") instanceof Integer)
                  pmaNewBook.setIsSharable(mobj.getInt("isSharable"));
              else
              if(mobj.getValue("isSharable") instanceof Long)
                  pmaNewBook.setIsSharable(Integer.parseInt(mobj.getValue("isSharable").toString()));
              else
                  pmaNewBook.setIsSharable(((Long) mobj.getValue("isSharable")).intValue());
          }else
              pmaNewBook.setIsSharable(1);

          if(mobj.getValue("isEditable") != null) {
              if(mobj.getValue("isEditable") instanceof Integer)
                  pmaNewBook.setIsEditable((Integer) mobj.getValue("isEditable"));
              else
              if(mobj.getValue("isEditable") instanceof Long)
                  pmaNewBook.setIsEditable(Integer.parseInt(mobj.getValue("isEditable").toString()));
              else
                  pmaNewBook.setIsEditable(((Long) mobj.getValue("isEditable")).intValue());
          }else {
              pmaNewBook.setIsEditable(1);
          }
          if(mobj.getValue("storeDetailId") != null) {
              // A non-String value here throws ClassCastException.
              pmaNewBook.setStoreDetailId((String) mobj.getValue("storeDetailId"));
          }
          if(mobj.getValue("inAppId") != null) {
              pmaNewBook.setInAppId("" + mobj.getValue("inAppId"));
          }

          // A Long price is widened to double. An absent value gives 0, and other types leave it
          // unset.
          if(mobj.getValue("storePrice") != null) {
              if(mobj.getValue("storePrice") instanceof Double)
                  pmaNewBook.setStorePrice(mobj.getDouble("storePrice"));
              else if(mobj.getValue("storePrice") instanceof Long)
                  pmaNewBook.setStorePrice(mobj.getLong("storePrice"));

          }else
              pmaNewBook.setStorePrice(0d);

          if(mobj.getString("storeInappID") != null) {
              pmaNewBook.setStoreInappID("" + mobj.getValue("storeInappID"));
          }

          // A Long counts as true unless it is 0. Any other type, or no value, gives false.
          if(mobj.getValue("isStoreSubscribable") != null) {
              if(mobj.getValue("isStoreSubscribable") instanceof Boolean)
                  pmaNewBook.setIsStoreSubscribable(((Boolean) mobj.getValue("isStoreSubscribable")));
              else if(mobj.getValue("isStoreSubscribable") instanceof Long)
              {
                  if(((Long)mobj.getValue("isStoreSubscribable")).intValue() == 0)
                      pmaNewBook.setIsStoreSubscribable(false);
                  else
                      pmaNewBook.setIsStoreSubscribable(true);
              }

              else
                  pmaNewBook.setIsStoreSubscribable(false);

          }else
              pmaNewBook.setIsStoreSubscribable(false);
          // Unlike isStoreSubscribable, a value of another type leaves the flag unset.
          if(mobj.getValue("isLorrobexPlus") != null) {
              if(mobj.getValue("isLorrobexPlus") instanceof Boolean)
                  pmaNewBook.setIsLorrobexPlus(((Boolean) mobj.getValue("isLorrobexPlus")));
              else if(mobj.getValue("isLorrobexPlus") instanceof Long)
              {
                  if(((Long)mobj.getValue("isLorrobexPlus")).intValue() == 0)
                      pmaNewBook.setIsLorrobexPlus(false);
                  else
                      pmaNewBook.setIsLorrobexPlus(true);
              }

          }else
              pmaNewBook.setIsLorrobexPlus(false);
          // No default: the flag stays unset when the key is absent.
          if(mobj.getValue("isLandscape") != null) {
              if(mobj.getValue("isLandscape") != null ){

                  if(mobj.getValue("isLandscape") instanceof String)
                      pmaNewBook.setIsLandscape((int)Integer.parseInt((String)mobj.getValue("isLandscape")));
                  else if(mobj.getValue("isLandscape") instanceof Integer)
                      pmaNewBook.setIsLandscape((Integer) mobj.getValue("isLandscape"));
                  else if(mobj.getValue("isLandscape") instanceof Long)
                      pmaNewBook.setIsLandscape(((Long)mobj.getValue("isLandscape")).intValue());
              }
          }
          // An absent value gives an empty string, so the size is not null after parsing.
          // startIndexFile follows the same rule.
          if(mobj.getValue("fileSize") != null) {
              pmaNewBook.setFileSize((String) mobj.getValue("fileSize"));
          }else{
              pmaNewBook.setFileSize("");
          }
          if(mobj.getValue("startIndexFile") != null) {
              pmaNewBook.setStartIndexFile((String) mobj.getValue("startIndexFile"));
          }else{
              pmaNewBook.setStartIndexFile("");
          }


        return pmaNewBook;
    }

}
