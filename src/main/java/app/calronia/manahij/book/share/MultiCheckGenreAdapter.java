/*
 * Drives an expandable, checkable list of contact groups and their contacts, where ticking a group
 * or tapping a contact adds it to one of two selection lists held by the host activity: eContacts
 * when selectedPosition is 2 and pContacts when it is 3. Each addition passes through
 * getExportLimit, which compares the stored export count plus the list size plus one against the
 * private or public limit from LorrobexApplication, and shows a dialog when the limit would be
 * passed. Swipe actions on group and child rows open edit and delete, which are refused during a
 * call and otherwise confirmed and passed to the ContactCallback. After selection changes, the
 * adapter reports both lists through updateProgress and redraws with notifyDataSetChanged.
 */
package app.calronia.manahij.book.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import com.couchbase.lite.CouchbaseMain;
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

/**
 * Group rows are bound to GenreViewHolder and child rows to MultiCheckArtistViewHolder; the groups
 * handed in must be ContactTypes, since the click handlers cast each bound group to that type.
 */
@SuppressWarnings("rawtypes")
public class MultiCheckGenreAdapter extends CheckableChildRecyclerViewAdapter<GenreViewHolder, MultiCheckArtistViewHolder> {
    /**
     * Host activity, used for resources, dialogs and to reach its selection lists.
     */
    Context mContext;
    int prvPostion = -1;
    ContactCallback contactBackListener;
    /**
     * Read once from CouchbaseMain in the constructor and never refreshed here; every limit check
     * adds the current size of the matching selection list to these counts.
     */
    int pExportCount;
    int exportCount;
    CouchbaseMain manager;
    LorrobexApplication lorrobexApplication;
    /**
     * Chooses the selection mode: 2 works on eContacts against getPrivateELimit, and 3 on
     * pContacts against getPublicELimit. With any other value, group ticks and contact taps select
     * nothing, because getExportLimit returns false.
     */
    int selectedPosition;
    /**
     * When the context is one of the four host activities, these are that activity's own lists, so
     * every add and remove below changes the activity's selection directly; otherwise they stay
     * the empty lists made in the constructor.
     */
    ArrayList<ContactsList> pContacts;
    ArrayList<ContactsList> eContacts;
    /**
     * The child row whose swipe began last; kept so that starting a swipe on another child row
     * resets it, leaving at most one child row open.
     */
    SwipeLayout currentSwipedLayout;
    ExpandableGroup Tempgenre;
    ExpandableGroup TempgenreTemp;
    /**
     * Same role as currentSwipedLayout but for group rows; the two are tracked apart, so one group
     * row and one child row may be open at the same time.
     */
    SwipeLayout grpSwipedLayout;
    LorrobexTextView precontact_edit;
    public MultiCheckGenreAdapter(ArrayList<ContactTypes> groups, Activity activity, ContactCallback contactListener, int selectedPosition) {
        super(groups);
        this.mContext = activity;
        this.contactBackListener = contactListener;
        this.manager = CouchbaseMain.getInstance(mContext);
        // Empty lists are made first so the fields are non-null when the context is none of the
        // activities checked below.
        pContacts = new ArrayList<>();
        eContacts = new ArrayList<>();
        this.selectedPosition = selectedPosition;
        lorrobexApplication = LorrobexApplication.getInstance();
        // Only these four activity types share their lists, each by its public pContacts and
        // eContacts fields.
        if (mContext instanceof MainActivity) {
            pContacts = ((MainActivity) mContext).pContacts;
            eContacts = ((MainActivity) mContext).eContacts;
        } else if (mContext instanceof BookViewActivity) {
            pContacts = ((BookViewActivity) mContext).pContacts;
            eContacts = ((BookViewActivity) mContext).eContacts;
        } else if (mContext instanceof CreateELEBook) {
            pContacts = ((CreateELEBook) mContext).pContacts;
            eContacts = ((CreateELEBook) mContext).eContacts;
        } else if (mContext instanceof BookViewEditActivity) {
            pContacts = ((BookViewEditActivity) mContext).pContacts;
            eContacts = ((BookViewEditActivity) mContext).eContacts;
        }
        pExportCount = manager.getPExportCount();
        exportCount = manager.getExportCount();
    }

    @Override
    public MultiCheckArtistViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contactlayout, parent, false);
        return new MultiCheckArtistViewHolder(v);
    }

    @Override
    public GenreViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_genre, parent, false);
        return new GenreViewHolder(v, false, this);
    }

    @Override
    public void onBindCheckChildViewHolder(MultiCheckArtistViewHolder holder, final int flatPosition,
                                           CheckedExpandableGroup group, final int childIndex) {
    }

    @Override
    public void onBindGroupViewHolder(final GenreViewHolder holder, final int flatPosition, final ExpandableGroup group) {
        holder.setGenreTitle(group, flatPosition);
        // Swipe is turned off first because holders are recycled: a row that was swipeable for an
        // earlier group must not keep that state for this one.
        holder.swipeLayout.setSwipeEnabled(false);
        // Swipe, and with it edit and delete, is enabled only for groups whose title matches a
        // group in getGrps(), and never for "Calronia".
        for (ContactTypes contactGroup : LorrobexApplication.getInstance().getGrps()) {
            // Matching is by title, not by id, and equals is called on contactGroup's title, so
            // titles in getGrps() must be non-null.
            if (group != null && group.getTitle() != null && contactGroup.getTitle().equals(group.getTitle())) {
                if (!group.getTitle().equals("Calronia")) {
                    holder.swipeLayout.setSwipeEnabled(true);
                }
            }
        }
        // Tags the views with the bound group, replacing the group from any earlier binding of
        // this recycled holder.
        holder.swipeLayout.setTag(group);
        holder.relativeLayout.setTag(group);
        holder.arrow.setTag(group);
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onLeftStickyEdge(SwipeLayout layout, boolean isOpen) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout layout, boolean isOpen) {

            }

            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                // Starting a swipe on a different group row animates the previously open one
                // closed; then this row becomes the remembered one.
                if (grpSwipedLayout != null) {
                    if (swipeLayout != grpSwipedLayout) {
                        grpSwipedLayout.animateReset();
                    }
                }
                grpSwipedLayout = swipeLayout;
            }

            @Override
            public void onViewVisibily(SwipeLayout swipeLayout, boolean isOpen) {
                // While the swipe actions are open, the row's edit icon is hidden, and it shows
                // again when the row closes; the last holder's icon is kept in precontact_edit.
                if (isOpen) {
                    holder.contact_edit.setVisibility(View.GONE);
                } else {
                    holder.contact_edit.setVisibility(View.VISIBLE);
                }
                precontact_edit = holder.contact_edit;
            }

            @Override
            public void onSwipeClampReached(SwipeLayout layout, boolean isLeft) {

            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is refused while the sharing state is IN_CALL: a single-button dialog
                // explains this and nothing else happens.
                if (UserCurrentSharingState.IN_CALL == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
                    UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.feature_notavailable_in_call), mContext.getResources().getString(R.string.ok), "", 0, null, true);

                    return;
                }
                // Only onClickPositive of the confirmation dialog acts; choosing no or dismissing
                // leaves the group and both lists untouched.
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.delete_dialog_text), mContext.getResources().getString(R.string.are_you_sure_you_want_to_delete), mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String text, EditText etDesc) {
                        boolean isRemoved=false;
                        ContactTypes types = (ContactTypes) group;
                        // The row is closed and the remembered swiped group is cleared before the
                        // callback, so the next swipe does not reset this holder.
                        holder.swipeLayout.animateReset();
                        grpSwipedLayout = null;
                        contactBackListener.deleteGroup(types,group);

                        // After the group is handed to deleteGroup, its selected members are
                        // removed from pContacts, but only in mode 3. For example, a group with
                        // two selected contacts in mode 3 drops both and then triggers a single
                        // updateProgress.
                        for (Object child:types.getItems()) {
                            if (child instanceof ContactsList) {
                               ContactsList list = (ContactsList) child;
                                if(list.isSelected()) {
                                    if(selectedPosition == 3) {
                                        pContacts.remove(list);
                                        isRemoved=true;
                                    }
                                }
                            }

                        }
                        // Progress is reported and rows are redrawn only when something was
                        // actually removed.
                        if(isRemoved){
                            contactBackListener.updateProgress(eContacts, pContacts);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onClickNegative(EditText etDesc) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }, true);
            }
        });

        holder.contact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactTypes types = (ContactTypes) group;
                // Both the cast and the raw group go to the callback; editing a group has no
                // in-call check, unlike deleting one.
                contactBackListener.updateGroup(types, group);
            }
        });
        
        // A group with no members gets no checkbox, so it cannot be ticked; a null group falls to
        // the visible branch.
        if (group != null && group.getItems().size() == 0) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The listener runs after the CheckBox has toggled itself, so isChecked() below is the new
        // state the user asked for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First pass: every member is deselected and removed by uid from the list of the
                // current mode, while the ones that were selected are remembered. The limit test
                // below then counts the whole group exactly once, as its full size.
                ArrayList<ContactsList> wasSelected = new ArrayList<>();
                for (Object child:group.getItems()) {
                    if (child instanceof ContactsList) {
                        ContactsList list = (ContactsList) child;
                        if (list.isSelected()) {
                            wasSelected.add(list);
                        }
                        list.setSelected(false);
                        if(selectedPosition == 2) {
                            getCOntacts(eContacts, list);
                        } else {
                            getCOntacts(pContacts, list);
                        }
                    }
                }
                // isLimit means the group fits; it only turns false when the box was ticked and
                // the group's size plus current exports passes the limit. Example: private limit
                // 10, exportCount 4 and three contacts left in eContacts after the first pass give
                // 7; a group of four makes 11, so isLimit is false.
                boolean isLimit = true;
                int tpExportCount = pExportCount + pContacts.size();
                int teExportCount = exportCount + eContacts.size();
                if (group != null) {
                    if (holder.checkBox.isChecked()) {
                        if (selectedPosition == 2) {
                            if(group != null && group.getItems() != null && group.getItems().size() + teExportCount <= lorrobexApplication.getPrivateELimit()) {
                                isLimit = true;
                            } else {
                                isLimit = false;
                            }
                        } else if (selectedPosition == 3) {
                            if(group != null && group.getItems() != null && group.getItems().size() + tpExportCount <= lorrobexApplication.getPublicELimit()) {
                                isLimit = true;
                            } else {
                                isLimit = false;
                            }
                        }
                    }
                    if (isLimit) {
                        if (holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                        ContactTypes types = (ContactTypes) group;
                        // The group's own checked flag follows the box before its members are
                        // walked.
                        types.setChecked(holder.checkBox.isChecked());

                        // Second pass: unticking deselects each member, removes it from whichever
                        // list holds it and clears the group flag once. Ticking adds members one
                        // at a time through getExportLimit, and the loop stops at the first
                        // refusal, so a group can end up only partly selected.
                        for (Object child:types.getItems()) {
                            if (child instanceof ContactsList) {
                                ContactsList list = (ContactsList) child;
                                 if (!holder.checkBox.isChecked()) {
                                    list.setSelected(false);
                                    if(pContacts.contains(list)){
                                        pContacts.remove(list);
                                    } else {
                                        eContacts.remove(list);
                                    }
                                    ContactTypes contactTypes = (ContactTypes) group;
                                    if (contactTypes.getChecked()) {
                                        contactTypes.setChecked(false);
                                        notifyDataSetChanged();
                                    }
                                    continue;
                                }
                                // Members already selected are skipped so they are not added
                                // twice.
                                if (list.isSelected()) {
                                    continue;
                                }
                                // getExportLimit adds the contact to the list itself, so only the
                                // selected flag is set here; on refusal, it has already shown its
                                // dialog.
                                if(getExportLimit(group, list)) {
                                    list.setSelected(holder.checkBox.isChecked());
                                } else {
                                    break;
                                }
                            }
                        }
                        // Both lists are reported even when only one changed; then every row is
                        // redrawn so the member checkboxes match.
                        contactBackListener.updateProgress(eContacts, pContacts);
                        notifyDataSetChanged();
                    } else {
                        // On the over-limit path the box is forced off, members selected before are
                        // restored, and the dialog reports 0 as the current count. English gets an
                        // extra "export left" text.
                        if (holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(false);
                        }
                        // Members cleared in the first pass are marked selected again and re-added
                        // to the list of the mode, pContacts for any mode other than 2. This way a
                        // refused tick leaves the earlier selection in place.
                        for (ContactsList list : wasSelected) {
                            list.setSelected(true);
                            if (selectedPosition == 2) {
                                eContacts.add(list);
                            } else {
                                pContacts.add(list);
                            }
                        }
                        String message;
                        if(selectedPosition == 3) {
                            // True when the app's language string is contained in "english".
                            if ("english".contains(Utils.getLanguage(mContext))) {
                                message = mContext.getResources().getString(R.string.p_exportlimit) +lorrobexApplication.getPublicELimit()+ ", "+mContext.getResources().getString(R.string.p_export)+" 0, " + mContext.getResources().getString(R.string.p_export_left);
                            } else {
                                message = mContext.getResources().getString(R.string.p_exportlimit) +lorrobexApplication.getPublicELimit()+ ", "+mContext.getResources().getString(R.string.p_export)+" 0 ";
                            }
                        } else {
                            if ("english".contains(Utils.getLanguage(mContext))) {
                                message = mContext.getResources().getString(R.string.eportlimit) + lorrobexApplication.getPrivateELimit()+ ", " + mContext.getResources().getString(R.string.eport_limit)+ " 0,  "+mContext.getResources().getString(R.string.export_left);
                            } else {
                                message = mContext.getResources().getString(R.string.eportlimit) + lorrobexApplication.getPrivateELimit()+ ", " + mContext.getResources().getString(R.string.eport_limit)+ "  0";
                            }

                        }
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia), message, mContext.getResources().getString(R.string.ok), "no", 0, null, true);

                    }
                }
            }
        });
    }

    /**
     * Tries to add one contact to the list of the current mode, counting the candidate itself.
     * With a public limit of 5, pExportCount 2 and three contacts in pContacts, 2 + 3 + 1 = 6
     * passes the limit, so the contact is refused and a dialog is shown. Returns true only when
     * the contact was added; other modes return false without a dialog.
     */
    private boolean getExportLimit(ExpandableGroup group, ContactsList list){
        int tpExportCount = pExportCount + pContacts.size()+1;
        int teExportCount = exportCount + eContacts.size()+1;
        if (selectedPosition == 3) {
            if (tpExportCount <= lorrobexApplication.getPublicELimit()) {
                // Any entry with the same uid is removed before adding, so a contact appears in
                // the list only once, even if a different object stands for it.
                getCOntacts(pContacts, list);
                pContacts.add(list);
                return true;
            }  else {
                String message;
                if ("english".contains(Utils.getLanguage(mContext))) {
                    // The English message shows the current public count, stored exports plus
                    // pContacts; other languages show 0.
                    message = mContext.getResources().getString(R.string.p_exportlimit) +lorrobexApplication.getPublicELimit()+ ", "+mContext.getResources().getString(R.string.p_export)+(pExportCount+pContacts.size())+ ", " + mContext.getResources().getString(R.string.p_export_left);
                }else {
                    message = mContext.getResources().getString(R.string.p_exportlimit) +lorrobexApplication.getPublicELimit()+ ", "+mContext.getResources().getString(R.string.p_export)+"  0";
                }
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia), message, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                return false;
            }
        } else if (selectedPosition == 2) {
            if (teExportCount <= lorrobexApplication.getPrivateELimit()) {
                getCOntacts(eContacts, list);
                eContacts.add(list);
                // The bound group is marked checked when the contact added is the last of its members not yet selected.
                boolean isSelected = true;
                for (Object item : group.getItems()) {
                    // Callers set the selected flag only after a true return, so the contact being
                    // added is not yet flagged and is counted by identity; items that are not
                    // ContactsList never block. Example: in a group of three with two selected,
                    // adding the third marks the group checked.
                    isSelected &= item == list || !(item instanceof ContactsList) || ((ContactsList) item).isSelected();
                }
                if (isSelected) {
                    ((ContactTypes) group).setChecked(true);
                    notifyDataSetChanged();
                }
                return true;
            } else {
                String message;
                if ("english".contains(Utils.getLanguage(mContext))) {
                    // In mode 2 the message shows 0 as the count in both languages.
                    message = mContext.getResources().getString(R.string.eportlimit) + lorrobexApplication.getPrivateELimit()+ ", " + mContext.getResources().getString(R.string.eport_limit)+ " 0, "+mContext.getResources().getString(R.string.export_left);
                } else {
                    message = mContext.getResources().getString(R.string.eportlimit) + lorrobexApplication.getPrivateELimit()+ ", " + mContext.getResources().getString(R.string.eport_limit)+ "  0" ;
                }
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia), message , mContext.getResources().getString(R.string.ok), "no", 0, null, true);
            }
            return false;
        }
        // Reached for any mode other than 2 and 3.
        return false;
    }

    // Removes the first entry with the same uid from the given list
    private void getCOntacts(ArrayList<ContactsList> selectedList, ContactsList list) {
        // The break right after remove is needed: going on with a for-each over an ArrayList after
        // removing from it can throw ConcurrentModificationException.
        for (ContactsList contactsList :selectedList) {
            if(contactsList.getUid().equals(list.getUid())) {
                selectedList.remove(contactsList);
                break;
            }
        }
    }

    @Override
    public void onBindChildViewHolder(final MultiCheckArtistViewHolder holder, final int flatPosition, final ExpandableGroup group, final int childIndex) {
        // super runs first; the handlers below are then attached again on each bind, replacing
        // those left by the group or child bound earlier to this recycled holder.
        super.onBindChildViewHolder(holder, flatPosition, group, childIndex);
        // Child swipe follows the same getGrps() title match as groups, but without the "Calronia"
        // exception.
        holder.swipeLayout.setSwipeEnabled(false);
        for (ContactTypes contactGroup : LorrobexApplication.getInstance().getGrps()) {
            if (group != null && group.getTitle() != null && contactGroup.getTitle().equals(group.getTitle())) {
                    holder.swipeLayout.setSwipeEnabled(true);
            }
        }
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onLeftStickyEdge(SwipeLayout layout, boolean isOpen) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout layout, boolean isOpen) {

            }

            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                // Same single-open-row rule as for group rows, tracked in currentSwipedLayout.
                if (currentSwipedLayout != null) {
                    if (swipeLayout != currentSwipedLayout) {
                        currentSwipedLayout.animateReset();
                    }
                }
                currentSwipedLayout = swipeLayout;
            }

            @Override
            public void onViewVisibily(SwipeLayout layout, boolean isOpen) {
            }

            @Override
            public void onSwipeClampReached(SwipeLayout layout, boolean isLeft) {

            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same in-call refusal as for deleting a group.
                if (UserCurrentSharingState.IN_CALL == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
                    UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.feature_notavailable_in_call), mContext.getResources().getString(R.string.ok), "", 0, null, true);

                    return;
                }
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.delete_dialog_text), mContext.getResources().getString(R.string.are_you_sure_you_want_to_delete), mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String text, EditText etDesc) {
                        // The contact is looked up by childIndex when the deletion is confirmed.
                        // It is removed from pContacts if present, otherwise from eContacts, and
                        // progress is reported before deleteContact is called.
                        holder.swipeLayout.animateReset();
                        currentSwipedLayout = null;
                        ContactsList list = (ContactsList) group.getItems().get(childIndex);
                        if(pContacts.contains(list)) {
                            pContacts.remove(list);
                        } else {
                            eContacts.remove(list);
                        }
                        contactBackListener.updateProgress(eContacts, pContacts);
                        contactBackListener.deleteContact(list, group);
                    }

                    @Override
                    public void onClickNegative(EditText etDesc) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }, true);
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing a contact is blocked during a call, unlike editing a group.
                if (UserCurrentSharingState.IN_CALL == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
                    UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.feature_notavailable_in_call), mContext.getResources().getString(R.string.ok), "", 0, null, true);

                    return;
                }
                ContactsList list = (ContactsList) group.getItems().get(childIndex);
                contactBackListener.updateContact(list, group);
            }
        });

        // Tapping the name toggles the selection; the checkbox only mirrors the result.
        holder.list_item_multicheck_artist_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsList list = (ContactsList) group.getItems().get(childIndex);
                // Deselect path: the contact leaves whichever list holds it and its box is
                // unticked. If the group was checked, it is unchecked both here and in the
                // application's group list for the mode, matched by contactGroupId: getGroups() in
                // mode 2 and getGrps() in mode 3.
                if(list.isSelected()) {
                    list.setSelected(false);
                    ((ContactsList) group.getItems().get(childIndex)).setSelected(false);
                    if(pContacts.contains(list)) {
                        pContacts.remove(list);
                    } else {
                        eContacts.remove(list);
                    }
                    holder.checkBox.setChecked(list.isSelected());
                    ContactTypes types = (ContactTypes) group;
                    if (types.getChecked()) {
                        if (selectedPosition == 2) {
                            for (ContactTypes contactTypes : lorrobexApplication.getGroups()) {
                                if(contactTypes.getContactGroupId().equals(types.getContactGroupId())) {
                                    contactTypes.setChecked(false);
                                    break;
                                }
                            }
                        } else if (selectedPosition == 3) {
                            for (ContactTypes contactTypes : lorrobexApplication.getGrps()) {
                                if(contactTypes.getContactGroupId().equals(types.getContactGroupId())) {
                                    contactTypes.setChecked(false);
                                    break;
                                }
                            }
                        }
                        types.setChecked(false);
                        notifyDataSetChanged();
                    }
                } else {
                    // Select path: the contact is flagged only when getExportLimit added it. In
                    // mode 3 groupSelection then decides whether the group becomes checked, while
                    // in mode 2 that test already ran inside getExportLimit.
                    if(getExportLimit(group, list)) {
                        ((ContactsList) group.getItems().get(childIndex)).setSelected(true);
                        list.setSelected(true);
                        holder.checkBox.setChecked(list.isSelected());
                        if (selectedPosition == 3) {
                            groupSelection(group, list);
                        }
                    }
                }
                // Progress is reported after every tap, even when a refused selection changed
                // nothing.
                contactBackListener.updateProgress(eContacts, pContacts);
            }
        });

        holder.setArtistName((ContactsList) group.getItems().get(childIndex));
    }

    /**
     * Marks the bound group checked once none of its members is left unselected. Members are read
     * from every group in getGrps() with the same contactGroupId. For a group titled "Gmail", the
     * application's Gmail contacts whose groupId matches are checked as well, skipping nulls. The
     * inner break only ends the scan of one matching group.
     */
    private void groupSelection(ExpandableGroup group, ContactsList list) {
        if (group instanceof ContactTypes) {
            ContactTypes types = (ContactTypes) group;
            boolean isSelected = true;
            for (ContactTypes contactTypes : lorrobexApplication.getGrps()) {
                if (contactTypes.getContactGroupId().equals(types.getContactGroupId())) {
                    for (Object item : contactTypes.getItems()) {
                        if (item instanceof ContactsList) {
                            ContactsList contactsList = (ContactsList) item;
                            if(!contactsList.isSelected()) {
                                isSelected = false;
                                break;
                            }
                        }
                    }
                }
            }
            // The label lets the scan of Gmail contacts stop at the first unselected match by
            // leaving the whole if block.
            loop: if(types.getTitle().equals("Gmail")) {
                if (LorrobexApplication.getInstance().getGmailContacts().size() > 0) {
                    for (ContactsList item : LorrobexApplication.getInstance().getGmailContacts()) {
                        if (item != null && !item.isSelected()) {
                            if (types.getContactGroupId() != null && types.getContactGroupId().equals(item.getGroupId())) {
                                isSelected = false;
                                break loop;
                            }
                        }
                    }
                }
            }
            // Only a positive result acts; an already checked group is never unchecked here.
            if (isSelected) {
                types.setChecked(true);
                notifyDataSetChanged();
            }
        }
    }

}
