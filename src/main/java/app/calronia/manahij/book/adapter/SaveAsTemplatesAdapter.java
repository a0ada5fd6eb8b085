/*
 * Lists save-as templates, each row showing a cover image, a name and a checkbox tied to the
 * template's checked flag. Tapping a checkbox flips that flag, then tells the hosting activity
 * whether at least one template is now checked. The activity must implement both callback
 * interfaces, since the constructor casts it to each. getSelectedTemplates collects the checked
 * entries for the caller.
 */
package app.calronia.manahij.book.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.views.LorrobexTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class SaveAsTemplatesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private Activity activity;
    public ArrayList<SaveAdTemplate> templatesList;
    /**
     * These view fields are reassigned on every getView call, so they only point to the row bound
     * most recently.
     */
    TextView templateTitle;
    ImageView templateImage;
    FrameLayout selectionLayout;
    LorrobexTextView tickMark;
    OnSaveAsTemplateItemClicked onSaveAsTemplateItemClicked;
    public OnTemplateSelected onTemplateSelected;
    CheckBox checkBox;

    public interface OnSaveAsTemplateItemClicked{
        public void onSaveAsTemplateItemClicked(SaveAdTemplate saveAdTemplate);
    }
    public interface OnTemplateSelected{
        public void onTemplateSelected(boolean isSelected);
    }
    public SaveAsTemplatesAdapter(Activity activity,ArrayList<SaveAdTemplate> templatesList) {
        this.mInflater = LayoutInflater.from(activity);
        this.activity= activity;
        this.templatesList = templatesList;
        // Both casts throw ClassCastException if the activity does not implement the interface.
        this.onSaveAsTemplateItemClicked = (OnSaveAsTemplateItemClicked) activity;
        this.onTemplateSelected = (OnTemplateSelected) activity;
    }

    @Override
    public int getCount() {
        return this.templatesList.size();
    }

    @Override
    public Object getItem(int i) {
        return templatesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses the recycled view when one is given and otherwise inflates a new row. Child views are
     * looked up on every call, with no holder caching them.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.save_as_template, viewGroup, false);
        }

        templateTitle = (TextView) view.findViewById(R.id.template_title);
        templateImage = (ImageView) view.findViewById(R.id.template_image);
        selectionLayout = (FrameLayout) view.findViewById(R.id.selection_layout);
        tickMark = (LorrobexTextView) view.findViewById(R.id.tick_mark);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        // With disk and memory caches both skipped, every bind loads the cover from its trimmed
        // URL again.
        Glide.with(activity).load(templatesList.get(position).getCoverPage().trim()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(templateImage);
        templateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        templateTitle.setText(templatesList.get(position).getName());
        // The checkbox is set explicitly both ways, because a recycled row would otherwise keep
        // the previous template's state.
        if (templatesList.get(position).isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // The listener captures this row's position. After the flip it recounts the whole list, so
        // with two templates checked, unchecking one still reports true.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (templatesList.get(position).isChecked()) {
                    templatesList.get(position).setChecked(false);
                } else {
                    templatesList.get(position).setChecked(true);
                }
                ArrayList<SaveAdTemplate> list = getSelectedTemplates();
                if(list != null && list.size() > 0){
                    onTemplateSelected.onTemplateSelected(true);
                }else{
                    onTemplateSelected.onTemplateSelected(false);
                }
            }
        });

        return view;
    }

    /**
     * Returns a new list of the checked templates in list order; it is empty when none are
     * checked.
     */
    public ArrayList<SaveAdTemplate> getSelectedTemplates() {
        ArrayList<SaveAdTemplate> list = new ArrayList<>();
        for (int i = 0; i<templatesList.size();i++) {
            if (templatesList.get(i).isChecked()){
                list.add(templatesList.get(i));
            }
        }
        return list;
    }
}
