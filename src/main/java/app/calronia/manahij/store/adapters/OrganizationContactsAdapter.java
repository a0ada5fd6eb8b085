/*
 * Lists organization contacts by email and forwards a tap on a row to an IrecyclerViewClick
 * listener. The listener gets the row's email, position and shown text, plus the top bar title.
 * The constructor and updateAdapter derive selectedMenuPosition from selectedKey by the same
 * rules, while setSelectedPosition sets it directly. Each update triggers a full rebind.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoLight;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;

import java.util.ArrayList;

public class OrganizationContactsAdapter  extends RecyclerView.Adapter<OrganizationContactsAdapter.MyViewHolder> {


    ArrayList<ContactsList> leftmenu;
    private Context context;
    private IrecyclerViewClick recyclerViewClickListener;
    /**
     * Index of the selected row. It is 0 when the key equals the R.string.al text, otherwise the
     * first contact whose email matches the key. It is -1 when nothing matches or when the key
     * contains "shelf".
     */
    public int selectedMenuPosition = 0;
    String selectedKey;
    String topbartext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LorrobexRobotoLight txtHeader;
        public LorrobexTextView icon;

        public View layout;

        public MyViewHolder(View v) {
            super(v);
            layout = v;
            txtHeader = v.findViewById(R.id.title);
            icon = v.findViewById(R.id.icon);
        }
    }

    public OrganizationContactsAdapter(String selectedKey, ArrayList<ContactsList> leftmenu, Context context, String topbartext, IrecyclerViewClick recyclerViewClickListener) {
        this.selectedKey = selectedKey;
        this.leftmenu = leftmenu;
        this.context = context;
        this.topbartext = topbartext;
        this.recyclerViewClickListener = recyclerViewClickListener;
        // selectedKey must be non-null, and the comparison with the R.string.al text ignores case.
        if (selectedKey.equalsIgnoreCase(context.getResources().getString(R.string.al))) {
            selectedMenuPosition = 0;
        } else {
            selectedMenuPosition = -1;
            if (!selectedKey.contains("shelf")) {
                for (int index = 0; index < leftmenu.size(); index++) {
                    ContactsList menu = leftmenu.get(index);
                    if (menu.getEmail().equalsIgnoreCase(selectedKey)) {
                        selectedMenuPosition = index;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.organization_contacts_list_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception while binding, such as a position outside leftmenu, is printed, and the
        // rest of this bind is skipped.
        try {
            holder.txtHeader.setText(leftmenu.get(position).getEmail());
            holder.icon.setText("\uebe6");

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email is read from leftmenu at click time, so after updateAdapter the
                    // new list is consulted at the bound position. The last argument is always
                    // null.
                    recyclerViewClickListener.onItemClick(leftmenu.get(position).getEmail(), position, holder.txtHeader.getText().toString(), topbartext,null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the key, list and title used by later clicks. It then recomputes
     * selectedMenuPosition as the constructor does and rebinds every row.
     */
    public void updateAdapter(String selectedKey, ArrayList<ContactsList> leftmenu, String title) {
        this.selectedKey = selectedKey;
        this.leftmenu = leftmenu;
        this.topbartext = title;

        if (selectedKey.equalsIgnoreCase(context.getResources().getString(R.string.al))) {
            selectedMenuPosition = 0;
        } else {
            selectedMenuPosition = -1;
            if (!selectedKey.contains("shelf")) {
                for (int index = 0; index < leftmenu.size(); index++) {
                    ContactsList menu = leftmenu.get(index);
                    if (menu.getEmail().equalsIgnoreCase(selectedKey)) {
                        selectedMenuPosition = index;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedItem){
        this.selectedMenuPosition = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return leftmenu.size();
    }
}
