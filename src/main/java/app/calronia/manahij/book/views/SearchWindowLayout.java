/*
 * Embeds a web browser panel in a book page so the reader can search the web or YouTube and turn
 * what they find into tab entries on the page. updatetabsWithData stores the book, page,
 * enrichment and popup objects and calls updateTabs. updateTabs either builds a row of nine
 * search-site tabs (internet mode) or sets up a YouTube-only bar, then loads the stored or default
 * address. Searches, tab clicks and back/forward steps write the current address and search text
 * into childEnrichment's description, and savePage persists it on a background SavePageTask,
 * cancelling the one before it. After a touch is released, CustomWebViewClient replaces
 * MyWebViewClient, and tapped links are handed to the SearchListener host instead of being
 * followed.
 */
package app.calronia.manahij.book.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.WebBookActivity;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.Search_Tab;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;

import com.couchbase.lite.CouchbaseMain;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;

import page.BookDataModel;
import page.Description;
import page.NPage;

public class SearchWindowLayout extends RelativeLayout implements View.OnTouchListener {
	
	public LorrobexWebView webView;
	ProgressBar progress;
	EditText searchEditText;
	public LorrobexTextView clearText;
	LinearLayout li_layout;
	RelativeLayout search_layout,rl_searchbar,rl_layout,rl_btmLayout;
	LorrobexRobotoRegular btn_add;
	LorrobexRobotoRegular btn_link;
	TextView tv_url;
	TextView tv_title;
	public LorrobexTextView tv_back;
	public LorrobexTextView tv_forward;
	View layout;
	public  LorrobexTextView tv_search;
	Search_Tab selectedTab;
	DocumentBook documentBook;
	Context mContext;
	SearchListener listener;
	/**
	 * parentEnrichment holds the stored address and key that updateTabs restores and that
	 * selectTab matches against; MyWebViewClient rewrites it as links are followed.
	 * childEnrichment receives the address and key on every navigation and is what savePage passes
	 * on.
	 */
	NPage selectedPage,parentEnrichment,childEnrichment;
	BookDataModel bookData;
	int position;
	boolean firstTime,search;
	QMBTab selectedQmb;
	AddChildren.AddChild addChild;
	PopupDetails popupdetails;
    /**
     * Once the add button sets isAdd, updateTabs stops clearing the search field at its start;
     * nothing in this class sets it back to false.
     */
    boolean internetSearch,isAdd=false;
    /**
     * Mirrors the search field through the TextWatcher. updateTabs resets it to null and may then
     * restore it from the parent's stored key, and selectSearchType may set it to the ninth tab's
     * address.
     */
    public String searchText;
    LorrobexTextView tv_close;
    /**
     * Filled with the display size in updateTabs and passed to every search tab together with the
     * tab count 9.
     */
    Point size = new Point();
	Display display;
	boolean loading;
	/**
	 * Only the newest save is kept: savePage and makeonDestroy both cancel the pending task before
	 * starting a new one.
	 */
	SavePageTask savePageTask;
	/**
	 * The arguments of the last savePage call, kept so makeonDestroy can run the same save again.
	 */
	BookDataModel lastbookdetails;
	NPage lastselectedPage;
	/**
	 * While true, onPageFinished and onTouch leave the back/forward arrow colours alone;
	 * setDefaultSatte sets it and a tab click clears it.
	 */
	boolean pageload=false;
	int loadCount=0;
	/**
	 * Assigned only when the context is BookViewEditActivity or WebBookActivity, and the cast
	 * requires those hosts to implement the interface; otherwise page-finish events reach no host.
	 */
	WebViewOnPageFinishedCallback onPageFinishedCallback;
	/**
	 * Every constructor stores the context before init, because init reads mContext to inflate the
	 * layout and to cast the host listeners.
	 */
	public SearchWindowLayout(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	public SearchWindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		init();
	}

	public SearchWindowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		init();
	}

	public SearchWindowLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext=context;
		init();
	}

	/**
	 * Entry point for showing the panel for a given page. It must run before any search, add or
	 * link action, since those dereference childEnrichment and popupdetails. selectedTab is reset
	 * to null so that selectSearchType or the fallback in updateTabs picks a fresh tab.
	 */
	public void updatetabsWithData(AddChildren.AddChild addChild,PopupDetails details, NPage parentEnrichment,
			NPage childEnrichment, boolean internetSearch,int position,BookDataModel bookData,NPage selectedPage,QMBTab selectedQmb,DocumentBook documentBook) {
		this.addChild=addChild;
		this.documentBook=documentBook;
		this.popupdetails=details;
		this.childEnrichment=childEnrichment;
        this.internetSearch=internetSearch;
        this.parentEnrichment = parentEnrichment;
		this.selectedPage = selectedPage;
		this.bookData=bookData;
		this.selectedTab=null;
		this.selectedQmb=selectedQmb;
		updateTabs();
	}
	/**
	 * Inflates the panel, binds its views, wires every listener and adds the inflated layout as
	 * this view's only child.
	 */
	private void init() {
        Utils.setLocaleProperty(mContext);
		// listener stays null when the context does not implement SearchListener. The add, link
		// and link-capture paths call it without a check, and also cast the context to
		// onSubscribeorLorrobexPlusListener.
		if (mContext instanceof SearchListener) {
			listener = (SearchListener) mContext;
		}
        layout= LayoutInflater.from(mContext).inflate(R.layout.search_type, null);
		webView = (LorrobexWebView) layout.findViewById(R.id.wv_search);
		webView.removeJavascriptInterface("Android"); // search results are outside pages, which get no app bridge
		tv_close= (LorrobexTextView) layout.findViewById(R.id.tv_close);
		li_layout = (LinearLayout) layout.findViewById(R.id.layout_tab);
		search_layout = (RelativeLayout) layout.findViewById(R.id.search_layout);
		progress = (ProgressBar) layout.findViewById(R.id.progressBar);
		rl_layout = (RelativeLayout) layout.findViewById(R.id.layout);
		rl_searchbar = (RelativeLayout) layout.findViewById(R.id.rl_searchbar);
		tv_back = (LorrobexTextView) layout.findViewById(R.id.tv_back);
		tv_forward = (LorrobexTextView) layout.findViewById(R.id.tv_forward);
		tv_url=(TextView)layout.findViewById(R.id.tv_url);
		tv_title=(TextView)layout.findViewById(R.id.tv_title);
		btn_link=(LorrobexRobotoRegular)layout.findViewById(R.id.btn_link);
		clearText=(LorrobexTextView)layout.findViewById(R.id.clear_text);
		searchEditText = (EditText)layout.findViewById(R.id.btn_search_edt);
		btn_add= (LorrobexRobotoRegular) layout.findViewById(R.id.btn_add);
		tv_search= (LorrobexTextView) layout.findViewById(R.id.search_actionbar);
		rl_btmLayout=(RelativeLayout)layout.findViewById(R.id.relativeLayout3);
		webView.setOnTouchListener(this);
        // Deletes the databases named "webview.db" and "webviewCache.db" from the app's database
        // directory each time a panel is built.
        mContext.deleteDatabase("webview.db");
        mContext.deleteDatabase("webviewCache.db");
		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchWithText();

			}
		});
		

		// The clear button follows the field only after a tab is selected. searchText is copied in
		// all three callbacks, and afterTextChanged copies it without conditions, so it matches
		// the field after every edit, including programmatic setText and clear calls.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                if(selectedTab!=null) {
                    if (s.length() > 0) {
                        clearText.setVisibility(View.VISIBLE);
                    } else {
                        clearText.setVisibility(View.GONE);
                    }
                    searchText = searchEditText.getText().toString();
                }
			}



			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				searchText = searchEditText.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = searchEditText.getText().toString();
			}
		});
		// Only the keyboard's search action is consumed, by running the search and hiding the
		// keyboard. Returning false for other actions leaves them to the default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchWithText();
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		
		// Steps back, then reads a copy of the history. If the new entry is "about:blank", it
		// steps forward again and greys the arrow, so the blank entry is never left showing.
		// Either way the shown address is saved and the tab row is reselected; selectedTab must be
		// non-null here.
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				firstTime = false;
				if(webView.canGoBack()) {
					webView.goBack();
					WebBackForwardList webBackForwardList = webView.copyBackForwardList();
					selectedTab.setSelection(false);
					if(!webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl().equals("about:blank")) {
						saveSelectedPage(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl());
						selectTab();
					}
					else {
						webView.goForward();
						saveSelectedPage(webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex()).getUrl());
						selectTab();
						tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
					}
				}
			}
		});
		
		// Mirror of the back handler: a forward step that lands on "about:blank" is undone with
		// goBack and the forward arrow is greyed.
		tv_forward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				firstTime = false;
				if(webView.canGoForward()) {
					webView.goForward();
					WebBackForwardList webBackForwardList = webView.copyBackForwardList();
					selectedTab.setSelection(false);
					if(!webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl().equals("about:blank")) {
						saveSelectedPage(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl());
						selectTab();
					}	
					else {
						tv_forward.setTextColor(mContext.getResources().getColor(R.color.gray));
						webView.goBack();
						saveSelectedPage(webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex()).getUrl());
						selectTab();
					}
				}
			}
		});
		
		clearText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!searchEditText.getText().toString().equals(null)){
				searchEditText.getText().clear();
				}
			}
		});
		
		
		// Needs a YouTube video id in the current address. The id goes to popupdetails' path, the
		// full address and the id go into childEnrichment's description, and the listener is
		// called only after the "CRTTAB" feature check grants access. With no search text the key
		// becomes "", not null.
		btn_link.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isNetworkAvailable(mContext,true)){
					
				String url=webView.getUrl();
				String vId=Utils.getYoutubeVideoId(url);
				if(vId!=null && !vId.equals("")){
					String youtubeVideoUrl = "http://www.youtube.com/embed/" + vId + "?autoplay=1&showinfo=0&controls=0&modestbranding=1&rel=0";
					popupdetails.setPath(vId);
					final Description desc=new Description();
					desc.url = url;
					desc.baseUrl=vId;
					if(searchText!=null && !searchText.equals("")) {
						desc.key=searchText;
					} else {
						desc.key = "";
					}

					childEnrichment.getDescription().baseUrl=url;
					childEnrichment.getDescription().key=desc.getKey();
                    UserFunctions.isValidateFeatures("CRTTAB", documentBook, mContext, (onSubscribeorLorrobexPlusListener) mContext, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean access) {
                            if(access){
                    listener.updatingTabDetails(desc,addChild,position,childEnrichment,popupdetails,parentEnrichment,childEnrichment.isPage(),"youtube",false,selectedQmb);
                            }
                        }
                    });
				}else{
					Utils.alert(mContext.getResources().getString(R.string.select_link), mContext);
				}
				}
			}
		});

		// In internet mode the current address is passed on as an "internet" entry with no
		// AddChild. Otherwise a YouTube video id is required and the entry type is "youtube". In
		// both cases the listener call waits for the "CRTTAB" access check, and the host context
		// must implement onSubscribeorLorrobexPlusListener.
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isNetworkAvailable(mContext,true)){
				isAdd=true;
				String url=webView.getUrl();
				final Description desc = new Description();
				if(internetSearch) {
					if (searchText != null && !searchText.equals("")) {
						popupdetails.setText(searchText);
						desc.key = searchText;
					}else {
						desc.key = "";
					}
					popupdetails.setPath(url);
					desc.url = popupdetails.getPath();
                    UserFunctions.isValidateFeatures("CRTTAB", documentBook, mContext, (onSubscribeorLorrobexPlusListener) mContext, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean access) {
                            if(access){
					listener.updatingTabDetails(desc, null, position, childEnrichment, popupdetails, parentEnrichment, childEnrichment.isPage(),"internet",false,selectedQmb);
                            }

                        }
                    });

				} else{
					String vId=Utils.getYoutubeVideoId(url);
					if(vId!=null && !vId.equals("")){
						String youtubeVideoUrl = "http://www.youtube.com/embed/"+vId+"?autoplay=1&vq=small";
						popupdetails.setPath(vId);
						desc.url = url;
						if(searchText!=null && !searchText.equals(""))
							desc.key = searchText;
						else
							desc.key = "";
                        UserFunctions.isValidateFeatures("CRTTAB", documentBook, mContext, (onSubscribeorLorrobexPlusListener) mContext, new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean access) {
                                if(access){
						listener.updatingTabDetails(desc,addChild,position,childEnrichment,popupdetails,parentEnrichment,childEnrichment.isPage(),"youtube",false,selectedQmb);
                                }
                            }
                        });
					}else{
						Utils.alert(mContext.getResources().getString(R.string.select_link), mContext);
					}
					}
				}
			}
		});
		this.addView(layout);
		if(mContext instanceof BookViewEditActivity || mContext instanceof WebBookActivity) {
			onPageFinishedCallback=(WebViewOnPageFinishedCallback)mContext;
		}
	}
	/**
	 * Renders the web view to a bitmap and saves it under SAVE_AS_TEMPLATES with a timestamp name,
	 * replacing the parent's previous thumbnail file when one is recorded. It then stores the new
	 * path and marks the parent with a custom background. Any exception is printed and leaves the
	 * parent's thumbnail fields as they were.
	 */
	public void updatePageThumb(){
		try{
			Bitmap bitmap=Utils.getBitmapFromView(webView,getContext(), false);
			String thumbPath = null;
			if(parentEnrichment.getThumbPath()!=null){
				String path = AllConstantVariables.SAVE_AS_TEMPLATES;
				Utils.createNewDirectory(path);
				thumbPath = Utils.saveImageToSdcardAndDeleteExisting(bitmap,path,CouchbaseMain.getInstance(mContext).getTimeStamp(), parentEnrichment.getThumbPath());
			}else{
				String path = AllConstantVariables.SAVE_AS_TEMPLATES;
				thumbPath = Utils.saveImageToSdcardAndDeleteExisting(bitmap,path,CouchbaseMain.getInstance(mContext).getTimeStamp(), "");
			}
			parentEnrichment.setThumbPath(thumbPath);
			parentEnrichment.setIsCustomBg(new Integer(1));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void searchWithText() {
		boolean showAlert=false;
		String url = null;
		searchText=searchEditText.getText().toString();
		if(selectedTab!=null){
			if(selectedTab != null && searchText!=null && !searchText.equals("") && !selectedTab.getDesc().equals("Web")){
					url=selectedTab.getTag().toString() +Uri.encode(searchText);	
				}	
				else {
					if (!selectedTab.getDesc().equals("Web")) {
						url = selectedTab.getTag().toString();
					} else {
						if (selectedTab.getDesc().equals("Web")) {
							if (searchText.contains("http://")) {
								url = searchText;
							} else {
								url = selectedTab.getTag().toString();
								showAlert=true;
							}
							searchEditText.setText(url);

						}
					}
				}
		}
		// Arrow states are taken from the history before the new load, so they describe the page
		// being left.
		if (webView.canGoBack()) {
			tv_back.setEnabled(true);
			tv_back.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
		} else {
			tv_back.setEnabled(false);
			tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		if (webView.canGoForward()) {
			tv_forward.setEnabled(true);
			tv_forward.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
		} else {
			tv_forward.setEnabled(false);
			tv_forward.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		// The address and key are recorded and saved before loading. A WebBookActivity host gets
		// no save here.
		childEnrichment.getDescription().baseUrl=url;
		childEnrichment.getDescription().key=searchText;
		if(!(mContext instanceof WebBookActivity)) {
			Log.e("search2", "1searchWithText");
			savePage(bookData, childEnrichment);
		}
		if(webView!=null){
			webView.stopLoading();
		}
		loadUrl(url);
		if(showAlert){
			UserFunctions.setCustomDialog(mContext,mContext.getResources().getString(R.string.web_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);

		}
	}

	/**
	 * Steps back once and clears the history, and sets pageload so that later page-finish
	 * callbacks keep the arrows as set here.
	 */
	public void setDefaultSatte() {
		loadCount=0;
		pageload = true;
		if (webView!=null && webView.canGoBack()) {
			webView.goBack();
			webView.clearHistory();
			tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
	}
	
	/**
	 * Every call reapplies the settings and installs a fresh MyWebViewClient, which replaces any
	 * CustomWebViewClient set by onTouch; link capture therefore lasts only until the next load.
	 * Nothing loads when no network is reported, but loadCount is still incremented.
	 */
	public void loadUrl(String url){
		Log.e("search",url);
		loadCount++;
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setAllowContentAccess(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);
		// With overview mode and a wide viewport, a 1 percent start scale is raised to the
		// smallest allowed zoom, so pages open zoomed out to fit the width.
		webView.setInitialScale(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// From API 16 on, file pages may not read other file URLs or any origin.
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
			// Undoes a pause from destroyWebView or updateTabs, so a paused view runs again before
			// loading.
			webView.onResume();
			MyWebViewClient webViewClient=new MyWebViewClient();
			webView.setWebViewClient(webViewClient);
			if(Utils.isNetworkAvailable(mContext,true)){
				webView.loadUrl(url);
			}
	}

	/**
	 * Runs the last save again with the arguments savePage last received. If savePage never ran,
	 * both are null and the task writes nothing.
	 */
	public void makeonDestroy(){
		if (savePageTask != null) {
			savePageTask.cancel(true);
		}
		savePageTask = new SavePageTask(lastbookdetails,lastselectedPage);
		savePageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Recolours the arrows from the current history without changing whether they are enabled.
	 */
	public void setView(){
		if (webView.canGoBack()) {
			tv_back.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
		}else{
			tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		if (webView.canGoForward()) {
			tv_forward.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
		}else{
			tv_forward.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
	}
	/**
	 * On a press inside the web view, the address shown half a second later is recorded through
	 * saveSelectedPage. On a release, link capture is switched on by installing
	 * CustomWebViewClient. Returning false lets the WebView still scroll and follow the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.wv_search && event.getAction() == MotionEvent.ACTION_DOWN) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					saveSelectedPage(webView.getUrl());
				}
			}, 500);
			if(!pageload) {
				if (webView.canGoBack()) {
					tv_back.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
				} else {
					tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
				}
				if (webView.canGoForward()) {
					tv_forward.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
				} else {
					tv_forward.setTextColor(mContext.getResources().getColor(R.color.gray));
				}
				pageload=false;
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			webView.setWebViewClient(new CustomWebViewClient());
		}
		return false;
	}

	/**
	 * Resets the panel for the data stored by updatetabsWithData: history, cache including disk
	 * files, and SSL choices are cleared, and the context must be an Activity for the display
	 * size. Internet mode builds the tab row and loads either the parent's stored address or the
	 * selected tab's address. YouTube mode hides the row and loads the stored address or the
	 * YouTube results page.
	 */
	public void updateTabs(){
		display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		display.getSize(size);
		webView.onPause();
		firstTime=true;
		searchText=null;
		tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
		tv_forward.setTextColor(mContext.getResources().getColor(R.color.gray));
		clearText.setVisibility(View.GONE);
		webView.onResume();
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearSslPreferences();
		if(!isAdd){
		searchEditText.getText().clear();
		}
		if(internetSearch) {
			rl_layout.setVisibility(View.VISIBLE);
			rl_searchbar.setVisibility(View.VISIBLE);
			li_layout.setVisibility(View.VISIBLE);
			li_layout.removeAllViews();
				// The tab order must stay 0 to 8 as set by selectSearchType, because selectTab and
				// the fallbacks pick tabs by child index.
				for (int i = 0; i < 9; i++) {
					final Search_Tab tempQMBTab = new Search_Tab(mContext,
							size.x, size.y, 9);
					selectSearchType(i, tempQMBTab);
					tempQMBTab.setOnClickListener(new OnClickListener() {

						// A tap stops the current load, shows a progress dialog (dismissed by
						// onPageFinished or the validator), and moves the selection to this tab.
						// Leaving the Web tab empties the search field.
						@Override
						public void onClick(View v) {
							if(webView!=null) {
								webView.stopLoading();
							}
							firstTime = false;
							UserFunctions.updateProgress(mContext, "Loading UI", "", false);
							System.out.println("Hi....");
							if (selectedTab == null) {
								selectedTab = tempQMBTab;
								selectedTab.setSelection(true);
							} else {
								if(selectedTab!=null && selectedTab.getDesc().equals("Web")){
									searchEditText.getText().clear();
								}
								selectedTab.setSelection(false);
								tempQMBTab.setSelection(true);
								selectedTab = tempQMBTab;
							}
							pageload = false;
							if (searchText != null && !searchText.equals("") && !selectedTab.getDesc().equals("Web")) {
								String url = selectedTab.getTag().toString()+Uri.encode(searchText);
								Log.e("search","url2");

								loadData(url);
							}else {
								if (searchText != null && !searchText.equals("") && selectedTab.getDesc().equals("Web")) {
									// Check that the guessed site exists and may be shown before loading it
									String url = "https://www." + searchText + ".com";
									new RequestValidatorOfIFrame(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									String url = selectedTab.getTag().toString();
									Log.e("search", "url1");

									loadData(url);
								}
							}
						}
					});
					li_layout.addView(tempQMBTab);
				}


			// Clears the field again after the tabs are built, so only the parent's stored key,
			// restored below, shows in it.
			searchEditText.getText().clear();
			// A stored address takes priority over any tab: it is shown, loaded, and its key is
			// restored into both the field and searchText. If no tab matched it, the first tab is
			// selected.
			if (parentEnrichment != null
					&& parentEnrichment.getDescription().baseUrl != null) {
						tv_url.setText(parentEnrichment.getDescription().baseUrl);
						Log.e("search","parentEnrichment");

						if(webView!=null) {
							webView.stopLoading();
						}
					    loadUrl(parentEnrichment.getDescription().baseUrl);
					if(parentEnrichment.getDescription().key!=null && !parentEnrichment.getDescription().key.equals("")){
                        searchEditText.setText(parentEnrichment.getDescription().key);
						searchText=parentEnrichment.getDescription().key;
                    }
					if(selectedTab==null) {
						Search_Tab tab = (Search_Tab) li_layout.getChildAt(0);
						tab.setSelection(true);
						selectedTab = tab;
					}

			} else {

			// Reached only without a stored address. When selectSearchType picked no tab, Google
			// is selected here.
			if(selectedTab==null) {
				Search_Tab tab = (Search_Tab) li_layout.getChildAt(0);
				tab.setSelection(true);
				selectedTab = tab;
			}
			// The bare tab address is shown and loaded with no search text.
			tv_url.setText(selectedTab.getTag().toString());
				Log.e("search","selectedTab");

				if(webView!=null) {
					webView.stopLoading();
				}
			loadUrl(selectedTab.getTag().toString());
			}

             btn_link.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            rl_btmLayout.setVisibility(View.GONE);
		}else{
			rl_btmLayout.setVisibility(View.VISIBLE);
			li_layout.setVisibility(View.GONE);
			rl_layout.setVisibility(View.GONE);
			rl_searchbar.setVisibility(View.GONE);
			// YouTube mode shows only the bottom bar with the add button and loads the stored
			// address when it is non-empty, otherwise the YouTube results page.
			tv_title.setText("Youtube Search");
			searchEditText.getText().clear();
			btn_link.setVisibility(View.GONE);
			btn_add.setVisibility(View.VISIBLE);
            if (parentEnrichment != null
                    && parentEnrichment.getDescription().baseUrl != null&&!parentEnrichment.getDescription().baseUrl.equals("")) {
                tv_url.setText(parentEnrichment.getDescription().baseUrl);
				loadUrl(parentEnrichment.getDescription().baseUrl);
				if(parentEnrichment.getDescription().key!=null && !parentEnrichment.getDescription().key.equals("")){
                    searchEditText.setText(parentEnrichment.getDescription().key);
                    searchText=parentEnrichment.getDescription().key;
                }
			} else {
				tv_url.setText("http://m.youtube.com/results?q=");
				Log.e("search","tv_url");

				if(webView!=null) {
					webView.stopLoading();
				}
				loadUrl("http://m.youtube.com/results?q=");
			}

			 // A tab that is never added to the row stands in as the selection, so searchWithText
			 // appends the encoded text to the YouTube results prefix.
			 Search_Tab selectedtab =new Search_Tab(mContext);
			 selectedtab.setTag("http://m.youtube.com/results?q=");
			 selectedtab.setDesc("Youtube");
			 selectedTab=selectedtab;
        	
			btn_add.setText(mContext.getResources().getString(R.string.add_tab));
			
		}
		// A parent that is neither editable nor sharable (both flags 0) cannot have entries added,
		// so the add button is hidden in either mode.
		if(parentEnrichment!=null && parentEnrichment.getIsEditable()==0 && parentEnrichment.getIsSharable()==0){
			btn_add.setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * Gives tab i its address prefix, icon and label, and preselects it when the parent's stored
	 * address contains that site's host. The Google tab is also preselected when a parent exists
	 * with no stored address. A YouTube match rewrites the parent's address to the YouTube results
	 * page, so that page is what gets restored. A match on the ninth tab puts that tab's address
	 * into searchText.
	 */
	private void selectSearchType(int i, Search_Tab tempQMBTab) {
		switch (i) {
		case 0:
			tempQMBTab.setTag("http://www.google.com/search?q=");
			tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_search));
			tempQMBTab.setSelection(false);
			tempQMBTab.setDesc("Google");
			if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.google.com") && !parentEnrichment.getDescription().baseUrl.contains("www.google.com/maps")){
				tempQMBTab.setSelection(true);
				selectedTab=tempQMBTab;
			}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl==null){

					tempQMBTab.setSelection(true);
					selectedTab=tempQMBTab;

			}
			break;
		case 1:
			tempQMBTab.setTag("http://en.wikipedia.org/wiki/");
			tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_wikipedia));
			tempQMBTab.setDesc("Wikipedia");
			if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("wikipedia.org")){
				tempQMBTab.setSelection(true);
				selectedTab=tempQMBTab;
			}
			break;
		case 2:
			tempQMBTab.setTag("http://m.youtube.com/results?q=");
			tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_youtube));
		    tempQMBTab.setDesc("Youtube");
		    if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("youtube.com")){
				tempQMBTab.setSelection(true);
				selectedTab=tempQMBTab;
				parentEnrichment.getDescription().baseUrl = "http://m.youtube.com/results?q= ";
			}
			break;
		case 3:
			tempQMBTab.setTag("http://search.yahoo.com/search?p=");
			tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_yahoo));
		    tempQMBTab.setDesc("Yahoo");
		    if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("search.yahoo.com"))
		    {
		    	tempQMBTab.setSelection(true);
				selectedTab=tempQMBTab;
			}
			break;
		case 4:
			tempQMBTab.setTag("http://www.bing.com/search?q=");
		    tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_bing_new));
			tempQMBTab.setDesc("Bing");
			if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.bing.com")){
				tempQMBTab.setSelection(true);
			selectedTab=tempQMBTab;
			}
			break;
		case 5:
			tempQMBTab.setTag("http://www.ask.com/web?q=");
		    tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_ask_new));
			tempQMBTab.setDesc("Ask");
			if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.ask.com")){
				tempQMBTab.setSelection(true);
			selectedTab=tempQMBTab;
			}
			break;	
		case 6:
			tempQMBTab.setTag("http://www.google.com/maps/place/search?q=");
			tempQMBTab.setIconResource(mContext.getResources().getDrawable(
				R.drawable.ic_google_maps));
			tempQMBTab.setDesc("GoogleMaps");
			if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.google.com/maps")){
				tempQMBTab.setSelection(true);
			selectedTab=tempQMBTab;
			}
			break;
		case 7:
			tempQMBTab.setTag("http://translate.google.com/m/translate#en/ar/");
			tempQMBTab.setIconResource(mContext.getResources().getDrawable(
					R.drawable.ic_googletranslate));
			tempQMBTab.setDesc("Googletranslate");
			if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("translate.google.com")){
				tempQMBTab.setSelection(true);
			selectedTab=tempQMBTab;
			}
			break;
			default:
				tempQMBTab.setTag("http://www.publisher.example/");
				tempQMBTab.setIconResource(mContext.getResources().getDrawable(
						R.drawable.ic_web));
				tempQMBTab.setDesc("Web");
				if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.publisher.example")){
					tempQMBTab.setSelection(true);
					selectedTab=tempQMBTab;
					searchText="http://www.publisher.example/";
				}
				break;
		}
		
	}

	public void hideLinkButton() {
		btn_link.setVisibility(View.GONE);
	}

	/**
	 * Only pauses the view; it stays usable, and the next loadUrl resumes it.
	 */
	public void destroyWebView() {
		if(webView!=null) {
			webView.onPause();
		}
	}




	public WebView getWebView() {
		return this.webView;
	}

	public NPage getEnrichment() {
		return parentEnrichment;
	}

	public boolean isAddAsPage() {
		return isAdd;
	}

	/**
	 * Remembers the arguments for makeonDestroy, cancels any pending save and runs the new one on
	 * the thread pool, so saves can overlap other background tasks.
	 */
	private void savePage(BookDataModel bookdetails, NPage selectedPage) {
		lastbookdetails=bookdetails;
		lastselectedPage=selectedPage;
		if (savePageTask != null) {
			savePageTask.cancel(true);
		}
		savePageTask = new SavePageTask(bookdetails, selectedPage);
		savePageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * If the child still holds the ninth tab's address, the search text and field are cleared
	 * first, so that address is not saved as the key. The new address is then recorded and shown.
	 * It is persisted only outside WebBookActivity and only in YouTube mode; internet-mode saves
	 * happen in searchWithText and loadData.
	 */
	private void saveSelectedPage(String url){
		Log.e("search2","saveSelectedPage"+url);

		if(childEnrichment!=null && childEnrichment.getDescription().baseUrl !=null && childEnrichment.getDescription().baseUrl.equals("http://www.publisher.example/")){
			searchText=null;
			searchEditText.setText("");
		}
		childEnrichment.getDescription().baseUrl=url;
		childEnrichment.getDescription().key=searchText;
		tv_url.setText(url);
		String vId=Utils.getYoutubeVideoId(url);
			if(!(mContext instanceof WebBookActivity)){
			if(!internetSearch) {
				savePage(bookData, childEnrichment);
			}
		}
		if(!(mContext instanceof WebBookActivity) && vId!=null && !vId.equals("") && internetSearch ){
			btn_link.setVisibility(View.GONE);
		}else{
			btn_link.setVisibility(View.GONE);
		}
	}
	private void selectTab() {
		// Selection follows the parent's stored address, not the page now shown. Checks run in
		// order, and the later ones use loose substrings such as "wiki" or "ask", so the first
		// matching branch wins. The last named site matches on its host, and anything
		// else falls back to Google. This needs the nine tabs built in search mode.
		if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.google.com") && !parentEnrichment.getDescription().baseUrl.contains("www.google.com/maps")){
			// Selecting a tab here does not deselect the previous one, so callers clear the old
			// selection first, as the back and forward handlers do.
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(0);
			tab.setSelection(true);
			selectedTab=tab;
		}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl==null) {

				Search_Tab tab = (Search_Tab) li_layout.getChildAt(0);
				tab.setSelection(true);
				selectedTab=tab;

		}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && (parentEnrichment.getDescription().baseUrl.contains("wikipedia.org")||parentEnrichment.getDescription().baseUrl.contains("wiki"))){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(1);
			tab.setSelection(true);
			selectedTab=tab;
		}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && (parentEnrichment.getDescription().baseUrl.contains("youtube.com")||parentEnrichment.getDescription().baseUrl.contains("youtube"))){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(2);
			tab.setSelection(true);
			selectedTab=tab;
		}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && (parentEnrichment.getDescription().baseUrl.contains("search.yahoo.com")||parentEnrichment.getDescription().baseUrl.contains("yahoo"))){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(3);
			tab.setSelection(true);
			selectedTab=tab;
		}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && (parentEnrichment.getDescription().baseUrl.contains("www.bing.com")||parentEnrichment.getDescription().baseUrl.contains("bing"))){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(4);
			tab.setSelection(true);
			selectedTab=tab;
		}
		else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && (parentEnrichment.getDescription().baseUrl.contains("www.ask.com")||parentEnrichment.getDescription().baseUrl.contains("ask"))){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(5);
			tab.setSelection(true);
			selectedTab=tab;
		}
		else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.google.com/maps")){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(6);
			tab.setSelection(true);
			selectedTab=tab;
		}
		else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && (parentEnrichment.getDescription().baseUrl.contains("translate.google.com")||parentEnrichment.getDescription().baseUrl.contains("translate"))){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(7);
			tab.setSelection(true);
			selectedTab=tab;
		}else if(parentEnrichment!=null && parentEnrichment.getDescription().baseUrl!=null && parentEnrichment.getDescription().baseUrl.contains("www.publisher.example")){
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(8);
			tab.setSelection(true);
			selectedTab=tab;
		}else {
			Search_Tab tab = (Search_Tab) li_layout.getChildAt(0);
			tab.setSelection(true);
			selectedTab=tab;
		}
	}
	/**
	 * Records the address and current text in the child, saves unless the host is WebBookActivity,
	 * mirrors the address into the field for the Web tab, and then loads it.
	 */
	private void loadData(String url) {
		btn_link.setVisibility(View.GONE);
		childEnrichment.getDescription().baseUrl = url;
		childEnrichment.getDescription().key = searchText;

		if(!(mContext instanceof WebBookActivity)) {
			Log.e("search2","1loadData");
				savePage(bookData, childEnrichment);
		}
		if(selectedTab.getDesc().equals("Web")){
			searchEditText.setText(url);
		}
		tv_url.setText(url);
		loadUrl(url);

	}

	/**
	 * Background save of the page being edited. The page is looked up by the given page's number
	 * in the field bookData's page map, and that map entry is written, not the page passed in.
	 * Pages missing from the map or without an id are skipped.
	 */
	private class SavePageTask extends AsyncTask<Void, Void, Void> {
		BookDataModel bookdetails;
		NPage selectedPage;
		boolean failed;

		public SavePageTask(BookDataModel bookdetails, NPage selectedPage) {
			this.bookdetails=bookdetails;
			this.selectedPage=selectedPage;
		}


		/**
		 * Runs on the UI thread after a save that was not cancelled; a cancelled task skips this,
		 * so its progress dialog is left to the next save or page load.
		 */
		@Override
		protected void onPostExecute(Void result) {

			UserFunctions.dismissProgress();
			if (failed) {
				Toast.makeText(mContext, R.string.label_failed, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(bookdetails!=null && selectedPage!=null) {Log.e("search2","savePage");
					// PDF books are updated by page number as a string; all other book types are
					// updated by book id and page id.
					if (bookdetails.getBookType().toString().equals("PDF")) {
						NPage page = bookData.getPagesMap().get(selectedPage.getPageNumber());
						if (page != null && page.getId() != null) {
							CouchbaseMain.getInstance(mContext).updatePDFBookdata(bookdetails, page.getPageNumber() + "", page, false);
						}
					} else {
						NPage page = bookData.getPagesMap().get(selectedPage.getPageNumber());
						if (page != null && page.getId() != null) {
							CouchbaseMain.getInstance(mContext).updateEBEBookdataCurrentPage(bookdetails.getid(), page, bookdetails, page.getId());
						}
					}
				}
				}catch(Exception e){
					// Failures are logged and reported to the user after the progress closes.
					Log.e("SearchSavePageTask",String.valueOf(e.getMessage()),e);
					failed = true;
				}
			return null;
			}

		}
		/**
		 * Default client installed by every loadUrl: it keeps links inside the view and toggles
		 * the progress dialog around each page load.
		 */
		private class MyWebViewClient extends WebViewClient {
			int pageFinishedCount=0;
			private boolean clearHistory = false;
			public void clearHistory() {
				pageFinishedCount=0;
				clearHistory = true;;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				UserFunctions.updateProgress(mContext,"","",true);

			}
			/**
			 * Loads the tapped link in the same view and returns true, so no outside browser
			 * opens. The address and current text are written into the parent's description,
			 * created if missing, and selectTab later matches against that description.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
					if(parentEnrichment!=null){
						if(parentEnrichment.getDescription()==null){
							parentEnrichment.setDescription(new Description());
						}
						parentEnrichment.getDescription().baseUrl=url;
						parentEnrichment.getDescription().key=searchText;
					}
				return true;
			}
			/**
			 * Every finished page dismisses the progress dialog, shows the final address and
			 * notifies the host, passing true and the parent enrichment.
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				pageFinishedCount++;
				UserFunctions.dismissProgress();
				if (!pageload) {
					if (view.canGoBack()) {
						tv_back.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
					} else {
						tv_back.setTextColor(mContext.getResources().getColor(R.color.gray));
					}
					if (view.canGoForward()) {
						tv_forward.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
					} else {
						tv_forward.setTextColor(mContext.getResources().getColor(R.color.gray));
					}
					pageload = false;
				}
				tv_url.setText(url);
				super.onPageFinished(view, url);

				if(onPageFinishedCallback!=null) {
				    onPageFinishedCallback.onPageFinishedInWebView(webView,true,parentEnrichment);
               }
		}
		}
		/**
		 * Checks a guessed site address from the Web tab before loading it. The constructor runs
		 * on the calling thread, removes all spaces from the address and shows the spinner and
		 * progress dialog.
		 */
		public class RequestValidatorOfIFrame extends
			AsyncTask<String, String, Boolean> {
		String request_url;
		boolean statusLinecheck=false;
		RequestValidatorOfIFrame(String url) {
			request_url = url.replace(" ", "");
			progress.setVisibility(View.VISIBLE);
			UserFunctions.updateProgress(mContext, "Loading", "", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Sends a HEAD request with redirects turned off, so only a direct 200 answer counts.
			// setFollowRedirects is static and applies to every HttpURLConnection created
			// afterwards in the process. A 200 without an X-Frame-Options header gives true, and
			// any exception gives false.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			boolean frameAllowed = false;

			try{
				URL url=null;
				HttpURLConnection.setFollowRedirects(false);
				url= new URL(request_url);
				HttpURLConnection httpURLConnection= (HttpURLConnection)url.openConnection();
				httpURLConnection.setRequestMethod("HEAD");
				if(httpURLConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
					statusLinecheck = true;
					if(httpURLConnection.getHeaderField("X-Frame-Options")==null
							|| httpURLConnection.getHeaderField("X-Frame-Options")!=null
							&& httpURLConnection.getHeaderField("X-Frame-Options").toString().contains("SAMEORIGIN")
							&& httpURLConnection.getHeaderField("X-Frame-Options").toString().contains("DENY")
							&& httpURLConnection.getHeaderField("X-Frame-Options").toString().contains("allow-from ")){
						frameAllowed = true;
					}

				}else{
					statusLinecheck = false;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}

			return frameAllowed;
		}

		/**
		 * Loads the checked address when it passed, otherwise the selected tab's own address; both
		 * paths go through loadData, which records and saves them.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progress.setVisibility(View.GONE);
			UserFunctions.dismissProgress();
			if (result) {
				loadData(request_url);
			} else {
				loadData(selectedTab.getTag().toString());
			}
		}

	}
	/**
	 * Implemented by BookViewEditActivity and WebBookActivity hosts to learn when the panel's web
	 * view finishes a page.
	 */
	public interface WebViewOnPageFinishedCallback{
        void onPageFinishedInWebView(WebView webView, boolean isPageFinished, NPage parentEnrichment);
    }
	/**
	 * Link-capture client installed on touch release. WebView calls the request overload from API
	 * 24 on and the string overload on older versions. In internet mode, for an editable child, a
	 * tapped link that is not a Google search-results link becomes a new tab entry through the
	 * listener, and the view stays where it is. Otherwise editable children follow the link in
	 * place, and non-editable children ignore it.
	 */
	public class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			if (internetSearch && !request.getUrl().toString().contains("https://www.google.com/search?") && childEnrichment.getIsEditable() == 1) {
				try {
							String url = request.getUrl().toString();
							if (url != null) {
								final Description desc = new Description();
								desc.url = url;
								String domain = null;
								String[] subDomains = url.split("\\.");
								if (subDomains.length > 1) {
									if (subDomains[1].length() > 2) {
										domain = subDomains[1];
									} else {
										// A URL with only two pieces and a short second piece has
										// no third piece, so the second piece is used.
										domain = subDomains.length > 2 ? subDomains[2] : subDomains[1];
									}
								}
								popupdetails.setPath(url);

								// Returning true after handing the link to the listener keeps the
								// WebView from loading it; the entry is flagged true in the
								// listener call.
								listener.updatingTabDetails(desc, null, position, childEnrichment, popupdetails, parentEnrichment, childEnrichment.isPage(), domain, true, selectedQmb);
								return true;


						}
							return false;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else {
				if(childEnrichment.getIsEditable() == 1) {
					Log.e("search1",request.getUrl().toString());
					view.loadUrl(request.getUrl().toString());
				}
			}
				return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (internetSearch && !url.contains("https://www.google.com/search?") && childEnrichment.getIsEditable() == 1) {
				if (url != null) {
					try {
						final Description desc = new Description();

								desc.url = url;
								String domain = null;
								String[] subDomains = url.split("\\.");
								if (subDomains.length > 1) {
									domain = subDomains[1];
								}
									popupdetails.setPath(url);
									listener.updatingTabDetails(desc, null, position, childEnrichment, popupdetails, parentEnrichment, childEnrichment.isPage(), domain, true, selectedQmb);
									return true;

						} catch(Exception e){
							e.printStackTrace();
						}
                        return true;

					}
				return false;
			} else {
				if(childEnrichment.getIsEditable() == 1) {
					Log.e("search2",url);
					view.loadUrl(url);
				}
			}
				return true;
		}
	}



}
