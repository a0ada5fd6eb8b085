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
        // As AppFixture: the application's background setup may stop before it loads the
        // preferences; the start reads the signed-in user (getKeyvalue), which loads them.
        app.getKeyvalue();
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
     * A new EBE book on the Creations shelf, made the way the app's own create paths make one
     * (MiniBookCreation, WebBookActivity: a TemplateData through CouchbaseMain.addCreations),
     * read back as the shelf reads it (parseBookIDs), and the intent MainActivity.openBook builds.
     */
    /** The book's data as the create dialog fills it in (MainActivity.createBookClicked) for template 1. */
    public static app.calronia.manahij.book.models.books.TemplateData template(CouchbaseMain manager, String title, page.CreationsType type) {
        app.calronia.manahij.book.models.books.TemplateData td = new app.calronia.manahij.book.models.books.TemplateData();
        td.setBookName(title);
        td.setTemplateId("1");
        td.setCoverPage("LorrobexTemplates/1/front_P.png");
        td.setOwner(manager.getUser());
        td.setCreatedTime(CouchbaseMain.getTimeStamp());
        td.set_id(1);
        td.setBookId("" + CouchbaseMain.getTimeStamp());
        td.setAuthor("Test Author");
        td.setCreator("Test Author");
        td.setProducer("");
        td.setLanguage("english");
        td.setDownloadUrl("");
        td.setActiveDays("0");
        td.setType("book");
        td.setCustomTemplate(0);
        td.setBookType(type);
        td.setDescription("");
        td.setPageCount(3);
        td.setIsEditable(1);
        td.setIsSharable(1);
        return td;
    }

    public static Intent newBookIntent(CouchbaseMain manager, String title, page.CreationsType type) {
        app.calronia.manahij.book.models.books.TemplateData td = template(manager, title, type);
        String bookId = td.getBookId();
        new java.io.File(AllConstantVariables.BOOK_DIR_PATH + bookId).mkdirs();
        com.couchbase.lite.Document doc = manager.addCreations(td, type, "", true);
        app.calronia.manahij.store.models.DocumentBook book = manager.parseBookIDs(doc.getId(), "");
        Class<?> screen = type == page.CreationsType.EBE ? BookViewEditActivity.class : CreateELEBook.class;
        if (screen == CreateELEBook.class) app.calronia.manahij.enums.BookDataHolder.setDocumentBook(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("book", book);
        return intent;
    }

    /** The books of the user's Creations shelf, newest first, as the shelf reads them. */
    public static java.util.List<app.calronia.manahij.store.models.DocumentBook> creations(CouchbaseMain manager) {
        com.couchbase.lite.Document shelf = manager.getmDatabase().getDocument(
                com.couchbase.lite.Shelf.generateDefaultDocId(manager.getUser(), "Creations", "02"));
        java.util.List<app.calronia.manahij.store.models.DocumentBook> books = new java.util.ArrayList<>();
        if (shelf == null) return books;
        for (Object id : (java.util.List<?>) shelf.toMap().get("bookIds")) books.add(manager.parseBookIDs((String) id, ""));
        return books;
    }

    /** Runs the main looper until done holds (background tasks post their results to it), at most 10 s. */
    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    /** The list's row at the position, as its adapter creates and binds it (a list given no size lays out none). */
    @SuppressWarnings("unchecked")
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first view of type under root (depth first). */
    public static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Touches the editor's left menu items by tag, each once the page has loaded (the menu is built for it) and it is laid out. */
    public static void tapLeftMenu(BookViewEditActivity editor, String... items) {
        for (String item : items) {
            finishPageLoads();
            android.view.ViewGroup popups = editor.findViewById(R.id.popuplayout), screen = (android.view.ViewGroup) popups.getParent();
            if (popups.getChildCount() > 0 && screen.indexOfChild(popups) > screen.indexOfChild(editor.leftmenu)) touchOver(leftMenuItem(editor, item)); // a popup open over the menu closes first
            touch(leftMenuItem(editor, item));
        }
    }

    private static android.view.View leftMenuItem(BookViewEditActivity editor, String item) {
        android.view.View v = editor.leftmenu.Editor_menus.findViewWithTag(item);
        org.junit.Assert.assertNotNull(item, v);
        await(() -> v.getWidth() > 0);
        return v;
    }

    /**
     * Touches the editor's right-menu entry as a finger does, opening the dots popup first when the entry stands there;
     * a popup open over the page (the panel the last entry opened; a tablet shows the page editor in the second layer) takes a first touch and closes.
     */
    public static void tapMenu(android.app.Activity editor, int id) {
        android.view.View menu = editor.findViewById(R.id.right_menu), entry = menu.findViewById(id);
        for (int popups : new int[]{R.id.popuplayout, R.id.popuplayout2}) {
            android.view.ViewGroup layer = editor.findViewById(popups);
            if (layer != null && layer.getChildCount() > 0) touchOver(entry.isShown() ? entry : menu.findViewById(R.id.dots));
        }
        if (!entry.isShown() && entry.getParent() == menu.findViewById(R.id.dots_layout)) tapMenu(editor, R.id.dots);
        touch(entry);
    }

    /** A page added from the right menu's add entry: the create popup's entry picked, then a touch beside the popup, which stays open, closes it. */
    public static void addPage(android.app.Activity editor, String entry) {
        tapMenu(editor, R.id.add_list_item2);
        pick(editor, entry);
        touchOver(editor.findViewById(R.id.dots));
    }

    /** A tab's menu entry as a finger reaches it: the tab touched (selected, it shows its add-child button), that button, the entry's row in the menu. */
    public static void tabMenu(android.app.Activity editor, app.calronia.manahij.book.views.tabscroll.QMBTab tab, String entry) {
        touch(tab);
        touch(tab.findViewById(4));
        android.view.View row = ShellFixture.findText(find(editor.getWindow().getDecorView(), app.calronia.manahij.book.views.popup.AddChildren.class), entry);
        org.junit.Assert.assertNotNull(entry, row);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        touch(row);
    }

    /** Taps the view as a finger does (touch). */
    public static void tap(android.view.View view) {
        touch(view);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The soft keyboard, height px tall, shown over the bottom of the activity's window as the system shows it: the window's
     * visible frame ends at its top (the test's Config takes the Keyboard shadow); the window lays out, its views hear it and
     * lay out what they changed.
     */
    public static void showKeyboard(android.app.Activity activity, int height) {
        android.view.View window = activity.getWindow().getDecorView();
        ((Keyboard) org.robolectric.shadow.api.Shadow.extract(window)).height = height;
        window.requestLayout();
        idle();
        idle();
    }

    /** A window's visible frame less the soft keyboard that showKeyboard shows over it. */
    @org.robolectric.annotation.Implements(className = "com.android.internal.policy.DecorView")
    public static class Keyboard extends org.robolectric.shadows.ShadowViewGroup {
        int height;

        @org.robolectric.annotation.Implementation
        protected void getWindowVisibleDisplayFrame(android.graphics.Rect frame) {
            if (height == 0 && org.robolectric.RuntimeEnvironment.getApplication() == null) { // a frame left from a test that ended, run before this test's application is made
                frame.set(0, 0, realView.getWidth(), realView.getHeight());
            } else if (height == 0) {
                super.getWindowVisibleDisplayFrame(frame);
            } else { // the activity's window, as large as the screen, less the keyboard (also in a frame left from a test that ended)
                frame.set(0, 0, realView.getWidth(), realView.getHeight() - height);
            }
        }
    }

    /** Taps the entry labelled label in the create popup that the editor shows (CreateView's list). */
    public static void pick(android.app.Activity activity, String label) {
        androidx.recyclerview.widget.RecyclerView list = createList(activity.getWindow().getDecorView());
        app.calronia.manahij.book.adapter.CreatePopupAdapter adapter = (app.calronia.manahij.book.adapter.CreatePopupAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the list lays out the row
            app.calronia.manahij.book.adapter.CreatePopupAdapter.ViewHolder holder =
                    (app.calronia.manahij.book.adapter.CreatePopupAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i);
            if (holder != null && label.contentEquals(holder.txtHeader.getText())) {
                touch(holder.layoutPage);
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in the create popup");
    }

    private static androidx.recyclerview.widget.RecyclerView createList(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof app.calronia.manahij.book.adapter.CreatePopupAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                androidx.recyclerview.widget.RecyclerView found = createList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The main screen signed in against the local server (ShellFixture), with the shipped content (templates) unpacked. */
    public static ActivityController<MainActivity> main() throws Exception {
        AppFixture.unpackContent();
        ActivityController<MainActivity> main = ShellFixture.signedInMain(ShellFixture.READER);
        new AllConstantVariables(LorrobexApplication.getInstance());
        return main;
    }

    /** A book made through the shelf's create dialog ("+", book tab, first template, title, create): the editor the app starts. */
    public static BookViewEditActivity createBook(MainActivity main, String title) {
        grant("CRTBK");
        createInDialog(main, title);
        BookViewEditActivity editor = start(BookViewEditActivity.class, shadowOf(main).getNextStartedActivity());
        await(() -> editor.selectedEnrichmentPage != null); // the editor loads the book in the background
        return editor;
    }

    /** The shelf's create dialog touched as a user does: "+" (unless its menu shows), Book, the first template, the title, Create book. */
    static void createInDialog(MainActivity main, String title) {
        createInDialog(main, title, 0);
    }

    /** The same on the dialog's tab (0 Book, 1 Web book): the tab touched, once its pages are laid out. */
    static void createInDialog(MainActivity main, String title, int tab) {
        // As CreateDialogTest: the dialog sets its window size on every layout pass, so frames are spaced out.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        shelvesStill(); // a shelf update closes the '+' menu (OptionsFragment.updateDataForContent)
        if (!main.findViewById(R.id.layout_addebe).isShown()) touch(main.findViewById(R.id.fab_addtxt));
        touch(main.findViewById(R.id.layout_addebe));
        if (tab > 0) {
            touch(((app.calronia.manahij.book.fragments.FragmentDialog) main.getSupportFragmentManager().findFragmentByTag("FragmentDialog")).tabLayout.getTabAt(tab).view);
            await(() -> fragment(main.getSupportFragmentManager(), app.calronia.manahij.book.fragments.StandardFragment.class) != null);
        }
        android.view.View book = fragment(main.getSupportFragmentManager(), app.calronia.manahij.book.fragments.StandardFragment.class).getView();
        androidx.recyclerview.widget.RecyclerView templates = book.findViewById(R.id.recycler_view_standard);
        touch(((app.calronia.manahij.book.adapter.TemplatesAdapter.ViewHolder) templates.findViewHolderForAdapterPosition(0)).radioButton);
        ((android.widget.EditText) book.findViewById(R.id.book_name_edit_text)).setText(title);
        touch(book.findViewById(R.id.create_book));
    }

    /** Waits as a user waits for the shelves to be still: the database's change notices parsed (DocumentParser) and shown. */
    public static void shelvesStill() {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof com.couchbase.lite.DocumentParser
                || "CBL-replacement-notifier".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first fragment of type among fragments and theirs (depth first). */
    public static <F extends androidx.fragment.app.Fragment> F fragment(androidx.fragment.app.FragmentManager fragments, Class<F> type) {
        for (androidx.fragment.app.Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            F inner = fragment(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps the cover of the creation titled title on the Creations shelf: the screen the app starts. */
    public static <T extends android.app.Activity> T openCreation(MainActivity main, String title, Class<T> type) {
        ShellFixture.tapText(main.findViewById(R.id.fragment_left), "Creations");
        await(() -> ShellFixture.findText(main.findViewById(R.id.fragment_right), title) != null); // the row's strip shows its books
        android.view.View item = ShellFixture.findText(main.findViewById(R.id.fragment_right), title);
        org.junit.Assert.assertNotNull("no creation " + title, item);
        while (item.findViewById(R.id.book_image_thumb) == null) item = (android.view.View) item.getParent();
        touch(item.findViewById(R.id.book_image_thumb));
        idle();
        return start(type, shadowOf(main).getNextStartedActivity());
    }

    private static final java.util.Map<Class<?>, ActivityController<?>> started = new java.util.HashMap<>(); // the last screen of each kind

    public static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.put(type, controller);
        idle();
        return controller.get();
    }

    /** Leaves the screen start started the way the back key does (pause, stop, destroy): its window goes. */
    public static void close(android.app.Activity screen) {
        started.remove(screen.getClass()).pause().stop().destroy();
    }

    /** A finger's tap at the centre of the shown view: it reaches whichever view lies on top there. */
    public static void touch(android.app.Activity editor, int id) {
        touch(editor.findViewById(id));
    }

    /**
     * A finger's tap at the centre of the view, in its window (activity, dialog or popup): the view is
     * shown, has a size and its centre lies inside its window; a real down at that centre must be taken
     * by the view or a view inside it (the hit test the window's views make), then the up follows.
     */
    public static void touch(android.view.View view) {
        touch(view, true);
    }

    /** A finger's tap at the centre of the view, taken by whatever lies on top there (an overlay that closes on an outside touch). */
    public static void touchOver(android.view.View view) {
        touch(view, false);
    }

    /** A finger pressed at the centre of the view (touch's checks) and held past the long-press timeout; a drag the press starts takes the finger. */
    public static void longPress(android.view.View view) {
        touch(view, true, android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger held at (x, y) of the view's own area (a word on a page), as longPress at the centre. */
    public static void longPressAt(android.view.View view, float x, float y) {
        touch(view, true, android.view.ViewConfiguration.getLongPressTimeout() + 100, new float[]{x, y});
    }

    private static void touch(android.view.View view, boolean reachIt) {
        touch(view, reachIt, 0);
    }

    private static String name(android.view.View view) {
        return view.getId() > 0 && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString(); // a resource id, not one the code gives
    }

    private static void touch(android.view.View view, boolean reachIt, long hold) {
        touch(view, reachIt, hold, null);
    }

    /** The view's centre in its window, once the view is shown, has a size and that centre lies inside the window. */
    static float[] centreInWindow(android.view.View view) {
        return pointInWindow(view, null);
    }

    /** The point of the view's own area (its centre when null) in its window, as centreInWindow; the point lies in the view. */
    static float[] pointInWindow(android.view.View view, float[] point) {
        org.junit.Assert.assertNotNull("no view to touch", view);
        String name = name(view);
        org.junit.Assert.assertTrue(name + " is shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        android.view.View root = view.getRootView();
        float[] at = point == null ? new float[]{view.getWidth() / 2f, view.getHeight() / 2f} : point.clone(); // as it shows, through each view's rotation, scale and shift
        org.junit.Assert.assertTrue(name + " holds the point", at[0] >= 0 && at[1] >= 0 && at[0] < view.getWidth() && at[1] < view.getHeight());
        for (android.view.View v = view; v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
            v.getMatrix().mapPoints(at);
            at[0] += v.getLeft() - ((android.view.View) v.getParent()).getScrollX();
            at[1] += v.getTop() - ((android.view.View) v.getParent()).getScrollY();
        }
        org.junit.Assert.assertTrue(name + "'s centre " + at[0] + "," + at[1] + " lies inside its window " + root.getWidth() + "x" + root.getHeight(),
                at[0] >= 0 && at[1] >= 0 && at[0] < root.getWidth() && at[1] < root.getHeight());
        return at;
    }

    private static void touch(android.view.View view, boolean reachIt, long hold, float[] point) {
        org.junit.Assert.assertNotNull("no view to touch", view);
        finishPageLoads();
        String name = name(view);
        android.view.View root = view.getRootView();
        android.view.View over = windowOver(root);
        for (long end = System.currentTimeMillis() + 10_000; progressShown(over) && System.currentTimeMillis() < end; over = windowOver(root)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a user waits for a progress message to go
            finishPageLoads(); // while the pages the app gave its WebViews meanwhile load, as on a device (a page's spinner goes once it loads)
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        float[] at = pointInWindow(view, point); // where the view lies once the progress went
        float x = at[0], y = at[1];
        if (over != null) { // the finger lands on the dialog or popup that lies over the view's window
            org.junit.Assert.assertFalse("a touch at the centre of " + name + " reaches the window over it: " + over, reachIt);
            int[] from = new int[2], to = new int[2];
            root.getLocationOnScreen(from);
            over.getLocationOnScreen(to);
            x += from[0] - to[0];
            y += from[1] - to[1];
            root = over;
        }
        long t = android.os.SystemClock.uptimeMillis();
        boolean taken = root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        android.view.View target = taken ? touchTarget(root) : null;
        if (reachIt && !reaches(target, view)) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
            throw new AssertionError("a touch at the centre of " + name + " reaches " + target);
        }
        if (hold > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold)); // the finger held
        int lift = hold > 0 && dragStarted(root) ? android.view.MotionEvent.ACTION_CANCEL : android.view.MotionEvent.ACTION_UP; // a started drag takes the finger from the window
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 + hold, lift, x, y, 0));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame that lays out what the tap changed
    }

    /** Whether the window holds a drag its views started (startDragAndDrop keeps the system's token in the window's AttachInfo). */
    private static boolean dragStarted(android.view.View root) {
        try {
            java.lang.reflect.Field info = android.view.View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root);
            java.lang.reflect.Field token = attachInfo.getClass().getDeclaredField("mDragToken");
            token.setAccessible(true);
            return token.get(attachInfo) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the view that took a down is the view touched or lies inside it (a list takes the touch on its row itself). */
    private static boolean reaches(android.view.View target, android.view.View view) {
        boolean inside = false;
        for (android.view.View v = view; v != null && !inside; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            inside = v == target && v instanceof android.widget.AdapterView;
        }
        for (android.view.View v = target; v != null && !inside; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            inside = v == view;
        }
        return inside;
    }

    /**
     * A finger's drag of a list row onto another row, as the list's ItemTouchHelper takes it: both rows shown with a size, their
     * centres inside the window, no window over them; a real down at from's centre (the row, or the handle whose touch starts
     * its drag) that from or a view inside it takes, or, for a handle that only listens, the list under it takes once the hit
     * test found from on top there; held past the long-press timeout when longPress; moved a frame a step over to's centre on
     * to a quarter of its size past it (ItemTouchHelper swaps the rows once the dragged row's edge passes the other's); then up, and
     * the rows of from's list settle.
     */
    public static void drag(android.view.View from, android.view.View to, boolean longPress) {
        finishPageLoads();
        float[] start = centreInWindow(from), end = centreInWindow(to);
        android.view.View root = from.getRootView();
        org.junit.Assert.assertSame(name(to) + " lies in the window of " + name(from), root, to.getRootView());
        org.junit.Assert.assertNull("a window lies over " + name(from), windowOver(root));
        end[0] += Math.signum(end[0] - start[0]) * to.getWidth() / 4f;
        end[1] += Math.signum(end[1] - start[1]) * to.getHeight() / 4f;
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        Duration frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
        // A frame each 16 ms, as a screen draws them: the list's scroll while the row is held at its edge goes on a frame a time.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        try {
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, start[0], start[1], 0));
            android.view.View target = touchTarget(root);
            if (!reaches(target, from) && !(reaches(from, target) && topmostAt(target, start[0], start[1], from))) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_CANCEL, start[0], start[1], 0));
                throw new AssertionError("a drag from the centre of " + name(from) + " reaches " + target);
            }
            if (longPress) frames(android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout()); // a row in a scrolling list is pressed after the tap timeout, long-pressed after that
            for (int step = 1; step <= 20; step++) {
                float x = start[0] + (end[0] - start[0]) * step / 20, y = start[1] + (end[1] - start[1]) * step / 20;
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y, 0));
                frames(16);
            }
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, end[0], end[1], 0));
            frames(1000); // the dropped row goes back in place and the list hears the drop
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
            org.robolectric.shadows.ShadowChoreographer.setFrameDelay(frame);
        }
        idle();
        android.view.View list = from;
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) list = (android.view.View) list.getParent();
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
        await(() -> !rows.isAnimating()); // the user waits for the rows to settle
    }

    /** Runs the main looper a frame (16 ms) a time for ms: the clock goes on as a screen's frames come. */
    private static void frames(long ms) {
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Whether view lies on top at the window point x,y under group: the last shown child there at each level leads to it. */
    private static boolean topmostAt(android.view.View group, float x, float y, android.view.View view) {
        int[] at = new int[2];
        while (group != view && group instanceof android.view.ViewGroup) {
            android.view.View next = null;
            for (int i = ((android.view.ViewGroup) group).getChildCount() - 1; i >= 0 && next == null; i--) {
                android.view.View child = ((android.view.ViewGroup) group).getChildAt(i);
                child.getLocationInWindow(at);
                if (child.getVisibility() == android.view.View.VISIBLE && x >= at[0] && y >= at[1] && x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) next = child;
            }
            group = next;
        }
        return group == view;
    }

    private static final java.util.Map<android.webkit.WebView, Object[]> finishedLoads = new java.util.WeakHashMap<>();

    /**
     * The WebView engine's part, which Robolectric's WebView leaves out: each page given to a WebView of the app's windows
     * (loadUrl, loadDataWithBaseURL) finishes loading once and its client hears it (onPageFinished); the app's own
     * preview and editor pages then run their script as they say at their top (LorrobexPreview/index.html,
     * LorrobexEditor/index.html): once loaded they report ready, and each page data given to them (setPageData) is drawn
     * and reported (sendCardsLoadComplete).
     */
    public static void finishPageLoads() {
        for (int round = 0; round < 5; round++) {
            java.util.List<android.webkit.WebView> pages = new java.util.ArrayList<>();
            for (android.view.View window : windows()) webViews(window, pages);
            boolean loaded = false;
            for (android.webkit.WebView page : pages) {
                org.robolectric.shadows.ShadowWebView shadow = shadowOf(page);
                Object[] before = finishedLoads.get(page), load = {shadow.getLastLoadedUrl(), shadow.getLastLoadDataWithBaseURL(), before == null ? null : before[2]};
                if (before != null && load[0] == before[0] && load[1] == before[1]) continue;
                finishedLoads.put(page, load);
                String url = load[1] != null && (before == null || load[1] != before[1]) ? ((org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL) load[1]).baseUrl : (String) load[0];
                if (url == null) continue;
                JavaScriptInterface script = shadow.getJavascriptInterface("Android") instanceof JavaScriptInterface ? (JavaScriptInterface) shadow.getJavascriptInterface("Android") : null; // not the quiz page's own bridge
                String own = load[2] == null ? "" : (String) load[2];
                if (url.startsWith("javascript:setPageData(") && script != null && !own.isEmpty()) {
                    script.sendCardsLoadComplete(own);
                } else if (!url.startsWith("javascript:")) {
                    load[2] = url.endsWith("LorrobexPreview/index.html") ? "preview" : url.endsWith("LorrobexEditor/index.html") ? "editor" : null;
                    if (shadow.getWebViewClient() != null) shadow.getWebViewClient().onPageFinished(page, url);
                    if (script != null && "preview".equals(load[2])) script.isPreviewReady("true");
                    if (script != null && "editor".equals(load[2])) script.isEditorReady("true");
                } else {
                    continue;
                }
                loaded = true;
            }
            if (!loaded) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void webViews(android.view.View view, java.util.List<android.webkit.WebView> found) {
        if (view instanceof android.webkit.WebView) found.add((android.webkit.WebView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) webViews(((android.view.ViewGroup) view).getChildAt(i), found);
        }
    }

    private static java.util.List<android.view.View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new java.util.ArrayList<>((java.util.List<android.view.View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The window shown over root's window that takes a finger's touch there first: a later window of the app (a dialog,
     * a popup) that is touch-modal (focusable, without FLAG_NOT_TOUCH_MODAL) takes every touch on the screen.
     */
    private static android.view.View windowOver(android.view.View root) {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field viewsField = global.getClass().getDeclaredField("mViews"), paramsField = global.getClass().getDeclaredField("mParams");
            viewsField.setAccessible(true);
            paramsField.setAccessible(true);
            java.util.List<?> views = (java.util.List<?>) viewsField.get(global), params = (java.util.List<?>) paramsField.get(global);
            java.util.function.IntToDoubleFunction z = i -> { // an activity's own window lies under its dialogs, even those shown before it
                android.view.WindowManager.LayoutParams p = (android.view.WindowManager.LayoutParams) params.get(i);
                for (int j = 0; p.type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION && j < i; j++) if (((android.view.WindowManager.LayoutParams) params.get(j)).token == p.token) return j - 0.5;
                return i;
            };
            for (int i = 0, r = views.indexOf(root); r >= 0 && i < views.size(); i++) {
                android.view.View window = (android.view.View) views.get(i);
                if (z.applyAsDouble(i) <= z.applyAsDouble(r)) continue;
                int flags = ((android.view.WindowManager.LayoutParams) params.get(i)).flags;
                boolean modal = (flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0;
                if (modal && window.isShown() && window.getWindowToken() != null) return window;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static boolean progressShown(android.view.View window) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (window != null && dialog instanceof android.app.ProgressDialog && dialog.isShowing() && dialog.getWindow().getDecorView() == window) return true;
        }
        return false;
    }

    /** The view that took the last down in root: each ViewGroup keeps the child that took it (mFirstTouchTarget). */
    private static android.view.View touchTarget(android.view.View root) {
        android.view.View view = root;
        try {
            java.lang.reflect.Field first = android.view.ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (view instanceof android.view.ViewGroup) {
                Object target = first.get(view);
                if (target == null) return view; // the group took the touch itself
                java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                view = (android.view.View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return view;
    }
}
