/*
 * Runs video and image searches and shows the results. A background task queries the YouTube
 * search API or the Google Custom Search image API and parses the reply into this object's shared
 * lists and counters. Back on the UI thread, it sets the paging text and the next/previous
 * buttons, then attaches a grid or recycler adapter that renders the results. One shared instance
 * from getInstance holds the query, the last JSON reply, the running item count and the caller's
 * views, so those views and mActivity must be set before a task runs. The paging methods move the
 * counters and report whether a neighbouring page may be fetched. A separate task downloads a
 * chosen image to media storage and passes its path and bitmap to a listener.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.editormenuviews.media.ImageLoader;
import app.calronia.manahij.link.interfaces.OnBrowseMediaItemClicked;
import app.calronia.manahij.network.APIClient;

import com.google.common.io.BaseEncoding;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.Link;

public class MediaSearch {

    /**
     * JSON keys read by getImageList from each image search item; the thumbnail key is read inside
     * the item's nested "image" object.
     */
    private String TITLE = "title";
    private String THUMB_URL = "thumbnailLink";
    private String URL = "link";

    RecyclerView browserRecyclerView;
    GridView browser_list; YoutubeSearchAdapter youtubeSearchAdapter;
    SearchAdapter searchAdapter;

    private JSONObject json;
    private TextView results_text;
    private ImageLoader imageLoader;

    /**
     * Drops the stored reply. The video token lookup in doInBackground and the image handling in
     * onPostExecute both read json.
     */
    public void setJson() {
        json = null;
    }

    public TextView getResults_text() {
        return results_text;
    }

    boolean isViedo;

    /**
     * Parallel video lists filled by getJSONdata. Titles and embed URLs gain one entry per video
     * item. Thumbnails and SearchThumbUrl, which holds video ids, gain one only when the thumbnail
     * download and id read succeed.
     */
    public ArrayList<String> SearchTitleArray = new ArrayList<>();
    public ArrayList<String> SearchThumbUrl = new ArrayList<>();
    public ArrayList<String> SearchMessageArray = new ArrayList<>();
    public ArrayList<Bitmap> SearchThumbArray = new ArrayList<>();
    /**
     * Item count of the last image page, subtracted by getPrev to step back.
     */
    private int CURRENT_IMAGE_RESULTS = 0;
    /**
     * GoogleImageSearchData rows of the current image page, replaced as a whole on each image
     * reply.
     */
    private ArrayList<Object> listImages = new ArrayList<Object>();

    private long totalItems;
    /**
     * Running total of items received over all pages fetched so far. Page numbers and the paging
     * checks are derived from it, and the paging methods move it back when stepping to a previous
     * page.
     */
    public long currentJSONData = 0;
    String strSearch = null;
    String PageToken;

    public String getPageToken() {
        return PageToken;
    }

    public void setPageToken(String pageToken) {
        PageToken = pageToken;
    }

    /**
     * Page sizes sent as maxResults and num. MAX_YOUTUBE_RESULTS is also printed as the page total
     * in "Page n of 10".
     */
    private int MAX_YOUTUBE_RESULTS = 10;
    private int CURRENT_YOUTUBE_RESULTS = 0;
    private int MAXIMUM_NO_OF_IMAGES = 10;

    private static MediaSearch instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance and all its
     * state.
     */
    public static synchronized MediaSearch getInstance() {
        if (instance == null) {
            instance = new MediaSearch();
        }
        return instance;
    }

    /**
     * Outer context read by both adapters and the image loader. The adapters cast it to Activity
     * or BookViewActivity, not the task's own mActivity, so setmActivity must be called first.
     */
    Context mActivity; RelativeLayout bootmLayout_nextprev;

    public Context getmActivity() {
        return mActivity;
    }

    public void setmActivity(Context mActivity) {
        this.mActivity = mActivity;
    }

    public RelativeLayout getBootmLayout_nextprev() {
        return bootmLayout_nextprev;
    }

    /**
     * Setting the paging bar also makes it visible.
     */
    public void setBootmLayout_nextprev(RelativeLayout bootmLayout_nextprev) {
        this.bootmLayout_nextprev = bootmLayout_nextprev;
        this.bootmLayout_nextprev.setVisibility(View.VISIBLE);
    }

    public GridView getBrowser_list() {
        return browser_list;
    }

    public void setBrowser_list(GridView browser_list) {
        this.browser_list = browser_list;
    }

    public boolean isViedo() {
        return isViedo;
    }

    public void setViedo(boolean viedo) {
        isViedo = viedo;
    }

    public RecyclerView getBrowserRecyclerView() {
        return browserRecyclerView;
    }

    public void setBrowserRecyclerView(RecyclerView browserRecyclerView) {
        this.browserRecyclerView = browserRecyclerView;
    }

    public void setResults_text(TextView results_text) {
        this.results_text = results_text;
    }

    MediaSearch_web mediaSearch_web;

    public MediaSearch_web getMediaSearch_web() {
        return mediaSearch_web;
    }

    /**
     * Stores the running task so other code can reach it through getMediaSearch_web; the link
     * constructors call this through getIstance.
     */
    public void setInstance(MediaSearch_web asynctask) {
        this.mediaSearch_web = asynctask;
    }

    boolean isfromlink = false;

    public void setonBrowseMediaItemClicked(OnBrowseMediaItemClicked onBrowseMediaItemClicked) {
        this.onBrowseMediaItemClicked = onBrowseMediaItemClicked;
    }

    OnBrowseMediaItemClicked onBrowseMediaItemClicked;

    /**
     * When true, results go to the recycler adapter even if a grid is set.
     */
    public void setLink(boolean link) {
        isfromlink = link;
    }

    // fetches the video or image search results
    public class MediaSearch_web extends AsyncTask<Void, Void, Void> {
        /**
         * Per-task copies. isViedo and mActivity here shadow the outer fields, so the task's
         * branching uses its own flag while the adapters read the outer isViedo set by setViedo.
         */
        String nextPageToken, prevPageToken;
        boolean isViedo;
        public ProgressBar browser_progress;
        LorrobexTextView browser_next, browser_prev;
        Context mActivity;
        MediaSelectionView.getselectedView getselectedView;

        /**
         * Stores strSearch as given, without Uri.encode, unlike the next two constructors for an
         * image query.
         * The value is written to the outer instance, so it replaces the query for every later
         * task and adapter click.
         */
        public MediaSearch_web(String nextPageToken, String prevPageToken, boolean isViedo, ProgressBar browser_progress
                , String strSearch, LorrobexTextView browser_next, LorrobexTextView browser_prev, Context mActivity, MediaSelectionView.getselectedView getselectedView) {
            this.nextPageToken = nextPageToken;
            this.prevPageToken = prevPageToken;
            this.isViedo = isViedo;
            this.browser_progress = browser_progress;
            this.browser_next = browser_next;
            this.browser_prev = browser_prev;
            this.mActivity = mActivity;
            MediaSearch.this.strSearch = strSearch;
            this.getselectedView = getselectedView;

        }

        /**
         * Leaves both tokens null, so getJSONdata requests the first video page.
         */
        public MediaSearch_web(boolean isViedo, ProgressBar browser_progress
                , String strSearch, LorrobexTextView browser_next, LorrobexTextView browser_prev, Context mActivity, MediaSelectionView.getselectedView getselectedView) {
            this.isViedo = isViedo;
            this.browser_progress = browser_progress;
            this.browser_next = browser_next;
            this.browser_prev = browser_prev;
            this.mActivity = mActivity;
            MediaSearch.this.strSearch = strSearch;
            // Encoding turns "red car" into "red%20car" for the image URL, which uses the query as
            // is. A video query stays as given, because getJSONdata encodes it.
            if (!isViedo)
                MediaSearch.this.strSearch = Uri.encode(MediaSearch.this.strSearch);
            this.getselectedView = getselectedView;

        }

        /**
         * Also writes the item listener and link flag to the outer object, which the recycler
         * adapter reads, and registers this task through getIstance.
         */
        public MediaSearch_web(boolean isViedo, ProgressBar browser_progress
                , String strSearch, LorrobexTextView browser_next, LorrobexTextView browser_prev, Context mActivity, OnBrowseMediaItemClicked onBrowseMediaItemClicked, boolean isfromlink) {
            this.isViedo = isViedo;
            this.browser_progress = browser_progress;
            this.browser_next = browser_next;
            this.browser_prev = browser_prev;
            this.mActivity = mActivity;
            MediaSearch.this.strSearch = strSearch;
            if (!isViedo)
                MediaSearch.this.strSearch = Uri.encode(MediaSearch.this.strSearch);
            MediaSearch.this.onBrowseMediaItemClicked = onBrowseMediaItemClicked;
            MediaSearch.this.isfromlink = isfromlink;
            getIstance();
        }

        /**
         * Paged version of the link constructor. Unlike the one above it stores the query without
         * encoding, for images too.
         */
        public MediaSearch_web(String nextPageToken, String prevPageToken, boolean isViedo, ProgressBar browser_progress
                , String strSearch, LorrobexTextView browser_next, LorrobexTextView browser_prev, Context mActivity, OnBrowseMediaItemClicked onBrowseMediaItemClicked, boolean isfromlink) {
            this.nextPageToken = nextPageToken;
            this.prevPageToken = prevPageToken;
            this.isViedo = isViedo;
            this.browser_progress = browser_progress;
            this.browser_next = browser_next;
            this.browser_prev = browser_prev;
            this.mActivity = mActivity;
            MediaSearch.this.strSearch = strSearch;
            MediaSearch.this.onBrowseMediaItemClicked = onBrowseMediaItemClicked;
            MediaSearch.this.isfromlink = isfromlink;
            getIstance();
        }


        /**
         * Registers this task as the outer object's current task and returns it for chaining.
         */
        public MediaSearch_web getIstance() {
            setInstance(this);
            return this;
        }




        /**
         * A task started after isCancel was set cancels itself without any request. During a read,
         * the flag is checked per line and ends the fetch early, leaving json as it was.
         */
        @Override
        protected Void doInBackground(Void... params) {

            if (isCancel) {
                this.cancel(true);
                return null;
            }

            // The caller's tokens act only as direction flags: a non-blank next token is replaced
            // by "nextPageToken" from the previous reply, and a non-blank previous token puts that
            // reply's "prevPageToken" into nextPageToken. This relies on json still holding the
            // last video reply. If the key is absent, the caller's value is kept.
            if (isViedo) {// get the viedo results
                if (nextPageToken != null && !nextPageToken.equals("") && !nextPageToken.equals(" ")) {
                    try {
                        nextPageToken = json.getString("nextPageToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (prevPageToken != null && !prevPageToken.equals("") && !prevPageToken.equals(" ")) {
                    try {
                        nextPageToken = json.getString("prevPageToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Because a previous-page token was moved into nextPageToken, getJSONdata takes
                // its first branch for both directions.
                getJSONdata(nextPageToken, prevPageToken);// process JSON data

            } else { // get the image results
                try {
                    URL url = null;
                    // A query that is itself an encoded https address is decoded and fetched
                    // directly instead of being searched.
                    if(strSearch.startsWith("https%3A%2F%2F")){
                        url = new URL(Uri.decode(strSearch));
                    }else{
                        // start is imagePage (1, 11, 21 and so on) and num is 10, so each request
                        // fetches the next block of ten images.
                        url = new URL(APIClient.getSetting(LorrobexApplication.getInstance(), "google_api_root_url") + "customsearch/v1?cx=" + AllConstantVariables.googleImgSearchId + "&q=" + strSearch + "&searchType=image&start=" + imagePage
                                + "&num=" + MAXIMUM_NO_OF_IMAGES + "&key=" + AllConstantVariables.googleImageSearchKey);
                    }
                    URLConnection urlconnection = url.openConnection();

                    try {
                        BufferedReader bufferedreader = null;
                        StringBuilder stringbuilder = new StringBuilder();
                        bufferedreader = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
                        String currentline = "";
                        while ((currentline = bufferedreader.readLine()) != null) {
                            if (isCancel) {
                                return null;
                            }
                            stringbuilder.append(currentline);
                        }
                        // The whole body is joined line by line and replaces json. A parse or read
                        // failure is only logged, so json keeps the previous reply.
                        json = new JSONObject(stringbuilder.toString());
                    } catch (Exception e) {
                        Log.e("APKKeyREstriction", e.getMessage());
                    }
                } catch (MalformedURLException e) {
                    ((Activity) mActivity).runOnUiThread(() -> Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show());
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            browser_progress.setVisibility(View.VISIBLE);
            // The four parallel lists are emptied here, on the UI thread, and the shown list is
            // told, so a new page replaces the old results rather than appending to them and no
            // shown row reads them while the fetch refills them. A cancelled task keeps them.
            if (isViedo && !isCancel) {
                SearchThumbUrl.clear();
                SearchTitleArray.clear();
                SearchThumbArray.clear();
                SearchMessageArray.clear();
                if (searchAdapter != null)
                    searchAdapter.notifyDataSetChanged();
                notifyDataSetChanged();
            }
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after the fetch: hides the progress bar, sets the paging text and
         * its tag, then attaches an adapter. The tag, not the text, decides the final button
         * states in netxPrevButtons.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            browser_progress.setVisibility(View.GONE);
            String text = null;

            // set the viedo results to the browser view
            if (isViedo) {
                // A count of zero means no video page has produced any items, so both buttons are
                // disabled.
                if (currentJSONData == 0) {
                    if (getResults_text() != null) {
                        getResults_text().setText("No results");
                        getResults_text().setTag("No results");
                    }
                    browser_prev.setEnabled(false);
                    browser_next.setEnabled(false);
                } else {
                    // Up to 19 items gives 19 / 10 = 1, so page 1 is shown and its tag is "1".
                    if (currentJSONData / MAX_YOUTUBE_RESULTS <= 1) {
                        text = "About " + totalItems + " results";
                        browser_prev.setEnabled(false);
                        browser_next.setEnabled(true);
                        if (getResults_text() != null) {
                            getResults_text().setText("Page 1 of  " + MAX_YOUTUBE_RESULTS);
                            getResults_text().setTag("1");
                        }
                    } else {
                        int pageno = 0;
                        // For 25 items, 25 / 10 = 2 and the remainder 5 raises it to page 3. For
                        // 20 items the remainder is 0 and it stays page 2.
                        pageno = (int) currentJSONData / MAX_YOUTUBE_RESULTS;

                        if (currentJSONData % MAX_YOUTUBE_RESULTS != 0) {
                            pageno = pageno + 1;
                            if (getResults_text() != null) {
                                getResults_text().setText("Page " + pageno + " of  " + MAX_YOUTUBE_RESULTS);
                                getResults_text().setTag("" + pageno);
                            }
                        } else {

                            if (getResults_text() != null) {
                                getResults_text().setText("Page " + pageno + " of  " + MAX_YOUTUBE_RESULTS);
                                getResults_text().setTag("" + pageno);
                            }
                        }
                    }
                    // A new adapter is built on every video reply. The one-argument adapters read
                    // the shared video lists directly.
                    if (browser_list != null && !isfromlink) {
                        searchAdapter = new SearchAdapter(getselectedView);
                        browser_list.setAdapter(searchAdapter);
                    } else {
                        youtubeSearchAdapter = new YoutubeSearchAdapter(getselectedView, onBrowseMediaItemClicked);
                        browserRecyclerView.setAdapter(youtubeSearchAdapter);
                    }
                }

            } else {
                // process image results
                try {
                    if (json != null) {
                        if (json.has("searchInformation")) {
                            // totalItems comes from searchInformation.totalResults. A reply
                            // without "items" throws here and lands in the catch, which disables
                            // next.
                            totalItems = json.getJSONObject("searchInformation").getInt("totalResults");
                            JSONArray items = json.getJSONArray("items");
                            currentJSONData += items.length();
                            CURRENT_IMAGE_RESULTS = items.length();
                            // The old list is cleared and then replaced by a fresh list, so
                            // adapters holding the old list see it empty.
                            listImages.clear();
                            listImages = getImageList(items);
                            if (currentJSONData == 0) {
                                if (getResults_text() != null) {
                                    getResults_text().setText("No results");
                                    getResults_text().setTag("No results");
                                }
                                browser_prev.setEnabled(false);
                                browser_next.setEnabled(false);
                            } else {
                                // Unlike the video branch, page 1 enables both buttons, but
                                // netxPrevButtons later resets them from the "1" tag.
                                if (currentJSONData / MAXIMUM_NO_OF_IMAGES <= 1) {
                                    text = "About " + totalItems + " results";
                                    browser_prev.setEnabled(true);
                                    browser_next.setEnabled(true);
                                    if (getResults_text() != null) {
                                        getResults_text().setText("Page 1 of  " + MAX_YOUTUBE_RESULTS);
                                        getResults_text().setTag("1");
                                    }
                                }else {
                                    int pageno = 0;
                                    pageno = (int) currentJSONData / MAXIMUM_NO_OF_IMAGES;

                                    if (currentJSONData % MAXIMUM_NO_OF_IMAGES != 0) {
                                        pageno = pageno + 1;
                                        if (getResults_text() != null) {
                                            getResults_text().setText("Page " + pageno + " of  " + MAX_YOUTUBE_RESULTS);
                                            getResults_text().setTag("" + pageno);
                                        }
                                    } else {
                                        if (getResults_text() != null) {
                                            getResults_text().setText("Page " + pageno + " of  " + MAX_YOUTUBE_RESULTS);
                                            getResults_text().setTag("" + pageno);
                                        }
                                    }
                                }
                                // 100 items (ten pages of ten) is the last block reached through
                                // getnext, so next is disabled there.
                                if (currentJSONData == MAXIMUM_NO_OF_IMAGES * MAXIMUM_NO_OF_IMAGES) {
                                    browser_next.setEnabled(false);
                                } else {
                                    browser_next.setEnabled(true);
                                }
                                SetListViewAdapter(listImages, getselectedView, onBrowseMediaItemClicked, isfromlink);
                            }
                        } else {
                            // Only the text changes here; the tag keeps its earlier value, so
                            // netxPrevButtons applies the previous page's button states.
                            getResults_text().setText("No results");
                        }
                    } else {
                        getResults_text().setText("No results");
                    }
                } catch (JSONException e) {
                    browser_next.setEnabled(false);
                    e.printStackTrace();
                }
            }
            // Runs for both kinds and overrides the enabled states set above whenever the results
            // text has a tag.
            netxPrevButtons(getResults_text(), browser_next, browser_prev);
        }

        /**
         * Hashes the first signing certificate of the given package with SHA-1 and returns it as
         * base16 text. Returns null if the package is missing, has no signatures or the algorithm
         * is unavailable.
         */
        private String getSHA1(String packageName) {
            try {
                PackageInfo info = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (info.signatures.length > 0) {
                    Signature signature = info.signatures[0];
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(signature.toByteArray());
                    return BaseEncoding.base16().encode(md.digest());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Marks both buttons selected, then sets their enabled state from the tag: "1" allows only
         * next, "10" only previous, "No results" neither, and any other page number both. With no
         * text view or tag the states set earlier stay.
         */
        private void netxPrevButtons(TextView paging_text, LorrobexTextView browser_next, LorrobexTextView browser_prev) {

            browser_next.setSelected(true);
            browser_prev.setSelected(true);
            if (paging_text != null && paging_text.getTag() != null) {
                switch (paging_text.getTag().toString()) {
                    case "1":
                        browser_next.setEnabled(true);
                        browser_prev.setEnabled(false);
                        break;
                    case "10":
                        browser_next.setEnabled(false);
                        browser_prev.setEnabled(true);
                        break;
                    case "No results":
                        browser_next.setEnabled(false);
                        browser_prev.setEnabled(false);
                        break;
                    default:
                        browser_next.setEnabled(true);
                        browser_prev.setEnabled(true);
                        break;
                }
            }
        }
    }

    /**
     * One-based start index of the image page requested next, moved in steps of ten.
     */
    int imagePage = 1;

    /**
     * Allowed only from the third block of ten onward. With 30 items and a last page of 10, the
     * count drops to 10 and the start index goes back ten, so the refetch adds 10 and the count
     * becomes 20, matching page 2.
     */
    public boolean getPrev() {
        if (currentJSONData >= MAXIMUM_NO_OF_IMAGES * 2) {
            imagePage = imagePage - 10;
            currentJSONData = currentJSONData-(CURRENT_IMAGE_RESULTS + MAXIMUM_NO_OF_IMAGES);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Below 100 items the start index advances by ten; for example, after page 1 (10 items) it
     * goes from 1 to 11. At 100 it stays and returns false.
     */
    public boolean getnext() {
        if (currentJSONData < MAXIMUM_NO_OF_IMAGES * MAXIMUM_NO_OF_IMAGES) {
            imagePage = imagePage + 10;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same step back as getPrev for videos, using the last video page size. The page itself is
     * chosen by the token in doInBackground.
     */
    public boolean getVPre() {
        if (currentJSONData >= MAX_YOUTUBE_RESULTS * 2) {
            currentJSONData = currentJSONData-(CURRENT_YOUTUBE_RESULTS + MAX_YOUTUBE_RESULTS);
            return true;
        } else {
            return false;
        }
    }

    /**
     * More video pages exist while the running count is below the reported total.
     */
    public boolean getVnext() {
        if (currentJSONData < totalItems) {
            return true;
        } else {
            return false;
        }
    }


    public class saveAndSetGoogleImages extends
            AsyncTask<Void, Void, Bitmap> {


        ProgressDialog dialog;
        String imageUrl;
        String tempGoogleImagePath;
        OnImagesListener leftMenuViewsListener;
        private int position;
        String DestPath;
        ProgressBar progressBar; boolean isv;

        /**
         * imageUrl is fetched as is. The listener gets the saved path and decoded bitmap, and isv
         * marks a video, for which no file is written.
         */
        public saveAndSetGoogleImages(String imageUrl, OnImagesListener OnImagesListener, ProgressBar progressBar, boolean isv) {
            this.imageUrl = imageUrl;
            this.leftMenuViewsListener = OnImagesListener;
            this.progressBar = progressBar;
            this.isv = isv;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Any failure from here on, including connect or write errors, is caught below and
                // yields a null bitmap.
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();


                // The file name is a timestamp under the media folder, with ".mp4" for a video and
                // ".png" for an image.
                String timeStamp = Utils.getTimeStamp();
                if (isv) {
                    DestPath = AllConstantVariables.APPLICATION_MEDIA + timeStamp + ".mp4";
                } else {
                    DestPath = AllConstantVariables.APPLICATION_MEDIA + timeStamp + ".png";
                }
                if (!isv) {
                    // Copies the response in 1 KB chunks until read returns no more bytes.
                    FileOutputStream fos = new FileOutputStream(DestPath);
                    byte[] buf = new byte[1024];
                    int len=0;
                    while ((len = input.read(buf)) > 0)
                        fos.write(buf, 0, len);
                    fos.close();
                }

                // The image's stream is spent by the copy, so its picture is read from the file.
                return isv ? BitmapFactory.decodeStream(input) : BitmapFactory.decodeFile(DestPath);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            super.onPostExecute(myBitmap);
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
            // Called even on failure. The bitmap is then null, and the path is null if the error
            // came before the path was set.
            leftMenuViewsListener.imageslistener(DestPath, myBitmap);
        }
    }

    /**
     * Grid adapter. The video rows read the outer shared lists, while image rows read the list
     * passed in. The one-argument constructor leaves that list null, so it suits video only.
     */
    protected class SearchAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Object> listImages;
        public ImageLoader imageLoader;
        MediaSelectionView.getselectedView getselectedView;

        public SearchAdapter(Context context, ArrayList<Object> listImages, ImageLoader imageLoader, MediaSelectionView.getselectedView getselectedView) {
            this.context = context;
            this.listImages = listImages;
            this.imageLoader = imageLoader;
            this.getselectedView = getselectedView;
        }

        public SearchAdapter(MediaSelectionView.getselectedView getselectedView) {
            this.getselectedView = getselectedView;
        }

        /**
         * Video row count follows the titles, which can outnumber the thumbnails; a row past the
         * thumbnail list throws in getView and is left unfilled.
         */
        @Override
        public int getCount() {

            if (isViedo) {
                return SearchTitleArray.size();
            } else
                return listImages.size();
        }

        /**
         * Clears only the list for the current mode.
         */
        public void reset() {
            if (isViedo) {
                if (SearchTitleArray != null) {
                    SearchTitleArray.clear();
                }
            } else {
                if (listImages != null)
                    listImages.clear();
            }
        }

        @Override
        public Object getItem(int position) {
            if (isViedo) {
                return SearchTitleArray.size();
            } else
                return listImages.size();
        }



        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row or inflates one. The context comes from the outer mActivity, which
         * must be an Activity.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            try {

                if (view == null) {
                    view = ((Activity) mActivity).getLayoutInflater().inflate(R.layout.google_search_list, null);
                }

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView_browser);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);

                TextView titleText = (TextView) view.findViewById(R.id.textView_browser);
                // A video row keeps its bitmap and video id as tags. An image row keeps its
                // thumbnail URL as the view tag.
                if (isViedo) {
                    titleText.setText(SearchTitleArray.get(position));
                    imageView.setImageBitmap(SearchThumbArray.get(position));
                    imageView.setTag(R.string.bitmap, SearchThumbArray.get(position));
                    view.setTag(R.string.bitmap, SearchThumbArray.get(position));
                    view.setTag(R.string.bitmapthumb, SearchThumbUrl.get(position));
                } else {
                    GoogleImageSearchData obj_google_image_search_data_list = (GoogleImageSearchData) listImages.get(position);
                    imageView.setTag(obj_google_image_search_data_list.getThumbUrl());
                    imageLoader.DisplayImage(obj_google_image_search_data_list.getThumbUrl(), imageView);
                    titleText.setText(Html.fromHtml(obj_google_image_search_data_list.getTitle()));
                    view.setTag(obj_google_image_search_data_list.getThumbUrl());
                }
            } catch (Exception e) {
            }
            // Before the row is handed on, a click sets its tags again: the video tags are
            // refreshed, and an image row's tag becomes the full image URL. The receiver reads
            // these tags.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isViedo) {
                        if (SearchThumbArray
                                != null && SearchThumbArray.size() > 0 && SearchThumbArray
                                .size() > position) {

                            view.setTag(R.string.bitmap, SearchThumbArray.get(position));
                            view.setTag(R.string.bitmapthumb, SearchThumbUrl.get(position));
                        }


                    } else {
                        if (listImages != null && listImages.size() > 0 && listImages.size() > position) {
                            view.setTag(((GoogleImageSearchData) listImages.get(position)).getUrl());
                        }
                    }
                    if (getselectedView != null)
                        getselectedView.getselectedView(view);
                }
            });
            return view;
        }


    }

    // recyclerview
    public class YoutubeSearchAdapter extends RecyclerView.Adapter<YoutubeSearchAdapter.ViewHolder> {

        private Context context;
        private ArrayList<Object> listImages;
        public ImageLoader imageLoader;
        MediaSelectionView.getselectedView getselectedView;
        int selectedPosition = -1;
        OnBrowseMediaItemClicked onBrowseMediaItemClicked;

        /**
         * Shares the image list and loader with the grid adapter built alongside it in
         * SetListViewAdapter.
         */
        public YoutubeSearchAdapter(Context context, ArrayList<Object> listImages, ImageLoader imageLoader, MediaSelectionView.getselectedView getselectedView, OnBrowseMediaItemClicked onBrowseMediaItemClicked) {
            this.context = context;
            this.listImages = listImages;
            this.imageLoader = imageLoader;
            this.getselectedView = getselectedView;
            this.onBrowseMediaItemClicked = onBrowseMediaItemClicked;
        }

        /**
         * Video-only form. Its image list stays null, so the image count is 0.
         */
        public YoutubeSearchAdapter(MediaSelectionView.getselectedView getselectedView, OnBrowseMediaItemClicked onBrowseMediaItemClicked) {
            this.getselectedView = getselectedView;
            this.onBrowseMediaItemClicked = onBrowseMediaItemClicked;
        }

        /**
         * Fills a row, then decides the link icon. Any exception is caught and printed, which
         * leaves that row partly bound.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            try {
                if (isViedo) {
                    if (SearchThumbArray
                            != null && SearchThumbArray.get(position) != null &&
                            SearchThumbArray.size() > position &&
                            SearchTitleArray.get(position) != null && SearchTitleArray.size() > position) {

                        viewHolder.titleText.setText(SearchTitleArray.get(position));
                        viewHolder.imageView.setImageBitmap(SearchThumbArray.get(position));
                        viewHolder.imageView.setTag(R.string.bitmap, SearchThumbArray.get(position));
                    }


                } else {
                    // Unlike the grid, the recycler row loads the full image URL, not the
                    // thumbnail.
                    GoogleImageSearchData obj_google_image_search_data_list = (GoogleImageSearchData) listImages.get(position);
                    // Download image using URL
                    viewHolder.imageView.setTag(obj_google_image_search_data_list.getUrl());
                    imageLoader.DisplayImage(obj_google_image_search_data_list.getUrl(), viewHolder.imageView);
                    viewHolder.titleText.setText(Html.fromHtml(obj_google_image_search_data_list.getTitle()));
                }
                // When the activity has a selected link, the icon marks the row whose video id
                // (the embed URL with its prefix removed) or image URL equals that link's URL,
                // ignoring case.
                if (((BookViewActivity) mActivity).selectedLink != null
                        && ((BookViewActivity) mActivity).selectedLink.getLink() != null && ((BookViewActivity) mActivity).selectedLink.getLink().size() > 0
                        && ((BookViewActivity) mActivity).selectedLink.getLink().get(0) != null) {
                    String Link_url = ((BookViewActivity) mActivity).selectedLink.getLink().get(0).getLink_url();
                    String videoId = null;
                    if (SearchMessageArray != null && SearchMessageArray.size() > 0 && SearchMessageArray.size() >= position
                            && SearchMessageArray.get(position) != null) {
                        videoId = SearchMessageArray.get(position).replace("http://www.youtube.com/embed/", "");
                    }
                    String imgUrl = null;
                    if (listImages != null && listImages.size() > 0 && listImages.size() >= position
                            && listImages.get(position) != null) {
                        imgUrl = ((GoogleImageSearchData) listImages.get(position)).getUrl();
                    }
                    if (Link_url != null && videoId != null && Link_url.equalsIgnoreCase(videoId) && isViedo) {
                        viewHolder.link_icon.setVisibility(View.VISIBLE);
                    } else if (Link_url != null && imgUrl != null && Link_url.equalsIgnoreCase(imgUrl) && !isViedo) {
                        viewHolder.link_icon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.link_icon.setVisibility(View.GONE);
                    }
                }
                // If the layout has media_layout, the tapped row's highlight overrides the link
                // icon: only the selected row shows it.
                if (viewHolder.media_layout != null) {
                    if (selectedPosition == position) {
                        viewHolder.media_layout.setBackgroundColor(Color.parseColor("#d6d6d6"));
                        viewHolder.link_icon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.media_layout.setBackgroundColor(Color.parseColor("#00000000"));
                        viewHolder.link_icon.setVisibility(View.GONE);
                    }
                }
                // Only the title is clickable. It records the selection, rebinds all rows to move
                // the highlight, and passes the embed URL or image URL, the title and the current
                // query to the listener.
                viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (isViedo) {
                            if (onBrowseMediaItemClicked != null && isViedo && SearchMessageArray != null && SearchMessageArray.size() > 0) {
                                onBrowseMediaItemClicked.OnBrowsedItemClicked(isViedo, SearchMessageArray.get(position), SearchTitleArray.get(position), strSearch);
                            }
                        } else {
                            if (onBrowseMediaItemClicked != null && !isViedo && listImages != null && listImages.size() > 0) {
                                onBrowseMediaItemClicked.OnBrowsedItemClicked(isViedo, ((GoogleImageSearchData) listImages.get(position)).getUrl(), ((GoogleImageSearchData) listImages.get(position)).getTitle(), strSearch);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.link_search_item, viewGroup, false);
            return new ViewHolder(v);
        }

        /**
         * Items without a videoId are in no list. SearchThumbArray gains no entry for a video whose
         * thumbnail fetch fails, while SearchTitleArray does, so the count follows the thumbnails
         * and the title list can be longer.
         */
        @Override
        public int getItemCount() {
            if (isViedo) {
                return SearchThumbArray.size();
            } else {
                if (listImages != null && listImages.size() > 0) {
                    return listImages.size();
                } else {
                    return 0;
                }
            }
        }

        /**
         * Clears the image list, titles and thumbnails, and refreshes the view. SearchThumbUrl and
         * SearchMessageArray are left as they are.
         */
        public void resetAdapter() {
            if (listImages != null && listImages.size() > 0) {
                listImages.clear();
            }
            if (SearchTitleArray != null && SearchThumbArray != null) {
                SearchTitleArray.clear();

                SearchThumbArray.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * media_layout and link_icon are looked up by id; media_layout is null-checked before use.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleText;
            RelativeLayout media_layout;
            LorrobexTextView link_icon;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageView_browser);
                titleText = (TextView) view.findViewById(R.id.textView_browser);
                media_layout = view.findViewById(R.id.media_link_layout);
                link_icon = view.findViewById(R.id.link_icon);
            }
        }
    }


    /**
     * Builds a new image loader and both adapters over the same list, then attaches the grid
     * adapter unless the search came from a link or no grid is set.
     */
    public void SetListViewAdapter(ArrayList<Object> listImages, MediaSelectionView.getselectedView getselectedView, OnBrowseMediaItemClicked onBrowseMediaItemClicked, boolean isfromlink) {
        imageLoader = new ImageLoader(mActivity);
        searchAdapter = new SearchAdapter(mActivity, listImages, imageLoader, getselectedView);
        youtubeSearchAdapter = new YoutubeSearchAdapter(mActivity, listImages, imageLoader, getselectedView, onBrowseMediaItemClicked);
        if (browser_list != null && !isfromlink) {
            browser_list.setAdapter(searchAdapter);
        } else {
            browserRecyclerView.setAdapter(youtubeSearchAdapter);
        }
    }

    /**
     * Maps each item to its title, image.thumbnailLink and link. The first malformed item stops
     * the loop, and the items parsed before it are still returned.
     */
    public ArrayList<Object> getImageList(JSONArray jsonObject) {

        ArrayList<Object> listImages = new ArrayList<Object>();

        try {
            for (int i = 0; i < jsonObject.length(); i++) {

                JSONObject oneObject = jsonObject.getJSONObject(i);
                GoogleImageSearchData google_image_data = new GoogleImageSearchData();
                google_image_data.setTitle(oneObject.getString(TITLE));
                google_image_data.setThumbUrl(oneObject.getJSONObject("image").getString(THUMB_URL));
                google_image_data.setUrl(oneObject.getString(URL));
                listImages.add(google_image_data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listImages;

    }

    /**
     * Runs on the background thread. It builds the search URL, reads the reply into json, sets
     * totalItems and the counters, and appends to the shared video lists, downloading each
     * thumbnail in turn.
     */
    private void getJSONdata(String nextPageToken, String prevPageToken) {
        URL url = null;
        String keyword = strSearch;
        // Surrounding spaces are trimmed before encoding, so "red car" is searched as two words.
        keyword = keyword.toString().trim(); // remove surrounding whitespaces
        keyword = Uri.encode(keyword);

        // A next token wins over a previous one; with neither, the first page is requested. A
        // failure building the URL returns with nothing changed.
        if (nextPageToken != null && !nextPageToken.equals("")) {
            try {
                url = new URL(APIClient.getSetting(LorrobexApplication.getInstance(), "google_api_root_url") + "youtube/v3/search?" +
                        "part=snippet" +
                        "&maxResults=" + MAX_YOUTUBE_RESULTS +
                        "&pageToken=" + nextPageToken +
                        "&q=" + keyword +
                        "&key=" + AllConstantVariables.googleYoutubeSearchKey);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                if (prevPageToken != null && !prevPageToken.equals("")) {
                    url = new URL(APIClient.getSetting(LorrobexApplication.getInstance(), "google_api_root_url") + "youtube/v3/search?" +
                            "part=snippet" +
                            "&maxResults=" + MAX_YOUTUBE_RESULTS +
                            "&pageToken=" + prevPageToken +
                            "&q=" + keyword +
                            "&key=" + AllConstantVariables.googleYoutubeSearchKey);
                } else {
                    url = new URL(APIClient.getSetting(LorrobexApplication.getInstance(), "google_api_root_url") + "youtube/v3/search?" +
                            "part=snippet" +
                            "&maxResults=" + MAX_YOUTUBE_RESULTS +
                            "&q=" + keyword +
                            "&key=" + AllConstantVariables.googleYoutubeSearchKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {

            // A cancel during the read returns before json or any list is touched.
            URLConnection urlconnection = url.openConnection();
            BufferedReader bufferedreader = null;
            StringBuilder stringbuilder = new StringBuilder();
            bufferedreader = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
            String currentline = "";
            while ((currentline = bufferedreader.readLine()) != null) {
                stringbuilder.append(currentline);
                if (isCancel) {
                    return;
                }
            }
            json = new JSONObject(stringbuilder.toString());

            totalItems = json.getJSONObject("pageInfo").getInt("totalResults");
            JSONArray jsonArray = json.getJSONArray("items");

            // Counts every returned item, including channels and playlists that the loop skips, so
            // the page numbers follow the raw item count.
            currentJSONData += jsonArray.length();
            CURRENT_YOUTUBE_RESULTS = jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject video = jsonArray.getJSONObject(i);
                // A channel or playlist has no videoId and is skipped, so the four lists stay in
                // step.
                if (video.optJSONObject("id") == null || !video.optJSONObject("id").has("videoId")) {
                    continue;
                }

                // A missing title is stored as an empty string so the title list keeps one entry
                // per video item.
                try {
                    String title = video.getJSONObject("snippet").getString("title");
                    SearchTitleArray.add(title);
                } catch (Exception e1) {
                    try {
                        SearchTitleArray.add("");
                        e1.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                String videoId = "";
                Bitmap bitmapDrawable = null;
                // The video id is read after the thumbnail download. A failed download leaves
                // videoId empty, so the fallback below adds no placeholder picture and no
                // thumbnail entry.
                try {
                    String imgUrl = video.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url");
                    InputStream thumbnailurl = new URL(imgUrl).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(thumbnailurl);
                    bitmapDrawable = bitmap;
                    JSONObject id = video.getJSONObject("id");
                    if (id.has("videoId")) {
                        videoId = id.getString("videoId");
                    } else {
                        videoId = "";
                    }
                    if (!videoId.trim().isEmpty()) {
                        SearchThumbArray.add(bitmapDrawable);
                        SearchThumbUrl.add(videoId);
                    }
                } catch (Exception e1) {

                    try {
                        if (!videoId.trim().isEmpty()) {
                            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_video_bg);
                            bitmapDrawable = bitmap;
                            SearchThumbArray.add(bitmapDrawable);
                        }
                        e1.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }


                try {
                    try {
                        // Only an item whose videoId cannot be read gets the site's bare URL; this
                        // list gains one entry per item, in step with the titles.
                        String msg = "http://www.youtube.com/embed/" + video.getJSONObject("id").getString("videoId");
                        SearchMessageArray.add(msg);
                    } catch (JSONException e) {
                        String msg1 = "http://www.youtube.com/";
                        SearchMessageArray.add(msg1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel flag checked by the task before and during fetches. It stays set until code resets
     * it, so every later task also stops at once.
     */
    public boolean isCancel = false;

    /**
     * Clears the recycler adapter's lists and refreshes it; nothing happens if no recycler adapter
     * was built.
     */
    public void resetLinkSearchAdapter() {
        if (youtubeSearchAdapter != null) {
            youtubeSearchAdapter.resetAdapter();
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only the recycler adapter, if one exists. The grid adapter is refreshed
     * separately.
     */
    public void notifyDataSetChanged() {
        if (youtubeSearchAdapter != null) {
            youtubeSearchAdapter.notifyDataSetChanged();
        }
    }
}
