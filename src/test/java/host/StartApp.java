package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here: starts the app as Android does. Robolectric creates the real Application from
 * the manifest; with the expansion (OBB) file where Play puts it, this launches the launcher activity
 * (or the intent given with -Dstart.*), lets the looper run past the splash delay, follows every
 * activity the app starts, and writes a PNG of each screen to target/screens/, printing each screen's
 * class. Run it with the command in README.md.
 * Intent properties: start.component, start.action, start.data, start.type, start.extras (k=v;k=v).
 * start.account=email signs in as a user does: the replacement server (stubs/localserver) answers for
 * that account, the profile icon and its login row are tapped, and Google's sign-in screen answers
 * with the account; the screen is drawn again once signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        String account = System.getProperty("start.account", "");
        localserver.LocalServer server = null;
        if (!account.isEmpty()) {
            server = new localserver.LocalServer();
            server.setAccountEmail(account);
            server.start(0);
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("rest_server_url", server.baseUrl()).commit();
        }
        app.calronia.manahij.AppFixture.placeObb(); // the device: Play has delivered the expansion file
        Intent intent = givenIntent();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            ComponentName component = resolve(intent);
            if (component == null) throw new AssertionError("no activity of this app handles " + intent);
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            intent.setComponent(component);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            screenshot(activity, png);
            System.out.println("screen " + screen + ": " + type.getName() + " -> " + png);
            if (server != null && tap(activity, "profile_image") && tap(activity, "button_login")) {
                signIn(activity, account);
                server = null;
                png = new File(dir, screen + "-" + type.getSimpleName() + "-signed-in.png");
                screenshot(activity, png);
                System.out.println("screen " + screen + " signed in as " + account + " -> " + png);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** Touches the view of this id name at its centre as a finger does (scrolled to, as a finger scrolls), if the screen shows one. */
    private static boolean tap(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null || !view.isShown()) return false;
        app.calronia.manahij.ShellFixture.touchScrolledTo(view);
        return true;
    }

    /** Answers the Google sign-in screen the app opened with the account, as Google's screen does. */
    private static void signIn(Activity activity, String email) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        if (signIn == null) return;
        shadowOf(activity).getNextStartedActivity(); // the same start, answered here rather than followed
        org.json.JSONObject account = new org.json.JSONObject().put("id", email).put("tokenId", email)
                .put("email", email).put("displayName", email.substring(0, email.indexOf('@')))
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000)).put("obfuscatedIdentifier", email)
                .put("grantedScopes", new org.json.JSONArray());
        Intent answer = new Intent()
                .putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(account.toString()))
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        for (int i = 0; i < 50; i++) { // the sign-in's server calls run in the background
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent givenIntent() {
        String component = System.getProperty("start.component", "");
        String action = System.getProperty("start.action", "");
        if (component.isEmpty() && action.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            return main;
        }
        Intent intent = new Intent(action.isEmpty() ? null : action);
        if (!component.isEmpty()) intent.setClassName(RuntimeEnvironment.getApplication(), component);
        String data = System.getProperty("start.data", ""), type = System.getProperty("start.type", "");
        if (!data.isEmpty() && !type.isEmpty()) intent.setDataAndType(Uri.parse(data), type);
        else if (!data.isEmpty()) intent.setData(Uri.parse(data));
        else if (!type.isEmpty()) intent.setType(type);
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    private static ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        return found.isEmpty() ? null
                : new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
