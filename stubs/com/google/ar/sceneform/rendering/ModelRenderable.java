// Stand-in for Sceneform's rendering.ModelRenderable (com.google.ar.sceneform, not served): a model
// read from a raw resource or a Uri. The builder reads the file on a background thread and
// completes its java9 CompletableFuture on the main thread (exceptionally when the file can not be
// read). A renderer is not rebuilt: the model is kept as bytes, and the animations are those a
// glTF model (.gltf JSON or .glb) names; other formats have none.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

public class ModelRenderable {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final byte[] data;
    private final List<AnimationData> animations;

    private ModelRenderable(byte[] data, List<AnimationData> animations) {
        this.data = data;
        this.animations = animations;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getAnimationDataCount() {
        return animations.size();
    }

    /** @throws IndexOutOfBoundsException when the model has no animation at that index */
    public AnimationData getAnimationData(int index) {
        return animations.get(index);
    }

    public int getSizeInBytes() {
        return data.length;
    }

    public static final class Builder {
        private Context context;
        private int resourceId;
        private Uri uri;

        public Builder setSource(Context context, int resourceId) {
            this.context = context;
            this.resourceId = resourceId;
            this.uri = null;
            return this;
        }

        public Builder setSource(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            final CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            final Handler main = new Handler(Looper.getMainLooper());
            final Context ctx = context;
            final Uri source = uri;
            final int res = resourceId;
            LOADER.execute(() -> {
                // Uris are opened through ContentResolver, which has no http or https scheme, so a
                // web Uri fails here, while Sceneform fetches such Uris itself.
                try (InputStream in = source != null ? ctx.getContentResolver().openInputStream(source)
                        : ctx.getResources().openRawResource(res)) {
                    if (in == null) {
                        throw new IOException("No model at " + (source != null ? source : res));
                    }
                    byte[] bytes = readAll(in);
                    final ModelRenderable renderable = new ModelRenderable(bytes, readAnimations(bytes));
                    main.post(() -> future.complete(renderable));
                } catch (IOException | RuntimeException e) {
                    main.post(() -> future.completeExceptionally(e));
                }
            });
            return future;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The animations of a glTF model: names and lengths from the sampler inputs' max time. */
    static List<AnimationData> readAnimations(byte[] bytes) {
        // Only glTF yields animations here, so an animated .sfb file, Sceneform's own format, gets
        // none, though Sceneform reads its animations.
        String json = gltfJson(bytes);
        if (json == null) {
            return Collections.emptyList();
        }
        List<AnimationData> result = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray animations = root.optJSONArray("animations");
            JSONArray accessors = root.optJSONArray("accessors");
            if (animations == null) {
                return result;
            }
            for (int i = 0; i < animations.length(); i++) {
                JSONObject animation = animations.getJSONObject(i);
                double seconds = 0;
                JSONArray samplers = animation.optJSONArray("samplers");
                for (int s = 0; samplers != null && accessors != null && s < samplers.length(); s++) {
                    JSONObject accessor = accessors.optJSONObject(samplers.getJSONObject(s).optInt("input", -1));
                    JSONArray max = accessor == null ? null : accessor.optJSONArray("max");
                    if (max != null && max.length() > 0) {
                        seconds = Math.max(seconds, max.optDouble(0, 0));
                    }
                }
                result.add(new AnimationData(animation.optString("name", "animation_" + i), Math.round(seconds * 1000)));
            }
        } catch (JSONException e) {
            return Collections.emptyList();
        }
        return result;
    }

    private static String gltfJson(byte[] bytes) {
        // .glb: "glTF", version, length, then the JSON chunk (length, type "JSON", data).
        if (bytes.length >= 20 && bytes[0] == 'g' && bytes[1] == 'l' && bytes[2] == 'T' && bytes[3] == 'F') {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            int chunkLength = buffer.getInt(12);
            int chunkType = buffer.getInt(16);
            if (chunkType == 0x4E4F534A && chunkLength > 0 && 20 + chunkLength <= bytes.length) {
                return new String(bytes, 20, chunkLength, StandardCharsets.UTF_8);
            }
            return null;
        }
        for (byte b : bytes) {
            if (b == '{') {
                return new String(bytes, StandardCharsets.UTF_8);
            }
            if (!Character.isWhitespace(b)) {
                return null;
            }
        }
        return null;
    }
}
