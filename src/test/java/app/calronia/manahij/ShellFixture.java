package app.calronia.manahij;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared setup of the shell tests: the local replacement server (stubs/localserver) the app's
 * GraphQL calls are pointed at, the Google account the sign-in screen answers with, and the main
 * screen signed in through the app's own sign-in chain.
 */
public final class ShellFixture {
    static final String READER = "reader@school.example";

    private ShellFixture() {
    }

    /** The server on 127.0.0.1, answering for the account; the app pointed at it. */
    public static LocalServer startServer(String account) throws Exception {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        AppFixture.waitFor("the start-up task", () -> app.getApplicationInbox() != null);
        AppFixture.resetPaths();
        // the database handle is the app's singleton: an earlier test's one holds that test's screen and files dir
        com.couchbase.lite.CouchbaseMain.onNewLoginSession();
        LocalServer server = new LocalServer();
        server.setAccountEmail(account);
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
        return server;
    }

    /** What Google's sign-in screen hands back for the account. */
    static Intent googleAnswer(String email) throws Exception {
        JSONObject account = new JSONObject().put("id", email).put("tokenId", email)
                .put("email", email).put("displayName", email.substring(0, email.indexOf('@')))
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000)).put("obfuscatedIdentifier", email)
                .put("grantedScopes", new JSONArray());
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** Answers the sign-in screen the activity started with the account. */
    public static void answerSignIn(Activity activity, String email) throws Exception {
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity(); // the same start, answered here
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, googleAnswer(email));
    }

    /** The main screen, signed in with the account by touching the profile icon, then its popup's login row. */
    static ActivityController<MainActivity> signedInMain(String email) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        touchProfileRow(main.get(), R.id.button_login);
        answerSignIn(main.get(), email);
        AppFixture.waitFor("the sign-in chain", () -> main.get().manager.isDatabaseOpen()
                && LorrobexApplication.getInstance().getAppFeatures() != null);
        return main;
    }

    /** Touches the profile icon, then the profile popup's row, each at its centre. */
    public static void touchProfileRow(Activity shell, int row) {
        EditorFixture.touch(shell.findViewById(R.id.profile_image));
        touchScrolledTo(shell.findViewById(R.id.popup).findViewById(row));
    }

    /** A book made as a user makes one: '+', Book, the first shipped template, its name typed, Create book; the book the editor gets. */
    public static app.calronia.manahij.store.models.DocumentBook createBook(MainActivity shell, String title) throws Exception {
        if (!new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.TEMPLATES).isDirectory()) AppFixture.unpackContent();
        EditorFixture.grant("CRTBK", "CRTFLD", "IMPT"); // a plan with Create book, and the features every account has
        EditorFixture.createInDialog(shell, title);
        // the creation ends on a background task that saves the book document again (its content id): a change made before is overwritten
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        AppFixture.waitFor("the creation's background save", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        EditorFixture.shelvesStill(); // the shelves' update it brings, parsed on the database's own threads
        EditorFixture.idle(); // and shown
        org.robolectric.shadows.ShadowChoreographer.setPaused(false); // the dialog is gone
        return (app.calronia.manahij.store.models.DocumentBook) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("book");
    }

    /** Touches the view at its centre once the list holding it has scrolled until it shows, as a finger scrolls it. */
    public static void touchScrolledTo(android.view.View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        EditorFixture.touch(view);
    }

    /** The drawer's Mailbox, then its tab with the title (e.g. R.string.learningpath); returns the drawer. */
    public static app.calronia.manahij.store.fragments.OptionsLIstFragment mailboxTab(MainActivity shell, int title) {
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(1));
        app.calronia.manahij.store.fragments.OptionsLIstFragment drawer =
                (app.calronia.manahij.store.fragments.OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        com.google.android.material.tabs.TabLayout tabs = drawer.tablayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (shell.getString(title).equals(tabs.getTabAt(i).getCustomView().getTag())) touchScrolledTo(tabs.getTabAt(i).view);
        }
        return drawer;
    }

    /**
     * Drags the cover of the book titled title, in its cell on the open shelf (the right pane), onto the view tagged
     * with the target's id that shows targetText or lies beside it (a folder's row in the drawer, another book's cell): longPressAndDrop.
     */
    public static boolean dragBook(MainActivity shell, String title, String targetText, String targetId) {
        android.view.View target = scrollTo(shell.getWindow().getDecorView(), targetText);
        while (target.findViewWithTag(targetId) == null) target = (android.view.View) target.getParent();
        target = target.findViewWithTag(targetId);
        android.view.View cell = scrollTo(shell.findViewById(R.id.fragment_right), title);
        while (cell.findViewById(R.id.book_image_thumb) == null) cell = (android.view.View) cell.getParent();
        return longPressAndDrop(cell.findViewById(R.id.book_image_thumb), target);
    }

    /**
     * A drag as a finger makes it: held on the pressed view past the long-press timeout (EditorFixture.longPress), which
     * starts the app's drag, then moved to the centre of the target (shown, with a size, inside the same window) and lifted
     * there. The window hands the drag to its views through its root (ViewGroup.dispatchDragEvent), each event with the
     * local state the app gave startDragAndDrop: started, the location and the drop at the target's centre, which the
     * target must take; then the window ends the drag (ViewRootImpl.dispatchDragEvent) and forgets it. What the drop reported.
     */
    public static boolean longPressAndDrop(android.view.View pressed, android.view.View target) {
        float[] from = EditorFixture.centreInWindow(pressed);
        EditorFixture.longPress(pressed);
        android.view.View root = pressed.getRootView();
        android.view.ViewRootImpl window = root.getViewRootImpl();
        try {
            java.lang.reflect.Field state = android.view.ViewRootImpl.class.getDeclaredField("mLocalDragState");
            java.lang.reflect.Field focus = android.view.ViewRootImpl.class.getDeclaredField("mCurrentDragView");
            state.setAccessible(true);
            focus.setAccessible(true);
            Object dragged = state.get(window);
            org.junit.Assert.assertNotNull("the long press starts the app's drag", dragged);
            org.junit.Assert.assertSame("the target lies in the dragged view's window", root, target.getRootView());
            float[] at = EditorFixture.centreInWindow(target);
            root.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DRAG_STARTED, from, dragged, false));
            root.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DRAG_LOCATION, at, dragged, false));
            boolean dropped = root.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DROP, at, dragged, false));
            android.view.View took = (android.view.View) focus.get(window);
            while (took != null && took != target) took = took.getParent() instanceof android.view.View ? (android.view.View) took.getParent() : null;
            org.junit.Assert.assertSame("the drop at the target's centre reaches " + focus.get(window), target, took);
            window.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DRAG_ENDED, at, dragged, dropped));
            EditorFixture.idle();
            return dropped;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static android.view.DragEvent drag(int action, float[] at, Object dragged, boolean result) {
        return org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(action).setX(at[0]).setY(at[1])
                .setLocalState(dragged).setResult(result).build();
    }

    /** The shelf item showing the title, after its drawer row is tapped. */
    public static android.view.View shelfItem(MainActivity shell, String shelf, String title) throws Exception {
        touchText(shell.findViewById(R.id.fragment_left), shelf);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the row's strip shows its books
        android.view.View[] shown = new android.view.View[1];
        AppFixture.waitFor(title + " on the shelf", () -> { // as a user waits until the book shows
            try {
                return (shown[0] = scrollTo(shell.findViewById(R.id.fragment_right), title)) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        android.view.View view = shown[0];
        while (view.findViewById(R.id.infolayout) == null) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    /** A PDF bought from the store with the feature codes, "River Atlas" of store 12, its cover as the store's download leaves it, on the Purchases shelf. */
    public static void purchase(MainActivity shell, String... featureCodes) throws Exception {
        app.calronia.manahij.store_new.ContentData content = new app.calronia.manahij.store_new.ContentData();
        content.setPublishId("b77");
        content.setTitle("River Atlas");
        content.setType("pdf");
        content.setThumbnailUrl("");
        content.setAuthor("Dana Idris");
        content.setDescription("Rivers of the world, their sources, their mouths and the towns on their banks, in maps and photographs.");
        content.setFeatureCodes(new java.util.ArrayList<>(java.util.List.of(featureCodes)));
        java.io.File cover = new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + "/b77/cover.png");
        cover.getParentFile().mkdirs();
        java.nio.file.Files.copy(new java.io.File(storeserver.StoreServer.defaultDataDir(), "covers/science-primer.png").toPath(), cover.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING); // a real cover, as the store's download leaves it
        shell.manager.getPurchasedShelf(content, "12", "", content, true, "7", 0, "", false, false);
        AppFixture.waitFor("the book on the shelf", () -> shell.manager.getAllBooksDocument().values().stream()
                .anyMatch(b -> "River Atlas".equals(b.getTitle())));
        EditorFixture.shelvesStill(); // and the shelves' update it brings
    }

    /** Taps the row showing the text, as a finger on it does: the nearest view with a click listener, up to root, takes it. */
    public static void tapText(android.view.View root, String text) {
        touchText(root, text);
    }

    /** Touches the row showing the text as a finger does (EditorFixture.touch): the nearest view with a click listener, up to root, takes it. */
    public static void touchText(android.view.View root, String text) {
        EditorFixture.touch(clickable(root, text));
    }

    private static android.view.View clickable(android.view.View root, String text) {
        android.view.View view = scrollTo(root, text);
        while (!view.hasOnClickListeners() && view != root) {
            view = (android.view.View) view.getParent();
        }
        org.junit.Assert.assertTrue("no view from " + text + " up to " + root + " takes a touch", view.hasOnClickListeners());
        return view;
    }

    /** The view showing the text, its lists scrolled until it shows. */
    static android.view.View scrollTo(android.view.View root, String text) {
        android.view.View view = scrolled(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        android.view.View row = view; // and scrolled on until its whole row shows (a strip lays out the row its edge cuts)
        while (row.getParent() instanceof android.view.View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        if (row.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
            row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return view;
    }

    private static android.view.View scrolled(android.view.View root, String text) {
        android.view.View view = findText(root, text);
        // as a finger does, the lists are scrolled until the row shows, and the lists in a row scrolled to (a shelf's strip)
        for (androidx.recyclerview.widget.RecyclerView list : lists(root, new java.util.ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out
                view = findText(list, text);
                android.view.View row = list.getLayoutManager().findViewByPosition(i);
                if (view == null && row != null) view = scrolled(row, text);
            }
        }
        return view;
    }

    /** The tick box of the book's cell showing the title on the shelf pane (its list scrolled until it shows). */
    public static android.widget.CheckBox tickBox(android.view.View pane, String title) {
        android.view.View cell = scrollTo(pane, title);
        while (cell.findViewById(R.id.book_select) == null) cell = (android.view.View) cell.getParent();
        return cell.findViewById(R.id.book_select);
    }

    /** The list's row showing the text, as the screen lays it out (its list scrolled until it shows). */
    public static android.view.View shownRow(android.view.View root, String text) {
        android.view.View view = scrollTo(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (android.view.View) view.getParent();
        return view;
    }

    /** The badge shows with a size, lies inside the cover on screen, and the window drawn shows its colour at its centre (nothing over it). */
    public static void badgeOverCover(android.view.View badge, android.view.View cover) {
        org.junit.Assert.assertTrue("the badge shows (" + badge.isShown() + ") with a size: " + badge.getWidth() + "x" + badge.getHeight(), badge.isShown() && badge.getWidth() > 0 && badge.getHeight() > 0);
        int[] b = new int[2], c = new int[2];
        badge.getLocationInWindow(b);
        cover.getLocationInWindow(c);
        org.junit.Assert.assertTrue("the badge lies over the cover", new android.graphics.Rect(c[0], c[1], c[0] + cover.getWidth(), c[1] + cover.getHeight())
                .contains(new android.graphics.Rect(b[0], b[1], b[0] + badge.getWidth(), b[1] + badge.getHeight())));
        android.view.View window = badge.getRootView();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(drawn));
        org.junit.Assert.assertEquals("the badge is drawn", badge.getContext().getColor(R.color.blue), drawn.getPixel(b[0] + badge.getWidth() / 2, b[1] + badge.getHeight() / 2));
    }

    private static java.util.List<androidx.recyclerview.widget.RecyclerView> lists(android.view.View view,
            java.util.List<androidx.recyclerview.widget.RecyclerView> found) {
        if (view instanceof android.view.ViewGroup) { // the lists inside a list's shown rows (a shelf's strip) first
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                lists(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown()
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            found.add((androidx.recyclerview.widget.RecyclerView) view);
        }
        return found;
    }

    public static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The store opened by a link, All stores, the Science Store's row, then its Grade 5 tile's "+": the store's screen. */
    public static ActivityController<com.google.protobuf.StoreActivityGrpcNewUi> grade5TilesPlus(ActivityController<MainActivity> main, storeserver.StoreServer store) {
        ActivityController<com.google.protobuf.StoreActivityGrpcNewUi> storeScreen = com.google.protobuf.StoreFixture.openStoreLink(main, "pub-math");
        com.google.protobuf.StoreActivityGrpcNewUi activity = storeScreen.get();
        tapText(activity.findViewById(R.id.navigation_recycler_view), activity.getString(R.string.all_label));
        androidx.recyclerview.widget.RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment).getView().findViewById(R.id.store_recycler_view);
        String science = store.getCatalogue().store("pub-sci").arabicName, grade5 = store.getCatalogue().store("pub-sci-g5").arabicName;
        com.google.protobuf.StoreFixture.waitFor(() -> findText(list, science) != null);
        EditorFixture.touch(shownRow(list, science).findViewById(R.id.parent_layout));
        com.google.protobuf.StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof app.calronia.manahij.store.fragments.SubStoresListGrpc);
        androidx.recyclerview.widget.RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView().findViewById(R.id.sub_store_grid_view);
        com.google.protobuf.StoreFixture.waitFor(() -> findText(grid, grade5) != null);
        EditorFixture.touch(shownRow(grid, grade5).findViewById(R.id.addtoshelf));
        return storeScreen;
    }

    /** The store's screen closed, back on the shelf, the Science Store's folder picked in the drawer: the shelf's pane. */
    public static android.view.View scienceStoreOnTheShelf(ActivityController<MainActivity> main, storeserver.StoreServer store, ActivityController<?> storeScreen) {
        storeScreen.pause().stop().destroy();
        String science = store.getCatalogue().store("pub-sci").arabicName;
        com.google.protobuf.StoreFixture.waitFor(() -> findText(main.get().findViewById(R.id.fragment_left), science) != null);
        tapText(main.get().findViewById(R.id.fragment_left), science);
        return main.get().findViewById(R.id.fragment_right);
    }

    /** The Science Store's Grade 5 put on the shelf by its tile's "+", its folder picked, then, its zip coming over a slow line, the cover of the book titled title touched: its download starts. The shelf's pane. */
    public static android.view.View storeBookDownloading(ActivityController<MainActivity> main, storeserver.StoreServer store, String title) {
        android.view.View pane = scienceStoreOnTheShelf(main, store, grade5TilesPlus(main, store));
        store.setBookDelay(3000);
        com.google.protobuf.StoreFixture.waitFor(() -> shownRow(pane, title).findViewById(R.id.book_image_thumb).getHeight() > 0);
        EditorFixture.touch(shownRow(pane, title).findViewById(R.id.book_image_thumb));
        return pane;
    }

    /** Once the downloads have ended, no screen opens over the one last opened. */
    public static void nothingOpensAtTheDownloadsEnd(ActivityController<MainActivity> main, String message) {
        com.google.protobuf.StoreFixture.waitFor(LorrobexApplication.getInstance().map::isEmpty);
        com.google.protobuf.StoreFixture.idleFor(1000);
        org.junit.Assert.assertNull(message, shadowOf(main.get()).getNextStartedActivity());
    }
}
