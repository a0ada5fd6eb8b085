/*
 * Backs one group header row of the expandable contact list, built for either a
 * ContactsGenreAdapter or a MultiCheckGenreAdapter, and binds the group title and check state. A
 * tap first collapses the group last opened in another row, using state the adapter holds
 * (Tempgenre, grpSwipedLayout, prvPostion) plus a "same group" title kept in the preference
 * manager. It then lets the base holder toggle the group and records this row as the latest one.
 * The expand and collapse callbacks rotate or swap the arrow views, with different motion
 * depending on fromContacts.
 */
package app.calronia.manahij.book.share;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import com.thoughtbot.expandablecheckrecyclerview.viewholders.GroupViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

/**
 * Each constructor sets only one of the two adapter fields, and onClick uses that field to choose
 * the contacts flow or the share flow.
 */
public class GenreViewHolder extends GroupViewHolder{

    private LorrobexRobotoMedium genreName;
    public LorrobexTextView arrow,downarrow;

    /**
     * Chooses the arrow animation style: with true, a 180 degree turn; with false, a 90 degree
     * turn plus a swap to downarrow.
     */
    boolean fromContacts=false;
    SwipeLayout swipeLayout;
    LorrobexTextView tv_delete;
    LorrobexTextView contact_edit;
    RelativeLayout relativeLayout;
    CheckBox checkBox;
    ExpandableGroup currentgenre;
    MultiCheckGenreAdapter multiCheckGenreAdapter;
    ContactsGenreAdapter contactsGenreAdapter;

    public GenreViewHolder(View itemView,boolean fromContacts,ContactsGenreAdapter contactsGenreAdapter) {
        super(itemView);

        genreName = (LorrobexRobotoMedium)itemView.findViewById(R.id.list_item_genre_name);
        arrow = (LorrobexTextView)itemView.findViewById(R.id.list_item_genre_arrow);
        swipeLayout=(SwipeLayout)itemView.findViewById(R.id.swipelayout);
        tv_delete=(LorrobexTextView)itemView.findViewById(R.id.delete);
        contact_edit=(LorrobexTextView)itemView.findViewById(R.id.edit);
        this.relativeLayout = (RelativeLayout)itemView.findViewById(R.id.onclik);
        if(this.relativeLayout!=null){
            relativeLayout.setOnClickListener(this);
        }


        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        this.fromContacts=fromContacts;
        arrow.setOnClickListener(this);
        this.contactsGenreAdapter=contactsGenreAdapter;
    }

    public GenreViewHolder(View itemView,boolean fromContacts,MultiCheckGenreAdapter multiCheckGenreAdapter) {
        super(itemView);

        genreName = (LorrobexRobotoMedium)itemView.findViewById(R.id.list_item_genre_name);
        arrow = (LorrobexTextView)itemView.findViewById(R.id.list_item_genre_arrow);

        downarrow = (LorrobexTextView)itemView.findViewById(R.id.list_item_genre_arrow_down);

        // For any language other than "en", the down arrow gets a 14 pixel bottom margin.
        if(!LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("en")) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.list_item_genre_arrow_down).getLayoutParams();
            param.setMargins(0, 0, 0, 14);
            downarrow.setLayoutParams(param);
        }
        swipeLayout=(SwipeLayout)itemView.findViewById(R.id.swipelayout);
        tv_delete=(LorrobexTextView)itemView.findViewById(R.id.delete);
        contact_edit=(LorrobexTextView)itemView.findViewById(R.id.edit);
        this.relativeLayout = (RelativeLayout)itemView.findViewById(R.id.onclik);
        if(this.relativeLayout!=null){
            relativeLayout.setOnClickListener(this);
        }

        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        this.fromContacts=fromContacts;
        arrow.setOnClickListener(this);
        this.multiCheckGenreAdapter = multiCheckGenreAdapter;
    }

    /**
     * Only ContactTypes groups set the title text and checkbox. The group is stored in every case,
     * but no shown method reads currentgenre.
     */
    public void setGenreTitle(ExpandableGroup genre,int pos) {
        if (genre instanceof ContactTypes) {
            ContactTypes artist = (ContactTypes) genre;
            genreName.setText(genre.getTitle());
            if (checkBox != null) {
                checkBox.setChecked(artist.getChecked());
            }
        }
        this.currentgenre=genre;
    }

    @Override
    public void onClick(View view) {

        if(multiCheckGenreAdapter!=null){
            shareContactsCollapse(view);
        }
        if(contactsGenreAdapter!=null){
            contactsCollapse(view);

        }
    }

    private void contactsCollapse(View view) {

        // The previous group is collapsed only when all of these hold: a different row was tapped
        // last, a group was recorded, that group differs from the tapped one, and the saved "same
        // group" title is null or differs from the tapped title, ignoring case.
        if(contactsGenreAdapter.grpSwipedLayout!=null && !contactsGenreAdapter.grpSwipedLayout.equals(swipeLayout)){

            if(contactsGenreAdapter.Tempgenre!=null){
                if(!contactsGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag(R.string.group))){
                    if(LorrobexApplication.getInstance().getLorrobexPrefManager().getSamegroup()==null) {
                        collpsePreviousViewToContacts(view);
                    }else if(!LorrobexApplication.getInstance().getLorrobexPrefManager().getSamegroup().equalsIgnoreCase(((ExpandableGroup) view.getTag(R.string.group)).getTitle()) ){
                        collpsePreviousViewToContacts(view);
                    }
                }
            }
        }

        // Turns off swiping on this row once it has been tapped.
        this.swipeLayout.setSwipeEnabled(false);

        // While the edit action is showing, a tap does not toggle the group. The swipe layout is
        // passed so that expand and collapse can find the arrow inside it.
        if(this.contact_edit.getVisibility()!=View.VISIBLE){
            super.onClick(this.swipeLayout);
        }

        // Runs only on a first tap, a repeat tap on the same row, or a tap on the same group.
        // Because prvPostion is set to 0 at the end of this method, toggleCollpseGroup(0) fires
        // only while it still holds -1.
        if(contactsGenreAdapter.grpSwipedLayout==null || contactsGenreAdapter.grpSwipedLayout.equals(swipeLayout)
                || contactsGenreAdapter.Tempgenre==null || contactsGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag(R.string.group))){
            if(contactsGenreAdapter.prvPostion==-1) {
                contactsGenreAdapter.toggleCollpseGroup(0);
            }

        }

        // Both branches leave Tempgenre equal to the tapped group's tag.
        if(contactsGenreAdapter.Tempgenre==null ) {
            contactsGenreAdapter.Tempgenre = (ExpandableGroup) view.getTag(R.string.group);
        }else if(!contactsGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag(R.string.group))){
            contactsGenreAdapter.Tempgenre = (ExpandableGroup) view.getTag(R.string.group);
        }


        contactsGenreAdapter.prvPostion=0;
        // Records this row so that the next tap on a different row can reset and collapse it.
        contactsGenreAdapter.grpSwipedLayout=this.swipeLayout;
    }

    /**
     * Resets the last row's swipe, hides its edit view, and collapses its group if expanded. It
     * then saves the tapped title so a later tap on a group with that title skips the collapse.
     */
    private void collpsePreviousViewToContacts(View view) {

        if(!contactsGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag(R.string.group))) {
            contactsGenreAdapter.grpSwipedLayout.animateReset();
            if(contactsGenreAdapter.precontact_edit!=null) {
                contactsGenreAdapter.precontact_edit.setVisibility(View.GONE);
            }
            if(contactsGenreAdapter.isGroupExpanded(contactsGenreAdapter.Tempgenre)){
                contactsGenreAdapter.toggleGroup(contactsGenreAdapter.Tempgenre);
            }

            LorrobexApplication.getInstance().getLorrobexPrefManager().setSamegroup(((ExpandableGroup)view.getTag(R.string.group)).getTitle());
        }
    }

    /**
     * Mirrors contactsCollapse for the multi-check adapter, using the untagged view tag and also
     * keeping TempgenreTemp.
     */
    private void shareContactsCollapse(View view) {

        if(multiCheckGenreAdapter.grpSwipedLayout!=null  && !multiCheckGenreAdapter.grpSwipedLayout.equals(swipeLayout)){
            if(multiCheckGenreAdapter.Tempgenre!=null) {
                if(!multiCheckGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag())){
                    if(LorrobexApplication.getInstance().getLorrobexPrefManager().getSamegroup()==null) {
                        collpsePreviousView(view);
                    }else if(!LorrobexApplication.getInstance().getLorrobexPrefManager().getSamegroup().equalsIgnoreCase(((ExpandableGroup) view.getTag()).getTitle()) ){
                        collpsePreviousView(view);
                    }
                }
            }

        }
        this.swipeLayout.setSwipeEnabled(false);



        if(this.contact_edit.getVisibility()!=View.VISIBLE){
            super.onClick(this.swipeLayout);
        }

        if(multiCheckGenreAdapter.grpSwipedLayout==null || multiCheckGenreAdapter.grpSwipedLayout.equals(swipeLayout)
                || multiCheckGenreAdapter.Tempgenre==null || multiCheckGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag())){
            if(multiCheckGenreAdapter.prvPostion==-1) {
                multiCheckGenreAdapter.toggleCollpseGroup(0);
            }

        }

        // Moving to a different group, or to the first one, also clears TempgenreTemp.
        if(multiCheckGenreAdapter.Tempgenre==null || !multiCheckGenreAdapter.Tempgenre.equals((ExpandableGroup) view.getTag()) ) {
            multiCheckGenreAdapter.Tempgenre = (ExpandableGroup) view.getTag();
            multiCheckGenreAdapter.TempgenreTemp = null;
        }


        multiCheckGenreAdapter.prvPostion=0;
        multiCheckGenreAdapter.grpSwipedLayout=this.swipeLayout;
    }

    private void collpsePreviousView(View view) {

        if(!multiCheckGenreAdapter.Tempgenre.equals((ExpandableGroup)view.getTag())) {
            multiCheckGenreAdapter.grpSwipedLayout.animateReset();
            if(multiCheckGenreAdapter.precontact_edit!=null) {
                multiCheckGenreAdapter.precontact_edit.setVisibility(View.GONE);
            }
            if(multiCheckGenreAdapter.isGroupExpanded(multiCheckGenreAdapter.Tempgenre)){
                multiCheckGenreAdapter.toggleGroup(multiCheckGenreAdapter.Tempgenre);
            }
            // Keeps the group that was just collapsed in TempgenreTemp before the new title is
            // saved.
            multiCheckGenreAdapter.TempgenreTemp = multiCheckGenreAdapter.Tempgenre;

            LorrobexApplication.getInstance().getLorrobexPrefManager().setSamegroup(((ExpandableGroup)view.getTag()).getTitle());
        }
    }

    @Override
    public void expand(View view) {
        if (view instanceof SwipeLayout) {
            animateExpand(((SwipeLayout) view).findViewById(R.id.list_item_genre_arrow));
        } else {
            animateExpand(view);
        }
    }

    @Override
    public void collapse(View view) {
        if (view instanceof SwipeLayout) {
            animateCollapse(((SwipeLayout) view).findViewById(R.id.list_item_genre_arrow));
        } else {
            animateCollapse(view);
        }
    }

    @Override
    public void expandView() {
        animateExpand();
    }

    @Override
    public void collapseView() {
        animateCollapse();
    }

    /**
     * With fromContacts, a view animation turns from 360 to 180 degrees about the centre over 300
     * ms and keeps its end pose. Tag 1 marks the arrow as expanded. Otherwise the view's rotation
     * property goes to 90 degrees over 200 ms.
     */
    public void animateExpand(View view) {
        if (fromContacts) {
            RotateAnimation rotate =
                    new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            view.setTag(1);
            view.setAnimation(rotate);
        } else {
            view.animate().rotation(90f).setDuration(200).start();
        }
    }

    /**
     * Reverses animateExpand: 180 back to 360 degrees with tag 0, or rotation back to 0 degrees.
     */
    public void animateCollapse(View view) {
        if (fromContacts) {
            RotateAnimation rotate =
                    new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            view.setTag(0);
            view.setAnimation(rotate);
        } else {
            view.animate().rotation(0f).setDuration(200).start();
        }
    }

    /**
     * Outside contacts the right arrow is turned and then hidden, and downarrow is shown in its
     * place. downarrow is only looked up by the MultiCheckGenreAdapter constructor.
     */
    public void animateExpand() {
        if (fromContacts) {
            arrow.animate().rotation(180f).setDuration(200).start();
        } else {
            arrow.animate().rotation(90f).setDuration(200).start();
            downarrow.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);

        }
    }

    /**
     * The arrow's rotation always goes back to 0. Outside contacts, downarrow is hidden again and
     * the arrow is shown.
     */
    public void animateCollapse() {
        if (!fromContacts) {
            downarrow.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        }
        arrow.animate().rotation(0f).setDuration(200).start();
    }


}
