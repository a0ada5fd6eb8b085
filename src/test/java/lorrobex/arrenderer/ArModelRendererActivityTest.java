package lorrobex.arrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.SceneView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Viewing a 3D model: the preview on the page, and the AR view with its animations. */
@RunWith(RobolectricTestRunner.class)
public class ArModelRendererActivityTest {

    @Before
    public void setUp() {
        ArFixture.installArCore();
    }

    /** Job: the AR view of a model (extra "path") plays its animations one after the other, naming each. */
    @Test
    public void startsTheModelsAnimationsInTurn() throws Exception {
        File model = ArFixture.model("car.sfb");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArModelRendererActivity.class).putExtra("path", model.getPath());
        ArModelRendererActivity activity = Robolectric.buildActivity(ArModelRendererActivity.class, intent).setup().get();

        assertTrue("the model loads", ArFixture.idleUntil(() -> {
            app.calronia.manahij.EditorFixture.touch(activity.findViewById(R.id.animate));
            return ShadowToast.getLatestToast() != null;
        }, 10));
        assertEquals("walk", ShadowToast.getTextOfLatestToast());
    }

    /** The page's preview of a downloaded model shows it in its scene, its first animation started. */
    @Test
    public void previewShowsTheModel() throws Exception {
        File model = ArFixture.model("car.sfb");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ObjectPreview preview = new ObjectPreview(host, true, "car", null);
        preview.loadObject(model.getPath());
        SceneView scene = preview.findViewById(R.id.sceneView);
        assertTrue(ArFixture.idleUntil(() -> scene.getScene().getChildren().size() > 0, 10));
        assertEquals(1, scene.getScene().getChildren().size());
        Node node = scene.getScene().getChildren().get(0);
        assertEquals("car", node.getName());
        assertEquals(2, node.getRenderable().getAnimationDataCount());
    }

    /** A model file that is not there shows the "source not found" text instead of a scene. */
    @Test
    public void missingModelShowsSourceNotFound() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ObjectPreview preview = new ObjectPreview(host, true, "car", null);
        preview.loadObject(new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.sfb").getPath());
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.sourceFileText).getVisibility());
    }
}
