package app.calronia.manahij;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.CropActivity;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import java.io.InputStream;

import page.Description;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener,
		DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener,SearchListener, NPageSelection, EditorCallBacks,LeftMenuViewsListener,WebViewCallBack,MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback,
		SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

	@BindView(R.id.rl_subtabs)
	RelativeLayout subTabsRelLayout;
	@BindView(R.id.subtab_scroll)
	SubTabScrollView subtab_Scroll;
	@BindView(R.id.tab_scroll)
	TabScrollView tabScrollView;
	@BindView(R.id.mindmaplayout)
	public RelativeLayout mindmaplayout;
	@BindView(R.id.leftmenu)
	Leftmenu leftmenu;
	@BindView(R.id.content_layout)
	RelativeLayout contentlayout;
	@BindView(R.id.popuplayout)
	PopupMainLayout popuplayout;
	@BindView(R.id.right_menu)
	EditBookRightMenuLayout rightMenuLayout;
	@BindView(R.id.lorrobex_web_interaction)
	LorrobexWebViewInteraction webView_interaction;
	@BindView(R.id.search_window)
	SearchWindowLayout searchWindow;
	@BindView(R.id.pageReference)
	RelativeLayout pageReference;
	@BindView(R.id.page_status)
	RelativeLayout page_status;
	@BindView(R.id.download_btn)
	Button download_btn;
	@BindView(R.id.download_book)
	RoundedHorizontalProgressBar download_book;
	@BindView(R.id.doenload_status)
	LorrobexTextView download_status;
	YouTubePlayerView youTubePlayerView;
	MindMapPlayer1 mindMapPlayer;
	public boolean isPreviewLoaded=false;


	LorrobexApplication lorrobexApplication;
	QMBTab qmbTabRef;
    /**
     * Media picked from the gallery without its own file path is stored against this directory.
     */
    String path= AllConstantVariables.PROJECTLOCAL_DIRECTORY +"LORROBEX/";
	int i = 0;



	/**
	 * Each request code has its own branch. Branches that test data != null fall through to the
	 * final else when data is null, so a null result there clears the popup media instead of being
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
				if (resultCode == RESULT_OK) {
					if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

					}
					saveAndSetGoogleImages saveAndSetGoogleImages = new saveAndSetGoogleImages(data.getStringExtra("imageresponse"));
					saveAndSetGoogleImages.execute();
					Toast.makeText(this,data.getStringExtra("imageresponse"),Toast.LENGTH_SHORT).show();


				}

		} else if (requestCode == GET_VIDEO_ACTIVITY_REQUEST_CODE && data != null) {
				if (resultCode == RESULT_OK) {
					if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

					}
					// The thumbnail arrives as the "thump" parcelable. It is applied only when the
					// pick started from the left menu.
					Bitmap bitmap = ((Bitmap)data.getParcelableExtra("thump"));
					if (LorrobexApplication.getInstance().isFromLeftmenu()) {
						if (textMedia != null)
							textMedia.setImagePath(path, "gallery", bitmap, true);
						else
							questionView.setImagePath(path, "gallery", bitmap, true);



					}
					Toast.makeText(this,data.getStringExtra("searchmessagearray"),Toast.LENGTH_SHORT).show();
				}

		} else if (requestCode == VIDEO_GALLERY && data != null) {
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					// The path is null when the picked item cannot be resolved to a file, so the
					// user is asked to pick from the video gallery.
					String videopath= Utils.getPathFromGalleryForPickedItem(this,uri);
					if (videopath!=null) {

						// The thumbnail is built from the file path, so a resolved path is
						// required first.
						Bitmap image = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Video.Thumbnails.MINI_KIND);
						if (LorrobexApplication.getInstance().isFromLeftmenu()) {
							if (textMedia != null)
								textMedia.setImagePath(videopath, "gallery", image, true);
							else
								questionView.setImagePath(videopath, "gallery", image, true);
						}
					}else
					{
						Toast.makeText(this,"Please select Video gallery folder for videos",Toast.LENGTH_SHORT).show();
					}

				}
		} else if (requestCode == CAPTURE_GALLERY && data != null) {
				if (resultCode == RESULT_OK) {

					// The picked image is not used directly. It goes through CropActivity, and the
					// cropped file comes back under CROP_IMAGE below.
					if (data.getData()!=null)
					{
					Uri uri = getPickImageResultUri(data);
					Intent intent=new Intent(this,CropActivity.class);
					intent.putExtra("uri",uri);
					startActivityForResult(intent, CROP_IMAGE);
					}else
					{
						Toast.makeText(getApplicationContext(), "Please select Image gallery folder for Images", Toast.LENGTH_SHORT)
								.show();
					}


				}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage(questionView,data);

			} else if (resultCode == RESULT_CANCELED) {

				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT)
						.show();

			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// preview the recorded video
				previewCapturedVedio(questionView,data.getData());
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled recording
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_cancelled_video_recording), Toast.LENGTH_SHORT)
						.show();
			} else {
				// failed to record video
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sorry_failed_to_record_video), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == MEDIA_TYPE_AUDIO) {
			if (resultCode == RESULT_OK) {
				Uri audioFileUri=data.getData();

				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
					String mVideoPath = getRealPathFromURI(audioFileUri);
					Bitmap bImage = BitmapFactory.decodeFile(mVideoPath);

					if (textMedia != null)
						textMedia.setImagePath(mVideoPath, "gallery", bImage, false);
					else
						questionView.setImagePath(mVideoPath, "gallery", bImage, false);
				}


			}
		} else if (requestCode == REQUEST_COVERPAGE) {
			if (data != null) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					try {
						// An image that cannot be decoded yields null, and createScaledBitmap then
						// throws. The catch below swallows this and leaves pickImage visible.
						InputStream streamPhoto = getContentResolver().openInputStream(selectedImageUri);
						Bitmap coverPagePhoto = BitmapFactory.decodeStream(streamPhoto);
						// The cover is stretched to the crop view's exact size, so its aspect
						// ratio is not kept.
						coverPagePhoto = Bitmap.createScaledBitmap(coverPagePhoto, (int) cropView.getImageWidth(),
								(int) cropView.getImageHeight(), false);

						cropView.setBitmap(coverPagePhoto);
						cropView.getOverlayView().setError(false);
						cropView.fitImage();
						pickImage.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == 222) {
			try {
				// The flag is cleared first so a later result with this code goes to
				// refreshMindmapDialog. A page whose isPage() is 0 with a known tab is reselected
				// through its tab. Otherwise the enrichment page is reopened at index 0.
				if (editMindmapEnter) {
					editMindmapEnter = false;

					if (qmbTabRef != null && !((selectedPage.isPage() != 0))) {

						pageSelect(qmbTabRef, null, selectedPage);
					} else {
						nPageSelected(selectedEnrichmentPage, 0, false, true);
					}
					// A non-zero level means the page sits in a sub tab. The sub tab row is shown,
					// its first tab is selected and qmbTabRef is kept as the previous sub tab.
					if (selectedPage.getLevel() != 0) {
						subTabsRelLayout.setVisibility(View.VISIBLE);

						tabScrollView.selectAddedtab(0, true);
						subtab_Scroll.prev_subTab = qmbTabRef;
					} else {
						tabScrollView.homeTab.setSelected(false);
					}
					showEditor(leftmenu);
				} else {
					// The "imagePath" extra may be absent, and then refreshMindmapDialog receives
					// null.
					String videoPath = null;
					if (data != null && data.getExtras() != null) {
						videoPath = data.getExtras().getString("imagePath");
					}
					refreshMindmapDialog(videoPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(requestCode==171){
			if(resultCode==RESULT_OK) {
				// Only the exact string "false" in "presentation" jumps to the returned
				// currentPageNumber. A missing or different value reloads the current enrichment
				// page at currentIndex.
				if(data!=null && data.getExtras()!=null && data.getExtras().getString("presentation")!=null && data.getExtras().getString("presentation").equals("false")){
					currentPageNumber = data.getExtras().getString("currentPageNumber");
					reloadPage();
				}else {
					nPageSelected(selectedEnrichmentPage, currentIndex, false, false);
				}
			}
		}else if (requestCode==1003){
			// This branch runs for any result code. The progress dialog is dismissed even when no
			// account was chosen.
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Utils.all())
					.setBackOff(new ExponentialBackOff());
			if (credential != null) {
				credential.setSelectedAccountName(LorrobexApplication.getInstance().getKeyvalue());
			}
			this.dismiss();
			UserFunctions.dismissProgress();

		}else if (requestCode==CROP_IMAGE && data!=null){
				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
					// The cropped file path is read from the "imagepath" extra. The bitmap goes to
					// textMedia when it exists, otherwise to questionView.
					String cropPath = data.getExtras().getString("imagepath");
					Bitmap bImage = BitmapFactory.decodeFile(cropPath);
					if (textMedia != null)
						textMedia.setImagePath(cropPath, lorrobexApplication.getIsCamera(), bImage, false);
					else
						questionView.setImagePath(cropPath, lorrobexApplication.getIsCamera(), bImage, false);
				}

		}else if (requestCode == Utils.STORE_SUB) {
			// Without a purchase helper the result is dropped.
			if (purchaseManager.getmHelper() == null) return;

			// Pass on the activity result to the helper for handling
			if (!purchaseManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode==111 && mindMapPlayer!=null && data!=null) {
			// Returning here skips the fallback popup cleanup.
			mindMapPlayer.getImageResponse(data);
			return;
		}else if(requestCode==22222 && mindMapPlayer!=null && data!=null) {
			mindMapPlayer.getAudioResponse(data);
			return;
		}
		else if(requestCode==333 && mindMapPlayer!=null && data!=null) {
			mindMapPlayer.getVideoResponse(data);
			return;
		}
		else {
			// This also catches codes 111, 22222 and 333 when mindMapPlayer or data is null.
			if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				if (createPopuptextMedia != null) {
					createPopuptextMedia.remove();
					createPopuptextMedia = null;
				}


				if (popuplayout != null) {

					popuplayout.removeAllViews();
					popuplayout.setTag(R.string.content_tag,
							null);
					popuplayout.setBackgroundColor(Color.TRANSPARENT);
				}

			}

		}

	}

	/**
	 * isPreviewLoaded is reset before the reload. Both the page and its index are looked up from
	 * currentPageNumber, so they always refer to the same entry.
	 */
	private void reloadPage() {
		isPreviewLoaded=false;
		webView_interaction.lorrobex_web_preview.onResume();
		selectedPage=bookdetails.getPagesMap().get(currentPageNumber);
		currentIndex=bookdetails.getPagesArray().indexOf(currentPageNumber);
		nPageSelected(selectedPage,currentIndex,false,false);
	}

	/**
	 * The YouTube player is hidden on every call so a previous page's player does not stay
	 * visible. A page with a null type changes nothing else.
	 */
	public void selectedPageContent(NPage selectedPage, boolean keepHistroy, QMBTab qmbTab) {
		boolean page_content=false;
		youTubePlayerView.setVisibility(View.GONE);
		if (selectedPage.getType() != null) {
			switch (selectedPage.getType()) {
				case "internet":
				case "youtube":
					webView_interaction.setWebViewProperties();
					leftmenu.setFloatingMenuVisibility(false, false);
					// A URL with an empty baseUrl loads in the web view, but only while the
					// network is available. A URL with a non-empty baseUrl plays in the YouTube
					// player instead. No URL opens the internet search tab.
					if (selectedPage.getDescription().url != null && !selectedPage.getDescription().url.equals("") && selectedPage.getDescription().baseUrl.isEmpty()) {
						if (Utils.isNetworkAvailable(BookViewEditActivity.this, true)) {
							UserFunctions.updateProgress(this, "", "", true);
							UserFunctions.setClickCancelAble();
					Log.e("url", selectedPage.getDescription().url);
					// Any URL containing ".pdf" is opened through an embedded online viewer, with
					// plugins, JavaScript and zoom turned on.
					if(selectedPage.getDescription().url.contains(".pdf")){
						webView_interaction.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
						webView_interaction.webView.getSettings().setJavaScriptEnabled(true);

						webView_interaction.webView.getSettings().setBuiltInZoomControls(true);
						String pdfFileName = selectedPage.getDescription().url;
						if(!pdfFirstTime){
							pdfFirstTime=true;
							webView_interaction.webView.loadUrl("https://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url="+pdfFileName);
						}


						webView_interaction.webView.loadUrl("https://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url="+pdfFileName);
					}else {

						webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					}
						}
					}else if (selectedPage.getDescription()!=null && selectedPage.getDescription().url!=null && !selectedPage.getDescription().url.isEmpty()) {
						webView_interaction.webView.setVisibility(View.GONE);
						youtubeVideoPlayer(Utils.getYoutubeVideoId(selectedPage.getDescription().url));
				} else {
					internetSearchTabSelection(selectedPage,contentlayout,searchWindow, qmbTab);
				}
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "spreadSheet":
				case "googleDocs":
				case "presentation":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "googleCalender":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					// The stored description is replaced on every selection, so calendar pages
					// always open the fixed address with a null key.
					Description description = new Description();
					description.key = null;
					description.setUrl("https://www.google.app.calronia.manahij/calendar");
					selectedPage.setDescription(description);

					UserFunctions.updateProgress(this, "", "", true);
					UserFunctions.setClickCancelAble();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "googleMaps":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					// As with the calendar, maps pages get a fresh description and a fixed address
					// each time they are selected.
					Description description1 = new Description();
					description1.key = null;
					description1.setUrl("https://www.google.app.calronia.manahij/maps");
					selectedPage.setDescription(description1);

					UserFunctions.updateProgress(this, "", "", true);
					UserFunctions.setClickCancelAble();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);


					break;
				case "qrcodes":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "mindmap":
					leftmenu.setFloatingMenuVisibility(false,false);
					addMindMap(selectedPage);
					break;
				case "liquidPage":
					loadWebViewLiquidPage(selectedPage, 0);
					break;
				default:

					// Templates that hold a mind map are drawn as a mind map and skip the
					// book-reference checks below.
					if (selectedPage.getType().equalsIgnoreCase("template")) {

						if (isTemplateMindMAp(selectedPage)) {
							addMindMap(selectedPage);
							break;
						}
					}

					// The purchased-books fetch runs in the background, so the checks below read
					// availablebooks as it is now, and that may still be empty.
					if( availablebooks.isEmpty()){
						new LorrobexActivity.getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

					pageReference.setVisibility(View.GONE);
					page_content=true;
					// Whether the page loads follows one rule for both branches. A null reference
					// gives false. An empty reference gives true. Any other reference gives true
					// only when availablebooks contains it, and in that case pageReference is
					// shown. For example, reference "B12" with availablebooks ["B12"] loads the
					// page, but with an empty list it does not.
					if(selectedPage.getType().equals("pageFromBook")){

							String bref=selectedPage.getPageReference();
							if(bref!=null)
							{
								if(bref.equals(""))
								{
									page_content=true;
								}
								else
								{

									if(availablebooks.size()>0)
									{if (availablebooks.contains(bref))
									{
										pageReference.setVisibility(View.VISIBLE);
										page_content=true;
										;
									}
									else
									{
										page_content=false;}
									}
									else
										page_content=false;
								}


							}else
							{
								page_content=false;
							}


					}
					else
					{
						String bref=selectedPage.getPageReference();
						if(bref!=null)
						{
							if(bref.equals(""))
							{
								page_content=true;
							}
							else
							{
								if(availablebooks.size()>0)
								{
									if (availablebooks.contains(bref))
									{
										pageReference.setVisibility(View.VISIBLE);
										page_content=true;
										;
									}
									else
									{
										page_content=false;}
								}
								else
									page_content=false;
							}

						}

					}

					// Loading hides the save-as-template icon and the mind map layout, and
					// pagefrombookloaded records that the page content was loaded.
					if(page_content) {
						rightMenuLayout.showSaveAsTemplateIcon(false);
						webView_interaction.setVisibility(View.VISIBLE);
						webView_interaction.webView.onResume();
						mindmaplayout.setVisibility(View.GONE);
						UserFunctions.updateProgress(this, "", "", true);
						UserFunctions.setClickCancelAble();
						pagefrombookloaded=true;
						loadWebPage(selectedPage,false,0, keepHistroy);
					}
					else {

						// The page is not loaded, so the status and download views are shown
						// instead. lorrobexApplication.map is keyed by page reference. An entry that
						// is "downloading" or "processing" shows the progress bar and wires it to
						// PreRefIdDownload. Any other entry shows "Waiting". No entry, or an empty
						// map, shows the download button.
						pagefrombookloaded=false;
						leftmenu.setFloatingMenuVisibility(false, false);
						webView_interaction.setVisibility(View.GONE);
						mindmaplayout.setVisibility(View.GONE);
						page_status.setVisibility(View.VISIBLE);
						pageReference.setVisibility(View.VISIBLE);

						if (!lorrobexApplication.map.isEmpty()) {

							if (lorrobexApplication.map.get(selectedPage.getPageReference()) != null) {
								download_book.setVisibility(View.VISIBLE);
								download_btn.setVisibility(View.GONE);
								ContentData contentData = lorrobexApplication.map.get(selectedPage.getPageReference());
								if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || contentData.getIsDownloading().equalsIgnoreCase("processing")) {
									// Only "processing" animates the bar and relabels it.
									// "downloading" keeps the bar static while setDownloadFun
									// updates the views.
									if (contentData.getIsDownloading().equalsIgnoreCase("processing")) {
										download_book.setAnimation(true);
										download_status.setText("Processing");
									} else
										download_book.setAnimation(false);

									PreRefIdDownload = selectedPage.getPageReference();
									setDownloadFun(download_status, download_book);
								} else {
									setDownloadFun(null, null);
									download_book.setAnimation(false);
									download_status.setText("Waiting");
								}
							} else {
								setDownloadFun(null, null);
								download_btn.setVisibility(View.VISIBLE);
								download_status.setText("Click here to Download");
								download_book.setAnimation(false);
								download_book.setVisibility(View.GONE);
							}
						} else {

							download_btn.setVisibility(View.VISIBLE);
							download_status.setText("Click here to Download");
							download_book.setAnimation(false);
							download_book.setVisibility(View.GONE);
						}
					}
					break;
			}
		}


	}

}
