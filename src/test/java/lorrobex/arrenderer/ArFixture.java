package lorrobex.arrenderer;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared setup of the AR tests: a glTF model with two animations, ARCore installed, bounded waits. */
final class ArFixture {
    private ArFixture() {
    }

    /** A glTF model (JSON) whose animations "walk" (1.5 s) and "jump" (0.5 s) the Sceneform stand-in reads. */
    static File model(String name) throws Exception {
        String gltf = "{\"asset\":{\"version\":\"2.0\"},"
                + "\"accessors\":[{\"count\":2,\"type\":\"SCALAR\",\"componentType\":5126,\"max\":[1.5],\"min\":[0]},"
                + "{\"count\":2,\"type\":\"SCALAR\",\"componentType\":5126,\"max\":[0.5],\"min\":[0]}],"
                + "\"animations\":[{\"name\":\"walk\",\"samplers\":[{\"input\":0,\"output\":0}],\"channels\":[]},"
                + "{\"name\":\"jump\",\"samplers\":[{\"input\":1,\"output\":1}],\"channels\":[]}]}";
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "models");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), gltf.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** ARCore (Google Play Services for AR) present on the device, so ARCore does not ask Play to install it. */
    static void installArCore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.ar.core";
        info.setLongVersionCode(262080300L);
        info.versionName = "1.56.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
