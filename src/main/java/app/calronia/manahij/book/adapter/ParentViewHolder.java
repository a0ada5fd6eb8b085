/*
 * Holds the views of one group row in an expandable list, found once from the item view so a
 * binder can fill in the author, title, description, like count, date, and the download and like
 * controls.
 */
package app.calronia.manahij.book.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class ParentViewHolder extends GroupViewHolder {
    LinearLayout contentLayout;
    LorrobexRobotoRegular exportTitle, publicDesc,no_of_likes,exportedDate;
    LorrobexTextView tv_like, tvDownload;
    TextView author;
    RelativeLayout parentRoot;
    LinearLayout download_likes;
    ImageView tvNameStart;


    public ParentViewHolder(View itemView) {
        super(itemView);
        author = itemView.findViewById(R.id.public_export_author);
        tvNameStart = itemView.findViewById(R.id.tv_nameStart);
        exportTitle = itemView.findViewById(R.id.public_export_title);
        publicDesc = itemView.findViewById(R.id.public_export_desc);
        no_of_likes =itemView.findViewById(R.id.no_of_likes);
        exportedDate = itemView.findViewById(R.id.tv_date);
        tvDownload = itemView.findViewById(R.id.tv_download);
        tv_like = itemView.findViewById(R.id.tv_like);
        parentRoot = itemView.findViewById(R.id.parent_root);
        contentLayout = itemView.findViewById(R.id.content_layout);
        download_likes = itemView.findViewById(R.id.download_likes);
    }
    /**
     * Both overrides are empty, so expanding or collapsing the group changes nothing in this row's
     * views.
     */
    @Override
    public void expand() {

    }
    @Override
    public void collapse() {

    }
}
