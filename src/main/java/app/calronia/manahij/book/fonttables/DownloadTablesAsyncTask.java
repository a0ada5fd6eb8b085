/*
 * Downloads font tables in the background: fontVersion is a JSON object whose values each give a
 * font's name, version and url. For each entry, getJSONFromUrl fetches the url through HttpHandler
 * and saveFontjson writes the body to the font's name plus ".json" in the font tables directory.
 * After the loop, onPostExecute tells the callback the downloads finished, passing back srcDir,
 * but only when openPdf is set.
 */
package app.calronia.manahij.book.fonttables;

import android.os.AsyncTask;

import app.calronia.manahij.book.models.AllConstantVariables;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

public class DownloadTablesAsyncTask extends AsyncTask<InputStream, Void, Boolean> {
    final String appDirectoryName = AllConstantVariables.TARGET_BASE_FONT_TABLES_PTH;
    String fontVersion;
    String fileName;
    File imageRoot;
    fonttablescallback callnback;
    /**
     * Working objects of convertUnicodeKeysToUpperCase, which replaces finalJson on each call and
     * newJsonObj for each outer entry.
     */
    JSONObject finalJson = new JSONObject();
    JSONObject newJsonObj = new JSONObject();
    String jsonData, subString;
    File srcDir;
    boolean openPdf;

    public DownloadTablesAsyncTask(String fontVersion, fonttablescallback callnback, File srcDir, boolean openPdffile) {
        this.fontVersion = fontVersion;
        this.callnback = callnback;
        this.srcDir = srcDir;
        this.openPdf = openPdffile;
    }

    @Override
    protected Boolean doInBackground(InputStream... params) {

        try {
            // Any failure here, such as a value that is not an object, ends the loop and skips the
            // remaining fonts; doInBackground still returns true.
            JSONObject obj = new JSONObject(fontVersion);
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                JSONObject jsonobj = obj.getJSONObject(iter.next());
                String fontname = jsonobj.optString("name");
                String fontver = jsonobj.optString("version");
                // optString gives an empty string for a missing url, so nothing is fetched and no
                // file is written for that font.
                String fontlink = jsonobj.optString("url");
                fontlink = fontlink.trim();
                getJSONFromUrl(fontlink, fontname, fontver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The callback runs only when openPdf is true; a null callback is skipped.
        if (callnback != null && openPdf)
            callnback.fontFilesDownloadingCompleted(srcDir);
    }

    /**
     * Upper-cases keys, then turns every X back to x: "0xe9" becomes "0xE9". Every outer key gets
     * its own inner object holding only that entry's converted keys. On a parse error,
     * the result built so far is returned.
     */
    public String convertUnicodeKeysToUpperCase(String jsonData) {
        try {
            finalJson = new JSONObject();
            JSONObject obj = new JSONObject(jsonData);
            Iterator<String> nameItr = obj.keys();
            while (nameItr.hasNext()) {
                String outerKey = nameItr.next();
                String outerValue = obj.getJSONObject(outerKey).toString();
                JSONObject innerJson = new JSONObject(outerValue);
                newJsonObj = new JSONObject();
                Iterator<String> innerItr = innerJson.keys();
                while (innerItr.hasNext()) {
                    String key = innerItr.next();
                    String value = innerJson.getString(key);
                    subString = key.toUpperCase();
                    subString = subString.replaceAll("X", "x");
                    newJsonObj.putOpt(subString, value);
                }
                finalJson.put(outerKey, newJsonObj);

            }
        } catch (Exception e) {

        }
        return finalJson.toString();
    }

    public boolean getJSONFromUrl(String jsonURl, final String fontName, String Ver) {
        String jsonStr = "";
        try {
            // Spaces are encoded as %20, so "a b.json" is requested as "a%20b.json"; other
            // characters are passed as given. A null or empty response writes nothing.
            jsonURl = jsonURl.replaceAll(" ", "%20");
            HttpHandler sh = new HttpHandler();
            jsonStr = sh.makeServiceCall(jsonURl);
        } catch (Exception e) {

        }
        if (jsonStr == null || jsonStr.length() <= 0)
            return false;
        saveFontjson(fontName, jsonStr);
        return false;
    }

    public boolean saveFontjson(String fontName, String json) {
        File file1;
        // mkdir creates only the last directory level; the json then goes to fontName plus
        // ".json", replacing any earlier file.
        imageRoot = new File(appDirectoryName);
        if (!imageRoot.exists()) {
            imageRoot.mkdir();
        }
        file1 = new File(imageRoot, fontName + ".json");
        try {
            String rootPath = imageRoot.getCanonicalPath() + File.separator;
            // Rejects a fontName that resolves outside the directory, such as one starting with
            // "../", so files are written only inside imageRoot.
            if (!file1.getCanonicalPath().startsWith(rootPath)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file1));
            writer.write(json);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The writer is closed even when writing failed; a failing close also returns false.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }
}
