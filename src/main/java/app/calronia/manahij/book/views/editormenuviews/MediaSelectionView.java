/*
 * Runs a popup panel in the book editor that lets the user pick an image, video, audio file or
 * math symbol and pushes the choice into the page's web view as JavaScript calls. prepareData
 * fills the tab titles for the requested view type and builds a MediaPagerAdapter bound to the
 * ViewPager and TabLayout. Each tab page stands for one source: the app media folder, the system
 * picker, the camera, web search or Drive. Picks from the local and Drive grids, from search
 * results and from the hosting activity through setImagePath all end in
 * MediaPagerAdapter.setImage, which copies or downloads the file, stores path and source and
 * rebuilds every page, and that rebuild sends the update to the web view. The outer view, the
 * pager adapter and the grid adapter share fields such as link, cloudImages, isVedio and ViewType,
 * and onDismiss saves pending text-image properties before the popup closes.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.editormenuviews.media.ImageLoader;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.store.fragments.MyDriveFiles;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;

public class MediaSelectionView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {

    static int width;
    static int hight;
    @BindView(R.id.root_media)
    RelativeLayout root_media;
    @BindView(R.id.back_media)
    LorrobexTextView back_media;
    @BindView(R.id.viewpager_media)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.browser_list)
    GridView browser_list;

    @BindView(R.id.MediaView)
    RelativeLayout MediaView;
    @BindView(R.id.bootmLayout_nextprev)
    RelativeLayout bootmLayout_nextprev;
    @BindView(R.id.serach_layout)
    RelativeLayout serach_layout;

    @BindView(R.id.browser_prev)
    LorrobexTextView browser_prev;
    @BindView(R.id.browser_next)
    LorrobexTextView browser_next;
    @BindView(R.id.results_search)
    TextView results_search;

    @BindView(R.id.browser_search)
    LorrobexTextView browser_search;
    @BindView(R.id.browser_search_edt)
    EditText browser_search_edt;

    @BindView(R.id.browser_clean)
    LorrobexTextView browser_clean;
    @BindView(R.id.media)
    TextView media;
    @BindView(R.id.forward)
    LorrobexTextView forward;
    @BindView(R.id.backward)
    LorrobexTextView backward;
    @BindView(R.id.browser_progress)
    ProgressBar browser_progress;


    public int CAPTURE_GALLERY = 1;
    /**
     * Created anew by every prepareData call. sendProps, setImagePath, onClick and onDismiss all
     * dereference it, so prepareData must run before the panel can be used.
     */
    MediaPagerAdapter adapter;
    BookDataModel pagesdata;

    /**
     * Tab titles. The adapter gets this same list object, so its page count follows the list, and
     * each get*String helper clears and refills it in place rather than replacing it.
     */
    ArrayList<String> pagestring = new ArrayList<>();
    /**
     * Set only by prepareData. searchClicked, setImagePath and getSoftkeyBoard call equals on it,
     * so it must be set before any of them runs.
     */
    String ViewType;
    /**
     * Drive files shown in a cloud tab. An empty list makes the cloud tab fetch from Drive first.
     * A non-empty list makes it re-read the stored files for the tab's type from couchbaseMain
     * with no network call. The Drive callbacks replace the list object rather than refilling it.
     */
    ArrayList<File> cloudImages = new ArrayList<>();
    Context mContext;
    /**
     * Host layout passed to prepareData. It shows the confirm alert for Drive picks, and onDismiss
     * turns its background transparent.
     */
    PopupMainLayout popuplayout;
    /**
     * Video thumbnail address, shared by prepareData and cloud picks. setMediaVedio
     * sends it as thumbUrl, and picks without confirmation clear it.
     */
    String link = null;
    /**
     * Written by the batch callbacks inside updatePermission and read right after batch.execute
     * returns, which makes it that call's result.
     */
    boolean checkStatus = false;
    /**
     * Root returned by inflate in initz. Its width sizes the Drive confirm popup.
     */
    View mediaView;
    LeftMenuViewsListener listener;
    View alertParent;
    /**
     * Handle of the Drive confirm alert. Both alert buttons remove it, and onDismiss removes it
     * again if it is set.
     */
    PopUpView alertPopUview;
    /**
     * Switches search, paging and sendProps between video and image handling. Only mediavideo sets
     * it true and the image view types set it false, so symbol and mediaaudio keep whatever value
     * it held before.
     */
    boolean isVedio;
    /**
     * Shared singleton. searchClicked points its views at this panel before every search, because
     * another panel may have used it last.
     */
    MediaSearch mediaSearch;
    EditorCallBacks editorCallBacks;
    private LorrobexTextView[] names;


    /**
     * Target of every editor update: direct javascript: URLs through loadUrl, and queued calls
     * through addWebViewAction.
     */
    LorrobexWebView webView;
    CouchbaseMain couchbaseMain;

    /**
     * The three XML constructors skip initz, so mContext, the listeners and every bound view stay
     * null. Only the two code constructors build a usable panel.
     */
    public MediaSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the panel at once. initz fills couchbaseMain from CouchbaseMain.getInstance.
     */
    public MediaSelectionView(Context mContext, LorrobexWebView webView) {
        super(mContext);
        this.mContext = mContext;
        this.webView = webView;
        initz();
    }

    /**
     * The couchbaseMain passed here is overwritten inside initz by
     * CouchbaseMain.getInstance(mContext).
     */
    public MediaSelectionView(Context mContext, LorrobexWebView webView, CouchbaseMain couchbaseMain) {
        super(mContext);
        this.mContext = mContext;
        this.webView = webView;
        this.couchbaseMain = couchbaseMain;
        initz();
    }

    /**
     * The context must be a LorrobexActivity that also implements EditorCallBacks and
     * LeftMenuViewsListener; the casts here and in later methods fail otherwise.
     */
    private void initz() {
        Utils.setLocaleProperty(mContext);
        couchbaseMain = CouchbaseMain.getInstance(mContext);
        editorCallBacks = (EditorCallBacks) mContext;
        listener = (LeftMenuViewsListener) mContext;
        // Passing this as root attaches the layout to the panel itself and returns the panel, so
        // ButterKnife.bind(this) on the next lines can find every @BindView id. Binding before
        // this inflate would leave all bound fields null.
        mediaView = inflate(mContext, R.layout.media_selection_view, this);
        // The panel root has no case in onClick's switch, so a tap on it only consumes the touch
        // and keeps it from reaching views behind the popup.
        mediaView.setOnClickListener(this);
        ButterKnife.bind(this);
        mediaSearch = MediaSearch.getInstance();
        RelativeLayout.LayoutParams params;

        // Card size in dp, converted to pixels: tablets get 350 by 350 in portrait and 350 by 220
        // otherwise, and phones always get 350 by 300. For example, a landscape tablet shows a
        // wide, short card.
        if (Utils.isTablet(mContext)) {
            if (Utils.getScreenOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                params = new RelativeLayout.LayoutParams(Utils.toPx(350, mContext), Utils.toPx(350, mContext));
            } else {
                params = new RelativeLayout.LayoutParams(Utils.toPx(350, mContext), Utils.toPx(220, mContext));
            }
        } else {
            params = new RelativeLayout.LayoutParams(Utils.toPx(350, mContext), Utils.toPx(300, mContext));
        }
        root_media.setLayoutParams(params);
        // The root_media case in onClick does nothing, so taps inside the card stop there and
        // don't close anything or fall through.
        root_media.setOnClickListener(this);
        backward.setOnClickListener(this);
        forward.setOnClickListener(this);
        // The page arrows start hidden, and only the symbol view type shows them in prepareData.
        backward.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
        back_media.setOnClickListener(this);
        browser_prev.setOnClickListener(this);
        browser_next.setOnClickListener(this);
        browser_search.setOnClickListener(this);
        // Search widgets start hidden. The web tab in createView reveals the search layout, the
        // back button and the message text.
        browser_progress.setVisibility(View.GONE);
        media.setVisibility(View.GONE);
        browser_clean.setOnClickListener(this);
        bootmLayout_nextprev.setVisibility(View.GONE);
        serach_layout.setVisibility(View.GONE);

        // In CreateELEBook the keyboard action is set to none, so the search key isn't offered
        // there and searches start from the button only.
        if (mContext instanceof CreateELEBook) {
            browser_search_edt.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
        browser_search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For SEARCH, the visibility of browser_clean stands in for non-empty text,
                // because the TextWatcher below shows it only when the length is above zero. With
                // text, the search starts over from index 0 of the result data.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!browser_search_edt.getText().equals("")) {
                        if (browser_clean.getVisibility() == View.VISIBLE) {
                            mediaSearch.currentJSONData = 0;
                            ((LorrobexActivity) mContext).getKeybooard();
                            searchClicked(isVedio);
                        } else {
                            Toast.makeText(mContext,"Please Enter Text",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mediaSearch.currentJSONData = 0;
                    searchClicked(isVedio);
                }
                // Returning false leaves the key unconsumed, so the framework still runs its
                // default handling, such as closing the keyboard on DONE.
                return false;
            }
        });
        browser_search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button's visibility is the non-empty flag read by the search button
                // and the SEARCH key.
                if (s.length() > 0) {
                    browser_clean.setVisibility(VISIBLE);
                } else {
                    browser_clean.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Search result cells carry their image data in view tags, and sendProps reads those tags.
        browser_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sendProps(view);
            }
        });


        MediaView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a tapped search result into a pick and brings the tab view back. For video, the bitmap
     * tag and the bitmapthumb tag go straight to setImage with source web. For images,
     * saveAndSetGoogleImages first fetches the address in the plain tag, and its listener calls
     * setImage with that address and the returned bitmap.
     */
    private void sendProps(View view) {
        if (isVedio) {
            Bitmap bitmap = (Bitmap) view.getTag(R.string.bitmap);
            // For web video the bitmapthumb tag becomes the pick's path, and setImagetoVedio later
            // builds a thumbnail image URL from it, so it must hold a bare video id.
            adapter.setImage((String) view.getTag(R.string.bitmapthumb), "web", bitmap, null, true);
        } else {
            // The image is fetched asynchronously. The panel switches back at once, and the pick
            // appears only when the listener's setImage rebuilds the pages.
            mediaSearch.new saveAndSetGoogleImages(view.getTag().toString(),
                    new OnImagesListener() {
                        @Override
                        public void imageslistener(String imagename, Bitmap bitmap) {
                            adapter.setImage(view.getTag().toString(), "web", bitmap, null, false);
                        }
                    }, browser_progress, false).execute();
        }
        // Reverses what the web tab hid: tabs visible again, search layout, back button and
        // message hidden.
        MediaView.setVisibility(View.VISIBLE);
        serach_layout.setVisibility(View.GONE);
        back_media.setVisibility(View.GONE);
        media.setVisibility(View.GONE);
    }

    public void getKeyboard() {
        KeyboardVisibilityEvent.registerEventListener((Activity) getContext(), (isOpen, keyboardHeightInPx) -> {
            boolean isCreate;
            if (getContext() instanceof CreateELEBook) {
                isCreate = true;
            } else {
                isCreate = false;
            }
        });
    }

    /**
     * Starts the Drive listing for a cloud tab and does nothing when the network check fails.
     * maintype isn't read here, so the request is sent with an empty string and the caller filters
     * the result by type through openFiles. The listing arrives asynchronously in myDriveFiles,
     * with cloud_progress passed along to the request.
     */
    private void getCloudFiles(String maintype, ProgressBar cloud_progress, MyDriveFiles myDriveFiles) {
        if (Utils.isNetworkAvailable(mContext, true)) {


            // Puts the account name stored in LorrobexApplication on the shared credential, or an
            // empty name when none is stored, before the request is built.
            if (LorrobexApplication.getInstance().getKeyvalue() != null) {
                couchbaseMain.getmCredential().setSelectedAccountName(LorrobexApplication.getInstance().getKeyvalue());
            } else {
                couchbaseMain.getmCredential().setSelectedAccountName("");
            }
            if (couchbaseMain.getmCredential() != null) {
                couchbaseMain.getDriveRequest(mContext, couchbaseMain.getmCredential(), "", cloud_progress, myDriveFiles);
            } else {
                Toast.makeText(mContext, "Problem with login", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Points the shared MediaSearch at this panel's grid, result text, paging bar and activity,
     * then starts a MediaSearch_web task. Video searches use the constructor with two page-token
     * strings, both empty for a first page. Image searches use the shorter one. Each result tap
     * returns through getselectedView to sendProps.
     */
    private void searchClicked(boolean isvedio) {
        if (Utils.isNetworkAvailable(mContext, true)) {
            mediaSearch.setViedo(isvedio);
            mediaSearch.setBrowser_list(browser_list);
            mediaSearch.setResults_text(results_search);
            mediaSearch.setmActivity(mContext);
            mediaSearch.isCancel = false;
            mediaSearch.setBootmLayout_nextprev(bootmLayout_nextprev);
            mediaSearch.setLink(false);
            if (isvedio) {
                // THREAD_POOL_EXECUTOR keeps the search from queuing behind other AsyncTasks on
                // the default serial executor, such as saveAndSetGoogleImages, which is started
                // with execute().
                mediaSearch.new MediaSearch_web("", "", isvedio, browser_progress, browser_search_edt.getText().toString(),
                        browser_next, browser_prev, mContext, new getselectedView() {
                    @Override
                    public void getselectedView(View view) {
                        sendProps(view);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mediaSearch.new MediaSearch_web(isvedio, browser_progress, browser_search_edt.getText().toString(),
                        browser_next, browser_prev, mContext, new getselectedView() {
                    @Override
                    public void getselectedView(View view) {
                        sendProps(view);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Text-image types keep the keyboard up because their pages still carry size and
            // comment fields; every other type hides it once the search starts.
            if (!ViewType.equals("textimage") && !ViewType.equals("textimageinline")) {
                ((LorrobexActivity) mContext).hideKeyboard();
            }
        }
    }

    /**
     * Callback from MediaSearch result cells back to this panel. Every implementation in this
     * class forwards the tapped view to sendProps.
     */
    public interface getselectedView {
        void getselectedView(View view);
    }

    /**
     * Replaces each tab with a LorrobexTextView in the asset font, size 30 in portrait and 20 in
     * landscape. The tab count must equal pagestring.size(), otherwise getTabAt returns null. It
     * must be re-run after every adapter change, because TabLayout rebuilds its tabs then.
     */
    public static void changeTabsFont(Context mContext, TabLayout tabLayout, int blue, ArrayList<String> pagestring) {
        // The loop is bounded by the title list, not by the child count read here, so the two must
        // match. Otherwise getTabAt returns null for the missing index.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < pagestring.size(); j++) {
            LorrobexTextView tab = new LorrobexTextView(mContext);
            Typeface customTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/noorv2.ttf");
            tab.setTypeface(customTypeface);
            if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                tab.setTextSize(30);
            } else {
                tab.setTextSize(20);
            }
            tab.setGravity(Gravity.CENTER);
            tab.setText(pagestring.get(j));
            tabLayout.getTabAt(j).setCustomView(tab);
        }
    }

    /**
     * Entry for picks delivered by the hosting activity. which must be one of the source names
     * createView compares against ("mygallery", "gallery", "camera", "web", "cloud"), or no page
     * will show or send the pick. Text-image types enable typo media on the application and keep
     * the keyboard, while other types hide it.
     */
    public void setImagePath(String string, String which, Bitmap bitmap, boolean isvedio) {
        if (ViewType.equals("textimageinline") || ViewType.equals("textimage")) {
            ((LorrobexActivity) mContext).getKeybooard();
            LorrobexApplication.getInstance().setTypoMediaEnabled(true);
        } else {
            ((LorrobexActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // setImage gets no pageContent here, so the rebuild it triggers sends the pick to the web
        // view.
        adapter.setImage(string, which, bitmap, null, isvedio);
    }

    /**
     * Runs callback as a javascript: URL in the page, so callback must be a complete expression
     * such as a function call with its arguments.
     */
    public void callJavaScriprtFunction(String callback) {
        webView.loadUrl("javascript:" + callback);
    }

    /**
     * Must run before the panel is used. It sets ViewType, fills the tab titles for the type,
     * builds a fresh adapter and tabs, and preloads media described by content. An unknown view
     * type leaves pagestring as it was (empty on a new panel), which gives a pager with no pages.
     */
    public void prepareData(String viewtype, Context mContext, BookDataModel pagesdata, MathSymbol[]
            symbols, JSONObject content, PopupMainLayout popupMainLayout) {
        ViewType = viewtype;
        this.pagesdata = pagesdata;
        popuplayout = popupMainLayout;
        switch (viewtype) {
            // Symbol mode shows the arrow buttons and nine tabs. symbols must then hold nine
            // entries, one for each tab index that instantiateItem reads.
            case "symbol":
                backward.setVisibility(View.VISIBLE);
                forward.setVisibility(View.VISIBLE);
                getsymbolString();
                break;
            // Only video sets isVedio true, which switches sendProps, search and paging to video
            // handling.
            case "mediavideo":
                media.setText(getResources().getString(R.string.vediomsg));
                isVedio = true;
                getmediavideoString();
                break;
            // Audio leaves isVedio and the message text unchanged.
            case "mediaaudio":
                getmediaaudioString();
                break;
            case "background_image":
                isVedio = false;
                media.setText(getResources().getString(R.string.imagemsg));
                getImageString();
                break;
            case "textimageinline":
            case "textimage":
                isVedio = false;
                media.setText(getResources().getString(R.string.imagemsg));
                getImageString();
                break;
            case "mediaimage":
            case "mindmap":
                isVedio = false;
                media.setText(getResources().getString(R.string.imagemsg));
                getImageString();
                break;
            default:
                break;
        }
        // The adapter keeps the same pagestring object, so its count always equals the current
        // number of titles.
        adapter = new MediaPagerAdapter(mContext, pagestring, viewtype, symbols);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        if (!Utils.isTablet(getContext())) {
            tabLayout.setMinimumWidth(60);
        }
        // setupWithViewPager creates one tab per page title with default views. It also rebuilds
        // them whenever the adapter notifies a change, so changeTabsFont has to run after it and
        // after every later notify.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current one
        // stays alive with either call.
        viewPager.setOffscreenPageLimit(0);

        changeTabsFont(this.mContext, tabLayout, R.color.blue, pagestring);
        viewPager.setOffscreenPageLimit(-1);
        viewPager.clearDisappearingChildren();
        // The page listener is empty, and the arrow backgrounds are updated in onClick instead.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Preloads existing media from content. Later keys override earlier ones: imageSrc, then
        // url, then props.videoId, then props.videoFile. For example, content with url "a.png" and
        // props.videoId "X" ends with the thumbnail URL built from "X".
        if (content != null) {
            String path;
            try {
                path = null;
                if (content.has("imageSrc")) {
                    path = content.getString("imageSrc");
                }
                if (content.has("url")) {
                    path = content.getString("url");
                }
                if (content.has("props")) {

                    JSONObject props = content.getJSONObject("props");
                    if (props.has("videoId")) {
                        // A video id becomes a fixed thumbnail image URL, and link is left as it
                        // was in this case.
                        path = "https://i.ytimg.com/vi/" + props.getString("videoId") + "/default.jpg";
                    }
                    if (props.has("videoFile")) {
                        JSONObject videoFile = props.getJSONObject("videoFile");
                        // A thumbUrl equal to the string "null" counts as absent, so a serialized
                        // null falls back to mediaUrl.
                        if (videoFile.has("thumbUrl") && !videoFile.getString("thumbUrl").equals("null")) {
                            path = videoFile.getString("thumbUrl");
                        } else {
                            path = videoFile.getString("mediaUrl");
                        }
                        // Only an http thumbnail or media address is kept in link.
                        if (path.contains("http")) {
                            link = path;
                        }
                    }
                }
                // SVG and empty paths aren't preloaded. A path containing "drive" goes as
                // cloud_editor, which setImage passes through without copying. Anything else goes
                // as mygallery.
                if (path != null && !path.isEmpty() && !path.contains(".svg")) {
                    String type;
                    if (path.contains("drive")) {
                        type = "cloud_editor";
                    } else {
                        type = "mygallery";
                    }
                    // content goes along as pageContent, so setImage copies stored sizes and the
                    // comment from it. The first page that shows the pick clears pageContent
                    // instead of sending it back to the web view.
                    adapter.setImage(path, type, null, content, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole MathSymbols.json asset as UTF-8, or returns null if it can't be opened or
     * read. available() is taken as the file size and a single read fills the buffer.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("MathSymbols.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Five video tabs, in the order the adapter's position switches expect: 0 local .mp4 files, 1
     * activity video picker, 2 video recording, 3 web search, 4 Drive videos.
     */
    private void getmediavideoString() {
        pagestring.clear();
        pagestring.add(getResources().getString(R.string.vgallery));
        pagestring.add(getResources().getString(R.string.vsearch_image));
        pagestring.add(getResources().getString(R.string.camera));
        pagestring.add(getResources().getString(R.string.web));
        pagestring.add(getResources().getString(R.string.cloud));
    }

    /**
     * Two audio tabs: 0 asks the activity for an audio file, and 1 lists Drive audio.
     */
    private void getmediaaudioString() {
        pagestring.clear();
        pagestring.add(getResources().getString(R.string.gallery));
        pagestring.add(getResources().getString(R.string.cloud));
    }

    /**
     * Nine symbol tabs. The index here must match symbols[index] in instantiateItem and pos in
     * createchilds, where index 8 sends text symbols and the rest send math symbols.
     */
    private void getsymbolString() {
        pagestring.clear();
        pagestring.add(getResources().getString(R.string.symbol1));
        pagestring.add(getResources().getString(R.string.symbol3));
        pagestring.add(getResources().getString(R.string.symbol2));
        pagestring.add(getResources().getString(R.string.symbol5));
        pagestring.add(getResources().getString(R.string.symbol7));
        pagestring.add(getResources().getString(R.string.symbol6));
        pagestring.add(getResources().getString(R.string.symbol4));
        pagestring.add(getResources().getString(R.string.symbol8));
        pagestring.add(getResources().getString(R.string.symbol9));
    }

    /**
     * Image tabs, in the order the position switches expect: 0 local .png files, 1 system picker,
     * 2 camera, 3 web search, 4 Drive images.
     */
    private void getImageString() {
        pagestring.clear();
        pagestring.add(getResources().getString(R.string.gallery));
        pagestring.add(getResources().getString(R.string.search_image));
        pagestring.add(getResources().getString(R.string.camera));
        pagestring.add(getResources().getString(R.string.web));
        pagestring.add(getResources().getString(R.string.cloud));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves web search. It resets the search adapter and paging bar, clears the query and
            // rebuilds the pages. The rebuild recreates the tabs, so the font pass runs again
            // before the tab view is shown.
            case R.id.back_media:
                if (mediaSearch.searchAdapter != null) {
                    mediaSearch.searchAdapter.reset();
                    mediaSearch.bootmLayout_nextprev.setVisibility(GONE);
                }
                browser_search_edt.setText("");
                adapter.notifyDataSetChanged();
                MediaSelectionView.changeTabsFont(mContext, tabLayout, R.color.blue, pagestring);
                MediaView.setVisibility(View.VISIBLE);
                serach_layout.setVisibility(View.GONE);
                back_media.setVisibility(View.GONE);
                media.setVisibility(View.GONE);
                break;
            // Steps one page back. The arrow backgrounds show where stepping is still possible:
            // backward loses its border on reaching page 0, and forward gets its border back after
            // any step back.
            case R.id.backward:
                int position = viewPager.getCurrentItem();
                if (position > 0) {
                    position = position - 1;
                    viewPager.setCurrentItem(position);
                    forward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_left_boarder));
                    backward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_boarder));
                    if (position == 0) {
                        backward.setBackground(null);
                    }
                } else {
                    if (position == 0) {
                        viewPager.setCurrentItem(position);
                        backward.setBackground(null);
                    }
                }
                break;
            // Steps one page forward with no upper check, because setCurrentItem clamps to the
            // last page. With 9 symbol tabs, from page 7 pos is 8, which equals count-1, so
            // forward loses its border. From page 8, pos is 9, which equals the count, and the
            // backgrounds stay as they are.
            case R.id.forward:
                int pos = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(pos);
                if (adapter.getCount() != pos) {
                    if (adapter.getCount() - 1 == pos) {
                        forward.setBackground(null);
                    } else {
                        forward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_left_boarder));
                        backward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_boarder));
                    }
                }
                break;
            // Same non-empty check as the SEARCH key. The search starts over from index 0.
            case R.id.browser_search:
                if (browser_clean.getVisibility() == View.VISIBLE) {
                    mediaSearch.currentJSONData = 0;
                    searchClicked(isVedio);
                } else {
                    Toast.makeText(mContext,"Please Enter Text",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.browser_clean:
                browser_search_edt.setText("");
                break;
            // Paging reacts only while the button is selected. Both buttons are unselected at
            // once, so another tap does nothing until something selects them again.
            case R.id.browser_next:
                if (view.isSelected()) {
                    browser_next.setSelected(false);
                    browser_prev.setSelected(false);
                    if (isVedio) {
                        // Video pages go by token. getVnext says whether a next page exists, and
                        // the first token argument names nextPageToken. Without a next page the
                        // button is disabled.
                        if (mediaSearch.getVnext()) {
                            browser_next.setEnabled(true);
                            browser_prev.setEnabled(true);
                            mediaSearch.new MediaSearch_web("nextPageToken", "", isVedio, browser_progress,
                                    browser_search_edt.getText().toString(), browser_next, browser_prev, mContext, new getselectedView() {
                                @Override
                                public void getselectedView(View view) {
                                    sendProps(view);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            browser_next.setEnabled(false);
                        }
                    } else {
                        // The image call is the same as a fresh search, except that
                        // currentJSONData isn't reset, so the task goes on from the index
                        // mediaSearch holds.
                        if (mediaSearch.getnext()) {
                            browser_prev.setEnabled(true);
                            mediaSearch.new MediaSearch_web(isVedio, browser_progress, browser_search_edt.getText().toString(),
                                    browser_next, browser_prev, mContext, new getselectedView() {
                                @Override
                                public void getselectedView(View view) {
                                    sendProps(view);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            browser_next.setEnabled(false);
                        }
                    }
                }
                break;
            case R.id.browser_prev:
                if (view.isSelected()) {
                    browser_next.setSelected(false);
                    browser_prev.setSelected(false);
                    if (isVedio) {
                        // Mirror of the next case: getVPre decides, and the second token argument
                        // names prevPageToken.
                        if (mediaSearch.getVPre()) {
                            browser_prev.setEnabled(true);
                            mediaSearch.new MediaSearch_web("", "prevPageToken", isVedio, browser_progress,
                                    browser_search_edt.getText().toString(), browser_next, browser_prev, mContext, new getselectedView() {
                                @Override
                                public void getselectedView(View view) {
                                    sendProps(view);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            browser_prev.setEnabled(false);
                        }
                    } else {
                        // The image previous page uses the same call as a fresh search. Whatever
                        // getPrev leaves in mediaSearch decides which results come back.
                        if (mediaSearch.getPrev()) {
                            browser_prev.setEnabled(true);
                            browser_next.setEnabled(true);
                            mediaSearch.new MediaSearch_web(isVedio, browser_progress, browser_search_edt.getText().toString(),
                                    browser_next, browser_prev, mContext, new getselectedView() {
                                @Override
                                public void getselectedView(View view) {
                                    sendProps(view);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            browser_prev.setEnabled(false);
                        }
                    }
                }
                break;
            // Swallows taps inside the card so they don't reach the panel behind it.
            case R.id.root_media:
                break;
        }

    }

    /**
     * Runs when the popup is dismissed. It removes any open Drive confirm alert, hides the
     * keyboard, and lets the adapter send pending text-image properties and remove the popup. Then
     * it clears the dimming through the host layout's background and Utils.removeDimStatus.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        if (alertPopUview != null) {
            alertPopUview.remove();
        }
        ((LorrobexActivity) mContext).hideKeyboard();
        adapter.saveUpdates(popUpView);
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(mContext);
    }

    /**
     * Pager over the source tabs. It holds the current pick (path, whichpath, result bitmap and
     * pageContent) together with typed sizes and comment. getItemPosition always returns
     * POSITION_NONE, so each notifyDataSetChanged rebuilds every live page, and createView
     * re-applies the pick on the page whose position matches its source.
     */
    private class MediaPagerAdapter extends PagerAdapter {

        ArrayList<String> pagestring;
        Context activity;
        String viewtype;
        MathSymbol[] symbolarr;
        /**
         * Text-image box size as typed or read from page content, kept as strings. setEditorImage
         * replaces null or empty with "100".
         */
        String img_width;
        String img_height;
        /**
         * Inline-image size as typed or read from page content, with the same "100" fallback in
         * setEditorImage.
         */
        String inline_img_width;
        String inline_img_height;
        /**
         * Text-image comment. Only the text-image branch of setEditorImage sends it.
         */
        String edit_comment;
        /**
         * Page JSON of existing media being loaded. While it is set, the next update method clears
         * it instead of calling the web view, so loading doesn't echo the page's own data back.
         */
        JSONObject pageContent;
        /**
         * Current pick: a local file path, or for web and cloud sources the original address or
         * video id.
         */
        String path;
        Bitmap result;
        /**
         * Source name of the current pick. setEditorImage returns early while it is null.
         */
        String whichpath;
        /**
         * True when the picked file already sits in APPLICATION_MEDIA, so setImage uses its path
         * instead of copying it. Each tap on a pick view resets it to false.
         */
        boolean donotsavePath = false;

        public String getEdit_comment() {
            return edit_comment;
        }

        public void setEdit_comment(String edit_comment) {
            this.edit_comment = edit_comment;
        }

        public String getImg_width() {
            return img_width;
        }

        public void setImg_width(String img_width) {
            this.img_width = img_width;
        }

        public String getImg_height() {
            return img_height;
        }

        public void setImg_height(String img_height) {
            this.img_height = img_height;
        }

        public String getInline_img_width() {
            return inline_img_width;
        }

        public void setInline_img_width(String inline_img_width) {
            this.inline_img_width = inline_img_width;
        }

        public String getInline_img_height() {
            return inline_img_height;
        }

        public void setInline_img_height(String inline_img_height) {
            this.inline_img_height = inline_img_height;
        }

        // Constructor
        public MediaPagerAdapter(Context activity, ArrayList<String> pagestring, String viewtype, MathSymbol[] symbolarr) {
            this.activity = activity;
            this.pagestring = pagestring;
            this.viewtype = viewtype;
            this.symbolarr = symbolarr;
        }

        @Override
        public int getCount() {
            return pagestring.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagestring.get(position);
        }

        /**
         * Removes the page and clears any Glide request tied to the page root view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RelativeLayout mLinearLayout = (RelativeLayout) object;
            container.removeView(mLinearLayout);
            Glide.clear(mLinearLayout);
        }

        /**
         * Inflates a page, using a separate layout in CreateELEBook. It then fills a symbol grid
         * or, for media types, builds the source page through createView.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LayoutInflater mLayoutInflater;
            View itemView;
            if (activity instanceof CreateELEBook) {
                mLayoutInflater = LayoutInflater.from(activity);
                itemView = mLayoutInflater.inflate(R.layout.mediaselectionview_laan, container, false);
            } else {
                mLayoutInflater = LayoutInflater.from(activity);
                itemView = mLayoutInflater.inflate(R.layout.mediaselectionview, container, false);
            }
            RelativeLayout container2 = (RelativeLayout) itemView.findViewById(R.id.media_images_layout);
            // Each case makes the same call with the page position, so symbolarr needs one entry
            // per symbol tab. Positions above 8 get an empty page.
            if (viewtype.equals("symbol")) {
                switch (position) {
                    case 0:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 1:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 2:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 3:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 4:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 5:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 6:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 7:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                    case 8:
                        createchilds(container2, symbolarr[position].getSymbols(), position);
                        break;
                }
            } else if (!viewtype.equals("symbol")) {
                LinearLayout textLay = (LinearLayout) itemView.findViewById(R.id.properties);
                textLay.setVisibility(View.GONE);
                // Only the text-image types show the size and comment block, and their content is
                // centered vertically.
                if (viewtype.equals("textimageinline") || viewtype.equals("textimage")) {
                    textLay.setVisibility(View.VISIBLE);
                    container2.setGravity(Gravity.CENTER_VERTICAL);
                }
                createView(itemView, position, container2);

            }
            // The page itself is added and returned, because isViewFromObject matches pages by
            // identity.
            container.addView(itemView);
            return itemView;
        }

        /**
         * Builds the JSON passed to updateTextMediaProperties. comment is left out when null, and
         * width and height go in as strings. For example, (p, "", "100", "80") gives an object
         * with url p, comment "", width "100" and height "80".
         */
        public String prepareTextMediaObject(String url, String comment, String width, String height) {
            JSONObject mediaObj = new JSONObject();
            try {
                mediaObj.put("url", url);
                if (comment != null) {
                    mediaObj.put("comment", comment);
                }
                mediaObj.put("width", width);
                mediaObj.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mediaObj.toString();
        }

        /**
         * Binds one source page. It sets what is visible for the view type, hooks field listeners
         * that store values and push updates, and hooks both pick taps to open this page's source.
         * If the current pick came from this source, it shows the pick and sends it to the web
         * view. Last, it writes typed values back into the fields.
         */
        private void createView(View view, int position, View image) {
            Utils.setLocaleProperty(mContext);
            // img_width and img_height are the text-image fields, and inline_width and
            // inline_heigth the inline-image fields. Both sets are looked up on every page.
            EditText img_width = (EditText) view.findViewById(R.id.inline_with);
            EditText img_height = (EditText) view.findViewById(R.id.inline_heigth);

            EditText inline_width = (EditText) view.findViewById(R.id.editTxt_numberwidth);
            EditText inline_heigth = (EditText) view.findViewById(R.id.editTxt_number);

            LinearLayout width_lyt = (LinearLayout) view.findViewById(R.id.width_lyt);
            LinearLayout hight_lyt = (LinearLayout) view.findViewById(R.id.hight_lyt);

            ImageView Imageview = (ImageView) view.findViewById(R.id.setImage);
            RecyclerView grid_recycler = (RecyclerView) view.findViewById(R.id.grid_recycler);
            TextView no_result = (TextView) view.findViewById(R.id.noresults);
            no_result.setVisibility(View.GONE);
            ProgressBar cloud_progress = (ProgressBar) view.findViewById(R.id.line_progress);
            ProgressBar cloud_progress2 = (ProgressBar) view.findViewById(R.id.line_progress2);
            ProgressBar cloud_progress3 = (ProgressBar) view.findViewById(R.id.line_progress3);
            ImageView pick_ImageView = (ImageView) view.findViewById(R.id.select_id);
            EditText comment = (EditText) view.findViewById(R.id.comment);
            TextView title_comment = (TextView) view.findViewById(R.id.comment_title);

            RelativeLayout params = (RelativeLayout) view.findViewById(R.id.params);
            RelativeLayout pickImage_lyt = (RelativeLayout) view.findViewById(R.id.pickImage);
            RelativeLayout pickImage_lyt2 = (RelativeLayout) view.findViewById(R.id.pickImage2);
            // Inline image: no comment, the size block shown, and the large preview with its
            // inline placeholder.
            if (viewtype.equals("textimageinline")) {
                comment.setVisibility(View.GONE);
                title_comment.setVisibility(View.GONE);
                params.setVisibility(View.VISIBLE);
                pickImage_lyt.setVisibility(View.VISIBLE);
                pickImage_lyt2.setVisibility(View.GONE);
                Imageview.setImageDrawable(getResources().getDrawable(R.drawable.bd_inline));
            } else if (viewtype.equals("textimage")) {
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                par.addRule(BELOW, pickImage_lyt2.getId());
                params.setLayoutParams(par);
                comment.setVisibility(View.VISIBLE);
                title_comment.setVisibility(View.VISIBLE);
                params.setVisibility(View.GONE);
                pickImage_lyt.setVisibility(View.GONE);
                pickImage_lyt2.setVisibility(View.VISIBLE);
                pick_ImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_image));
            } else {
                pickImage_lyt.setVisibility(View.VISIBLE);
                params.setVisibility(View.GONE);
                if (viewtype.equals("mediaimage")) {
                    Imageview.setImageDrawable(getResources().getDrawable(R.drawable.bg_image));
                } else if (viewtype.equals("background_image")) {
                    Imageview.setImageDrawable(getResources().getDrawable(R.drawable.bg_image));
                } else {
                    Imageview.setImageDrawable(getResources().getDrawable(R.drawable.bg_video));
                }
            }

            // Watchers copy each edit into the adapter fields, so typed values survive page
            // rebuilds and reach setEditorImage and saveUpdates.
            img_width.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    setImg_width(s.toString());
                }
            });
            img_height.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    setImg_height(s.toString());
                }
            });
            // DONE on a text-image size field sends the whole text-image object, comment included.
            img_width.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        setEditorImage(path, true);
                    }
                    return false;
                }
            });
            img_height.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        setEditorImage(path, true);
                    }
                    return false;
                }
            });
            // DONE on an inline size field stores the value and sends the inline sizes with an
            // empty comment.
            inline_width.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        ((LorrobexActivity) mContext).showKeybooard();
                        setInline_img_width(inline_width.getText().toString());
                        setEditorImage(path, false);
                    }
                    return false;
                }
            });
            inline_width.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    setInline_img_width(s.toString());
                }
            });
            inline_heigth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        setInline_img_height(inline_heigth.getText().toString());
                        setEditorImage(path, false);
                    }
                    ((LorrobexActivity) mContext).showKeybooard();
                    return false;
                }
            });
            inline_heigth.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    setInline_img_height(s.toString());
                }
            });
            // DONE in the comment field resends the text-image object, which carries the stored
            // comment.
            comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!comment.equals("")) {
                            if (viewtype.equals("textimage")) {
                                setEditorImage(path, true);
                            }
                        }
                    }
                    return false;
                }
            });
            comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    setEdit_comment(s.toString());
                }
            });
            // Every tap target carries its page position as a tag, and both click listeners read
            // it back to choose the source.
            Imageview.setTag(position);
            pick_ImageView.setTag(position);
            inline_heigth.setTag(position);
            inline_width.setTag(position);
            img_height.setTag(position);
            img_width.setTag(position);
            // The comment stays disabled until a pick exists, and is enabled again further down
            // when path is set.
            comment.setEnabled(false);
            pickImage_lyt.setGravity(Gravity.CENTER);
            pickImage_lyt.setVerticalGravity(Gravity.CENTER);
            // Tap on the small pick image. Within each view type, the tag position chooses the
            // source in the same order as the tab lists.
            pick_ImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap starts as a pick that has to be copied, unless a local-folder list
                    // below sets donotsavePath.
                    donotsavePath = false;
                    alertParent = view;
                    int viewPosition = 0;
                    switch (viewtype) {
                        case "mediavideo":
                            viewPosition = (int) view.getTag();
                            switch (viewPosition) {
                                case 0:
                                    grid_recycler.setVisibility(View.VISIBLE);
                                    image.setVisibility(View.GONE);
                                    grid_recycler.setLayoutManager(new GridLayoutManager(activity, 4));
                                    java.io.File targetDir = new java.io.File(AllConstantVariables.APPLICATION_MEDIA);
                                    List<String> resultList = new LinkedList<String>();
                                    java.io.File[] filesList = new java.io.File(AllConstantVariables.APPLICATION_MEDIA).listFiles();
                                    if (filesList != null) {
                                        for (int i = 0; i < filesList.length; i++) {
                                            // Only names ending in .mp4 are listed, compared in
                                            // lower case. listFiles returns null when the folder
                                            // is missing, and that shows the no-video text.
                                            if (filesList[i].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
                                                resultList.add(filesList[i].getName());
                                            }
                                        }
                                        // Files in this list already live in APPLICATION_MEDIA, so
                                        // setImage must use their paths instead of copying them.
                                        donotsavePath = true;
                                        String[] images = resultList.toArray(new String[resultList.size()]);
                                        if (images != null && images.length > 0) {
                                            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(activity, images, cloudImages,
                                                    new OnImagesListener() {
                                                        @Override
                                                        public void imageslistener(String imagename, Bitmap bitmap) {
                                                            // The grid reports the full path under
                                                            // APPLICATION_MEDIA as imagename, and true marks the
                                                            // pick as video.
                                                            setImage(imagename, "mygallery", bitmap, pageContent, true);
                                                        }
                                                    }, "mygallery", false);
                                            adapter.setViewParamas(image, grid_recycler, cloud_progress3);
                                            grid_recycler.setAdapter(adapter);
                                        } else {
                                            grid_recycler.setVisibility(View.GONE);
                                            no_result.setVisibility(View.VISIBLE);
                                            no_result.setText(activity.getResources().getString(R.string.novediomsg));
                                        }
                                    } else {
                                        grid_recycler.setVisibility(View.GONE);
                                        no_result.setVisibility(View.VISIBLE);
                                        no_result.setText(activity.getResources().getString(R.string.novediomsg));
                                    }
                                    break;
                                case 1:
                                    try {
                                        // Marks the coming result as started from this panel
                                        // before the activity opens its picker. saveUpdates sets
                                        // the flag back to false.
                                        LorrobexApplication.getInstance().setFromLeftmenu(true);
                                        editorCallBacks.VideoFromGallery();
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    try {
                                        LorrobexApplication.getInstance().setFromLeftmenu(true);
                                        editorCallBacks.recordVideo();
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                // Web: hides the tabs and shows the search layout, back button and
                                // message. The search itself starts from the search key or button.
                                case 3:
                                    image.setVisibility(View.GONE);
                                    MediaView.setVisibility(View.GONE);
                                    serach_layout.setVisibility(View.VISIBLE);
                                    back_media.setVisibility(View.VISIBLE);
                                    getSoftkeyBoard();
                                    media.setVisibility(View.VISIBLE);
                                    LorrobexApplication.getInstance().setVideoWeb(true);
                                    media.setText(activity.getResources().getString(R.string.vediomsg));
                                    break;
                                // Cloud: the first tap hides the pick image and fetches the Drive
                                // list. Later taps re-read the stored files for the type from
                                // couchbaseMain without the network.
                                case 4:
                                    if (cloudImages.isEmpty()) {
                                        pick_ImageView.setVisibility(View.GONE);
                                        getCloudFiles("video/", cloud_progress2, new MyDriveFiles() {
                                            @Override
                                            public void myDriveFiles(List<File> drivefiles, File parent, boolean isFromPop) {
                                                couchbaseMain.setAllDriveFiles(drivefiles);
                                                // openFiles is called with this tab's MIME prefix,
                                                // and its result replaces cloudImages before the
                                                // grid is built.
                                                cloudImages = couchbaseMain.openFiles("video/");
                                                // true marks video, so the grid key becomes
                                                // "cloudtrue". Its picks then use the download
                                                // address and set link.
                                                setREcyclerView(image, grid_recycler, "cloud", true, no_result, cloud_progress3);
                                            }
                                        });
                                    } else {
                                        cloudImages.clear();
                                        cloudImages = couchbaseMain.openFiles("video/");
                                        setREcyclerView(image, grid_recycler, "cloud", true, no_result, cloud_progress3);
                                    }
                                    break;
                            }
                            break;
                        // Audio: position 0 asks the activity for an audio file, and position 1
                        // lists Drive audio in the non-video grid.
                        case "mediaaudio":
                            viewPosition = (int) view.getTag();
                            switch (viewPosition) {
                                case 0:
                                    LorrobexApplication.getInstance().setFromLeftmenu(true);
                                    editorCallBacks.selectAudioFile();
                                    break;
                                case 1:
                                    if (cloudImages.isEmpty()) {
                                        pick_ImageView.setVisibility(View.GONE);
                                        getCloudFiles("audio/", cloud_progress, new MyDriveFiles() {
                                            @Override
                                            public void myDriveFiles(List<File> drivefiles, File parent, boolean isFromPop) {
                                                couchbaseMain.setAllDriveFiles(drivefiles);
                                                cloudImages = couchbaseMain.openFiles("audio/");
                                                setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                            }
                                        });
                                    } else {
                                        cloudImages.clear();
                                        cloudImages = couchbaseMain.openFiles("audio/");
                                        setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                    }
                                    break;
                            }
                            break;
                        case "textimage":
                        case "textimageinline":
                        case "mediaimage":
                        case "background_image":
                        case "mindmap":
                            viewPosition = (int) view.getTag();
                            switch (viewPosition) {
                                case 0: // gallery
                                    // Lists .png files from the app media folder in a grid of four
                                    // columns.
                                    image.setVisibility(View.GONE);
                                    grid_recycler.setVisibility(View.VISIBLE);
                                    grid_recycler.setLayoutManager(new GridLayoutManager(activity, 4));
                                    List<String> imagesList = new LinkedList<String>();
                                    java.io.File[] files = new java.io.File(AllConstantVariables.APPLICATION_MEDIA).listFiles();
                                    if (files != null) {
                                        for (int i = 0; i < files.length; i++) {
                                            if (files[i].getName().toLowerCase(Locale.getDefault()).endsWith(".png")) {
                                                imagesList.add(files[i].getName());
                                            }
                                        }
                                        donotsavePath = true;
                                        String[] images = imagesList.toArray(new String[imagesList.size()]);
                                        if (images != null && images.length > 0) {
                                            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(activity, images, cloudImages,
                                                    new OnImagesListener() {
                                                        @Override
                                                        public void imageslistener(String imagename, Bitmap bitmap) {
                                                            setImage(imagename, "mygallery", bitmap, pageContent, false);
                                                        }
                                                    }, "mygallery", false);
                                            adapter.setViewParamas(image, grid_recycler, cloud_progress3);
                                            grid_recycler.setAdapter(adapter);
                                        } else {
                                            grid_recycler.setVisibility(View.GONE);
                                            no_result.setVisibility(View.VISIBLE);
                                            no_result.setText(activity.getResources().getString(R.string.noimagemsg));
                                        }
                                    } else {
                                        grid_recycler.setVisibility(View.GONE);
                                        no_result.setVisibility(View.VISIBLE);
                                        no_result.setText(activity.getResources().getString(R.string.noimagemsg));
                                    }
                                    break;
                                case 1:
                                    try {
                                        LorrobexApplication.getInstance().setFromLeftmenu(true);
                                        PhotoFromGallery();
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    LorrobexApplication.getInstance().setFromLeftmenu(true);
                                    editorCallBacks.captureImage();
                                    break;
                                // Web image search: like the video case, but it also shows
                                // cloud_progress3 and bolds the message.
                                case 3: // web
                                    image.setVisibility(View.GONE);
                                    MediaView.setVisibility(View.GONE);
                                    serach_layout.setVisibility(View.VISIBLE);
                                    back_media.setVisibility(View.VISIBLE);
                                    getSoftkeyBoard();
                                    media.setVisibility(View.VISIBLE);
                                    media.setText(activity.getResources().getString(R.string.imagemsg));
                                    if (cloud_progress3 != null) {
                                        cloud_progress3.setVisibility(View.VISIBLE);
                                    }
                                    LorrobexApplication.getInstance().setVideoWeb(true);
                                    media.setTypeface(media.getTypeface(), Typeface.BOLD);
                                    break;
                                case 4:
                                    if (cloudImages.isEmpty()) {
                                        pick_ImageView.setVisibility(View.GONE);
                                        getCloudFiles("image/", cloud_progress2, new MyDriveFiles() {
                                            @Override
                                            public void myDriveFiles(List<File> drivefiles, File parent, boolean isFromPop) {
                                                couchbaseMain.setAllDriveFiles(drivefiles);
                                                cloudImages = couchbaseMain.openFiles("image/");
                                                setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                            }
                                        });
                                    } else {
                                        cloudImages.clear();
                                        cloudImages = couchbaseMain.openFiles("image/");
                                        setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
            // Pages 2 to 4 swap the placeholders for camera, browser and cloud drawables, 100 px
            // wide. Integer.MIN_VALUE as the height is Glide's marker for keeping the original
            // size.
            switch (position) {
                case 2:
                    Glide.with(activity).load(R.drawable.bg_camera).override(100, Integer.MIN_VALUE).into(pick_ImageView);
                    Glide.with(activity).load(R.drawable.bg_camera).override(100, Integer.MIN_VALUE).into(Imageview);
                    break;
                case 3:
                    Glide.with(activity).load(R.drawable.bg_browser).override(100, Integer.MIN_VALUE).into(pick_ImageView);
                    Glide.with(activity).load(R.drawable.bg_browser).override(100, Integer.MIN_VALUE).into(Imageview);
                    break;
                case 4:
                    Glide.with(activity).load(R.drawable.bg_cloud).override(100, Integer.MIN_VALUE).into(pick_ImageView);
                    Glide.with(activity).load(R.drawable.bg_cloud).override(100, Integer.MIN_VALUE).into(Imageview);
                    break;
            }
            // Same routing for taps on the large preview, with a few differences. Audio cloud
            // always re-reads the stored list. The local image list sets donotsavePath only when
            // an item is picked, and hides the grid then. Video cloud uses cloud_progress.
            View.OnClickListener onclickGalleryImage = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    donotsavePath = false;

                    alertParent = view;
                    int viewPosition = 0;
                    switch (viewtype) {
                        case "mediavideo":
                            viewPosition = (int) view.getTag();
                            switch (viewPosition) {
                                case 0:
                                    image.setVisibility(View.GONE);
                                    grid_recycler.setVisibility(View.VISIBLE);
                                    grid_recycler.setLayoutManager(new GridLayoutManager(activity, 4));
                                    java.io.File targetDir = new java.io.File(AllConstantVariables.APPLICATION_MEDIA);
                                    List<String> resultList = new LinkedList<String>();
                                    java.io.File[] filesList = new java.io.File(AllConstantVariables.APPLICATION_MEDIA).listFiles();
                                    if (filesList != null) {
                                        for (int i = 0; i < filesList.length; i++) {
                                            if (filesList[i].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
                                                resultList.add(filesList[i].getName());
                                            }
                                        }
                                        donotsavePath = true;
                                        String[] images = resultList.toArray(new String[resultList.size()]);
                                        if (images != null && images.length > 0) {
                                            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(activity, images, cloudImages, new OnImagesListener() {
                                                @Override
                                                public void imageslistener(String imagename, Bitmap bitmap) {
                                                    setImage(imagename, "mygallery", bitmap, pageContent, true);
                                                }
                                            }, "mygallery", false);
                                            adapter.setViewParamas(image, grid_recycler, cloud_progress3);
                                            grid_recycler.setAdapter(adapter);
                                        } else {
                                            grid_recycler.setVisibility(View.GONE);
                                            no_result.setVisibility(View.VISIBLE);
                                            no_result.setText(activity.getResources().getString(R.string.novediomsg));
                                        }
                                    } else {
                                        grid_recycler.setVisibility(View.GONE);
                                        no_result.setVisibility(View.VISIBLE);
                                        no_result.setText(activity.getResources().getString(R.string.novediomsg));
                                    }
                                    break;
                                case 1:
                                    try {
                                        LorrobexApplication.getInstance().setFromLeftmenu(true);
                                        editorCallBacks.VideoFromGallery();
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    try {
                                        LorrobexApplication.getInstance().setFromLeftmenu(true);
                                        editorCallBacks.recordVideo();
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 3:
                                    image.setVisibility(View.GONE);
                                    MediaView.setVisibility(View.GONE);
                                    serach_layout.setVisibility(View.VISIBLE);
                                    back_media.setVisibility(View.VISIBLE);
                                    getSoftkeyBoard();
                                    media.setVisibility(View.VISIBLE);
                                    LorrobexApplication.getInstance().setVideoWeb(true);
                                    media.setTypeface(media.getTypeface(), Typeface.BOLD);
                                    break;
                                case 4:
                                    if (cloudImages.isEmpty()) {
                                        pick_ImageView.setVisibility(View.GONE);
                                        getCloudFiles("video/", cloud_progress, new MyDriveFiles() {
                                            @Override
                                            public void myDriveFiles(List<File> drivefiles, File parent, boolean isFromPop) {
                                                couchbaseMain.setAllDriveFiles(drivefiles);
                                                cloudImages = couchbaseMain.openFiles("video/");
                                                setREcyclerView(image, grid_recycler, "cloud", true, no_result, cloud_progress3);
                                            }
                                        });
                                    } else {
                                        cloudImages.clear();
                                        cloudImages = couchbaseMain.openFiles("video/");
                                        setREcyclerView(image, grid_recycler, "cloud", true, no_result, cloud_progress3);
                                    }
                                    break;
                            }
                            break;
                        case "mediaaudio":
                            viewPosition = (int) view.getTag();
                            switch (viewPosition) {
                                case 0:
                                    LorrobexApplication.getInstance().setFromLeftmenu(true);
                                    editorCallBacks.selectAudioFile();
                                    break;
                                case 1:
                                    cloudImages.clear();
                                    cloudImages = couchbaseMain.openFiles("audio/");
                                    setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                    break;
                            }
                            break;
                        case "textimage":
                        case "textimageinline":
                        case "mediaimage":
                        case "background_image":
                        case "mindmap":
                            viewPosition = (int) view.getTag();
                            switch (viewPosition) {
                                case 0: // gallery
                                    image.setVisibility(View.GONE);
                                    grid_recycler.setVisibility(View.VISIBLE);
                                    grid_recycler.setLayoutManager(new GridLayoutManager(activity, 4));
                                    List<String> imagesList = new LinkedList<String>();
                                    java.io.File[] files = new java.io.File(AllConstantVariables.APPLICATION_MEDIA).listFiles();
                                    if (files != null) {
                                        for (int i = 0; i < files.length; i++) {
                                            if (files[i].getName().toLowerCase(Locale.getDefault()).endsWith(".png")) {
                                                imagesList.add(files[i].getName());
                                            }
                                        }
                                        String[] images = imagesList.toArray(new String[imagesList.size()]);
                                        if (images != null && images.length > 0) {
                                            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(activity, images, cloudImages,
                                                    new OnImagesListener() {
                                                        @Override
                                                        public void imageslistener(String imagename, Bitmap bitmap) {
                                                            grid_recycler.setVisibility(View.GONE);
                                                            donotsavePath = true;
                                                            setImage(imagename, "mygallery", bitmap, pageContent, false);
                                                        }
                                                    }, "mygallery", false);
                                            adapter.setViewParamas(image, grid_recycler, cloud_progress3);
                                            grid_recycler.setAdapter(adapter);
                                        } else {
                                            grid_recycler.setVisibility(View.GONE);
                                            no_result.setVisibility(View.VISIBLE);
                                            no_result.setText(activity.getResources().getString(R.string.noimagemsg));
                                        }
                                    } else {
                                        grid_recycler.setVisibility(View.GONE);
                                        no_result.setVisibility(View.VISIBLE);
                                        no_result.setText(activity.getResources().getString(R.string.noimagemsg));
                                    }
                                    break;
                                case 1:
                                    try {
                                        LorrobexApplication.getInstance().setFromLeftmenu(true);
                                        PhotoFromGallery();
                                    } catch (Exception e) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    LorrobexApplication.getInstance().setFromLeftmenu(true);
                                    editorCallBacks.captureImage();
                                    break;
                                case 3: // web
                                    image.setVisibility(View.GONE);
                                    MediaView.setVisibility(View.GONE);
                                    serach_layout.setVisibility(View.VISIBLE);
                                    back_media.setVisibility(View.VISIBLE);
                                    getSoftkeyBoard();
                                    media.setVisibility(View.VISIBLE);
                                    if (cloud_progress3 != null) {
                                        cloud_progress3.setVisibility(View.VISIBLE);
                                    }
                                    LorrobexApplication.getInstance().setVideoWeb(true);
                                    media.setTypeface(media.getTypeface(), Typeface.BOLD);
                                    break;
                                case 4:
                                    if (cloudImages.isEmpty()) {
                                        pick_ImageView.setVisibility(View.GONE);
                                        getCloudFiles("image/", cloud_progress, new MyDriveFiles() {
                                            @Override
                                            public void myDriveFiles(List<File> drivefiles, File parent, boolean isFromPop) {
                                                couchbaseMain.setAllDriveFiles(drivefiles);
                                                cloudImages = couchbaseMain.openFiles("image/");
                                                setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                            }
                                        });
                                    } else {
                                        cloudImages.clear();
                                        cloudImages = couchbaseMain.openFiles("image/");
                                        setREcyclerView(image, grid_recycler, "cloud", false, no_result, cloud_progress3);
                                    }
                                    break;
                            }
                            break;

                    }
                }
            };
            Imageview.setOnClickListener(onclickGalleryImage);
            // A pick exists, so the comment can now be edited.
            if (path != null) {
                comment.setEnabled(true);
            }
            // Re-applies the current pick on each rebuild. A page takes it only when whichpath
            // matches its source: 0 mygallery, 1 gallery, 2 camera, 3 web, 4 cloud. For example, a
            // camera shot sets whichpath "camera", so only page 2 of a textimage panel previews it
            // and sends updateTextMediaProperties.
            switch (viewtype) {
                case "textimage":
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("mygallery")) {
                                    setImagetoTextImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    // decodeFile gives null for remote addresses, which is
                                    // harmless because setDimentions doesn't read the bitmap.
                                    setDimentions(BitmapFactory.decodeFile(path), img_height, img_width, comment);
                                    setEditorImage(path, true);
                                }
                            }
                            break;
                        case 1:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("gallery")) {
                                    setImagetoTextImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), img_height, img_width, comment);
                                    setEditorImage(path, true);
                                }
                            }
                            break;
                        case 2:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("camera")) {
                                    setImagetoTextImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), img_height, img_width, comment);
                                    setEditorImage(path, true);
                                }
                            }
                            break;
                        case 3:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("web")) {
                                    setImagetoTextImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), img_height, img_width, comment);
                                    setEditorImage(path, true);
                                }
                            }
                            break;
                        case 4:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("cloud")) {
                                    setImagetoTextImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), img_height, img_width, comment);
                                    setEditorImage(path, true);
                                }
                            }
                            break;
                    }
                    break;
                case "textimageinline":
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("mygallery")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    // The inline fields are passed in the width and height slots,
                                    // so setDimentions fills the inline pair for this type.
                                    setDimentions(BitmapFactory.decodeFile(path), inline_heigth, inline_width, comment);
                                    setEditorImage(path, false);
                                }
                            }
                            break;
                        case 1:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("gallery")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), inline_heigth, inline_width, comment);
                                    setEditorImage(path, false);

                                }
                            }
                            break;
                        case 2:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("camera")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), inline_heigth, inline_width, comment);
                                    setEditorImage(path, false);
                                }
                            }
                            break;
                        case 3:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("web")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), inline_heigth, inline_width, comment);
                                    setEditorImage(path, false);

                                }
                            }
                            break;
                        case 4:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("cloud")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setDimentions(BitmapFactory.decodeFile(path), inline_heigth, inline_width, comment);
                                    setEditorImage(path, false);

                                }
                            }
                            break;
                    }
                    break;
                case "mediaimage":
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("mygallery")) {
                                    // A local file is previewed only if it still exists, and http
                                    // addresses are previewed directly. setMediaImage is sent
                                    // either way.
                                    if ((new java.io.File(path).exists() && !path.contains("http"))
                                            || path.contains("http")) {
                                        setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    }
                                    setMediaImage(path, whichpath,cloud_progress3);
                                }
                            }
                            break;
                        case 1:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("gallery")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setMediaImage(path, whichpath,cloud_progress3);
                                }
                            }
                            break;
                        case 2:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("camera")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setMediaImage(path, whichpath,cloud_progress3);
                                }
                            }
                            break;
                        case 3:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("web")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setMediaImage(path, whichpath,cloud_progress3);
                                }
                            }
                            break;
                        case 4:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("cloud")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setMediaImage(path, whichpath,cloud_progress3);
                                }
                            }
                            break;
                    }
                    break;
                case "background_image":
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("mygallery")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    // Background picks preview in the large image and send
                                    // setPageBackGroundStyle through setBackGround.
                                    setBackGround(path, whichpath);
                                }
                            }
                            break;
                        case 1:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("gallery")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setBackGround(path, whichpath);
                                }
                            }
                            break;
                        case 2:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("camera")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setBackGround(path, whichpath);
                                }
                            }
                            break;
                        case 3:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("web")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setBackGround(path, whichpath);
                                }
                            }
                            break;
                        case 4:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("cloud")) {
                                    setImagetoInlineImage(Imageview, pick_ImageView, activity, path, grid_recycler);
                                    setBackGround(path, whichpath);
                                }
                            }
                            break;
                    }
                    break;
                case "mediavideo":
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("mygallery")) {
                                    // link, when set, is a remote thumbnail, and it replaces the
                                    // preview just loaded.
                                    if ((new java.io.File(path).exists() && !path.contains("http"))
                                            || path.contains("http")) {
                                        setImagetoVedio(Imageview, pick_ImageView, activity, path, grid_recycler, whichpath);
                                    }
                                    setMediaVedio(path, whichpath );
                                    if (link != null) {
                                        Glide.with(activity).load(link.trim()).into(Imageview);
                                    }
                                }
                            }
                            break;
                        case 1:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("gallery")) {
                                    setImagetoVedio(Imageview, pick_ImageView, activity, path, grid_recycler, whichpath);
                                    setMediaVedio(path, whichpath);
                                }
                            }
                            break;

                        case 2:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("camera")) {
                                    setImagetoVedio(Imageview, pick_ImageView, activity, path, grid_recycler, whichpath);
                                    setMediaVedio(path, whichpath);
                                }
                            }
                            break;
                        case 3:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("web")) {
                                    setImagetoVedio(Imageview, pick_ImageView, activity, path, grid_recycler, whichpath);
                                    setMediaVedio(path, whichpath);
                                }
                            }
                            break;
                        case 4:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("cloud")) {
                                    setImagetoVedio(Imageview, pick_ImageView, activity, path, grid_recycler, whichpath);
                                    // For Drive video, link holds the file's thumbnail link, which
                                    // was stored when the pick was confirmed.
                                    if (link != null) {
                                        Glide.with(activity).load(link.trim()).into(Imageview);
                                    }
                                    setMediaVedio(path, whichpath);
                                }
                            }
                            break;
                    }
                    break;
                case "mediaaudio":
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                // Audio from the activity is previewed by decoding its path as an
                                // image, and the page gets updateAudioSrc with MyGallery as the
                                // source.
                                if (whichpath.equals("gallery")) {
                                    Imageview.setVisibility(View.VISIBLE);
                                    pick_ImageView.setVisibility(View.GONE);
                                    Imageview.setImageBitmap(BitmapFactory.decodeFile(path));
                                    webView.addWebViewAction("updateAudioSrc(\"" + path + "\",\"MyGallery\")");
                                }
                            }
                            break;
                        case 1:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("cloud")) {
                                    new ImageLoader(mContext);
                                    Imageview.setVisibility(View.VISIBLE);
                                    pick_ImageView.setVisibility(View.GONE);
                                    grid_recycler.setVisibility(View.GONE);
                                    // result is the bitmap that came with the pick, shown as the
                                    // preview for Drive audio.
                                    Imageview.setImageBitmap(result);
                                    webView.addWebViewAction("updateAudioSrc(\""+path+"\",\"cloud\")");
                                }
                            }
                            break;
                    }
                    break;
                case "mindmap":
                    // Mind maps react only on page 0, with local picks.
                    switch (position) {
                        case 0:
                            if (path != null && whichpath != null) {
                                if (whichpath.equals("mygallery")) {
                                    Imageview.setVisibility(View.VISIBLE);
                                    pick_ImageView.setVisibility(View.GONE);
                                    Imageview.setImageBitmap(BitmapFactory.decodeFile(path));
                                    // The relative form is sent; the path field keeps its local
                                    // form.
                                    String mindMapPath = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                                    webView.addWebViewAction("  updateMindMapSrc(\"" + mindMapPath + "\")");
                                }
                            }
                            break;
                    }
                    break;
            }
            // Focus swaps backgrounds: text_style_bg_normal while focused and text_style_bg_md
            // otherwise. The inline fields style their surrounding layouts instead of themselves.
            img_width.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        img_width.setBackground(getResources().getDrawable(R.drawable.text_style_bg_md));
                    } else {
                        img_width.setBackground(getResources().getDrawable(R.drawable.text_style_bg_normal));
                    }
                }
            });
            img_height.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        img_height.setBackground(getResources().getDrawable(R.drawable.text_style_bg_md));
                    } else {
                        img_height.setBackground(getResources().getDrawable(R.drawable.text_style_bg_normal));
                    }
                }
            });
            inline_width.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        width_lyt.setBackground(getResources().getDrawable(R.drawable.text_style_bg_md));
                    } else {
                        width_lyt.setBackground(getResources().getDrawable(R.drawable.text_style_bg_normal));
                    }
                }
            });
            inline_heigth.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        hight_lyt.setBackground(getResources().getDrawable(R.drawable.text_style_bg_md));
                    } else {
                        hight_lyt.setBackground(getResources().getDrawable(R.drawable.text_style_bg_normal));
                    }
                }
            });
            comment.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    comment.setGravity(Gravity.START);
                    if (!hasFocus) {
                        comment.setBackground(getResources().getDrawable(R.drawable.text_style_bg_md));
                    } else {
                        comment.setBackground(getResources().getDrawable(R.drawable.text_style_bg_normal));
                    }
                }
            });
            // Stored values are written back last, so a rebuilt page shows what the user typed.
            // Their watchers fire and store the same values again.
            if (getImg_width() != null) {
                img_width.setText(getImg_width());
            }
            if (getImg_height() != null) {
                img_height.setText(getImg_height());
            }
            if (getInline_img_width() != null) {
                inline_width.setText(getInline_img_width());
            }
            if (getInline_img_height() != null) {
                inline_heigth.setText(getInline_img_height());
            }
            if (getEdit_comment() != null) {
                comment.setText(getEdit_comment());
            }

        }

        /**
         * Asks for the keyboard when the search opens, but only in CreateELEBook and only for
         * text-image types.
         */
        private void getSoftkeyBoard() {
            if (mContext instanceof CreateELEBook) {
                if (ViewType.equals("textimage") || ViewType.equals("textimageinline")) {
                    ((LorrobexActivity) mContext).getKeybooard();
                }

            }
        }

        /**
         * Shows a video pick in the large preview. For web picks, path is a video id and becomes
         * its thumbnail image URL; any other path is loaded directly.
         */
        private void setImagetoVedio(ImageView Imageview, ImageView pick_ImageView, Context activity, String path, RecyclerView grid_recycler, String which) {
            String imgPath;
            if (which.contains("web")) {
                imgPath = "https://i.ytimg.com/vi/" + path + "/default.jpg";
            } else {
                imgPath = path;
            }
            Imageview.setVisibility(View.VISIBLE);
            pick_ImageView.setVisibility(View.GONE);
            grid_recycler.setVisibility(View.GONE);
            Glide.with(activity).load(imgPath.trim()).override(100, Integer.MIN_VALUE).into(Imageview);
        }

        /**
         * Text images preview in the small pick image, unlike the other types, which use the large
         * one.
         */
        private void setImagetoTextImage(ImageView Imageview, ImageView pick_ImageView, Context activity, String path,
                                         RecyclerView grid_recycler) {
            Imageview.setVisibility(View.GONE);
            pick_ImageView.setVisibility(View.VISIBLE);
            grid_recycler.setVisibility(View.GONE);
            Glide.with(activity).load(path.trim()).override(100, Integer.MIN_VALUE).into(pick_ImageView);
        }

        /**
         * Sends updateImageSrc for a new pick. A local path is made relative: TARGET_BASE_DIR_PATH
         * is removed and "../../" put in front, so TARGET_BASE_DIR_PATH + "media/a.png" becomes
         * "../../media/a.png". Web and cloud addresses go as they are. Nothing is sent while
         * pageContent is set.
         */
        private void setMediaImage(String path, String whichpath, ProgressBar cloud_progress3) {
            if (cloud_progress3 != null) {
                cloud_progress3.setVisibility(View.GONE);
            }
            if (!whichpath.equalsIgnoreCase("web") && !whichpath.equalsIgnoreCase("cloud")) {
                path = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            }
            if (pageContent == null) {
                webView.addWebViewAction("updateImageSrc(\"" + path + "\")");
            }
            // Cloud picks keep pageContent and call the activity's updateBg. Other picks clear
            // pageContent, so the next rebuild sends again.
            if (whichpath.equalsIgnoreCase("cloud")) {
                ((LorrobexActivity) mContext).updateBg();
            } else {
                pageContent = null;
            }
        }

        /**
         * Sends updateVideoSrc with videoUrl, srcType (Web, Cloud or MyGallery) and thumbUrl taken
         * from link. Local paths are made relative as in setMediaImage, and web picks pass the
         * video id. While pageContent is set, it is cleared instead of sending.
         */
        private void setMediaVedio(String path, String whichpath) {
            String url = path;
            String type = whichpath;
            if (whichpath.equalsIgnoreCase("web")) {
                type = "Web";
            } else if (whichpath.equalsIgnoreCase("cloud")) {
                type = "Cloud";
            } else {
                type = "MyGallery";
                url = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            }
            try {
                JSONObject mediaObj = new JSONObject();
                mediaObj.put("videoUrl", url);
                mediaObj.put("srcType", type);
                mediaObj.put("thumbUrl", link);
                if (pageContent == null) {
                    webView.addWebViewAction("updateVideoSrc(" + mediaObj.toString() + ")");
                } else {
                    pageContent = null;
                }
            } catch (Exception e) {

            }

        }

        /**
         * Shows the pick in the large preview and hides the pick image and the grid.
         */
        private void setImagetoInlineImage(ImageView Imageview, ImageView pick_ImageView, Context activity, String path, RecyclerView grid_recycler) {
            Imageview.setVisibility(View.VISIBLE);
            pick_ImageView.setVisibility(View.GONE);
            grid_recycler.setVisibility(View.GONE);
            Glide.with(activity).load(path.trim()).override(100, Integer.MIN_VALUE).into(Imageview);
        }

        /**
         * Variant of setEditorImage that always sends 100 by 100 with an empty comment. For local
         * sources, an http address becomes null.
         */
        private void setEditorImage2(String path, boolean value) {
            if (!whichpath.equalsIgnoreCase("web") && !whichpath.equalsIgnoreCase("cloud")) {
                if (!path.contains("http")) {
                    path = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                } else {
                    path = null;
                }
            }
            if (pageContent == null) {
                if (value) {
                    webView.addWebViewAction("updateTextMediaProperties(" + prepareTextMediaObject(path, "", "100", "100") + ")");
                } else {
                    webView.addWebViewAction("updateTextMediaProperties(" + prepareTextMediaObject(path, "", "100", "100") + ")");
                }
            } else {
                pageContent = null;
            }
        }

        /**
         * Sends updateTextMediaProperties for the current pick. value true sends the text-image
         * size and comment, and false sends the inline size with an empty comment. Null or empty
         * sizes become "100", so an inline width of "250" with the height cleared sends width
         * "250" and height "100". While pageContent is set, it is only cleared.
         */
        private void setEditorImage(String path, boolean value) {
            // nothing has been picked yet
            if (whichpath == null) {
                return;
            }
            // Local files become relative paths. http addresses from local sources stay absolute.
            if (!whichpath.equalsIgnoreCase("web") && !whichpath.equalsIgnoreCase("cloud")) {
                if (!path.contains("http")) {
                    path = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                }
            }
            String comm = "";
            if (getEdit_comment() != null) {
                comm = getEdit_comment();
            }
            String inline_width = "100", inline_height = "100", img_width = "100", img_height = "100";
            if (getInline_img_width() != null) {
                inline_width = getInline_img_width();
            }
            if (getInline_img_height() != null) {
                inline_height = getInline_img_height();
            }
            if (getImg_width() != null) {
                img_width = getImg_width();
            }
            if (getImg_height() != null) {
                img_height = getImg_height();
            }
            if (pageContent == null) {
                if (value) {
                    if (img_width.isEmpty()) {
                        img_width = "100";
                    }
                    if (img_height.isEmpty()) {
                        img_height = "100";
                    }
                    webView.addWebViewAction("updateTextMediaProperties(" + prepareTextMediaObject(path, comm, img_width, img_height) + ")");
                } else {
                    if (inline_height.isEmpty()) {
                        inline_height = "100";
                    }
                    if (inline_width.isEmpty()) {
                        inline_width = "100";
                    }
                    webView.addWebViewAction("updateTextMediaProperties(" + prepareTextMediaObject(path, "", inline_width, inline_height) + ")");
                }
            } else {
                pageContent = null;
            }

        }

        /**
         * Sends setPageBackGroundStyle with type image and the url. Local paths are made relative
         * as in setMediaImage. A cloud pick also calls the activity's updateBg. While pageContent
         * is set, it is only cleared.
         */
        private void setBackGround(String path, String whichpath) {
            if (!whichpath.equalsIgnoreCase("web") && !whichpath.equalsIgnoreCase("cloud")) {
                path = "../../" + path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            }
            if (pageContent == null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("type", "image");
                    obj.put("url", path);
                    BackGroungPropertires backGroungPropertires = new BackGroungPropertires();
                    backGroungPropertires.setImage(false);
                    backGroungPropertires.setPath(path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.addWebViewAction("setPageBackGroundStyle(" + obj + ")");
                if (whichpath.equalsIgnoreCase("cloud")) {
                    ((LorrobexActivity) mContext).updateBg();
                }
            } else {
                pageContent = null;
            }

        }

        /**
         * Shows the Drive grid for cloudImages, or the not-found text for videos or images. The
         * key cloud + vedio (for example "cloudtrue") goes to the grid adapter with mCloud true,
         * so every tap asks for confirmation first.
         */
        private void setREcyclerView(View image, RecyclerView grid_recycler, String cloud, boolean vedio, TextView no_results, ProgressBar cloud_progress) {
            image.setVisibility(View.GONE);
            grid_recycler.setVisibility(View.VISIBLE);
            grid_recycler.setLayoutManager(new GridLayoutManager(activity, 4));
            if (cloudImages != null && !cloudImages.isEmpty()) {
                MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(activity, null, cloudImages,
                        new OnImagesListener() {
                            @Override
                            public void imageslistener(String imagename, Bitmap bitmap) {
                                setImage(imagename, cloud, bitmap, pageContent, vedio);
                            }
                        }, cloud + vedio, true);
                adapter.setViewParamas(image, grid_recycler, cloud_progress);
                grid_recycler.setAdapter(adapter);
            } else {
                grid_recycler.setVisibility(View.GONE);
                no_results.setVisibility(View.VISIBLE);
                if (vedio) {
                    no_results.setText(getContext().getResources().getString(R.string.videos_not_found));
                } else {
                    no_results.setText(getContext().getResources().getString(R.string.images_not_found));
                }
            }
        }

        /**
         * Fills the size fields. With pageContent, the stored sizes and comment are shown.
         * Otherwise 100 is shown when nothing was typed, and the page gets
         * addInlineImageProperties(100, 100) or addImageProperties with the field values. Any
         * failure, such as a missing key, is ignored and can leave fields partly filled.
         */
        private void setDimentions(Bitmap bm, EditText img_height, EditText img_width, EditText comment) {
            try {
                if (viewtype.equals("textimageinline")) {
                    if (pageContent != null) {
                        img_width.setText(pageContent.getString("inlineImagewidth"));
                        img_height.setText(pageContent.getString("inlineImageheight"));
                        if (pageContent.has("comment")) {
                            comment.setText(pageContent.getString("comment"));
                        }
                    } else {
                        if (getInline_img_width() == null) {
                            img_width.setText("100");
                            img_height.setText("100");
                        }
                        webView.loadUrl("javascript:addInlineImageProperties(100, 100)");
                    }
                }
                if (viewtype.equals("textimage")) {
                    if (pageContent != null) {
                        img_width.setText("" + pageContent.getString("width"));
                        img_height.setText("" + pageContent.getString("height"));
                        comment.setText(pageContent.getString("comment"));
                    } else {
                        if (getImg_width() == null) {
                            img_width.setText("100");
                            img_height.setText("100");
                        }
                        webView.loadUrl("javascript:addImageProperties(" + img_width.getText().toString() + ", " + img_height.getText().toString() + ")");
                    }
                }
            } catch (Exception e) {
            }

        }

        /**
         * Lays symbols out in rows of five 45 dp cells. Lists longer than 20 go inside a
         * ScrollView, and shorter ones in a plain column. For example, 23 symbols make rows of 5,
         * 5, 5, 5 and 3 inside the scroll view.
         */
        private void createchilds(RelativeLayout linearLayout, ArrayList<MathSymbol.Symbols> symbols, int pos) {
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.VISIBLE);
            ScrollView scrollView = new ScrollView(activity);
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scrollView.setVerticalScrollBarEnabled(true);
            layoutParams.setMargins(0, 0, 0, 5);
            scrollView.setLayoutParams(layoutParams);
            LinearLayout childsLayout_scrollView = new LinearLayout(activity);
            childsLayout_scrollView.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(childsLayout_scrollView);

            LinearLayout parentLayoutHorizontal = null;
            LinearLayout childsLayout = new LinearLayout(activity);
            childsLayout.setOrientation(LinearLayout.VERTICAL);
            childsLayout.setLeft(10);

            linearLayout.addView(childsLayout);
            for (int i = 0; i < symbols.size(); i++) {
                // A row starts at indexes 0, 5, 10 and so on, so the first symbol always creates
                // parentLayoutHorizontal before any cell is added to it.
                if (i % 5 == 0) {
                    LayoutParams parentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentParams.setMargins(0, 20, 0, 5);
                    parentLayoutHorizontal = new LinearLayout(activity);
                    parentLayoutHorizontal.setLayoutParams(parentParams);
                    parentLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    if (symbols.size() > 20) {
                        childsLayout_scrollView.addView(parentLayoutHorizontal);
                        // For long lists, the container is emptied and given the scroll view at
                        // each new row, which replaces the plain column added earlier.
                        linearLayout.removeAllViews();
                        linearLayout.addView(scrollView);
                    } else {
                        childsLayout.addView(parentLayoutHorizontal);
                    }
                }
                TextView textView = new TextView(activity);
                LayoutParams params = new LayoutParams(Utils.toPx(45, activity), Utils.toPx(45, activity));
                params.setMargins(20, 0, 0, 0);
                textView.setLayoutParams(params);
                textView.setText(symbols.get(i).name);
                // In the object sent on tap, name carries the symbol's value field, and value (or
                // symbol) carries its name field.
                textView.setTag(symbols.get(i).value);
                textView.setTag(R.string.mathZvalue, symbols.get(i).name);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.menuIconSize);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String menu = "";
                        String symbol = "";
                        if (view.getTag() != null) {
                            menu = view.getTag().toString();
                        }
                        if (view.getTag(R.string.mathZvalue) != null) {
                            symbol = view.getTag(R.string.mathZvalue).toString();
                        }
                        if (pos == 8) {
                            String objectString = "{id:9,name: \"" + menu + "\",symbol:\"" + symbol + "\"}";
                            webView.loadUrl("javascript:onTextSymbolClick(" + objectString + ")");
                        } else {
                            // Math ids are the tab position with "1" appended as text, so tab 3
                            // sends id "31". Tab 8 sends id 9 through onTextSymbolClick instead.
                            String objectString = "{id: \"" + pos + "1\",name: \"" + menu + "\",value:\"" + symbol + "\"}";
                            webView.loadUrl("javascript:onMathSymbolClick(" + objectString + ")");
                        }

                    }
                });
                textView.setBackground(getResources().getDrawable(R.drawable.text_style_bg));
                parentLayoutHorizontal.addView(textView);

            }

        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all live pages, and
         * createView relies on that to draw and send a new pick.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        /**
         * Builds a toggleSelection call string with both arguments put in without quotes.
         */
        public String prepareTextMediaImage(String imagename, String url) {
            return "toggleSelection(" + imagename + "," + url + ")";
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        private void ImageGallery() {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                ((Activity) activity).startActivityForResult(intent, BookViewActivity.CAPTURE_GALLERY);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(intent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoPickerIntent});
                ((Activity) activity).startActivityForResult(chooserIntent, BookViewActivity.CAPTURE_GALLERY);
            }
        }

        /**
         * Starts the system image picker for a result with BookViewActivity.CAPTURE_GALLERY, so
         * the hosting activity gets the choice. If that fails, a chooser over GET_CONTENT is tried
         * with the picker intent added. If the chooser also fails, nothing happens.
         */
        public void PhotoFromGallery() {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                ((Activity) activity).startActivityForResult(intent, BookViewActivity.CAPTURE_GALLERY);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(intent, "Select Image");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoPickerIntent});
                    ((Activity) activity).startActivityForResult(chooserIntent, BookViewActivity.CAPTURE_GALLERY);
                } catch (Exception ex) {

                }

            }
        }

        private Uri getTempUri() {
            return Uri.fromFile(getTempFile());
        }

        private java.io.File getTempFile() {
            if (isSDCARDMounted()) {
                java.io.File f = new java.io.File(Environment.getExternalStorageDirectory(), "");
                try {
                    f.createNewFile();
                } catch (IOException e) {

                }
                return f;
            } else
                return null;
        }

        /**
         * True only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
         */
        private boolean isSDCARDMounted() {
            String status = Environment.getExternalStorageState();

            if (status.equals(Environment.MEDIA_MOUNTED))
                return true;
            return false;
        }

        /**
         * Central entry for every pick. It copies stored sizes and comment from pageContent, then
         * resolves the file. cloud_editor paths pass through as mygallery. Drive picks are
         * downloaded first. Everything else is copied into APPLICATION_MEDIA under a timestamp
         * name, unless it is already there, existing content is loading, or it is a web video.
         * setFinalPath then stores the result and rebuilds the pages.
         */
        public void setImage(String path, String whichpath, Bitmap bitmap, JSONObject pageContent, boolean vedio) {
            // Clears the old pick at once, so while a download runs no rebuilt page shows or
            // resends the previous one.
            this.path = null;
            if (pageContent != null) {
                try {
                    if (pageContent.has("inlineImagewidth")) {
                        setInline_img_width(pageContent.getString("inlineImagewidth"));
                        setInline_img_height(pageContent.getString("inlineImageheight"));
                    }
                    // Width, height and comment are read together. If any of them is missing, the
                    // JSONException is logged and the values after it are skipped.
                    if (pageContent.has("width")) {
                        setImg_width("" + pageContent.getString("width"));
                        setImg_height("" + pageContent.getString("height"));
                        setEdit_comment("" + pageContent.getString("comment"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String imageName = Utils.getTimeStamp();
            // Saving file
            if (whichpath.contains("cloud_editor")) {
                setFinalPath(path, path, "mygallery", bitmap, pageContent, vedio);
            } else if (whichpath.contains("cloud")) {
                // The Drive file is fetched asynchronously, and no progress bar is given. Because
                // whichpath is cloud, setFinalPath keeps the original address as path and ignores
                // the saved name.
                mediaSearch.new saveAndSetGoogleImages(path,
                        new OnImagesListener() {
                            @Override
                            public void imageslistener(String imagename, Bitmap bitmap) {
                                setFinalPath(path, imagename, whichpath, bitmap, pageContent, vedio);
                            }
                        }, null, vedio).execute();
            } else {
                java.io.File img = new java.io.File(AllConstantVariables.APPLICATION_MEDIA);
                if (!img.exists()) {
                    Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
                }
                String name;
                if (vedio) {
                    // With timestamp T, the name is APPLICATION_MEDIA + T + ".mp4" for a video and
                    // APPLICATION_MEDIA + T + ".png" otherwise.
                    name = AllConstantVariables.APPLICATION_MEDIA + imageName + ".mp4";
                } else {
                    name = AllConstantVariables.APPLICATION_MEDIA + imageName + ".png";
                }
                // Only new picks that aren't web videos are copied, while web video ids pass
                // through. donotsavePath means the file already sits in the media folder, so its
                // own path is kept. With pageContent, the generated name goes unused, because
                // setFinalPath takes the page's own path.
                if (pageContent == null && (!vedio || !whichpath.contains("web"))) {
                    if (!donotsavePath) {
                        Utils.copyFiles(path, name);
                    } else {
                        name = path;
                    }
                }
                setFinalPath(path, name, whichpath, bitmap, pageContent, vedio);
            }
        }

        /**
         * Stores the resolved pick and rebuilds the pages. For page content, path comes from
         * oldPath: https addresses stay as they are, and "../../" is mapped back onto
         * TARGET_BASE_DIR_PATH, so "../../media/a.png" becomes TARGET_BASE_DIR_PATH +
         * "media/a.png". Web and cloud picks keep oldPath, and other sources keep the local file
         * path.
         */
        private void setFinalPath(String oldPath, String path, String whichpath, Bitmap bitmap, JSONObject pageContent, boolean vedio) {
            if (pageContent != null) {
                if (oldPath != null) {
                    if (oldPath.contains("https://")) {
                        path = oldPath;
                    } else {
                        path = oldPath.replace("../../", AllConstantVariables.TARGET_BASE_DIR_PATH);
                    }
                }
            }
            if (whichpath.equalsIgnoreCase("web") || whichpath.equalsIgnoreCase("cloud")) {
                this.path = oldPath;
            } else {
                this.path = path;
            }
            this.whichpath = whichpath;
            this.result = bitmap;
            this.pageContent = pageContent;
            // The rebuild re-creates every live page, and createView for the matching page sends
            // the pick. The tabs are recreated too, so their fonts must be applied again.
            notifyDataSetChanged();
            changeTabsFont(mContext, tabLayout, R.color.blue, pagestring);
        }

        /**
         * Called from onDismiss. Text-image types resend the current properties, so edits typed
         * without pressing DONE still reach the page. Then it resets the page popup, clears the
         * left-menu flag and removes the popup view.
         */
        public void saveUpdates(PopUpView popUpView) {

            if (path != null) {
                if (viewtype.equals("textimageinline")) {
                    setEditorImage(path, false);
                }
                if (viewtype.equals("textimage")) {
                    setEditorImage(path, true);
                }
                if (!viewtype.equals("textimage") && !viewtype.equals("textimageinline")) {
                    ((LorrobexActivity) mContext).hideKeyboard();
                }
            }
            webView.addWebViewAction("resetPopup()");
            LorrobexApplication.getInstance().setFromLeftmenu(false);
            popUpView.remove();
        }

        /**
         * Redraws the pages and the tab fonts without changing the pick.
         */
        public void setDImProperties() {
            notifyDataSetChanged();
            changeTabsFont(mContext, tabLayout, R.color.blue, pagestring);
        }
    }

    /**
     * Gives the Drive file a reader permission for anyone, with no notification email, and returns
     * whether that worked. batch.execute sends the queued request synchronously and runs the
     * callback before returning, so checkStatus holds this result when it is read. It does network
     * I/O, so it runs on a worker thread.
     */
    private boolean updatePermission(Drive service, File file) throws Exception {
        JsonBatchCallback<Permission> callback = new JsonBatchCallback<Permission>() {
            @Override
            public void onFailure(GoogleJsonError e, HttpHeaders responseHeaders) throws IOException {
                checkStatus = false;

            }

            @Override
            public void onSuccess(Permission permission, HttpHeaders responseHeaders) {
                checkStatus = true;
            }
        };
        BatchRequest batch = service.batch();
        Permission userPermission = new Permission()
                .setType("anyone")
                .setRole("reader");
        Drive.Permissions.Create request = service.permissions().create(file.getId(), userPermission);
        request.setSendNotificationEmail(false);
        request.setFields("id");

        request.queue(batch, callback);

        batch.execute();
        return checkStatus;
    }

    /**
     * Grid of thumbnails for either local files (mData holds names inside APPLICATION_MEDIA) or
     * Drive files (mData is null and cloudImages is used). A tap resolves an address into
     * imagename and reports it with the cell's bitmap through onItemClickListener. Drive grids
     * with mCloud first ask for confirmation and open read access to the file.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        Context context;
        /**
         * A non-null mData selects local mode in every method. The constructor overwrites this
         * default with whatever is passed, including null for Drive grids.
         */
        private String[] mData = new String[0];
        /**
         * A reference taken at creation. The outer field may later point to a new list while this
         * adapter keeps the old one.
         */
        ArrayList<File> cloudImages;
        OnImagesListener onItemClickListener;
        /**
         * Source key. For Drive grids, a key containing "true" marks video picks, which use the
         * download address and set the outer link.
         */
        String cloud;
        /**
         * True for Drive grids built by setREcyclerView. Taps then go through the confirm alert
         * and the permission request.
         */
        boolean mCloud;
        View image;
        RecyclerView grid_recycler;
        /**
         * Address of the last tapped cell, written on each tap and handed to the listener.
         */
        String imagename = "";
        ProgressBar cloud_progress;

        // data is passed into the constructor
        MyRecyclerViewAdapter(Context context, String[] data, ArrayList<File> cloudImages,
                              OnImagesListener onItemClickListener, String cloud, boolean mCloud) {
            // The views passed later through setViewParamas are null until then. The tap code
            // checks each one before use.
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.mData = data;
            this.cloudImages = cloudImages;
            this.onItemClickListener = onItemClickListener;
            this.cloud = cloud;
            this.mCloud = mCloud;
        }

        // inflates the cell layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
            return new ViewHolder(view);
        }

        // binds the image to the ImageView in each cell
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Thumbnail order: the thumbnail link, then the icon link, then the Drive thumbnail
            // endpoint by file id. The choice is kept in a local, so the outer field link is not
            // changed by binding.
            if (mData != null) {
                // Local cells load the file by its full path, 100 px wide, keeping the original
                // height.
                String vurl = AllConstantVariables.APPLICATION_MEDIA + mData[position];
                Glide.with(context).load(vurl.trim()).override(100, Integer.MIN_VALUE).into(holder.myImageView);
            } else {
                if (cloudImages != null) {
                    String link;
                    if (cloudImages.get(position).getIconLink() != null) {
                        if (cloudImages.get(position).getThumbnailLink() != null) {
                            link = cloudImages.get(position).getThumbnailLink();
                        } else {
                            link = cloudImages.get(position).getIconLink();
                        }
                    } else {
                        if (cloudImages.get(position).getThumbnailLink() != null) {
                            link = cloudImages.get(position).getThumbnailLink();
                        } else {
                            link = "https://drive.google.com/thumbnail?sz=w100-h100&id=" + cloudImages.get(position).getId();
                        }
                    }
                    Glide.with(context).load(link.trim()).into(holder.myImageView);
                }
            }
        }

        // total number of cells
        @Override
        public int getItemCount() {
            // With mData null this reads cloudImages, so a Drive grid needs a non-null list.
            if (mData != null) {
                return mData.length;
            } else {
                return cloudImages.size();
            }
        }

        public void setViewParamas(View image, RecyclerView grid_recycler, ProgressBar cloud_progress) {
            this.image = image;
            this.grid_recycler = grid_recycler;
            this.cloud_progress = cloud_progress;
        }


        // returns the item at the given position
        String getItem(int id) {
            // Drive items return only their icon link here.
            if (mData != null) {
                return mData[id];
            } else {
                return cloudImages.get(id).getIconLink();
            }
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView myImageView;

            /**
             * Each cell listens for its own taps, and getAdapterPosition finds its item.
             */
            ViewHolder(View itemView) {
                super(itemView);
                myImageView = (ImageView) itemView.findViewById(R.id.images);
                itemView.setOnClickListener(this);
            }

            /**
             * Local taps report the full path at once. Drive taps without mCloud pick an address
             * and report it at once. With mCloud, a confirm alert appears, and only its positive
             * button opens access to the file and reports on a worker thread.
             */
            @Override
            public void onClick(View view) {
                if (mData != null) {
                    imagename = AllConstantVariables.APPLICATION_MEDIA + mData[getAdapterPosition()];
                } else {
                    if (mCloud) {
                        AlertPopUp mCustomPopup;
                        GravityType gravity;
                        // Phones center the alert, and tablets place it at the bottom.
                        if (!app.calronia.manahij.Utils.isTablet(mContext)) {
                            gravity = GravityType.GRAVITY_CENTER;
                        } else {
                            gravity = GravityType.GRAVITY_BOTTOM;
                        }
                        mCustomPopup = new AlertPopUp(mContext, new onCustomDismissListener() {
                            @Override
                            public void onClickPositive(String id, EditText editText) {
                                // On confirm, the grid hides and the preview and progress show
                                // while the worker thread runs.
                                if (grid_recycler != null)
                                    grid_recycler.setVisibility(View.GONE);
                                if (image != null)
                                    image.setVisibility(View.VISIBLE);
                                if (cloud_progress != null)
                                    cloud_progress.setVisibility(View.VISIBLE);
                                // The Drive service is built and the permission is sent from a new
                                // thread, because both do network work. The credential uses the
                                // stored account name with exponential back-off.
                                new Thread(() -> {
                                    Drive service;
                                    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
                                    final com.google.api.client.json.JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                                    Set<String> scopes = app.calronia.manahij.Utils.all();
                                    GoogleAccountCredential mCredentials = GoogleAccountCredential.usingOAuth2(mContext,
                                            scopes).setBackOff(new ExponentialBackOff());
                                    mCredentials.setSelectedAccount(new Account(LorrobexApplication.getInstance().getKeyvalue(), "accounts.example"));
                                    service = new com.google.api.services.drive.Drive.Builder(
                                            transport, jsonFactory, mCredentials)
                                            .setApplicationName("Drive API Android Quickstart")
                                            .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(mCredentials.getContext())).build();
                                    try {
                                        boolean status = updatePermission(service, cloudImages.get(getAdapterPosition()));
                                        // Address choice on success: with both icon and thumbnail
                                        // links, the web content link; with the icon only, the
                                        // icon link; with the thumbnail only, the thumbnail link;
                                        // with neither, a Drive thumbnail endpoint by file id.
                                        // Video grids then replace it with a download address by
                                        // id and put the thumbnail link in link.
                                        if (status) {
                                            if (cloudImages.get(getAdapterPosition()).getIconLink() != null) {
                                                if (cloudImages.get(getAdapterPosition()).getThumbnailLink() != null) {
                                                    imagename = cloudImages.get(getAdapterPosition()).getWebContentLink();
                                                } else {
                                                    imagename = cloudImages.get(getAdapterPosition()).getIconLink();
                                                }
                                            } else {
                                                if (cloudImages.get(getAdapterPosition()).getThumbnailLink() != null) {
                                                    imagename = cloudImages.get(getAdapterPosition()).getThumbnailLink();
                                                } else {
                                                    imagename = "https://drive.google.com/thumbnail?sz=w100-h100&id=" + cloudImages.get(getAdapterPosition()).getId();
                                                }
                                            }
                                            if (cloud != null) {
                                                if (cloud.contains("true")) {
                                                    link = cloudImages.get(getAdapterPosition()).getThumbnailLink();
                                                    imagename = "https://drive.google.com/uc?export=download&id=" + cloudImages.get(getAdapterPosition()).getId();
                                                }
                                            }
                                            Bitmap bitmap = null;
                                            Drawable image = myImageView.getDrawable();
                                            try {
                                                if (image != null) {
                                                    // Expects Glide to have placed a GlideBitmapDrawable
                                                    // in the cell; any other drawable leaves it null.
                                                    bitmap = ((GlideBitmapDrawable) image.getCurrent()).getBitmap();
                                                }
                                            } catch (Exception e) {
                                            }
                                            if (onItemClickListener != null) {
                                                onItemClickListener.imageslistener(imagename, bitmap);
                                            }
                                        } else {
                                            Toast.makeText(mContext, "Unable to access/change file permission", Toast.LENGTH_SHORT).show();
                                        }


                                    } catch (UserRecoverableAuthIOException e) {
                                        ((Activity) mContext).startActivityForResult(e.getIntent(), 1005);
                                    } catch (Exception e) {
                                        // Auth errors the user can fix start their consent intent
                                        // with request code 1005. Any other failure is logged, and
                                        // then the progress is hidden and a toast shown on the
                                        // main thread.
                                        e.printStackTrace();
                                        ((Activity) mContext).runOnUiThread(() -> {
                                            if (cloud_progress != null)
                                                cloud_progress.setVisibility(View.GONE);
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.norscmsg), Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }).start();
                                // The alert closes right away while the request goes on in the
                                // background.
                                alertPopUview.remove();
                            }

                            private void showAlert(String status) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage(status);
                                builder.setNeutralButton("OK", null);
                                AlertDialog dlg = builder.create();
                                dlg.show();
                            }

                            @Override
                            public void onClickNegative(EditText editText) {
                                alertPopUview.remove();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        RelativeLayout.LayoutParams params;

                        // The alert is 50 px narrower than the panel root and as tall as its
                        // content.
                        params = new RelativeLayout.LayoutParams(mediaView.getWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);

                        mCustomPopup.setLayoutParams(params);

                        // The popup is detached from any previous parent first, since a view can
                        // have only one parent.
                        if (mCustomPopup.getParent() != null) {
                            ((ViewGroup) mCustomPopup.getParent()).removeView(mCustomPopup);
                        }
                        Properties mCustomPopuProperties = new Properties().withContentView(mCustomPopup)
                                .withGravity(gravity)
                                .withActionBar(false)
                                .isPopUpAlert(true).withDismissEnable(false);
                        // The handle is kept in alertPopUview so both buttons and onDismiss can
                        // remove the alert.
                        alertPopUview = popuplayout.showPopupView(mCustomPopuProperties, tabLayout, mCustomPopup);
                    } else {
                        // Without confirmation the same address rules apply, but video grids use
                        // only the download address and leave link unset.
                        if (cloudImages.get(getAdapterPosition()).getIconLink() != null) {
                            if (cloudImages.get(getAdapterPosition()).getThumbnailLink() != null) {
                                imagename = cloudImages.get(getAdapterPosition()).getWebContentLink();
                            } else {
                                imagename = cloudImages.get(getAdapterPosition()).getIconLink();
                            }
                        } else {
                            if (cloudImages.get(getAdapterPosition()).getThumbnailLink() != null) {
                                imagename = cloudImages.get(getAdapterPosition()).getThumbnailLink();
                            } else {
                                imagename = "https://drive.google.com/thumbnail?sz=w100-h100&id=" + cloudImages.get(getAdapterPosition()).getId();
                            }
                        }
                        if (cloud != null) {
                            if (cloud.contains("true")) {
                                imagename = "https://drive.google.com/uc?export=download&id=" + cloudImages.get(getAdapterPosition()).getId();
                            }
                        }
                    }
                }
                // Non-confirmed picks report at once. Only a BitmapDrawable yields a bitmap; any
                // other drawable type, or none, passes null.
                if (!mCloud) {
                    link = null;
                    Bitmap bitmap = null;
                    try {
                        Drawable img = myImageView.getDrawable();
                        if (img != null) {
                            bitmap = ((BitmapDrawable) img.getCurrent()).getBitmap();
                        }
                    } catch (Exception e) {
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.imageslistener(imagename, bitmap);
                    }
                }
            }
        }


    }


    /**
     * Holder pairing a page path with a page number through plain getters and setters.
     */
    class setObject {
        String pagepath;
        int pagenumber;

        public int getPagenumber() {
            return pagenumber;
        }

        public void setPagenumber(int pagenumber) {
            this.pagenumber = pagenumber;
        }

        public String getPagepath() {
            return pagepath;
        }

        public void setPagepath(String pagepath) {
            this.pagepath = pagepath;
        }
    }


}
