/*
 * Custom action bar that inflates its own layout and wires each button and the search field to
 * itself. Taps become numeric codes that are sent to the hosting activity through
 * ActionbarListener. Search has two states: the normal bar with a search icon, or a search layout
 * with an edit field, a clear button and cancel. searchFuction, closeSearchLayout,
 * showSearchLayout and hideSearchLayout switch between the two states, and showKeyboard and
 * hideKeyboard follow them. Opening search first passes a feature check, and the route of that
 * check depends on whether setChildStoreBook has supplied a DocumentBook.
 */
package app.calronia.manahij.book.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;

/**
 * It implements ActionbarListener with an empty method, so clicks go to actionbarListeners and not
 * to this instance.
 */
public class ActionbarLayout extends RelativeLayout implements View.OnClickListener, ActionbarListener, TextWatcher{
	/**
	 * Host that receives the click codes. Each constructor sets it by casting the context, so the
	 * context must implement ActionbarListener or construction throws ClassCastException.
	 */
	ActionbarListener actionbarListeners;
	public LorrobexTextView btn_back, search_actionbar, settings, clearText;
	public ImageView book_imag, lp_img;
	public TextView booktitle, lp_title;
	public LorrobexRobotoRegular pageNameData;
	LorrobexTextView deleteIcon, albumPreview, albumEdit;
	public LorrobexTextView book_info;
	boolean iftrue = true;
	Context mContext;
	public RelativeLayout searchLayout;
	public EditText searchEditText;
	public RelativeLayout appBarLayout, book_title_layout, lp_title_layout;
	public TextView closeSearchLayout,tv_done;
	/**
	 * Book used for the asynchronous search check. While it is null, the search icon uses the
	 * synchronous check instead.
	 */
	private DocumentBook childStoreBook;
	public ActionbarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		actionbarListeners = (ActionbarListener) context;
	}

	public ActionbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		actionbarListeners = (ActionbarListener) context;
	}

	public ActionbarLayout(Context context) {
		super(context);
		init(context);
		actionbarListeners = (ActionbarListener) context;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ActionbarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
		actionbarListeners = (ActionbarListener) context;
	}

	/**
	 * Must run before any other method, because every view field is filled here from the inflated
	 * layout. The starting search gravity follows the app language (right for "ar", left
	 * otherwise), and TV devices get a separate back button background.
	 */
	private void init(Context context) {
		inflate(context, R.layout.actionbar_layout, this);
		mContext = context;

		btn_back = (LorrobexTextView) findViewById(R.id.back_btn);
		booktitle = (TextView) findViewById(R.id.book_title);
		lp_title = (TextView) findViewById(R.id.lp_title);
		lp_img = (ImageView) findViewById(R.id.lp_img);
		search_actionbar = (LorrobexTextView) findViewById(R.id.search_actionbar);
		settings = (LorrobexTextView) findViewById(R.id.settings);
		book_imag = (ImageView) findViewById(R.id.book_img);
		searchEditText = (EditText) findViewById(R.id.btn_search_edt);
		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		appBarLayout = (RelativeLayout) findViewById(R.id.app_bar_layout);
		closeSearchLayout = (TextView) findViewById(R.id.cancel);
		clearText = (LorrobexTextView) findViewById(R.id.clear_text);
		deleteIcon = (LorrobexTextView) findViewById(R.id.delete);
		albumPreview = (LorrobexTextView) findViewById(R.id.album_preview);
		albumEdit = (LorrobexTextView) findViewById(R.id.album_edit);
		book_info = (LorrobexTextView)findViewById(R.id.book_info);
		tv_done=findViewById(R.id.tv_done);
		book_title_layout = (RelativeLayout) findViewById(R.id.book_title_layout);
		lp_title_layout = (RelativeLayout) findViewById(R.id.lp_title_layout);
		pageNameData = (LorrobexRobotoRegular) findViewById(R.id.pagenumber);
		if(LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")){
			searchEditText.setGravity(Gravity.RIGHT);
		}else{
			searchEditText.setGravity(Gravity.LEFT);
		}
		if(UserFunctions.isCurrentTv(mContext)){
			btn_back.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background));
		}

		btn_back.setOnClickListener(this);
		search_actionbar.setOnClickListener(this);
		searchEditText.setOnClickListener(this);
		searchEditText.setTypeface(UserFunctions.getRebotoMedium(mContext));
		searchLayout.setOnClickListener(this);
		settings.setOnClickListener(this);
		closeSearchLayout.setOnClickListener(this);
		clearText.setOnClickListener(this);
		searchEditText.addTextChangedListener(this);
		deleteIcon.setOnClickListener(this);
		albumPreview.setOnClickListener(this);
		albumEdit.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		book_title_layout.setOnClickListener(this);
		book_info.setOnClickListener(this);
		lp_title_layout.setOnClickListener(this);
	}

	/**
	 * Falls back to the app icon when drawable is null, and sets the result as the background, not
	 * as the image source.
	 */
	public void setBookImage(Drawable drawable) {
		Drawable booksimg = getResources().getDrawable(R.mipmap.icon);
		book_imag.setBackground(drawable != null ? drawable : booksimg);
	}

	public void setBooktitle(String title) {
		booktitle.setText(title);
	}

	public void setLPtitle(String title) {
		lp_title.setText(title);
	}

	@Override
	public void onClick(View view) {
		// Codes sent to the host: 0 back, 1 settings, 2 search field, 7 book image or title, 40
		// delete, 41 album preview, 43 album edit, 65 done, 99 book info or title area, 45 path
		// title area. Cancel and clear are handled here without telling the host.
		switch (view.getId()) {
		case R.id.back_btn:
			// The keyboard is hidden and the live flag cleared before the host handles the back
			// code.
			hideKeyboard();
			LorrobexApplication.getInstance().setIsinLive(false);
			actionbarListeners.actionBarListener(0, view);
			break;
		case R.id.settings:
			actionbarListeners.actionBarListener(1, view);
			// In CreateELEBook the settings text is recolored after the host has been notified.
			if (mContext instanceof CreateELEBook) {
				LorrobexTextView settings = (LorrobexTextView) view;
				int color = getResources().getColor(R.color.text_color);
				settings.setTextColor(color);
			}
			break;
		case R.id.search_actionbar:
			// BookViewActivity checks the feature code "BKSRCH" and every other host checks
			// "ELESRCH". The search layout opens only when the check grants access.
			if (getContext() instanceof BookViewActivity){
				if(childStoreBook!=null){
					// The answer arrives later in isAccess, so search may open after onClick has
					// already returned.
					UserFunctions.isValidateFeatures("BKSRCH", childStoreBook, getContext(), new onSubscribeorLorrobexPlusListener() {
						@Override
						public void isSubscribetoNoor() {
						}

						@Override
						public void isLorrobexPlus() {

						}
					}, new CheckIsAccessable() {
						@Override
						public void isAccess(boolean isAccess) {
							if (isAccess) {
								searchFuction();

							}

						}
					});

				}else {
					// With no book set, the feature is checked synchronously against the context.
					if (UserFunctions.checkValidateFeature("BKSRCH",mContext)) {
						searchFuction();
					}
				}

			} else {

					if(childStoreBook!=null){
						UserFunctions.isValidateFeatures("ELESRCH", childStoreBook, getContext(), new onSubscribeorLorrobexPlusListener() {
							@Override
							public void isSubscribetoNoor() {

							}

							@Override
							public void isLorrobexPlus() {

							}
						}, new CheckIsAccessable() {
							@Override
							public void isAccess(boolean isAccess) {
								if (isAccess) {
									searchFuction();
								}
							}
						});
					}else {
						if (UserFunctions.checkValidateFeature("ELESRCH",mContext)) {
							searchFuction();
						}
					}

			}
			break;
		case R.id.book_img:
			actionbarListeners.actionBarListener(7, view);
			break;
		case R.id.book_title:
			actionbarListeners.actionBarListener(7, view);
			break;

		case R.id.btn_search_edt:
			actionbarListeners.actionBarListener(2, view);
			break;
		case R.id.cancel:
			closeSearchLayout();
			break;
		case R.id.clear_text:
			clearText();
			break;
		case R.id.delete:
			actionbarListeners.actionBarListener(40, view);
			break;
		case R.id.album_preview:
			actionbarListeners.actionBarListener(41, view);
			break;
		case R.id.album_edit:
			actionbarListeners.actionBarListener(43, view);
			break;
		case R.id.tv_done:
			actionbarListeners.actionBarListener(65, view);
			break;
		case R.id.book_info:
		case R.id.book_title_layout:
			actionbarListeners.actionBarListener(99, view);
			break;
		case R.id.lp_title_layout:
			actionbarListeners.actionBarListener(45, view);
			break;
		}
	}

	/**
	 * Toggle. If the app bar is visible, it swaps the search icon and path title for the search
	 * layout and raises the keyboard. Otherwise it shows the app bar and hides the search layout.
	 */
	private void searchFuction() {
		if (appBarLayout.getVisibility() == View.VISIBLE) {
			search_actionbar.setVisibility(View.GONE);
			lp_title.setVisibility(View.GONE); // the path's title gives its room to the field while searching
			searchLayout.setVisibility(View.VISIBLE);
			showKeyboard();
		} else {
			appBarLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}
	}

	public void clearText() {
		if (searchEditText.getText().toString() != null) {
			searchEditText.getText().clear();
		}
	}

	/**
	 * Full reset of search mode. It empties the field, which hides the clear button through
	 * onTextChanged, then restores the back button, path title, app bar and search icon, and hides
	 * the keyboard.
	 */
	public void closeSearchLayout() {
		clearText();
		btn_back.setVisibility(VISIBLE);
		lp_title.setVisibility(VISIBLE);
		searchLayout.setVisibility(View.GONE);
		appBarLayout.setVisibility(View.VISIBLE);
		search_actionbar.setVisibility(View.VISIBLE);
		hideKeyboard();
	}

	@Override
	public void actionBarListener(int buttonId, View view) {

	}

	/**
	 * Returns an empty string after clearText or closeSearchLayout.
	 */
	public String getSearchText() {
		return searchEditText.getText().toString();
	}

	/**
	 * Resets gravity by app language, then prepares the host. The three known activity types get
	 * the "weborsearch" tag on typography and pan-mode soft input. BookViewActivity also clears
	 * any mupdf selection.
	 */
	public void showKeyboard() {
		if(LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")){
			searchEditText.setGravity(Gravity.RIGHT);
		}else{
			searchEditText.setGravity(Gravity.LEFT);
		}
		if (mContext instanceof BookViewActivity) {
			((BookViewActivity) mContext).typography.setTag("weborsearch");
			((BookViewActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			if(((BookViewActivity) mContext).mupdf!=null){
				((BookViewActivity) mContext).mupdf.clearSelection("actionbar");
			}
		} else if(mContext instanceof BookViewEditActivity){
			((BookViewEditActivity) mContext).typography.setTag("weborsearch");
			((BookViewEditActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else if(mContext instanceof CreateELEBook){
			((CreateELEBook) mContext).typography.setTag("weborsearch");
			((CreateELEBook) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		// Focus and the soft input request are posted 200 ms later on the field's queue, so they
		// run after the visibility changes made just before this call.
		searchEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEditText.requestFocus();
				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(searchEditText,
								InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}

	/**
	 * Posted 50 ms later. It takes the window token from the search field, so it acts on the
	 * window that holds this action bar.
	 */
	public void hideKeyboard() {
		searchEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
			}
		}, 50);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button shows only while text is present: typing "a" shows it, and deleting
		// back to zero characters hides it.
		int length = s.length();
		if (length > 0) {
			clearText.setVisibility(VISIBLE);
		} else {
			clearText.setVisibility(GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Opens search with the given text and skips the feature check. Gravity is chosen from the
	 * original text. On the "arabic" tab, text detected as English is reversed before display, so
	 * "page" shows as "egap".
	 */
	public void showSearchLayout(String searchText,String mCurrentTab) {
		search_actionbar.setVisibility(View.GONE);
		lp_title.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		setLanguageDirection(searchText);
		String mSearchText =searchText;
		// English-detected text on the Arabic tab is shown reversed
		if(Utils.isEnglish(searchText) && mCurrentTab.equalsIgnoreCase("arabic")){
			mSearchText=new StringBuffer(searchText).reverse().toString();
		}
		searchEditText.setText(mSearchText + "");
	}

	/**
	 * Aligns by the text's content, unlike init and showKeyboard, which align by app language.
	 */
	public void setLanguageDirection(String mSearchText) {
		if (Utils.isEnglish(mSearchText)) {
			searchEditText.setGravity(Gravity.LEFT);
		} else {
			searchEditText.setGravity(Gravity.RIGHT);
		}
	}

	/**
	 * Lighter than closeSearchLayout: it leaves the text, keyboard, back button and search icon as
	 * they are.
	 */
	public void hideSearchLayout() {
		appBarLayout.setVisibility(View.VISIBLE);
		lp_title.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
	}

	public void hideSearchAndMoreIcons() {
		search_actionbar.setVisibility(View.GONE);
	}

	/**
	 * The same visible-or-gone pattern repeats for preview, edit and done below; the argument only
	 * decides visibility.
	 */
	public void showDeleteIcon(boolean selectAll) {
		if (selectAll) {
			deleteIcon.setVisibility(VISIBLE);
		} else {
			deleteIcon.setVisibility(GONE);
		}
	}

	public void showAlbumPreView(boolean selectAll) {
		if (selectAll) {
			albumPreview.setVisibility(VISIBLE);
		} else {
			albumPreview.setVisibility(GONE);
		}
	}

	public void showEditIcon(boolean selectAll) {
		if (selectAll) {
			albumEdit.setVisibility(VISIBLE);
		} else {
			albumEdit.setVisibility(GONE);
		}
	}
	public void showDoneIcon(boolean selectAll) {
		if (selectAll) {
			tv_done.setVisibility(VISIBLE);
		} else {
			tv_done.setVisibility(GONE);
		}
	}

	public void showSearchIcon() {
		search_actionbar.setVisibility(VISIBLE);
	}

	public void setChildStoreBook(DocumentBook childStoreBook) {
		this.childStoreBook = childStoreBook;
	}

}
