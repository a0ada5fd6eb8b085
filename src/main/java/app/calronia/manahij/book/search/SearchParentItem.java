/*
 * Holds one group row of the expandable search list. At creation it makes the match-count view
 * visible and applies a bottom-border background. Its expand and collapse hooks are overridden
 * with empty bodies, so the row's own appearance does not change when the group opens or closes.
 */
package app.calronia.manahij.book.search;

import android.view.View;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class SearchParentItem extends GroupViewHolder {
    LorrobexRobotoRegular pageNo;
    TextView wordsCount;

    public SearchParentItem(View itemView) {
        super(itemView);
        pageNo=(LorrobexRobotoRegular)itemView.findViewById(R.id.search_page_no);
        wordsCount =(TextView)itemView.findViewById(R.id.words_count);
        wordsCount.setVisibility(View.VISIBLE);
        itemView.setBackgroundResource(R.drawable.tv_button_background_bottom_border);
    }

    @Override
    public void expand() {

    }

    @Override
    public void collapse() {

    }
}
