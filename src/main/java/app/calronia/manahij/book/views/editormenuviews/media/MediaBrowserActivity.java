/*
 * Lets the user search for either videos or images and hands one chosen result back to the calling
 * screen. The "type" extra picks the mode. searchClicked starts a MediaSearch background task. In
 * video mode that task calls getJSONdata, which fills three parallel lists of titles, thumbnail
 * bitmaps and embed links. In image mode onPostExecute turns the fetched json into
 * GoogleImageSearchData entries through getImageList. currentJSONData counts the results consumed
 * so far and drives the prev/next paging. Tapping a grid cell returns extras through setResult and
 * finishes, and the query text is kept in SharedPreferences per mode so a reopened screen repeats
 * the last search.
 */
package app.calronia.manahij.book.views.editormenuviews.media;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.network.APIClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaBrowserActivity extends AppCompatActivity implements OnClickListener {
	
	EditText browser_edittxt;
	GridView browser_list;
	Button prevBtn,nextBtn;
	ProgressBar browser_progress;
	String text;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String browserResult_vedio="vedio_results";
	String browserResult_image="image_results";
	/**
	 * True selects video mode; it stays false, meaning image mode, when the "type" extra is absent
	 * or is anything other than "vedio".
	 */
	boolean vedioorimage;
	
	
	private ImageLoader imageLoader;
	/**
	 * Running count of results up to the end of the page on screen: searchClicked resets it to 0,
	 * each fetch adds the page length, and prev subtracts before refetching, so after two image
	 * pages of 10 it is 20.
	 */
	public long currentJSONData;
	private JSONObject json;
	/**
	 * Taken from the totalResults field of the latest response and compared with currentJSONData
	 * before a video "next" request.
	 */
	private long totalItems;
	private String TITLE="title";
	private String THUMB_URL="thumbnailLink";
	private String URL="link";
	/**
	 * SearchTitleArray, SearchMessageArray and SearchThumbArray are parallel: index i in each
	 * refers to the same video, and both the adapter and the click handler index them with one
	 * grid position.
	 */
	public ArrayList<String> SearchTitleArray = new ArrayList<String>();
	public ArrayList<String> SearchMessageArray = new ArrayList<String>();
	public ArrayList<Bitmap> SearchThumbArray = new ArrayList<Bitmap>();
	/**
	 * Image-mode results for the current page only; onPostExecute replaces it after each fetch.
	 */
	private ArrayList<Object> listImages;
	String strSearch = null;
	/**
	 * Sent as maxResults for every video request and used as the page size when stepping back.
	 */
	private int MAX_YOUTUBE_RESULTS = 30;
	/**
	 * Length of the last video page, so that "prev" can undo exactly what the last fetch added.
	 */
	private int CURRENT_YOUTUBE_RESULTS=0;
	/**
	 * Page size for image paging; squared, it gives 100, the cap on results the "next" button will
	 * request.
	 */
	private int MAXIMUM_NO_OF_IMAGES = 10;
	private int CURRENT_IMAGE_RESULTS=0;
	
	String type="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.browser_results);
		prefs=PreferenceManager.getDefaultSharedPreferences(MediaBrowserActivity.this);
		editor=prefs.edit();
		// This local shadows the field of the same name, so the field keeps its initial "" value.
		String type=getIntent().getStringExtra("type");
		if(type!=null){
		if(type.equals("vedio")){
		vedioorimage=true;}
		else
			vedioorimage=false;
		}
		browser_edittxt=(EditText) findViewById(R.id.search_et);
		// The keyboard's search action runs a search only when the field is non-empty; returning
		// false leaves the default editor handling in place.
		browser_edittxt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			       if(!browser_edittxt.getText().toString().equals("")) {
			    	   searchClicked(vedioorimage);
			       }
			    }
				return false;
			}
		});
		// Reads back the query onPause stored for the current mode, with "" when nothing has been
		// saved yet.
		if(prefs.getString(vedioorimage ? browserResult_vedio : browserResult_image, "")!=null)
			text=prefs.getString(vedioorimage ? browserResult_vedio : browserResult_image, "");
		browser_edittxt.setText("");
		LorrobexTextView browser_search=(LorrobexTextView) findViewById(R.id.browser_search);
		browser_search.setOnClickListener(this);
		browser_list=(GridView) findViewById(R.id.browser_list);
		prevBtn=(Button) findViewById(R.id.browser_prev);
		prevBtn.setOnClickListener(this);
		nextBtn=(Button) findViewById(R.id.browser_next);
		nextBtn.setOnClickListener(this);
		// Both paging buttons stay disabled until onPostExecute sees results and enables them.
		prevBtn.setEnabled(false);
		nextBtn.setEnabled(false);
		browser_progress=(ProgressBar) findViewById(R.id.browser_progress);
		browser_progress.setVisibility(View.GONE);
		// A stored query is put back in the field and searched at once, so reopening the screen
		// shows the previous results.
		if(!text.equals("")){
			if(text!=null){
			browser_edittxt.setText(text);
			searchClicked(vedioorimage);}
		}
		// Video mode returns the embed link and thumbnail; image mode returns the full-size image
		// link; in both cases the query is staged in the editor first.
		browser_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if(vedioorimage)
				{
				editor.putString(browserResult_vedio, browser_edittxt.getText().toString());
				 Intent videoselect=new Intent();
				 // position is a valid index into all three arrays because the adapter's count is
				 // the size of SearchTitleArray.
				 videoselect.putExtra("searchmessagearray",SearchMessageArray.get(position));
				 // Bitmap is Parcelable, so the thumbnail travels inside the result intent.
				 videoselect.putExtra("thump",SearchThumbArray.get(position));
				 setResult(RESULT_OK, videoselect);
				 finish();
				}
				else{
				editor.putString(browserResult_image, browser_edittxt.getText().toString());
				String url=((GoogleImageSearchData)listImages.get(position)).getUrl();
				Intent imageselectintent=new Intent();
				imageselectintent.putExtra("imageresponse", url);
				setResult(RESULT_OK, imageselectintent);
				finish();
				}
				// finish() only schedules the close, so this commit still runs in the same call
				// and persists the staged query.
				editor.commit();
			}
		});
		
	}
	
	//Google or vedio Search
	private void searchClicked(boolean vedioorimage){
		// Both branches reset the counter so paging restarts; the video branch passes empty tokens
		// so getJSONdata asks for the first page and reads the field itself.
		if(vedioorimage){
			currentJSONData = 0;
			new MediaSearch("","").execute();
		}
		else{
		    // The image query is encoded once into strSearch and reused by later next/prev
		    // fetches, so paging keeps the original query even if the field is edited.
		    strSearch = browser_edittxt.getText().toString();
			strSearch = Uri.encode(strSearch); 
			currentJSONData = 0;
			new MediaSearch().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.browser_search:
			// The keyboard is hidden before searching so it does not cover the grid.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(browser_edittxt.getWindowToken(), 0);
			searchClicked(vedioorimage);
			break;
		case R.id.browser_next:
				if(vedioorimage)
				{
					if( currentJSONData < totalItems){
						prevBtn.setEnabled(true);
						nextBtn.setEnabled(true);
						String token="";
						try {
							// The token comes from the last response held in json, which
							// getJSONdata overwrites on each video fetch.
							token=json.getString("nextPageToken");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					new MediaSearch(token,"").execute();
					}
					else{
					nextBtn.setEnabled(false);	
					}
					}
				else  if( currentJSONData < MAXIMUM_NO_OF_IMAGES*MAXIMUM_NO_OF_IMAGES){
							prevBtn.setEnabled(true);
							if(currentJSONData==MAXIMUM_NO_OF_IMAGES*MAXIMUM_NO_OF_IMAGES)
							nextBtn.setEnabled(false);
							else nextBtn.setEnabled(true);
							new MediaSearch().execute();
					 	    }
					else
					nextBtn.setEnabled(false);
			break;
		case R.id.browser_prev:
			if(vedioorimage)
			{
			// At least two pages must have been consumed; with pages of 30, a counter of 60 minus
			// (30 + 30) gives 0, and the refetch adds 30 back, giving 30.
			if (currentJSONData  >= MAX_YOUTUBE_RESULTS*2)
			{
				prevBtn.setEnabled(true);
				currentJSONData = currentJSONData - (CURRENT_YOUTUBE_RESULTS + MAX_YOUTUBE_RESULTS);
				String prevToken="";
				try {
					prevToken=json.getString("prevPageToken");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			new MediaSearch("",prevToken).execute();
			}
			else
				prevBtn.setEnabled(false);
			}else
			if (currentJSONData  >= MAXIMUM_NO_OF_IMAGES*2)
			{
				prevBtn.setEnabled(true);
				nextBtn.setEnabled(true);
				// Example: with 30 results consumed, 30 - (10 + 10) = 10, the request starts at
				// 11, and the fetch brings the count back to 20.
				currentJSONData = currentJSONData - (CURRENT_IMAGE_RESULTS + MAXIMUM_NO_OF_IMAGES);
			new MediaSearch().execute();
			}
			else
				prevBtn.setEnabled(false);
			break;
		}
		
	}
	
	/**
	 * The current text is saved under the mode's key and committed before pausing; onCreate reads
	 * it back.
	 */
	protected void onPause() {
		if(vedioorimage)
		editor.putString(browserResult_vedio, browser_edittxt.getText().toString());
		else 
		editor.putString(browserResult_image, browser_edittxt.getText().toString());
		editor.commit();
		super.onPause();
	}

	/**
	 * Each item must have title, image.thumbnailLink and link; a missing field throws, ending the
	 * loop and returning the entries parsed so far.
	 */
	public ArrayList<Object> getImageList(JSONArray array)
	{
		ArrayList<Object> image=new ArrayList<Object>();
		try 
		{
			for (int i = 0; i < array.length(); i++) 
			{
				JSONObject imagesObject= array.getJSONObject(i);
				GoogleImageSearchData imagesSearchData=new GoogleImageSearchData();
				imagesSearchData.setTitle(imagesObject.getString(TITLE));
				JSONObject image_object=imagesObject.getJSONObject("image");
				imagesSearchData.setThumbUrl(image_object.getString(THUMB_URL));
				imagesSearchData.setUrl(imagesObject.getString(URL));
				image.add(imagesSearchData);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return image;
	}

	public void SetListViewAdapter(ArrayList<Object> arrList)
	{
		// A new ImageLoader and adapter are built for every page, and the grid takes the list it
		// is given.
		imageLoader = new ImageLoader(this);
		SearchAdapter searchAdapter=new SearchAdapter(this,arrList,imageLoader);
		browser_list.setAdapter(searchAdapter);		   
	} 
	 
	/**
	 * Serves either the activity's video arrays or a list of GoogleImageSearchData, checking
	 * vedioorimage on every call.
	 */
	private class SearchAdapter extends BaseAdapter
	{
		public ImageLoader imageLoader;
		private ArrayList<Object> listImages;
		private MediaBrowserActivity context;
		public SearchAdapter(MediaBrowserActivity contextValue, ArrayList<Object> arrListImages, ImageLoader imageLoaderVal)
		{
			this.context = contextValue;
			this.listImages = arrListImages;
			this.imageLoader =imageLoaderVal;
		}

		// Video results are read from the activity's arrays
		public SearchAdapter(MediaBrowserActivity activity)
		{
		}
		 
		public int getCount() {
			// In video mode the count follows the title array, which getJSONdata fills alongside
			// the other two.
			if(vedioorimage)
           return SearchTitleArray.size();
			else
		   return listImages.size();
		}
 
		public Object getItem(int position) {
			if(vedioorimage)
		    return SearchTitleArray.get(position);
			else 
			return listImages.get(position);
		} 
 
		public long getItemId(int position) {
			return position;
		}
 
		/**
		 * Rows are reused when convertView is given; any exception while filling a row is
		 * swallowed and the row is returned as it stands.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			try
			{
				if(convertView==null)
					convertView = getLayoutInflater().inflate(R.layout.google_search_list, null);
				ImageView imageView_browser = (ImageView)convertView.findViewById(R.id.imageView_browser);
				imageView_browser.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView_browser.setAdjustViewBounds(true);
				TextView textView_browser = (TextView)convertView.findViewById(R.id.textView_browser);
				
				if(vedioorimage)
				  {
					    textView_browser.setText(SearchTitleArray.get(position));
			            imageView_browser.setImageBitmap(SearchThumbArray.get(position));
				  }
				else
				{ 
				GoogleImageSearchData imageSearch = (GoogleImageSearchData)listImages.get(position);
				// The thumbnail URL is set as the view's tag before DisplayImage is called with
				// the same URL.
				imageView_browser.setTag(imageSearch.getThumbUrl());				
				imageLoader.DisplayImage(imageSearch.getThumbUrl(), imageView_browser);				 
				// Titles go through Html.fromHtml, so any tags or entities in them are rendered
				// rather than shown as text.
				textView_browser.setText(Html.fromHtml(imageSearch.getTitle()));	
				 }
				
			}
			catch(Exception e){}
			return convertView;
		}
	}
	
	//Youtube video or Google image search
	private class MediaSearch	extends AsyncTask<Void, Void, Void> {

		/**
		 * Set only by the two-argument constructor; the no-argument one is used in image mode,
		 * where they are not read.
		 */
		String nextPageToken,prevPageToken;
		
		public MediaSearch(String nextPageToken, String prevPageToken) {
			this.nextPageToken = nextPageToken;
			this.prevPageToken = prevPageToken;
		}

		public MediaSearch() {
			
		}

		protected Void doInBackground(Void... arg) {
			if(vedioorimage)
			{
			// The arrays are emptied before getJSONdata refills them, so each video page replaces
			// the last.
			SearchTitleArray.clear();
			SearchThumbArray.clear();
			SearchMessageArray.clear();
			getJSONdata(nextPageToken,prevPageToken);	
			}else
		    {
			try 
			{
				// Cleared first so that a failed fetch leaves json null and onPostExecute leaves
				// the grid untouched.
				json = null;
				// start is 1-based, hence currentJSONData+1: a fresh search with a counter of 0
				// requests start=1.
				String hitURL=APIClient.getSetting(MediaBrowserActivity.this, "google_api_root_url")+"customsearch/v1?cx="+AllConstantVariables.googleImgSearchId+"&q="+strSearch+"&searchType=image"+"&start="+(currentJSONData+1)+"&key="+AllConstantVariables.googleYoutubeSearchKey;
				URL jsonURL = new URL(hitURL);
				URLConnection jc = jsonURL.openConnection();
				StringBuilder sb = new StringBuilder();
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(
						jc.getInputStream()));
				try {
				while ((line = br.readLine()) != null)
				{
					sb.append(line);
				}
				} finally {
					br.close();
				}
				 json = new JSONObject(sb.toString());
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		protected void onPreExecute() {
			browser_progress.bringToFront();
			browser_progress.setVisibility(View.VISIBLE);
			// Video rows are rebuilt in the background, so the grid lets go of them meanwhile.
			if(vedioorimage)
				browser_list.setAdapter(null);
			super.onPreExecute();
		}
		/**
		 * Runs on the UI thread. In video mode the counters were already updated in the
		 * background; in image mode they are updated here from json.
		 */
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result); 
			if(vedioorimage)
			{
			if(currentJSONData == 0){
				prevBtn.setEnabled(false);
				nextBtn.setEnabled(false);
			    }
			else{
				 // Integer division tells the first page apart: 30/30 = 1 disables prev and
				 // enables next, while 60/30 = 2 leaves the buttons as onClick set them.
				 if((currentJSONData/MAX_YOUTUBE_RESULTS)<=1){ 
						String resultStr="About "+totalItems+" results";
						prevBtn.setEnabled(false);
						nextBtn.setEnabled(true);
					 }
				 else {
				int pages=(int) (currentJSONData/MAX_YOUTUBE_RESULTS);
				long data=currentJSONData%MAX_YOUTUBE_RESULTS;
				int datas = data < 0 ? -1 : data == 0 ? 0 : 1;
				}
				// The adapter is re-attached only when some results were consumed; with a count of
				// 0 the grid stays empty.
				browser_list.setAdapter(new SearchAdapter(MediaBrowserActivity.this));
			}
			}
			else{
			try 
			{   
				if(json != null)
				{
				// Image totals come from searchInformation.totalResults, unlike video totals,
				// which come from pageInfo.
				totalItems = json.getJSONObject("searchInformation").getInt("totalResults");
				JSONArray jArray = json.getJSONArray("items");
				// Example: with 10 already consumed and a page of 10 items, the count becomes 20
				// and CURRENT_IMAGE_RESULTS becomes 10.
				currentJSONData = currentJSONData + jArray.length();
				CURRENT_IMAGE_RESULTS=jArray.length();
				listImages = getImageList(jArray);
				if(currentJSONData == 0){
					prevBtn.setEnabled(false);
					nextBtn.setEnabled(false);
				    } 
				   else {
					 if((currentJSONData/MAXIMUM_NO_OF_IMAGES)<=1){
						 String resultStr="About "+totalItems+" results";
						 prevBtn.setEnabled(false);
						 nextBtn.setEnabled(true);	
					 }
					 else {
					 int pages=(int) (currentJSONData/MAXIMUM_NO_OF_IMAGES);
					 long data=currentJSONData%MAXIMUM_NO_OF_IMAGES;
					 int datas = data < 0 ? -1 : data == 0 ? 0 : 1;
					}
					SetListViewAdapter(listImages);
				   }
				}
			} catch (JSONException e) {
				// A response lacking the expected fields disables "next" so a broken page cannot
				// be paged past.
				nextBtn.setEnabled(false);
				e.printStackTrace();
			}
			}
			// The progress bar is hidden in both modes, whether or not the fetch succeeded.
			browser_progress.setVisibility(View.GONE);
			}
	   }
	
	/**
	 * Called on the background thread. It picks a request for the next token, the previous token,
	 * or the first page, then reads the whole response, updates the totals and appends one entry
	 * per item to each parallel array. Any failure building the URL, fetching or parsing returns
	 * early.
	 */
	private void getJSONdata(String nextPagetoken, String prevPagetoken) {
		JSONArray jArray_youtube = null;
		String searchKey=browser_edittxt.getText().toString();
		// Surrounding spaces are trimmed from a video query before it is encoded.
		searchKey=searchKey.trim();
		searchKey=Uri.encode(searchKey);
		URL youtube_jsonURL;
		if (nextPagetoken != "") {
			try {
				youtube_jsonURL = new URL(APIClient.getSetting(this, "google_api_root_url")+"youtube/v3/search?part=snippet&maxResults="	
						+ MAX_YOUTUBE_RESULTS+"&pageToken="+nextPagetoken+"&q="+searchKey+"&key="
								+ AllConstantVariables.googleYoutubeSearchKey);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			try {
				if (prevPagetoken != "") {
					youtube_jsonURL = new URL(APIClient.getSetting(this, "google_api_root_url")+"youtube/v3/search?part=snippet&maxResults="
							+ MAX_YOUTUBE_RESULTS+"&pageToken="+prevPagetoken+"&q="+searchKey+"&key="
									+ AllConstantVariables.googleYoutubeSearchKey);
				} else {
					youtube_jsonURL = new URL(APIClient.getSetting(this, "google_api_root_url")+"youtube/v3/search?part=snippet&maxResults="
							+ MAX_YOUTUBE_RESULTS+"&q="+searchKey+"&key="
									+ AllConstantVariables.googleYoutubeSearchKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		
		}
		try {
			URLConnection jc = youtube_jsonURL.openConnection();
			StringBuilder sb = new StringBuilder();
			String line;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					jc.getInputStream()));
			try {
			while ((line = br.readLine()) != null)
				sb.append(line);
			} finally {
				br.close();
			}
			 json = new JSONObject(sb.toString());
			
			// Total and counter are updated before the items are walked, so the counter grows by
			// the page length even if thumbnails later fail.
			totalItems = json.getJSONObject("pageInfo").getInt("totalResults");
			jArray_youtube = json.getJSONArray("items");
			currentJSONData = currentJSONData + jArray_youtube.length();		
			CURRENT_YOUTUBE_RESULTS=jArray_youtube.length();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		Bitmap bmp;
		String title, link;
		for (int i = 0; i < jArray_youtube.length(); i++) {
			JSONObject jUrl;
			try {
				jUrl = jArray_youtube.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				// A title that cannot be read is stored as "", so the title array still gains one
				// entry for this item.
				title = jUrl.getJSONObject("snippet").getString("title");
				SearchTitleArray.add(title);
			} catch (Exception e) {
				try {
					title = "";
					SearchTitleArray.add(title);
					e.printStackTrace();
				} catch (Exception ef) {
					ef.printStackTrace();
					return;
				}
			}

			try {
				link = jUrl.getJSONObject("snippet").getJSONObject("thumbnails")
						.getJSONObject("default").getString("url");
				// Each thumbnail is a separate blocking download and decode on this background
				// thread.
				URL url = new URL(link);
				InputStream thumbStream = url.openConnection().getInputStream();
				try {
					bmp = BitmapFactory.decodeStream(thumbStream);
				} finally {
					thumbStream.close();
				}
				SearchThumbArray.add(bmp);
			} catch (Exception e) {
				try {
					// When the download or decode throws, the bundled default_video_bg image
					// stands in, keeping the thumbnail array aligned with the titles.
					bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.default_video_bg);
					SearchThumbArray.add(bmp);
					e.printStackTrace();
				} catch (Exception eg) {
					eg.printStackTrace();
					return;
				}
			}

			try {
				try {
					// The embed link is built from id.videoId; an item without one gets the site's
					// root address instead.
					link = "http://www.youtube.com/embed/"
							+ jUrl.getJSONObject("id").getString("videoId");
					SearchMessageArray.add(link);
				} catch (JSONException e) {
					SearchMessageArray.add("http://www.youtube.com/");
				}
			
			} catch (Exception e3){
				e3.printStackTrace();
				return;
			}
		}
	}
	
	
	
	/**
	 * One image result: thumbUrl is shown in the grid, title is rendered under it, and url is what
	 * a tap returns to the caller.
	 */
	class GoogleImageSearchData
	{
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
