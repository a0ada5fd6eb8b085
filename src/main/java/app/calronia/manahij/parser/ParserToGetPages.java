/*
 * Builds the list of lesson page paths for one published item and then prepares the files on disk.
 * getFilePaths reads Data/Lesson.xml with a SAX handler when it exists, and otherwise walks the
 * page tree in Data/Lesson.json. Next it rewrites link prefixes inside the HTML files under Data.
 * Finally it encrypts each file under Data, or in a direct subfolder, whose relative path is in
 * that list. The rewrite runs before encryption so it edits plain text. Parse and IO errors are
 * printed and swallowed, so a failure yields an empty or partial list instead of an exception.
 */
package app.calronia.manahij.parser;

import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserToGetPages {
    public ParserToGetPages() {

    }

    public ArrayList<String> getFilePaths(ContentData cdObj){
        ArrayList<String> filesPaths = new ArrayList<>();
        String xmlzippath = AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/Data/Lesson.xml";
        File xmlExist = new File(xmlzippath);
        // The XML lesson file takes priority; the JSON file is read only when Lesson.xml is
        // absent.
        if (xmlExist.exists()) {
            filesPaths = XMLparse(cdObj);
        }
        else {
        filesPaths= jsonParse(cdObj);
        }
        // Runs before the encryption loop below, since replaceDependices reads and rewrites the
        // files as plain text.
        replaceAllfiles(cdObj);
        String liquidpath = AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/Data/Liquid";
        File liquis = new File(liquidpath);
        String path = AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/Data";
        File directory = new File(path);
        // A missing or empty Data directory skips encryption, but the parsed list is still
        // returned.
        if (!directory.exists() || directory.list() == null || directory.list().length <= 0) {

        } else {
            File[] checkUserFiles = directory.listFiles();
            // Only files directly in Data and one subfolder below it are checked; anything nested
            // deeper is never encrypted.
            for (File checkfile : checkUserFiles) {
                if (checkfile.isDirectory()) {
                    File[] checkUserFiles1 = checkfile.listFiles();
                    for (File checkfile1 : checkUserFiles1) {
                        String existed_path = checkfile1.getAbsolutePath();
                        // Strips the project prefix to get a path relative to the project folder,
                        // such as Data/a.html, which must equal a list entry exactly, because
                        // contains on the list compares whole strings.
                        existed_path = existed_path.replace("/" + AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/", "");
                        if (filesPaths != null && filesPaths.contains(existed_path)) {
                                Utils.encryptFile(checkfile1);
                        }
                    }
                } else {
                    String existed_path = checkfile.getAbsolutePath();
                    existed_path = existed_path.replace("/" + AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/", "");
                    if (filesPaths != null && filesPaths.contains(existed_path)) {
                            Utils.encryptFile(checkfile);
                    }
                }
            }
        }
        return filesPaths;
    }

    /**
     * For a plain file, or for each direct child of a directory, it rewrites HTML whose name
     * contains ".html" or ".htm" (the second test already covers the first). It swaps a
     * network-share file URL prefix for a relative IJST path and adds one more "../" before
     * liquid_static. Running it twice on the same file deepens that path again, because the
     * four-level form still contains the three-level one.
     */
    public void replaceDependices(File filepath) {
        String stringText;
        if (!filepath.isDirectory()) {
            String existed_path = String.valueOf(filepath);
            String htmlFilePath = existed_path.substring(existed_path.lastIndexOf('/') + 1);

            if (htmlFilePath.contains(".html") || htmlFilePath.contains(".htm")) {
                stringText = UserFunctions.readFileFromPath(filepath);


                if (stringText.contains("file://///203.0.113.66/IJST/")) {
                    stringText = stringText.replace("file://///203.0.113.66/IJST/", "file:../../../../IJST/");
                }

                if (stringText.contains("../../../liquid_static/")) {
                    stringText = stringText.replace("../../../liquid_static/", "../../../../liquid_static/");
                }

                // The file is overwritten even when neither replacement matched; a write failure
                // is only printed.
                try {
                    FileWriter streamFileWriter = new FileWriter(filepath);
                    streamFileWriter.write(stringText);
                    streamFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }
        } else {
            File[] files = filepath.listFiles();
            // Child directories are not descended into here; only their names are tested, so a
            // folder named like an HTML file would fail on read.
            for (File file : files) {

                String existed_path = String.valueOf(file);
                String htmlFilePath = existed_path.substring(existed_path.lastIndexOf('/') + 1);

                if (htmlFilePath.contains(".html") || htmlFilePath.contains(".htm")) {

                    stringText = UserFunctions.readFileFromPath(file);

                    if (stringText.contains("file://///203.0.113.66/IJST/")) {
                        stringText = stringText.replace("file://///203.0.113.66/IJST/", "file:../../../../IJST/");
                    }

                    if (stringText.contains("../../../liquid_static/")) {
                        stringText = stringText.replace("../../../liquid_static/", "../../../../liquid_static/");
                    }

                    try {
                        FileWriter streamFileWriter = new FileWriter(file);
                        streamFileWriter.write(stringText);
                        streamFileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Skips null and empty strings but keeps duplicates, so a Url repeated in the lesson file
     * appears more than once.
     */
    public void addNonEmptyPaths(ArrayList<String> filePaths,String path){
        if ((path !=null )&&( path.length() > 0 ))
                filePaths.add(path);
}

    /**
     * Collects the Url attribute of every element whose tag name contains MTab, STab or Item, in
     * document order. Because the tests use contains, a tag such as MTabGroup also matches.
     */
    public ArrayList<String> XMLparse(ContentData cdObj) {

        String xmlzippath = "";
        final ArrayList<String> filePaths = new ArrayList<>();
        try {
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            // Do not resolve external entities from the lesson file
            try {
                // Turns off external entity loading; if the parser rejects a feature, the error is
                // printed and parsing goes ahead anyway.
                saxPF.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxPF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SAXParser saxP = saxPF.newSAXParser();

            DefaultHandler defaultHandler = new DefaultHandler() {
                String cnode = "";

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {


                    // The Lesson root element itself never contributes a path.
                    if (!qName.contentEquals("Lesson")) {
                        if (qName.contains("MTab")) {
                            String filePath = attributes.getValue("Url");
                            addNonEmptyPaths( filePaths,filePath);
                        }else if (qName.contains("STab")) {

                            String filePath = attributes.getValue("Url");
                            addNonEmptyPaths( filePaths,filePath);

                        }

                        else if (qName.contains("Item")) {

                            String filePath = attributes.getValue("Url");
                            addNonEmptyPaths( filePaths,filePath);

                        }

                    }

                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    if (qName.contains("MTab")) {

                    }
                }
            };

            xmlzippath = AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/Data/Lesson.xml";
            FileInputStream localFileIs = new FileInputStream(xmlzippath);
            try {
                // The file is decoded as UTF-8 through a character stream, which SAX reads in
                // preference to any encoding declared in the XML.
                InputStreamReader localFileIsr = new InputStreamReader(localFileIs, "UTF-8");

                InputSource is = new InputSource(localFileIsr);
                is.setEncoding("UTF-8");
                saxP.parse(is, defaultHandler);
            } finally {
                // Closes the file even when parsing throws, and the outer catch then returns
                // whatever paths were gathered up to the error.
                localFileIs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePaths;
    }
    /**
     * Reads Lesson.json and follows the fixed key chain ELesson, Structure, node, children, under
     * structureJson when that key exists and otherwise from the root. Only the children of that
     * node are walked, so the root node's own media url is not added.
     */
    private ArrayList<String> jsonParse(ContentData cdObj) {
        ArrayList<String> filePaths = new ArrayList<>();
        File jsonpath=new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY+cdObj.getPublishId()+"/Data/Lesson.json");
        String jsonString = null;
        try {
            jsonString = UserFunctions.convertJsonFileToString(jsonpath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (jsonString != null) {
            // Removes literal backslash-r-backslash-n pairs, then strips the quotes around
            // embedded objects, so "a":"{...}" becomes "a":{...} and nested JSON stored as a
            // string parses as an object.
            String  lessonJson = jsonString.replaceAll("\\\\r\\\\n", "");
            lessonJson = lessonJson.replace("\"{", "{");
            lessonJson = lessonJson.replace("}\",", "},");
            lessonJson = lessonJson.replace("}\"", "}");
            try {
                HashMap<String, Object> jsonMap = Utils.jsonToMap(new JSONObject(lessonJson));
                HashMap<String, Object> jsonObj = (HashMap<String, Object>) jsonMap.get("structureJson");
                // Falls back to the top-level map when the lesson is not wrapped in structureJson.
                if (jsonObj ==null)
                    jsonObj=jsonMap;
                if (jsonObj !=null) {
                    jsonObj = (HashMap<String, Object>) jsonObj.get("ELesson");
                    jsonObj = (HashMap<String, Object>) jsonObj.get("Structure");
                    jsonObj = (HashMap<String, Object>) jsonObj.get("node");
                    HashMap<String, Object> media = (HashMap<String, Object>) jsonObj.get("media");
                    ArrayList<Object> childrenNode = (ArrayList<Object>) jsonObj.get("children");
                    if (childrenNode.size()>0) {
                        for (int i = 0; i < childrenNode.size(); i++) {
                            filePaths = loadTreeListItemNpage((HashMap<String, Object>) childrenNode.get(i), 0, filePaths);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return filePaths;
    }

    /**
     * Walks depth first, adding a node's media url before those of its children, and appends to
     * the same list it returns. Unlike addNonEmptyPaths it adds the url as found, including null
     * or empty values.
     */
    private ArrayList<String> loadTreeListItemNpage(HashMap<String, Object> map, int levelValue, ArrayList<String> filePaths) {
        HashMap<String, Object> mediaMap = (HashMap<String, Object>) map.get("media");
        filePaths.add((String) mediaMap.get("url"));
        ArrayList<Object> childrenNode = (ArrayList<Object>) map.get("children");
        if (childrenNode.size()>0) {
            levelValue++;
            for (int i = 0; i < childrenNode.size(); i++) {
                filePaths = loadTreeListItemNpage((HashMap<String, Object>) childrenNode.get(i), levelValue, filePaths);
            }
        }
        return filePaths;
    }
    /**
     * Applies replaceDependices to each entry directly in Data and to each entry of its
     * subfolders. Since replaceDependices also processes a directory's direct children, HTML files
     * as deep as Data/a/b/page.html are rewritten.
     */
    public void replaceAllfiles(ContentData cdObj){
        String path = AllConstantVariables.PROJECTLOCAL_DIRECTORY + cdObj.getPublishId() + "/Data";
        File directory = new File(path);
        if (!directory.exists() || directory.list() == null || directory.list().length <= 0) {

        } else {
            File[] checkUserFiles = directory.listFiles();
            for (File checkfile : checkUserFiles) {
                if (checkfile.isDirectory()) {
                    File[] checkUserFiles1 = checkfile.listFiles();
                    for (File checkfile1 : checkUserFiles1) {
                        replaceDependices(checkfile1);
                    }
                } else {
                    replaceDependices(checkfile);
                }
            }
        }
    }

}
