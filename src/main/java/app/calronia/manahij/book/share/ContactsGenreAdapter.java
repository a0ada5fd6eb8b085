/*
 * Binds contact groups and their contacts into an expandable, checkable list. Group rows and
 * contact rows can be swiped to reveal delete and edit actions, and tapping a contact's name
 * selects it. A row can be swiped only when its group's title matches one in the application's
 * group list and the callback it needs is present. While the user is in a call, every delete and
 * the contact edit only show a notice; otherwise they go through ContactCallback, and the group
 * edit through ContactCallback2. The adapter keeps one open swiped row per level and remembers the
 * last tapped contact so its name is drawn highlighted.
 */
package app.calronia.manahij.book.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.interfaces.ContactCallback2;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

public class ContactsGenreAdapter  extends CheckableChildRecyclerViewAdapter<GenreViewHolder, MultiCheckViewHolder> {

    ExpandableGroup Tempgenre;
    Context context;
    ContactCallback contactCallback;
    ContactCallback2 callBackListener2;
    /**
     * Group row currently swiped open. It is set when a swipe begins and cleared after a confirmed
     * group delete.
     */
    SwipeLayout grpSwipedLayout;
    int prvPostion = -1;
    /**
     * Child-row counterpart of grpSwipedLayout, kept separately so group and contact swipes do not
     * close each other.
     */
    SwipeLayout currentSwipedLayout;
    /**
     * Edit view of the group row whose visibility changed most recently.
     */
    LorrobexTextView precontact_edit;
    /**
     * Last contact whose name was tapped. Rows are highlighted when both uid and group id match
     * it.
     */
    public ContactsList selectedContact;
    /**
     * Forwarded to ContainerFragment.contactSelected in doCallUser.
     */
    public boolean OrganizationContacts;

    public boolean isOrganizationContacts() {
        return OrganizationContacts;
    }
    public void setOrganizationContacts(boolean organizationContacts) {
        OrganizationContacts = organizationContacts;
    }

    ContactsDialog.ContactsSelectionResponseListener mContactsSelectionResponseListener;


    public ContactsGenreAdapter(ArrayList<ContactTypes> groups, Context context, ContactCallback contactCallback, boolean organizationContacts, ContactCallback2 callBackListener2) {
        super(groups);
        this.context = context;
        this.contactCallback = contactCallback;
        this.callBackListener2 = callBackListener2;

        OrganizationContacts = organizationContacts;
        // The context itself must implement the selection listener. A non-null context that does
        // not implement it throws ClassCastException here.
        mContactsSelectionResponseListener = (ContactsDialog.ContactsSelectionResponseListener) context;
    }

    @Override
    public MultiCheckViewHolder onCreateCheckChildViewHolder(ViewGroup parent,
                                                             int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contacts, parent, false);
        return new MultiCheckViewHolder(item);
    }

    @Override
    public GenreViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new GenreViewHolder(itemView,true,this);
    }

    @Override
    public void onBindGroupViewHolder(final GenreViewHolder holder, int flatPosition,
                                      final ExpandableGroup group) {
        // The group is stored under the R.string.group key on three views so that code holding
        // only a view can find its group.
        holder.setGenreTitle(group,flatPosition);
        // Holders are recycled, so swipe is first switched off; otherwise a holder enabled for an
        // earlier group would stay enabled for this one.
        holder.swipeLayout.setSwipeEnabled(false);
        holder.swipeLayout.setTag(R.string.group,group);
        holder.relativeLayout.setTag(R.string.group,group);
        holder.arrow.setTag(R.string.group,group);
        ArrayList<ContactTypes> mGrps = LorrobexApplication.getInstance().getGrps();
        // Only known groups other than the built-in one can be swiped
        for(ContactTypes appGroup:mGrps){

            // Titles are compared through getTitle, which returns a renamed title when one is set.
            // Example: if the shown group's title is "Family" and the application list holds a
            // group titled "Family", the row becomes swipeable. appGroup.getTitle() is
            // dereferenced directly, so a group with a null title in that list would throw.
            if(group!=null && group.getTitle()!=null && appGroup.getTitle().equals(group.getTitle().toString())) {
                if(!appGroup.getTitle().equals("Calronia")) {
                    holder.swipeLayout.setSwipeEnabled(true);
                }
            }

        }

      holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
          }
      });
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener(){
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                // When another group row starts swiping, the one already open animates closed, so
                // at most one group row is open at a time.
                if(grpSwipedLayout!=null) {
                    if (swipeLayout != grpSwipedLayout) {
                        grpSwipedLayout.animateReset();
                    }
                }
                grpSwipedLayout=swipeLayout;
            }
            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
            }
            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            }
            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            }

            @Override
            public void onViewVisibily(SwipeLayout swipeLayout, boolean isNotSee) {
                // The edit button hides while the swipe layout reports that it is not seen, and
                // shows again when it is.
                if(isNotSee){
                    holder.contact_edit.setVisibility(View.GONE);

                }else {
                    holder.contact_edit.setVisibility(View.VISIBLE);

                }

                precontact_edit= holder.contact_edit;
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // During a call, only a one-button notice is shown (type 0, no listener), and
                // nothing is deleted.
                if(UserCurrentSharingState.IN_CALL ==LorrobexApplication.getInstance().getmUserCurrentSharingState()){
                    UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                            context.getString(R.string.feature_notavailable_in_call), context.getResources().getString(R.string.ok), "", 0, null, true);

                }else {

                    // Type 1 is a yes/no dialog. The group is deleted only from onClickPositive.
                    UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.delete_dialog_text),
                            context.getResources().getString(R.string.are_you_sure_you_want_to_delete), context.getResources().getString(R.string.yes),
                            context.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String url, EditText et_password) {
                                    if (group != null) {

                                        // Safe in practice because the constructor accepts only
                                        // ContactTypes groups.
                                        ContactTypes mGroup = (ContactTypes)group;
                                        // The row is closed and the reference dropped before the
                                        // delete, so a later swipe does not try to reset a row
                                        // that is gone.
                                        holder.swipeLayout.animateReset();
                                        grpSwipedLayout = null;

                                        contactCallback.deleteGroup(mGroup,group);
                                    }
                                }

                                @Override
                                public void onClickNegative(EditText et_password) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }, true);
                }
            }
        });
        // This runs after the title loop, so a missing ContactCallback2 turns group swipe off even
        // when the title matched.
        if(callBackListener2==null){
            holder.swipeLayout.setSwipeEnabled(false);

        }

        holder.contact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The group is passed to updateGroup as a ContactTypes.
            if(group != null) {

                ContactTypes mGroup = (ContactTypes)group;
                callBackListener2.updateGroup(mGroup);
            }
            }
        });

    }

    /**
     * Left empty; binding for contact rows happens in onBindChildViewHolder below.
     */
    @Override
    public void onBindCheckChildViewHolder(MultiCheckViewHolder holder,
                                           final int flatPosition, CheckedExpandableGroup group,
                                           int childIndex) {

    }

    @Override
    public void onBindChildViewHolder(MultiCheckViewHolder holder,
                                      final int flatPosition, final ExpandableGroup group,
                                      int childIndex) {

        // The library's own child binding runs first, and the swipe state and listeners are then
        // set on top of it.
        super.onBindChildViewHolder(holder, flatPosition, group, childIndex);
        // Same reset as for groups. Child rows are enabled for any matching title, with no
        // exclusion for "Calronia".
        holder.swipeLayout.setSwipeEnabled(false);

        ArrayList<ContactTypes> mGrps = LorrobexApplication.getInstance().getGrps();

        // Every group in the application list is checked, so one match anywhere is enough to
        // enable swipe.
        for(ContactTypes appGroup:mGrps){

            if(group!=null && group.getTitle()!=null && appGroup.getTitle().equals(group.getTitle().toString()))
                holder.swipeLayout.setSwipeEnabled(true);
        }

        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener(){
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                // Same one-open-row rule as for groups, tracked by currentSwipedLayout.
                if(currentSwipedLayout!=null) {
                    if (swipeLayout != currentSwipedLayout) {
                        currentSwipedLayout.animateReset();
                    }
                }
                currentSwipedLayout=swipeLayout;
            }
            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

            }
            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            }
            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
            @Override
            public void onViewVisibily(SwipeLayout swipeLayout, boolean isNotSee) {

            }
        });

        // This runs after the loop, so without a ContactCallback the contact row cannot be swiped
        // at all.
        if(contactCallback==null){
            holder.swipeLayout.setSwipeEnabled(false);
        }


        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserCurrentSharingState.IN_CALL ==LorrobexApplication.getInstance()
                        .getmUserCurrentSharingState()){
                    UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                            context.getString(R.string.feature_notavailable_in_call), context.getResources().getString(R.string.ok), "", 0, null, true);
                }else {
                    UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.delete_dialog_text),
                            context.getResources().getString(R.string.are_you_sure_you_want_to_delete), context.getResources().getString(R.string.yes),
                            context.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String url, EditText et_password) {
                                    // The call state is checked again on confirmation, since a
                                    // call may have started while the dialog was open.
                                    if (UserCurrentSharingState.IN_CALL == LorrobexApplication
                                            .getInstance()
                                            .getmUserCurrentSharingState()) {
                                        UserFunctions.setCustomDialog(context, context
                                                        .getString(R.string.app_name),
                                                context.getString(R.string.feature_notavailable_in_call)
                                                , context.getResources().getString(R.string.ok), "", 0, null, true);

                                    } else {
                                        // childIndex was captured when the row was bound, and the
                                        // list may have changed since. Example: a group now
                                        // holding 3 items with childIndex 3 fails the size check,
                                        // and nothing is deleted.
                                        if (group != null && group.getItems() != null && group.getItems().size() > childIndex) {

                                            ContactsList removeChild = (ContactsList) group.getItems().get(childIndex);
                                            // Cleared so the next swipe does not reset the row
                                            // being deleted.
                                            currentSwipedLayout = null;

                                            if (contactCallback != null)
                                                contactCallback.deleteContact(removeChild, group);
                                        }
                                    }
                                }

                                @Override
                                public void onClickNegative(EditText et_password) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }, true);
                }
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edits are blocked during a call in the same way as deletes.
                if(UserCurrentSharingState.IN_CALL ==LorrobexApplication.getInstance()
                        .getmUserCurrentSharingState()){
                    UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                            context.getString(R.string.feature_notavailable_in_call), context.getResources().getString(R.string.ok), "", 0, null, true);
                }else {

                    // Uses the childIndex captured at bind time to pick the contact.
                    ContactsList callUser = (ContactsList) group.getItems().get(childIndex);
                    if (contactCallback != null)
                        contactCallback.updateContact(callUser, group);
                }

            }
        });

        holder.list_item_multicheck_artist_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // doCallUser runs first; the contact is then remembered and every row redrawn, so
                // the previous highlight clears and the new one appears.
                ContactsList callUser = (ContactsList) group.getItems().get(childIndex);
                doCallUser(callUser,group);
                selectedContact=callUser;
                notifyDataSetChanged();

                // A contact without an organization id gets a not-available notice and is not
                // reported to the selection listener.
                if(callUser.getOrganizationId()==null){

                    UserFunctions.setCustomDialog(context, "Calronia", context.getResources().getString(R.string.feature_notavailable)
                            , context.getResources().getString(R.string.label_ok), "", 0, null, true);
                }else {

                    if (mContactsSelectionResponseListener != null) {

                        // Only BookViewActivity and CreateELEBook contexts receive
                        // onContactSelected. Each gets a new Contact holding the email,
                        // organization id, group id, uid, name and type.
                        if (context instanceof BookViewActivity) {

                            Contact contact = new Contact();
                            contact.setEmail(callUser.getEmail());
                            contact.setOrganizationId(callUser.getOrganizationId());
                            contact.setGroupId(callUser.getGroupId());
                            contact.setId(callUser.getUid());
                            contact.setName(callUser.getName());
                            contact.setType(callUser.getType());
                            mContactsSelectionResponseListener.onContactSelected(contact);

                        }
                        else if(context instanceof CreateELEBook){

                            Contact contact = new Contact();
                            contact.setEmail(callUser.getEmail());
                            contact.setOrganizationId(callUser.getOrganizationId());
                            contact.setGroupId(callUser.getGroupId());
                            contact.setId(callUser.getUid());
                            contact.setName(callUser.getName());
                            contact.setType(callUser.getType());
                            mContactsSelectionResponseListener.onContactSelected(contact);
                        }
                    }
                }

            }
        });

        // Highlight rule: uid and group id must both be non-null and equal to those of
        // selectedContact. Example: selected uid "7" in group "g1" highlights a row with uid "7"
        // and group "g1", but not uid "7" in group "g2".
        ContactsList callUser = (ContactsList) group.getItems().get(childIndex);
        if(selectedContact!=null && callUser!=null && selectedContact.getGroupId()!=null && callUser.getUid()!=null && callUser.getGroupId()!=null && callUser.getUid().equals(selectedContact.getUid()) && selectedContact.getGroupId().equals(callUser.getGroupId())) {


            holder.tv_name.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        }else {

            holder.tv_name.setTextColor(context.getResources().getColor(R.color.textColor));

        }
        // The name is set after the colour is chosen.
        holder.setArtistName(callUser);
    }


    /**
     * Acts only when the host is MainActivity; in other contexts the tap does nothing here.
     */
    private void doCallUser(ContactsList callUser, ExpandableGroup group) {

        if(context instanceof MainActivity){
            Contact contact = new Contact();
            contact.setId(callUser.getUid());
            contact.setName(callUser.getName());
            contact.setEmail(callUser.getEmail());
            contact.setEmail(callUser.getEmail());
            contact.setOrganizationId(callUser.getOrganizationId());

            // The fragment is found by the tag "rightfragment".
            ContainerFragment containerFragment = (ContainerFragment) ((MainActivity)context).getSupportFragmentManager()
                    .findFragmentByTag("rightfragment");
            // The contact is stored on the application before the fragment is notified, so the
            // fragment can read it from there.
            LorrobexApplication.getInstance().setSelectedContact(contact);
            // Passes whether this list shows organization contacts.
            containerFragment.contactSelected(OrganizationContacts);
        }

    }





}
