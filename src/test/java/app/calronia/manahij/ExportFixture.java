package app.calronia.manahij;

import app.calronia.manahij.nooorsharing.SharingFixture;

import org.json.JSONObject;

/** An export made by the app itself, for the export and inbox tests: each tap a touch at the centre of a shown view. */
public final class ExportFixture {
    private ExportFixture() {
    }

    /**
     * The signed-in user exports two pages of a new book of theirs to the teacher as a user does:
     * the editor's share button, two pages picked and Next in its share panel, the teacher ticked among the
     * organisation's contacts, a title and a message, and Export; returns the export on the server.
     */
    public static JSONObject exportBook(localserver.LocalServer server, String title) throws Exception {
        return exportBook(server, title, null, SharingFixture.TEACHER);
    }

    /** As above, to the contact of this email, whose group (when given) is opened by its name first. */
    public static JSONObject exportBook(localserver.LocalServer server, String title, String group, String email) throws Exception {
        return send(server, contactsOfExport(title), group, email, title);
    }

    /** A new book's share button in the editor, then two pages and Next in its share panel: the panel, listing the organisation's contacts. */
    public static android.view.View contactsOfExport(String title) throws Exception {
        com.couchbase.lite.CouchbaseMain manager = SharingFixture.openDatabase();
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class,
                EditorFixture.newBookIntent(manager, title, page.CreationsType.EBE));
        if (editor.findViewById(R.id.share).isShown()) EditorFixture.touch(editor, R.id.share); // in the right menu on a tablet
        else EditorFixture.tapMenu(editor, R.id.share2); // in the dots popup on a phone
        return contactsOf(editor, 3);
    }

    /** The share panel the activity shows: the first two of its pages (as many as given) picked by their tiles, then Next; the panel, listing the organisation's contacts. */
    public static android.view.View contactsOf(android.app.Activity host, int pages) throws Exception {
        // the book's pages are loaded in the background, then laid out as tiles
        EditorFixture.await(() -> panel(host) != null && ((android.view.ViewGroup) panel(host).findViewById(R.id.gridView)).getChildCount() > 1);
        android.view.View view = panel(host);
        org.junit.Assert.assertNotNull("the share panel", view);
        android.widget.GridView tiles = view.findViewById(R.id.gridView);
        org.junit.Assert.assertEquals(pages, tiles.getAdapter().getCount()); // the book's pages, as the panel lists them
        org.junit.Assert.assertFalse("Next before a page is picked", view.findViewById(R.id.done_btn).isShown());
        for (int i = 0; i < 2; i++) EditorFixture.touch(tiles.getChildAt(i).findViewById(R.id.checkBox));
        EditorFixture.touch(view.findViewById(R.id.done_btn));
        androidx.recyclerview.widget.RecyclerView contacts = view.findViewById(R.id.recycler);
        SharingFixture.waitFor("the organisation's contacts", () -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() > 1);
        return view;
    }

    public static android.view.View panel(android.app.Activity host) {
        return EditorFixture.find(host.getWindow().getDecorView(), app.calronia.manahij.book.views.popup.BookExportView.class);
    }

    /** In the share panel's contacts: the group (when given) opened by its name, the contact of the email ticked, a title and a message, Export; the export on the server. */
    public static JSONObject send(localserver.LocalServer server, android.view.View panel, String group, String email, String title) throws Exception {
        if (group != null) touchText(panel, group);
        touchText(panel, server.user(email).getString("name"));
        type(panel.findViewById(R.id.title_edit), title + " pages");
        type(panel.findViewById(R.id.message_edit), "For class 5A");
        int sent = server.exports().length(); // the exports the server's data already holds
        EditorFixture.touch(panel.findViewById(R.id.done_btn));
        SharingFixture.waitFor("the export on the server", () -> server.exports().length() > sent);
        return server.exports().getJSONObject(sent);
    }

    private static void type(android.widget.EditText field, String text) {
        EditorFixture.touch(field);
        field.setText(text);
    }

    /** Touches the contact's name in a contacts list, after its group's row (when given) is opened by its arrow. */
    public static void pickContact(android.view.View list, String group, String name) {
        if (group != null) {
            android.view.View row = ShellFixture.scrollTo(list, group);
            while (row.findViewById(R.id.list_item_genre_arrow) == null) row = (android.view.View) row.getParent();
            EditorFixture.touch(row.findViewById(R.id.list_item_genre_arrow));
        }
        touchText(list, name);
    }

    /** Touches the row showing the text, its list scrolled until it shows: the nearest view with a click listener, at its centre. */
    public static void touchText(android.view.View root, String text) {
        ShellFixture.touchText(root, text);
    }

    /** The pixels the view draws (a ticked box's filled square holds more of them than an empty box's outline). */
    public static int ink(android.view.View view) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        int ink = 0;
        for (int x = 0; x < drawn.getWidth(); x++) for (int y = 0; y < drawn.getHeight(); y++) if (android.graphics.Color.alpha(drawn.getPixel(x, y)) > 0) ink++;
        return ink;
    }
}
