/*
 * Fills a grid with one cell per Feature, each showing a title and an icon text. The title
 * language is fixed in the constructor from the application's language. Arabic uses the feature's
 * Arabic name, or a title looked up by code through Utils.getAppFeatureTitle; any other language
 * uses the plain name. The icon text is looked up by feature code in the icons map, with the note
 * string as fallback.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.Feature;

import java.util.ArrayList;
import java.util.HashMap;

public class NooorsubGridAdapter extends RecyclerView.Adapter<NooorsubGridAdapter.ViewHolder> {
    /**
     * Only a language equal to "ar", ignoring case, switches to Arabic; a null language keeps
     * English.
     */
    private boolean isEnglish = true;
    public ArrayList<Feature> features = null;
    HashMap<String, String> icons;
    Context context;
    LorrobexApplication lorrobexApplication;
    boolean isAvailableFeatures;

    NooorsubGridAdapter(Context context, ArrayList<Feature> features, HashMap<String, String> icons, boolean isAvailableFeatures) {
        this.features = features;
        this.icons = icons;
        this.context = context;
        lorrobexApplication = LorrobexApplication.getInstance();
        if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
            isEnglish = false;
        }
        this.isAvailableFeatures = isAvailableFeatures;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lorrobex_codes, viewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isEnglish) {
            holder.title.setText(features.get(position).getName());
        } else {
            // A missing Arabic name falls back to a title derived from the feature code.
            if (features.get(position).getArabicName() != null) {
                holder.title.setText(features.get(position).getArabicName());
            } else {
                holder.title.setText(Utils.getAppFeatureTitle(features.get(position).getCode(), context));
            }

        }
        // Titles longer than 16 characters shrink the title to 10 and the icon to 20 (scaled
        // pixels, the setTextSize default) so the cell can hold them.
        if(holder.title.getText().toString().length() > 16) {
            holder.title.setTextSize(10);
            holder.icon.setTextSize(20);
        }

        String code = features.get(position).getCode();
        // Features whose code is missing or is not a key in icons show the note string.
        if (code == null || code == "" || !icons.containsKey(code)) {
            holder.icon.setText(context.getResources().getString(R.string.note));
        } else {
            holder.icon.setText(icons.get(features.get(position).getCode()));
        }

    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply the positions.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (TextView) itemView.findViewById(R.id.icon);

        }
    }
}
