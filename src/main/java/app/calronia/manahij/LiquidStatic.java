/*
 * Keeps local copies of the MathJax, fonts and Mindmap resource bundles in step with a manifest
 * fetched from the server. checkFileVersion starts DownloadLiquidStatic, which reads the manifest
 * in the background. Its onPostExecute compares each asset's version with the one stored in
 * LorrobexApplication. For each asset that is new or changed, or whose folder is missing or empty,
 * it records the new version and starts a DownLoadLiquidFiles task. That task saves the asset's
 * zip under LIQUID_STATIC_DIR_PATH/<type>/, extracts it into the same folder and deletes the
 * archive. Both inner tasks use the outer Context.
 */
package app.calronia.manahij;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.network.APIClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiquidStatic {

    Context mContext;
    String mathJaxPath;
    String fontsPath;
    /**
     * Set by checkFileVersion and cleared by cancelTask. cancelTask must come after a
     * checkFileVersion call, or this field is null when dereferenced.
     */
    DownloadLiquidStatic downloadLiquidStatic;
    public LiquidStatic(Context context){
        mContext = context;
    }

    /**
     * Each call creates a new manifest task without cancelling earlier ones. The thread-pool
     * executor lets it run alongside other AsyncTasks.
     */
    public void checkFileVersion(){
        downloadLiquidStatic = new DownloadLiquidStatic(mContext);
        downloadLiquidStatic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no asset download
     * is started from this manifest.
     */
    public void cancelTask() {
        this.downloadLiquidStatic.setCancel(true);
        this.downloadLiquidStatic = null;
    }
    public class DownloadLiquidStatic extends AsyncTask<String,String,String> {

        Context mContext;

        public DownloadLiquidStatic(Context context){
            mContext = context;
        }
        @Override
        protected String doInBackground(String... strings) {
            // The empty string is returned when there is no network, the status is not 200, or
            // anything throws. null is returned only when the task was cancelled before it
            // started. onPostExecute ignores both.
            String result = "";
            try {
                if(isCancelled()){
                    return null;
                }
                if (Utils.isNetworkAvailable(mContext, false)) {
                    // The resources server is reached through the server setting (APIClient.SERVER_SETTING).
                    URL url = new URL(APIClient.getServerUrl("https://liquid-static.example/IJST/Liquid_Static/resources.json"));
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    int code = urlConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = new BufferedInputStream(
                                urlConnection.getInputStream());
                        InputStreamReader inputStreamReader = new InputStreamReader(in);
                        BufferedReader streamReader = new BufferedReader(
                                inputStreamReader);
                        StringBuilder responseStrBuilder = new StringBuilder();
                        String inputStr;
                        // readLine removes line breaks, and the lines are joined without them. For
                        // JSON this only drops whitespace, since line breaks cannot appear inside
                        // JSON strings.
                        while ((inputStr = streamReader.readLine()) != null) {
                            responseStrBuilder.append(inputStr);
                        }
                        return responseStrBuilder.toString();
                    }
                }
            } catch (Exception e) { }
            return result;
        }
        public void setCancel(boolean check){
            cancel(check);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Network availability is checked again before parsing. If it is missing, nothing
            // happens until the next checkFileVersion.
            if(Utils.isNetworkAvailable(mContext, true)){
                try {
                    if (s != null) {
                        if (s.trim().length() > 0) {
                            LorrobexApplication mApplication = LorrobexApplication.getInstance();
                            // The root folder is created before any download task starts, so each
                            // per-type folder has a parent.
                            createDirectories();
                            JSONObject jsonobject = new JSONObject(s);
                            JSONArray jarray = jsonobject.getJSONArray("Assets");
                            // Each entry needs type, Version and Url. A missing key throws
                            // JSONException, caught below, which also skips every later entry.
                            // Types are matched case-sensitively, and unknown types are ignored.
                            for(int i = 0; i < jarray.length();i++){
                                JSONObject obj = jarray.getJSONObject(i);
                                if(obj.get("type").equals("MathJax")){
                                    String version=obj.getString("Version");
                                    // Traced for MathJax, with fonts and Mindmap following the
                                    // same pattern. No stored version: download. Stored "2" and
                                    // manifest "3": download. Both "3" but the folder is missing
                                    // (list() returns null) or empty: download again. Both "3"
                                    // with files present: nothing. The version is stored before
                                    // the download runs, so a failed download is retried only
                                    // because its folder is left empty.
                                    if(mApplication.getLiquidMathjaxVersion() == null ){
                                        mApplication.setLiquidMathjaxVersion(obj.getString("Version"));
                                        DownLoadLiquidFiles downLoadLiquidFiles = new DownLoadLiquidFiles("Mathjax");
                                        downLoadLiquidFiles.executeOnExecutor(THREAD_POOL_EXECUTOR,obj.getString("Url"));
                                    }else if((mApplication.getLiquidMathjaxVersion() != null && !Objects.equals(mApplication.getLiquidMathjaxVersion(), version)) || new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH + "Mathjax/").list() == null || new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH + "Mathjax/").list().length == 0){
                                        mApplication.setLiquidMathjaxVersion(version);
                                        DownLoadLiquidFiles downLoadLiquidFiles = new DownLoadLiquidFiles("Mathjax");
                                        downLoadLiquidFiles.executeOnExecutor(THREAD_POOL_EXECUTOR,obj.getString("Url"));
                                    }
                                }else if(obj.get("type").equals("fonts")){
                                    String version=obj.getString("Version");
                                    if(mApplication.getLiquidFontsVersion() == null ){
                                        mApplication.setLiquidFontsVersion(obj.getString("Version"));
                                        DownLoadLiquidFiles downLoadLiquidFiles = new DownLoadLiquidFiles("fonts");
                                        downLoadLiquidFiles.executeOnExecutor(THREAD_POOL_EXECUTOR,obj.getString("Url"));
                                    }else if((mApplication.getLiquidFontsVersion() != null && !Objects.equals(mApplication.getLiquidFontsVersion(), version)) || new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH + "fonts/").list() == null || new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH + "fonts/").list().length == 0){
                                        mApplication.setLiquidFontsVersion(version);
                                        DownLoadLiquidFiles downLoadLiquidFiles = new DownLoadLiquidFiles("fonts");
                                        downLoadLiquidFiles.executeOnExecutor(THREAD_POOL_EXECUTOR,obj.getString("Url"));
                                    }
                                }else if(obj.get("type").equals("Mindmap")){
                                    String version=obj.getString("Version");
                                    if(mApplication.getLiquidMindmapVersion() == null){
                                        mApplication.setLiquidMindmapVersion(obj.getString("Version"));
                                        DownLoadLiquidFiles downLoadLiquidFiles = new DownLoadLiquidFiles("Mindmap");
                                        downLoadLiquidFiles.executeOnExecutor(THREAD_POOL_EXECUTOR,obj.getString("Url"));
                                    }else if((mApplication.getLiquidMindmapVersion() != null && !Objects.equals(mApplication.getLiquidMindmapVersion(), version)) || new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH + "Mindmap/").list() == null || new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH + "Mindmap/").list().length == 0){
                                        mApplication.setLiquidMindmapVersion(version);
                                        DownLoadLiquidFiles downLoadLiquidFiles = new DownLoadLiquidFiles("Mindmap");
                                        downLoadLiquidFiles.executeOnExecutor(THREAD_POOL_EXECUTOR,obj.getString("Url"));
                                    }
                                }
                            }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    private void createDirectories(){
        if (!new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH).exists()) {
            new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH).mkdirs();
        }
    }

    /**
     * liquidType names both the subfolder and the archive. For "fonts", the zip is written to
     * LIQUID_STATIC_DIR_PATH + "fonts/fonts.zip" and extracted into that fonts folder.
     */
    public class DownLoadLiquidFiles extends AsyncTask<String,Integer,Void>{
        AndroidHttpClient httpClient;
        String BookPath,bookfilePath;
        boolean downloadSuccess = false;
        String liquidType = "";

        public DownLoadLiquidFiles(String type){
            liquidType = type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            BookPath = AllConstantVariables.LIQUID_STATIC_DIR_PATH+liquidType + "/";
            if (!new File(BookPath).exists()) { // local path to store the downloaded files
                Utils.createNewDirectory(BookPath);
            }
            try {
                if (Utils.isNetworkAvailable(mContext,false)) {
                    bookfilePath = BookPath + liquidType + ".zip";
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }

                    // Create a new HttpClient
                    final String userAgent = "lorrobex_liquid_static" + Utils.getRamdomString();
                    httpClient = AndroidHttpClient.newInstance(userAgent);
                    // strings[0] is the asset Url taken from the manifest entry.
                    HttpGet httpget = new HttpGet(strings[0]);
                    InputStream inputStream = null;
                    try {
                        // Execute HTTP Get Request
                        HttpResponse response = httpClient.execute(httpget);

                        inputStream = response.getEntity().getContent();
                        File file = new File(bookfilePath);
                        // HttpEntity reports a negative length when the server sends none, and
                        // that value is used as the progress divisor below.
                        int totalSize = (int)response.getEntity().getContentLength();
                        long downloaded = file.length();
                        // An archive left from an earlier run is deleted, and the copy restarts
                        // with a count of 0. Both branches write the file from its start, because
                        // FileOutputStream truncates. If the delete fails, nothing is written,
                        // downloadSuccess stays false, and the leftover archive is removed below.
                        if(downloaded > 0 ) {
                            httpClient.getParams().setParameter("Range", "bytes=" + downloaded + "-");
                            if(file.delete()){
                                downloadProcess(inputStream,totalSize,bookfilePath,0);
                            }
                        }else{
                            downloadProcess(inputStream,totalSize,bookfilePath,downloaded);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // The client is closed whether or not the copy succeeded, before any
                        // extraction starts.
                        httpClient.close();
                    }
                    try{
                        if (downloadSuccess) {
                            // unzipDownloadfileNew returns true whenever it returns normally. The
                            // archive is therefore deleted even when its headers could not be read
                            // and nothing was extracted.
                            if (unzipDownloadfileNew(bookfilePath,BookPath)) {
                                File zippedfile = new File(bookfilePath);
                                zippedfile.delete();
                            }
                        } else {
                            // A download that failed is not extracted; its partial archive is
                            // removed, so the empty folder is downloaded again at the next check.
                            new File(bookfilePath).delete();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // This catch covers directory creation and the network check. Failures inside the
                // download itself are handled by the inner catches.
                System.out.println("error while storing:" + e);
                downloadSuccess = false;
            }
            return null;
        }
        private void downloadProcess(InputStream in,int length,String filePath,long downloads){
            // Data is copied in 5 KB chunks, matching the buffered stream size below.
            byte data[] = new byte[1024*5];
            long total = downloads;
            int count;
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 1024*5);
                FileOutputStream output = new FileOutputStream(filePath);

                while ((count = bufferedInputStream.read(data)) != -1) {
                    // Progress example: length 2,000,000 and total 500,000 give
                    // 500,000*100/2,000,000 = 25. total is a long, so the product does not
                    // overflow int on large files. A length of 0 throws ArithmeticException at the
                    // first chunk, which is caught below and leaves downloadSuccess false.
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / length));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                bufferedInputStream.close();
                // Set only after every chunk is written and both streams are closed. Any exception
                // before this point leaves it false, so the archive is deleted instead of
                // extracted.
                downloadSuccess = true;

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
        /**
         * Extracts entries one by one into outputFile. A failed entry is printed and skipped, and
         * the rest are still extracted.
         */
        public boolean unzipDownloadfileNew(String inputfile, String outputFile) {

            ZipFile zipFile = null;
            List fileHeaderList = null;

            try {
                zipFile = new ZipFile(new File(inputfile));
                // If the headers cannot be read, fileHeaderList stays null and the loop below is
                // skipped.
                fileHeaderList = zipFile.getFileHeaders();
            } catch (ZipException e) {
                e.printStackTrace();
            }
            if (fileHeaderList != null) {
                for (int i = 0; i < fileHeaderList.size(); i++) {
                    FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                    String fileName = fileHeader.getFileName();
                    // Each backslash becomes "//", so a name like "fonts\a.woff" becomes
                    // "fonts//a.woff" and is treated as a directory path.
                    fileHeader.setFileName(fileName.replace("\\", "//"));
                    // Entries whose resolved path falls outside outputFile are skipped, not
                    // extracted.
                    if (!isWithinFolder(outputFile, fileHeader.getFileName())) {
                        continue;
                    }
                    try{
                        zipFile.extractFile(fileHeader, outputFile);
                        File tempFile = new File(outputFile + fileHeader.getFileName());
                        if(tempFile.exists()) {
                            String[] fileForCheck = (outputFile + fileHeader.getFileName()).split("\\.");
                            if(fileForCheck.length>1){
                                String extension = fileForCheck[fileForCheck.length-1];
                                if(extension.equals("htm")||extension.equals("html")){
                                }
                            }
                        }
                    }catch (ZipException exception){
                        exception.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Canonical paths resolve ".." and symbolic links. Example: folder ".../Mathjax/" with
         * entry "../x.js" resolves to ".../x.js", which does not start with the base, so the
         * result is false. An IOException also gives false, and that entry is skipped.
         */
        private boolean isWithinFolder(String folder, String entryName) {
            try {
                String base = new File(folder).getCanonicalPath();
                String target = new File(folder, entryName).getCanonicalPath();
                // The separator is appended to the base so that a sibling folder sharing the
                // prefix is rejected. For example, with base ".../fonts", the target
                // ".../fonts2/a" does not match.
                return target.equals(base) || target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }

}
