/*
 * Backs a RecyclerView menu with a flat list of DocumentBook rows. Expanding a row inserts its
 * children as extra rows directly after it, and collapsing removes them again. The constructor and
 * updateAdapter turn a key into selectedMenuPosition, and each bind colours the row at that index
 * as selected. Clicks move the highlight by recolouring the remembered selectedlayout and report
 * to the IrecyclerViewClick listener. The topbartext value picks the mode: cloud mode swaps in
 * provider icons, and mindmap mode loads thumbnails and routes title taps; delete and rename
 * dialogs forward to onItemDelete and onItemEdit.
 */
package app.calronia.manahij.store.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class LeftFragmentListAdapter extends RecyclerView.Adapter<LeftFragmentListAdapter.MyViewHolder> {

    /**
     * Flat row list in display order; child rows carry their parent's title in getParent(). It is
     * the caller's list, so addElemenet and removeElemenet change it in place.
     */
    ArrayList<DocumentBook> leftmenu;
    String selectedKey,topbartext;
    private Context context;
    /**
     * Index of the highlighted row, or -1 for none. It is set from the key, by
     * setSelectedPosition, and during a cloud-mode bind of the Google Drive row.
     */
    public int selectedMenuPosition = 0;
    private IrecyclerViewClick recyclerViewClickListener;
    /**
     * When true, the next cloud-mode bind of the Google Drive row marks it expanded and moves the
     * selection to the following row, then clears itself, so this happens once.
     */
    public boolean isFirstLaunch =false;
    /**
     * Selection layout of the most recently highlighted holder; onclickHeader resets its colours
     * before highlighting the clicked row.
     */
    RelativeLayout selectedlayout;


    /**
     * Derives the selected row from key. A key equal to R.string.al (ignoring case) selects 0. A
     * key containing "shelf" selects nothing (-1). Otherwise the first title matching the key,
     * ignoring case, is selected. For example, key "Science" with titles [All, Math, Science]
     * gives 2, and a key with no match gives -1.
     */
    public LeftFragmentListAdapter(String key, ArrayList<DocumentBook> leftmenu, Context mcontext,String topbartext,IrecyclerViewClick recyclerViewClickListener ) {
        this.selectedKey = key;
        this.leftmenu = leftmenu;
        this.context = mcontext;
        this.topbartext = topbartext;
        this.recyclerViewClickListener = recyclerViewClickListener;
        if (key.equalsIgnoreCase(mcontext.getResources().getString(R.string.al))) {
            selectedMenuPosition=0;
        } else {
            selectedMenuPosition = -1;
            if (!key.contains("shelf")) {
                for (int i=0;i<leftmenu.size();i++){
                    if (leftmenu.get(i).getTitle().equalsIgnoreCase(key)) {
                        selectedMenuPosition = i;
                        break;
                    }
                }
            }
        }
        // Runs after the title search, so the mindmaps and media keys always end with row 0
        // selected.
        if (key!=null) {
            if (key.equals(mcontext.getResources().getString(R.string.mindmaps)) || key.equals(mcontext.getResources().getString(R.string.media_text))) {
                selectedMenuPosition = 0;
            }
        }
    }

    /**
     * Does not rebind; the flag takes effect at the next bind of the Google Drive row.
     */
    public void setFirstLaunch(boolean isFirst) {
        this.isFirstLaunch = isFirst;
    }

    /**
     * Same key-to-selection rules as the constructor, applied to the new list. The full
     * notifyDataSetChanged then rebinds every row with the new selection and mode.
     */
    public void updateAdapter(String key, ArrayList<DocumentBook> leftmenu, String topbartext){
        this.selectedKey = key;
        this.leftmenu = leftmenu;
        this.topbartext = topbartext;
        if (key.equalsIgnoreCase(this.context.getResources().getString(R.string.al))) {
            selectedMenuPosition=0;
        } else {
            selectedMenuPosition = -1;
            if (!key.contains("shelf")) {
                for (int i=0;i<leftmenu.size();i++){
                    if (leftmenu.get(i).getTitle() .equalsIgnoreCase(key)) {
                        selectedMenuPosition = i;
                        break;
                    }
                }
            }
        }

        if (key!=null) {
            if (key.equals(context.getResources().getString(R.string.mindmaps)) || key.equals(context.getResources().getString(R.string.media_text))) {
                selectedMenuPosition = 0;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against parent without attaching, so the row gets layout params from the
        // RecyclerView while the RecyclerView adds the view itself.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.left_fragment_recylerview_list_row, parent, false);
        return new MyViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final DocumentBook shelfdoc = leftmenu.get(position);

            holder.txtHeader.setText(shelfdoc.getTitle());
            holder.swipeLayout.setSwipeEnabled(false);
            // Expansion is read from the list: a row counts as expanded when the next row names it
            // as parent. For example, rows [Cloud, My Drive (parent Cloud)] give true at position
            // 0, and the last row is always false.
            holder.isExpanded = position + 1 < leftmenu.size() && shelfdoc.getTitle().equals(leftmenu.get(position + 1).getParent());
            if (topbartext!=null && topbartext.equalsIgnoreCase(context.getResources().getString(R.string.cloud_toptext))){
                if(shelfdoc.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.googledrive_text))) {
                    holder.icon.setText("");
                    holder.icon.setBackground(context.getResources().getDrawable(R.drawable.googledrive));
                    // First launch: the selection jumps to position + 1, the first row after
                    // Google Drive, and the arrow shows expanded. No children are inserted here,
                    // so they must already follow in the list for a later collapse to remove the
                    // right rows.
                    if(isFirstLaunch){
                        selectedMenuPosition = position + 1;
                        holder.expand_view.setText(context.getResources().getString(R.string.right_arrow));
                        holder.isExpanded = true;
                        isFirstLaunch =false;
                    }
                    // Once the first launch is over, a collapsed Google Drive row sends the
                    // selection back to row 0.
                    if(!isFirstLaunch){
                        if(!holder.isExpanded){
                            selectedMenuPosition=0;
                        }
                    }
                }
                else{
                    holder.icon.setText(shelfdoc.getIcon());
                    holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    holder.icon.setBackground(null);
                }
                // Provider-specific icon colours. In cloud mode the selection colouring below
                // leaves the icon alone, so these colours stay even on the selected row.
                if(shelfdoc.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.mydrive_text))||shelfdoc.getTitle().equalsIgnoreCase(context.getString(R.string.dropbox_text))){
                    holder.icon.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                }
                else if(shelfdoc.getTitle().equalsIgnoreCase(context.getString(R.string.box_text))){
                    holder.icon.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
                else{
                    holder.icon.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
            else {
                holder.icon.setText(shelfdoc.getIcon());
                holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                holder.icon.setBackground(null);
            }

            // The expander arrow appears only for rows that have children to insert.
            if (shelfdoc.getChilds()!=null && shelfdoc.getChilds().size()>0){
                holder.expand_view.setVisibility(View.VISIBLE);
            } else {
                holder.expand_view.setVisibility(View.GONE);
            }
            // Child rows are indented by 20 px so they read as nested under their parent.
            if(shelfdoc.getParent() != null){
                holder.layout.setPadding(20,0,0,0);
            } else {
                holder.layout.setPadding(0,0,0,0);
            }

            // Listeners are recreated on every bind and capture the bind-time position. This stays
            // correct because every insert or remove calls notifyDataSetChanged, which rebinds all
            // rows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclickHeader(view,shelfdoc,holder, position);
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Asks for confirmation. A positive answer deletes the row currently at the
                    // captured position, looked up again from leftmenu when confirmed, with type
                    // "mindmap".
                    UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.calronia), context.getResources().getString(R.string.delete_mindmap_txt), context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                        @Override
                        public void onClickPositive(String value, EditText editText) {
                            recyclerViewClickListener.onItemDelete(leftmenu.get(position).getBookDataDocId(), 0, null,null, "mindmap");
                        }

                        @Override
                        public void onClickNegative(EditText editText) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }, true);
                }
            });


            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameMindmap(position);
                }
            });
            // Selected row: the title is always highlighted, and the icon only outside cloud mode.
            // The holder's layout is remembered so a later click can un-highlight it.
            if (position == selectedMenuPosition) {
                if(topbartext!=null && !topbartext.equalsIgnoreCase(context.getResources().getString(R.string.cloud_toptext)))
                    holder.icon.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                holder.txtHeader.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                selectedlayout = holder.selectionlayout;
            } else {
                if(topbartext!=null && !topbartext.equalsIgnoreCase(context.getResources().getString(R.string.cloud_toptext))) {
                    holder.icon.setTextColor(context.getResources().getColor(R.color.text_color));
                }
                holder.txtHeader.setTextColor(context.getResources().getColor(R.color.text_color));
            }
            if (topbartext!=null){
                // In mindmap mode, every row's icon and title use the highlight colour, whatever
                // the selection, and the image view is hidden. Glide still loads the trimmed
                // thumbnail into it, with disk and memory caching off and R.drawable.store on
                // error.
                if(topbartext.equalsIgnoreCase(context.getResources().getString(R.string.mindmap_toptext))){
                    holder.swipeLayout.setSwipeEnabled(false);
                    holder.imageView.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                    holder.txtHeader.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                    Glide.with(context).load(shelfdoc.getThumbUrl() == null ? null : shelfdoc.getThumbUrl().trim()).error(R.drawable.store).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imageView);
                    // Title tap: on TV it goes through onclickHeader (expand and highlight);
                    // otherwise it reports the click straight to the listener without moving the
                    // highlight.
                    holder.txtHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(UserFunctions.isCurrentTv(context)){
                                onclickHeader(view,shelfdoc,holder, position);
                            } else {
                                recyclerViewClickListener.onItemClick(shelfdoc.getTitle(), position, holder.txtHeader.getText().toString(), topbartext, shelfdoc.getType());
                            }

                        }
                    });
                }
            }


        } catch (Exception e) {
        }
    }

    /**
     * For rows with children, toggles expansion by inserting the children after the row or
     * removing the same number of rows after it. It then moves the highlight from the remembered
     * layout to this holder and reports the click. selectedMenuPosition is not changed here, so
     * the full rebind after an insert or remove colours rows by it again unless
     * setSelectedPosition is called.
     */
    private void onclickHeader(View view, DocumentBook shelfdoc, MyViewHolder holder, int position) {
        if (shelfdoc.getChilds()!=null && shelfdoc.getChilds().size()>0){
            if (!holder.isExpanded){
                holder.expand_view.setText(context.getResources().getString(R.string.right_arrow));
                addElemenet(position,shelfdoc.getChilds(),shelfdoc.getTitle());
                holder.isExpanded = true;
            }else {
                // Collapsing any row ends the first-launch state, so a later bind will not force
                // Google Drive open again.
                isFirstLaunch = false;
                holder.expand_view.setText(context.getResources().getString(R.string.left_arrow));
                removeElemenet(position,shelfdoc.getChilds());
                holder.isExpanded = false;
            }
        }
        if(selectedlayout!=null){
            // The remembered selection layout must contain the title and icon views, which are
            // looked up by id to reset their colours.
            TextView txtheader = selectedlayout.findViewById(R.id.title);
            LorrobexTextView icon = selectedlayout.findViewById(R.id.icon);
            txtheader.setTextColor(context.getResources().getColor(R.color.text_color));
            icon.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        holder.txtHeader.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
        holder.icon.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
        selectedlayout = holder.selectionlayout;
        recyclerViewClickListener.onItemClick(shelfdoc.getTitle(), position, holder.txtHeader.getText().toString(), topbartext, shelfdoc.getType());
    }

    @Override
    public int getItemCount() {
        // Counts the inserted child rows as well, since they live in the same list.
        return leftmenu.size();
    }

    /**
     * Inner, non-static class, so it reads the adapter's context to decide whether TV styling
     * applies.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LorrobexRobotoMedium txtHeader;
        public LorrobexTextView icon;
        LorrobexTextView expand_view;
        public View layout;
        SwipeLayout swipeLayout;
        LorrobexTextView delete,edit;
        /**
         * Expansion state lives on the recycled holder; each bind sets it from the list (expanded
         * when the next row is this row's child), so it follows the row.
         */
        public Boolean isExpanded = false;
        ImageView imageView;
        RelativeLayout selectionlayout;

        public MyViewHolder(View view) {
            super(view);
            layout = view;
            txtHeader = (LorrobexRobotoMedium) view.findViewById(R.id.title);
            // On TV the title gets a focusable-style background, because clicks there come through
            // the title.
            if(UserFunctions.isCurrentTv(context)){
                txtHeader.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background));
            }
            icon = (LorrobexTextView) view.findViewById(R.id.icon);
            swipeLayout = view.findViewById(R.id.swipelayout);
            expand_view = (LorrobexTextView) view.findViewById(R.id.expand_view);
            imageView = view.findViewById(R.id.image_view);
            selectionlayout = view.findViewById(R.id.selectionlayout);
            delete = (LorrobexTextView) view.findViewById(R.id.delete);
            edit = (LorrobexTextView) view.findViewById(R.id.edit);
        }
    }
    /**
     * Opens a rename dialog prefilled with the row's current title, with the cursor placed at the
     * end. Create sends onItemEdit with the row's document id and the new text; cancel and close
     * only dismiss.
     */
    public void renameMindmap(final int position){
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog takes the view through setContentView.
        @SuppressLint("InflateParams") final View inflatedView = li.inflate(R.layout.createfolder_dialog, null, false);
        final TextView headerTxt = inflatedView.findViewById(R.id.header);
        final TextView cancel_action = inflatedView.findViewById(R.id.cancel_action);
        final TextView closeicon = inflatedView.findViewById(R.id.closeicon);
        final TextView create = inflatedView.findViewById(R.id.create);
        final EditText foldername = inflatedView.findViewById(R.id.etfolder);
        foldername.setText(leftmenu.get(position).getTitle());
        foldername.setSelection(leftmenu.get(position).getTitle().length());
        headerTxt.setText(context.getResources().getString(R.string.create_mindmap_text));


        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foldername!=null && !foldername.getText().equals("")){
                    String newName = foldername.getText().toString();
                    // Names that are empty or only whitespace are ignored and the dialog stays
                    // open; the untrimmed text is what gets sent.
                    if (newName.trim().length()>0) {

                        recyclerViewClickListener.onItemEdit(leftmenu.get(position).getBookDataDocId(), newName, "mindmap");
                        dialog.dismiss();
                    }
                }
            }
        });

        // The keyboard does not resize the dialog, and the window is pinned to the left edge.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(inflatedView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 13;
        window.setGravity(Gravity.LEFT);
        dialog.show();
    }

    // Inserts the child entries directly after the expanded parent row.
    public void addElemenet(int position,ArrayList<String> childItems,String parent){

        // Each child goes right after the previous one, keeping their order. For example, a parent
        // at 2 with children [A, B] puts A at 3 and B at 4. Only the two known drive names get an
        // icon, and setting the parent lets the bind indent the row and detect expansion.
        for (String name: childItems){
            position = position + 1;
            try {
                DocumentBook shelfdoc = new DocumentBook();
                shelfdoc.setTitle(name);
                if(name.equalsIgnoreCase(context.getResources().getString(R.string.mydrive_text))){
                    shelfdoc.setIcon(context.getResources().getString(R.string.mydrive));
                } else if(name.equalsIgnoreCase(context.getResources().getString(R.string.sharedme_text))){
                    shelfdoc.setIcon(context.getResources().getString(R.string.sharedtome));
                }
                shelfdoc.setParent(parent);
                leftmenu.add(position, shelfdoc);
            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row after the parent once per child, ignoring the names. This relies on the
     * children still sitting directly after position; for example, a parent at 2 with two children
     * removes index 3 twice.
     */
    public void removeElemenet(int position,ArrayList<String> childItems){

        for (String name: childItems){
            try {
                leftmenu.remove(position+1);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Moves the highlight and rebinds every row so the old and new rows both repaint.
     */
    public void setSelectedPosition(int position){
            selectedMenuPosition = position;
            notifyDataSetChanged();
    }
}
