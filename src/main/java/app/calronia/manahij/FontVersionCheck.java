/*
 * Checks on a background thread whether the server holds a newer font version for a book and, if
 * so, refreshes the book's search data. doInBackground fetches a JSON reply keyed by the book id
 * and compares its integer "version" with documentBook.getFontVersion(). If the server's number is
 * higher, it deletes the old search files in the book folder and calls processSearchXmlDownload,
 * which streams search.zip through downloadProcess and sets xmlDownload. That flag, read right
 * after the call, decides whether couchbaseMain stores the new version. unzipDownloadfileNew
 * separately extracts a zip into a folder, skipping any entry that resolves outside it.
 */
package app.calronia.manahij;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class FontVersionCheck extends AsyncTask<Void, Void, String> {

    AndroidHttpClient httpClient;
    Mupdf muPDFCore;
    DocumentBook documentBook;
    Context context;
    /**
     * Outcome of the latest processSearchXmlDownload call. It is reset at the start of each call,
     * so doInBackground reads it immediately after the call returns.
     */
    boolean xmlDownload;
    /**
     * Checked once per 5 KB chunk in downloadProcess. When true, the copy stops where it is and
     * the flag goes back to false, so the next copy is not stopped.
     */
    boolean cancelTask = false;
    CouchbaseMain couchbaseMain;

    public FontVersionCheck(Context context, DocumentBook documentBook,  Mupdf mupdf, CouchbaseMain couchbaseMain){
        this.muPDFCore = mupdf;
        this.documentBook = documentBook;
        this.context = context;
        this.couchbaseMain = couchbaseMain;
    }

    @Override
    protected String doInBackground(Void... voids) {

        // Starts empty so that a non-200 reply, which is never read, fails the length check below
        // and is returned as "".
        String result = "";
        try {
            // The font server is reached through the server setting (APIClient.SERVER_SETTING).
            URL url = new URL(APIClient.getServerUrl("https://fonttool.publisher.example/api/getFontVersionByPdfId?pdfid="+documentBook.getbId()));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == (HttpURLConnection.HTTP_OK)) {
                InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder entireResponse = new StringBuilder();
                String input;
                // readLine drops the line breaks, so a multi-line JSON reply is joined into one
                // string. JSON parsing does not need the breaks.
                while ((input = reader.readLine()) != null) {
                    entireResponse.append(input);
                }
                result = entireResponse.toString();
            }
            try{
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject = null;
                    if(documentBook != null){
                        jsonObject = new JSONObject(result);
                        // A missing "version" makes getString throw. The inner catch takes it, and
                        // result still holds the whole reply body, which is what gets returned.
                        if(jsonObject.getString("version") != null){
                            result = jsonObject.getString("version");
                            // Example: a stored font version of 3 and a reply of {"version":"4"}
                            // give 4 > 3, so the search files are refreshed; "3" leaves them
                            // alone. A non-integer version throws NumberFormatException after
                            // result already holds that string, so the string is returned as is.
                            if(Integer.parseInt(result) > documentBook.getFontVersion()){

                                // a newer font version invalidates the stored search files
                                String bookDirPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId();
                                File xmlpath = new File(bookDirPath);
                                if (xmlpath.exists()) {
                                    File[] file = xmlpath.listFiles();
                                    for (File xml : file) {
                                        // The match is a substring test on the name, so an earlier
                                        // search.zip in this folder is removed along with the
                                        // other search files.
                                        if (xml.getName().contains("search") || xml.getName().contains("Search")){
                                            xml.delete();
                                        }
                                    }
                                }
                                // The path is given a trailing separator because
                                // processSearchXmlDownload appends "search.zip" directly to it.
                                processSearchXmlDownload(documentBook, bookDirPath +File.separator);
                                // This runs only when processSearchXmlDownload reports a
                                // finished download.
                                if(couchbaseMain!= null && xmlDownload){
                                    couchbaseMain.updateBookFontVersion(documentBook, result);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the version string after a successful parse. Otherwise it is the raw reply, or
        // "" when the reply was not 200 or the connection failed.
        return result;
    }

    protected void onPostExecute(String json) {
        super.onPostExecute(json);
    }

    /**
     * Downloads the book's search URL to path + "search.zip". xmlDownload becomes true only if the
     * server answers 200 and no exception escapes the request or the copy.
     */
    public void processSearchXmlDownload(DocumentBook documentBook, String path) {
        // Cleared first so that an earlier successful download cannot make this call look
        // successful.
        xmlDownload = false;
        String xmlDownLoadPath = null;
        try {
            // AndroidHttpClient.newInstance takes a user-agent string; the random suffix gives
            // each client a different one.
            httpClient = AndroidHttpClient.newInstance("nooorsearch" + Utils.getRamdomString());
            HttpGet request = new HttpGet(documentBook.getXmlSearchUrl());
            xmlDownLoadPath = path + "search.zip";
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream is = response.getEntity().getContent();
            // File.length() is 0 when search.zip does not exist yet. The size is passed on as the
            // starting count for downloadProcess.
            long total = new File(xmlDownLoadPath).length();
            File file = new File(xmlDownLoadPath);
            // The file is deleted in this branch, and the download runs when the delete succeeds
            // or no file is left.
            if (total > (int) response.getEntity().getContentLength()) {
                boolean isDeleted = file.delete();
                if (isDeleted || !file.exists()) {
                    downloadProcess(is, (int) response.getEntity().getContentLength(), xmlDownLoadPath, total);
                } else {
                    return;
                }
            } else {
                // FileOutputStream is opened without append, so an existing smaller file is
                // overwritten from the start rather than resumed.
                downloadProcess(is, (int) response.getEntity().getContentLength(), xmlDownLoadPath, total);
            }
            // Reached only when downloadProcess returned normally, which includes a stop caused by
            // cancelTask.
            xmlDownload = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        if (xmlDownload == true) {
            httpClient.close();
        }
    }

    /**
     * Copies the stream to filename in 5 KB chunks. Errors are rethrown, so the caller does not
     * treat the copy as finished.
     */
    private void downloadProcess(InputStream is, int length, String filename, long total) {
        BufferedInputStream buffer = null;
        FileOutputStream fout = null;
        try {
            // Both the read buffer and the copy array are 5 * 1024 = 5120 bytes.
            buffer = new BufferedInputStream(is, 5 * 1024);
            fout = new FileOutputStream(filename);
            byte data[] = new byte[5 * 1024];
            int progress = 0;
            while ((progress = buffer.read(data)) != -1) {
                if(cancelTask){
                    cancelTask = false;
                    return;
                }else{
                    total += progress;
                    long downladProgress = (total * 100) / length;
                    fout.write(data, 0, progress);
                }
            }
            // Closing here on success is repeated by closeQuietly in finally. A second close on
            // these streams has no further effect.
            fout.flush();
            fout.close();
            buffer.close();
        } catch (Exception e) {
            Utils.isNetworkAvailable(context, true);
            throw new RuntimeException(e);
        } finally {
            closeQuietly(fout);
            closeQuietly(buffer);
        }
    }

    /**
     * A failure on close is printed and swallowed, so cleanup in a finally block cannot replace
     * the exception being rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true in every case, including when the zip cannot be opened: fileHeaderList then
     * stays null and nothing is extracted. A password is applied only if the archive reports
     * encryption.
     */
    public boolean unzipDownloadfileNew(String _zipFile, String _targetLocation, String password) {
        ZipFile zipFile = null;
        List fileHeaderList = null;
        try {
            zipFile = new ZipFile(new File(_zipFile));
            fileHeaderList = zipFile.getFileHeaders();
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        if (fileHeaderList != null) {
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                // Backslash separators become "//". For example, "img\\a.png" becomes
                // "img//a.png", which File resolves as img/a.png.
                fileHeader.setFileName(fileHeader.getFileName().replace("\\", "//"));
                // Entries whose resolved path leaves the target folder, for example "../x", are
                // skipped and not extracted.
                if (!isInsideTarget(_targetLocation, fileHeader.getFileName())) {
                    continue;
                }
                try {
                    zipFile.extractFile(fileHeader, _targetLocation);
                    // The check joins the strings directly, so it assumes _targetLocation ends
                    // with a separator.
                    if (new File(_targetLocation + fileHeader.getFileName()).exists()) {
                        String playDirectoryString = _targetLocation + fileHeader.getFileName();
                        String[] splitPlayDirectory = playDirectoryString.split("\\.");
                        if (splitPlayDirectory.length > 1) {
                            String filestr = splitPlayDirectory[splitPlayDirectory.length - 1];
                            if (filestr.equals("htm")) {

                            } else if (filestr.equals("html")) {
                            }
                        }
                    }
                } catch (ZipException e) {
                    // A failed entry is printed and the loop moves on, so one bad entry does not
                    // stop the others.
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Example: target /data/book
     * with entry ../x resolves to /data/x, which does not start with /data/book/ and is rejected.
     * Adding the separator to the prefix keeps /data/bookX from matching /data/book. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideTarget(String targetLocation, String entryName) {
        try {
            File base = new File(targetLocation);
            File dest = targetLocation.isEmpty() ? new File(entryName) : new File(base, entryName);
            String basePath = base.getCanonicalPath();
            String destPath = dest.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return destPath.equals(basePath) || destPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
