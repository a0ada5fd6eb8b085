/*
 * Renders popup menu entries as rows with a coloured icon glyph and a label, and forwards each row
 * tap with its PopupDetails to an OnItemClickListener. Screen orientation is read when a holder is
 * created and stored in the adapter-wide oreintation field. Holder creation uses it to pick a row
 * width, and binding uses it to choose the label size. Binding therefore relies on at least one
 * holder having been created, which RecyclerView does before it binds.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexTextView;

import java.util.List;

public class CreatePopupAdapter extends RecyclerView.Adapter<CreatePopupAdapter.ViewHolder> {

	int oreintation;
    private List<PopupDetails> values;
	OnItemClickListener onItemClickListener;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

    Context context;
    public CreatePopupAdapter(List<PopupDetails> values, Context context,OnItemClickListener onItemClickListener) {
        this.values = values;
        this.context = context;
		this.onItemClickListener = onItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CreatePopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_listitem, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
		// The first row takes focus, and moving focus up from it goes to the view with id
		// adview_id.
		if (position == 0) {
			holder.layoutPage.requestFocus();
			holder.layoutPage.setNextFocusUpId(R.id.adview_id);
		}
		final PopupDetails popupdetails = values.get(position);

		boolean isBookViewActivity = context instanceof BookViewActivity;
		if (oreintation == Configuration.ORIENTATION_LANDSCAPE) {
            holder.txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.textSize);
        }

        holder.txtIcon.setText(popupdetails.icon);
		// Color.parseColor throws IllegalArgumentException if the colour string cannot be parsed,
		// such as an empty one.
		holder.txtIcon.setTextColor(Color.parseColor(popupdetails.getColor()));
        holder.txtHeader.setText(popupdetails.text);


        // This bind-time SP size replaces the icon size set in the holder constructor.
        holder.txtIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.iconSize2);
        // The tag keeps the label text as it was at bind time.
        holder.txtHeader.setTag(holder.txtHeader.getText());

        holder.txtHeader.setTextColor(context.getResources().getColor(R.color.child_popup_icon));
		holder.layoutPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no listener, taps do nothing.
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(arg0,popupdetails);

				}

			}
		});

    }

    public String getURLForResource(int resourceId) {
        return Uri.parse("android.resource://" + R.class.getPackage().getName()
                + "/" + resourceId).toString();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override public int getItemCount() {
        return values.size();
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView txtHeader;
        public LorrobexTextView txtIcon;
        public LinearLayout layoutPage;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            // Landscape rows are 170 wide and others 175, both 40 high, each converted with
            // Utils.toPx. The result also sets the field that later bindings read.
            oreintation = Utils.getScreenOrientation(context);
            if (oreintation == Configuration.ORIENTATION_LANDSCAPE) {
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        Utils.toPx(170, context), Utils.toPx(40, context)));
            } else {
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        Utils.toPx(175, context), Utils.toPx(40, context)));
            }

            txtHeader = (TextView) v.findViewById(R.id.listtext);

            txtIcon = (LorrobexTextView) v.findViewById(R.id.icon);

            layoutPage = (LinearLayout) v.findViewById(R.id.layout_page);
            // This size is overwritten at bind time by the SP size from Utils.iconSize2.
            txtIcon.setTextSize(Utils.getDimens(Utils.iconSize, context));
        }

    }
}
