/*
 * Adapter that shows each saved template as a grid cell with its name and cover image, and reports
 * taps to a listener. getView inflates a new row for every position, loads the cover with Glide
 * without disk or memory caching, and hands the selection overlay and position to the
 * OnItemClickListener when the template area is tapped.
 */
package app.calronia.manahij.book.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.books.SaveAdTemplate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class TemplatesGridAdaptor extends BaseAdapter {

    /**
     * Must not be null: getCount and getView read it directly.
     */
    private ArrayList<SaveAdTemplate> templatesList;

    Context context;

    ProgressBar export_prog_temp;

    /**
     * May be null; taps are then ignored.
     */
    MyTemplateFragment.OnItemClickListener onItemClickListener;

    public TemplatesGridAdaptor(Context context ,ArrayList<SaveAdTemplate> json , ProgressBar progTemp, MyTemplateFragment.OnItemClickListener onItemClickListener) {
        this.context=context;
        this.templatesList = json;
        this.onItemClickListener = onItemClickListener;
        this.export_prog_temp = progTemp;
    }

    /**
     * The view holder pattern is not used, so convertView is ignored and a new row is inflated on
     * every call.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position,  View convertView,final  ViewGroup parent) {
        View rowView;

        rowView = LayoutInflater.from(context).inflate(R.layout.savedtemplate_list_item, null);

        TextView tv=(TextView) rowView.findViewById(R.id.template_name);
        ImageView imageView_temp =(ImageView) rowView.findViewById(R.id.teppmlate_image);
        final RelativeLayout tv_checkbox = (RelativeLayout)rowView.findViewById(R.id.selection_layer);
        final RelativeLayout teplay = (RelativeLayout)rowView.findViewById(R.id.teplate);

        // The tapped cell's selection overlay is passed with the position, so the listener can
        // change that overlay directly.
        teplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(tv_checkbox, position);
                }
            }
        });

        // The cover page path must not be null, since it is trimmed first; the bg_mindmap drawable
        // appears when loading fails, and skipping both caches makes each bind reload the image.
        Glide.with(context.getApplicationContext()).load(templatesList.get(position).getCoverPage().trim()).error(R.drawable.bg_mindmap)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView_temp);

        tv.setText(templatesList.get(position).getName());

        return rowView;
    }

    @Override
    public int getCount() {
        // Returns the list size; the zero check gives the same result, 0, for an empty list.
        int size = 0;
        if(templatesList.size() != 0)
        size =   templatesList.size();
        return size;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

}
