/*
 * Lists the user's saved templates as rows, each with a title, three thumbnails (cover, page,
 * back) and a radio button, and keeps them as a single-choice list. The selection is kept in
 * selectedPosition, selectedRadioButton and isChecked. A click updates these, reports the template
 * to the hosting activity and the onItemClick listener, then rebinds every row so that only the
 * selected button stays checked. Popup mode uses a different row layout and pre-checks the book's
 * current template. Outside popup mode, the first selection shows the create-book layout.
 */
package app.calronia.manahij.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.googletranslation.onItemClick;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MyTemplatesAdapter extends RecyclerView.Adapter<MyTemplatesAdapter.ViewHolder> {
	private Activity activity;
	private ArrayList<MyTemplate> listData;
	public OnMyTemplateSelected onMyTemplateSelected;
	View view;
	/**
	 * Starts at 0; the popup preselection in checkIsCheckedOrNot is skipped while it is -1.
	 */
	public int selectedPosition;
	/**
	 * Button of the row last seen checked; rows are recycled, so it is cleared when its view is
	 * rebound unchecked.
	 */
	public RadioButton selectedRadioButton;
	TemplatesAdapter.OnRadioButtonChecked onRadioButtonChecked;
	RelativeLayout createBookLayout;
	/**
	 * isChecked stays false until a row is chosen, so until then no row is checked by the bind
	 * step.
	 */
	boolean isFromPopUp, isChecked = false;
	DocumentBook documentBook;
	onItemClick onItemClick;
    View view_createlayout;

	public MyTemplatesAdapter(Activity activity, ArrayList<MyTemplate> listData,
                              RelativeLayout createBookLayout,
                              boolean isFromPopUp, DocumentBook documentBook,
	                          onItemClick onItemClick, View view_createlayout) {
		this.activity = activity;
		this.listData = listData;
		// The hosting activity must implement OnMyTemplateSelected, or this cast throws
		// ClassCastException.
		this.onMyTemplateSelected = (OnMyTemplateSelected) activity;
		this.createBookLayout = createBookLayout;
		this.isFromPopUp = isFromPopUp;
		this.documentBook = documentBook;
		this.onItemClick = onItemClick;
		this.view_createlayout = view_createlayout;
	}

	@Override
	public MyTemplatesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		if (isFromPopUp) {
			view = layoutInflater.inflate(R.layout.my_template_list_item_for_popup, parent, false);
		} else {
			view = layoutInflater.inflate(R.layout.my_template_list_item, parent, false);
		}

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyTemplatesAdapter.ViewHolder holder, int position) {
		final int pos = position;
		MyTemplate myTemplate = listData.get(position);
		// Unnamed templates get the my_theme string plus their one-based number, so the third row
		// reads that string followed by " 3".
		if (myTemplate.getTemplateName() == null) {
			holder.themeTitle.setText(activity.getResources().getString(R.string.my_theme) + " " + (position + 1));
		} else {
			holder.themeTitle.setText(myTemplate.getTemplateName());
		}
		if (myTemplate != null) {
			// Each thumbnail path is prefixed with TARGET_BASE_DIR_PATH unless it already starts
			// with it, so a relative path like "covers/a.png" becomes that base plus
			// "covers/a.png".
			String cover = myTemplate.getCover().getThumbUrl();
			if(!cover.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
				cover = AllConstantVariables.TARGET_BASE_DIR_PATH+cover;
			}
			String page = myTemplate.getPage().getThumbUrl();
			if(!page.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
				page = AllConstantVariables.TARGET_BASE_DIR_PATH+page;
			}
			String back = myTemplate.getBack().getThumbUrl();
			if(!back.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)){
				back = AllConstantVariables.TARGET_BASE_DIR_PATH+back;
			}
			// Paths are trimmed and loaded with Glide as bitmaps sized to 100 by 100.
			Glide.with(activity).load(cover.trim()).asBitmap().override(100, 100).into(holder.coverPage);
			Glide.with(activity).load(page.trim()).asBitmap().override(100, 100).into(holder.middlePage);
			Glide.with(activity).load(back.trim()).asBitmap().override(100, 100).into(holder.endPage);
		}
		// The tag carries the row index so the click handler can read which row was clicked.
		holder.radioButton.setTag(position);
		// Sets the checked state on every bind, which also clears a recycled button that was
		// checked for another row.
		holder.radioButton.setChecked(isChecked && position == selectedPosition);
		if (holder.radioButton.isChecked()) {
			selectedRadioButton = holder.radioButton;
		} else if (selectedRadioButton == holder.radioButton) {
			selectedRadioButton = null;
		}
		// In popup mode, the row whose template id matches the book's template is checked when it
		// is bound, until a row has been selected.
		if(isFromPopUp){
		    checkIsCheckedOrNot(position, holder.radioButton);
        }
		// The listener captures pos from this bind and uses it for the callbacks; the tag is used
		// for selectedPosition.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				// First selection: take this button as the selected one.
				if (selectedRadioButton == null) {
					selectedRadioButton = (RadioButton) view1;
					selectedPosition = (int) view1.getTag();
					isChecked = true;
					// Only outside popup mode, and only while it is hidden, the create-book layout
					// (and view_createlayout when given) is shown.
					if (createBookLayout.getVisibility() == View.GONE && !isFromPopUp) {
						createBookLayout.setVisibility(View.VISIBLE);
                        if(view_createlayout != null){
                            view_createlayout.setVisibility(View.VISIBLE);
                        }
					}
				} else {
					// Clicking the button that is already selected leaves the state as it is, but
					// the callbacks below still fire.
					if (selectedRadioButton != view1) {
						selectedRadioButton.setChecked(false);
						isChecked = true;
						selectedRadioButton = (RadioButton) view1;
						selectedPosition = (int) view1.getTag();
						if (createBookLayout.getVisibility() == View.GONE && !isFromPopUp) {
							createBookLayout.setVisibility(View.VISIBLE);
                            if(view_createlayout != null){
                                view_createlayout.setVisibility(View.VISIBLE);
                            }
						}
					}
				}
				onMyTemplateSelected.onMyTemplateSelected(listData.get(pos), isChecked, isFromPopUp, documentBook);
				// The listener gets the row index as text, for example "4" for the fifth row.
				onItemClick.onItemClick(pos+"");
				// Rebinding all rows lets the bind step uncheck every row but the selected one.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Pre-checks the row whose index matches the book's template, only while nothing is selected;
	 * setting isChecked makes this happen at most once.
	 */
	private void checkIsCheckedOrNot(int position, RadioButton radioButton) {
		int id = getBookRadioSelectedId();
		if(position == id && !isChecked){
			if(selectedPosition != -1){
				radioButton.setChecked(true);
				selectedPosition = (int) radioButton.getTag();
				selectedRadioButton = radioButton;
				isChecked = true;
			}
		}
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView themeTitle;
		public RadioButton radioButton;
		ImageView coverPage, middlePage, endPage;

		public ViewHolder(View itemView) {
			super(itemView);
			themeTitle = (TextView) itemView.findViewById(R.id.theme_title);
			radioButton = itemView.findViewById(R.id.radio_button);
			coverPage = itemView.findViewById(R.id.image1);
			middlePage = itemView.findViewById(R.id.image2);
			endPage = itemView.findViewById(R.id.image3);
		}

		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * Makes the view visible first, so the recyclerview_item_anim animation plays on a shown view.
	 */
	public void slideToTop(final View v) {
		Animation slide = AnimationUtils.loadAnimation(activity, R.anim.recyclerview_item_anim);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(slide);
	}

	/**
	 * Slides the view right by its own width over 100 ms, keeps the end position through
	 * setFillAfter, then sets it to GONE.
	 */
	public void slideToTop1(View v) {
		TranslateAnimation animate = new TranslateAnimation(
				0,                 // fromXDelta
				v.getWidth(),                 // toXDelta
				0,  // fromYDelta
				0);                // toYDelta
		animate.setDuration(100);
		animate.setFillAfter(true);
		v.startAnimation(animate);
		v.setVisibility(View.GONE);
	}

	/**
	 * Implemented by the hosting activity; called on every radio click with the template, the
	 * selection flag, the mode and the book.
	 */
	public interface OnMyTemplateSelected {
		void onMyTemplateSelected(MyTemplate template, boolean isChecked, boolean isFromPopUp, DocumentBook documentBook);
	}

	/**
	 * Linear search for the first template whose id equals the book's template id; returns its
	 * index, or -1 when there is no book, no id or no match. An exception in the loop, such as a
	 * template with a null id, is printed and also gives -1.
	 */
	public int getBookRadioSelectedId() {
        if(documentBook != null && documentBook.getTemplateId() != null){
            try {
                for (int i = 0; i < listData.size(); i++) {
                    MyTemplate myTemplate = listData.get(i);
                    if (myTemplate.getTemplateId().equals(documentBook.getTemplateId())) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return -1;
	}
}
