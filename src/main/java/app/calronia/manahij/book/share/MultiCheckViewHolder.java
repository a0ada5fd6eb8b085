/*
 * Holds a contact row that shows only the contact's name. Its checkbox is hidden, though it is
 * still handed to the base checkable holder. The swipe layout and its edit and delete views are
 * looked up for the row's swipe actions.
 */
package app.calronia.manahij.book.share;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoLight;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;

/**
 * ViewHolder for a child in expandable recyclerview.
 * when you provide your own viewholders then you should extend the {@link com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder}
 * and override the getCheckable method to return the checkbox
 */
public class MultiCheckViewHolder extends CheckableChildViewHolder {

    private CheckedTextView childCheckedTextView;
    CheckBox checkBox;
    LorrobexRobotoMedium tv_name;
    LorrobexRobotoLight tv_mailId;
    RelativeLayout list_item_multicheck_artist_name;

    LorrobexTextView tv_edit,tv_delete;
    SwipeLayout swipeLayout;

    public MultiCheckViewHolder(View itemView) {
        super(itemView);
        tv_name = (LorrobexRobotoMedium)itemView.findViewById(R.id.tv_name);
        list_item_multicheck_artist_name = (RelativeLayout)itemView.findViewById(R.id.list_item_multicheck_artist_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        swipeLayout=(SwipeLayout)itemView.findViewById(R.id.swipelayout);
        tv_delete=(LorrobexTextView)itemView.findViewById(R.id.delete);
        tv_edit=(LorrobexTextView)itemView.findViewById(R.id.edit);
    }

    @Override
    public Checkable getCheckable() {
        return checkBox;
    }

    /**
     * Unlike MultiCheckArtistViewHolder, this neither shows the email nor sets the checked state.
     * It hides the checkbox on every bind instead.
     */
    public void setArtistName(ContactsList contact) {
        tv_name.setText(contact.getName());
        checkBox.setVisibility(View.GONE);
    }
}
