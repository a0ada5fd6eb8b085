package app.calronia.manahij;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.editormenuviews.CropActivity;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.Document;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import java.io.InputStream;
import java.util.ArrayList;
import org.json.JSONObject;
import page.NPage;

/**
 * Editor screen for an ele book. Activity results are dispatched by request code, and a back press
 * either closes any open popups or leaves the book.
 */
public class CreateELEBook extends LorrobexActivity
		implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener,
		PaintCallBack, LeftMenuListener,
		SearchListener, ChildrenListener, MindmapActionsListener,
		SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,
		WebViewCallBack, EditorCallBacks,NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener,
		ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode,OnElePickImageClicked, InfoCallBack,
		DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked,View.OnClickListener, TextView.OnEditorActionListener,EleSearchListAdapter.OnEleSearchItemClicked,
		Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener,
		PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

	QMBTab qmbTabRef;
	int i;
	private PopUpView addChildPopup, mindmapPopup, bookInfoPopup, drawerPopup;
	@BindView(R.id.leftmenu)Leftmenu leftmenu;
	@BindView(R.id.rl_subtabs)RelativeLayout subTabsRelLayout;
	@BindView(R.id.lorrobex_web_interaction)LorrobexWebViewInteraction webView_interaction;
	@BindView(R.id.tab_scroll)
	TabScrollView tabScrollView;
	@BindView(R.id.subtab_scroll)
	SubTabScrollView subtab_Scroll;
	@BindView(R.id.popuplayout)PopupMainLayout popuplayout;
	@BindView(R.id.popuplayout2)PopupMainLayout popuplayout2;
	@BindView(R.id.slidemenu)
	PopupMainLayout sliderMenuLayout;
	public boolean isEditorLoaded, isPreviewLoaded;
	private int currentIndex;
	private String path;
	YouTubePlayer youTubePlay;
	MQTTSubscriptionService mqttSubscriptionService;
	MindMapPlayer1 mindMapPlayer;
	boolean mindmapEditoed;
	AsyncTaskRunner asyncTaskRunner;


    public void loadNPage(NPage page) {
		page.getPageNumber();
		if (page.isPage()==1)
			page.getPageNumber();
		else
			getEnrichParentpNumber(page);
	}

	/**
	 * Get Main Page Number for the given Enrichment page
	 * */
	public String getEnrichParentpNumber(NPage page) {
		return getParentPage(page).getPageNumber();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result puts the screen back to landscape, whatever the request code or
		// result code.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (requestCode == GET_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {

			if (resultCode == Activity.RESULT_OK) {
				selectedPage.getTitle().equalsIgnoreCase("Home");
				new saveAndSetGoogleImages(data.getStringExtra("imageresponse")).execute();
				Toast.makeText(this, data.getStringExtra("imageresponse"), Toast.LENGTH_SHORT).show();
			}

		} else if ((requestCode == GET_VIDEO_ACTIVITY_REQUEST_CODE) && (data != null)) {

			if (resultCode == Activity.RESULT_OK) {

				selectedPage.getTitle().equalsIgnoreCase("Home");
				Bitmap thump = data.getParcelableExtra("thump");
				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				if(textMedia!=null)
					textMedia.setImagePath(path, "gallery", thump, true);
				else
					questionView.setImagePath(path, "gallery", thump, true);
				}
				Toast.makeText(this, data.getStringExtra("searchmessagearray"), Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == VIDEO_GALLERY && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				// This local path shadows the field, so the thumbnail and the media view get the
				// picked file.
				String path = Utils.getPathFromGalleryForPickedItem(this, data.getData());
				if (path != null) {
					Bitmap thump = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
					// Media is applied only when the request came from the left menu. textMedia
					// takes precedence over questionView.
					if (LorrobexApplication.getInstance().isFromLeftmenu()) {
					if (textMedia != null)
						textMedia.setImagePath(path, "gallery", thump, true);
					else
						questionView.setImagePath(path, "gallery", thump, true);
				}
				}else {
					Toast.makeText(getApplicationContext(), "Please select Video gallery folder for videos", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == CAPTURE_GALLERY && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getData()!=null) {
					// Gallery images go through CropActivity first. The cropped file comes back
					// under CROP_IMAGE in the "imagepath" extra.
					Uri uri = getPickImageResultUri(data);

					Intent intent = new Intent(CreateELEBook.this, CropActivity.class);
					intent.putExtra("uri", uri);
					startActivityForResult(intent, CROP_IMAGE);
				} else {
					Toast.makeText(getApplicationContext(), "Please select Image gallery folder for Images", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage(questionView,data);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_cancelled_image_capture),
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.sorry_failed_to_capture_image),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri videoUri = data.getData();
				previewCapturedVedio(questionView,videoUri);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_cancelled_video_recording),
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.sorry_failed_to_record_video),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == MEDIA_TYPE_AUDIO) {
			if (resultCode == RESULT_OK) {
				Uri audioUri = data.getData();
				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				Bitmap thump = BitmapFactory.decodeFile(path);
				String realPathFromURI = getRealPathFromURI(audioUri);
				if (textMedia != null)
					textMedia.setImagePath(realPathFromURI, "gallery", thump, false);
				else
					questionView.setImagePath(realPathFromURI, "gallery", thump, false);
			}
		}
		} else if (requestCode == REQUEST_COVERPAGE) {
			// Nothing picked leaves the cover crop view untouched.
			if (data == null || data.getData() == null) {
				return;
			}

			Uri uri = data.getData();

			if (uri != null) {
				try {
					InputStream inputStream = CreateELEBook.this.getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					pickImage.setVisibility(View.GONE);
					cropView.getOverlayView().setError(false);
					cropView.fitImage();
					// The picked image is scaled to the crop view's image size without filtering.
					// Failures while opening or decoding are only logged.
					cropView.setBitmap(Bitmap.createScaledBitmap(bitmap, (int) cropView.getImageWidth(), (int) cropView.getImageHeight(), false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 222) {
			try {
				// The flag is cleared first so that the next 222 result goes to the mind map
				// refresh branch instead.
				if (editMindmapEnter) {
					editMindmapEnter = false;
					// With a saved tab and isPage 0, the page is reselected through its tab.
					// Otherwise the selected enrichment page is reopened.
					if (qmbTabRef != null && selectedPage.isPage()==0) {
						pageSelect(qmbTabRef, null, selectedPage);
					} else {
						nPageSelected(selectedEnrichmentPage, 0, false, true);
					}

					// A non-zero level shows the sub tabs and selects the first added tab. Level 0
					// only deselects the home tab.
					if (selectedPage.getLevel() != 0) {
						subTabsRelLayout.setVisibility(View.VISIBLE);
						tabScrollView.selectAddedtab(0,true);
						subtab_Scroll.prev_subTab = qmbTabRef;
					} else
						tabScrollView.homeTab.setSelected(false);
					showEditor(leftmenu);
				} else {
					// imagePath stays null when the result carries no extras, and the refresh
					// still runs.
					String imagePath = null;
					if (data != null && data.getExtras() != null)
						imagePath = data.getExtras().getString("imagePath");
					refreshMindmapDialog(imagePath);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (requestCode == 171) {
			// Only a "presentation" extra equal to "false" reloads at the returned page number.
			// Otherwise the enrichment page is reopened, and only while the home tab is selected.
			if (data != null && data.getExtras() != null && data.getExtras().getString("presentation") != null &&
					data.getExtras().getString("presentation").equals("false")) {
				currentPageNumber = data.getExtras().getString("currentPageNumber");
				reloadPage();
			} else {
				if (data != null && data.getExtras() != null && data.getExtras().getString("lastOpenedEnrichment") != null) {
					data.getExtras().getString("lastOpenedEnrichment");
				}
				if (tabScrollView.homeTab.isSelected()) {
					nPageSelected(selectedEnrichmentPage, currentIndex,false,true);
				}
			}
		} else if (requestCode == 1003) {
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
					this, Utils.all())
					.setBackOff(new ExponentialBackOff());
			if(credential!=null) {
				credential.setSelectedAccountName(LorrobexApplication.getInstance().getKeyvalue());
			}
			this.dismiss();
			UserFunctions.dismissProgress();

		} else if (requestCode == CROP_IMAGE && data != null) {
			if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				// The cropped file is decoded here, and its source is taken from the application's
				// camera flag.
				String imagepath = data.getExtras().getString("imagepath");
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeFile(imagepath);
				if (textMedia != null)
					textMedia.setImagePath(imagepath, lorrobexApplication.getIsCamera(), bitmap, false);
				else
					questionView.setImagePath(imagepath, lorrobexApplication.getIsCamera(), bitmap, false);
			}

		} else if (requestCode == Utils.STORE_SUB) {
			// Without a purchase helper the result is dropped.
			if (purchaseManager.getmHelper() == null) return;
			// Pass on the activity result to the helper for
			// handling
			if (!purchaseManager.getmHelper().handleActivityResult(requestCode,
					resultCode, data)) {
				// not handled by the helper, so pass it on to the superclass
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			// Mind map player results return here, before the left menu popup cleanup below.
			if(requestCode==111&&mindMapPlayer!=null&&data!=null){
				mindMapPlayer.getImageResponse(data);
				return;
			}
			if(requestCode==22222&&mindMapPlayer!=null&&data!=null){
				mindMapPlayer.getAudioResponse(data);
				return;
			}
			if(requestCode==333&&mindMapPlayer!=null&&data!=null){
				mindMapPlayer.getVideoResponse(data);
				return;
			}
			// Any other request code closes the media popup and empties the popup layout, but only
			// when the request came from the left menu.
			if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				if (createPopuptextMedia!=null) {
					createPopuptextMedia.remove();
					createPopuptextMedia = null;
				}
				if (popuplayout!=null) {
					popuplayout.removeAllViews();
					popuplayout.setTag(R.string.content_tag, null);
					popuplayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	boolean isPageReload;
	private String bookdataID;
	/**
	 * The page is looked up by currentPageNumber, not by the argument, which is passed on to
	 * addAllNpages.
	 */
	private void loadLastEnrichmentPage(String InitialpageNumber) {

		NPage enrichmentPage = bookdetails.getPagesMap().get(currentPageNumber);
		if (!enrichmentPage.getChildren().isEmpty()) {
			ArrayList<NPage> childArray = enrichmentPage.getChildren();
			addAllNpages(childArray, InitialpageNumber);
		}
	}

	private void addAllNpages(ArrayList<NPage> childArray, String InitialpageNumber) {
		for (int i = 0; i < childArray.size(); i++) {
		}

	}
	NPage contentPage;
	/**
	 * Clears the loaded flags so the editor and preview load again for the page named by
	 * currentPageNumber.
	 */
	private void reloadPage() {
		contentPage = null;
		isPageReload = true;
		isPreviewLoaded = false;
		isEditorLoaded = false;
		iseditorEnterd = false;
		webView_interaction.lorrobex_web_preview.onResume();
		webView_interaction.lorrobex_web_editor.onResume();
		selectedPage = bookdetails.getPagesMap().get(currentPageNumber);
		// The page is not a top-level key, so every main page's child tree is searched.
		// selectedPage stays null when no id matches.
		if (selectedPage==null) {
			// search the child pages of every main page for the current page
			for (int i = 0; i < bookdetails.getPagesArray().size(); i++) {
				String pageNum = bookdetails.getPagesArray().get(i);
				NPage getNpage = bookdetails.getPagesMap().get(pageNum);
				if (!getNpage.getChildren().isEmpty()) {
					getNPage(getNpage);
				}
			}

			// A child found by getChildWithDescription is opened in place of the page itself.
			contentPage = getChildWithDescription(selectedPage);
			if (contentPage!=null) {
				nPageSelected(contentPage, 0,false,true);
			} else if (selectedPage!=null)
				nPageSelected(selectedPage, 0,false,true);
		}else {
			// A top-level page opens at its position in the pages array, while a nested page opens
			// at index 0.
			currentIndex = bookdetails.getPagesArray().indexOf(currentPageNumber);
			contentPage = getChildWithDescription(selectedPage);
			if (contentPage!=null) {
				nPageSelected(contentPage, 0,false,true);
			} else if (selectedPage!=null)
				nPageSelected(selectedPage, currentIndex,false,true);
		}
		initaliZeView();
	}

	/**
	 * Depth-first search of the children by id against currentPageNumber. The break stops only the
	 * current level's loop, so a later match in another branch overwrites an earlier one.
	 */
	private void getNPage(NPage selectedPage) {

		for (int i = 0; i < selectedPage.getChildren().size(); i++) {
			if (selectedPage.getChildren().get(i).getId().equals(currentPageNumber)) {
				this.selectedPage = selectedPage.getChildren().get(i);
				break;
			} else if (!selectedPage.getChildren().get(i).getChildren().isEmpty())
				getNPage(selectedPage.getChildren().get(i));
		}
	}

	@Override
	public void onBackPressed() {
		// The book is left only when no popup is open. The drawer counts as open only while the
		// slider menu is visible. Otherwise the back press just closes the popups.
		if (addChildPopup == null && mindmapPopup == null && createPopup == null && bookInfoPopup == null
				&& alignmentViewPopup==null && (drawerPopup == null || sliderMenuLayout.getVisibility() != View.VISIBLE)
				&& createPopupchild == null) {
			// An open mind map is saved before the book is left.
			if(mindmapPAge!=null){
				mindmapEditoed =true;
				setMindmapState(false);
				mindmapSave(true);
			}
			try {
				// Announces the close with operation code 6 on the main channel. A failure is
				// logged and does not stop the back press.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("bId", childStoreBook.getbId());
				jsonObj.put("operation_code", 6);
				jsonObj.put("topic", "close_book");
				jsonObj.put("OpMsg", "CALL");
				mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), jsonObj.toString(),  CreateELEBook.this);
			}catch (Exception e){
				e.printStackTrace();
			}
			// During a call with a known call document, that document records the close for this
			// book.
			if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL&&lorrobexApplication.getCallDocId()!=null&&!lorrobexApplication.getCallDocId().isEmpty()) {
				try {
					Document jsonObject = couchbaseMain.getmDatabase().getDocument(lorrobexApplication.getCallDocId());
					couchbaseMain.updateClosePdfOperation(jsonObject,childStoreBook.getbId());
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			// The cleanup below runs after the activity has started finishing.
			super.onBackPressed();

			// With no create popup or sheet window, playback is paused, book data is saved, and a
			// running task is cancelled with interruption. Otherwise only those two are closed.
			if (createPopup == null && sheetWindow == null) {
				webView_interaction.setonPause();
				if (youTubePlay != null)
					youTubePlay.pause();
				if (bookdetails != null && bookdataID!=null)
					updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
				if (asyncTaskRunner != null && asyncTaskRunner.getStatus()!= AsyncTask.Status.FINISHED) {
					asyncTaskRunner.cancel(true);
				}

				UserFunctions.dismissProgress();
				lorrobexApplication.setIsinLive(false);
			} else {
				if (createPopup != null) {
					createPopup.remove();
					createPopup = null;
				}
				if (sheetWindow != null) {
					sheetWindow.dismissSheetWindow();
					sheetWindow = null;
				}
			}
			setAsDefault();
			if(popuplayout!=null)
			popuplayout.setBackgroundColor(Color.TRANSPARENT);
			Utils.removeDimStatus(this);
			Intent intent = new Intent();
			intent.putExtra("refreshShelf", "refreshShelf");
			setResult(Activity.RESULT_OK, intent);
			// TV is kept in landscape and phones return to portrait, while tablets keep their
			// current orientation.
			if (UserFunctions.isCurrentTv(this))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else if (!Utils.isTablet(this))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			removePopupViewsForTV();
		}
	}

	/**
	 * Clears both popup layouts and drops every popup reference. drawerPopup is kept and only its
	 * slider is hidden, which is enough for the back press check to treat it as closed.
	 */
	private void removePopupViewsForTV() {
		if(popuplayout!=null) {
			popuplayout.removeAllViews();
			popuplayout.setTag(R.string.content_tag, null);
		}
		if(popuplayout2!=null) {
			popuplayout2.removeAllViews();
			popuplayout2.setTag(R.string.content_tag, null);
		}
		if(addChildPopup!=null){
			addChildPopup.remove();
			addChildPopup = null;
		}
		if(mindmapPopup!=null){
			mindmapPopup.remove();
			mindmapPopup = null;
		}
		if(createPopup!=null){
			createPopup.remove();
			createPopup = null;
		}
		if(bookInfoPopup!=null){
			bookInfoPopup.remove();
			bookInfoPopup = null;
		}
		if(alignmentViewPopup!=null){
			alignmentViewPopup.remove();
			alignmentViewPopup = null;
		}
		if(createPopupchild!=null){
			createPopupchild.remove();
			createPopupchild = null;
		}
		if(drawerPopup!=null) {
			sliderMenuLayout.setVisibility(View.GONE);
			sliderMenuLayout.setTag(R.string.content_tag, null);
		}
		hideKeyboard();
	}

}
