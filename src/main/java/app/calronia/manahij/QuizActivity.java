/*
 * Shows a book as a swipeable quiz, one pager page per question. onCreate takes the book from the
 * intent, builds the book folder path, and parses that folder's Book.xml into QuizPage objects,
 * each with its enrichments. Only if parsing succeeds does it attach ViewAdapter. Each page is a
 * WebView that loads its first enrichment's HTML, read through decryptFileEncodetFile, and gets an
 * "Android" bridge that scores answers into the shared quizAnswers map. Page changes update the
 * counter and the back and next buttons, while setPrimaryItem records the visible page's WebView
 * and tab row for loadEnricmentPage and makeEnrichedBtnSlected.
 */
package app.calronia.manahij;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.quiz.QuizEnrichment;
import app.calronia.manahij.book.quiz.QuizPage;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import page.NPage;

public class QuizActivity extends LorrobexActivity implements ActionbarListener, InfoCallBack, PopupListener {

    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.next_layout)
    RelativeLayout next_layout;
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;

    /**
     * Book passed in the intent under "book"; its id builds currentBookPath, and its page count
     * goes to pageCount.
     */
    private DocumentBook currentBook;
    /**
     * BOOK_DIR_PATH plus the book id plus "/", the folder holding Book.xml and the enrichment
     * files; every file URL here is built from it.
     */
    private String currentBookPath;
    /**
     * Pages in Book.xml document order. It is null when parsing fails, which leaves the pager
     * without an adapter and makes setPageNumber do nothing.
     */
    private ArrayList<QuizPage> quizPageList;
    private int lastViewedPageNo;
    /**
     * WebView of the page the pager last made primary, set in setPrimaryItem; loadEnricmentPage
     * loads into it.
     */
    private WebView currentWebView;
    /**
     * Tab row of the page the pager last made primary; makeEnrichedBtnSlected updates its
     * children.
     */
    public LinearLayout currentEnrTabsLayout;
    /**
     * Overwritten by each instantiateItem call, so it holds the row of the page built most
     * recently, which may be an offscreen neighbour rather than the visible page.
     */
    public LinearLayout enrTabsLayout;
    private ViewPager viewPager;
    /**
     * One-based page number, while pager positions are zero-based; page 3 is item 2.
     */
    private int currentPageNumber=1;
    private int sb_pNo;
    /**
     * Static copy of the book's declared page count; the counter shown uses quizPageList.size()
     * instead.
     */
    public static int pageCount;
    public static TextView tv_pageNumber;
    /**
     * Popup opened by action 99; dismiss and onBackPressed remove it and set it back to null.
     */
    PopUpView bookInfoPopup;
    private boolean adsPurchased;
    /**
     * Set from a string extra; Boolean.valueOf gives true only for "true" in any letter case and
     * false for any other text.
     */
    Boolean isLearningPath = false;
    String lpTitle,learningPathThumb;
    CouchbaseMain couchbaseMain;
    /**
     * Ensures that only the first onResume of this activity instance adds the book to the recent
     * list.
     */
    boolean addtoRecent =true;
    /**
     * Static, so it keeps the Book.xml path of the last parse across instances.
     */
    static String filePath = "";
    LorrobexApplication lorrobexApplication;
    /** Whether each answered page's last answer was right, by page position. */
    private final HashMap<Integer, Boolean> quizAnswers = new HashMap<>();

    /**
     * Builds the screen in an order the later steps depend on: views are bound before the action
     * bar is filled, and the book path is set before Book.xml is parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lorrobexApplication = (LorrobexApplication)getApplication();
        // A window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadLocale();
        setContentView(R.layout.activity_quiz_book_view);

        // Fills the four @BindView fields through QuizActivity_ViewBinding; they stay null until
        // this runs, so setActionBarTitle must come after it.
        ButterKnife.bind(this);
        couchbaseMain = CouchbaseMain.getInstance(this);

        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_pageNumber = (TextView)findViewById(R.id.tv_pagenumber);
        currentBook = (DocumentBook) getIntent().getSerializableExtra("book");
        if(getIntent().getStringExtra("isLearningPath") !=null)
            isLearningPath = Boolean.valueOf(getIntent().getStringExtra("isLearningPath"));

        if(getIntent().getStringExtra("lpTitle") !=null)
            lpTitle = getIntent().getStringExtra("lpTitle");

        if(getIntent().getStringExtra("learningpaththumb") != null)
            learningPathThumb = getIntent().getStringExtra("learningpaththumb");

        // The last opened page is stored as text; parseInt throws NumberFormatException on text
        // that is not a number, and nothing here catches it.
        if(currentBook != null && currentBook.getLastOpened() !=null)
            currentPageNumber = Integer.parseInt(currentBook.getLastOpened());

        // A stored 0 becomes 1, so that setCurrentItem below gets item 0 and never -1.
        if (currentPageNumber ==0)
            currentPageNumber = 1;
        setActionBarTitle();
        actionBar.search_actionbar.setVisibility(View.GONE);
        // Must be set before parseQuizBookXml, which reads Book.xml from this folder.
        currentBookPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/";
        pageCount = currentBook.getPageCount();
        parseQuizBookXml();
        setPageNumber();

        // When parsing failed, no adapter is attached and the pager stays empty.
        if (quizPageList !=null) {
            ViewAdapter viewAdapter = new ViewAdapter();
            viewPager.setAdapter(viewAdapter);
        }

        // Converts to a zero-based item; a stored "3" opens item 2.
        viewPager.setCurrentItem(currentPageNumber - 1);
        // Registered after the initial jump, so that jump does not reach onPageSelected, and
        // lastViewedPageNo stays 0 until the learner swipes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageNumber = position + 1;

                lastViewedPageNo = currentPageNumber;
                setPageNumber();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Shows "current/total" and hides the back button on the first page and the next button on the
     * last. For example, with 3 pages page 3 shows "3/3" with next hidden; with a single page both
     * buttons are hidden.
     */
    public void setPageNumber() {
        if (quizPageList != null) {
            actionBar.pageNameData.setVisibility(View.VISIBLE);
            actionBar.pageNameData.setText(currentPageNumber + "/"+  String.valueOf(quizPageList.size()));
            back_layout.setVisibility(View.VISIBLE);
            next_layout.setVisibility(View.VISIBLE);
            if (currentPageNumber == 1)
                back_layout.setVisibility(View.GONE);
            if (currentPageNumber == (quizPageList.size()))
                next_layout.setVisibility(View.GONE);
            actionBar.pageNameData.bringToFront();
        }
    }

    /**
     * Fills the titles and thumbnails, then wires the next and back buttons, which move the pager
     * one item; setPageNumber hides each button at its end of the list.
     */
    public void setActionBarTitle() {
        if (currentBook !=null)
        {
            if(isLearningPath)
            {
                String thumUrl = learningPathThumb;
                // The check is on the book's cover file, not on the thumbnail. A relative
                // thumbnail therefore gets the TARGET_BASE_DIR_PATH prefix only when that cover
                // exists, and is used unchanged otherwise.
                File checkFile = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + currentBook.getCoverPage());
                if(checkFile.exists())
                {
                    if(!learningPathThumb.startsWith("http")) {
                        thumUrl = AllConstantVariables.TARGET_BASE_DIR_PATH + learningPathThumb;
                    }
                }
                actionBar.booktitle.setText(currentBook.getTitle());
                // The learning path title is shown with " / " before the book title.
                actionBar.lp_title.setText(lpTitle +" / ");
                Glide.with(this).load(thumUrl.trim())
                        .placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.lp_img);
            }
            else {
                actionBar.booktitle.setText(currentBook.getTitle());
            }
        }

        // Uses the local cover under TARGET_BASE_DIR_PATH when that file exists and the name does
        // not start with "http"; otherwise it uses the server thumbnail URL.
        String thumURL = currentBook.getCoverPage();
        File checkFile = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + currentBook.getCoverPage());
        if (checkFile.exists() && !thumURL.startsWith("http"))
            thumURL = AllConstantVariables.TARGET_BASE_DIR_PATH + currentBook.getCoverPage();
        else
            thumURL = currentBook.getServerThumbUrl();

        Glide.with(this).load(currentBook!= null? thumURL.trim(): null)
                .placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.book_imag);

        next_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
    }



    private void changeLang(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Handles the action bar ids: 0 closes the screen, 45 goes back only inside a learning path,
     * and 99 shows the book info popup.
     */
    @Override
    public void actionBarListener(int id, View v) {
        switch (id) {
            case 0:
                finish();
                break;
            case 45:
                if(isLearningPath)
                    onBackPressed();
                break;
            case 99:
                //set view content tag to pdf info
                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.PDFINFO && UserFunctions.isCurrentTv(this)) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    dismiss();
                    // Tags the layout before the popup is shown, so the next press of 99 can
                    // recognise it.
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFO);
                    popuplayout.bringToFront();
                    PopupHandler popupHandler = new PopupHandler(this);
                    bookInfoPopup = popupHandler.showBookTitleInfoPopUp(v, currentBook, popuplayout, null, currentBook, 2);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentBook!=null ) {
            // Adds the book by its document id on the first resume only; addBookToRecent skips a
            // null id or a null couchbaseMain.
            if(addtoRecent)
                addBookToRecent(currentBook.getcDoucmentId());
            addtoRecent = false;
        }
    }

    private void addBookToRecent(String _id) {
        if (_id!=null && couchbaseMain!=null) {
            couchbaseMain.addBookToRecent(_id);
        }
    }

    public void loadEnricmentPage(String url) {
        url = "file:///"+currentBookPath+url;
        currentWebView.loadUrl(url);
    }

    /**
     * Calls createEnrichmentTabs on each enrichment in list order and passes each one its index.
     */
    public void loadEnrichments(ArrayList<QuizEnrichment> quizEnrichmentList) {
        for (int i = 0; i < quizEnrichmentList.size(); i++) {
            QuizEnrichment quizEnrichment = quizEnrichmentList.get(i);
            quizEnrichment.createEnrichmentTabs(this,i);
        }
    }

    /**
     * Marks only the given view as selected among the visible page's tabs; if the view is not one
     * of them, every tab ends up deselected.
     */
    public void makeEnrichedBtnSlected(View view) {
        for (int i = 0; i < currentEnrTabsLayout.getChildCount(); i++) {
            View btn = currentEnrTabsLayout.getChildAt(i);
            if (btn == view) {
                view.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
    }

    /**
     * Fills quizPageList from Book.xml. Any exception is printed and leaves the list null.
     */
    public void parseQuizBookXml() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            // Turns off resolving external general and parameter entities, so that entity
            // declarations in Book.xml do not load other files or URLs during the parse.
            try {
                saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parsers without these features keep their defaults
            }

            // Keeps the page now being read and its enrichment list between callbacks, so the
            // elements of one page are gathered before the page is stored.
            DefaultHandler handler = new DefaultHandler() {
                QuizPage quizPage;
                ArrayList<QuizEnrichment> quizEnrichmentList;
                String currentNode = "";

                // When called, it will receive the start element being parsed, its namespace, namespace prefix and a list attributes with their values.
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

                    // A Book element starts a new list. Without one, the first page added hits a
                    // null list, and the exception handler below leaves quizPageList null.
                    if (qName.contentEquals("Book")) {
                        quizPageList = new ArrayList<>();
                    }

                    // Names are matched by substring: any element whose name contains an uppercase
                    // P starts a page. This test comes before the Enr test, so a name containing
                    // both is treated as a page.
                    if (qName.contains("P")) {
                        String eTitle = attributes.getValue("ETitle");
                        String aTitle = attributes.getValue("ATitle");
                        quizPage = new QuizPage();
                        quizPage.setQuizATitle(aTitle);
                        quizPage.setQuizETitle(eTitle);
                        // A page with no Answer attribute stores null; the bridge never counts it
                        // as right and leaves it out of the question count.
                        quizPage.setQuizAnswer(attributes.getValue("Answer"));
                        quizEnrichmentList = new ArrayList<>();
                    } else if (qName.contains("Enr")) {
                        String enrTitle = attributes.getValue("Title");
                        String enrPath = attributes.getValue("Path");
                        QuizEnrichment quizEnrichment = new QuizEnrichment();
                        quizEnrichment.setQuizEnrichmentPath(enrPath);
                        quizEnrichment.setQuizEnrichmentTitle(enrTitle);

                        quizEnrichmentList.add(quizEnrichment);

                    }

                }

                //this is where we will know that the element that was being parsed has ended
                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {

                    // The page and its enrichments are stored only when the page element closes,
                    // which keeps pages in document order.
                    if (qName.contains("P")) {

                        quizPage.setQuizEnrichmentList(quizEnrichmentList);
                        quizPageList.add(quizPage);
                    }
                }

            };

            getFilesDir();
            filePath = currentBookPath + "Book.xml";

            // The stream is closed after parsing, even when parsing fails. The reader decodes the
            // bytes as UTF-8, because a character stream takes precedence over any encoding the
            // XML declares.
            try (FileInputStream fileIS = new FileInputStream(filePath)) {
                InputStreamReader xmlReader = new InputStreamReader(fileIS, StandardCharsets.UTF_8);
                InputSource is = new InputSource(xmlReader);
                is.setEncoding("UTF-8");

                saxParser.parse(is, handler);
            }

        } catch (Exception err) {
            // Any failure drops the pages already read, so the screen shows either every page or
            // none.
            err.printStackTrace();
            quizPageList = null;
        }
    }


    /**
     * Closes the book info popup when it is open, before another one is shown.
     */
    public void dismiss() {
        if (bookInfoPopup != null) {
            bookInfoPopup.remove();
            bookInfoPopup = null;
        }
        // Also clears anything else the popup layout holds and its tag, so that action 99 no
        // longer sees an open info popup.
        popuplayout.removeAllViews();
        popuplayout.setTag(R.string.content_tag, null);
    }

    @Override
    public void onBackPressed() {
        // Closes the info popup, then always finishes; it does not call the superclass method.
        if (bookInfoPopup!=null) {
            bookInfoPopup.remove();
            bookInfoPopup =null;
        }
        finish();
    }

    /**
     * Callbacks the implemented interfaces require; each of them does nothing here.
     */
    @Override
    public void ShareInfo(DocumentBook book, View v) {

    }

    @Override
    public void onClickPopupView(PopUpView popUpView, View v) {

    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onBottomBarClick(String tag, int position) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage sub_page, PopupMainLayout popuplayout) {

    }

    /**
     * The bridge of one quiz page ("Android", called by commonfiles/quiz.js on the WebView's own
     * thread): checkAnswer checks the learner's answer against the page's Answer in Book.xml and
     * answers, as JSON, {right, score, answered, questions}: the pages whose last answer was right,
     * the pages answered and the pages that have an answer.
     */
    public class QuizJavaScriptInterface {
        /**
         * Zero-based pager position of the page whose WebView holds this bridge; it is also the
         * key in quizAnswers.
         */
        private final int position;

        QuizJavaScriptInterface(int position) {
            this.position = position;
        }

        @JavascriptInterface
        public String checkAnswer(String answer) throws JSONException {
            // Both sides are trimmed and compared without regard to case, and a null on either
            // side counts as wrong. For example, Answer " B " and input "b" are right.
            String expected = quizPageList.get(position).getQuizAnswer();
            boolean right = expected != null && answer != null && expected.trim().equalsIgnoreCase(answer.trim());
            int score = 0;
            int answered;
            // Pages can call from their own bridges, so the map is locked while this page's result
            // is replaced and the totals are counted. Answering again overwrites the earlier
            // result, which can lower the score. For example, if pages 0 and 2 are right and page
            // 1 is wrong, score is 2 and answered is 3.
            synchronized (quizAnswers) {
                quizAnswers.put(position, right);
                for (boolean pageRight : quizAnswers.values()) {
                    if (pageRight)
                        score++;
                }
                answered = quizAnswers.size();
            }
            // Counts across the whole book, including pages not yet built. For example, 5 pages
            // with answers give {"right":true,"score":2,"answered":3,"questions":5}.
            int questions = 0;
            for (QuizPage page : quizPageList) {
                if (page.getQuizAnswer() != null)
                    questions++;
            }
            return new JSONObject().put("right", right).put("score", score).put("answered", answered)
                    .put("questions", questions).toString();
        }
    }

    /**
     * Builds one view per QuizPage when the pager needs it, removes it when the pager drops it,
     * and points the activity's current WebView and tab row at the primary page.
     */
    private class ViewAdapter extends PagerAdapter {

        private RelativeLayout rlTabsLayout;
        private HorizontalScrollView enrScrollView;

        @Override
        public int getCount() {
            return quizPageList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            // Runs for each page built, including neighbours, so it overwrites the counter's page
            // number until onPageSelected sets it again.
            currentPageNumber = position + 1;
            // Inflated without a parent; the view is added to the container by hand below.
            View quizView = getLayoutInflater().inflate(R.layout.quiz_inflate, null);
            rlTabsLayout = quizView.findViewById(R.id.rl_tabs_layout);
            enrScrollView = quizView.findViewById(R.id.enr_scrollView);
            // Set before loadEnrichments runs, so during that call it holds this page's tab row.
            enrTabsLayout = quizView.findViewById(R.id.enr_linearLayout);

            WebView webView = quizView.findViewById(R.id.quiz_webView);

            // With no cache, content is read afresh on every load.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    UserFunctions.dismissProgress();
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pages loaded from file URLs may read other file URLs through script, but universal
            // access from file URLs stays off.
            if (Build.VERSION.SDK_INT >= 16) {
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            // This static call covers every WebView in the app and turns on remote debugging only
            // in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // The page's commonfiles/quiz.js checks its answers through this bridge.
            webView.addJavascriptInterface(new QuizJavaScriptInterface(position), "Android");

            // A page without enrichments gets an empty WebView and no progress dialog.
            final ArrayList<QuizEnrichment> quizEnrichmentList = quizPageList.get(position).getQuizEnrichmentList();
            if (quizEnrichmentList != null && quizEnrichmentList.size()>0) {
                // A page that loads an enrichment shows the progress dialog, and onPageFinished
                // dismisses it.
                UserFunctions.updateProgress(QuizActivity.this, "Loading..", "", true);
                // The first enrichment is shown when the page is built.
                QuizEnrichment quizEnrichment = quizEnrichmentList.get(0);
                loadEnrichments(quizEnrichmentList);
                String path = "file:///"+ currentBookPath + quizEnrichment.getQuizEnrichmentPath();
                String content = UserFunctions.decryptFileEncodetFile(new File(currentBookPath + quizEnrichment.getQuizEnrichmentPath()));

                // Folder part of the enrichment path; for example, "enr/p1/index.html" gives
                // "enr/p1". The path must contain a slash, because lastIndexOf returns -1
                // otherwise and substring throws.
                String moveBackStr = quizEnrichment.getQuizEnrichmentPath().substring(0, quizEnrichment.getQuizEnrichmentPath().lastIndexOf("/"));

                // Rewrites references to commonfiles from four folders up to five folders up, for
                // example "../../../../commonfiles/quiz.js" to
                // "../../../../../commonfiles/quiz.js". These are resolved against the base URL
                // set below.
                content = content.replaceAll("../../../../commonfiles", "../../../../../commonfiles");
                String url = "file:///" +currentBookPath+ moveBackStr+"/" ;

                webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);

            }
            // Added at index 0; the view itself is the key that isViewFromObject compares.
            container.addView(quizView, 0);

            return quizView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, final Object object) {
            super.setPrimaryItem(container, position, object);
            RelativeLayout relativeLayout = (RelativeLayout) object;
            currentWebView = (WebView) relativeLayout.getChildAt(1);
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ((RelativeLayout) relativeLayout.getChildAt(0)).getChildAt(0);
            currentEnrTabsLayout = (LinearLayout) horizontalScrollView.getChildAt(0);

            // Returns false for every event, so the WebView still handles all touches itself.
            currentWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v,  MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            break;

                        case MotionEvent.ACTION_UP:
                            break;
                    }

                    return false;
                }
            });
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
