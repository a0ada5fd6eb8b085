/*
 * Loads a book's search index from a search.zip in the book's folder and answers word searches
 * from it. checkSearchZip opens the zip. When the zip holds search.json, fetchJsData turns that
 * JSON into nested HashMaps and ArrayLists, fills the word, mapping, bridging and line tables, and
 * builds wordSymbolsCopy, which maps each id to a normalized word. getIdsArrayFromSimilarArray
 * then matches query terms against those normalized words and keeps only the pages that every term
 * hits. getLinesArrayFromSelWordsArray rebuilds the text lines of a page around matched word ids.
 * Words are stored as runs of hex code points, each led by the static wordPrefix, which must suit
 * the book's language before any encoding or decoding runs.
 */
package page.search;

import android.text.Html;
import android.text.TextUtils;

import com.artifex.mupdf.fitz.MuPDFCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.JRange;

public class SearchJson {
    /**
     * Prefix used for code points when muPDFCore.getLanguage() is false; both prefixes are public,
     * static and mutable, so a change affects every instance.
     */
    public static String arabicPrefix = "x";
    /**
     * Prefix used when muPDFCore.getLanguage() is true.
     */
    public static String englishPrefix = "0x";
    /**
     * Static, so it is shared by all instances: checkSearchZip sets it from the opened book's
     * language, and it stays until reassigned.
     */
    public static String wordPrefix;
    /**
     * Top-level section names that fetchJsData looks up in the search.json map; each section lands
     * in one field.
     */
    public static final String MAPPING_WORDS = "mappingwords";
    public static final String SEARCH_WORDS = "searchwords";
    public static final String SEARCH_WORDS_COPY = "searchWordsCopy";
    public static final String BOOK_DATA = "bookdata";
    public static final String BRIDG_DATA = "bridgingdata";
    /**
     * Decoded words of the book, built lazily by parseAllWordsInBook and set back to null by
     * clearMemory.
     */
    ArrayList<String> wordsInBook;
    /**
     * Word string to word id, from the mappingwords section; searched by key in
     * getMappingWordIdsFromString and by value in getMappingWordFromIdsArray.
     */
    public HashMap mappingWordSymbols;
    /**
     * Encoded word (prefixed hex code points) to word id, from the searchwords section; the source
     * for duplicateWordSymbols and for id-to-word lookups when lines are rebuilt.
     */
    public HashMap wordSymbols;
    /**
     * Inverse of wordSymbols with normalized words: id to a lowercased or hamza-replaced encoded
     * word, rebuilt by duplicateWordSymbols.
     */
    public HashMap wordSymbolsCopy;
    /**
     * Word id to a map whose "p" list holds the pages the word is on and whose "m" list holds
     * further ids, from the bridgingdata section.
     */
    public HashMap allWord;
    /**
     * Page number as a string to that page's line groups; each group is a list of lines, and each
     * line is a list of word ids.
     */
    HashMap linesData;
    HashMap fontTableJson;
    public HashMap searchWordsCopy;
    /**
     * The whole search.json converted to maps and lists; setupXMLSearch sets it to null.
     */
    HashMap pagesSearchJsDataDict;
    /**
     * Created anew by every checkSearchZip call.
     */
    public Pdf_SearchEngine pdf_searchEngine;
    MuPDFCore muPDFCore;
    /**
     * Set to true by checkSearchZip when search.zip exists.
     */
    public boolean isSearchZipAvailable;
    private boolean isJsonSearch;
    private boolean isXMLSearch;
    private boolean isEnglishSearch;
    /**
     * The parsed search.json from the last checkSearchZip that found one.
     */
    private JSONObject jsonData;

    /**
     * muPDFCore supplies the language flag and the Unicode helpers; most methods call it, so it
     * must not be null.
     */
    public SearchJson(MuPDFCore muPDFCore) {
        this.muPDFCore = muPDFCore;
    }

    public HashMap getMappingWordSymbols() {
        return mappingWordSymbols;
    }

    public void setMappingWordSymbols(HashMap mappingWordSymbols) {
        this.mappingWordSymbols = mappingWordSymbols;
    }


    public HashMap getWordSymbols() {
        return wordSymbols;
    }

    public void setWordSymbols(HashMap wordSymbols) {
        this.wordSymbols = wordSymbols;
    }

    public HashMap getWordSymbolsCopy() {
        return wordSymbolsCopy;
    }

    public void setWordSymbolsCopy(HashMap wordSymbolsCopy) {
        this.wordSymbolsCopy = wordSymbolsCopy;
    }

    public HashMap getAllWord() {
        return allWord;
    }

    public void setAllWord(HashMap allWord) {
        this.allWord = allWord;
    }

    public HashMap getLinesData() {
        return linesData;
    }

    public void setLinesData(HashMap linesData) {
        this.linesData = linesData;
    }


    public ArrayList<String> getWordsInBook() {
        return wordsInBook;
    }

    public void setWordsInBook(ArrayList<String> wordsInBook) {
        this.wordsInBook = wordsInBook;
    }

    public HashMap getFontTableJson() {
        return fontTableJson;
    }

    public void setFontTableJson(HashMap fontTableJson) {
        this.fontTableJson = fontTableJson;
    }

    public HashMap getSearchWordsCopy() {
        return searchWordsCopy;
    }

    public void setSearchWordsCopy(HashMap searchWordsCopy) {
        this.searchWordsCopy = searchWordsCopy;
    }

    public HashMap getPagesSearchJsDataDict() {
        return pagesSearchJsDataDict;
    }

    public void setPagesSearchJsDataDict(HashMap pagesSearchJsDataDict) {
        this.pagesSearchJsDataDict = pagesSearchJsDataDict;
    }


    //MARK:- SEARCH PARSING AND ALL.

    public void duplicateWordSymbols() {
        // Rebuilds wordSymbolsCopy from scratch; wordSymbols must already be set, as fetchJsData
        // does just before calling this.
        wordSymbolsCopy = new HashMap();
        ArrayList<String> keys = new ArrayList<>(wordSymbols.keySet());
        for (String keyI : keys) {
            // Only String values take part; values of any other JSON type are skipped.
            if (wordSymbols.get(keyI) instanceof String) {
                String mainKy = (String) wordSymbols.get(keyI);
                String keyStr = keyI;
                // When getLanguage is true, the key is decoded with
                // muPDFCore.convertUnicode2String, lowercased and encoded again with
                // convertStr2UnicodeForJson, so later matching ignores case; otherwise
                // replaceHamzaCodes folds several code strings into one form.
                if (muPDFCore.getLanguage()) {
                    keyStr = muPDFCore.convertUnicode2String(keyStr);
                    keyI = muPDFCore.convertStr2UnicodeForJson(keyStr.toLowerCase());
                } else {
                    keyI = replaceHamzaCodes(keyI);
                }
                // Key and value swap here: the id becomes the key, so when two words share an id
                // only the one iterated last survives.
                wordSymbolsCopy.put(mainKy, keyI);
            }
        }

    }

    /**
     * Fills wordsInBook once from the keys of wordSymbols; later calls do nothing until
     * clearMemory sets it back to null.
     */
    public void parseAllWordsInBook() {
        if (wordsInBook == null) {
            wordsInBook = new ArrayList<>();
            ArrayList<String> keys = new ArrayList<String>(wordSymbols.keySet());

            for (String key : keys) {
                // Empty keys are skipped.
                if (key.length() > 0) {
                    String unicodeKeyStr = convertUnicode2StringJsFormat(key);
                    // reverseWord reorders the space-separated parts and appends a space after
                    // each, so every stored word ends in a space.
                    String wordRev = reverseWord(unicodeKeyStr);
                    String wordLanguage = languageForString(wordRev);
                    if (wordLanguage.equalsIgnoreCase("ar")) {
                        wordRev = reverseWord(wordRev);
                    }
                    wordsInBook.add(wordRev);
                }
            }
        }
    }

    private String languageForString(String string) {
        return string;
    }

    /**
     * Splits code on wordPrefix, which is read as a regex and must be set first. Pieces of two or
     * three hex digits are padded with leading zeros to four, four-digit pieces are kept, and all
     * others are dropped before decoding. With prefix "x", "xabcx12345" splits into "", "abc" and
     * "12345": "abc" becomes "x0abc", while the empty and the five-digit pieces are dropped, so
     * only "x0abc" is decoded.
     */
    public String convertUnicode2StringJsFormat(String code) {
        String exactCodeStr = "";
        String[] codeArray = code.split(wordPrefix);

        for (String code2 : codeArray) {

            if (code2.length() < 4 && code2.length() > 1) {
                int codeDiff = 4 - code2.length();
                for (int p1 = 0; p1 < codeDiff; p1++) {
                    code2 = "0" + code2;
                }
                if (code2.length() > 1) {
                    exactCodeStr = exactCodeStr + wordPrefix + code2;
                }
            } else if (code2.length() == 4) {
                exactCodeStr = exactCodeStr + wordPrefix + code2;
            }
        }
        return convertUnicode2String(exactCodeStr);
    }

    /**
     * Static, and reads the static wordPrefix, so it decodes with whichever prefix the last
     * checkSearchZip or toUnicode call set.
     */
    public static String convertUnicode2String(String code) {

        // In the replacement string the backslash escapes the next character, so each prefix
        // becomes a plain "u". Splitting on "u" then leaves one hex piece per character, and piece
        // 0, the text before the first prefix, is skipped. For example, "x0041x0042" with prefix
        // "x" gives the pieces "", "0041" and "0042".
        String[] array = code.replaceAll(wordPrefix, "\\u").split("u");
        String outputString = "";
        for (int i = 1; i < array.length; i++) {
            // A piece that is not valid hex makes parseInt throw NumberFormatException, which
            // reaches the caller.
            int realCode = Integer.parseInt(array[i], 16);
            char value = (char) realCode;
            outputString += value;

        }
        // Html.fromHtml turns any HTML markup or entities in the decoded text into plain
        // characters.
        outputString = Html.fromHtml(outputString).toString();
        return outputString;
    }

    /**
     * Works on encoded strings, not on characters: each listed code string is swapped for another
     * code string or removed, so variants of one letter compare equal. The replacements run in
     * order, each on the previous result.
     */
    public static String replaceHamzaCodes(String string) {

        return string.replace("x623", "x627")
                .replace("x625", "x627")
                .replace("x622", "x627")
                .replace("x654", "")
                .replace("x654", "")
                .replace("x655", "")
                .replace("x640", "")
                .replace("x626", "x64a")
                .replace("x624", "x648");
    }

    /**
     * Fills the search tables from search.json; a null argument leaves every field as it was.
     */
    public void fetchJsData(JSONObject data) {
        if (data != null) {
            try {
                // jsonToMap returns HashMap instances for objects and ArrayList instances for
                // arrays, so the casts here and in the search methods hold.
                HashMap keyMapping = (HashMap) jsonToMap(data);
                this.setPagesSearchJsDataDict(keyMapping);

                this.setMappingWordSymbols((HashMap) keyMapping.get(MAPPING_WORDS));
                this.setWordSymbols((HashMap) keyMapping.get(SEARCH_WORDS));
                this.setSearchWordsCopy((HashMap) keyMapping.get(SEARCH_WORDS_COPY));
                // Must follow setWordSymbols, because duplicateWordSymbols reads wordSymbols.
                this.duplicateWordSymbols();

                HashMap linesIntoPages = (HashMap) keyMapping.get(BOOK_DATA);
                // A missing bookdata section gives null here, and the HashMap copy constructor
                // then throws NullPointerException, which the JSONException handler does not
                // catch.
                this.setLinesData(new HashMap(linesIntoPages));

                this.setAllWord((HashMap) keyMapping.get(BRIDG_DATA));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the id for an exact key, tested in uppercase, when there is one. Otherwise it
     * returns the id of the first key, in HashMap order, that contains keyStr, or null when
     * nothing matches.
     */
    public String getMappingWordIdsFromString(String keyStr) {
        List<String> allKeysArray = new ArrayList<String>(mappingWordSymbols.keySet());
        if (allKeysArray.contains(keyStr.toUpperCase())) {
            String key = (String) this.mappingWordSymbols.get(keyStr);
            return key;
        } else {
            for (String keyI : allKeysArray) {
                if (keyI.contains(keyStr)) {
                    String key = (String) this.mappingWordSymbols.get(keyI);
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Encodes one UTF-16 char as wordPrefix plus lowercase hex with no padding, choosing the
     * prefix from the language on first use. With prefix "0x", a char of code 0x6a1 gives "0x6a1";
     * convertUnicode2StringJsFormat pads short pieces like this back to four digits.
     */
    public String toUnicode(char ch) {
        if (wordPrefix == null) {
            if (muPDFCore.getLanguage()) {
                wordPrefix = englishPrefix;
            } else {
                wordPrefix = arabicPrefix;
            }
        }
        return String.format(wordPrefix + "%x", (int) ch);
    }

    /**
     * Same steps and output as toUnicode.
     */
    public String toUnicodeJson(char ch) {
        if (wordPrefix == null) {
            if (muPDFCore.getLanguage()) {
                wordPrefix = englishPrefix;
            } else {
                wordPrefix = arabicPrefix;
            }
        }

        return String.format(wordPrefix + "%x", (int) ch);
    }

    /**
     * Concatenates toUnicode for every char, so a surrogate pair becomes two codes; an empty text
     * gives an empty string.
     */
    public String convertStr2UnicodeJsFormat(String text) {
        String result = "";
        for (int x = 0; x < text.length(); x++) {
            char c = text.charAt(x);
            result += this.toUnicode(c);
        }
        return result;
    }

    /**
     * Same as convertStr2UnicodeJsFormat, but through toUnicodeJson.
     */
    public String convertStr2UnicodeJsFormatJson(String text) {
        String result = "";
        for (int x = 0; x < text.length(); x++) {
            char c = text.charAt(x);
            result += this.toUnicodeJson(c);
        }
        return result;
    }

    /**
     * Drops the large tables so they can be collected; wordSymbolsCopy, searchWordsCopy and
     * jsonData are left as they are. parseAllWordsInBook rebuilds wordsInBook on its next call,
     * but the other tables stay null until fetchJsData runs again.
     */
    public void clearMemory() {
        this.fontTableJson = null;
        this.linesData = null;
        this.wordsInBook = null;
        this.mappingWordSymbols = null;
        this.wordSymbols = null;
        this.allWord = null;
        this.pagesSearchJsDataDict = null;
    }

    /**
     * Converts a JSONObject to nested Java collections; JSONObject.NULL yields an empty map and is
     * not converted.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Recursive: nested objects become HashMaps and arrays become ArrayLists at every depth, while
     * strings, numbers, booleans and JSONObject.NULL are stored unchanged.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Array counterpart of toMap, keeping element order.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Reverses the order of the space-separated parts and puts a space after each, so "ab cd"
     * gives "cd ab "; a word without spaces comes back with one trailing space.
     */
    public static String reverseWord(String value) {
        StringBuilder builder = new StringBuilder();
        String[] strings = value.split(" ");
        for (int i = strings.length - 1; i >= 0; i--) {
            builder.append(strings[i]).append(' ');
        }
        return builder.toString();
    }

    //REVERSE LOOKUP: ALL KEYS WHOSE VALUE MATCHES.
    public ArrayList<String> allKeysForObject(HashMap<String, String> dict, String value) {
        // Collects every key whose String value equals value, ignoring case; both language
        // branches compare the same way. Order follows HashMap iteration, so a caller that takes
        // the first key gets an unspecified one when several keys match.
        ArrayList<String> keysArray = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>(dict.keySet());
        for (String keyI : keys) {
            if (dict.get(keyI) instanceof String) {
                String value2 = dict.get(keyI);
                if (muPDFCore.getLanguage()) {
                    if (value2.equalsIgnoreCase(value)) {
                        keysArray.add(keyI);
                    }
                } else {
                    if (value2.equalsIgnoreCase(value)) {
                        keysArray.add(keyI);
                    }
                }
            }
        }
        return keysArray;
    }

    /**
     * Reads the stream line by line with the platform default charset and ends every line with
     * "\n", so line breaks are normalized and non-empty input ends in a newline. The stream is
     * closed here, and after an IOException the text read so far is returned.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    //READ THE FIRST MATCHING FILE FROM THE ZIP AS JSON.

    public JSONObject readUsingZipFile(String zipLoc, String search) throws IOException {
        // The entry name test is a substring match, so the first entry in zip order whose name
        // contains search is used, in any folder. Returns null when no entry matches or when the
        // entry's text is not valid JSON; an IOException from opening the zip or an entry reaches
        // the caller.
        ZipFile zipFile = new ZipFile(zipLoc);
        JSONObject jsonObject = null;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                boolean isString = entryName.contains(search);
                if (isString) {
                    InputStream stream = zipFile.getInputStream(entry);
                    try {
                        jsonObject = new JSONObject(convertStreamToString(stream));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } finally {
            // Closing the ZipFile in finally runs on every exit path, including the break.
            zipFile.close();
        }

        return jsonObject;
    }

    /**
     * Same entry search as readUsingZipFile but returns the raw text; exceptions after opening are
     * logged and give null, while a failure to open the zip is thrown.
     */
    public String readZipFile(String zipLoc, String search) throws IOException {
        ZipFile zipFile = new ZipFile(zipLoc);
        String data = null;

        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                boolean isString = entryName.contains(search);
                if (isString) {
                    InputStream stream = zipFile.getInputStream(entry);
                    data = convertStreamToString(stream);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            zipFile.close();
        }
        return data;
    }

    /**
     * Tests only entry names, by substring; the early return still passes through finally, so the
     * ZipFile is closed.
     */
    public boolean checkFileExistInZip(String zipLoc, String search) throws IOException {
        ZipFile zipFile = new ZipFile(zipLoc);
        boolean isSuccess = false;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                boolean isString = entryName.contains(search);
                if (isString) {
                    isSuccess = true;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            zipFile.close();
        }
        return isSuccess;
    }

    /**
     * Finds the pages on which every query term occurs and what matched there. Each term is
     * matched as a case-insensitive substring of the normalized words in wordSymbolsCopy, and the
     * ids of matching words give page lists from allWord, merged into one list per term. Returns
     * null when the term list is empty or any term matches nothing. Otherwise it returns a map
     * with "pageResults", a list of JsonSearchModel in ascending page order, and "searchDetails",
     * from each page to its matched ids, bridged ids, keywords and result index.
     */
    public HashMap getIdsArrayFromSimilarArray(ArrayList<String> similarWord) {
        // Query term to a map whose "p" list joins the pages of every id credited to that term.
        HashMap pageAndPDFIDsBooksDetails = new HashMap();
        // Word id to its allWord entry under "m" and the term that found it under "keyword".
        HashMap selectedWordsArrays = new HashMap();
        // Ids already credited; an id found by an earlier term is not credited again to a later
        // one.
        ArrayList uniqueWordIds = new ArrayList();

        ArrayList<String> content = new ArrayList<String>(wordSymbolsCopy.values());


        for (String selected : content) {
            for (String stringForSimilar : similarWord) {
                boolean hasPfx = selected.toLowerCase().contains(stringForSimilar.toLowerCase());

                if (hasPfx) {
                    // All ids whose normalized word equals the matched word, so spellings that
                    // duplicateWordSymbols folded into one form are all collected.
                    ArrayList keyArrayStrings = allKeysForObject(wordSymbolsCopy, selected);
                    for (String keyStns : (ArrayList<String>) keyArrayStrings) {
                        if (!uniqueWordIds.contains(keyStns)) {
                            uniqueWordIds.add(keyStns);

                            HashMap idContent = (HashMap) allWord.get(keyStns);
                            HashMap selecWordContent = new HashMap();
                            selecWordContent.put("m", idContent);
                            selecWordContent.put("keyword", stringForSimilar);
                            selectedWordsArrays.put(keyStns, selecWordContent);

                            ArrayList pageIds = (ArrayList) idContent.get("p");
                            ArrayList storedArray = new ArrayList();
                            if (pageAndPDFIDsBooksDetails.size() > 0) {
                                storedArray = new ArrayList<String>(pageAndPDFIDsBooksDetails.keySet());
                            }
                            if (storedArray.contains(stringForSimilar)) {
                                HashMap pArray = (HashMap) pageAndPDFIDsBooksDetails.get(stringForSimilar);
                                ArrayList itemArray = (ArrayList) pArray.get("p");
                                itemArray.addAll(pageIds);
                            } else {
                                HashMap pidSep = new HashMap();
                                // The first list is copied so that later addAll calls for this
                                // term never grow the list held inside allWord.
                                pidSep.put("p", new ArrayList(pageIds));
                                pageAndPDFIDsBooksDetails.put(stringForSimilar, pidSep);
                            }
                        }
                    }
                }
            }
        }
        uniqueWordIds.clear();
        List finalWords = Arrays.asList(pageAndPDFIDsBooksDetails.keySet().toArray());
        boolean oneAvailable = true;
        // AND rule: every term must have at least one credited id, or the method returns null.
        for (String tag : similarWord) {
            if (!finalWords.contains(tag)) {
                oneAvailable = false;
            }
        }

        if (oneAvailable) {
            // One page list per term; HashMap order does not matter for an intersection.
            ArrayList pageNumbers = valueForKeyPath(pageAndPDFIDsBooksDetails, "p");
            if (pageNumbers.size() > 0) {
                HashSet intersectSet = new HashSet();
                intersectSet.addAll((ArrayList) pageNumbers.get(0));
                // Intersects the lists: terms with pages [3, 5, 7] and [5, 7, 9] leave {5, 7}.
                for (int find = 1; find < pageNumbers.size(); find++) {
                    ArrayList pageId = (ArrayList) pageNumbers.get(find);
                    HashSet set = new HashSet();
                    set.addAll(pageId);
                    intersectSet.retainAll(set);
                }
                ArrayList page = new ArrayList(Arrays.asList(intersectSet.toArray()));
                ArrayList pageNumbs = Collections.list(Collections.enumeration(page));
                // Sorting puts the pages in ascending order, which fixes each page's "index".
                Collections.sort(pageNumbs);
                ArrayList jsonModelPages = new ArrayList();
                HashMap pagesDetails = new HashMap();

                //PAGES ARRAYS FROM AND.

                int index = 0;
                for (Object idDec : pageNumbs) {
                    int idI = 0;

                    //PAGE ENTRIES MAY BE STORED AS STRING OR INT.
                    if (idDec instanceof String) {
                        idI = Integer.valueOf((String) idDec);
                    } else {
                        idI = (int) idDec;
                    }
                    // Each result starts with an empty SearchDataPages list.
                    JsonSearchModel searchModelObj = new JsonSearchModel(idI, new ArrayList<SearchDataPages>());
                    jsonModelPages.add(searchModelObj);

                    //NOW GET ALL SEARCH STRING AND PDF IDS AND REF.//
                    ArrayList searchString = new ArrayList();
                    ArrayList searchActualString = new ArrayList();
                    ArrayList wordIds = new ArrayList();

                    List allWordIds = Arrays.asList(selectedWordsArrays.keySet().toArray());
                    for (String id : (List<String>) allWordIds) {  //ALL WORD IDS IN SEARCH, CHECK THIS PID IS AVAILABLE.

                        HashMap idContent = (HashMap) selectedWordsArrays.get(id);
                        HashMap idContRef = (HashMap) idContent.get("m");
                        String searchProximityString = (String) idContent.get("keyword");
                        // The keyword is added for every selected id, before the page test, so
                        // "keyword" lists every term that found any id, not only the terms found
                        // on this page.
                        searchString.add(searchProximityString);

                        ArrayList pageMath = (ArrayList) idContRef.get("p");
                        // Page lists may hold Integers or Strings, depending on the JSON, so both
                        // forms are tested.
                        if (pageMath.contains(idI) || pageMath.contains("" + idI)) {
                            ArrayList arrayWordIds = (ArrayList) idContRef.get("m");
                            // The "m" list of each id present on this page is gathered.
                            searchActualString.addAll(arrayWordIds);
                            wordIds.add(id);
                        }
                    }
                    // Copying through a LinkedHashSet removes duplicates and keeps first-seen
                    // order; the same is done for ids and keywords below.
                    Set set = new LinkedHashSet(searchActualString);
                    searchActualString.clear();
                    searchActualString.addAll(set);

                    ArrayList finalSringPSearch = Collections.list(Collections.enumeration(searchActualString));

                    Set setES = new LinkedHashSet(wordIds);
                    wordIds.clear();
                    wordIds.addAll(setES);
                    ArrayList finalWordsPIds = Collections.list(Collections.enumeration(wordIds));

                    Set setString = new LinkedHashSet(searchString);
                    searchString.clear();
                    searchString.addAll(setString);
                    ArrayList finalWordsPString = Collections.list(Collections.enumeration(searchString));

                    HashMap idArraysDetails = new HashMap();
                    idArraysDetails.put("mapping", finalSringPSearch);
                    idArraysDetails.put("original", finalWordsPIds);
                    idArraysDetails.put("keyword", finalWordsPString);
                    // index is the page's position in the sorted result list, starting at 0.
                    idArraysDetails.put("index", index);
                    // searchDetails is keyed by the int page number.
                    pagesDetails.put(idI, idArraysDetails);
                    index++;
                }
                HashMap fInalPageContent = new HashMap();
                fInalPageContent.put("searchDetails", pagesDetails);
                fInalPageContent.put("pageResults", jsonModelPages);
                return fInalPageContent;
            }
        }
        return null;
    }

    //VALUE FOR KEY.

    public ArrayList valueForKeyPath(HashMap hashMap, String keyInpath) {
        // Collects hashMap.get(keyInpath) from each value map of hashMap, in HashMap order,
        // skipping null maps and absent keys; every value must be a HashMap, or the cast throws
        // ClassCastException.
        ArrayList resultArray = new ArrayList();
        if (hashMap != null) {
            ArrayList allKeys = Collections.list(Collections.enumeration(hashMap.values()));
            if (allKeys != null) {
                for (HashMap hashMapTemp : (ArrayList<HashMap>) allKeys) {
                    if (hashMapTemp != null) {
                        Object value1 = hashMapTemp.get(keyInpath);
                        if (value1 != null) {
                            resultArray.add(hashMapTemp.get(keyInpath));
                        }
                    }
                }
            }
        }
        return resultArray;
    }

    /**
     * Full-match test: true only when every character is an ASCII letter or digit, listed
     * punctuation, a space or newline, one of the further literal characters in the class, or in
     * the range U+00E0 to U+00FC. The + makes an empty string return false.
     */
    public static boolean isEnglish(String charaters) {
        String REGEX = "[A-Za-z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\>\\=\\?\\@\\[\\]\\{\\}\\\\\\^\\_\\`\\~\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u20ac\u017e\u00c2\u00a2\\\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00a9\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u00a2\\ \\\n\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u2026\u00e2\u20ac\u0153\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u009d\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u201a\u00c2\u008d\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00b0\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00b1\\u00E0-\\u00FC]+$";
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(charaters);   // get a matcher object
        if (m.matches() == true) {
            return true;
        } else {
            return false;
        }
    }

    //LINES OF THE PAGE THAT HOLD THE GIVEN WORD IDS, WITH THE RANGE OF THE MATCHED WORD.
    public ArrayList<HashMap> getLinesArrayFromSelWordsArray(ArrayList<String> currPageWordArray, int pageNumber) {
        // linesData must hold the page under its number as a string, or the loop throws
        // NullPointerException. For each line holding one of the requested ids, the line's words
        // are decoded and joined with spaces. Each result records the line text and a JRange built
        // from the start index of the matched word in that text and the word's length.
        ArrayList<HashMap> finalArray = new ArrayList<>();
        ArrayList linesInPage = (ArrayList) this.linesData.get("" + pageNumber);  //PAGE NUMBERS AND LINES ARRAY....


        for (Object linesArray : linesInPage) {  //ALL LINES IN THE PAGE.
            // A line group is a list of lines, and a line is a list of word ids.
            for (Object lineObj : (ArrayList) linesArray) {
                // Requested ids are tried in order, and the break after the first hit means a line
                // yields at most one entry, for the earliest requested id it contains.
                for (String eachWordIdDec : currPageWordArray) {
                    if (((ArrayList) lineObj).contains(eachWordIdDec)) {
                        ArrayList wordsIds = (ArrayList) lineObj;
                        ArrayList wordsStringArray = new ArrayList();
                        int lefrCount = 0, rightCount = 0;
                        String addedRefmentId = "";
                        for (String eachWordId : (ArrayList<String>) wordsIds) {
                            // A reverse lookup in wordSymbols gives the encoded word for the id,
                            // which is then decoded with the current wordPrefix.
                            String exactWord = getWordStringFromId(eachWordId);
                            exactWord = convertUnicode2String(exactWord);
                            // Words for which Pdf_SearchEngine.HasArabicCharacterExpression is
                            // true are reversed with its reverseString and counted as
                            // right-to-left; all others count as left-to-right.
                            if (Pdf_SearchEngine.HasArabicCharacterExpression(exactWord)) {
                                exactWord = Pdf_SearchEngine.reverseString(exactWord);
                                rightCount++;
                            } else {
                                lefrCount++;
                            }
                            if (eachWordId.equalsIgnoreCase(eachWordIdDec)) {
                                addedRefmentId = exactWord;
                            }
                            wordsStringArray.add(exactWord);
                        }
                        if (wordsStringArray.size() > 0) {
                            String joinedString;
                            // When left-to-right words outnumber right-to-left ones, word order is
                            // reversed before joining; a tie keeps the stored order.
                            if (lefrCount > rightCount) {   //JOINED STRING REVERWSED.
                                Collections.reverse(wordsStringArray);
                                joinedString = TextUtils.join(" ", wordsStringArray);
                            } else {
                                joinedString = TextUtils.join(" ", wordsStringArray);
                            }
                            // The line is skipped only if its joined text equals one of its ids.
                            if (!wordsIds.contains(joinedString)) {
                                // For example, line "ab cd" with matched word "cd" gives start 3
                                // and length 2; indexOf finds the first occurrence, so a repeated
                                // word points at its first copy, and a word missing from the text
                                // gives -1.
                                int indexOf = joinedString.indexOf(addedRefmentId);
                                JRange range = new JRange(indexOf, addedRefmentId.length());
                                HashMap equalContent = new HashMap();
                                equalContent.put("line", joinedString);
                                equalContent.put("range", range);
                                finalArray.add(equalContent);
                            }
                            break;
                        }
                    }
                }
            }
        }

        return finalArray;
    }

    /**
     * Returns the first key in wordSymbols, in HashMap order, whose value is this id, or null when
     * no key maps to it.
     */
    private String getWordStringFromId(String eachWordId) {
        ArrayList keysArray = getKey(this.wordSymbols, eachWordId);
        if (keysArray != null) {
            if (keysArray.size() > 0) {
                String exactWord = (String) keysArray.get(0);
                return exactWord;
            }
        }
        return null;
    }

    /**
     * Returns every key whose value equals value exactly, case included; the list is empty when
     * none does.
     */
    public static ArrayList<String> getKey(Map<String, String> map, String value) { //REVERSE GET KEY.
        ArrayList<String> keyArray = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (value.equals(entry.getValue())) {
                keyArray.add(entry.getKey());
            }
        }
        return keyArray;
    }

    /**
     * Maps each id back to a word through mappingWordSymbols, taking the first matching key; ids
     * without a key are skipped, so the result can be shorter than the input and positions may not
     * line up.
     */
    public ArrayList<String> getMappingWordFromIdsArray(ArrayList<String> wordsInsearch) {
        ArrayList<String> resultBackArray = new ArrayList<>();
        for (String eachId : wordsInsearch) {
            ArrayList<String> keysArray = this.allKeysForObject(this.mappingWordSymbols, eachId);
            if (keysArray.size() > 0) {
                String wordStrings = keysArray.get(0);
                resultBackArray.add(wordStrings);
            }
        }

        return resultBackArray;
    }

    public void checkSearchZip(String zippedFileLocation) {
        // wordPrefix is static, so it is set again on every open to follow this book's language.
        wordPrefix = muPDFCore.getLanguage() ? englishPrefix : arabicPrefix; // not the book read before
        pdf_searchEngine = new Pdf_SearchEngine();
        // The index is expected as search.zip inside the given folder.
        String searchZipPath = zippedFileLocation + "/search.zip";

        File file = new File(searchZipPath);
        if (file.exists()) {
            isSearchZipAvailable = true;
        }

        if (isSearchZipAvailable) {
            try {
                //IF SEARCH.JSON IS IN THE ZIP USE JSON SEARCH, ELSE XML SEARCH.
                boolean isSearchJsonAvailable = checkFileExistInZip(searchZipPath, "search.json");
                if (isSearchJsonAvailable) {
                    // fetchJsData runs before setupJsonSearch, so the tables are filled by the
                    // time the JSON flag reads true; a null from readUsingZipFile leaves the
                    // tables as they were while the flag is still set.
                    jsonData = readUsingZipFile(searchZipPath, "search.json");
                    this.fetchJsData(jsonData);
                    this.setupJsonSearch();
                } else {
                    this.setupXMLSearch();
                }
            } catch (IOException e) {
                // Zip errors are only logged; the search mode flags keep their previous values.
                e.printStackTrace();
            }
        }
    }

    public boolean isJsonSearch() {
        return isJsonSearch;
    }

    public void setJsonSearch(boolean jsonSearch) {
        isJsonSearch = jsonSearch;
    }

    public boolean isXMLSearch() {
        return isXMLSearch;
    }

    public void setXMLSearch(boolean XMLSearch) {
        isXMLSearch = XMLSearch;
    }

    public boolean isEnglishSearch() {
        return isEnglishSearch;
    }

    public void setEnglishSearch(boolean englishSearch) {
        isEnglishSearch = englishSearch;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Both setups keep the three mode flags mutually exclusive and switch English search off.
     */
    public void setupJsonSearch() {
        this.setJsonSearch(true);
        this.setXMLSearch(false);
        this.setEnglishSearch(false);
    }

    public void setupXMLSearch() {
        this.setJsonSearch(false);
        this.setXMLSearch(true);
        this.setEnglishSearch(false);
        // XML search drops the JSON page dictionary.
        this.setPagesSearchJsDataDict(null);
    }

    String getMaximumRepeatedObjFromArray(String[] arr) {
        return "";
    }
}
