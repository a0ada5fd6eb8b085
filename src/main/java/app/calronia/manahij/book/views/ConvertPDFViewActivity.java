/*
 * Screen shown after a book is converted to a PDF, offering to add the file to the shelf, share
 * it, or go back. onCreate reads the book, root folder and book id from the intent, and these feed
 * every action. Adding builds a ContentData record from root/Pdf.pdf. Sharing copies the project's
 * Pdf.pdf under the book title into a shared folder, deletes the project folder and sends the copy
 * through a FileProvider URI. Each exit goes through goBack, which returns RESULT_OK and marks the
 * result only when the file was added.
 */
package app.calronia.manahij.book.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ConvertPDFViewActivity extends AppCompatActivity {

    @BindView(R.id.convert_backbtn)
    LorrobexTextView convert_backbtn;
    @BindView(R.id.addtoshelf_convert)
    LorrobexRobotoRegular addtoshelf_convert;
    @BindView(R.id.share_convert)
    LorrobexRobotoRegular share_convert;

    /**
     * Folder holding the converted Pdf.pdf used when adding to the shelf; it stays null if the
     * intent had no "root" extra.
     */
    File root;
    /**
     * Names the project folder under PROJECTLOCAL_DIRECTORY and serves as the publish id of the
     * shelf entry.
     */
    String bookid;
    DocumentBook documentBook;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_convert_pdf);
        ButterKnife.bind(this);

        if(getIntent().getSerializableExtra("book") != null){
            documentBook = (DocumentBook) getIntent().getSerializableExtra("book");
        }
        if(getIntent().getSerializableExtra("root") != null){
            root = (File) getIntent().getSerializableExtra("root");
        }
        if(getIntent().getStringExtra("bookid") != null){
            bookid = getIntent().getStringExtra("bookid");
        }

        // The orientation extra matters only if it parses as an integer, in which case the screen
        // follows the sensor. A missing or non-numeric value throws, is caught, and leaves the
        // orientation unchanged.
        try{
            Integer.parseInt(getIntent().getStringExtra("orientation"));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Adds the entry first, then shows a confirmation whose positive button finishes the
        // activity with the added flag.
        addtoshelf_convert.setOnClickListener(view -> {

            String pdfPath = root + "/Pdf.pdf";
            addDocumentToShelf(pdfPath, this.bookid);
            UserFunctions.setCustomDialog(this, getResources().getString(R.string.calronia), getResources().getString(R.string.added_to_shelf), getResources().getString(R.string.label_ok), "",
                    0, new ConvertPDFDismissListener(this),false);
        });

        share_convert.setOnClickListener(view -> {
            // Sharing reads from the project folder named by bookid, not from root.
            String fromDirectory = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookid+"/Pdf.pdf";
            File originDir = new File(fromDirectory);

            if(originDir.exists()) {
                String toDirectory = AllConstantVariables.TARGET_BASE_DIR_PATH + "/sharedpdf_files";
                File toDir = new File(toDirectory);

                // Earlier shared copies are removed and the folder is recreated, so it holds only
                // the current file.
                if (toDir.exists())
                    deletePDFFile(toDirectory);

                // Create New Directory
                Utils.createNewDirectory(toDirectory);

                // Get File Name
                String fileName = (documentBook != null && documentBook.getTitle() != null ? documentBook.getTitle() : "Pdf") + ".pdf";

                boolean copied = copyPDFFile(fromDirectory, fileName, toDirectory);
                File filePath = new File(toDirectory + "/" + fileName);

                if(copied && filePath.exists()) {
                    try{
                        // The project folder is deleted only once the copy exists, so the shared
                        // copy is what the receiving app gets.
                        String deleteOriginalFile = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + bookid;
                        deletePDFFile(deleteOriginalFile);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The read permission lets the receiving app open the content URI.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // The authority must match a provider declared in the manifest, or
                        // getUriForFile throws; that exception is caught below.
                        Uri uri = FileProvider.getUriForFile(ConvertPDFViewActivity.this, "app.calronia.manahij.provider", filePath);

                        // Set Intent Value
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF shared from LUMORA app");
                        shareIntent.setType("application/pdf");

                        // Starts the send only when some activity can handle it.
                        if (shareIntent.resolveActivity(getPackageManager()) != null)
                            startActivity(shareIntent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }else{
                Log.i("DEBUG", "File doesn't exist");
            }

            // Runs whether or not the share started, so the activity finishes right after
            // launching the chooser.
            goBack(false);
        });

        convert_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                goBack(false);
            }
        });
    }

    private void deleteFileAfterOneMinute(String newFilePath, String newFileName) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String forder = newFilePath +"/" + newFileName;
                deletePDFFile(forder);
            }
        }, 60*1000);
    }

    /**
     * Always RESULT_OK; the caller tells an added file from a plain return only by the "added"
     * extra with value "addedtoshelf".
     */
    final void goBack(boolean added){
        Intent returnIntent = new Intent();
        if (added) {
            returnIntent.putExtra("added", "addedtoshelf");
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Falls back to the title "Pdf" and the author "User" when the book or those fields are
     * missing. The language label is Arabic unless the app language is "en", and English when the
     * language is null.
     */
    private void addDocumentToShelf(String filePath,String uniqueid) {
        ContentData contentData = new ContentData();
        GetPageCount pageCount = new GetPageCount(this, uniqueid);
        if(documentBook!=null && documentBook.getTitle()!=null){
            contentData.setTitle(documentBook.getTitle());
        }else{
            contentData.setTitle("Pdf");
        }

        contentData.setPageCount(pageCount.getPageCount(filePath, uniqueid));
        contentData.setPublishId(uniqueid);
        contentData.setType("pdf");
        if(LorrobexApplication.getInstance().getLanguage()!=null){
            contentData.setLanguage(!LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("en")? "عربى" : "English");
        }else{
            contentData.setLanguage("English");
        }

        contentData.setZipUrl(filePath);

        contentData.setFileSize(Utils.getFileSize(filePath));

        contentData.setDescription("");

        if(documentBook!=null && documentBook.getAuthor() != null)
            contentData.setAuthor(documentBook.getAuthor());
        else
            contentData.setAuthor("User");
        contentData.setDescription("");

        String thumbPath = AllConstantVariables.PROJECTLOCAL_DIRECTORY+"/" + bookid +"/cover.png";
        // Occurrences of the base folder path are replaced by "/" before the thumbnail path is
        // stored.
        contentData.setThumbnailUrl(thumbPath.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "/") );

        CouchbaseMain.getInstance(this).getImportedShelf(contentData);
    }

    /**
     * Creates the target folder if needed and copies in 1024-byte chunks, so a 2500-byte file is
     * written as 1024, 1024 and 452 bytes. Try-with-resources closes both streams, and any
     * exception returns false.
     */
    private boolean copyPDFFile(String fromDirectory, String fileName, String toDirectory){
        try {
            File toDir = new File(toDirectory);
            if (!toDir.exists()){
                toDir.mkdirs();
            }

            try (InputStream in = new FileInputStream(fromDirectory);
                 OutputStream out = new FileOutputStream(toDirectory + "/" +fileName)) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1){
                    out.write(buffer, 0, length);
                }

                out.flush();
            }
            return true;
        }  catch (Exception fi){
            return false;
        }
    }
    /**
     * A plain file is deleted directly. For a folder, only its direct entries are deleted before
     * the folder itself, and every exception is swallowed.
     */
    private void deletePDFFile(String directory) {
        try
        {
            File file = new File(directory);
            if (!file.isDirectory()) {
                file.delete();
            } else {
                for (File tmp : file.listFiles()) {
                    String element = tmp.getName();
                    System.out.println("Deleting " + element);
                    tmp.delete();
                }
                file.delete();
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode+"");

    }
}
