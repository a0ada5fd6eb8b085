package app.calronia.manahij;

import app.calronia.manahij.nooorsharing.SharingFixture;

import org.json.JSONObject;

/** An export made by the app itself, for the export and inbox tests. */
public final class ExportFixture {
    private ExportFixture() {
    }

    /**
     * The signed-in user exports the pages of a new book of theirs to the teacher as a user does:
     * the editor's share button, Done on its export view's pages, the teacher ticked among the
     * organisation's contacts, a title and a message, and Done again; returns the export on the server.
     */
    public static JSONObject exportBook(localserver.LocalServer server, String title) throws Exception {
        return exportBook(server, title, null, SharingFixture.TEACHER);
    }

    /** As above, to the contact of this email, whose group (when given) is opened by its arrow first. */
    public static JSONObject exportBook(localserver.LocalServer server, String title, String group, String email) throws Exception {
        android.view.View view = contactsOfExport(title);
        pickContact(view, group, server.user(email).getString("name"));
        ((android.widget.EditText) view.findViewById(R.id.title_edit)).setText(title + " pages");
        ((android.widget.EditText) view.findViewById(R.id.message_edit)).setText("For class 5A");
        int sent = server.exports().length(); // the exports the server's data already holds
        view.findViewById(R.id.done_btn).performClick();
        SharingFixture.waitFor("the export on the server", () -> server.exports().length() > sent);
        return server.exports().getJSONObject(sent);
    }

    /** A new book's share button in the editor, then Done on its export view's pages: the export view, listing the organisation's contacts. */
    public static android.view.View contactsOfExport(String title) throws Exception {
        com.couchbase.lite.CouchbaseMain manager = SharingFixture.openDatabase();
        BookViewEditActivity editor = EditorFixture.start(BookViewEditActivity.class,
                EditorFixture.newBookIntent(manager, title, page.CreationsType.EBE));
        EditorFixture.tapMenu(editor, R.id.share2); // in the dots popup on a phone
        SharingFixture.waitFor("the export view", () -> EditorFixture.find(editor.getWindow().getDecorView(),
                app.calronia.manahij.book.views.popup.BookExportView.class) != null);
        android.view.View view = EditorFixture.find(editor.getWindow().getDecorView(), app.calronia.manahij.book.views.popup.BookExportView.class);
        android.widget.GridView pages = view.findViewById(R.id.gridView);
        org.junit.Assert.assertEquals(3, pages.getAdapter().getCount()); // the book's pages, as the view lists them
        view.findViewById(R.id.done_btn).performClick();
        androidx.recyclerview.widget.RecyclerView contacts = view.findViewById(R.id.recycler);
        SharingFixture.waitFor("the organisation's contacts", () -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() > 1);
        return view;
    }

    /** Taps the contact's name in a contacts list, after the arrow of its group's row (when given) opens the group. */
    public static void pickContact(android.view.View list, String group, String name) {
        if (group != null) {
            android.view.View row = ShellFixture.scrollTo(list, group);
            while (row.findViewById(R.id.list_item_genre_arrow) == null) row = (android.view.View) row.getParent();
            row.findViewById(R.id.list_item_genre_arrow).performClick();
            EditorFixture.idle();
        }
        ShellFixture.tapText(list, name);
    }

}
