/*
 * Builds a text view that, during construction, inflates the tab-indicator layout with no parent
 * and keeps a reference to its title view; setText(String) then writes the same text into both
 * this view and that inner title.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.calronia.manahij.R;

public class LorrobexTabIndicator extends AppCompatTextView{

    LorrobexTextView title;
    View view;

    public LorrobexTabIndicator(Context context) {
        super(context);
        init();
    }

    public LorrobexTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LorrobexTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setText(String text){
        super.setText(text);
        title.setText(text);
    }

    /**
     * All three constructors call this, so title is set before any setText(String) call reaches
     * it.
     */
    private void init(){
        view = inflate(getContext(),R.layout.lorrobex_tab_indicator,null);
        title = (LorrobexTextView)view.findViewById(R.id.title);
    }
}
