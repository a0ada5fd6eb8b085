/*
 * Searches an XML search index file for tags whose text attribute contains a given string and maps
 * each hit to a downloaded page. parseXml reads the whole file through readXml, walks it with a
 * pull parser, derives a page id from each matching tag's link attribute and collects every NPage
 * whose id equals it, ignoring case. getChildrenPages separately flattens an NPage tree into a
 * list. Any failure while parsing yields null rather than a partial list.
 */
package app.calronia.manahij.xmlparser;

import app.calronia.manahij.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import page.NPage;

public class EleXmlParserForSearch {

    /**
     * Returns null when the file is empty or unreadable or parsing throws, and an empty list when
     * nothing matches. Otherwise it holds one entry per matching tag and page, so the same page
     * can appear more than once.
     */
    public ArrayList<NPage> parseXml(String fullPath, String searchText, HashMap<String, NPage> downlodedeBooks) {
        ArrayList<NPage> searchResources = null;
        try {
			HashMap<String, NPage> findPages = new HashMap<String, NPage>();
			// The candidate pages are fetched once before parsing and then scanned in full for
			// every matching tag.
			ArrayList<NPage> newPages = Utils.getElePages(downlodedeBooks);
            String xmlData = readXml(fullPath);
            if (xmlData != null) {
                searchResources = new ArrayList<NPage>();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(xmlData));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        System.out.println("Start document");
                    } else if (eventType == XmlPullParser.START_TAG) {
                        System.out.println("Start tag " + xpp.getName());
                        // Tags with fewer than two attributes are ignored. The rest are first read
                        // with the text at index 2 and the link at index 1.
                        if (xpp.getAttributeCount() >= 2) {
                            try {
                                // When the tag has no third attribute this read throws, and
                                // control passes to the catch block below.
                                if (xpp.getAttributeValue(2).contains(searchText)) {
                                    // The link's file name loses its last extension to form the
                                    // page id, e.g. "xml/ch3.xhtml" becomes "ch3" and "a.b.c"
                                    // becomes "a.b"; a name with no dot stays unchanged.
                                    String xmlLink = new File(xpp.getAttributeValue(1)).getName().replaceFirst("[.][^.]+$", "");
                                    for (NPage nPage : newPages){
                                        if (nPage.getId().equalsIgnoreCase(xmlLink)){
                                            searchResources.add(nPage);
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                // Tags with only two attributes keep the link and text one position earlier
                                if (xpp.getAttributeValue(1).contains(searchText)) {
                                    String xmlLink = new File(xpp.getAttributeValue(0)).getName().replaceFirst("[.][^.]+$", "");
                                    for (NPage nPage : newPages) {
                                        if (nPage.getId().equalsIgnoreCase(xmlLink)) {
                                            searchResources.add(nPage);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        System.out.println("End tag " + xpp.getName());
                    } else if (eventType == XmlPullParser.TEXT) {
                        System.out.println("Text " + xpp.getText());
                    }
                    // An XML error raised while advancing here ends the whole search with null.
                    eventType = xpp.next();
                }
                System.out.println("End document");
            } else {
                searchResources = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            searchResources = null;
        }
        return searchResources;
    }

    // Reads the file into one string of trimmed lines; null when nothing could be read
    private String readXml(String fullPath){
        File file = null;
        FileReader fileReader = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            file = new File(fullPath);
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so text split across lines is glued
                // together, e.g. "foo" and "bar" become "foobar".
                sb.append(line.trim());
            }
        } catch (Exception e) {
            // If reading fails partway, the lines read so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps, so the second
                // branch only runs when the wrapping never happened.
                if (reader != null) {
                    reader.close();
                } else if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = null;
        if (sb != null && sb.toString().length() > 0) {
            str = sb.toString();
        }
        return str;
    }

    /**
     * Appends all descendants of nPage to the given list depth-first, each parent before its
     * children, and returns that same list.
     */
    public ArrayList<NPage> getChildrenPages(NPage nPage, ArrayList<NPage> searchResourcesArray){
        if (nPage != null && nPage.getChildren() != null) {
            for (int i = 0; i < nPage.getChildren().size(); i++) {
                NPage children = nPage.getChildren().get(i);
                // Each child's page number is overwritten with its 0-based index among its
                // siblings. For example, root children A and B, with C under A, are listed as A,
                // C, B with numbers "0", "0", "1".
                children.setPageNumber(String.valueOf(i));
                searchResourcesArray.add(children);
                getChildrenPages(children, searchResourcesArray);
            }
        }
        return searchResourcesArray;
    }
}
