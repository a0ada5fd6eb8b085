/*
 * Shows the language choices in a popup and moves the selection when a row is tapped. The
 * selection flags live on the PopupList items: onCreateViewHolder sets them from the application
 * language, and a tap moves the selection to the tapped item unless a call is in progress. After a
 * tap, a restart alert appears when the chosen label does not match the language in use. isEnglish
 * is a static character check that the binding code does not call.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.interfaces.IonPopupItemClick;
import app.calronia.manahij.store.models.PopupList;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.MyViewHolder>{

    List<PopupList> listItems;
    Context context;
    private IonPopupItemClick popupItemClick;
    /**
     * Read once in the constructor and used only when view holders are created. A tap reads the
     * application language afresh.
     */
    String language;
    PopupMainLayout popupUpLayout;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView title;
        LorrobexTextView leftIcon;
        LorrobexTextView rightIcon;

        public View layout;

        public MyViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            leftIcon=v.findViewById(R.id.left_icon);
            rightIcon=v.findViewById(R.id.right_icon);
            layout = v;
        }

        @Override
        public void onClick(View view) {
            popupItemClick.onPopupItemClick(getPosition());
        }
    }


    public PopupAdapter(Context context, List<PopupList> listItems, IonPopupItemClick popupItemClick, PopupMainLayout popupUpLayout) {
        this.listItems=listItems;
        this.popupItemClick=popupItemClick;
        this.context=context;
        this.language = LorrobexApplication.getInstance().getLanguage();
        this.popupUpLayout = popupUpLayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.popup_list_item, parent, false);
        // Each new view holder re-derives every flag. "العربية" is selected when the language is
        // "ar" and "English" when it is "en", and all other items are cleared. A null or other
        // language leaves nothing selected.
        for(PopupList item : listItems){
            if(language != null && language.equals("ar") && item.getText().equals("العربية")){
                item.setSelected(true);
            }
            else if(language != null && language.equals("en") && item.getText().equals("English")){
                item.setSelected(true);
            }
            else{
                item.setSelected(false);
            }
        }

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The first row takes focus whenever it is bound.
        if(position==0){
            holder.layout.requestFocus();

        }

        if(listItems!=null) {
            final PopupList popupList = listItems.get(position);

            holder.title.setText(popupList.getText());
            holder.leftIcon.setText(popupList.getLeftIcon());
            // Only row 0 is made visible here. Other rows keep whatever visibility the layout
            // gives the right icon.
            if(position==0){
             holder.rightIcon.setVisibility(View.VISIBLE);
            }
            // Selected rows show the tick string, with both the icon and the title in
            // text_selected. Unselected rows clear the tick and use text_color for the title only.
            if (popupList.getSelected()) {
                holder.rightIcon.setText(context.getResources().getString(R.string.tick));
                holder.rightIcon.setTextColor( context.getResources().getColor(R.color.text_selected));
                holder.title.setTextColor( context.getResources().getColor(R.color.text_selected));
            } else {
                holder.rightIcon.setText("");
                holder.title.setTextColor( context.getResources().getColor(R.color.text_color));
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    //check whether user is in call or not

                    if(LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL && LorrobexApplication.getInstance().getMainChannel()!=null){
                        Utils.showEndLorrobexSharingConformationDialog(context);
                    }

                    else {
                        popupList.setSelected(true);
                        String selectedLanguage = popupList.getText();
                        // Items are matched by text, so any item that shares the tapped label also
                        // stays selected.
                        for (PopupList item : listItems) {
                            if (!item.getText().equals(popupList.getText())) {
                                item.setSelected(false);
                            }
                            notifyDataSetChanged();

                        }
                        // The marker is "en" when the current language is "en" (ignoring case),
                        // otherwise the Arabic label. Example: in English, tapping "English" gives
                        // "english", which contains "en", so no alert appears. Tapping "العربية"
                        // does not contain "en", so the restart alert runs with that label.
                        String languageMarker = LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("en") ? "en" : "العربية";
                        if (!selectedLanguage.toLowerCase().contains(languageMarker)) {
                            Utils.applicationRestartAlert(context, selectedLanguage, popupUpLayout);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only when text is non-empty and every character falls inside the bracketed
     * class. The + requires at least one character, and a null text throws NullPointerException.
     */
    public static boolean isEnglish(String text) {
        return text.matches("[A-Za-z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\>\\=\\?\\@\\[\\]\\{\\}\\\\\\^\\_\\`\\~\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u20ac\u017e\u00c2\u00a2\\\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00a9\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u00a2\\ \\\n\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u2026\u00e2\u20ac\u0153\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u201a\u00c2\u009d\\\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u201a\u00c2\u008d\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00b0\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00b1\\u00E0-\\u00FC]+$");

    }

    @Override
    public int getItemCount() {
        if (listItems.size() != 0) {
            return listItems.size();
        }else {
            return 0;
        }
    }

}
