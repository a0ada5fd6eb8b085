/*
 * Shows a dialog where the user types a query and pages through search results: YouTube videos
 * when vedioorimage is true, Custom Search images when it is false. getVedioDialog and
 * getImageDialog inflate and wire the dialog. They restore the last query from default shared
 * preferences and search at once if it is non-empty. searchClicked and onClick start a MediaSearch
 * AsyncTask, which fetches one page in the background. Its onPostExecute then sets the GridView
 * adapter and the prev/next buttons. currentJSONData, json and totalItems carry paging state
 * between clicks, the background work and onPostExecute. Picking a cell hands the result to the
 * hosting activity, and dismissing the dialog stores the query.
 */
package app.calronia.manahij.book.views.editormenuviews.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.network.APIClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns a single reusable Dialog and is itself the click listener for the search,
 * previous and next views of whichever dialog is open.
 */
public class MediaFromBrowser implements View.OnClickListener {

	/**
	 * Must be an Activity that implements LeftMenuViewsListener, because both dialog builders cast
	 * it to each; the content view is only set when it is a BookViewActivity.
	 */
	Context mActivity;
	/**
	 * Created lazily on the first open and reused afterwards; each later open dismisses it and
	 * replaces its content view.
	 */
	Dialog mainDialog;
	ProgressBar browser_progress;
	LeftMenuViewsListener listener;
	
	/**
	 * The editor is obtained once in the constructor and reused for every commit made when a
	 * dialog is dismissed.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Both dialogs read and write the saved query under this key, so the video and image dialogs
	 * share one remembered query.
	 */
	String browserResult_vedio = "vedio_results";
	String browserResult_image = "image_results";

    Button nextBtn,prevBtn;
	EditText browser_edittxt;
	GridView browser_list;
    /**
     * Holds the query read from preferences when a dialog opens; a non-empty value is put back in
     * the box and searched immediately.
     */
    String text;
    /**
     * True selects the video search and false the image search; set by the dialog builders and
     * read by searching, paging, the background task and the adapter.
     */
    boolean vedioorimage;

    public MediaFromBrowser(Context act)
    {
        super();
        mActivity = act;
        prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        editor = prefs.edit();
    }
    
    /**
     * Builds the video dialog: casts the activity to the listener, prepares the dialog, wires
     * views and handlers, and shows it. A ClassCastException occurs here if the activity does not
     * implement LeftMenuViewsListener.
     */
    public void getVedioDialog()
    {
        listener =(LeftMenuViewsListener)mActivity;
        // An already open dialog is closed first so the same instance can be refilled and shown
        // again.
        if (mainDialog == null) {
            mainDialog = new Dialog(mActivity);

        } else {
            mainDialog.dismiss();
        }
        vedioorimage=true;
        mainDialog.setTitle(R.string.search_google_images);
        if (mActivity instanceof BookViewActivity) {
            mainDialog.setContentView(((BookViewActivity) mActivity).getLayoutInflater().inflate(R.layout.browser_results,
                    null));

        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes the window from the screen; for example a 1920 by 1200 screen gives 1920 / 1.4 =
        // 1371 and 1200 / 1.5 = 800 pixels.
        mainDialog.getWindow().setLayout((int) (metrics.widthPixels / 1.4) , (int) (metrics.heightPixels / 1.5) );


        browser_edittxt= (EditText)mainDialog.findViewById(R.id.search_et);
        // The keyboard's search action starts a search only when the box is non-empty; returning
        // false leaves the event unconsumed, so default handling still runs.
        browser_edittxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH)
                {
                    if(!browser_edittxt.getText().toString().equals(""))
                    {
                        searchClicked(vedioorimage);
                    }
                }
                return false;
            }
        });

        // The box is cleared and then refilled only with a non-empty saved query, so reopening
        // with a saved query both shows it and searches it.
        text = prefs.getString(browserResult_vedio, "");
        browser_edittxt.setText("");

        LorrobexTextView searchBtn =(LorrobexTextView) mainDialog.findViewById(R.id.browser_search);
        searchBtn.setOnClickListener(this);
        browser_list=(GridView)mainDialog.findViewById(R.id.browser_list);
        prevBtn = (Button)mainDialog.findViewById(R.id.browser_prev);
        prevBtn.setOnClickListener(this);
        nextBtn = (Button)mainDialog.findViewById(R.id.browser_next);
        nextBtn.setOnClickListener(this);
        // Paging stays off until a page has loaded; onPostExecute decides which button to enable.
        prevBtn.setEnabled(false); nextBtn.setEnabled(false);
        browser_progress = (ProgressBar)mainDialog.findViewById(R.id.browser_progress);
        // Hidden until a MediaSearch shows it in onPreExecute.
        browser_progress.setVisibility(View.GONE);

        if(!text.equals("")&& text != null)
        {
            browser_edittxt.setText(text);
            searchClicked(vedioorimage);
        }
        
        browser_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The three video lists are filled one entry per result in the same order, so
                // position picks the embed address and thumbnail of the cell that was tapped.
                listener.searchResultforMedia(SearchMessageArray.get(position),SearchThumbArray.get(position));
                mainDialog.dismiss();
            }
        });
        mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // commit writes synchronously, so the query is stored before the dialog can be
                // opened again.
                editor.putString(browserResult_vedio, browser_edittxt.getText().toString());
                editor.commit();
            }
        });
        mainDialog.show();

    }

    /**
     * Builds the image dialog the same way as the video one; it differs only in the mode flag and
     * in what a tapped cell sends to the listener.
     */
    public void getImageDialog()
    {
        vedioorimage=false;
        if (mainDialog == null) {
            mainDialog = new Dialog(mActivity);

        } else {
            mainDialog.dismiss();
        }
        listener =(LeftMenuViewsListener)mActivity;
        mainDialog.setTitle(R.string.search_google_images);
        if (mActivity instanceof BookViewActivity) {
            mainDialog.setContentView(((BookViewActivity)mActivity).getLayoutInflater().inflate(R.layout.browser_results,
                    null));

        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mainDialog.getWindow().setLayout((int) (metrics.widthPixels / 1.4) , (int) (metrics.heightPixels / 1.5) );

        browser_edittxt= (EditText)mainDialog.findViewById(R.id.search_et);
        browser_edittxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH)
                {
                    if(!browser_edittxt.getText().toString().equals(""))
                    {
                        searchClicked(vedioorimage);
                    }
                }
                return false;
            }
        });

        text = prefs.getString(browserResult_vedio, "");
        browser_edittxt.setText("");
        LorrobexTextView searchBtn =(LorrobexTextView) mainDialog.findViewById(R.id.browser_search);
        searchBtn.setOnClickListener(this);
        browser_list=(GridView)mainDialog.findViewById(R.id.browser_list);
        prevBtn = (Button)mainDialog.findViewById(R.id.browser_prev);
        prevBtn.setOnClickListener(this);
        nextBtn = (Button)mainDialog.findViewById(R.id.browser_next);
        nextBtn.setOnClickListener(this);
        prevBtn.setEnabled(false); nextBtn.setEnabled(false);
        browser_progress = (ProgressBar)mainDialog.findViewById(R.id.browser_progress);
        browser_progress.setVisibility(View.GONE);

        if(!text.equals("")&& text != null)
        {
            browser_edittxt.setText(text);
            searchClicked(vedioorimage);
        }
        browser_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry in listImages is a GoogleImageSearchData, and its link to the full
                // image is what the listener receives.
                String str= ((GoogleImageSearchData) listImages.get(position)).getUrl();
                listener.searchResultforMediaImages(str);
                mainDialog.dismiss();
            }
        });
        mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                editor.putString(browserResult_vedio, browser_edittxt.getText().toString());
                editor.commit();
            }
        });
        mainDialog.show();
    }

	/**
	 * Starts a fresh search from the first page by resetting the item offset to zero. The video
	 * path passes empty tokens, so getJSONdata builds a first-page request and reads the query
	 * from the box itself. The image path encodes the query into strSearch, which doInBackground
	 * uses to build its URL.
	 */
	private void searchClicked(boolean forVedioorImage) {
        currentJSONData=0;
        if(forVedioorImage)
        {
            new MediaSearch("","").execute();
        }
        else {
            strSearch=browser_edittxt.getText().toString();
            strSearch=Uri.encode(strSearch);
            currentJSONData=0;
            new MediaSearch().execute();
        }
	}

    /**
     * Set only by searchClicked, so image paging keeps using the last searched query even if the
     * box text has changed since.
     */
    String strSearch=null;
    /**
     * Running count of items up to the end of the page on screen: raised by each page's length
     * after a fetch and lowered before fetching a previous page. For example, after two pages of
     * 10 it is 20.
     */
    public long currentJSONData;
    private ImageLoader imageLoader;
    /**
     * Last parsed response: video paging reads its page tokens, and image results are read from it
     * in onPostExecute.
     */
    private JSONObject json;
    private ArrayList<Object> listImages;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browser_search:
                // The keyboard is hidden before searching so it does not cover the results grid.
                InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(browser_edittxt.getWindowToken(), 0);
                searchClicked(vedioorimage);
                break;
            case R.id.browser_prev:
                if (vedioorimage) {
                    // With a page size of 10, on page 2 the offset is 20, which is not below 20,
                    // so the offset drops by 10 + 10 to 0. The previous page is fetched by token,
                    // and getJSONdata then adds 10, giving 10. On page 1 the offset is 10, so the
                    // button is just disabled.
                    if (currentJSONData < (MAX_YOUTUBE_RESULTS * 2)) {
                        prevBtn.setEnabled(false);
                    } else {
                        prevBtn.setEnabled(true);
                        currentJSONData -= (CURRENT_YOUTUBE_RESULTS + MAX_YOUTUBE_RESULTS);

                        String pageToken = "";
                        try {
                            // If the last response has no previous token, pageToken stays empty
                            // and getJSONdata falls back to the first-page request.
                            pageToken = json.getString("prevPageToken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        new MediaSearch("", pageToken).execute();
                    }
                } else {
                    // Images page by start index rather than token. For example, on page 3 of 10
                    // items the offset 30 becomes 30 - (10 + 10) = 10, the request uses start=11,
                    // and loading adds 10 to give 20.
                    if (currentJSONData < (MAXIMUM_NO_OF_IMAGES * 2))
                        prevBtn.setEnabled(false);
                    else {
                        prevBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                        currentJSONData -= (CURRENT_IMAGE_RESULTS + MAXIMUM_NO_OF_IMAGES);
                        new MediaSearch().execute();
                    }
                }
                break;
            case R.id.browser_next:
                if (vedioorimage) {
                    // Video paging continues only while the offset is below the total reported in
                    // the last response's pageInfo, and follows its nextPageToken.
                    if (currentJSONData < (totalItems)) {
                        prevBtn.setEnabled(true);
                        nextBtn.setEnabled(true);

                        String pageToken = "";
                        try {
                            pageToken = json.getString("nextPageToken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        new MediaSearch(pageToken, "").execute();
                    } else {
                        nextBtn.setEnabled(false);
                    }
                } else {
                    // Image paging stops at MAXIMUM_NO_OF_IMAGES squared, 100 items. For example,
                    // an offset of 90 requests start=91, and once the offset reaches 100 a further
                    // click only disables the button.
                    if (currentJSONData < (MAXIMUM_NO_OF_IMAGES * MAXIMUM_NO_OF_IMAGES)) {
                        prevBtn.setEnabled(true);
                        if (currentJSONData == MAXIMUM_NO_OF_IMAGES * MAXIMUM_NO_OF_IMAGES)
                            nextBtn.setEnabled(false);
                        else
                            nextBtn.setEnabled(true);
                        new MediaSearch().execute();
                    } else
                        nextBtn.setEnabled(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Turns each item into a GoogleImageSearchData holding its title, the thumbnailLink nested
     * under its image object, and its link. The first JSONException ends the loop, and the entries
     * built so far are returned.
     */
    public ArrayList<Object> getImageList(JSONArray items) {
        ArrayList<Object> searchedList = new ArrayList<Object>();
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject list = items.getJSONObject(i);
                GoogleImageSearchData gisData = new GoogleImageSearchData();
                gisData.setTitle(list.getString(TITLE));
                gisData.setThumbUrl(list.getJSONObject("image").getString(THUMB_URL));
                gisData.setUrl(list.getString(URL));
                searchedList.add(gisData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchedList;
    }

    /**
     * A new ImageLoader is created for each page and passed to the adapter, which uses it to fill
     * the thumbnails.
     */
    public void SetListViewAdapter(ArrayList<Object> listImages) {
        imageLoader = new ImageLoader(mActivity);
        browser_list.setAdapter(new SearchAdapter(mActivity, listImages, imageLoader));
    }

    /**
     * Fetches one page off the UI thread and updates the grid afterwards. The page tokens are read
     * only in video mode; the no-argument constructor leaves them null and is used for images.
     */
    public class MediaSearch extends AsyncTask<Void, Void, Void> {
        String nextPageToken;
        String prevPageToken;

        public MediaSearch(String nextPageToken, String prevPageToken) {
            this.nextPageToken = nextPageToken;
            this.prevPageToken = prevPageToken;
        }

        public MediaSearch() {
            super();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The video lists are cleared first so the grid shows only the new page. getJSONdata
            // then does the request, the parsing and every thumbnail download on this background
            // thread.
            if (vedioorimage) {
                SearchTitleArray.clear();
                SearchThumbArray.clear();
                SearchMessageArray.clear();
                getJSONdata(nextPageToken, prevPageToken);
            } else {
                URL url = null;
                try {
                    // The Custom Search start parameter is one-based, so it is the offset plus
                    // one: offset 0 gives start=1 and offset 10 gives start=11.
                    url = new URL(APIClient.getSetting(mActivity, "google_api_root_url") + "customsearch/v1?cx=" + AllConstantVariables.googleImgSearchId + "&q=" + strSearch + "&searchType=image&start=" + (currentJSONData + 1) + "&key=" + AllConstantVariables.googleYoutubeSearchKey);
                    URLConnection conn = null;
                    conn = url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    // The body is read line by line and joined without separators before parsing.
                    // If anything fails, json keeps its previous value.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    json = new JSONObject(sb.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the spinner appears while the
            // page loads.
            browser_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            browser_progress.setVisibility(View.GONE);
            // In video mode the lists are already filled by the background work. An offset of 0
            // disables both buttons and sets no adapter. Otherwise, up to 19 items (offset divided
            // by 10 is at most 1) count as the first page, so only next is enabled.
            if (vedioorimage) {
                if (currentJSONData == 0) {
                    prevBtn.setEnabled(false);
                    nextBtn.setEnabled(false);
                } else {
                    if ((currentJSONData / MAX_YOUTUBE_RESULTS) <= 1) {
                        String count = "About " + totalItems + " results";

                        prevBtn.setEnabled(false);
                        nextBtn.setEnabled(true);
                    } else {
                        int a = (int) (currentJSONData / MAX_YOUTUBE_RESULTS);
                        long b = (currentJSONData % MAX_YOUTUBE_RESULTS);
                        if (b < 0)
                            b = -1;
                        else if (b == 0)
                            b = 0;
                        else
                            b = 1;

                    }
                    // The no-argument adapter reads the outer video lists instead of an image
                    // list.
                    browser_list.setAdapter(new SearchAdapter());
                }
            }else
            {
                try {
                    if (json == null)
                        return;
                    // Reads totalResults from searchInformation, then the items array. A response
                    // without items throws JSONException, which disables next and leaves the grid
                    // as it was.
                    totalItems = json.getJSONObject("searchInformation").getInt("totalResults");
                    JSONArray items = json.getJSONArray("items");
                    // Like the video path, the offset advances by this page's length, and that
                    // length is kept for the previous-page arithmetic.
                    currentJSONData += items.length();
                    CURRENT_IMAGE_RESULTS=items.length();
                    listImages = getImageList(items);
                    if (currentJSONData == 0) {
                        prevBtn.setEnabled(false);
                        nextBtn.setEnabled(false);
                    } else {
                        if ((currentJSONData / MAXIMUM_NO_OF_IMAGES) <= 1) {
                            String count = "About " + totalItems + " results";
                            prevBtn.setEnabled(false);
                            nextBtn.setEnabled(true);
                        } else {
                            int a = (int) (currentJSONData / MAXIMUM_NO_OF_IMAGES);
                            long b = (currentJSONData % MAXIMUM_NO_OF_IMAGES);
                            if (b < 0)
                                b = -1;
                            else if (b == 0)
                                b = 0;
                            else
                                b = 1;

                        }
                        SetListViewAdapter (listImages);
                    }
                }catch (JSONException e) {
                    nextBtn.setEnabled(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves grid cells in two modes. Image mode uses the list and ImageLoader given to its
     * constructor. Video mode reads the outer title and thumbnail lists.
     */
    private class SearchAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Object> listImages;
        public ImageLoader imageLoader;
        public SearchAdapter(Context context, ArrayList<Object> listImages, ImageLoader imageLoader) {
            this.context = context;
            this.listImages = listImages;
            this.imageLoader = imageLoader;
        }

        public SearchAdapter() {
            super();
            // video results still need a context to inflate their rows
            this.context = mActivity;
        }

        @Override
        public int getCount() {
            // In video mode the title list has one entry per result, as do the thumbnail and
            // message lists, so any of them gives the count.
            if (vedioorimage) {
                return SearchTitleArray.size();
            }
            return listImages.size();
        }

        @Override
        public Object getItem(int arg0) {
            if (vedioorimage) {
                return SearchTitleArray.size();
            }
            return listImages.size();
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply the position.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Any exception while binding is caught and ignored, so the row is returned with
            // whatever it already showed.
            try {
                // Recycled rows are reused; new ones are inflated through the activity's inflater,
                // so context must be an Activity.
                if (convertView == null) {
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    convertView = inflater.inflate(R.layout.google_search_list, null);
                }

                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_browser);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                TextView txtView = (TextView) convertView.findViewById(R.id.textView_browser);
                if (vedioorimage) {

                    txtView.setText(SearchTitleArray.get(position));
                    imageView.setImageBitmap(SearchThumbArray.get(position));
                } else {
                    GoogleImageSearchData gisData = (GoogleImageSearchData) listImages.get(position);
                    // The thumbnail address is stored as the view's tag and then passed, with the
                    // view, to the ImageLoader.
                    imageView.setTag(gisData.getThumbUrl());
                    imageLoader.DisplayImage(gisData.getThumbUrl(), imageView);
                    // The title goes through Html.fromHtml, so markup in it is rendered rather
                    // than shown as literal text.
                    txtView.setText(Html.fromHtml(gisData.getTitle()));
                }
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Field names read by getImageList; the thumbnail field is looked up inside the item's nested
     * image object.
     */
    private String TITLE = "title";
    private String THUMB_URL = "thumbnailLink";
    private String URL = "link";


    /**
     * Total reported by the last response: pageInfo.totalResults for videos and
     * searchInformation.totalResults for images. It bounds video paging.
     */
    private long totalItems;
    /**
     * These three lists run in parallel: index i in each refers to the same video result.
     */
    public  ArrayList<String> SearchTitleArray = new ArrayList<String>();
    public  ArrayList<String> SearchMessageArray = new ArrayList<String>();
    public  ArrayList<Bitmap> SearchThumbArray = new ArrayList<Bitmap>();

    /**
     * page size and number of items on the last loaded page for the
     * youtube and image searches
     */
    private int MAX_YOUTUBE_RESULTS = 10;
    /**
     * Size of the last video page. For example, if a last page of 4 leaves the offset at 24, going
     * back subtracts 4 + 10 to give 10, and the fetched page brings it to 20.
     */
    private int CURRENT_YOUTUBE_RESULTS = 0;
    private int MAXIMUM_NO_OF_IMAGES = 10;
    /**
     * Size of the last image page, used in the same way. For example, an offset of 34 after a last
     * page of 4 becomes 34 - 14 = 20, so start=21 reloads items 21 to 30.
     */
    private int CURRENT_IMAGE_RESULTS = 0;

    /**
     * youtube api to search videos; fills titles, thumbs and embed urls
     * for the entered query, paged with the given tokens
     */
    private void getJSONdata(String nextPageToken, String prevPageToken) {
        // Surrounding spaces are trimmed before encoding. Example: "solar system" is sent as
        // "solar%20system".
        String query = browser_edittxt.getText().toString();
        query = query.trim();
        query = Uri.encode(query);
        URL url=null;
        // A next token takes priority over a previous token, and when both are empty the
        // first-page request is built without a pageToken.
        if(nextPageToken!="")
        {
            try {
                // maxResults is the page size, the same number the paging arithmetic in onClick
                // and onPostExecute divides by.
                url = new URL(APIClient.getSetting(mActivity, "google_api_root_url") + "youtube/v3/search?part=snippet"+ "&maxResults="
                        + MAX_YOUTUBE_RESULTS + "&pageToken=" + nextPageToken + "&q=" + query + "&key="
                        + AllConstantVariables.googleYoutubeSearchKey);
            } catch (Exception e) {
                e.printStackTrace();
                // If the URL cannot be built, the method returns with the lists empty and the
                // offset unchanged.
                return;
            }

        }
        else {
            try {
                if(prevPageToken !="")
                {
                    url = new URL(APIClient.getSetting(mActivity, "google_api_root_url") + "youtube/v3/search?part=snippet"+ "&maxResults="
                            + MAX_YOUTUBE_RESULTS + "&pageToken=" + prevPageToken + "&q=" + query + "&key="
                            + AllConstantVariables.googleYoutubeSearchKey);
                }
                else
                {
                    url = new URL(APIClient.getSetting(mActivity, "google_api_root_url") + "youtube/v3/search?part=snippet"+ "&maxResults="
                            + MAX_YOUTUBE_RESULTS + "&q=" + query + "&key="
                            + AllConstantVariables.googleYoutubeSearchKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        URLConnection conn = null;
        try {
            conn = url.openConnection();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line=br.readLine()) != null)
            {
                sb.append(line);
            }
            json = new JSONObject(sb.toString());

			/* Parse json data */
            JSONObject pageInfoObj = json.getJSONObject("pageInfo");
            // The reported total is later compared with the offset to decide whether next may
            // fetch more.
            totalItems = pageInfoObj.getInt("totalResults");
            JSONArray searchItemsArray = json.getJSONArray("items");
            // The offset advances by the number of items actually returned, which can be fewer
            // than the page size on the last page.
            currentJSONData += searchItemsArray.length();
            CURRENT_YOUTUBE_RESULTS=searchItemsArray.length();
            // Each result adds exactly one entry to each of the three lists, using a default when
            // a field fails, so the indices stay aligned for the adapter and the click handler.
            for (int i = 0; i < searchItemsArray.length(); i++) {
                JSONObject searchItem = null;
                try {
                    searchItem = searchItemsArray.getJSONObject(i);
                    String title = "";
                    try {
                        title = searchItem.getJSONObject("snippet").getString("title");
                        SearchTitleArray.add(title);
                    } catch (Exception e) {
                        SearchTitleArray.add("");
                        e.printStackTrace();
                    }

                    try {
                        // Each thumbnail is downloaded in turn, so a page of 10 makes 10 extra
                        // requests before the grid updates.
                        String urlthumb = searchItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url");
                        URLConnection conn2 = null;
                        URL url2 = new URL(urlthumb);
                        conn2 = url2.openConnection();
                        Bitmap thumbImg = BitmapFactory.decodeStream(conn2.getInputStream());
                        SearchThumbArray.add(thumbImg);
                    } catch (Exception e) {
                        // If the thumbnail cannot be read or decoded, the bundled default video
                        // background is used instead.
                        Bitmap defaultThumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.default_video_bg);
                        SearchThumbArray.add(defaultThumb);
                        e.printStackTrace();
                    }

                    try {
                        String url1;
                        // The embed address is built from the result's id.videoId; a result
                        // without a videoId gets a generic fallback address.
                        url1 = "http://www.youtube.com/embed/" +
                                searchItem.getJSONObject("id").getString("videoId");
                        SearchMessageArray.add(url1);
                    } catch (JSONException e) {
                        SearchMessageArray.add("http://www.youtube.com/");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the result object itself cannot be read, the loop stops, and the results
                    // after it on this page are dropped.
                    break;
                }
            }
        }
        catch (Exception e) {
            // Any failure in the request or in reading pageInfo or items is logged, and the lists
            // keep whatever was added before it.
            e.printStackTrace();
        }
    }
    /**
     * Holds one image result, filled by getImageList: its title, thumbnail address and full image
     * link.
     */
    class GoogleImageSearchData {
        private String thumbUrl;
        private String title;
        private String url;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
