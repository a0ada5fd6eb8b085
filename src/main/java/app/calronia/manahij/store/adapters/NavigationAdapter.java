/*
 * Shows one row per BackNavigation entry, labelled with that entry's store name, and passes taps
 * back to the hosting Activity through BackNavigationCallback. The list is held by reference. The
 * constructor or addData sets it, binding reads it by position, and each click listener reports
 * the entry captured when the row was bound. The Activity passed in also supplies the
 * LorrobexApplication kept in mApplication.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.interfaces.BackNavigationCallback;
import app.calronia.manahij.store.models.BackNavigation;

import java.util.ArrayList;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.MyViewHolder> {
    ArrayList<BackNavigation> listItems;
    Context context;
    LorrobexApplication mApplication;
    BackNavigationCallback backNavigationCallback;

    /**
     * Replaces the held list reference, without copying, and asks RecyclerView to rebind every
     * row.
     */
    public void addData(ArrayList<BackNavigation> backNavigationList) {
        listItems = backNavigationList;
        notifyDataSetChanged();
    }
    /**
     * The context must be an Activity that implements BackNavigationCallback and whose application
     * is a LorrobexApplication, or these casts throw ClassCastException.
     */
    public NavigationAdapter(ArrayList<BackNavigation> listItems, Context context) {
        this.listItems = listItems;
        this.backNavigationCallback = (BackNavigationCallback) context;
        this.mApplication = (LorrobexApplication) ((Activity)context).getApplication();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.back_navigation_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final BackNavigation backNavigation =listItems.get(position);
        // A null entry, or one without store data, gets an empty label.
        if(backNavigation != null && backNavigation.getStoreNewGrpc() != null) {
            // The store name is parsed as HTML, so any markup is rendered and entities such as
            // &amp; show as their characters.
            holder.back_btn.setText(Html.fromHtml(backNavigation.getStoreNewGrpc().getStoreName()));

        } else {
            holder.back_btn.setText("");
        }
        // The listener keeps the entry and position from this bind, so a null entry reaches the
        // callback as null.
        holder.backNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guards against a list that was emptied after binding. With at least one
                // entry, the tap goes to the Activity's callback.
                if(listItems != null && listItems.size() > 0){
                    backNavigationCallback.onStoreBackNavigationClicked(backNavigation, position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexTextView back_btn, back_btn_icon;
        RelativeLayout backNavigationLayout;

        public MyViewHolder(View view) {
            super(view);
            back_btn = view.findViewById(R.id.back_btn);
            back_btn_icon = view.findViewById(R.id.back_btn_icon);
            backNavigationLayout = view.findViewById(R.id.back_navigation_layout);
        }
    }
}
