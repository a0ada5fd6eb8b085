/*
 * Downloads a zip archive from a URL on a background thread, saves it as <base>/<user>.zip and
 * unpacks it into the base directory. The constructor opens a progress dialog, and onPostExecute
 * closes it. isDownloaded carries the outcome from doInBackground to onPostExecute: an IOException
 * or a false unzip result makes it false, and onPostExecute then shows a failure toast.
 * zipfilePath is set only after a complete download, and onPostExecute deletes the archive whether
 * or not unpacking succeeded.
 */
package app.calronia.manahij.googledrivesync;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.utils.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class DownloadFileFromGoogleDrive extends AsyncTask<Void, Integer, Void> {

    /**
     * path is the user's own directory; the archive is written next to it as path + ".zip", not
     * inside it.
     */
    String path, url;
    Context context;
    String zipfilePath;
    boolean isDownloaded;
    LorrobexApplication lorrobexApplication;

    public DownloadFileFromGoogleDrive(String url,Context context) {
        this.url = url;
        this.context = context;
        lorrobexApplication =  LorrobexApplication.getInstance();
        // The dialog opens at construction time, before execute is called, so the task should be
        // executed right after it is built or the dialog stays up.
        UserFunctions.showProgress(context,"Syncing Assets...","Syncing Assets...",false,false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Starts true, so only an IOException or a false result from unzipping leads to the
        // failure toast.
        isDownloaded = true;
        path = AllConstantVariables.TARGET_BASE_DIR_PATH+"/"+lorrobexApplication.getCBUserName();
        Utils.createNewDirectory(path);
        try {
            URL ur = new URL(url);
            URLConnection connection = ur.openConnection();
            // A stall longer than 5 s between reads, or a connection taking over 30 s, throws a
            // SocketTimeoutException; that is an IOException, so the catch below turns it into a
            // failed download.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(30000);
            connection.connect();
            // this will be useful to display download percentage might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            long starttime= System.currentTimeMillis();
            InputStream input = connection.getInputStream();
            InputStream inputStream = new BufferedInputStream(input, 1024 * 5);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(path+".zip");
                byte data[] = new byte[1024 * 5];
                long total = 0;
                DecimalFormat df = new DecimalFormat("#.##");
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    float downloaded = (float)total/(1024 * 1024);
                    df.format(downloaded);
                    float totalValue = (float)fileLength/(1024 * 1024);
                    df.format(totalValue);
                    // Percent of bytes received, e.g. 2,621,440 of 10,485,760 gives 25;
                    // onProgressUpdate only calls super, so no value reaches the dialog.
                    publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                inputStream.close();
            }
            // Reached only after a complete download, so an interrupted transfer leaves
            // zipfilePath null and onPostExecute skips deleting.
            zipfilePath = path+".zip";
            String storagePath = AllConstantVariables.TARGET_BASE_DIR_PATH+"/"+lorrobexApplication.getCBUserName();
            Utils.createNewDirectory(storagePath);
            Zip zip = new Zip();
            // the synced archive holds the user's folder itself (SyncUserDataAsynckTask zips it under its name)
            isDownloaded = zip.unzipDownloadfileNew(zipfilePath, AllConstantVariables.TARGET_BASE_DIR_PATH+"/");
        } catch (IOException e) {
            isDownloaded = false;
            String msg = e.getMessage();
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
        if(zipfilePath!=null && new File(zipfilePath).exists()){
            new File(zipfilePath).delete();
        }
        UserFunctions.dismissProgress();
        if (!isDownloaded) {
            Toast.makeText(context, context.getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
