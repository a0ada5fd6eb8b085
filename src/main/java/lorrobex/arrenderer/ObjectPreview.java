/*
 * Shows a 3D model from a file in a Sceneform SceneView inside an inflated layout that also holds
 * a progress bar, a "source not found" text and a cover view. Every constructor runs onCreate,
 * which wires the buttons and hides the scene behind the cover until loadObject builds a
 * ModelRenderable in the background and addNodeToScene places it and starts an animation. Touch
 * drags and swipes change two shared angle fields that set the node's rotation. The host must
 * forward onResume, onPause and destroyView to the SceneView.
 */
package lorrobex.arrenderer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.SceneView;
import com.google.ar.sceneform.SkeletonNode;
import com.google.ar.sceneform.animation.ModelAnimator;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.AnimationData;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.io.File;

public class ObjectPreview extends RelativeLayout implements View.OnTouchListener,
        SimpleGestureFilter.SimpleGestureListener {



    ProgressBar progressBar;
    SceneView sceneView;
    TextView sourceFileText;
    RelativeLayout transprentView;
    /**
     * Holds the most recently added node; it stays null until a model finishes loading, and touch
     * rotation is ignored until then.
     */
    SkeletonNode node;
    SimpleGestureFilter detector;
    /**
     * Accumulated angles in degrees, changed in steps of 2; xRotation becomes pitch and zRotation
     * becomes the Y (yaw) component of the node's rotation.
     */
    float xRotation = 0f;
    float zRotation = 0f;
    /**
     * Position of the last ACTION_DOWN; move events are compared against it, and it is not updated
     * during the drag.
     */
    float oldTouchXValue;
    float oldTouchYValue;

    Context context;
    IObjectListener mObjectListener;


    public boolean isArObjExists;
    String arNAme;


    public ObjectPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onCreate();
    }

    public ObjectPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        onCreate();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ObjectPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        onCreate();
    }

    /**
     * The only constructor that sets the listener and flag, and it sets them before onCreate so
     * onCreate's branch sees them; the XML constructors leave the listener null and the flag
     * false.
     */
    public ObjectPreview(Context context, boolean isArObjExists, String arNAme, IObjectListener objectListener) {
        super(context);
        this.context = context;
        this.mObjectListener = objectListener;
        this.isArObjExists = isArObjExists;
        this.arNAme = arNAme;
        onCreate();
    }

    /**
     * Clearing the scene's click listener also makes onTouch start returning true, so touches are
     * consumed there.
     */
    public void setArObjExists(boolean arObjExists) {
        progressBar.setVisibility(GONE);
        isArObjExists = arObjExists;
        sceneView.setOnClickListener(null);
    }

    public void onCreate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached by addView at the end of this method.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.objectpreview, null);
        progressBar = layout.findViewById(R.id.progress);
        sourceFileText = layout.findViewById(R.id.sourceFileText);
        transprentView = layout.findViewById(R.id.transprentView);
        LorrobexTextView ar_camera = layout.findViewById(R.id.ar_camera);


        ar_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mObjectListener != null){
                    mObjectListener.startCameraPreview();
                }
            }
        });
        sourceFileText.setVisibility(GONE);
        // Relies on the context field, which every constructor assigns before calling onCreate.
        detector = new SimpleGestureFilter(context, this);

        sceneView = layout.findViewById(R.id.sceneView);
        sceneView.setOnTouchListener(this);
        sceneView.setBackground(context.getResources().getDrawable(R.drawable.white, context.getTheme()));
        // Without an existing AR object a tap on the scene reports objectClick and the progress
        // bar stays visible; otherwise the bar is hidden at once.
        if (!isArObjExists) {
            sceneView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mObjectListener != null) {
                        mObjectListener.objectClick();
                    }
                }
            });
        } else {
            progressBar.setVisibility(GONE);
        }
        transprentView.setVisibility(View.VISIBLE);
        // The cover stays up and the scene hidden until loadObject swaps them.
        sceneView.setVisibility(View.INVISIBLE);
        addView(layout);


    }



    private ModelAnimator animator;

    private int nextAnimation;



    @RequiresApi(api = Build.VERSION_CODES.N)
    private void onPlayAnimation(ModelRenderable renderable) {
        // A new animation starts only when none has been created yet or the previous one has
        // finished.
        if (animator == null || !animator.isRunning()) {
            AnimationData data = null;

            try {
                data = renderable.getAnimationData(nextAnimation);
                // Cycles through the model's animations on each start, e.g. with 3 animations the
                // index goes 0, 1, 2, 0.
                nextAnimation = (nextAnimation + 1) % renderable.getAnimationDataCount();
                animator = new ModelAnimator(data, renderable);
                animator.start();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }



    @RequiresApi(api = Build.VERSION_CODES.N)
    public void loadObject(String path) {
        transprentView.setVisibility(GONE);
        sceneView.setBackground(context.getResources().getDrawable(R.drawable.white, context.getTheme()));
        sceneView.setVisibility(VISIBLE);
        File file = new File(path);
        // A missing file only shows the source text; the scene is left visible but empty.
        if (file.exists()){
            ModelRenderable.builder()
                    .setSource(getContext(), Uri.fromFile(file))
                    .build()
                    .thenAccept(modelRenderable ->
                            addNodeToScene(modelRenderable)
                    );
        }else{
            sourceFileText.setVisibility(VISIBLE);
        }
    }


    public void onResume(){
        try {
            // Errors from resuming or pausing the SceneView are logged and swallowed so the host
            // lifecycle call does not fail.
            sceneView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onPause(){
        try {
            sceneView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void addNodeToScene(ModelRenderable modelRenderable) {
        // Each load adds a new node to the scene; the field keeps only the latest.
        node = new SkeletonNode();
        node.setParent(sceneView.getScene());
        // One unit along negative z, in front of the scene's camera.
        node.setLocalPosition(new Vector3(0f, 0f, -1f));
        node.setName(arNAme);
        node.setRenderable(modelRenderable);
        sceneView.getScene().addChild(node);
        onPlayAnimation(modelRenderable);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The gesture filter sees every event first, so swipes are detected alongside the drag
        // handling below.
        detector.onTouchEvent(motionEvent);
        if (node != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldTouchXValue = motionEvent.getX();
                    oldTouchYValue = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = motionEvent.getX();
                    float currentY = motionEvent.getY();
                    // Each move event adds or subtracts 2 degrees per axis by its side of the down
                    // point, not by distance: down at y=100 then moves at y=110 and y=105 add 4 to
                    // xRotation.
                    if (oldTouchYValue < currentY) {
                        xRotation += 2;
                        rotate(xRotation, 1f, 0f, 0f);
                    }
                    if (oldTouchYValue > currentY) {
                        xRotation -= 2;
                        rotate(xRotation, 1f, 0f, 0f);
                    }
                    if (oldTouchXValue < currentX) {
                        zRotation -= 2;
                        rotate(zRotation, 0f, 1f, 0f);
                    }
                    if (oldTouchXValue > currentX) {
                        zRotation += 2;
                        rotate(zRotation, 0f, 1f, 0f);
                    }
                    break;
            }
        }
        // With the object-click listener set, the view's own handling goes on to take the tap.
        return !view.hasOnClickListeners();
    }

    // Applies the accumulated x/z rotation fields; the arguments are not used.
    private void rotate(float value, float x, float y, float z) {
        if (node != null) {
            node.setLocalRotation(Quaternion.eulerAngles(new Vector3(xRotation, zRotation, 0f)));
        }

    }



    public void destroyView() {
        sceneView.destroy();

    }

    @Override
    public void onSwipe(int direction, float x, float y, MotionEvent motionEvent, MotionEvent motionEvent1) {
        // Directions 1 and 2 change only zRotation and 3 and 4 only xRotation, each by +2 degrees
        // whatever the swipe sense.
        switch (direction) {
            case 1:
            case 2:
                zRotation += 2;
                rotate(zRotation, 0f, 1f, 0f);
                break;
            case 3:
            case 4:
                xRotation += 2;
                rotate(xRotation, 1f, 0f, 0f);
        }

    }

    @Override
    public void onDoubleTap() {

    }

    public void showSourceNotFound() {
        sourceFileText.setVisibility(VISIBLE);
    }

    /**
     * Unlike showSourceNotFound, this also hides the progress bar.
     */
    public void showSourceNotFoundEdit() {
        progressBar.setVisibility(GONE);
        sourceFileText.setVisibility(VISIBLE);
    }
}
