/*
 * Binds each DocumentBook to a row that shows its title and icon. The row at selectedPosition gets
 * the selected colour and every other row the normal text colour. A tap moves the highlight by
 * rebinding only the old and the new row. The list is kept by reference and not copied, so changes
 * made to it elsewhere appear only after a notify call.
 */
package app.calronia.manahij.publicexport;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Left-pane list of the books that have public exports. The first book starts selected (the
 * fragment loads its exports right away); a tap highlights the book and posts an INBOX_LEFT_FRAG
 * PublicExportEventBusModel with the book and its position, which loads that book's exports.
 */
public class PublicExportsListAdapter extends RecyclerView.Adapter<PublicExportsListAdapter.MyViewHolder> {

    Context context;
    ArrayList<DocumentBook> documentBooks;
    /**
     * Index of the highlighted row. Starting at 0 matches the book the fragment loads first; with
     * an empty list it points at no row.
     */
    int selectedPosition = 0;

    public PublicExportsListAdapter(Context context, ArrayList<DocumentBook> documentBooks) {
        this.context = context;
        this.documentBooks = documentBooks;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.left_fragment_recylerview_list_row, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // position is valid only while this bind runs, so the click listener below reads the
        // holder's current position instead.
        final DocumentBook documentBook = documentBooks.get(position);
        holder.txtHeader.setText(documentBook.getTitle());
        holder.icon.setText(documentBook.getIcon());
        // Size, background and visibility are set on every bind so that a recycled row keeps
        // nothing from its previous binding.
        holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        holder.icon.setBackground(null);
        // The row layout's expand control is hidden because this list shows no nested rows.
        holder.expand_view.setVisibility(View.GONE);
        // Only one row gets top_selected_text_bg, and title and icon share that colour.
        int color = context.getResources().getColor(position == selectedPosition ? R.color.top_selected_text_bg : R.color.text_color);
        holder.txtHeader.setTextColor(color);
        holder.icon.setTextColor(color);
        // The listener is replaced on each bind, so it always uses the holder it was bound with.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickedPosition = holder.getAdapterPosition();
                // The holder has no adapter position when its row was removed or the data changed
                // after the bind, and then the tap is ignored.
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The old and new rows are both rebound so that only one stays highlighted.
                // Tapping the row that is already selected rebinds it twice and still posts the
                // event, which reloads the same book.
                int previousPosition = selectedPosition;
                selectedPosition = clickedPosition;
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);

                PublicExportEventBusModel event = new PublicExportEventBusModel();
                event.setEventType(PublicExportEventEnum.INBOX_LEFT_FRAG);
                event.setDocumentBook(documentBooks.get(clickedPosition));
                event.setPositon(clickedPosition);
                // The event also carries the tapped position and the list size for its receiver.
                event.setTotalSize(documentBooks.size());
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return documentBooks.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View layout;
        LorrobexRobotoMedium txtHeader;
        LorrobexTextView icon;
        LorrobexTextView expand_view;

        public MyViewHolder(View view) {
            super(view);
            layout = view;
            txtHeader = (LorrobexRobotoMedium) view.findViewById(R.id.title);
            icon = (LorrobexTextView) view.findViewById(R.id.icon);
            expand_view = (LorrobexTextView) view.findViewById(R.id.expand_view);
        }
    }
}
