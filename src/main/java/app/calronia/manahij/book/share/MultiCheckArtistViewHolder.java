/*
 * Holds one contact row under a group in the multi-check list and shows the contact's name, email
 * and selection. It looks up the row's swipe layout with its edit and delete actions. Returning
 * the checkbox from getCheckable lets the base checkable holder drive the checked state.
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
public class MultiCheckArtistViewHolder extends CheckableChildViewHolder {

    private CheckedTextView childCheckedTextView;
    CheckBox checkBox;
    LorrobexRobotoMedium tv_name;
    LorrobexRobotoLight tv_mailId;
    RelativeLayout list_item_multicheck_artist_name;

    SwipeLayout currentSwipedLayout;

    LorrobexTextView tv_edit,tv_delete;
    SwipeLayout swipeLayout;

    public MultiCheckArtistViewHolder(View itemView) {
        super(itemView);
        list_item_multicheck_artist_name = (RelativeLayout)itemView.findViewById(R.id.list_item_multicheck_artist_name);
        tv_name = (LorrobexRobotoMedium)itemView.findViewById(R.id.tv_name);
        tv_mailId = (LorrobexRobotoLight)itemView.findViewById(R.id.tv_mailId);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        swipeLayout=(SwipeLayout)itemView.findViewById(R.id.swipelayout);
        tv_delete=(LorrobexTextView)itemView.findViewById(R.id.delete);
        tv_edit=(LorrobexTextView)itemView.findViewById(R.id.edit);
    }

    @Override
    public Checkable getCheckable() {
        // The base holder checks and unchecks this box when the row's check state changes.
        return checkBox;
    }

    /**
     * Fills both text lines and mirrors the contact's selected flag onto the checkbox. This must
     * be called on every bind because recycled rows keep their previous state.
     */
    public void setArtistName(ContactsList contact) {
        tv_name.setText(contact.getName());
        tv_mailId.setText(contact.getEmail());
        checkBox.setChecked(contact.isSelected());
    }
}
