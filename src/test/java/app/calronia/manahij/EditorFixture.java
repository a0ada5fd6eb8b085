package app.calronia.manahij;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.couchbase.lite.CouchbaseMain;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.book.models.AllConstantVariables;

/** Shared setup of the editor tests: a signed-in user's open database and granted features. */
public final class EditorFixture {
    private EditorFixture() {
    }

    /** Signs the test user in the way the app stores it and opens the user's database. */
    public static CouchbaseMain signIn() {
        LorrobexApplication app = LorrobexApplication.getInstance();
        for (int i = 0; i < 200 && app.initilaizeData.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        app.setCBUserName("editor.test@mail.example");
        new AllConstantVariables(app);
        CouchbaseMain.onNewLoginSession();
        CouchbaseMain manager = CouchbaseMain.getInstance(app);
        manager.login(false);
        Utils.createBaseDir();
        return manager;
    }

    /** Stores the feature codes as the purchase-history query does ("AppFeatures"). */
    public static void grant(String... codes) {
        StringBuilder features = new StringBuilder();
        for (String code : codes) {
            if (features.length() > 0) features.append(',');
            features.append("{\"code\":\"").append(code).append("\"}");
        }
        LorrobexApplication.getInstance().setAppFeatures(
                "{\"data\":{\"appPremissions\":{\"appFeatures\":[" + features + "]}}}");
    }

    /**
     * The intent MainActivity.createBookClicked builds for a new EBE book on the Creations shelf
     * (the shell itself cannot be started in these tests yet).
     */
    public static Intent newBookIntent(String title, String templateId) {
        app.calronia.manahij.store.models.DocumentBook book = new app.calronia.manahij.store.models.DocumentBook();
        book.setTitle(title);
        book.setBookType(page.CreationsType.EBE);
        book.setBookCategory(page.ShelfTypes.CREATIONS);
        book.setTemplateId(templateId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookViewEditActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("isNewBook", true);
        intent.putStringArrayListExtra("fileNames", new java.util.ArrayList<String>());
        return intent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static Intent next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }
}
