/*
 * Base activity that receives asynchronous model-load results for each id: the loaded renderable
 * on success, or the failure's throwable.
 */
package lorrobex.arrenderer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ar.sceneform.rendering.ModelRenderable;

public abstract class ArActivity extends AppCompatActivity {
    public abstract void setRenderable(int id, final ModelRenderable renderable);
    public abstract void onException(int id,final Throwable throwable);

}
