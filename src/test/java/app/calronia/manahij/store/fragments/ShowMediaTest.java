/*
 * Robolectric tests of ShowMedia and of the Media tab's multi-select delete. After
 * ReaderFixture.signIn, files are written under APPLICATION_MEDIA, and ShowMedia is opened with
 * just the file's name in its mediaFile extra. A picture must land in the image view with the
 * video layout hidden. Any other name must reach the video view in its start state. The delete
 * scenario runs once under phone qualifiers and once under tablet qualifiers.
 */
package app.calronia.manahij.store.fragments;

import static app.calronia.manahij.EditorFixture.touch;
import static app.calronia.manahij.ShellFixture.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.book.models.AllConstantVariables;

/** The user's media files, opened the way the media grid (MediaRecyclerviewAdapter) opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShowMediaTest {

    /**
     * Passes only the bare name, not a path; setup runs the activity through create, start and
     * resume before returning it.
     */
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
        // A 9 by 5 red bitmap saved with an upper-case JPG extension, so the picture case must not
        // depend on the extension's case.
        Bitmap image = Bitmap.createBitmap(9, 5, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(media, "Map.JPG"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ShowMedia picture = open("Map.JPG");
        ReaderFixture.waitFor(() -> picture.media_image.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) picture.media_image.getDrawable()).getBitmap();
        // 9 / 5 = 1.8. The 0.05 tolerance allows the loaded bitmap to be rescaled, as long as its
        // proportions are kept.
        assertEquals(9 / 5f, shown.getWidth() / (float) shown.getHeight(), 0.05f);
        assertEquals(View.GONE, picture.mVideoLayout.getVisibility());
        assertEquals("Map.JPG", picture.media_title.getText().toString());

        // clip.mp4 is never written. The test checks only the path and the state given to the
        // video view.
        ShowMedia video = open("clip.mp4");
        ReaderFixture.waitFor(() -> shadowOf(video.media_video).getVideoPath() != null);
        // The expected path joins APPLICATION_MEDIA and the name directly, with no separator
        // added.
        assertEquals(AllConstantVariables.APPLICATION_MEDIA + "clip.mp4", shadowOf(video.media_video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video.media_video).getCurrentVideoState());
        assertEquals(View.GONE, video.media_image.getVisibility());
        // The close button must finish the activity.
        app.calronia.manahij.EditorFixture.touch(video.findViewById(app.calronia.manahij.R.id.media_close_dialog));
        assertEquals(true, video.isFinishing());
    }

    /** Job: a video made fullscreen by its scale button leaves fullscreen on back, and the screen stays open. */
    @Test
    public void backLeavesAVideosFullscreenBeforeClosing() throws Exception {
        ReaderFixture.signIn();
        ShowMedia video = open("clip.mp4");
        ReaderFixture.waitFor(() -> shadowOf(video.media_video).getVideoPath() != null);
        // The scale button makes the video layout fill its parent's height; back must then undo
        // that and keep the screen open.
        touch(video.findViewById(R.id.scale_button));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.mVideoLayout.getLayoutParams().height);
        video.onBackPressed();
        assertFalse(video.isFinishing());
        assertTrue(video.mVideoLayout.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Job: on a phone and on a tablet, Media's select icon shows the tick boxes and Select all ticks every file; the file unticked again stays, Delete removes the other. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void tickedFilesAreDeletedOnAPhone() throws Exception {
        // Same body as the tablet test; only the configuration qualifiers differ.
        tickedFilesAreDeleted();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tickedFilesAreDeletedOnATablet() throws Exception {
        tickedFilesAreDeleted();
    }

    private void tickedFilesAreDeleted() throws Exception {
        ReaderFixture.signIn();
        File media = new File(AllConstantVariables.APPLICATION_MEDIA);
        media.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            // Two small PNGs give the grid two rows to tick.
            Bitmap.createBitmap(9, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(media, name)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth bottom tab, then the second tab of the options fragment, opens the media rows
        // in the right pane.
        touch(((ViewGroup) main.findViewById(R.id.bottom_tabs_layout)).getChildAt(3));
        touch(((OptionsLIstFragment) main.getSupportFragmentManager().findFragmentByTag("options")).tablayout.getTabAt(1).view);
        View right = main.findViewById(R.id.fragment_right);
        // The tick boxes stay hidden until the reset_shelf icon is touched.
        assertFalse(shownRow(right, "a.png").findViewById(R.id.media_select).isShown());
        touch(main.findViewById(R.id.reset_shelf));
        touch(main.findViewById(R.id.select_all));
        assertTrue(((CheckBox) shownRow(right, "a.png").findViewById(R.id.media_select)).isChecked()
                && ((CheckBox) shownRow(right, "b.png").findViewById(R.id.media_select)).isChecked());
        // Unticking a.png after Select all leaves only b.png selected, so Delete must remove b.png
        // and keep a.png.
        touch(shownRow(right, "a.png").findViewById(R.id.media_select));
        touch(main.findViewById(R.id.delete_selected));
        assertTrue(new File(media, "a.png").isFile() && !new File(media, "b.png").exists());
    }
}
