/*
 * Checks the link export panel. Picked links are sent to the local server as a public link group,
 * and a link made in the reader gets an export row showing its title and target page. The link
 * helper builds LinkData records in the shape the panel lists. The first test reads back what the
 * server received, and the layout test runs on both phone and tablet configurations.
 */
package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.link.localstorage.StoreLinkLastModified;
import app.calronia.manahij.link.views.ExportLinks;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import page.CreationsType;
import page.Link;
import page.LinkData;

@RunWith(RobolectricTestRunner.class)
public class ExportLinksTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppFixture.resetPaths();
        // A server is started per test and its sign-in token is set on the application, so the
        // export request carries it.
        server = AppFixture.startServer();
        LorrobexApplication.getInstance().setNASToken(server.signIn("reader@school.example"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a link on page pageNo of the source book bk-river with one target; the rectangle
     * [10,20,110,60] matches width 100 (110 - 10) and height 40 (60 - 20).
     */
    private static LinkData link(String id, String pageNo, String targetBook, String targetPage) {
        Link target = new Link();
        target.setLink_id(id + "-t");
        target.setLink_type(0);
        target.setLink_publishId(targetBook);
        target.setLink_publishTitle("Atlas");
        target.setLink_pageId(targetPage);
        target.setLink_pageTitle("Page " + targetPage);
        LinkData.Style style = new LinkData.Style();
        // The rectangle is a single string, which the first test expects the server to receive
        // unchanged.
        style.setRectangle(new String[]{"[10,20,110,60]"});
        style.setColor("#ff0000");
        style.setWidth(100);
        style.setHeight(40);
        LinkData data = new LinkData();
        data.set_id(id);
        data.setPageNo(pageNo);
        data.setPublishId("bk-river");
        data.setPublishTitle("River Book");
        data.setStyle(style);
        ArrayList<Link> targets = new ArrayList<>();
        targets.add(target);
        data.setLink(targets);
        return data;
    }

    /** Job: the reader picks links of the book in the export panel and exports them as public links. */
    @Test
    public void exportsSelectedLinksAsPublicLinks() throws Exception {
        // A plain Activity is enough to host the panel as a content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentBook book = AppFixture.book("bk-river", "River Book", CreationsType.PDF);
        ArrayList<LinkData> links = new ArrayList<>();
        links.add(link("lnk-a", "1", "bk-atlas", "4"));
        links.add(link("lnk-b", "2", "bk-river", "3"));
        final ArrayList<LinkData> exported = new ArrayList<>();
        // The callback hands over the exported links; collecting them lets the test wait for the
        // result and check it.
        ExportLinks panel = new ExportLinks(activity, links, book, exported::addAll);
        activity.setContentView(panel);
        AppFixture.waitFor("the link rows", () -> ((RecyclerView) panel.findViewById(R.id.exports_links_recycler_view)).getChildCount() > 0);

        // Rows are shown newest first: the first row is lnk-b.
        RecyclerView rows = panel.findViewById(R.id.exports_links_recycler_view);
        app.calronia.manahij.EditorFixture.touch(rows.getChildAt(0).findViewById(R.id.checkBox));
        app.calronia.manahij.EditorFixture.touch(panel.findViewById(R.id.link_export));
        // Export is asynchronous; the callback filling the list marks it done.
        AppFixture.waitFor("the export", () -> !exported.isEmpty());

        assertEquals("lnk-b", exported.get(0).get_id());
        JSONArray groups = server.linkGroups();
        // Only one row was checked, so a single group is expected.
        assertEquals(1, groups.length());
        JSONObject sent = groups.getJSONObject(0).getJSONArray("links").getJSONObject(0);
        // The group carries the source book's id, not the target book's.
        assertEquals("bk-river", groups.getJSONObject(0).getString("publishId"));
        assertEquals("lnk-b", sent.getString("_id"));
        // Page 3 is lnk-b's target page as built by link().
        assertEquals("3", sent.getJSONArray("link").getJSONObject(0).getString("link_pageId"));
        assertEquals("[10,20,110,60]", sent.getJSONObject("style").getJSONArray("rectangle").getString(0));
        // The server's stamp is kept as the last modified date of the public links.
        assertEquals(groups.getJSONObject(0).getString("modifiedAt"), new StoreLinkLastModified(activity).getLinkModifiedDate());
    }

    /** A link made in the reader, opened from the main screen: its export row names it and the page it goes to, no placeholder words, and is as tall as its words. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void exportRowOfALinkMadeInTheReaderNamesItsTarget() throws Exception {
        server.stop(); // the main screen signs in against a server answering for her
        // Reassigning the field makes tearDown stop this second server.
        server = app.calronia.manahij.ShellFixture.startServer("reader@school.example");
        app.calronia.manahij.BookViewActivity reader = FollowLinkTest.readerFromMain();
        // The reader's link is pointed at page 3, which the row's description must then show.
        LinkAreaTest.pointAtPage(reader, 3);
        app.calronia.manahij.EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_export));
        RecyclerView rows = app.calronia.manahij.ReaderFixture.find(reader.popuplayout, ExportLinks.class).findViewById(R.id.exports_links_recycler_view);
        app.calronia.manahij.ReaderFixture.waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Link 1", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.link_title)).getText().toString());
        // Bidirectional control marks (U+200E, U+200F, U+202A to U+202E) are stripped, so only the
        // visible words are compared.
        assertEquals("Page 3", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.link_description)).getText().toString().replaceAll("[\\u200e\\u200f\\u202a-\\u202e]", ""));
        android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(0);
        // The row's height must equal the sum of its first three children's heights, so the row
        // adds no space beyond its words.
        assertEquals(row.getChildAt(0).getHeight() + row.getChildAt(1).getHeight() + row.getChildAt(2).getHeight(), row.getHeight());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void exportRowOfALinkMadeInTheReaderNamesItsTargetOnATablet() throws Exception {
        // Same check under a large landscape configuration.
        exportRowOfALinkMadeInTheReaderNamesItsTarget();
    }
}
