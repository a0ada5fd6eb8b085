/*
 * Holds one child row of the expandable search list: it finds the page text and match-count views
 * in the inflated layout and applies a bottom-border background once at creation.
 */
package app.calronia.manahij.book.search;

import android.view.View;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class SearchChildHolder extends ChildViewHolder {
    LorrobexRobotoRegular pageNo;
    TextView wordsCount;

    public SearchChildHolder(View itemView) {
        super(itemView);
        pageNo=(LorrobexRobotoRegular)itemView.findViewById(R.id.search_page_no);
        wordsCount =(TextView)itemView.findViewById(R.id.words_count);
        itemView.setBackgroundResource(R.drawable.tv_button_background_bottom_border);

    }
}
