/*
 * Builds a dialog for picking pages from the user's downloaded PDF books so they can be added to
 * another page or popup. A background AsyncTask reads book documents from the Couchbase store and
 * sorts each PDF into an all-books list and an allowed or not-allowed list, based on its copy and
 * link feature check. The grid shows books for the checked segment. Tapping a book switches the
 * same adapter into page mode through the shared isBookSelected flag, and a thumbnail task fills
 * in page images. Back or Add merges the current book's picks into a running list, and Add hands
 * that list to the host's AddPageListener.
 */
package app.calronia.manahij.book.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;
import app.calronia.manahij.book.views.popup.GenerateThumbNails;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.segmentedview.SegmentedGroup;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

/**
 * Keeps view references and selection state in fields shared by the listeners, the adapter and the
 * background tasks; showBookDialog reassigns the view fields each time it runs.
 */
public class ImportPage {
	Context ctx;
	AddPageListener addPageListener;
	SegmentedRadioButton btnSegmentGroup;
	SegmentedGroup toggleButton;
	LorrobexWebView wv_pages;
	GridView grid_pages;
	LorrobexTextView tv_close, tv_back;
	RelativeLayout rl_radio_btn,rl_bottom;
	LorrobexRobotoRegular tv_add;
	boolean allowed=false,not_allowed=false, all=false;
	/**
	 * False while the grid lists books and true while it lists pages of selectedBook; the
	 * adapter's getCount and getView and the item click listener all branch on it.
	 */
	boolean isBookSelected;
	CouchbaseMain manager;
	LinkedHashMap<String, DocumentBook> DownloadedBooks=new LinkedHashMap<String, DocumentBook>();
	/**
	 * Rebuilt by getAllStoreBookPages whenever the adapter counts items in page mode; the item
	 * click listener indexes it by grid position.
	 */
	ArrayList<PageNumbers> pages;
	/**
	 * Pages checked in the book that is open now; cleared when a book is opened and merged into
	 * selectedPagesindivitual by getSelectedPages.
	 */
	ArrayList<PageNumbers> selectedPages=new ArrayList<PageNumbers>();
	/**
	 * Picks gathered across books; this is the list Add passes to the listener.
	 */
	ArrayList<PageNumbers> selectedPagesindivitual=new ArrayList<PageNumbers>();
	Book selectedBook;
	private Query shelfsListLiveQueary;
	/**
	 * Every PDF document processed by getBooksFromDoc lands here, while allowedbooks and
	 * notallowedbooks get only those whose feature result matches one of their cases.
	 */
	ArrayList<Book> books=new ArrayList<Book>();
	ArrayList<Book> allowedbooks=new ArrayList<Book>();
	ArrayList<Book> notallowedbooks=new ArrayList<Book>();
	getPurchasedBooks getPurchasedBooks;
	View divider;
	/**
	 * Segment code: 11 is all books, 22 is allowed and 33 is not allowed; starting at 22 matches
	 * the allowed list the dialog shows first.
	 */
	int radiobutton=22;
	/**
	 * Feature result for the opened book, narrowed to "copy" or "pageReference" by the toggle;
	 * getSelectedPages writes it onto each picked page as sharable text.
	 */
	String PageTypeonFeatures;
	/**
	 * Last toggle choice, empty until the user taps the toggle; it decides the default when the
	 * next book allowing both modes is opened.
	 */
	String checkListener="";
	/**
	 * Gate for the Add button; when false, Add only shows the pages alert.
	 */
	boolean add=true;
	/**
	 * Set by the first Add or Back; after that, a segment with an empty list still shows Add if
	 * merged picks exist.
	 */
	boolean atleastonepage_selected=false;
	/**
	 * ctx must be an Activity that implements AddPageListener and is a LorrobexActivity, because it
	 * is cast to all three. The book lists start filling in the background at once, so they may
	 * still be empty when the dialog is first shown.
	 */
	public ImportPage(Context ctx,DocumentBook thisDocument) {
		this.ctx=ctx;
		addPageListener=(AddPageListener)this.ctx;
		manager = CouchbaseMain.getInstance(ctx);
		getAllBooks();
	}

	/**
	 * If a load task already exists, it is cancelled and the all-books list emptied before a new
	 * task starts; books is never null, so the else branches are not reached.
	 */
	private void getAllBooks() {
		if(getPurchasedBooks != null){
			getPurchasedBooks.cancel(true);
			getPurchasedBooks = null;
			if(books != null)
				books.clear();
			else if(allowedbooks != null)
				allowedbooks.clear();
			else if(notallowedbooks != null)
				notallowedbooks.clear();
		}
		getPurchasedBooks = new getPurchasedBooks();
		// The thread-pool executor runs the load in parallel instead of queuing it behind other
		// AsyncTasks on the default serial executor.
		getPurchasedBooks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The most recent thumbnail task; cancelAsyncTask flags it on every segment change, Back, Add,
	 * close and dismiss.
	 */
	GenerateThumbNails.ThumbnailImages thumbnailImages;
	/**
	 * Builds, wires and shows the dialog and returns it. The many parameters are only passed
	 * through on Add: a non-null enrichmentPage routes to importPageAsTab with all of them,
	 * otherwise addingPageFromPopup receives just the picks, currentdetails and qmbTab.
	 */
	public Dialog showBookDialog(final NPage enrichmentPage, final PopupDetails currentdetails, final AddChildren.AddChild addChild, final int level, final NPage childEnrichment, final boolean isFromTabMenuSelected,
								 final boolean isParent, final TabScrollView tabscroll,
								 final SubTabScrollView subtab_Scroll, final String sourcePath, final EditBookRightMenuLayout editBook_rightmenu, final PopupMainLayout layout, final QMBTab qmbTab){
		final Dialog importPageDialog = new Dialog(ctx);
		importPageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.semi_transparent)));
		importPageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		importPageDialog.setCanceledOnTouchOutside(true);
		importPageDialog.setContentView(((Activity)ctx).getLayoutInflater().inflate(R.layout.export_pagedialog, null));
		// Tablets or portrait screens get width/1.1 by height/1.5, while landscape phones get a
		// narrower width/1.8 by height/1.1; for example 1100 px wide in portrait gives 1000 px,
		// and 1800 px wide in landscape also gives 1000 px.
		if(Utils.isTablet(ctx) || Utils.getScreenOrientation(ctx) == Configuration.ORIENTATION_PORTRAIT){

			importPageDialog.getWindow().setLayout((int) (Utils.getScreenWidth(ctx)/1.1), (int) (Utils.getScreenHeight(ctx) /1.5));
		}else {
			importPageDialog.getWindow().setLayout((int) (Utils.getScreenWidth(ctx)/1.8), (int) (Utils.getScreenHeight(ctx) /1.1));
		}
		importPageDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		btnSegmentGroup = (SegmentedRadioButton) importPageDialog.findViewById(R.id.btn_segment_group);
		rl_radio_btn=(RelativeLayout) importPageDialog.findViewById(R.id.rl_radio_btn);
		wv_pages=(LorrobexWebView) importPageDialog.findViewById(R.id.wv_preview);
		tv_add=(LorrobexRobotoRegular) importPageDialog.findViewById(R.id.tv_add);
		tv_back=(LorrobexTextView) importPageDialog.findViewById(R.id.tv_back);
		rl_bottom = (RelativeLayout) importPageDialog.findViewById(R.id.rl_bottom);
		toggleButton = (SegmentedGroup) importPageDialog.findViewById(R.id.btn_copyreference);
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);

		tv_close  =(LorrobexTextView) importPageDialog.findViewById(R.id.tv_close);
		// Resets the segment flags to the allowed view on each show, to match the allowed list set
		// as the adapter just below.
		all=false;
		allowed=true;
		not_allowed=false;
		tv_back.setVisibility(View.GONE);
		grid_pages = (GridView) importPageDialog.findViewById(R.id.gridView1);
		// The background load may not have filled allowedbooks yet; then no adapter is set and Add
		// is hidden, and the load task's onPostExecute attaches the allowed adapter later.
		if(!allowedbooks.isEmpty()) {
			grid_pages.setAdapter(new StoreBookDialog(ctx, allowedbooks));
			add=true;
			tv_add.setVisibility(View.VISIBLE);
		}else {
			add=false;
			tv_add.setVisibility(View.GONE);
		}
		grid_pages.setOnItemClickListener(itemslister);
		// Closing dismisses the dialog, tells the host activity, stops thumbnail generation,
		// clears the popup layout's background and removes the dim status.
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				importPageDialog.dismiss();
				((LorrobexActivity)ctx).dialogClosed();
				cancelAsyncTask();
				if(layout != null)
					layout.setBackgroundColor(Color.TRANSPARENT);
				Utils.removeDimStatus(ctx);
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Current picks are merged first, so the count checked covers every book. After
				// the merge the picks must number from 1 to 20: for example, 15 earlier picks plus
				// 5 new ones pass, while 21 brings up the limit alert and keeps the dialog open.
				if(add){
					getSelectedPages(false);
					cancelAsyncTask();
					if(selectedPagesindivitual.size()>0) {
						if(selectedPagesindivitual.size()<=20) {
							importPageDialog.dismiss();
							if(enrichmentPage != null)
								addPageListener.importPageAsTab(ctx, enrichmentPage, selectedPagesindivitual, currentdetails, addChild, level, childEnrichment, isFromTabMenuSelected, isParent, tabscroll, subtab_Scroll,sourcePath,qmbTab);
							else
								addPageListener.addingPageFromPopup(selectedPagesindivitual, currentdetails,qmbTab);
						}else {
							UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.limit_exceded), null, ctx.getResources().getString(R.string.ok), "no",0,null,true);
						}
					}else {
						UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.pages_alert), null, ctx.getResources().getString(R.string.ok), "no",0,null,true);
					}
				}else {
					UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.pages_alert), null, ctx.getResources().getString(R.string.ok), "no",0,null,true);
				}
			}
		});
		// Runs for every dismissal, including the one after a successful Add and Back from the
		// book list, so host cleanup happens on each path out.
		importPageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				((LorrobexActivity)ctx).dialogClosed();
				cancelAsyncTask();
				if(layout != null)
					layout.setBackgroundColor(Color.TRANSPARENT);
				Utils.removeDimStatus(ctx);
			}
		});
		// Each branch stops thumbnails, returns the grid to book mode and swaps in that segment's
		// list. Add is shown when the list is non-empty; with an empty list it shows only if an
		// earlier Add or Back left merged picks.
		btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if(i==R.id.seg_ll){
					radiobutton=11;
					all=true;//all page btn
					allowed=false;//allowed page btn
					not_allowed=false;//not allowed page btn
					isBookSelected=false;
					cancelAsyncTask();
					if(selectedPages.size()>0 ) {
						rl_bottom.setVisibility(View.VISIBLE);
					}
					// An empty list leaves add false, so a visible Add button only shows the pages
					// alert.
					add=!books.isEmpty() ;
					StoreBookDialog bookDialog=new StoreBookDialog(ctx, books);
					grid_pages.setOnItemClickListener(itemslister);
					grid_pages.setAdapter(bookDialog);
					bookDialog.notifyDataSetChanged();
					if(books.isEmpty()){
						if(atleastonepage_selected){
							if(selectedPagesindivitual.isEmpty()){
								tv_add.setVisibility(View.GONE);
							}else{

								tv_add.setVisibility(View.VISIBLE);
							}
						}else{
							tv_add.setVisibility(View.GONE);
						}
					}else{
						tv_add.setVisibility(View.VISIBLE);
					}
				}
				else if(i==R.id.seg_allowed){
					radiobutton=22;
					all=false;//all page btn
					allowed=true;//allowed page btn
					not_allowed=false;//not allowed page btn
					isBookSelected=false;
					cancelAsyncTask();
					if(selectedPages.size()>0 ) {
						rl_bottom.setVisibility(View.VISIBLE);
					}
					add=!allowedbooks.isEmpty();

					StoreBookDialog bookDialog=new StoreBookDialog(ctx, allowedbooks);

					grid_pages.setAdapter(bookDialog);
					grid_pages.setOnItemClickListener(itemslister);
					bookDialog.notifyDataSetChanged();

					if(allowedbooks.isEmpty()){
						if(atleastonepage_selected){
							if(selectedPagesindivitual.isEmpty()){
								tv_add.setVisibility(View.GONE);
							}else
							{
								tv_add.setVisibility(View.VISIBLE);
							}
						}else
						{
							tv_add.setVisibility(View.GONE);
						}
					}else{
						tv_add.setVisibility(View.VISIBLE);
					}

				}
				else if(i==R.id.seg_not_allowed){
					radiobutton=33;
					cancelAsyncTask();

					all=false;//all page btn
					allowed=false;//allowed page btn
					not_allowed=true;//not allowed page btn
					add = false;
					isBookSelected=false;

					// The bottom bar is hidden only when nothing is picked, no allowed books exist
					// and some not-allowed ones do; in other cases it is left as it was unless
					// picks exist.
					if(selectedPages.size()==0&&(allowedbooks.size()==0)&& notallowedbooks.size()>0){

						rl_bottom.setVisibility(View.GONE);
					}else if(selectedPages.size()>0 ){
						rl_bottom.setVisibility(View.VISIBLE);
					}
					StoreBookDialog bookDialog=new StoreBookDialog(ctx, notallowedbooks);
					grid_pages.setAdapter(bookDialog);
					grid_pages.setOnItemClickListener(null);
					bookDialog.notifyDataSetChanged();
					if(notallowedbooks.isEmpty()){
						if(atleastonepage_selected){
							if(selectedPagesindivitual.isEmpty()){
								tv_add.setVisibility(View.GONE);
							}else
							{
								tv_add.setVisibility(View.VISIBLE);
							}
						}else
						{
							tv_add.setVisibility(View.GONE);
						}
					}else
					{
						tv_add.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		// Copy maps to "copy" and reference to "pageReference"; checkListener keeps the raw choice
		// for the next book that allows both.
		toggleButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if(i == R.id.copy){
					checkListener = "copy";
					PageTypeonFeatures = "copy";
				}else if(i == R.id.reference){
					checkListener = "reference";
					PageTypeonFeatures = "pageReference";
				}
			}
		});

		importPageDialog.show();

		// In page mode, Back merges the picks and restores the book list chosen by radiobutton,
		// with its click behaviour. The label then shows the merged count, for example 3 picks
		// give the add_pages text followed by " (3)". In book mode it closes the dialog.
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSelectedPages(true);
				if(isBookSelected){
					cancelAsyncTask();
					isBookSelected=false;
					toggleButton.setVisibility(View.GONE);
					if(radiobutton==11){
						grid_pages.setAdapter(new StoreBookDialog(ctx,books));
						grid_pages.setOnItemClickListener(itemslister) ;
					}				else if(radiobutton==22){
						grid_pages.setAdapter(new StoreBookDialog(ctx,allowedbooks));
						grid_pages.setOnItemClickListener(itemslister);
					}
					else {
						grid_pages.setAdapter(new StoreBookDialog(ctx, notallowedbooks));
						grid_pages.setOnItemClickListener(null) ;
					}

					if(selectedPagesindivitual.size()>0){
						tv_add.setText(ctx.getResources().getString(R.string.add_pages) + " (" + selectedPagesindivitual.size() + ")");
						rl_bottom.setVisibility(View.VISIBLE);
					}else {
						tv_add.setText(ctx.getResources().getString(R.string.add_pages));
					}

					btnSegmentGroup.setVisibility(View.VISIBLE);
				}else{
					cancelAsyncTask();
					importPageDialog.dismiss();
				}
				// After either branch, Add and the bottom bar are shown and Back is hidden.
				tv_add.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.VISIBLE);
				tv_back.setVisibility(View.GONE);
			}
		});
		// Handles cancelling by outside touch or the back key; the dismiss call also brings the
		// dismiss listener's cleanup.
		importPageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dialog != null)
					dialog.dismiss();
				if(layout != null)
					layout.setBackgroundColor(Color.TRANSPARENT);
				Utils.removeDimStatus(ctx);
			}
		});

		return importPageDialog;
	}

	/**
	 * Tags every current pick with the active copy or reference mode, then appends the picks to
	 * the running list and dedupes it through a HashSet. selectedPages is left intact, so a later
	 * call adds the same objects again, and the set pass removes those repeats. Because of that
	 * pass, the list order is not guaranteed to match tap order.
	 */
	private void getSelectedPages(boolean isback){
			if(selectedPages.isEmpty() == false){
				for(int i=0;i<selectedPages.size();i++){
					PageNumbers pageNumbers = selectedPages.get(i);
					pageNumbers.setSharableText(PageTypeonFeatures);
				}
		}
		atleastonepage_selected = true;
		selectedPagesindivitual.addAll(selectedPages);
			Set<PageNumbers> set = new HashSet<>(selectedPagesindivitual);
			selectedPagesindivitual.clear();
			selectedPagesindivitual.addAll(set);
	}

	/**
	 * In book mode a tap opens a book; in page mode it toggles one page. The Add label and bottom
	 * bar are refreshed at the end unless the feature result is not allowed.
	 */
	AdapterView.OnItemClickListener itemslister=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			if(!isBookSelected){
				// radiobutton picks the list that matches the adapter the segment set up, so the
				// position indexes the same list the user sees.
				if(radiobutton==11){
					selectedBook= books.get(position);
				}else if(radiobutton==22){
					selectedBook= allowedbooks.get(position);
				}else {
					selectedBook= notallowedbooks.get(position);
				}
					add=true;
					selectedPages.clear();
					// The feature result is one of the strings sorted in getBooksFromDoc; any
					// result containing "notallowed" leaves the grid in book mode.
					PageTypeonFeatures = UserFunctions.validateBookFeatue("MLZCPY", "MLZLINK", selectedBook.getBook().getIsDefaultFeature(), selectedBook.getBook().getFeatureCodes(), selectedBook.getBook(), ctx);
				if(!PageTypeonFeatures.contains("notallowed")) {
					// Only the exact result "both" shows the toggle. The default is reference
					// unless the last toggle choice was copy: checkListener "" gives
					// "pageReference", and "copy" gives "copy". Other results, such as
					// "overridable_both", hide the toggle and keep their string.
					if (PageTypeonFeatures.equals("both")) {
						if (!checkListener.equalsIgnoreCase("") && !checkListener.equalsIgnoreCase("reference")) {
							PageTypeonFeatures = "copy";
							toggleButton.check(R.id.copy);
						} else {
							toggleButton.check(R.id.reference);
							PageTypeonFeatures = "pageReference";
						}

						toggleButton.setVisibility(View.VISIBLE);
					} else
						toggleButton.setVisibility(View.GONE);

					// Imported books are always copied, whatever the feature result said.
					if (selectedBook.getBook().getBookCategory() == ShelfTypes.IMPORTS) {
						PageTypeonFeatures = "copy";
						toggleButton.setVisibility(View.GONE);
					}
					// Thumbnails start before the flag flips; the invalidateViews at the end of
					// this method redraws the grid for page mode.
					generateThumbnails(selectedBook);
					isBookSelected = true;
					tv_back.setVisibility(View.VISIBLE);
					btnSegmentGroup.setVisibility(View.GONE);
				}
			}
			else{
				// Unchecking removes the first entry with the same book id and page number from
				// each list, because the page objects are rebuilt on each count and cannot be
				// matched by identity.
				PageNumbers pageNumbers= pages.get(position);
				if(pageNumbers.isChecked()){
					pageNumbers.setChecked(false);
					for(int i=0;i<selectedPages.size();i++){
						PageNumbers pageNo= selectedPages.get(i);
						if(pageNo.getBookID()==pageNumbers.getBookID()&& pageNo.getpageNumber()==pageNumbers.getpageNumber()){
							selectedPages.remove(i);
							break;
						}
					}
					for(int i=0;i<selectedPagesindivitual.size();i++){
						PageNumbers pageNo=selectedPagesindivitual.get(i);
						if(pageNo.getBookID()==pageNumbers.getBookID()&&pageNo.getpageNumber()==pageNumbers.getpageNumber()){
							selectedPagesindivitual.remove(i);
							break;
						}
					}
				}else {
					// A new pick is allowed only while current plus earlier picks stay below 20;
					// for example, 12 earlier plus 7 current equals 19, so the tap is accepted and
					// the next one brings up max_pages.
					if((selectedPages.size()+selectedPagesindivitual.size())<20){
						if(selectedPages.size()<20){
							// A page whose thumbnail file is not on disk yet cannot be picked;
							// page_alert is shown instead.
							File f = new File(pageNumbers.getPath());
							if(f.exists())
							{
								pageNumbers.setChecked(true);
								selectedPages.add(pageNumbers);
							}else{
								Utils.alert(ctx.getResources().getString(R.string.page_alert), ctx);
							}

						}else{
							Utils.alert(ctx.getResources().getString(R.string.max_pages), ctx);
						}
					}else{
						Utils.alert(ctx.getResources().getString(R.string.max_pages), ctx);
					}

				}

			}
			tv_add.setVisibility(View.VISIBLE);
			if(!PageTypeonFeatures.contains("notallowed")) {
				if (selectedPagesindivitual.size() > 0 || selectedPages.size() > 0) {
					// The count is the sum of both lists with no separator before it: 2 earlier
					// plus 3 current picks give the add_pages text followed directly by 5.
					int count = selectedPagesindivitual.size() + selectedPages.size();
					tv_add.setText(ctx.getResources().getString(R.string.add_pages) + count);
					rl_bottom.setVisibility(View.VISIBLE);
				} else {
					rl_bottom.setVisibility(View.GONE);
				}
				grid_pages.invalidateViews();
			}
		}
	};
	/**
	 * Rebuilds the page list for selectedBook on each call and returns its size, or 0 when no book
	 * is selected. Page 1 prefers cover.png, the last page prefers end_page.png, and other pages
	 * prefer thumbnail_i.png, each falling back to i.png. For example, page 5 of 10 tries
	 * thumbnails/thumbnail_5.png and then thumbnails/5.png. Checked state is restored by matching
	 * book id and page number against both selection lists.
	 */
	private int getAllStoreBookPages() {
		pages=new ArrayList<PageNumbers>();
		if(selectedBook!=null){
			int pageCount=selectedBook.getPageCount();
		// Pages are numbered from 1 up to and including pageCount; a one-page book takes only the
		// cover branch.
		for(int i=1;i<pageCount+1;i++){
			String thumbnailPath="";
			if(i == 1) {
				thumbnailPath = AllConstantVariables.BOOK_DIR_PATH+ selectedBook.getBookId() + "/cover.png";
				if(!new File(thumbnailPath).exists())
					thumbnailPath = AllConstantVariables.BOOK_DIR_PATH+ selectedBook.getBookId() + "/thumbnails/"+i+".png";

			}else if(i == pageCount) {
				thumbnailPath = AllConstantVariables.BOOK_DIR_PATH+ selectedBook.getBookId() + "/thumbnails/end_page.png";
				if(!new File(thumbnailPath).exists())
					thumbnailPath = AllConstantVariables.BOOK_DIR_PATH+ selectedBook.getBookId() + "/thumbnails/"+i+".png";
			}else {
				thumbnailPath =AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/thumbnails/thumbnail_"+i+".png";
				if(!new File(thumbnailPath).exists())
					thumbnailPath = AllConstantVariables.BOOK_DIR_PATH+ selectedBook.getBookId() + "/thumbnails/"+i+".png";
			}
		PageNumbers pageNumbers=new PageNumbers(ctx);
		pageNumbers.setpageNumber(i);
		pageNumbers.setBookID(selectedBook.getBookId());
		pageNumbers.setBook(selectedBook);
		pageNumbers.setPath(thumbnailPath);
		boolean isChecked=false;
		for(PageNumbers page: selectedPages){
			if(page.getpageNumber()==pageNumbers.getpageNumber()&&pageNumbers.getBookID()==page.getBookID()){
				isChecked=true;
				pageNumbers.setChecked(true);
				break;
			}
		}
		if(!isChecked){
			for(PageNumbers page: selectedPagesindivitual){
				if(page.getpageNumber()==pageNumbers.getpageNumber()&&pageNumbers.getBookID()==page.getBookID()){
					isChecked=true;
					pageNumbers.setChecked(true);
					break;
				}
			}
		}
		if(!isChecked){
			pageNumbers.setChecked(false);
		}
		pages.add(pageNumbers);
	}}

		return pages.size();
	}
	/**
	 * Skips null documents and any without Pdf.pdf. Books that are not imports also need a
	 * thumbnails folder, while imports need only the PDF.
	 */
	private void getShelfData(ArrayList<DocumentBook> thisDocumentsList){
		for (DocumentBook document: thisDocumentsList) {
			if(document ==null)
				continue;
            String pdfUrl = AllConstantVariables.BOOK_DIR_PATH+document.getbId()+"/Pdf.pdf";
            String thumnailPath = AllConstantVariables.BOOK_DIR_PATH+document.getbId()+"/thumbnails/";
            File thumbailsFile = new File (thumnailPath);
            File file = new File(pdfUrl);
            if(!file.exists())
            	continue;
            if(document.getBookCategory() != ShelfTypes.IMPORTS) {
                if (file.exists() && thumbailsFile.exists()) {
                    manager.getBookDownLoadStatus(document.getcDoucmentId(), "bookStatus");
                    getBooksFromDoc(document);
                }
            }else
				getBooksFromDoc(document);
        }
	}

	/**
	 * Only PDF documents are kept. Each is added to books whatever its feature result, and to one
	 * subset when the result matches; for example, "notallowed_d" goes to notallowedbooks and
	 * books, and "copy" goes to allowedbooks and books.
	 */
	private void getBooksFromDoc(DocumentBook document){
			if (document.getBookType() != null && document.getBookType() == CreationsType.PDF ) {
				Book iBook = getBooks(document);
				String booksType = UserFunctions.validateBookFeatue("MLZCPY", "MLZLINK", document.getIsDefaultFeature(), document.getFeatureCodes(), document, ctx);
				switch (booksType){
					case "notallowed_b":
					case "notallowed_d":
						notallowedbooks.add(iBook);
						break;
					case "both":
					case "overridable_both":
						allowedbooks.add(iBook);
						break;
					case "pageReference":
						allowedbooks.add(iBook);
						break;
					case "copy":
						allowedbooks.add(iBook);
						break;
				}
				books.add(iBook) ;
			}
	}
	/**
	 * Uses the local cover under TARGET_BASE_DIR_PATH when that file exists and the stored cover
	 * does not start with "http"; otherwise it uses the server thumbnail URL.
	 */
	private Book getBooks(DocumentBook document){
		Book book = new Book();
        String coverImage = document.getCoverPage();
        String coverPage;
        File coverImageFile = new File(AllConstantVariables.TARGET_BASE_DIR_PATH+document.getCoverPage());
        if (coverImageFile.exists() && !coverImage.startsWith("http")) {
            coverPage =AllConstantVariables.TARGET_BASE_DIR_PATH+document.getCoverPage();
        }else{
            coverPage =  document.getServerThumbUrl();
        }
		book.setBookId(document.getbId());
		book.setDownloadURL(document.getDownloadUrl());
        book.setBookName(document.getTitle());
		book.setPageCount(document.getPageCount());
		book.setBook(document);
		book.setImageUrl(coverPage);
		return book;
	}
	private BookDataModel createDummyBookDetails(DocumentBook document){
		BookDataModel bookDataModel = new BookDataModel(document.getTitle(),document.getbId(),document.getStoreId(),"", 3,
				"english",document.getAuthor(),document.getAuthor(),document.getAuthor(),new HashMap<String, NPage>(),"0");
		bookDataModel.setType("bookData");
		bookDataModel.setBookType(document.getBookType());
		bookDataModel.setCategoryType(document.getBookCategory());

		return bookDataModel;
	}

	/**
	 * Collects the PDF documents on the PURCHASES or IMPORTS shelves from the store map and sorts
	 * them into the book lists off the UI thread; onPostExecute then runs on the UI thread to
	 * refresh the grid.
	 */
	private class getPurchasedBooks extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<DocumentBook> docBooks = new ArrayList<>();
			if(manager != null && manager.getAllBooksDocument() != null) {
				for (String key : manager.getAllBooksDocument().keySet()) {
					DocumentBook document = manager.getAllBooksDocument().get(key);
					if(document != null && document.getBookCategory() != null) {
						if ((document.getBookCategory() == ShelfTypes.PURCHASES ||document.getBookCategory() ==ShelfTypes.IMPORTS) && document.getBookType() != null && document.getBookType() == CreationsType.PDF) {
							docBooks.add(document);
						}
					}
				}
			}
			getShelfData(docBooks);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The adapter holds the same list objects this task filled, so a redraw is enough to
			// show the new books.
			if(grid_pages != null && grid_pages.getAdapter() != null) {
				grid_pages.invalidateViews();
			}else if(grid_pages != null){
				// The dialog may not have been shown yet
				grid_pages.setAdapter(new StoreBookDialog(ctx,allowedbooks));
			}
		}
	}

	/**
	 * Starts a thumbnail task for the book's Pdf.pdf on the thread pool; each success redraws the
	 * grid, so thumbnails appear as their files are written and become pickable.
	 */
	public void generateThumbnails(Book book){
		GenerateThumbNails generateThumbNails = new GenerateThumbNails(ctx);
        String pdfUrl = AllConstantVariables.BOOK_DIR_PATH+book.getBookId()+"/Pdf.pdf";
		generateThumbNails.setfromGrid(true);
        thumbnailImages = generateThumbNails.new ThumbnailImages(pdfUrl, book.getBook(), book.getPageCount(), new ApiCallBackListener() {
			@Override
			public void setBitmap(Bitmap bitmap, String thumbImage) {
			}
			@Override
			public void onSuccess(Object object) {
				grid_pages.invalidateViews();
			}
        	@Override
			public void onFailure(Exception exe) {
			}
		},false);
		thumbnailImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Flags only the most recent thumbnail task through its own setCancel, not AsyncTask.cancel.
	 */
	private void cancelAsyncTask(){
		if(thumbnailImages != null)
			thumbnailImages.setCancel(true);
	}

	/**
	 * One adapter serves both modes: in book mode it shows booksList, and in page mode it shows
	 * the outer pages list, which its getCount rebuilds.
	 */
	public class StoreBookDialog extends BaseAdapter {

		ArrayList<Book> booksList=new ArrayList<Book>();
		private LayoutInflater mInflater;
		Context context;
		ImageView image;
		LorrobexTextView tv_checkbox;
		TextView tv_pageno;
		String[] filesList;
		String filePath;
		public StoreBookDialog(Context context, ArrayList<Book> booksList) {
			// The list is stored by reference, so books added later by the load task show up on
			// the next redraw.
			this.booksList=booksList;
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// In page mode, counting rebuilds the pages list as a side effect, so every layout
			// pass recreates the page objects.
			if(!isBookSelected)
				return booksList.size();
			else{
				return getAllStoreBookPages();
			}

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Row views are reused when given; the image, checkbox and label fields are looked up
		 * again on each call, so they always point at the last row bound.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Book book;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.importpage, parent, false);
			}
			image=(ImageView) convertView.findViewById(R.id.iv_page);
			tv_checkbox=(LorrobexTextView) convertView.findViewById(R.id.checkBox);
			tv_pageno=(TextView) convertView.findViewById(R.id.tv_pageno);
			if(!isBookSelected){
				 // When the book directory path contains "null", the base directory is created
				 // again before covers are loaded.
				 if(AllConstantVariables.BOOK_DIR_PATH.contains("null")){
                    Utils.createBaseDir();
                }
                String pdfUrl = AllConstantVariables.BOOK_DIR_PATH;
				book = booksList.get(position);
				// Skipping the memory cache makes Glide reload the cover each time the row is
				// bound, instead of serving a cached image.
				Glide.with(ctx).load(book.getImageUrl().trim()).skipMemoryCache(true).into(image);
				tv_pageno.setText(book.getBookName());
				tv_checkbox.setVisibility(View.GONE);
			}
			else{
				tv_checkbox.setVisibility(View.VISIBLE);
				PageNumbers page=pages.get(position);
				int pageno= page.getpageNumber();
		tv_pageno.setText(ctx.getResources().getString(R.string.page)+" "+(pageno));
				Glide.with(ctx).load(page.getPath().trim()).into(image);
	// Checked pages get a white background and the selected icon colour; unchecked pages get black
	// text on a transparent background with the empty checkbox icon.
	if(page.isChecked()){		tv_checkbox.setBackgroundColor(ctx.getResources().getColor(R.color.white));
					tv_checkbox.setTextColor(ctx.getResources().getColor(R.color.selected_icon_color));
					tv_checkbox.setText(ctx.getResources().getString(R.string.checkbox_select));

				}
				else {
					tv_checkbox.setTextColor(ctx.getResources().getColor(R.color.black));
					tv_checkbox.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
					tv_checkbox.setText(ctx.getResources().getString(R.string.icon_checkbox));
				}

			}
			return convertView;
		}

	}
}
