package app.calronia.manahij.jsevaluator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calronia.manahij.jsevaluator.interfaces.JsCallback;
import app.calronia.manahij.jsevaluator.interfaces.JsEvaluatorInterface;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Runs JavaScript (the AES and OCR helpers in the assets) with the Rhino engine in interpreted
 * mode, which runs the same on the device and on a JVM host, where a WebView may run no script.
 * A script's value is the value of its last statement; it reaches the callback as a string, on the
 * main thread. A script that throws reaches onError with the error's text.
 */
public class JsEvaluator implements JsEvaluatorInterface {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private WebView webView;

    public JsEvaluator(Context context) {
        this.context = context;
    }

    @Override
    public void evaluate(@NonNull String script) {
        evaluate(script, null);
    }

    @Override
    public void evaluate(@NonNull String script, @Nullable JsCallback callback) {
        // The script runs through eval inside a function, so its last statement gives the value,
        // and a thrown error is caught and handed back instead of a value.
        String wrapped = "(function(){try{var r=eval(" + JSONObject.quote(script) + ");"
                + "return JSON.stringify({r:(r===undefined||r===null)?'':String(r)});}"
                + "catch(e){return JSON.stringify({e:String(e)});}})()";
        handler.post(() -> {
            String json;
            try {
                json = run(wrapped);
            } catch (RuntimeException e) {
                // a script that does not parse fails before the try in the wrapper runs
                json = "{\"e\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
            if (callback == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject(json);
                if (result.has("e")) {
                    callback.onError(result.getString("e"));
                } else {
                    callback.onResult(result.optString("r", ""));
                }
            } catch (Exception e) {
                callback.onError(String.valueOf(e.getMessage()));
            }
        });
    }

    /** One script in a fresh scope; its value as a string. */
    private static String run(String script) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            // interpreted: Rhino generates no class files, which Android could not load
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
            Scriptable scope = cx.initStandardObjects();
            Object value = cx.evaluateString(scope, script, "jsevaluator", 1, null);
            return org.mozilla.javascript.Context.toString(value);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    @Override
    public void callFunction(@NonNull String script, @NonNull JsCallback callback, @NonNull String functionName, Object... args) {
        StringBuilder call = new StringBuilder(script).append(";").append(functionName).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(",");
            }
            Object arg = args[i];
            if (arg instanceof Number || arg instanceof Boolean) {
                call.append(arg);
            } else if (arg == null) {
                call.append("null");
            } else {
                call.append(JSONObject.quote(arg.toString()));
            }
        }
        call.append(")");
        evaluate(call.toString(), callback);
    }

    /** The interface's WebView; scripts don't run in it (see the class comment). */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public WebView getWebView() {
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
        }
        return webView;
    }

    @Override
    public void destroy() {
        handler.post(() -> {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        });
    }
}
