/*
 * Fills a grid with mind map thumbnails and titles. The edit button opens the map in the hosting
 * activity, and a tap on the image is passed on as a grid item click. getView reuses rows through
 * a ViewHolder kept in the view tag. It then looks for the thumbnail in several places under
 * SAVE_AS_TEMPLATES and loads the result with Glide without caching. refreshAdapter swaps the list
 * and redraws.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.mindmap.models.MindMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;

public class MindmapGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<MindMap.Maps> mindmapobj;
    /**
     * Only used for getUser, which gives the user prefix on user-specific thumbnail file names.
     */
    CouchbaseMain couchbase ;

    public MindmapGridAdapter(Context context, ArrayList<MindMap.Maps> mindmapobj){
        this.context = context;
        this.mindmapobj = mindmapobj;
        couchbase = CouchbaseMain.getInstance(context);
    }
    /**
     * Replaces the list reference, so getCount follows the new list after the redraw.
     */
    public void refreshAdapter(ArrayList<MindMap.Maps> mindmapobj){
        this.mindmapobj =mindmapobj;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mindmapobj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Maps item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mindmap_items, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.mindmap_img);
            holder.text = (TextView) convertView.findViewById(R.id.tv_title);
            holder.edit = (LorrobexTextView)convertView.findViewById(R.id.edit_mindmap);
             convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A thumb value that is not an existing file and does not contain TARGET_BASE_DIR_PATH is
        // read as a name under SAVE_AS_TEMPLATES. For example, "map1.png" becomes
        // SAVE_AS_TEMPLATES plus "map1.png".
        String imageUrl = mindmapobj.get(position).getThumbUrl();
        Log.d("project", "getView:thumburl" +mindmapobj.get(position).getThumbUrl());
        if(imageUrl!=null &&!new File(imageUrl).exists()&&!imageUrl.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
            imageUrl = AllConstantVariables.SAVE_AS_TEMPLATES + imageUrl;
        }
        String fileTitle="";
        if(imageUrl!=null && imageUrl.length()>0){
            Log.d("project", "getView:imageUrl"+imageUrl);
            // The last path segment becomes the template file name, with ".png" turned into
            // ".mindmap.png". For example, ".../map1.png" gives "map1.mindmap.png". replace
            // changes every ".png" it finds, not only the ending.
            fileTitle=imageUrl.split("/")[imageUrl.split("/").length-1];
            fileTitle = fileTitle.replace(".png",".mindmap.png");
        }
        // If the path still does not exist, the plain template name is tried first, then the name
        // with the user prefix.
        if (imageUrl!=null &&!new File(imageUrl).exists()) {
            if(new File(AllConstantVariables.SAVE_AS_TEMPLATES + fileTitle).exists()){
               imageUrl=AllConstantVariables.SAVE_AS_TEMPLATES + fileTitle;
                Log.d("project", "getView:imageUrlvv"+imageUrl);
            }else if(new File(AllConstantVariables.SAVE_AS_TEMPLATES + couchbase.getUser()+"."+fileTitle).exists()) {
                imageUrl = AllConstantVariables.SAVE_AS_TEMPLATES + couchbase.getUser() + "." +fileTitle;
                Log.d("project", "getView:imageUrlvvelse"+imageUrl);
            }
        }
        // The user-prefixed file wins whenever it exists, even over a path that already existed.
        // For user "u", that is SAVE_AS_TEMPLATES plus "u.map1.mindmap.png".
        if (new File(AllConstantVariables.SAVE_AS_TEMPLATES + couchbase.getUser()+"."+fileTitle).exists()) {
            imageUrl = AllConstantVariables.SAVE_AS_TEMPLATES + couchbase.getUser() + "." + fileTitle;
        }
        // A null path becomes empty so trim does not throw, and the failed load shows bg_mindmap.
        if(imageUrl ==null){
            imageUrl = "";
        }
        // Loading through the application context keeps the request from being tied to the
        // activity's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(imageUrl.trim())
                .error(R.drawable.bg_mindmap)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.icon);
        holder.text.setText(mindmapobj.get(position).getTitle());
        // The listeners are set again on every call, so a reused row's clicks use this call's
        // position.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a LorrobexActivity or this cast throws.
                if(mindmapobj.get(position) != null){
                    ((LorrobexActivity)context).openMindmapActivity(mindmapobj.get(position).getTitle(),mindmapobj.get(position).getContentDocId());

                }
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView)parent).performItemClick(v,position,0);
            }
        });


        return convertView;
    }
    /**
     * Caches the three views of one row in its tag, so a reused row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView icon;
        TextView text;
        LorrobexTextView edit;
    }
}
