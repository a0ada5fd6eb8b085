/*
 * Builds Sceneform renderables asynchronously and reports each result back to an ArActivity, keyed
 * by a caller-chosen id. loadModel starts a build from a resource id or a Uri and chains
 * setRenderable on success and onException on failure. The pending future stays in futureSet until
 * either callback removes it. The activity is held weakly, so a load that finishes after the
 * activity is gone only clears its entry.
 */
package lorrobex.arrenderer;

import android.net.Uri;
import android.util.SparseArray;

import com.google.ar.sceneform.rendering.ModelRenderable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;

public class ModelLoader {
    private static final String TAG = "ModelLoader";

    /**
     * Pending loads by id; a second load with the same id replaces the stored future.
     */
    private final SparseArray<CompletableFuture<ModelRenderable>> futureSet = new SparseArray<>();

    private final WeakReference<ArActivity> owner;

    public ModelLoader(ArActivity owner) {
        this.owner = new WeakReference<>(owner);
    }

    /**
     * Runs as the success stage; returning the renderable keeps it as the chained future's value.
     */
    ModelRenderable setRenderable(int id, ModelRenderable renderable) {
        ArActivity activity = owner.get();
        if (activity != null) {
            activity.setRenderable(id, renderable);
        }

        futureSet.remove(id);

        return renderable;
    }

    /**
     * Runs as the failure stage; returning null makes the chained future complete normally with
     * null instead of exceptionally.
     */
    ModelRenderable onException(int id, Throwable throwable) {
        ArActivity activity = owner.get();
        if (activity != null) {
            activity.onException(id, throwable);
        }

        futureSet.remove(id);

        return null;
    }

    /**
     * Load a {@code ModelRenderable} and calls the {@code ArActivity#setRenderable(int,
     * com.google.ar.sceneform.rendering.ModelRenderable)} method to set the result in the correct
     * Node.
     *
     * @param id A unique ID for the ModelRenderable.
     * @param resourceId The Android resource id for the ModelRenderable.
     */
    public boolean loadModel(final int id, int resourceId) {
        if (owner.get() == null) {
            return false;
        }

        java9.util.concurrent.CompletableFuture<ModelRenderable> renderable =
                ModelRenderable.builder()
                        .setSource(owner.get(), resourceId)
                        .build()
                        .thenApply((result) -> setRenderable(id, result))
                        .exceptionally((thr) -> onException(id, thr));

        // The raw cast lets the java9 future be stored in a field typed for java.util futures.
        if (renderable != null) {
            ((SparseArray) futureSet).put(id, renderable);
        }

        return renderable != null;
    }
    /**
     * Returns false only when the activity is gone; any exception while starting the build is
     * swallowed and true is still returned.
     */
    public boolean loadModel(final int id, Uri uri) {
        try {
            if (owner.get() == null) {
                return false;
            }

            java9.util.concurrent.CompletableFuture<ModelRenderable> renderable =
                    ModelRenderable.builder()
                            .setSource(owner.get(), uri)
                            .build()
                            .thenApply((result) -> setRenderable(id, result))
                            .exceptionally((thr) -> onException(id, thr));

            if (renderable != null) {
                ((SparseArray) futureSet).put(id, renderable);
            }
        } catch (Exception e) {
        }
        return true;
    }

}
