/*
 * Shows the image named by the "uri" extra in a crop view and, when CropImageClick runs, crops it
 * to a requested 500 by 500, writes it as a PNG and returns that file's path to the caller under
 * "imagepath" with RESULT_OK before finishing. Every crop writes to the same fixed file name, so
 * each result replaces the previous one. getPickImageResultUri and getCaptureImageOutputUri
 * resolve a picker result: a gallery pick yields the returned Uri, while a camera capture or an
 * empty result yields a fixed file in the external cache directory.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends AppCompatActivity {
    private Uri mCropImageUri;
    private CropImageView mCropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Intent i = getIntent();
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        Bundle b = getIntent().getExtras();
        // Without a "uri" extra the crop view is left empty. Using toString() lets the extra be
        // either a String or a Uri, since both give the same text form.
        if(b != null&&b.containsKey("uri")){
            String uri =b.get("uri").toString();
            Uri imageuri= Uri.parse(uri);
            mCropImageView.setImageUriAsync(imageuri);
        }
    }

    public void CropImageClick(View view) {
        try {
            if(mCropImageView!=null){
                // Asks the crop view for the selected region at a requested size of 500 by 500; if
                // no bitmap comes back, the activity stays open and sets no result.
                Bitmap smallBitmap=mCropImageView.getCroppedImage(500, 500);
                if(smallBitmap!=null) {
                    String bookName = "";
                    String thumbnail = savingThumbnails(smallBitmap, bookName);

                    Intent i = new Intent();
                    // The caller reads the saved PNG's path from the "imagepath" extra of the
                    // returned Intent.
                    i.putExtra("imagepath", thumbnail);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        }catch (Exception e){

        }
    }
    public Uri getPickImageResultUri(Intent data) {
        // Defaults to camera, so a null Intent or one without data resolves to the capture file.
        // This also keeps data.getData() from being reached when data is null.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            // A gallery pick has data and a non-capture action, so isCamera becomes false and the
            // picked Uri is returned. An ACTION_IMAGE_CAPTURE result returns the cache file
            // instead.
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        // getExternalCacheDir() can return null when shared storage is not available; the method
        // then returns a null Uri.
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }
    public String savingThumbnails(Bitmap bm,String bookName) {
        String thumbnailLocation = AllConstantVariables.TARGET_BASE_DIR_PATH+"/cropimages";
        Utils.createNewDirectory(thumbnailLocation);
        // The name is fixed, so every call overwrites the same thumbnail_1.png in the cropimages
        // directory.
        String thumbnail_1_Name = thumbnailLocation + "/thumbnail_1.png";
        thumbnail_1_Name = saveBitmap(bm, thumbnail_1_Name);
        return thumbnail_1_Name;
    }
    private String saveBitmap(Bitmap bmp, String filepath) {
        try {
            if(bmp!=null){
            FileOutputStream out=null;
            try {
                out = new FileOutputStream(filepath);
                //write the compressed bitmap at the destination specified by filename.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Closing happens in finally, so the stream is released whether or not compress
                // threw.
                try {
                    if (out != null){
                        out.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            }
        } catch (Exception e) {
            Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Returns the given path whether or not a bitmap was written, so callers get the same
        // string on success, on a null bitmap and on a write error.
        return filepath;
    }
}
