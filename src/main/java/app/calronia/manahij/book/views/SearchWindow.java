/*
 * Builds a popup view for searching the web in an embedded WebView, then storing the page shown,
 * or a YouTube embed link, in a PopupDetails object. searchDialogWindow inflates the layout and
 * then builds one of two setups: a row of nine engine tabs, or, when search is false, a single
 * YouTube tab that is never shown. It also wires the search box, the history buttons and the add
 * and link buttons. Each tab's tag holds a URL prefix, and the listeners join it with the encoded
 * search text and pass the result to loadUrl. loadUrl resets the WebView and installs a client
 * that updates the spinner, the history buttons and the link button. The views it uses are
 * assigned in searchDialogWindow, so loadUrl must not run before that method.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.Search_Tab;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import page.Description;
import page.NPage;

public class SearchWindow {

    /**
     * Its context must also be the SearchListener, because the constructor casts it.
     */
    Context ctx;
    SearchListener listener;

    WebView webView;
    /**
     * Latest text of the search box, or null before any typing. URL building and the add button
     * read it.
     */
    String searchText;
    EditText searchEditText;
    /**
     * The tab whose tag prefix every URL is built from. All listeners share it, and onPageFinished
     * reads its desc.
     */
    Search_Tab selectedTab;
    ProgressBar progress;

    boolean loading;
    LorrobexTextView tv_back;
    LorrobexTextView tv_forward;
    TextView tv_url;
    TextView tv_title;

    LorrobexTextView clearText;
    /**
     * Mode flag kept for onPageFinished. True means engine tabs; false means the fixed YouTube
     * mode.
     */
    boolean search;

    LorrobexRobotoRegular btn_link;

   /**
    * The cast throws ClassCastException unless ctx implements SearchListener.
    */
   public SearchWindow(Context ctx){
        this.ctx = ctx;
        listener = (SearchListener)ctx;


   }

    /**
     * Returns the inflated popup content. size sets the tab dimensions, and selectedPage, when
     * present, picks the preselected tab through its description. from == 1 relabels the add
     * button. search chooses between the nine-tab engine picker and the fixed YouTube mode.
     */
    public View searchDialogWindow(final Point size, AddChildren.AddChild addChild, int position, final PopupDetails popupdetails, NPage page, boolean search, NPage selectedPage, int from){
        // Reset so that the first URL of a new popup is the bare tab prefix, with no query left
        // over from an earlier popup.
        searchText = null;

        this.search = search;

        final View view = LayoutInflater.from(ctx).inflate(R.layout.search_type, null);

        webView = view.findViewById(R.id.wv_search);
        LorrobexTextView tv_close = view.findViewById(R.id.tv_close);
        final LinearLayout layoutTab = view.findViewById(R.id.layout_tab);

        progress = view.findViewById(R.id.progressBar);
        tv_back = view.findViewById(R.id.tv_back);
        tv_forward = view.findViewById(R.id.tv_forward);
        tv_url = view.findViewById(R.id.tv_url);

        tv_title = view.findViewById(R.id.tv_title);

        btn_link = view.findViewById(R.id.btn_link);
        clearText = view.findViewById(R.id.clear_text);

        searchEditText = view.findViewById(R.id.btn_search_edt);

        LorrobexRobotoRegular addbtn = view.findViewById(R.id.btn_add);

        // Both history buttons start disabled. onPageFinished later enables whichever ones the
        // WebView's history allows.
        tv_back.setEnabled(false);
        tv_forward.setEnabled(false);
        // Clears earlier text, so the add button stores only text typed in this popup.
        popupdetails.setText(null);

        if (search) {

            // from == 1 changes only the label; the click behaviour stays the same.
            if (from == 1) {
                addbtn.setText(ctx.getResources().getString(R.string.add_tab));
            }


            // Cases 0 to 7 plus the default case for index 8 give nine tabs. Each gets a prefix
            // tag, an icon and a desc string. The desc is also the key matched against the
            // selected page's description, and it is checked against "Youtube" later.
            for (int i = 0; i < 9; i++) {

                // The last argument, 9, equals the number of tabs this loop builds.
                final Search_Tab qmbTab = new Search_Tab(ctx, size.x, size.y, 9);
                switch (i) {
                    case 0: {

                        // The tag is a URL prefix; the search text is appended to it encoded,
                        // e.g. prefix + "two%20words".
                        qmbTab.setTag("http://www.google.app.calronia.manahij/search?q=");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_search));
                        qmbTab.setSelection(false);
                        qmbTab.setDesc("Google");

                        // If the selected page has a base URL, the tab whose desc equals its
                        // description key is preselected. If it has none, this Google tab is
                        // preselected. With no selected page, no tab is preselected here.
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        } else if (selectedPage != null && selectedPage.getDescription().baseUrl == null) {
                            qmbTab.setSelection(true);
                            selectedTab = qmbTab;
                        }

                        break;
                    }
                    case 1: {

                        qmbTab.setTag("http://en.wikipedia.org/wiki/");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_wikipedia));
                        qmbTab.setDesc("Wikipedia");

                        // The other tabs are selected only by a matching key. Unlike case 0, they
                        // have no fallback when baseUrl is null.
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }

                        break;
                    }
                    case 2: {

                        qmbTab.setTag("http://m.youtube.app.calronia.manahij/#/results?q=");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_youtube));
                        qmbTab.setDesc("Youtube");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }
                    case 3: {

                        qmbTab.setTag("http://search.yahoo.app.calronia.manahij/search?p=");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_yahoo));
                        qmbTab.setDesc("Yahoo");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }
                    case 4: {

                        qmbTab.setTag("http://www.bing.app.calronia.manahij/search?q=");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_bing_new));
                        qmbTab.setDesc("Bing");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }

                    case 5: {

                        qmbTab.setTag("http://www.ask.app.calronia.manahij/web?q=");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_ask_new));
                        qmbTab.setDesc("Ask");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }

                    case 6: {

                        qmbTab.setTag("http://www.google.app.calronia.manahij/maps/place/search?q=");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_google_maps));
                        qmbTab.setDesc("GoogleMaps");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }

                    case 7: {

                        qmbTab.setTag("http://translate.google.app.calronia.manahij/m/translate#en/ar/");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_googletranslate));
                        qmbTab.setDesc("Googletranslate");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }

                    // Index 8, the last pass of the loop, lands here.
                    default: {

                        qmbTab.setTag("http://www.publisher.example/");
                        qmbTab.setIconResource(ctx.getResources().getDrawable(R.drawable.ic_web));
                        qmbTab.setDesc("Web");
                        if (selectedPage != null && selectedPage.getDescription().baseUrl != null) {
                            if (selectedPage.getDescription().key.equals(qmbTab.getDesc())) {
                                qmbTab.setSelection(true);
                                selectedTab = qmbTab;
                            }
                        }
                        break;
                    }
                }

                // A click moves the selection to this tab and deselects the previous one, rebuilds
                // the URL from this tab's prefix and the current search text, and reloads. qmbTab
                // is a fresh final variable on each pass, so every listener refers to its own tab.
                qmbTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("Hi....");
                        String url;
                        if (selectedTab == null) {
                            selectedTab = qmbTab;
                            selectedTab.setSelection(true);
                        } else {
                            selectedTab.setSelection(false);
                            qmbTab.setSelection(true);
                            selectedTab = qmbTab;
                        }

                        // Null or empty text gives the bare prefix. For example, the Wikipedia tab
                        // with an empty box loads only its tag.
                        if (searchText != null && !searchText.equals("")) {
                            url = selectedTab.getTag().toString() + Uri.encode(searchText);
                        } else {
                            url = selectedTab.getTag().toString();
                        }

                        // The link button is useful only for YouTube pages, so it is hidden for
                        // every other engine.
                        if (selectedTab.getDesc().equals("Youtube"))
                            btn_link.setVisibility(View.VISIBLE);
                        else btn_link.setVisibility(View.GONE);

                        tv_url.setText(url);
                        loadUrl(url);


                    }
                });

                layoutTab.addView(qmbTab);
            }

            // Opens on the preselected tab's bare prefix, since searchText was reset to null
            // above.
            tv_url.setText(selectedTab.getTag().toString());


            loadUrl(selectedTab.getTag().toString());

            if (selectedTab.getDesc().equals("Youtube"))
                 btn_link.setVisibility(View.VISIBLE);
            else btn_link.setVisibility(View.GONE);
        } else {

            // Fixed YouTube mode: no tab row is built.
            tv_title.setText("Youtube Search");

            tv_url.setText("http://m.youtube.app.calronia.manahij/#/results?q=");
            loadUrl("http://m.youtube.app.calronia.manahij/#/results?q=");

            // This tab is never added to the layout. It only supplies the prefix and the "Youtube"
            // desc that the text listeners and onPageFinished read through selectedTab.
            Search_Tab search_tab = new Search_Tab(ctx);
            search_tab.setTag("http://m.youtube.app.calronia.manahij/#/results?q=");
            search_tab.setDesc("Youtube");
            selectedTab = search_tab;
            btn_link.setVisibility(View.VISIBLE);

        }

        // Every change to the box reloads the WebView, so typing a five-letter word triggers five
        // loads.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Holds the text from before the change; onTextChanged overwrites it with the new
                // text right after.
                searchText = searchEditText.getText().toString();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown only while the box has text.
                if (charSequence.length() > 0) {
                    clearText.setVisibility(View.VISIBLE);
                } else clearText.setVisibility(View.GONE);

                searchText = searchEditText.getText().toString();

                String url;

                if (searchText != null && !searchText.equals("")) {
                    // For example, the Wikipedia tab with the text "a&b" gives its prefix followed
                    // by "a%26b".
                    url = selectedTab.getTag().toString() + Uri.encode(searchText);
                } else {
                    url = selectedTab.getTag().toString();

                }

                loadUrl(url);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                searchText = searchEditText.getText().toString();

            }
        });


        // Only the keyboard's search action loads a URL; other actions are ignored.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchText = searchEditText.getText().toString();

                    String url;

                    if (searchText != null && !searchText.equals("")) {
                        url = selectedTab.getTag().toString() + Uri.encode(searchText);
                    } else {
                        url = selectedTab.getTag().toString();
                    }

                    // These states reflect the history from before the new load. loadUrl then
                    // disables both buttons again until onPageFinished runs.
                    tv_back.setEnabled(webView.canGoBack());
                    tv_forward.setEnabled(webView.canGoForward());
                    if (webView.canGoBack()) {
                        tv_back.setTextColor(ctx.getResources().getColor(R.color.selected_icon_color));
                    } else {
                        tv_back.setTextColor(ctx.getResources().getColor(R.color.gray));
                    }
                    if (webView.canGoForward()) {
                        tv_forward.setTextColor(ctx.getResources().getColor(R.color.selected_icon_color));
                    } else {
                        tv_forward.setTextColor(ctx.getResources().getColor(R.color.gray));
                    }

                    loadUrl(url);

                }
                // Returning false leaves the action unconsumed, so the system may also apply its
                // default handling.
                return false;
            }
        });

        // Back and forward move through the WebView's history, which loadUrl clears on every call.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }

            }
        });

        tv_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }

            }
        });

        // Clearing the box fires the text watcher, which reloads the bare prefix and hides this
        // button.
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchEditText.getText().toString() != null) {
                    searchEditText.getText().clear();

                }

            }
        });


        // Reads the video id from the WebView's current URL. For a URL ending
        // "watch?v=abcdefghijk", the path becomes the embed prefix plus
        // "abcdefghijk?autoplay=1&vq=small". If no 11-character id is found, an alert asks the
        // user to choose a link instead.
        btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = webView.getUrl();
                System.out.println(url);
                String id = getYoutubeVideoId(url);

                if (id != null && !id.equals("")) {
                    url = "http://www.youtube.app.calronia.manahij/embed/" + id + "?autoplay=1&vq=small";
                    popupdetails.setPath(url);
                    Description description = new Description();
                    description.url = url;
                    description.key = selectedTab.getDesc();
                } else {
                    Utils.alert(ctx.getResources().getString(R.string.select_link), ctx);

                }

            }
        });

        // Stores the page on screen as the popup's path, along with the typed search text when it
        // is not empty.
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = webView.getUrl();

                System.out.println(url);

                if (searchText != null && !searchText.equals("")) {
                    popupdetails.setText(searchText);
                }

                popupdetails.setPath(url);
                Description description = new Description();
                description.url = popupdetails.getPath();
                description.key = selectedTab.getDesc();
            }

        });

        return view;
    }

    /**
     * Resets the WebView and loads url. Settings are reapplied, caching is switched off and the
     * cache cleared so each load goes to the network, and history and form data are cleared. As a
     * result, back reaches only pages opened from this one.
     */
    public void loadUrl(String url) {

        // Both history buttons stay disabled and the spinner stays visible until onPageFinished
        // runs.
        loading = false;
        tv_back.setEnabled(false);
        tv_forward.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        WebSettings myWebSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        myWebSettings.setAllowContentAccess(true);
        myWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        myWebSettings.setAllowFileAccess(false);
        myWebSettings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setInitialScale(1);
        // The file-URL access setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            myWebSettings.setAllowFileAccessFromFileURLs(false);
            myWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();

        Log.e("Url", url);
        webView.loadUrl(url);
        webView.clearView();

        // A new client is installed on every call and replaces the previous one. Both overrides
        // load links in this same WebView and return true, so navigation stays inside the popup.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // when url is opened through a href tag, we set the url like this
                view.loadUrl(request.getUrl().toString());
                return true;   // then we don't let the os deligate the url anymore
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // From API 24 the WebView calls the request overload above instead, so this
                // overload, with its spinner and loading flag, runs only on older releases.
                view.loadUrl(url);
                progress.setVisibility(View.VISIBLE);
                loading = true;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner, enables and colours each history button from the WebView's
                // history, and shows the URL that actually finished loading.
                super.onPageFinished(webView, url);
                progress.setVisibility(View.INVISIBLE);
                tv_back.setEnabled(view.canGoBack());
                tv_forward.setEnabled(view.canGoForward());
                if (view.canGoBack()) {
                    tv_back.setTextColor(ctx.getResources().getColor(R.color.selected_icon_color));
                } else {
                    tv_back.setTextColor(ctx.getResources().getColor(R.color.gray));
                }
                if (view.canGoForward()) {
                    tv_forward.setTextColor(ctx.getResources().getColor(R.color.selected_icon_color));
                } else {
                    tv_forward.setTextColor(ctx.getResources().getColor(R.color.gray));
                }

                tv_url.setText(url);

                // In engine mode, the link button appears on the Youtube tab once the URL contains
                // "client" or "watch". It is hidden on any other tab and left unchanged for other
                // Youtube URLs. In fixed YouTube mode this code only ever shows it, never hides
                // it.
                if (search) {
                    if (selectedTab.getDesc().equals("Youtube") && (url.contains("client") || url.contains("watch"))) {
                        btn_link.setVisibility(View.VISIBLE);
                    } else if (!selectedTab.getDesc().equals("Youtube")) {
                        btn_link.setVisibility(View.GONE);
                    }
                } else if (url.contains("client") || url.contains("watch")) {
                    btn_link.setVisibility(View.VISIBLE);

                }
            }

        });
    }

    /**
     * Returns "" when the URL is null or blank, does not start with lowercase "http", does not
     * match, or yields an id that is not 11 characters long.
     */
    public String getYoutubeVideoId(String youtubeUrl) {
        String videoId = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {

            // The leading .* is greedy, so the last marker such as "watch?" or "embed/" is used,
            // and the id runs up to the next '#', '&' or '?'. For example,
            // ".../watch?v=abcdefghijk&t=5" captures "abcdefghijk".
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(youtubeUrl);

            // the id is the seventh group and only accepted with 11 characters
            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    videoId = groupIndex1;
            }

        }
        return videoId;
    }
}
