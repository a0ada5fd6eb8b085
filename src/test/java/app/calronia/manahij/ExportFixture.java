package app.calronia.manahij;

import app.calronia.manahij.nooorsharing.SharingFixture;

import org.json.JSONObject;

/** An export made by the app itself, for the export and inbox tests. */
public final class ExportFixture {
    private ExportFixture() {
    }

    /**
     * The signed-in user exports the pages of a new book of theirs to the teacher from the main
     * screen, as the export view does: the organisation's contacts fetched (ContactRequest), the teacher selected, and
     * ExportEnrichments run with the user's Drive credential; returns the export on the server.
     */
    public static JSONObject exportBook(localserver.LocalServer server, String title) throws Exception {
        com.couchbase.lite.CouchbaseMain manager = SharingFixture.openDatabase();
        android.content.Intent intent = EditorFixture.newBookIntent(manager, title, page.CreationsType.EBE);
        app.calronia.manahij.store.models.DocumentBook book = (app.calronia.manahij.store.models.DocumentBook) intent.getSerializableExtra("book");
        // the book's pages as the editor loads them for its export view (LorrobexActivity.loadBookDataModel)
        page.BookDataModel pages = manager.prepareBookDataDocument(manager.getmDatabase().getDocument(book.getBookDataDocId()).toMap());
        MainActivity editor = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        LorrobexApplication application = LorrobexApplication.getInstance();
        java.util.List<java.util.ArrayList<app.calronia.manahij.book.share.ContactTypes>> contacts = new java.util.ArrayList<>();
        new app.calronia.manahij.store_new.tasks.ContactRequest(editor, new app.calronia.manahij.book.views.popup.ApiCallBackListener() {
            @Override
            public void onSuccess(Object groups) {
                contacts.add((java.util.ArrayList<app.calronia.manahij.book.share.ContactTypes>) groups);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void setBitmap(android.graphics.Bitmap bitmap, String uri) {
            }
        }).execute();
        SharingFixture.waitFor("the contacts", () -> !contacts.isEmpty());
        application.setGroups(contacts.get(0));
        for (app.calronia.manahij.book.share.ContactTypes group : contacts.get(0)) {
            for (app.calronia.manahij.book.views.ContactsList contact : group.getContacts()) {
                contact.setSelected(SharingFixture.TEACHER.equals(contact.getEmail()));
            }
        }
        com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential =
                com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
                        .usingOAuth2(editor, Utils.all())
                        .setBackOff(new com.google.api.client.util.ExponentialBackOff());
        credential.setSelectedAccount(new android.accounts.Account(application.getKeyvalue(), "app.calronia.manahij"));
        java.util.ArrayList<String> pageNumbers = new java.util.ArrayList<>(pages.getPagesArray());
        int sent = server.exports().length(); // the exports the server's data already holds
        ExportEnrichments export = new ExportEnrichments(editor, pages, pageNumbers,
                title + " pages", "For class 5A", book, null, null, true, true, false, true, false);
        export.new exportPages(credential).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        SharingFixture.waitFor("the export on the server", () -> server.exports().length() > sent);
        return server.exports().getJSONObject(sent);
    }

}
