/*
 * Child row holder for the expandable RecyclerView library, binding a page title and an enrich
 * count. exportedDate and exportTitle are not looked up in this constructor, so they start out
 * null.
 */
package app.calronia.manahij.book.adapter;

import android.view.View;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class ChildHolder extends ChildViewHolder {

    TextView title;
    LorrobexTextView enrichCount;

    LorrobexRobotoRegular exportedDate,exportTitle;

    public ChildHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.page_title);
        enrichCount=(LorrobexTextView) itemView.findViewById(R.id.enrich_count);


    }
}
