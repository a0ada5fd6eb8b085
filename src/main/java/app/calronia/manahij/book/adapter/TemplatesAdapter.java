/*
 * Shows a scrolling list of book templates, each with a numbered theme label and cover, middle and
 * end page previews, and lets the user pick one with a radio button. Selection state lives in the
 * adapter: selectedRadioButton and selectedPosition name the current pick, and sparArray holds the
 * positions that onBindViewHolder draws as checked when rows are rebound. A tap goes through
 * onRadioClicked, which updates that state, reveals the next-step views outside the list, reports
 * the template to the hosting activity through OnRadioButtonChecked and then rebinds every row. In
 * popup mode, the row matching the book's stored template id is preselected once during binding.
 */
package app.calronia.manahij.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<TemplateForDisplaying> listData;
    /**
     * Index of the picked row, or -1 while nothing is picked; checkIsCheckedOrNot only preselects
     * while it is still -1.
     */
    public int selectedPosition=-1;
    OnRadioButtonChecked onRadioButtonChecked;
    public RadioButton selectedRadioButton;
    boolean isChecked=false;
    int lastPosition=-1;
    RelativeLayout createBookLayout;
    /**
     * Positions drawn as checked on bind; a change from one pick to another clears it before
     * adding the new position.
     */
    public ArrayList<Integer> sparArray = new ArrayList<>();
    View view;
    EditText createBookEditText;
    boolean isFromPopup;
    DocumentBook documentBook;
    String bookTitle;
    String author;
    boolean isAlbum;
    LorrobexRobotoMedium album_next;
    View view_createlayout;
    LorrobexTextView album_fab;
    /**
     * The hosting activity must implement OnRadioButtonChecked, or the cast below throws
     * ClassCastException. This form leaves isAlbum false and the album views null, so
     * onRadioClicked never reaches its album branch.
     */
    public TemplatesAdapter(Activity activity, ArrayList<TemplateForDisplaying> listData,RelativeLayout createBookLayout,boolean isFromPopup,DocumentBook documentBook,String bookTitle,String author,EditText createBookEditText) {
        this.activity = activity;
        this.listData = listData;
        onRadioButtonChecked = (OnRadioButtonChecked) activity;
        this.createBookLayout=createBookLayout;
        this.createBookEditText=createBookEditText;
        this.isFromPopup=isFromPopup;
        this.documentBook=documentBook;
        this.bookTitle=bookTitle;
        this.author=author;
        this.isAlbum=false;

    }

    /**
     * Album form: when isalbum is true, album_next and fab must be non-null, since onRadioClicked
     * changes their visibility and layout params; view_createBook may be null.
     */
    public TemplatesAdapter(Activity activity, ArrayList<TemplateForDisplaying> listData, RelativeLayout createBookLayout, boolean isFromPopup, DocumentBook documentBook, String bookTitle, String author, EditText createBookEditText, boolean isalbum, LorrobexRobotoMedium album_next, LorrobexTextView fab, View view_createBook){
        this.activity = activity;
        this.listData = listData;
        onRadioButtonChecked = (OnRadioButtonChecked) activity;
        this.createBookLayout=createBookLayout;
        this.createBookEditText=createBookEditText;
        this.isFromPopup=isFromPopup;
        this.documentBook=documentBook;
        this.bookTitle=bookTitle;
        this.author=author;
        this.isAlbum=isalbum;
        this.album_next=album_next;
        this.album_fab=fab;
        this.view_createlayout=view_createBook;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Popup and normal lists use different row layouts; both must contain the ids looked up in
        // ViewHolder.
        if(isFromPopup){
            view = inflater.inflate(R.layout.template_list_item_for_popup, parent, false);
        }else {
            view = inflater.inflate(R.layout.template_list_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String theme=activity.getResources().getString(R.string.theme);
        // The label numbers rows from one, so position 2 reads as the theme string followed by "
        // 3".
        holder.themeTitle.setText(theme+" "+(position+1));
        TemplateForDisplaying object = listData.get(position);
        // A null list entry loads no images, so the row keeps whatever the recycled views showed
        // before.
        if(object!=null){
            String coverPageImgPath=object.getCoverPage();
            String middlePageImgPath=object.getMiddlePage();
            String endPageImgPath=object.getEndPage();
            // Paths are trimmed before loading; a null path is passed to Glide unchanged.
            Glide.with(activity).load(coverPageImgPath!=null ? coverPageImgPath.trim() : coverPageImgPath).into(holder.coverPage);
            Glide.with(activity).load(middlePageImgPath!=null ? middlePageImgPath.trim() : middlePageImgPath).into(holder.middlePage);
            Glide.with(activity).load(endPageImgPath!=null ? endPageImgPath.trim() : endPageImgPath).into(holder.endPage);
        }

        // The plain tag holds the row position; onRadioClicked and checkIsCheckedOrNot read it
        // back as the selected position.
        holder.radioButton.setTag(position);
        // Recycled rows must be reset explicitly, otherwise a row could keep the checked state of
        // the item it showed before.
        if(!sparArray.contains(position)){
            holder.radioButton.setChecked(false);
        }else {holder.radioButton.setChecked(true);}
        if(isFromPopup) {
            checkIsCheckedOrNot(position, holder.radioButton);
        }
        holder.radioButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is also stored under the R.string.radio key; onRadioClicked reads
                // only the plain tag.
                view.setTag(R.string.radio,position);
                onRadioClicked(position,view);
            }
        });
    }
    /**
     * Preselects the row whose index equals getBookRadioSelectedId(), but only while
     * selectedPosition is -1, so once a pick exists later binds do not override it. Example:
     * template id "4" preselects position 3.
     */
    private void checkIsCheckedOrNot(int position,RadioButton radioButton){
        if(position==getBookRadioSelectedId()&&selectedPosition==-1){
            radioButton.setChecked(true);
            selectedPosition=(int)radioButton.getTag();
            selectedRadioButton=radioButton;
            isChecked=true;
            sparArray.add(position);
        }
    }

    /**
     * On the first pick it stores the button and position and checks it; on a different button or
     * a different position it unchecks the old button, clears sparArray and records the new one.
     * Tapping the current pick again changes no state, yet the callback and rebind below still
     * run.
     */
    private void onRadioClicked(int position,View view){

        if(!isAlbum) {
            if (selectedRadioButton == null) {
                selectedRadioButton = (RadioButton) view;
                selectedPosition = (int) view.getTag();
                isChecked = true;
                selectedRadioButton.setChecked(true);
                sparArray.add((int) selectedRadioButton.getTag());
                // The create-book views are revealed only outside popup mode and only when
                // currently gone.
                if (createBookLayout.getVisibility() == View.GONE && !isFromPopup) {
                    createBookLayout.setVisibility(View.VISIBLE);
                    if (view_createlayout != null) {
                        view_createlayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (selectedRadioButton != view || selectedPosition != (int) view.getTag()) {
                // selectedRadioButton may be a recycled view now showing another row; the position
                // comparison above catches that case even when the view is the same.
                selectedRadioButton.setChecked(false);
                sparArray.clear();
                isChecked = true;
                selectedRadioButton = (RadioButton) view;
                selectedRadioButton.setChecked(true);
                sparArray.add((int) selectedRadioButton.getTag());
                selectedPosition = (int) view.getTag();
                if (createBookLayout.getVisibility() == View.GONE && !isFromPopup) {
                    createBookLayout.setVisibility(View.VISIBLE);
                    if (view_createlayout != null) {
                        view_createlayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else
        {

            if (selectedRadioButton == null) {
                selectedRadioButton = (RadioButton) view;
                selectedPosition = (int) view.getTag();
                isChecked = true;
                selectedRadioButton.setChecked(true);
                sparArray.add((int) selectedRadioButton.getTag());
                // Album mode reveals album_next instead of the create-book layout.
                if (album_next.getVisibility() == View.GONE && !isFromPopup) {
                    album_next.setVisibility(View.VISIBLE);
                }

            } else if (selectedRadioButton != view || selectedPosition != (int) view.getTag()) {
                sparArray.clear();
                selectedRadioButton.setChecked(false);
                selectedRadioButton=null;
                isChecked = true;
                selectedRadioButton = (RadioButton) view;
                selectedRadioButton.setChecked(true);
                selectedPosition = (int) view.getTag();
                if (album_next.getVisibility() == View.GONE && !isFromPopup) {
                    album_next.setVisibility(View.VISIBLE);
                }
                sparArray.add((int) selectedRadioButton.getTag());
            }
            // On every album-mode tap the floating button is pinned to the bottom of its parent;
            // the cast requires its layout params to be RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) album_fab.getLayoutParams();
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            album_fab.setLayoutParams(layout);
        }

        // The activity receives the tapped template plus the book details passed into the
        // constructor.
        onRadioButtonChecked.onRadioButtonChecked(listData.get(position),isChecked,isFromPopup,documentBook,bookTitle,author);

        // Rebinds every row so each re-reads its checked state from sparArray, unchecking the old
        // pick wherever it is now drawn.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Makes the view visible before starting the loaded animation so the animation can be seen.
     */
    public void slideToTop(View view){
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.recyclerview_item_anim);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide);
    }

    /**
     * Slides the view right by its own width over 100 ms; setFillAfter keeps the end position, and
     * the view is set GONE right after the animation starts, not when it ends.
     */
    public void slideToTop1(View view){
        TranslateAnimation animate = new TranslateAnimation(0,view.getWidth(),0,0);
        animate.setDuration(100);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }
    /**
     * Holds the views of one row, looked up once by id when the row is created.
     */
    public class ViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        LorrobexRobotoRegular themeTitle;
        public RadioButton radioButton;
        ImageView coverPage,middlePage,endPage;
        public ViewHolder(View itemView) {
            super(itemView);
            themeTitle = itemView.findViewById(R.id.theme_title);
            radioButton=itemView.findViewById(R.id.radio_button);
            coverPage=itemView.findViewById(R.id.image1);
            middlePage=itemView.findViewById(R.id.image2);
            endPage=itemView.findViewById(R.id.image3);
        }

        @Override
        public void onClick(View view) {

        }
    }
    /**
     * Turns the book's one-based template id into a row index: "3" gives 2. With no book, no id,
     * or an id that does not parse, it returns -2, which matches no row.
     */
    public int getBookRadioSelectedId() {
        int checkTemplateId = -1;
        if (documentBook != null && documentBook.getTemplateId() != null) {
            try {
                checkTemplateId = Integer.parseInt(documentBook.getTemplateId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checkTemplateId - 1;
    }

    /**
     * Implemented by the hosting activity, which the constructors cast to this type.
     */
    public interface OnRadioButtonChecked {
        public void onRadioButtonChecked(TemplateForDisplaying object,boolean radiobuttonChecked,boolean isFromPopup,DocumentBook documentBook,String bookTitle,String author);
    }

}
