/*
 * Lists book templates ("themes"), each row showing thumbnails of its cover, middle and end pages
 * plus a radio button. Only one template is selected at a time, tracked by selectedPosition
 * together with isChecked. Tapping the radio of the selected row clears the selection and hides
 * createBookLayout. Tapping any other row selects it and shows that layout, unless the adapter was
 * opened from a popup. Each tap passes the template, the new state and the constructor's
 * documentBook, title and author to the callback, then rebinds every row.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BookTemplateAdapter extends RecyclerView.Adapter<BookTemplateAdapter.ViewHolder> {


    private ArrayList<TemplateForDisplaying> listData;
    private Activity activity;
    View view;
    /**
     * Defaults to 0 and matters only while isChecked is true.
     */
    public int selectedPosition;
    boolean isChecked = false;
    RelativeLayout createBookLayout;
    /**
     * The callback uses TemplatesAdapter's OnRadioButtonChecked type, not the interface nested in
     * this class.
     */
    TemplatesAdapter.OnRadioButtonChecked onRadioButtonChecked;
    int lastPosition = -1;
    boolean isFromPopup = false;
    DocumentBook documentBook;
    String bookTitle, author;


    public BookTemplateAdapter(Activity act, TemplatesAdapter.OnRadioButtonChecked onRadioButtonChecked, ArrayList<TemplateForDisplaying> listData, RelativeLayout createBookLayout, boolean isFromPopup, DocumentBook documentBook, String bookTitle, String author) {
        this.activity = act;
        this.listData = listData;
        this.onRadioButtonChecked = onRadioButtonChecked;
        this.createBookLayout = createBookLayout;
        this.isFromPopup = isFromPopup;
        this.documentBook = documentBook;
        this.bookTitle = bookTitle;
        this.author = author;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        try {
            view = layoutInflater.inflate(R.layout.book_template, parent, false);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError, a collection is requested, the error message is toasted and
            // inflation is retried once. A second OutOfMemoryError propagates.
            System.gc();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            view = layoutInflater.inflate(R.layout.book_template, parent, false);
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The view is null only if no row has ever inflated. Returning null leaves the failure to
        // RecyclerView.
        if (view != null) {
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (holder != null) {


            // Labels are 1-based: position 0 shows the theme string followed by " 1".
            holder.themeTitle.setText(activity.getResources().getString(R.string.theme) + " " + (position + 1));
            TemplateForDisplaying template = listData.get(position);


            // A null template leaves the three thumbnails as they are. Otherwise each page URL is
            // trimmed and decoded at 100×100 pixels.
            if (template != null) {
                String coverPage = template.getCoverPage();
                String middlePage = template.getMiddlePage();
                String endPage = template.getEndPage();

                Glide.with(activity)
                        .load(coverPage.trim())
                       .override(100,100)
                        .into(holder.coverPage);

                Glide.with(activity)
                        .load(middlePage.trim())
                       .override(100,100)
                        .into(holder.middlePage);
                Glide.with(activity)
                        .load(endPage.trim())
                       .override(100,100)
                        .into(holder.endPage);
            }

            // The click handler reads this tag back to learn which row was tapped.
            holder.radioButton.setTag(position);
            // Radios are set only while a selection exists, and then only the row at
            // selectedPosition is checked.
            if (isChecked) {
                holder.radioButton.setChecked(position == selectedPosition);
            }

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: row 2 is selected and checked. Tapping row 2 again deselects it,
                    // while tapping row 5 makes selectedPosition 5 and leaves isChecked true.
                    if (selectedPosition == (Integer) view.getTag() && isChecked) {
                        holder.radioButton.setChecked(false);
                        isChecked = false;
                        createBookLayout.setVisibility(View.GONE);
                    } else {
                        selectedPosition = (Integer) view.getTag();
                        isChecked = true;
                        // The layout is shown only if it is currently hidden and the adapter was
                        // not opened from a popup.
                        if (createBookLayout.getVisibility() == View.GONE && !isFromPopup) {
                            createBookLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Passes the template at this holder's bind-time position, which is the same
                    // row stored in selectedPosition on a select.
                    onRadioButtonChecked.onRadioButtonChecked(listData.get(position), isChecked, isFromPopup, documentBook, bookTitle, author);
                    // A full rebind is needed so the radio that was checked before gets unchecked.
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    /**
     * Makes the view visible first, so the loaded animation plays on a shown view.
     */
    public void slideToTop(View view){
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.recyclerview_item_anim);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide);
    }

    public void slideToTop1(View view){
        // Slides the view right by its own width over 100 ms, and fillAfter keeps it at the end
        // offset. The view is set to GONE right away, not when the animation ends.
        TranslateAnimation slide = new TranslateAnimation(0, view.getWidth(), 0, 0);
        slide.setDuration(100);
        slide.setFillAfter(true);
        view.startAnimation(slide);
        view.setVisibility(View.GONE);
    }

    /**
     * Callback for a select or deselect, carrying the template, the new checked state and the book
     * details the adapter was built with.
     */
    public interface OnRadioButtonChecked {
        void onRadioButtonChecked(TemplateForDisplaying templates, boolean isCheckedBool, boolean isFromPopup, DocumentBook documentBook, String title, String author);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView themeTitle;
        RadioButton radioButton;
        ImageView coverPage, middlePage, endPage;

        public ViewHolder(View v) {

            super(v);
            // If the view is null or a lookup throws, the remaining view fields stay null.
            if (v != null) {
                try {

                    themeTitle = (TextView) v.findViewById(R.id.theme_title);
                    radioButton = (RadioButton) v.findViewById(R.id.radio_button);
                    coverPage = (ImageView) v.findViewById(R.id.image1);
                    middlePage = (ImageView) v.findViewById(R.id.image2);
                    endPage = (ImageView) v.findViewById(R.id.image3);

                } catch (Exception e) {

                }

            }
        }

        @Override
        public void onClick(View view) {

        }
    }


}
