/*
 * Shows backed-up books in a list so the user can pick which to restore. Each row has the book's
 * title, size, type badge, backup date and time, cover and a checkbox. Selection is kept in two
 * places that must agree: each BackUpBook's selected flag, which sets the checkbox when a row is
 * bound, and a map keyed by book id, which getSelectedList reads. A row click updates both and
 * then refreshes the host's bottom bar, restore button and select-all box given to the
 * constructor. setChecked updates both for every row and then rebinds the whole list.
 */
package app.calronia.manahij.drive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.helper.StringUtil;

public class RestoreAppdata extends RecyclerView.Adapter<RestoreAppdata.ViewHolder> {
    private ArrayList<BackUpBook> backUpBooks;
    private Context context;
    /**
     * Selected books keyed by getBId, so a second book with the same id replaces the first. The
     * map's size is compared with the list size to tell when every row is chosen, so duplicate ids
     * keep that match from happening.
     */
    private HashMap<String,BackUpBook> selectedList = new HashMap<>();
    private RelativeLayout bottom_restore_layout;
    Button restore_books;
    CheckBox check_all;
    /**
     * Host listener that hears only about rows being unchecked, and always receives false.
     */
    onCheckedChange onCheckedChangeLietener;
    interface onCheckedChange{
        void onCheckedChange(boolean ischecked);
    }
    /**
     * Keeps the caller's list by reference, so the selected flags set here are seen by whoever
     * owns that list. The bottom bar, button and select-all box belong to the host screen.
     */
    public RestoreAppdata(Context mContext, ArrayList<BackUpBook> mBackUpBooks, RelativeLayout bLayout, Button rBooks, CheckBox checkAll,
                          onCheckedChange oLietener){
        this.backUpBooks = mBackUpBooks;
        this.context = mContext;
        this.bottom_restore_layout = bLayout;
        this.restore_books = rBooks;
        this.onCheckedChangeLietener = oLietener;
        this.check_all = checkAll;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.restore_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry gets no binding at all.
        final BackUpBook backupApp = backUpBooks.get(position);
        if (backupApp != null) {
            int backupType = backupApp.getBookType();
            int boolCat = backupApp.getBookCategory();
            holder.restore_book_name.setText(backupApp.getTitle());
            if (backUpBooks.get(position).getBackupSize() != null) {
                String size = backUpBooks.get(position).getBackupSize();
                if (size != null) {
                    // A purely digit size is read as a byte count and formatted by getFileSize;
                    // for example "2048" is passed on as 2048L. Any other text is shown as stored.
                    // If parsing or formatting throws, for example on a digit string too long for
                    // a long, the raw text is kept.
                    if (StringUtil.isNumeric(size)) {
                        try {
                            size = UserFunctions.getFileSize(context,
                                    Long.parseLong(backUpBooks.get(position).getBackupSize()));
                        } catch (Exception e) {
                        }
                    } else {
                        size = backUpBooks.get(position).getBackupSize();
                    }
                }
                holder.restore_size.setText(size);
            }

            // Maps the numeric book type to a short badge label. Types not listed here leave the
            // label's text unchanged.
            if (backupType == 0 || backupType == 1) {
                holder.book_type.setText("EBE");
            } else if (backupType == 2 || backupType == 3) {
                holder.book_type.setText("ELE");
            } else if (backupType == 8) {
                holder.book_type.setText("ALB");
            } else if (backupType == 4) {
                holder.book_type.setText("QZ");
            }else if (backupType == 6) {
                holder.book_type.setText("OBJ");
            }
            // Category picks the badge background: 0 is red, 1 green and 3 orange. Any other
            // category keeps the current background.
            if(boolCat == 0){
                holder.book_type.setBackground(context.getResources().getDrawable(R.drawable.booktype_red_bg));
            }else if(boolCat == 1){
                holder.book_type.setBackground(context.getResources().getDrawable(R.drawable.booktype_green_bg));
            }else if(boolCat == 3){
                holder.book_type.setBackground(context.getResources().getDrawable(R.drawable.booktype_orange_bg));
            }

            if (backupApp != null && backupApp.getBackupTime() != null && !backupApp.getBackupTime().isEmpty()) {
                // formatted as "date$time"
                String getRequiredTime = Utils
                        .parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", backupApp.getBackupTime(), "dd-MM-yyyy$hh:mm a");
                // The target pattern puts a dollar sign between date and time, so splitting on the
                // escaped dollar should give exactly two parts. A null result blanks both fields,
                // while a split into any other number of parts leaves them as they were.
                if (getRequiredTime != null) {
                    String[] getTime = getRequiredTime.split("\\$");
                    if (getTime.length == 2) {
                        holder.restore_date.setText(getTime[0]);
                        holder.restore_time.setText(getTime[1]);
                    }
                } else {
                    holder.restore_date.setText("");
                    holder.restore_time.setText("");

                }

            } else {
                holder.restore_date.setText("");
                holder.restore_time.setText("");
            }
            // Category 0 thumbnails are loaded as given, trimmed and with full disk caching. A
            // null URL makes Glide show its error image.
            if (boolCat == 0) {
                Glide.with(context).load(backupApp.getServerThumbUrl() != null ? backupApp.getServerThumbUrl().trim() : null).placeholder(R.drawable.store).error(R.drawable.store).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.restore_bookimage);
            } else {
                // Other categories turn the thumbnail into a local or remote path. A name starting
                // with the templates prefix sits under the base dir in the current user's folder,
                // an http URL is used directly, and anything else is taken relative to the base
                // dir. Disk caching is off, and with no thumbnail URL nothing is loaded.
                if (backupApp.getServerThumbUrl() != null) {
                    String bookCoverImage;
                    if (backupApp.getServerThumbUrl().startsWith(AllConstantVariables.templates)) {
                        bookCoverImage = AllConstantVariables.TARGET_BASE_DIR_PATH + LorrobexApplication.getInstance().getCBUserName() + "/" + backupApp.getServerThumbUrl();
                    } else if (backupApp.getServerThumbUrl().startsWith("http")) {
                        bookCoverImage = backupApp.getServerThumbUrl();
                    } else {
                        bookCoverImage = AllConstantVariables.TARGET_BASE_DIR_PATH+backupApp.getServerThumbUrl();
                    }

                    Glide.with(context).load(bookCoverImage.trim()).placeholder(R.drawable.store).error(R.drawable.store).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.restore_bookimage);
                }
            }
            // The checkbox follows the book's flag, not the map, so the flags must be current
            // before rows are rebound.
            if (backUpBooks.get(position).isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The click is handled after the checkbox has toggled, so isChecked is its new state.
            // The position captured at bind time indexes the list. The containsKey checks stop the
            // flag and map from being changed twice for the same id.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()){
                        if(!selectedList.containsKey( backUpBooks.get(position).getBId())) {
                            backUpBooks.get(position).setSelected(true);
                            selectedList.put(backUpBooks.get(position).getBId(), backUpBooks.get(position));
                        }
                    }else{
                        if(selectedList.containsKey( backUpBooks.get(position).getBId())) {
                            backUpBooks.get(position).setSelected(false);
                            selectedList.remove(backUpBooks.get(position).getBId());
                        }
                        // Only an uncheck is reported to the host listener.
                        if(onCheckedChangeLietener!= null){
                            onCheckedChangeLietener.onCheckedChange(holder.checkBox.isChecked());
                        }
                    }setBottomLayoutVisibility();
                }
            });
        }
    }

    /**
     * Shows the bottom bar whenever at least one book is selected and hides it at zero. Only when
     * every row is selected, say 5 of 5, does it set the button to the restore-all text and tick
     * the select-all box. With 3 of 5 neither is touched here.
     */
    private void setBottomLayoutVisibility() {
        if(selectedList != null && selectedList.size() >0){
            bottom_restore_layout.setVisibility(View.VISIBLE);
            if (selectedList.size() == backUpBooks.size()){
                restore_books.setText(context.getResources().getString(R.string.restore_all));
                check_all.setChecked(true);
            }
        }else{
            bottom_restore_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the map only; the books' selected flags and the bottom bar keep their state.
     */
    public void clear(){
        selectedList.clear();
    }

    @Override
    public int getItemCount() {
        return backUpBooks.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        LorrobexRobotoRegular restore_time,restore_date, restore_book_name, restore_size;
        ImageView restore_bookimage;
        TextView book_type;
        public ViewHolder(View itemView){
            super(itemView);
            checkBox = itemView.findViewById(R.id.check_book);
            restore_bookimage = itemView.findViewById(R.id.restore_bookimage);
            restore_book_name = itemView.findViewById(R.id.restore_book_name);
            restore_time = itemView.findViewById(R.id.restore_time);
            restore_date = itemView.findViewById(R.id.restore_date);
            restore_size = itemView.findViewById(R.id.restore_size);
            book_type = itemView.findViewById(R.id.book_type);
        }
    }

    /**
     * Selects or clears every book, keeping flags and map in step, then rebinds all rows so the
     * checkboxes follow the flags. It does not change the bottom bar's visibility.
     */
    public void setChecked(boolean flag) {
        if (flag) {
            for (BackUpBook select_book : backUpBooks) {
                select_book.setSelected(true);
                selectedList.put(select_book.getBId(),select_book);
            }
        }else{
            for (BackUpBook select_book : backUpBooks) {
                select_book.setSelected(false);
            }
            selectedList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected books in the map's iteration order, not list order.
     * Changing that list does not change the selection.
     */
    public ArrayList<BackUpBook> getSelectedList() {
        return new ArrayList<>(selectedList.values());
    }
}
