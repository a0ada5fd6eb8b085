/*
 * Shows a 3D model file in an AR scene. onCreate reads a file path from the intent extra "path"
 * and hands it to ModelLoader, which calls setRenderable back when the model has been built. Once
 * a renderable is stored, the first tap on a detected plane anchors a SkeletonNode holding it. The
 * seek bar then scales that node, and the floating button plays the model's animations in turn.
 * onResume asks ARCore to be installed and closes the activity if installation is declined or
 * fails; fields fill in lazily, so taps and animation check for null and scaling catches the
 * failure.
 */
package lorrobex.arrenderer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.SkeletonNode;
import com.google.ar.sceneform.animation.ModelAnimator;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.AnimationData;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.ux.ArFragment;

import java.io.File;

public class ArModelRendererActivity extends ArActivity  {
    /**
     * Id passed to ModelLoader and matched in setRenderable to recognise this activity's single
     * model.
     */
    private static final int MODEL_RENDERABLE = 1;
    private static final String TAG = "AnimationSample";
    private ArFragment arFragment;
    private ModelRenderable modelRenderable;
    private ModelAnimator animator;
    private FloatingActionButton animationButton;
    /**
     * Index of the animation to play on the next button press; it wraps around the renderable's
     * animation count.
     */
    private int nextAnimation;
    /**
     * Created together with anchorNode on the first plane tap; this is the node the seek bar
     * scales.
     */
    private SkeletonNode modelNode;
    /**
     * Once non-null, further plane taps place nothing, so only one model is ever anchored.
     */
    private AnchorNode anchorNode;
    private SeekBar zoomControlSeekBar;
    private ModelLoader modelLoader;
    /**
     * Passed to requestInstall; true lets the first resume prompt for installation, and it is set
     * false after a request so the resume that follows the install flow does not prompt again.
     */
    private boolean mUserRequestedInstall=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On devices without ARCore support no layout is set and none of the listeners below are
        // attached.
        if (ArCoreApk.getInstance().checkAvailability(this).isSupported()){
            setContentView(R.layout.activity_ar_renderer);
            Bundle extras= getIntent().getExtras();
            String model=extras.getString("path","");
            if (model.isEmpty())
                finish();
             arFragment =
                    (ArFragment) getSupportFragmentManager().findFragmentById(R.id.sceneform_fragment);
            modelLoader =
                    new ModelLoader(this);
            File f=new File(model);
            // If the file does not exist, nothing loads, modelRenderable stays null, and taps and
            // the animate button do nothing.
            if (f.exists())
            {
                try{
                    // Loading is asynchronous, and the result arrives later through setRenderable
                    // or onException with id MODEL_RENDERABLE.
                    modelLoader.loadModel(MODEL_RENDERABLE, Uri.fromFile(f));

                }
                catch (Exception e){
                    Toast.makeText(this, "render", Toast.LENGTH_SHORT).show();
                }
            }

            // Taps only take effect after the model has arrived through setRenderable.
            arFragment.setOnTapArPlaneListener(
                    (hitResult, plane, motionEvent) -> ArModelRendererActivity.this.onPlaneTap(hitResult, plane, motionEvent));
            arFragment.getArSceneView().getScene().addOnUpdateListener(this::onFrameUpdate);

            animationButton = findViewById(R.id.animate);
            animationButton.setOnClickListener(view -> ArModelRendererActivity.this.onPlayAnimation(view));
            zoomControlSeekBar = findViewById(R.id.zoomlevel_seekbar);
            // Progress from 0 to 150 is applied directly as a uniform scale, so 0 shrinks the
            // model to nothing and 150 makes it 150 times its size.
            zoomControlSeekBar.setMax(150);
            zoomControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // modelNode stays null until the first plane tap, so moving the bar earlier throws
                    // and the exception is only logged.
                    try {
                        modelNode.setLocalScale(new Vector3((float)progress,(float)progress,(float)progress));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            switch (ArCoreApk.getInstance().requestInstall(this, mUserRequestedInstall)){
                case INSTALLED:
                    Toast.makeText(this,"Success",Toast.LENGTH_LONG);
                    break;
                case INSTALL_REQUESTED:
                    Toast.makeText(this,"INSTALL_REQUESTED",Toast.LENGTH_LONG);
                    mUserRequestedInstall=false;
                    return;

            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            Toast.makeText(this, "TODO: handle exception " + e, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        } catch (Exception e){
            // Any other exception from requestInstall also ends the activity after showing its
            // text.
            Toast.makeText(this, "AR is not available: " + e, Toast.LENGTH_LONG)
                    .show();
            finish();
        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onPlayAnimation(View unusedView) {
        if (modelRenderable == null) {
            return;
        }
        // A new animation starts only when none is running, so presses during playback are
        // ignored.
        if (animator == null || !animator.isRunning()) {
            AnimationData data;
            try {
                // With an empty animation list, index 0 throws here, which returns before the
                // modulo below could divide by zero.
                data = modelRenderable.getAnimationData(nextAnimation);
            } catch (IndexOutOfBoundsException e) {
                Toast toast = Toast.makeText(ArModelRendererActivity.this, "Failed to load animation data.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();

                return;
            }

            // Example: with 3 animations, successive presses play 0, 1, 2, then wrap back to 0.
            nextAnimation = (nextAnimation + 1) % modelRenderable.getAnimationDataCount();

            // Each press builds a fresh animator over the same renderable instead of reusing the
            // finished one.
            animator = new ModelAnimator(data, modelRenderable);
            animator.start();

            Toast toast = Toast.makeText(ArModelRendererActivity.this, data.getName(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void onPlaneTap(HitResult hitResult, Plane plane, MotionEvent motionEvent) {
        if (modelRenderable == null) {
            return;
        }

        // Create the anchored node and add it to the scene.
        if (anchorNode == null) {
            // Create the Anchor.
            Anchor anchor = hitResult.createAnchor();
            // The node follows the ARCore anchor created at the tapped hit pose, and parenting it
            // to the scene makes it render.
            anchorNode = new AnchorNode(anchor);
            anchorNode.setParent(arFragment.getArSceneView().getScene());

            modelNode = new SkeletonNode();
            modelNode.setParent(anchorNode);
            modelNode.setRenderable(modelRenderable);
        }
    }

    /**
     * Per-frame scene update hook registered in onCreate; its body is empty.
     */
    private void onFrameUpdate(FrameTime frameTime) {
    }

    @Override
    public void setRenderable(int id, ModelRenderable renderable) {
        // Only MODEL_RENDERABLE is stored; results for any other id are dropped.
        if (id == MODEL_RENDERABLE) {
            modelRenderable = renderable;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        // Only the id is shown to the user, not the throwable's message.
        Toast toast =
                Toast.makeText(
                        ArModelRendererActivity.this, "Unable to load renderable: " + id, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
