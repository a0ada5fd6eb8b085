package app.calronia.manahij.store.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.book.models.AllConstantVariables;

/** The user's media files, opened the way the media grid (MediaRecyclerviewAdapter) opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShowMediaTest {

    static ShowMedia open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMedia.class);
        intent.putExtra("mediaFile", name);
        return Robolectric.buildActivity(ShowMedia.class, intent).setup().get();
    }

    /** Job: a picture shows in the image view; any other file plays in the video view. */
    @Test
    public void picturesShowAndVideosPlay() throws Exception {
        ReaderFixture.signIn();
        File media = new File(AllConstantVariables.APPLICATION_MEDIA);
        media.mkdirs();
        Bitmap image = Bitmap.createBitmap(9, 5, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(media, "Map.JPG"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ShowMedia picture = open("Map.JPG");
        ReaderFixture.waitFor(() -> picture.media_image.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) picture.media_image.getDrawable()).getBitmap();
        assertEquals(9 / 5f, shown.getWidth() / (float) shown.getHeight(), 0.05f);
        assertEquals(View.GONE, picture.mVideoLayout.getVisibility());
        assertEquals("Map.JPG", picture.media_title.getText().toString());

        ShowMedia video = open("clip.mp4");
        ReaderFixture.waitFor(() -> shadowOf(video.media_video).getVideoPath() != null);
        assertEquals(AllConstantVariables.APPLICATION_MEDIA + "clip.mp4", shadowOf(video.media_video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video.media_video).getCurrentVideoState());
        assertEquals(View.GONE, video.media_image.getVisibility());
        app.calronia.manahij.EditorFixture.touch(video.findViewById(app.calronia.manahij.R.id.media_close_dialog));
        assertEquals(true, video.isFinishing());
    }
}
