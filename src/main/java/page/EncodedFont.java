/*
 * Turns search data stored as runs of six-character "0xXXXX" code units back into readable text,
 * and checks whether a word id was matched. convertEncodedToNoramalTextWithSelectedText looks up a
 * word in the encoded mapping string and maps its unit positions through the comma-separated
 * bridging list. It then cuts the matching units out of the full search string and decodes them
 * with convertUnicode2String. indexOfAll, reached through getmaxindex, supplies the bridging
 * positions.
 */
package page;

import android.text.Html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EncodedFont {
    /**
     * Exact mode checks only the match list; otherwise the page list must also hold the page,
     * stored either as Integer or as String, so both forms are tested. pageNo is parsed before the
     * branch, so a non-numeric value throws NumberFormatException in either mode.
     */
    public static boolean isWordFound(HashMap searchData, boolean isExactMatch, String wordId, String pageNo) {
        boolean isSearchFound = false;
        ArrayList pageno = (ArrayList) searchData.get("p");
        ArrayList matchArray = (ArrayList) searchData.get("m");
        int pno = Integer.parseInt(pageNo);
        if (isExactMatch) {
            if (matchArray.contains(wordId)) {
                isSearchFound = true;
            }
        } else {
                if (matchArray.contains(wordId) && (pageno.contains(pno) || (pageno.contains(pno+"")) ) ){
                isSearchFound = true;
            }

        }
        return isSearchFound;
    }


    public static String convertUnicode2String(String x) {
        String text = "";
        if (x != null && x.length() > 0) {
            // In a regex replacement a backslash escapes the next character, so "0x" becomes a
            // plain "u". For example "0x00410x0042" becomes "u0041u0042", which splits into "",
            // "0041", "0042". The empty token at index 0 is skipped, giving "AB" before
            // Html.fromHtml decodes any entities.
            x = x.replaceAll("0x", "\\u");
            String[] txtString = x.split("u");
            for (int j = 1; j < txtString.length; j++) {
                int tmp = Integer.parseInt(txtString[j], 16);
                text = text + (char) tmp;
            }
            text = Html.fromHtml(text).toString();
        } else {
            // Null or empty input gives null, not an empty string.
            text = null;
        }
        return text;
    }

    public static String convertEncodedToNoramalTextWithSelectedText(String unicode, HashMap map) {

        String searchMapping = (String) map.get("searchMapping");
        String searchBridging = (String) map.get("searchBridging");
        String searchTotalString = (String) map.get("Search");

        boolean isSpaceAtStart = false;
        // One 0x0020 (space) unit is trimmed from each end; only the leading one is remembered and
        // put back on the result.
        if (unicode.endsWith("0x0020")) {
            unicode = unicode.substring(0, unicode.length() - 6);
        }
        if (unicode.startsWith("0x0020")) {
            unicode = unicode.substring(6, unicode.length());
            isSpaceAtStart = true;
        }

        int offset = searchMapping.indexOf(unicode);

        JRange rangeCurrentWord = new JRange(offset, unicode.length());

        String[] values = searchBridging.split(",");
        ArrayList<String> newArray = new ArrayList(Arrays.asList(values));

        // indexOf gives -1 when the word is absent, which leads to the empty-string return at the
        // end.
        if (rangeCurrentWord.location >= 0) {
            // every encoded character takes 6 chars ("0xXXXX")
            int rawStartUnicode = rangeCurrentWord.location / 6;

            int rawLeghUnicode = rangeCurrentWord.length / 6;

            ArrayList<String> mainLoc = new ArrayList<String>();
            // Example: a match at offset 12 with length 12 covers units 2 and 3. With bridging
            // "0,1,2,2,3", unit 2 sits at positions 2 and 3 and unit 3 at position 4, so maxLocVal
            // becomes [2, 3, 4].
            for (int index = rawStartUnicode; index < rawStartUnicode + rawLeghUnicode; index++) {
                mainLoc.add(index + "");
            }

            ArrayList<Integer> maxLocVal = new ArrayList<Integer>();
            for (int index = 0; index < mainLoc.size(); index++) {
                String curontainer = mainLoc.get(index);
                if (newArray.contains(curontainer)) {
                    ArrayList<Integer> subcountainerLoc = getmaxindex(curontainer, newArray);

                    for (int locIndx = 0; locIndx < subcountainerLoc.size(); locIndx++) {
                        maxLocVal.add(subcountainerLoc.get(locIndx));
                    }
                }

            }
            String fString = "";
            // The first collected position is the start and the number of positions is the length,
            // both scaled by 6; in the example Search is cut from 12 to 30, three units. If no
            // unit appears in the bridging list the result is a single space.
            if (maxLocVal.size() > 0) {
                int startIndex = maxLocVal.get(0);
                String lenString = maxLocVal.size() + "";
                JRange mRange = new JRange(startIndex * 6, Integer.parseInt(lenString) * 6);


                String actualString = searchTotalString.substring(mRange.location, mRange.location + mRange.length);

                fString = EncodedFont.convertUnicode2String(actualString);
                if (isSpaceAtStart) {
                    fString = " " + fString;
                }
                fString += " ";
            } else {
                fString = " ";
            }

            return fString;
        }
        return "";
    }

    /**
     * Returns every position of currentContainer in newArray by delegating to indexOfAll.
     */
    public static ArrayList<Integer> getmaxindex(String currentContainer, ArrayList<String> newArray) {
        ArrayList<Integer> maxLocindex = new ArrayList<Integer>();

        maxLocindex = indexOfAll(currentContainer, newArray);
        return maxLocindex;
    }

    /**
     * Linear scan with equals; indices come out in ascending order, and the list is empty when
     * nothing matches.
     */
    public static ArrayList<Integer> indexOfAll(String obj, ArrayList<String> container) {
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (int i = 0; i < container.size(); i++)
            if (obj.equals(container.get(i)))
                indexList.add(i);
        return indexList;
    }
}
