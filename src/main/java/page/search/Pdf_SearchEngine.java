/*
 * Turns a query into per-page search results and streams them to a UiThreadCallback, and also
 * turns selected PDF text spans into a query string. parseSearchPagesFromType normalises each word
 * and asks SearchJson for matching pages. It then walks those pages, builds SearchDataPages lines
 * for each and fills the matching JsonSearchModel, posting progress and then completion to the UI
 * thread. The static helpers classify text as Arabic or English, reverse Arabic words and join
 * mixed runs. pageResults, searchResultsDictFromJs and stopSearch are instance state shared by
 * these steps and with callers.
 */
package page.search;

import android.app.Activity;
import android.text.TextUtils;

import com.artifex.mupdf.fitz.MuPDFCore;
import com.artifex.mupdf.fitz.StructuredText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

import page.EncodedFont;
import page.JRange;

public class Pdf_SearchEngine {

    private ArrayList searchResults;
    private ArrayList searchResultsFromJs;
    /**
     * Keyed by page number. Each value is a map holding the "original" words, the "keyword" list
     * and an "index" into pageResults.
     */
    private HashMap searchResultsDictFromJs;
    private ArrayList<JsonSearchModel> pageResults = new ArrayList<>();
    UiThreadCallback mupdfSearchListener;
    /**
     * Checked between pages and between lines. parseSearchPages resets it to false on entry, so it
     * only ends a walk that is already running.
     */
    boolean stopSearch;
    int i;


    public ArrayList<JsonSearchModel> getPageResults() {
        return pageResults;
    }

    public void setPageResults(ArrayList<JsonSearchModel> pageResults) {
        this.pageResults = pageResults;
    }

    public HashMap getSearchResultsDictFromJs() {
        return searchResultsDictFromJs;
    }

    public void setSearchResultsDictFromJs(HashMap searchResultsDictFromJs) {
        this.searchResultsDictFromJs = searchResultsDictFromJs;
    }

    /**
     * Returns true only when the whole input, at least one character long, consists of the
     * characters in the class. These include ASCII letters and digits, common punctuation, space,
     * newline, U+00E0 to U+00FC and the further literal characters listed; an empty string returns
     * false.
     */
    public static boolean isEnglish(String input) {
        return input.matches("[A-Za-z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\>\\=\\?\\@\\[\\]\\{\\}\\\\\\^\\_\\`\\~\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u20ac\u017e\u00c2\u00a2\\\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00a9\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u00a2\\ \\\n\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u2026\u00e2\u20ac\u0153\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u009d\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u201a\u00c2\u008d\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00b0\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00b1\\u00E0-\\u00FC]+$");
    }


    /**
     * Splits the words into consecutive runs by HasArabicCharacterExpression and stores Arabic
     * words reversed. It returns searchBarText, built from the runs, and searchText, which is
     * every input word reversed and concatenated without spaces. A null list marks the run that is
     * closed, and each change of language flushes the other run as a map with "lang" and "data".
     */
    public static HashMap filterSearchData(ArrayList<String> str) {
        ArrayList searchResult = new ArrayList<>();
        ArrayList arabicStr = new ArrayList<>();
        ArrayList engStr = new ArrayList<>();

        for (int i = 0; i < str.size(); i++) {
            String obj = str.get(i);

            if (HasArabicCharacterExpression(obj)) {
                // arabicStr is null while an English run is open, so an Arabic word closes that
                // run as an "en" entry and starts a fresh list; the English branch below does the
                // same in reverse.
                if (arabicStr == null) {
                    HashMap dict = new HashMap<>();
                    dict.put("lang", "en");
                    dict.put("data", engStr.clone());
                    searchResult.add(dict);
                    arabicStr = new ArrayList<>();
                }
                arabicStr.add(reverseString(obj));
                engStr = null;

            } else {
                if (engStr == null) {
                    HashMap dict = new HashMap<>();
                    dict.put("lang", "ar");
                    dict.put("data", arabicStr.clone());
                    searchResult.add(dict);

                    engStr = new ArrayList<>();
                }
                engStr.add(obj);
                arabicStr = null;
            }

            // After any word exactly one of the two lists is non-null, so the final entry carries
            // that run. An empty input adds no entries and yields two empty strings.
            if (i == str.size() - 1) {
                HashMap dict = new HashMap<>();
                if (engStr != null) {
                    dict.put("lang", "en");
                    dict.put("data", engStr.clone());
                }
                if (arabicStr != null) {
                    dict.put("lang", "ar");
                    dict.put("data", arabicStr.clone());
                }
                searchResult.add(dict);
            }
        }

        String combinedStr = "";

        for (Object dict : searchResult) {
            ArrayList obj = (ArrayList) ((HashMap) dict).get("data");
            String lang = (String) ((HashMap) dict).get("lang");

            // Arabic runs are joined with spaces and lose their newlines. English runs are
            // word-reversed, joined, split at newlines and appended last piece first, with one
            // edge space trimmed from each piece. Runs are concatenated with no separator.
            // Example: English ["ab", "cd"] gives searchBarText "cd ab" and searchText "badc".
            if (lang.equalsIgnoreCase("ar")) {
                combinedStr += TextUtils.join(" ", obj).replaceAll("\n", "");
            } else {
                ArrayList reversedObj = (ArrayList) obj.clone();

                Collections.reverse(reversedObj);
                String s = TextUtils.join(" ", reversedObj);
                String[] spltItems = s.split("\n");
                for (int k = spltItems.length - 1; k >= 0; k--) {
                    String item = spltItems[k];
                    if (item.endsWith(" ")) {
                        String s1 = new String(item);
                        item = s1.substring(0, s1.length() - 1);
                    }
                    if (item.startsWith(" ")) {
                        String s1 = new String(item);
                        item = s1.substring(1, s1.length());
                    }

                    if (k == 0)
                        combinedStr += item;
                    else
                        combinedStr += item + " ";
                }

            }
        }
        HashMap searchData = new HashMap<>();
        searchData.put("searchBarText", combinedStr);

        String actualStr = new String();
        for (String item : str) {
            actualStr += reverseString(item);
        }
        searchData.put("searchText", actualStr);

        return searchData;
    }

    /**
     * Reverses a string.
     *
     * @param s the string to reverse
     * @return the reversed string
     */
    public static String reverseString(String s) {
        // The returned value comes from the char loop below, which copies s from its end; the
        // StringBuffer reversal is only printed. Example: "abc" gives "cba".
        String reverseString = new StringBuffer(s).reverse().toString();
        System.out.println("reverse" + reverseString);
        int len = s.length();
        char[] ret = new char[len];
        // put characters of original String on our char array in reverse order
        // len-1 to 0 = len reverse entries
        for (int i = len - 1, j = 0; i >= 0; i--, j++)
            ret[j] = s.charAt(i);
        return String.copyValueOf(ret);
    }

    /**
     * Returns true at the first trimmed character that matches the listed Arabic and Latin ranges
     * or fails HasEnglishCharacterExpression. Whitespace trims to an empty string, which the
     * English test rejects, so it counts as a hit. Digits are outside the English class, so "ab1"
     * returns true while "ab" returns false. An empty string returns false.
     */
    public static boolean HasArabicCharacterExpression(String str) {

        if (str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                String ch = ("" + str.charAt(i)).trim();
                if (Pattern.compile("[ ]|[\u0600-\u06FF]|[\u0750-\u077F]|[\uFB50-\uFDFF]|[\uFE70-\uFEFF]|[\u00A1-\u00FF]|[\u1E02-\u1EF3]|[\u0180-\u024F]|[\u0100-\u017F]").matcher(ch.trim()).find()
                        || !HasEnglishCharacterExpression(ch)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean HasEnglishCharacterExpression(String str) {
        Pattern engchar;
        if (str.length() > 0) {
            // find succeeds on any single character from the class, so "1a" counts as English.
            engchar = Pattern.compile("[a-zA-Z_#@.:;\\/\\\\=!^() +-]+");
            boolean isEng = engchar.matcher(str).find();
            return isEng;
        } else {
            return false;
        }
    }


    public void parseSearchPagesFromType(Activity activity, String searchText, SearchJson searchJson, UiThreadCallback mupdfSearchListener, MuPDFCore muPDFCore) {
        this.mupdfSearchListener = mupdfSearchListener;
        pageResults = new ArrayList<>();
        searchResults = new ArrayList<>();
        // Splitting on single spaces yields empty pieces for repeated spaces; these are skipped
        // below.
        String[] words = searchText.split(" ");
        searchResultsFromJs = new ArrayList<>();
        ArrayList selTextWords = new ArrayList<>();
        for (String word : words) {

            if (word.length() > 0) {
                boolean isArabic = HasArabicCharacterExpression(word);
                String formattedTxt = word;
                if (isArabic) {
                    formattedTxt = reverseString(word);
                }
                if (muPDFCore.getLanguage()) {
                    // an English book's index words are matched in lower case (SearchJson.duplicateWordSymbols)
                    formattedTxt = SearchJson.replaceHamzaCodes(searchJson.convertStr2UnicodeJsFormatJson(formattedTxt.toLowerCase()));
                } else {
                    formattedTxt = SearchJson.replaceHamzaCodes(searchJson.convertStr2UnicodeJsFormat(formattedTxt));
                }
                selTextWords.add(formattedTxt);
            }
        }
        // Order matters: parseSearchPages reads the pageResults and searchResultsDictFromJs that
        // parseTypeSearch sets.
        parseTypeSearch(selTextWords, searchJson);

        parseSearchPages(activity, searchJson);

    }

    private void parseTypeSearch(ArrayList words, SearchJson mSearchJson) {
        // Resetting first means a null lookup leaves an empty list, so the walk only posts
        // completion. searchResultsDictFromJs then keeps its previous value.
        pageResults = new ArrayList<>();
        HashMap idsDict = mSearchJson.getIdsArrayFromSimilarArray(words);
        if (idsDict != null) {
            searchResultsDictFromJs = (HashMap) idsDict.get("searchDetails");
            pageResults = (ArrayList) idsDict.get("pageResults");

        }
    }

    public boolean isStopSearch() {
        return stopSearch;
    }

    public void setStopSearch(boolean stopSearch) {
        this.stopSearch = stopSearch;
    }

    /**
     * For each result it reads that page's entry, asks SearchJson for the lines holding the
     * original words and wraps each non-empty line with its page number, keywords, range and a
     * running count across all pages. The items go to the model at the entry's index, which can
     * differ from the loop position. An index past the end of pageResults skips the page.
     */
    private void parseSearchPages(Activity activity, SearchJson mSearchJson) {
        searchResults = new ArrayList<>();
        stopSearch = false;
        i = 0;
        int count = 0;
        for (JsonSearchModel jsonSearchModel : pageResults) {
            if (stopSearch)
                break;
            int pageno = jsonSearchModel.pageNum;
            ArrayList<SearchDataPages> dataItems = new ArrayList<>();
            HashMap pageDict = (HashMap) searchResultsDictFromJs.get(pageno);

            ArrayList originalWords = (ArrayList) pageDict.get("original");
            ArrayList keywordsForPage = (ArrayList) pageDict.get("keyword");
            int index = (int) pageDict.get("index");

            ArrayList<HashMap> lines = mSearchJson.getLinesArrayFromSelWordsArray(originalWords, pageno);
            if (pageResults.size() > index) {
                JsonSearchModel model = pageResults.get(index);
                for (HashMap line : lines) {
                    String lineStr = (String) line.get("line");
                    JRange jRange = (JRange) line.get("range");
                    // This ends the current page's loop. Later pages are skipped by the outer
                    // loop.
                    if (stopSearch)
                        break;
                    if (lineStr.length() > 0) {

                        SearchDataPages tblData = new SearchDataPages();
                        tblData.setNo(pageno);
                        tblData.setL(lineStr);
                        tblData.setKeyword(keywordsForPage);
                        tblData.setTableIndex(count);
                        tblData.setRange(jRange);
                        count++;
                        dataItems.add(tblData);
                    }
                }
                model.setItems(dataItems);
                // Publishes on the first page, on every tenth and when the counter equals the
                // result count, using i as it stands when the runnable runs.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mupdfSearchListener != null)
                            if (i == 0 || i % 10 == 0 || i == pageResults.size())
                                mupdfSearchListener.publishToUiThread(pageResults, false);
                    }
                });
            }
            i++;
        }
        // Completion is posted whether the loop finished or stopSearch broke it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mupdfSearchListener != null)
                    mupdfSearchListener.searchCompleted(pageResults, true);
            }
        });
    }

    /**
     * Each span is turned into "0x" tokens, lower-cased and mapped through the font table. If that
     * yields nothing, diacritic tokens are stripped and the lookup retried. If the result is still
     * empty or a single space, the raw text minus a few symbols is used. The collected words go to
     * filterSearchData and its searchBarText is returned; any exception yields "".
     */
    public String getTextFromEncodedWords(ArrayList<StructuredText.TextSpan> selTextWords, HashMap<String, String> enFontData) {
        try {
            if (enFontData.get("Search").length() == 0)
                return "";
            ArrayList searchArrStr = new ArrayList();

            int prevLineNum = 0;
            for (StructuredText.TextSpan word : selTextWords) {
                String actualText = word.getText();
                int lineNo = word.lineNo;
                String convertedStr = convertStr2Unicode(actualText);

                String normalString = "";
                if (enFontData != null) {

                    normalString = EncodedFont.convertEncodedToNoramalTextWithSelectedText(convertedStr.toLowerCase(), enFontData);
                    if (normalString.length() <= 0) {
                        normalString = EncodedFont.convertEncodedToNoramalTextWithSelectedText(escapeHarakat(convertedStr.toLowerCase()).toLowerCase(), enFontData);

                        if (normalString.length() <= 0 || normalString.equalsIgnoreCase(" "))
                            normalString = removeSpecialCharacters(actualText);

                    }
                }

                if (normalString.length() > 0) {
                    if (prevLineNum != lineNo) {
                        searchArrStr.add(normalString);
                    } else {
                        searchArrStr.add(normalString);
                    }
                }
                prevLineNum = lineNo;
            }

            HashMap dictData = filterSearchData(searchArrStr);
            String sqlStringData = (String) dictData.get("searchBarText");
            String typedText = (String) dictData.get("searchText");
            return sqlStringData;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins toUnicode output per char with no separator, so "Ab" becomes "0x00410x0062".
     */
    public static String convertStr2Unicode(String input) {
        String unicodeStr = "";
        for (char ch : input.toCharArray()) {
            unicodeStr += toUnicode(ch);
        }
        return unicodeStr;
    }

    /**
     * A char fits in four hex digits, so the result always has exactly four after "0x"; 'A' (65)
     * gives "0x0041".
     */
    public static String toUnicode(char ch) {
        return "0x" + String.format("%04x", (int) ch).toUpperCase().toUpperCase();
    }

    public String escapeHarakat(String string) {
        // The "0x" entries match toUnicode output after lower-casing, as the caller supplies it.
        // replaceAll reads each entry as a regular expression, and none of these entries contains
        // a metacharacter.
        String ARABIC_ACCENTS_AND_DIACRITICS[] = {"0xf06c", "\uF06C", "0xf06e", "\uF06E", "!", "0xf06f", "\uF06F", "0xf070", "\uF070", "0xf071",
                "\uF071", "0xf072", "\uF072", "0xf073", "\uF073", "0xf074", "\uF074", "0xfe76", "\uF076", "0xf678",
                "\uF078", "0xfe7c", "\uF07C", "0xfe7e", "\uF07E"};
        for (String s : ARABIC_ACCENTS_AND_DIACRITICS) {
            if (string.indexOf(s) >= 0) {
                string = string.replaceAll(s, "");
                // replaces each matching string with blank string
            }
        }
        return string;
    }

    public String removeSpecialCharacters(String string) {
        // Example: "(a-b):" becomes "ab".
        String ARABIC_ACCENTS_AND_DIACRITICS[] = {":", "-", "(", ")"};
        for (String s : ARABIC_ACCENTS_AND_DIACRITICS) {
            if (string.indexOf(s) >= 0) {
                // literal replacement; "(" and ")" are not valid regular expressions
                string = string.replace(s, "");
            }
        }
        return string;
    }
}
