/*
 * Robolectric tests that launch TabsLandscapeActivity with an intent holding a page under "book"
 * and one of its enrichment tabs under "selectedPage", then inspect the fragments and WebViews it
 * builds. The first test checks that the pager lands on the chosen tab and that this tab's WebView
 * has its URL. The second test saves a content document, opens a blank tab that points at it, and
 * calls the JavaScript bridge's ready signal. It then checks that the stored page data is pushed
 * into the preview.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import page.NPage;

/** Full-screen enrichment tabs, opened the way the reader opens them (page and chosen tab). */
@RunWith(RobolectricTestRunner.class)
public class TabsLandscapeActivityTest {

    /**
     * Builds a tab of type "internet" whose description holds the given URL; the second test
     * reuses it and changes the type afterwards.
     */
    static NPage webTab(String id, String url) {
        NPage tab = new NPage();
        tab.setId(id);
        tab.setType("internet");
        tab.getDescription().setUrl(url);
        return tab;
    }

    @Test
    public void showsTheChosenTabOfThePage() throws Exception {
        ReaderFixture.signIn();
        NPage page = new NPage();
        page.setEnrichmentPages(new ArrayList<>());
        page.getEnrichmentPages().add(webTab("t1", "http://127.0.0.1/one"));
        page.getEnrichmentPages().add(webTab("t2", "http://127.0.0.1/two"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsLandscapeActivity.class);
        intent.putExtra("book", page);
        // The second tab is the selection, so a correct launch shows pager index 1 rather than the
        // default 0.
        intent.putExtra("selectedPage", page.getEnrichmentPages().get(1));
        TabsLandscapeActivity tabs = Robolectric.buildActivity(TabsLandscapeActivity.class, intent).setup().get();
        ReaderFixture.waitFor(() -> true);
        assertEquals(1, tabs.mViewPager.getCurrentItem());
        WebView shown = null;
        for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment whose "nPage" argument has id t2 is taken, so a neighbouring
            // fragment the pager keeps for t1 cannot match. If none matches, shown stays null and
            // the assertion below throws a NullPointerException instead of reporting a mismatch.
            if (fragment.isVisible() && "t2".equals(((NPage) fragment.getArguments().getSerializable("nPage")).getId())) {
                shown = fragment.getView().findViewById(R.id.lorrobex_web);
            }
        }
        assertEquals("http://127.0.0.1/two", shown.getUrl());
    }

    /** A tab made in the editor: the preview page, once ready, is given the tab's stored page data. */
    @Test
    public void createdTabGetsItsPageWhenThePreviewIsReady() throws Exception {
        // signIn returns the database manager, which is needed here to save the content document
        // that the tab refers to by id.
        com.couchbase.lite.CouchbaseMain manager = ReaderFixture.signIn();
        com.couchbase.lite.MutableDocument content = new com.couchbase.lite.MutableDocument("tab-content");
        content.setString("pageData", "{\"pageChildren\":[]}");
        manager.getmDatabase().save(content);
        NPage page = new NPage();
        page.setEnrichmentPages(new ArrayList<>());
        NPage tab = webTab("t1", "");
        // A blank tab with a content document id loads the bundled preview page instead of a URL,
        // as the assertion on the first loaded URL shows.
        tab.setType("blank");
        tab.setContentDocId("tab-content");
        page.getEnrichmentPages().add(tab);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsLandscapeActivity.class);
        intent.putExtra("book", page);
        intent.putExtra("selectedPage", tab);
        TabsLandscapeActivity tabs = Robolectric.buildActivity(TabsLandscapeActivity.class, intent).setup().get();
        ReaderFixture.waitFor(() -> true);
        // With a single tab, the first fragment in the manager is that tab's fragment.
        androidx.fragment.app.Fragment fragment = tabs.getSupportFragmentManager().getFragments().get(0);
        WebView shown = fragment.getView().findViewById(R.id.lorrobex_web);
        assertEquals("file:///android_asset/LorrobexPreview/index.html", shown.getUrl());

        // Calls the bridge the way the preview page would, with the fragment cast to its
        // WebViewCallBack and "true" as the ready flag.
        new JavaScriptInterface((WebViewCallBack) fragment).isPreviewReady("true");
        ReaderFixture.waitFor(() -> true);
        // The stored JSON arrives escaped as a JavaScript string literal, followed by the two
        // further arguments pinned exactly. The shadow records only the last string passed to
        // loadUrl.
        assertEquals("javascript:setPreviewPageData(\"{\\\"pageChildren\\\":[]}\",\"\",\"2\")",
                org.robolectric.Shadows.shadowOf(shown).getLastLoadedUrl());
    }
}
