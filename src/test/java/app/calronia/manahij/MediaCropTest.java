/*
 * Drives the editor's gallery-pick result into CropActivity and checks the cropped image it
 * returns, plus a pick that carries no image. The first test writes an 800 x 600 solid red PNG to
 * the cache and passes its URI to onActivityResult as a gallery result. It expects a CropActivity
 * start with the CROP_IMAGE request code, runs that activity, confirms the crop, and decodes the
 * file named by the "imagepath" extra. An 800 x 600 source scaled to fit 500 keeps its ratio: 600
 * × 500 / 800 = 375. That gives 500 x 375, and the centre pixel at (250, 180) stays red.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Button;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.calronia.manahij.book.views.editormenuviews.CropActivity;
import page.CreationsType;

@RunWith(RobolectricTestRunner.class)
public class MediaCropTest {

    /** A gallery image picked for a page goes through CropActivity, which returns it cropped to at most 500 x 500. */
    @Test
    public void pickedImageIsCroppedForThePage() throws Exception {
        CouchbaseMain manager = EditorFixture.signIn();
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(manager, "Pictures", CreationsType.EBE));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A single colour lets any interior pixel be checked after scaling.
        photo.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        editor.onActivityResult(LorrobexActivity.CAPTURE_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(LorrobexActivity.CROP_IMAGE, crop.requestCode);

        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        com.theartofdev.edmodo.cropper.CropImageView view = cropper.findViewById(R.id.cropImageView);
        // The crop button is only touched once the view has a cropped image, or the result could
        // be missing.
        EditorFixture.await(() -> view.getCroppedImage() != null);
        // The first Button in the crop screen's view tree is taken as its confirm button.
        EditorFixture.touch(EditorFixture.find(cropper.getWindow().getDecorView(), Button.class));

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String path = shadowOf(cropper).getResultIntent().getStringExtra("imagepath");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(500, cropped.getWidth());
        assertEquals(375, cropped.getHeight());
        assertEquals(0xffff0000, cropped.getPixel(250, 180));
        assertTrue(cropper.isFinishing());
    }

    /** A pick that brings no image back starts no crop. */
    @Test
    public void pickWithoutImageStartsNoCrop() {
        CouchbaseMain manager = EditorFixture.signIn();
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(manager, "Pictures", CreationsType.EBE));
        // The result intent has no data URI, so the editor has no image to crop.
        editor.onActivityResult(LorrobexActivity.CAPTURE_GALLERY, Activity.RESULT_OK, new Intent());
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
    }
}
