/*
 * Shows a small popup menu of tab actions (add child, add left or right sibling, rename, delete,
 * save as template) as a six-row RecyclerView, plus a set of fixed button views from the inflated
 * layout. Every row tap and button tap forwards a matching AddChild action to a ChildrenListener,
 * which is the hosting Context. With each action it sends the target view, the parent and child
 * NPage, the selected QMBTab and the tab position. passView stores that target and rebuilds the
 * rows, so actions carry null targets until it has been called. Which rows are usable follows
 * checkIsEditable, the parent's editable flag and the child's type string. onDismiss removes the
 * popup, resets the host popup layout and clears the screen dim.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import page.NPage;

public class AddChildren extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {
    /**
     * Set by passView and forwarded as the second argument of every listener call; it stays null
     * until passView runs.
     */
    View v;
    RelativeLayout root;
    LinearLayout add_child, leftchild, rightchild, edit_tab, delete_tab, saveasTemplate;
    TextView saveAsTemplateTextView;
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on every prepareData call; row order here fixes which action each
     * position sends.
     */
    List<Child> childList = new ArrayList<>();
    ChildrenListener listener;
    /**
     * The pages the chosen action applies to; a null childEnrichment is treated as editable by
     * checkIsEditable.
     */
    NPage parentEnrichment, childEnrichment;
    int maxwidth, maxHeightDp;
    QMBTab SelectedQmb;
    int selectedTabPosition;
    Context mContext;
    /**
     * Only the CreateELEBook constructor assigns this, so with the other constructors onDismiss
     * skips the tag and background reset.
     */
    PopupMainLayout popuplayout;
    LorrobexApplication lorrobexApplication;


    /**
     * This class only sends the first six constants; the rest are not produced here.
     */
    public enum AddChild {
        AddChildren, AddSiblingLeft, AddSiblingRight, Rename, Delete, SaveAsTemlate, None, HOMETAB, ADDPAGE, SUBHOMETAB
    }


    @Override
    public void onDismiss(PopUpView view) {
        // The popup is removed first; then the host layout's content tag is cleared and its
        // background set back to transparent, and the dim is removed whether or not a layout was
        // supplied.
        view.remove();
        if(popuplayout != null) {
            popuplayout.setTag(R.string.content_tag,null);
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
    }

    /**
     * Receives the adapter position of the tapped row and the view that was clicked, either the
     * row itself or its text.
     */
    public interface OnIndexListener {
        void OnIndexListener(int position, View view);
    }

    /**
     * Builds the six rows in a fixed order. isEnable controls the add-children and rename rows,
     * and also the save-as-template row unless the child type forces it off. The sibling rows are
     * off only when a parent exists with getIsEditable() equal to 0. Delete is always on.
     */
    private void prepareData(boolean isEnable) {
        childList = new ArrayList<>();
        // The language is switched before any getString call, so the row labels come out in the
        // app's chosen language.
        if (lorrobexApplication.getLanguage() != null){
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), mContext);
        }
        childList.add(new Child(R.string.addchildren, mContext.getString(R.string.add_children_txt), isEnable));
        if (parentEnrichment != null && parentEnrichment.getIsEditable() == 0) {
            childList.add(new Child(R.string.left_sibling, mContext.getString(R.string.add_left_sib_txt), false));
            childList.add(new Child(R.string.right_sibling, mContext.getString(R.string.add_right_sib_txt), false));
        } else {
            childList.add(new Child(R.string.left_sibling, mContext.getString(R.string.add_left_sib_txt), true));
            childList.add(new Child(R.string.right_sibling, mContext.getString(R.string.add_right_sib_txt), true));
        }
        childList.add(new Child(R.string.edit_tab,  mContext.getString(R.string.add_rename_txt), isEnable ));
        childList.add(new Child(R.string.delete,  mContext.getString(R.string.add_delete_txt), true));
        // Any of the types duplicateAsPage, youtube, ocr, qrcodes, presentation, spreadSheet or
        // googleCalender makes save-as-template off. For example, type "youtube" with isEnable
        // true still gives a disabled row; any other type takes isEnable.
        if(this.childEnrichment!= null && this.childEnrichment.getType().equalsIgnoreCase("duplicateAsPage")){
            childList.add(new Child(R.string.saveastemplate,  mContext.getString(R.string.add_save_as_temp_txt), false));
        }else if(this.childEnrichment!= null && this.childEnrichment.getType().equalsIgnoreCase("youtube")){
            childList.add(new Child(R.string.saveastemplate,  mContext.getString(R.string.add_save_as_temp_txt), false));
        }else if(this.childEnrichment != null && (this.childEnrichment.getType().equalsIgnoreCase("ocr") ||this.childEnrichment.getType().equalsIgnoreCase("qrcodes")) ){
            childList.add(new Child(R.string.saveastemplate,  mContext.getString(R.string.add_save_as_temp_txt), false));
        }else if(this.childEnrichment != null && (this.childEnrichment.getType().equalsIgnoreCase("presentation") ||this.childEnrichment.getType().equalsIgnoreCase("spreadSheet")||this.childEnrichment.getType().equalsIgnoreCase("googleCalender"))){
            childList.add(new Child(R.string.saveastemplate,  mContext.getString(R.string.add_save_as_temp_txt), false));
        }else{
            childList.add(new Child(R.string.saveastemplate,  mContext.getString(R.string.add_save_as_temp_txt), isEnable));
        }

        // Row positions map to the actions in the order the rows were added above
        ChildAdapter adapter = new ChildAdapter(childList, mContext, new OnIndexListener() {
            @Override
            public void OnIndexListener(int position, View view) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
                // laid out or removed; no case matches that, so nothing is sent.
                switch (position) {
                    case 0:
                        listener.childrenListener(view, v, AddChild.AddChildren, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                        break;

                    case 1:
                        listener.childrenListener(view, v, AddChild.AddSiblingLeft, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                        break;

                    case 2:
                        listener.childrenListener(view, v, AddChild.AddSiblingRight, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                        break;

                    case 3:
                        listener.childrenListener(view, v, AddChild.Rename, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                        break;

                    case 4:
                        listener.childrenListener(view, v, AddChild.Delete, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                        break;

                    case 5:
                        listener.childrenListener(view, v, AddChild.SaveAsTemlate, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                        break;
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // prepareData runs again from passView, so the check stops a second divider from being
        // stacked on the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        }
        // A new adapter replaces the previous one, so the rows always reflect the latest enable
        // flags.
        recyclerView.setAdapter(adapter);

    }


    /**
     * One menu row: symbol is a string resource id that is shown as the icon's text, childname is
     * the label, and isEnable is the row's starting enabled state.
     */
    class Child {
        int symbol;
        String childname;

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        boolean isEnable;

        public int getSymbol() {
            return symbol;
        }

        public void setSymbol(int symbol) {
            this.symbol = symbol;
        }

        public String getChildname() {
            return childname;
        }

        public Child(int s, String cn, boolean isEnable) {
            this.symbol = s;
            this.childname = cn;
            this.isEnable = isEnable;
        }

        public void setChildname(String childname) {
            this.childname = childname;
        }
    }

    /**
     * Every constructor casts the context to ChildrenListener, so a host that does not implement
     * it fails here with ClassCastException.
     */
    public AddChildren(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        listener = (ChildrenListener) context;
    }

    public AddChildren(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        listener = (ChildrenListener) context;
    }

    public AddChildren(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        listener = (ChildrenListener) context;
    }

    /**
     * The pages are assigned after init, so the first prepareData inside init sees both as null
     * and builds all six rows enabled; passView later corrects this.
     */
    public AddChildren(Context context, NPage parentEnrichment, NPage childEnrichment) {
        super(context);
        init(context);
        listener = (ChildrenListener) context;
        this.parentEnrichment = parentEnrichment;
        this.childEnrichment = childEnrichment;
    }

    public AddChildren(CreateELEBook context, PopupMainLayout popupMainLayout, NPage parentEnrichment, NPage childEnrichment) {
        super(context);
        // Assigned before init so the layout is already known while the view is being built.
        popuplayout = popupMainLayout;
        init(context);
        listener = context;
        this.parentEnrichment = parentEnrichment;
        this.childEnrichment = childEnrichment;
    }


    /**
     * Binds Child rows to the layout_listitem view and reports taps through the OnIndexListener
     * passed in.
     */
    public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {

        private List<Child> childsList;
        Context con;
        OnIndexListener onIndexListener;

        public class MyViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            public LorrobexTextView icon;
            LorrobexRobotoRegular listtext;

            public MyViewHolder(View view) {
                super(view);
                icon = (LorrobexTextView) view.findViewById(R.id.icon);
                listtext = (LorrobexRobotoRegular) view.findViewById(R.id.listtext);
                // Both the label and the whole row listen, so a tap on either reports the same
                // position; the view passed on is whichever one was tapped.
                listtext.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (onIndexListener != null) {
                    onIndexListener.OnIndexListener(getAdapterPosition(), v);
                }
            }
        }


        public ChildAdapter(List<Child> chids, Context con, OnIndexListener onIndexListener) {
            this.childsList = chids;
            this.con = con;
            this.onIndexListener = onIndexListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_listitem, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Child child = childsList.get(position);
            holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.iconSize2);
            holder.listtext.setTextColor(con.getResources().getColor(R.color.child_popup_icon));
            holder.icon.setText(child.getSymbol());
            holder.listtext.setText(child.getChildname());
            // The row's own flag is applied first; only position 5 is then adjusted further by
            // type.
            disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,child.isEnable);

            // Position 5 is the save-as-template row, matching the add order in prepareData and
            // case 5 of the switch.
            if(position == 5 && childEnrichment != null) {
                // For these types the row is first reset to enabled and then set from
                // checkIsEditable. Types such as ocr, spreadSheet and googleCalender are then
                // turned off again below, so the last call decides. For example, type "ocr" on an
                // editable child ends up disabled.
                if (childEnrichment.getType().equalsIgnoreCase("Blankpage") || childEnrichment.getType().equalsIgnoreCase("duplicateAsPage") || childEnrichment.getType().equalsIgnoreCase("pageFromBook") || childEnrichment.getType().equalsIgnoreCase("duplicateAsImage") || childEnrichment.getType().equalsIgnoreCase("template") || childEnrichment.getType().equalsIgnoreCase("ocr") || childEnrichment.getType().equalsIgnoreCase("translate") || childEnrichment.getType().equalsIgnoreCase("googleDocs")|| childEnrichment.getType().equalsIgnoreCase("spreadSheet")|| childEnrichment.getType().equalsIgnoreCase("googleCalender")) {
                    holder.icon.setEnabled(true);
                    holder.icon.setClickable(true);
                    holder.listtext.setEnabled(true);
                    holder.listtext.setClickable(true);
                    holder.itemView.setClickable(true);
                    holder.itemView.setEnabled(true);
                    // This transparent background is short-lived, because the next call always
                    // overwrites it with white or light gray.
                    holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));

                    // false | x equals x, so this enables the row exactly when checkIsEditable()
                    // is true. For example, type "template" with getIsEditable() equal to 0 ends
                    // up disabled.
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext, false | checkIsEditable());
                    if (getContext() instanceof BookViewActivity) {
                        if(childEnrichment.getType().equalsIgnoreCase("duplicateAsPage")){
                            disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext, false | checkIsEditable());
                        }
                    }

                    if(childEnrichment.getType().equalsIgnoreCase("ocr") || childEnrichment.getType().equalsIgnoreCase("qrcodes")){
                        disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext, false );
                    }else if(childEnrichment.getType().equalsIgnoreCase("presentation") || childEnrichment.getType().equalsIgnoreCase("spreadSheet")|| childEnrichment.getType().equalsIgnoreCase("googleCalender")){
                        disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext, false );
                    }

                } else if (childEnrichment.getType().equalsIgnoreCase("duplicateAsPage")) {
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,false);
                } else if(childEnrichment.getType().equalsIgnoreCase("youtube")){
                    // youtube, internet, qrcodes and presentation all fall through to a disabled
                    // row whatever the editable flag is.
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,false);
                }else if(childEnrichment.getType().equalsIgnoreCase("ocr") || childEnrichment.getType().equalsIgnoreCase("qrcodes")){
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,false);
                }else if (childEnrichment.getType().equalsIgnoreCase("internet")) {
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,false);
                }else if(childEnrichment.getType().equalsIgnoreCase("presentation") || childEnrichment.getType().equalsIgnoreCase("spreadSheet")|| childEnrichment.getType().equalsIgnoreCase("googleCalender")){
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,false);
                }else {
                    // Any type not named above follows editability alone.
                    disableSaveAsTemplateOption(holder.itemView,holder.icon,holder.listtext,false | (checkIsEditable()));
                }
            }
        }



        @Override
        public int getItemCount() {
            return childsList.size();
        }

    }

    /**
     * Inflates the popup into this view, looks up the fixed buttons, labels them with tags and
     * makes this class their click listener. It then builds the list once with every row enabled.
     */
    private void init(Context context) {

        mContext = context;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        // inflate returns this view, so taps on the popup background also reach onClick, where
        // they match no case and do nothing.
        inflate(context, R.layout.add_children, this).setOnClickListener(this);
        root = (RelativeLayout) findViewById(R.id.root);
        add_child = (LinearLayout) findViewById(R.id.addchild);
        leftchild = (LinearLayout) findViewById(R.id.add_left_child);
        rightchild = (LinearLayout) findViewById(R.id.add_right_child);
        edit_tab = (LinearLayout) findViewById(R.id.edit_rename);
        delete_tab = (LinearLayout) findViewById(R.id.delete_tab);
        saveasTemplate = (LinearLayout) findViewById(R.id.saveasTemplate);
        saveAsTemplateTextView = (TextView) findViewById(R.id.save_as_template_textView);
        // The tags are text labels on the buttons; no code in this class reads them back.
        add_child.setTag("Add Children");
        leftchild.setTag("Add Left Sibling ");
        rightchild.setTag("Add Right Sibling ");
        edit_tab.setTag("Rename");
        delete_tab.setTag("delete");
        saveasTemplate.setTag("save as temlate");
        add_child.setOnClickListener(this);
        leftchild.setOnClickListener(this);
        rightchild.setOnClickListener(this);
        edit_tab.setOnClickListener(this);
        delete_tab.setOnClickListener(this);
        saveasTemplate.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recents_veiw);
        prepareData(true);

        String rotation = Utils.getRotation(context);

        RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(Utils.toPx(200, getContext()), Utils.toPx(310, getContext()));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.addchild:
                listener.childrenListener(view, v, AddChild.AddChildren, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                break;

            case R.id.add_left_child:
                listener.childrenListener(view, v, AddChild.AddSiblingLeft, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                break;

            case R.id.add_right_child:
                listener.childrenListener(view, v, AddChild.AddSiblingRight, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                break;

            case R.id.edit_rename:
                listener.childrenListener(view, v, AddChild.Rename, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                break;

            case R.id.saveasTemplate:
                listener.childrenListener(view, v, AddChild.SaveAsTemlate, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                break;

            case R.id.delete_tab:
                listener.childrenListener(view, v, AddChild.Delete, parentEnrichment, childEnrichment, SelectedQmb, selectedTabPosition);
                break;
        }

    }


    /**
     * Stores the target first so that checkIsEditable and the row callbacks use the new pages.
     * Buttons disabled here are not re-enabled by a later call with an editable child, because
     * nothing sets them back to true. Delete is never disabled.
     */
    public void passView(View view, NPage pEnrichment, NPage cEnrichment, QMBTab selectedQmbTab, int position) {
        v = view;
        parentEnrichment = pEnrichment;
        childEnrichment = cEnrichment;
        SelectedQmb = selectedQmbTab;
        selectedTabPosition = position;

        if(!checkIsEditable()) {
            add_child.setEnabled(false);
            leftchild.setEnabled(false);
            rightchild.setEnabled(false);
            edit_tab.setEnabled(false);
            saveasTemplate.setEnabled(false);
        }

        // Rebuilds the rows so add-children, rename and save-as-template follow the new target's
        // editability.
        prepareData(checkIsEditable());
        // The fixed save-as-template button is turned off for duplicateAsPage, ocr, qrcodes,
        // presentation, spreadSheet and googleCalender, in line with the list row.
        if(childEnrichment!= null && childEnrichment.getType().equalsIgnoreCase("duplicateAsPage")){
            saveasTemplate.setEnabled(false);
        }

        if(childEnrichment!= null && (childEnrichment.getType().equalsIgnoreCase("ocr") || childEnrichment.getType().equalsIgnoreCase("qrcodes"))){
            saveasTemplate.setEnabled(false);
        }else if(childEnrichment!= null && (childEnrichment.getType().equalsIgnoreCase("presentation") || childEnrichment.getType().equalsIgnoreCase("spreadSheet")|| childEnrichment.getType().equalsIgnoreCase("googleCalender"))){
            saveasTemplate.setEnabled(false);
        }

    }

    /**
     * Makes the icon and label unusable, stops the row taking clicks and grays it. The row's own
     * enabled state is left as it was.
     */
    public void disableView(View view, TextView icon, View listText) {

        icon.setEnabled(false);
        icon.setClickable(false);
        listText.setEnabled(false);
        listText.setClickable(false);
        view.setClickable(false);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.light_gray));

    }

    /**
     * Editable when there is no child or its flag is non-zero. For example, getIsEditable() 1
     * gives true, 0 gives false, and a null child gives true.
     */
    public boolean checkIsEditable() {
        return (childEnrichment == null || childEnrichment.getIsEditable() != 0);
    }

    /**
     * Despite the name, this sets either state: true makes the parts enabled and clickable on a
     * white row, and false disables them on a light gray row. itemView only has its clickable flag
     * changed, never its enabled flag.
     */
    public void disableSaveAsTemplateOption(View itemView, TextView icon, View listText, boolean isEnable) {
        icon.setEnabled(isEnable);
        icon.setClickable(isEnable);
        listText.setEnabled(isEnable);
        listText.setClickable(isEnable);
        itemView.setClickable(isEnable);
        if(isEnable) {
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.light_gray));
        }
    }

}
