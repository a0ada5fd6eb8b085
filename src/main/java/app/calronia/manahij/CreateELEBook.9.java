package app.calronia.manahij;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.Document;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

import java.io.File;
import org.json.JSONObject;
import page.NPage;
import page.ShelfTypes;

public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected ,WebViewCallBack,EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload{


	 int tabPosition;
	 View arrowView;
	 boolean clicked;
	 NPage parentEnrichment, childEnrichments;
	 QMBTab qmbTab;

	MindMapPlayer1 mindMapPlayer;
	private String currentbookpath;
	int i;
	@BindView(R.id.download_book)
	RoundedHorizontalProgressBar download_book;
	@BindView(R.id.download_btn) Button download_btn;
	@BindView(R.id.doenload_status) LorrobexTextView download_status;
    @BindView(R.id.rl_subtabs)
	RelativeLayout subTabsRelLayout;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
	@BindView(R.id.bgImgView)
	ImageView bgImageView;

	@BindView(R.id.subtab_scroll)
	SubTabScrollView subtab_Scroll;

	@BindView(R.id.pageReference)
	RelativeLayout pageReference;

	@BindView(R.id.page_status)
	RelativeLayout page_status;

	@BindView(R.id.leftmenu)
	Leftmenu leftmenu;

	@BindView(R.id.lorrobex_web_interaction)
	LorrobexWebViewInteraction webView_interaction ;

	@BindView(R.id.search_window)
	SearchWindowLayout searchWindow;

	@BindView(R.id.mindmaplayout)
	RelativeLayout mindmaplayout;

	@BindView(R.id.editor_bootom)
	EditorBottomMenuLayout editor_bootom;

	@BindView(R.id.right_menu)
	EditBookRightMenuLayout rightMenuLayout;
	@BindView(R.id.typography)
	public TypographyLayout typography;

	@BindView(R.id.popuplayout)
	PopupMainLayout popuplayout;

	@BindView(R.id.popuplayout2)
	PopupMainLayout popuplayout2;

	@BindView(R.id.DesignPageLayout)
	RelativeLayout contentlayout;

	YouTubePlayer youTubePlay;


	/**
	 * Hides every content area, then shows only the one that matches the page type: internet or
	 * YouTube, embedded document types, mind map, liquid, or a page from a book. The editor is
	 * shown at the end for every type.
	 */
	@Override
	public void loadSelectedPages(NPage page, QMBTab qmbTab, boolean isPageSelected) {
		mindmapPAge = null;
		Utils.setLocaleProperty(this);

		page_status.setVisibility(View.GONE);
		pageReference.setVisibility(View.GONE);
		hideDrawingViewLayer(View.GONE);

		bookdetails.setLastOpenedEnrichment(page.getId());
		selectedPage = page;
		no_mindmap_alert.setVisibility(View.GONE);
		searchWindow.setVisibility(View.GONE);
		mindmapnotavailable = false;

        // Pages marked as not sharable set FLAG_SECURE, which blocks screenshots and showing the
        // window on non-secure displays. The window stays the same across page switches, so the
        // flag must be cleared again for every sharable page.
        if (selectedPage!=null && selectedPage.getIsSharable()==0){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

		findViewById(R.id.youtube_player_view).setVisibility(View.GONE);

		// The player view is hidden above, so playback is paused to keep audio from continuing
		// under another page.
		if(youTubePlay!=null){
			youTubePlay.pause();
		}
		hideKeyboard();

		mindmaplayout.setVisibility(View.GONE);
		rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
		typography.setVisibility(View.GONE);

		if (page!=null && page.getType().equals("internet") || page.getType().equals("youtube")) {
			rightMenuLayout.showSaveAsTemplateIcon(false);
			if((page.getDescription()!=null&&(page.getDescription()).url!=null)&&!(page.getDescription()).url.equals("")){
				webView_interaction.setVisibility(View.VISIBLE);
				webView_interaction.webView.onResume();
				mindmaplayout.setVisibility(View.GONE);
				// Blanking the web view first keeps the previous page from showing while the new
				// one loads.
				webView_interaction.webView.loadUrl("about:blank");
				loadSearchPage(page, false, qmbTab);
			}else {
				if (qmbTab!=null) {
					parentTab = Utils.getLevel(qmbTab);
				}
				webView_interaction.setVisibility(View.GONE);
				webView_interaction.webView.setVisibility(View.GONE);
				webView_interaction.setInvisibletoEditor();
				mindmaplayout.setVisibility(View.GONE);
				searchWindow.setVisibility(View.VISIBLE);
				searchWindow.webView.setVisibility(View.VISIBLE);
				searchWindow.webView.loadUrl("about:blank");
				webView_interaction.setVisibility(View.GONE);
				internetSearchTabSelection(page, contentlayout, searchWindow, qmbTab);
            }
			rightMenuLayout.hideDrawingIcon(true);
		} else if (page!=null && page.getType().equals("googleDocs")||page.getType().equals("spreadSheet")||page.getType().equals("presentation")||page.getType().equals("googleCalender")||page.getType().equals("googleMaps")||page.getType().equals("qrcodes")){
			loadSearchPage(page, false, qmbTab);
            bgImageView.setVisibility(View.GONE);
			rightMenuLayout.showSaveAsTemplateIcon(false);
		}else if (page!=null && page.getType().equals("mindmap") || page.getType().equalsIgnoreCase("template") && isTemplateMindMAp(page)) {
			mindMapPlayer = createMindMapPage(page, currentPageNumber + "", popuplayout, "false",null);
			// The mind map is shown only when its stored content parses. Otherwise the "no mind
			// map" alert replaces every content view.
			if (mindMapPlayer!=null && mindMapPlayer.mindMapStage!=null && mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(page.getContentDocId()), false)!=null) {
				webView_interaction.setVisibility(View.GONE);
				searchWindow.setVisibility(View.GONE);
				mindmaplayout.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.GONE);
				UserFunctions.dismissProgress();
				// The layout holds only the current mind map player. Clearing it first also
				// detaches a player still attached from an earlier load, since addView throws when
				// the child already has a parent.
				if(mindmaplayout.getChildCount()>0){
					mindmaplayout.removeAllViews();
				}
                mindmaplayout.refreshDrawableState();
				mindmaplayout.addView(mindMapPlayer);
			} else {
				leftmenu.setVisibilityOfView(View.GONE);
				mindmapnotavailable = true;
				webView_interaction.setVisibility(View.GONE);
				searchWindow.setVisibility(View.GONE);
				mindmaplayout.setVisibility(View.GONE);
				pageReference.setVisibility(View.GONE);
				no_mindmap_alert.setVisibility(View.VISIBLE);
			}
		} else if (page!=null) {
            boolean isExistingPage = false;
			if (page.getType() != null && page.getType().equals("Liquid")) {
				if ((page!=null && page.isPage() == 1)&&page.isPage() == 1) {
					hideDrawingView(false);
				}
				loadWebViewElesson(page, 0);
			} else if(page != null && page.getType().equals("liquidPage")){
				loadLiquidPageRender(page, 0);
			}else {
				// The purchased-book list is fetched asynchronously, so the checks below see the
				// current, possibly empty, list. On this pass a referenced book can show as not
				// downloaded.
				if (availablebooks.isEmpty()) {
					new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				// For a pageFromBook page, a null reference counts as missing and an empty one
				// counts as existing. Other page types below treat both null and empty as
				// existing.
				if((page != null && page.getType().equals("pageFromBook"))){
					String refferenceID = page.getPageReference();
					if(refferenceID != null) {
						if (refferenceID.equals("")) {
							isExistingPage = true;
						} else {
							if (availablebooks.size() > 0) {
								if (availablebooks.contains(refferenceID)) {
									isExistingPage = true;
									pageReference.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} else {
					String refferenceID = page.getPageReference();

					if (refferenceID == null || refferenceID.equals("")) {
						isExistingPage = true;
					} else {
						if (availablebooks.size() > 0) {
							if (availablebooks.contains(refferenceID)) {
								isExistingPage = true;
								pageReference.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				if(isExistingPage) {
					webView_interaction.setVisibility(View.VISIBLE);
					mindmaplayout.setVisibility(View.GONE);
					hideDrawingView(true);
					pagefrombookloaded = true;
					loadWebPage(page, false, 0, isPageSelected);
				} else {
					pagefrombookloaded = false;
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setVisibility(View.GONE);
					page_status.setVisibility(View.VISIBLE);
					pageReference.setVisibility(View.VISIBLE);
					// The download map is keyed by page reference. "downloading" and "processing"
					// show live progress, any other stored state shows "Waiting", and no entry
					// shows the download button.
					if(!lorrobexApplication.map.isEmpty()){
						if(lorrobexApplication.map.get(page.getPageReference()) != null){
							download_book.setVisibility(View.VISIBLE);
							download_btn.setVisibility(View.GONE);
							ContentData cd = lorrobexApplication.map.get(page.getPageReference());
							if(cd.getIsDownloading().equalsIgnoreCase("downloading") || cd.getIsDownloading().equalsIgnoreCase("processing")){
								if(cd.getIsDownloading().equalsIgnoreCase("processing")){
									download_book.setAnimation(true);
									download_status.setText("Processing");
								}else
									download_book.setAnimation(false);
							// The reference is recorded only while a download is running or being
							// processed.
							PreRefIdDownload = page.getPageReference();
							setDownloadFun(download_status, download_book);
							}else {
								setDownloadFun(null, null);
								download_book.setAnimation(false);
								download_status.setText("Waiting");
							}
						}else {
							setDownloadFun(null, null);
							download_btn.setVisibility(View.VISIBLE);
							download_status.setText("Click here to Download");
							download_book.setAnimation(false);
							download_book.setVisibility(View.GONE);
						}
					}else {
						download_btn.setVisibility(View.VISIBLE);
						download_status.setText("Click here to Download");
						download_book.setAnimation(false);
						download_book.setVisibility(View.GONE);
					}
				}
			}
		}
		showEditor(leftmenu);
	}

	public void loadLiquidPageRender(NPage mpage, int position){
		String IDownlaodHtml = null;
		webView_interaction.setInvisibletoEditor();
		webView_interaction.setVisibility(View.VISIBLE);
		webView_interaction.webView.setVisibility(View.VISIBLE);
		webView_interaction.webView.onResume();
		WebView.setWebContentsDebuggingEnabled(true);

		webView_interaction.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView_interaction.webView.setWebViewClient(new WebViewClient());
		webView_interaction.webView.getSettings().setLoadWithOverviewMode(false);
		webView_interaction.webView.getSettings().setUseWideViewPort(false);
		webView_interaction.webView.setPadding(0,0,0,0);
		webView_interaction.webView.setInitialScale(getScale());

		if(mpage.getDescription()!=null&& !mpage.getDescription().getUrl().isEmpty()) {
			UserFunctions.updateProgress(CreateELEBook.this, getString(R.string.loading), "", false);
			// Descriptions containing "http" load as remote URLs. Any other value is treated as a
			// path relative to the current book folder.
			String loadUrl = mpage.getDescription().getUrl().contains("http") ? mpage.getDescription().getUrl() : "file:///" + currentbookpath + mpage.getDescription().getUrl();
			String path = currentbookpath + mpage.getDescription().getUrl();
			if (!mpage.getDescription().getUrl().equals("")) {
				File file = new File(path);
				// The page file on disk is encrypted, so its HTML is decrypted before it is loaded
				// as data.
				IDownlaodHtml = UserFunctions.decryptFile(file);

				// Stylesheet and scripts put in place of the page's head tag
				String headerHtml = "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n"
						+ "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n"
						+ "<head lang=\"en\"> \n";
				// Imported books and non-page entries sit two folders deeper, so the relative
				// liquid_static links get two extra "../" levels to reach the same folder.
				if (childStoreBook.getBookCategory() == ShelfTypes.IMPORTS || ((mpage!=null) && (mpage.isPage()==0))) {
					IDownlaodHtml = IDownlaodHtml.replaceAll("../../../liquid_static/", "../../../../../liquid_static/");
				}
				// The injected block ends with the original head tag, so the page keeps its head
				// after the styles and scripts. The block is added only when the page contains
				// exactly this tag.
				IDownlaodHtml = IDownlaodHtml.replace("<head lang=\"en\">", headerHtml);

				String ijstVersion = PreferenceManager.getDefaultSharedPreferences(this).getString(AllConstantVariables.IJSTversion, "");
				if (ijstVersion.contains(".zip")) {
					ijstVersion = ijstVersion.replace(".zip", "");
				}
			}
			setAudioEnable(webView_interaction.webView);

			if (!mpage.getDescription().getUrl().equals("")) {
				if (mpage.getDescription().getUrl().contains("http")) {
					webView_interaction.webView.loadUrl(loadUrl);
				} else {
					// The file URL is passed as the base so relative links in the decrypted HTML
					// resolve against the page's own folder.
					webView_interaction.webView.loadDataWithBaseURL(loadUrl, IDownlaodHtml, "text/html", "utf-8", null);
				}
			}
			// This replaces the plain client set above, so the loading progress opened for a
			// non-empty URL is dismissed once the page finishes.
			webView_interaction.webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					UserFunctions.dismissProgress();
				}
			});
		}
		webView_interaction.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
	}

	/**
	 * Gives the initial WebView scale as a percentage: display width divided by the popup
	 * handler's screen width, times 100, truncated. For example, 1080 / 1200 gives 90, and equal
	 * widths give 100.
	 */
	private int getScale(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		Double val = new Double(width)/new Double(PopupHandler.getScreenWidth());
		val = val * 100d;
		return val.intValue();
	}

	@Override
	public void hideSubTabLayout() {
        subTabsRelLayout.setVisibility(View.GONE);
	}

	public void hideDrawingView(boolean isHidden) {
		bgImageView.setVisibility(View.GONE);
		rightMenuLayout.hideDrawingIcon(isHidden);
	}

	/**
	 * When the content document does not exist yet, placeholder content is written and null is
	 * returned, so the first call for a new page always yields null. Later calls return the stored
	 * pageData string, or null when it is absent.
	 */
	public String loadHomePageContent(NPage page){
		JSONObject jsonObject = new JSONObject();
		if (couchbaseMain != null && couchbaseMain.getmDatabase()!= null
				&& couchbaseMain.getmDatabase().getDocument(page.getContentDocId())==null) {
			couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), page, childStoreBook.getbId());
			return null;
		}
		Document mDocument = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
		if(mDocument!=null && mDocument.toMutable()!=null && mDocument.toMap().get("pageData")!=null){
			return (String) mDocument.toMap().get("pageData");
		}
		return null;
	}

	/**
	 * Selection is turned off in whichever web view is showing, with the editor checked first,
	 * before the child popup opens.
	 */
	@Override
	public void addChildren(QMBTab qmbTab, View view, boolean isCurrenttab, NPage parentEnrichment, NPage childEnrichment, int tabPosition) {
		if(webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE){
			disableTextSelection(webView_interaction.lorrobex_web_editor);
		}else{
			if(webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE){
				disableTextSelection(webView_interaction.lorrobex_web_preview);
			}
		}
		dismiss(createPopup);
		// The tab state is kept only when a page is selected, so these fields may still hold an
		// earlier selection.
		if (selectedPage!=null) {
			addChild(qmbTab, view, parentEnrichment, childEnrichment, tabPosition);
			this.qmbTab = qmbTab;
			this.arrowView = view;
			this.clicked = isCurrenttab;
			this.parentEnrichment = parentEnrichment;
			this.childEnrichments = childEnrichment;
			this.tabPosition = tabPosition;
		}
		// Unsaved editor changes are pushed into the preview, with AR objects re-added, and the
		// change flag is then cleared so this runs once per set of changes.
		if ((selectedPage!=null) && lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
			leftmenu.setFloatingMenuVisibility(true, false);
			editor_bootom.setVisibilityB(View.GONE);
			webView_interaction.setPreviewPageData(getPageData(true));
			addArObjects(webView_interaction.getPreviewWebView());
			lorrobexApplication.ediotrhasChanges = false;
		}
	}

	private void addChild(QMBTab tab,View view, NPage parentEnichment, NPage childEnrichment, int position) {
		RelativeLayout.LayoutParams params;
		dismissMindmap(popuplayout, popuplayout2);
		AddChildren mPopUpView = new AddChildren(CreateELEBook.this, popuplayout, parentEnichment, childEnrichment);
		mPopUpView.passView(view, parentEnichment, childEnrichment, tab, position);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopUpView.setLayoutParams(params);
		GravityType type = GravityType.GRAVITY_BOTTOM;
		// Tablets open the popup below the anchor. Phones open it to the right, or to the left
		// when the anchor is near the right edge.
		if (!Utils.isTablet(this))
		{
			type = GravityType.GRAVITY_RIGHT;
			int[] locations = new int[2];
			view.getLocationOnScreen(locations);
			int x = locations[0];
			int y = locations[1];
			int screenWidth = PopupHandler.getScreenWidth();
			int xpostDiff = screenWidth - x;
			// Open to the left when the anchor is close to the right edge
			if (xpostDiff < (int) (screenWidth/2.1)){
				type  = GravityType.GRAVITY_LEFT;
			}

		}
		// A view can have only one parent, and showPopupView attaches it to the popup layout.
		if (mPopUpView.getParent()!=null){
			((ViewGroup)mPopUpView.getParent()).removeView(mPopUpView);
		}
		Properties prop = new Properties().withContentView(mPopUpView).withColor(getResources().getColor(R.color.color_white,  getTheme())).withGravity(type).withActionBar(false).withDismissEnable(true);
		createPopup = popuplayout.showPopupView(prop, view, mPopUpView);
	}

	@Override
	public void loadSelectedLevel(int position, NPage level) {
		subtab_Scroll.removeTabs();
		loadPreViewOnpageselect();
		// The level list works like a breadcrumb. Choosing level 0 keeps only the root, and the
		// root itself is displayed rather than the passed level.
		if (position==0){
			childList.subList(1, childList.size()).clear();
			displayingChilds(childList.get(position),true, false, true);
		}else{
			if (childList.size()>position){
				// Keeps entries 0 to position. For example, with 5 entries and position 2, entries
				// 3 and 4 are removed and 3 remain.
				childList.subList(position+1, childList.size()).clear();
			}
			displayingChilds(level,true, false, true);
		}
		if(createPopup!=null){
			dismiss(createPopup);
		}
	}

}
