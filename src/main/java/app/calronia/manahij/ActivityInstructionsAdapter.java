/*
 * Lays out instruction entries, each a map with "type", "text" and "image" keys, as a heading, a
 * body and an optional picture. Entries of type "general" are numbered by counting earlier general
 * entries that show text or an image, and any other type gets a fixed important-instructions
 * heading. The adapter keeps its own list of the entries, refilled by updateData, which then
 * redraws all rows.
 */
package app.calronia.manahij;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.customui.LorrobexRobotoLight;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityInstructionsAdapter extends RecyclerView.Adapter<ActivityInstructionsAdapter.MyViewHolder> {

    private List<Map<String, Object>> activityDetailsData = new ArrayList<Map<String, Object>>();
    RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Both counters live on the adapter and advance on every bind. Each bind first sets the general
     * counter to the row's place among the numbered general rows, so a rebound row keeps its number.
     */
    int general_instruction_index = 1, importent_instruction_index = 1;
    Context context;

    public ActivityInstructionsAdapter(List<Map<String, Object>> activityDetailsData, Context context) {
        // Copies the element references into a new list, so later adds or removes on the caller's
        // list have no effect here; the maps themselves are shared.
        this.activityDetailsData = new ArrayList<Map<String, Object>>();
        this.activityDetailsData.addAll(activityDetailsData);
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_exam_instructions, parent, false);

        linearLayoutManager = new LinearLayoutManager(parent.getContext());
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Map<String, Object> activityDetail = activityDetailsData.get(position);
        String instructionType = (String) activityDetail.get("type");
        // Recomputes the number on every bind, so it does not depend on the order in which rows
        // were bound. Example: for general "A", important "B", general "" with an image, then
        // general "C", the last row counts two earlier general rows and shows number 3.
        general_instruction_index = 1;
        for (Map<String, Object> earlier : activityDetailsData.subList(0, position)) {
            Object text = earlier.get("text"), image = earlier.get("image");
            // Same test the bind below uses to give a general row a number: non-null text that is
            // non-empty, or empty text with a non-empty image; a row with null text is never
            // counted.
            if ("general".equals(earlier.get("type")) && text != null && (!"".equals(text) || (image != null && !"".equals(image)))) {
                general_instruction_index++;
            }
        }

        // Both views are made visible first because a reused holder may have hidden them for an
        // earlier row.
        if (activityDetail.containsKey("text") && activityDetail.get("text") != null) {
            String instructions = (String) activityDetail.get("text");
            holder.instructions_heading.setVisibility(View.VISIBLE);
            holder.instructions.setVisibility(View.VISIBLE);
            if (!instructions.isEmpty()) {
                // type must be a non-null String whenever text is non-empty, or this equals call
                // throws.
                if (instructionType.equals("general")) {
                    holder.instructions_heading.setText(MessageFormat.format("{0} {1}", context.getResources().getString(R.string.general_instructions), general_instruction_index));
                    general_instruction_index++;
                } else {
                    holder.instructions_heading.setText(context.getResources().getString(R.string.important_instructions));
                    importent_instruction_index++;
                }

                StringBuilder sb = new StringBuilder();
                // split drops trailing empty strings, so rejoining removes trailing newlines:
                // "a\nb\n\n" becomes "a\nb". Text made only of newlines splits into an empty
                // array, and the length check keeps setLength from going negative.
                for (String line : instructions.split("\n")) {
                    sb.append(line);
                    sb.append("\n");
                }
                if(sb.length() > 0){
                    sb.setLength(sb.length() - 1);
                }
                holder.instructions.setText(sb.toString());
            } else {
                // A general entry with empty text still gets a numbered heading and a blank body
                // when its image is non-empty; otherwise both text views are hidden.
                if(instructionType.equals("general") && activityDetail.containsKey("image") && activityDetail.get("image") != null && !activityDetail.get("image").equals("")) {
                    holder.instructions_heading.setText(MessageFormat.format("{0} {1}", context.getResources().getString(R.string.general_instructions), general_instruction_index));
                    holder.instructions.setText("");
                    general_instruction_index++;
                }else {
                    holder.instructions_heading.setVisibility(View.GONE);
                    holder.instructions.setVisibility(View.GONE);
                }
            }
        } else {
            holder.instructions.setVisibility(View.GONE);
            holder.instructions_heading.setVisibility(View.GONE);
        }

        // A value stored under "image" must be a String, or the cast below fails.
        if (activityDetail.containsKey("image") && activityDetail.get("image") != null) {
            String instructionImageFile = (String) activityDetail.get("image");
            if (!instructionImageFile.isEmpty()) {
                holder.instructions_image.setVisibility(View.VISIBLE);
                GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(holder.instructions_image);

                // Trims the path before loading, shows the store drawable while loading and on
                // failure, and keeps nothing in Glide's disk cache.
                Glide.with(context).load(instructionImageFile.trim())
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(target);
            } else {
                holder.instructions_image.setVisibility(View.GONE);
            }
        } else {
            holder.instructions_image.setVisibility(View.GONE);
        }

    }

    public void updateData(ArrayList<Map<String, Object>> instructions) {
        // Clears and refills the same list rather than replacing it, then redraws every row.
        activityDetailsData.clear();
        activityDetailsData.addAll(instructions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return activityDetailsData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final View parent;
        public LorrobexRobotoMedium instructions_heading;
        LorrobexRobotoLight instructions;
        public ImageView instructions_image;

        public MyViewHolder(View v) {
            super(v);

            instructions_heading = (LorrobexRobotoMedium) v.findViewById(R.id.instructions_heading);
            instructions = (LorrobexRobotoLight) v.findViewById(R.id.instructions);
            instructions_image = (ImageView) v.findViewById(R.id.instructions_image);

            parent = v;
        }
    }

    public interface ActivityButtonOnClickListener {
        void onActivityStateBtnClick();
    }
}
