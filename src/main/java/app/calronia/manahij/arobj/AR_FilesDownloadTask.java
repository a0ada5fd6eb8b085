/*
 * Downloads a zip archive with PRDownloader into dirPath, unpacks it on a background AsyncTask
 * into a folder named after the asset, and reports the outcome to an optional listener.
 * startDownload is the entry point: a finished download starts ExtractBookZipFile, whose
 * doInBackground calls unzipDownloadfile and whose onPostExecute calls onDownloadSuccess or
 * onError on the main thread. unzipDownloadfile checks each entry with isInsideFolder and skips
 * any entry whose resolved path falls outside the target folder. moveDataToFolders and moveFile
 * copy model files into a fixed app folder.
 */
package app.calronia.manahij.arobj;

import android.os.AsyncTask;

import app.calronia.manahij.book.views.editormenuviews.ARObject;
import app.calronia.manahij.book.views.editormenuviews.Ar3dObject;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class AR_FilesDownloadTask {

    String dirPath, fileName, zipUrl;
    Ar3dObject arEditObject;
    ARFileDownloadCallbackListener arFileDownloadCallbackListener;
    ARObject arObject;
    /**
     * Both constructors store the same download settings, but this one keeps the object in
     * arEditObject and leaves arObject null, so listener calls made by this instance pass null.
     */
    public AR_FilesDownloadTask(Ar3dObject arEditObject, String assetname, String zipUrl,
                                String unzipfilePath, ARFileDownloadCallbackListener arFileDownloadCallbackListener) {
        this.dirPath = unzipfilePath;
        this.fileName = assetname;
        this.zipUrl = zipUrl;
        this.arEditObject = arEditObject;
        this.arFileDownloadCallbackListener = arFileDownloadCallbackListener;
    }

    public AR_FilesDownloadTask(ARObject object, String assetname, String zipUrl,
                                String unzipfilePath, ARFileDownloadCallbackListener arFileDownloadCallbackListener) {
        this.arObject = object;
        this.dirPath = unzipfilePath;
        this.fileName = assetname;
        this.zipUrl = zipUrl;
        this.arFileDownloadCallbackListener = arFileDownloadCallbackListener;
    }

    /**
     * The completion handler rebuilds the archive path by plain concatenation, so it names the
     * downloaded file only when dirPath ends with a separator: dirPath "/m/" and fileName "a" give
     * "/m/a.zip". A failed download skips extraction and goes straight to onError.
     */
    public void startDownload(){
        PRDownloader.download(zipUrl, dirPath, fileName+".zip")
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Extraction runs as an AsyncTask so the unzip happens off the calling
                        // thread, and the listener is told the result from onPostExecute.
                        new ExtractBookZipFile(dirPath + fileName + ".zip", fileName, dirPath).execute();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if(arFileDownloadCallbackListener != null){
                            arFileDownloadCallbackListener.onError(arObject);
                        }
                    }
                });
    }

    /**
     * Moves .sfa, .fbx and .obj files found directly in destFolder into Lorrobex/models. Subfolders
     * are not searched, and any exception is only logged.
     */
    private void moveDataToFolders(String destFolder){
        try {

            File destFile = new File(destFolder);
            File targetFolder = new File("data/data/app.calronia.manahij/files/Lorrobex");
            // models is created only when the Lorrobex folder itself is missing.
            if(!targetFolder.exists()){
                targetFolder.mkdirs();
                File modelFolder = new File("data/data/app.calronia.manahij/files/Lorrobex/models");
                modelFolder.mkdirs();
            }
            if(destFile.exists()){
                File[] allFiles = destFile.listFiles();
                // listFiles returns null when destFolder is not a directory; the loop then throws,
                // and the catch below only logs it.
                for(File appFile : allFiles){
                    // Only the name suffix is tested, case-sensitively, so "model.OBJ" is left in
                    // place.
                    if(appFile.getName().endsWith(".sfa") || appFile.getName().endsWith(".fbx") ||appFile.getName().endsWith(".obj") ){
                        String source = appFile.getAbsolutePath();
                        String destination = "data/data/app.calronia.manahij/files/Lorrobex/models/"+appFile.getName();
                        moveFile(source, destination);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies source to destination in 1 KB chunks, overwriting any existing destination file, then
     * deletes the source so the result is a move. An IOException is only logged, and when it
     * happens before the delete the source file is kept.
     */
    private void moveFile(String source, String destination){
        try {

            File sourceFile = new File(source);
            File targetFile = new File(destination);

            // create objects for reading & writing
            InputStream is = new FileInputStream(sourceFile);
            OutputStream os = new FileOutputStream(targetFile);

            // byte array for storing data temporarily
            byte[] buff = new byte[1024];

            // integer for holding the
            // length of read/write data
            int len;
            // till EOF, read & write data
            while ((len = is.read(buff)) > 0)
                os.write(buff, 0, len);

            // close input and output streams
            is.close();
            os.close();

            // delete file from source
            sourceFile.delete();
            System.out.println(
                    "File is copied successful!");
        }

        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) task so it can reach the enclosing instance's listener and arObject; the
     * execute params are ignored and every input comes through the constructor.
     */
    public class ExtractBookZipFile extends AsyncTask<String, Integer, Void> {
        String path, assetName, unzipFilePath;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes; it stays false if an exception escapes the unzip.
         */
        boolean unzipSuccess;
        public ExtractBookZipFile(String filePath, String assetName, String unzipFilePath) {
            super();
            path = filePath;
            this.assetName = assetName;
            this.unzipFilePath = unzipFilePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        @Override
        protected Void doInBackground(String... params) {
            try{
                // Unpacks into unzipFilePath + assetName, e.g. "/m/" + "a" gives "/m/a"; the empty
                // password means an encrypted archive gets none, and the archive is deleted here
                // only after a successful unzip.
                boolean unzipsuccess = unzipDownloadfile(path, unzipFilePath+assetName, "",false);
                unzipSuccess = unzipsuccess;
                if(unzipsuccess){
                    File file = new File(path);
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(arFileDownloadCallbackListener != null){
                if(unzipSuccess){
                    arFileDownloadCallbackListener.onDownloadSuccess(arObject);
                }else{
                    arFileDownloadCallbackListener.onError(arObject);
                }
            }
        }
    }

    /**
     * Returns false when the archive is missing or any ZipException occurs, including one on a
     * single entry, which stops extraction with earlier entries already on disk; returns true once
     * every entry has been extracted or skipped.
     */
    public boolean unzipDownloadfile(String filePath, String desPath, String password, boolean deleteZipFile){
        ZipFile zipFile;
        List fileHeaderList;
        try {
            File zip = new File(filePath);
            if(!zip.exists())
                return false;
            zipFile = new ZipFile(zip);
            if(zipFile.isEncrypted()) {
                // A password is applied only when it is non-null, non-empty and not the text
                // "null" in any letter case; otherwise an encrypted archive is opened without one.
                if(password != null && !password.equalsIgnoreCase("null") && !password.isEmpty()){
                    zipFile.setPassword(password.trim());
                }
            }
            fileHeaderList = zipFile.getFileHeaders();
            int totalSize = fileHeaderList.size();
            if(fileHeaderList == null){
                return true;
            }
            for(int i=0;i<fileHeaderList.size();i++){
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                // Backslash separators are rewritten so Windows-style names become paths:
                // "tex\a.png" becomes "tex//a.png", which File treats as tex/a.png.
                fileHeader.setFileName(fileHeader.getFileName().replace("\\","//"));
                // Entries that resolve outside desPath, such as "../x.obj", are skipped without
                // failing the unzip.
                if(!isInsideFolder(desPath, fileHeader.getFileName())){
                    continue;
                }

                try{
                    zipFile.extractFile(fileHeader, desPath);
                    String unzippedFilePath = new File(desPath, fileHeader.getFileName()).getPath();

                    // nested zip archives are removed after extraction
                    if(new File(unzippedFilePath).exists()){
                        // The extension is the last dot-separated piece of the whole path, so
                        // "/m/a/inner.zip" gives "zip" and that nested archive is deleted rather
                        // than unpacked, while "/m/a.b/c" gives "b/c" and is kept.
                        String[] unzippedFileExtensionNameArray = unzippedFilePath.split("\\.");
                        if(unzippedFileExtensionNameArray.length >1){
                            String unzippedFileExtensionName = unzippedFileExtensionNameArray[unzippedFileExtensionNameArray.length-1];

                            if(unzippedFileExtensionName.equalsIgnoreCase("zip")) {
                                File unzippedFile = new File(unzippedFilePath);
                                if (unzippedFile.exists()) {
                                    unzippedFile.delete();

                                }
                            }
                        }
                    }


                }catch (ZipException e){
                    e.printStackTrace();
                    return false;
                }
            }

        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Resolves both paths canonically, which removes "..", "." and symlinks, then requires the
     * target to equal the base or start with base plus a separator; the separator stops base
     * "/m/a" from accepting "/m/ab/x". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String entryName){
        try {
            File base = new File(folder).getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = new File(base, entryName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
