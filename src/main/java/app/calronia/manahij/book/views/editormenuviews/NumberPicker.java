/*
 * A compound view that inflates its layout into itself and steps the integer in its text field by
 * one when either button is clicked. Each constructor stores the context before the shared setup,
 * so the children are bound and listening as soon as the view exists. The text field is the only
 * place the value is kept; each click reads it, parses it and writes the new number back.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A number field with increase and decrease buttons. Every constructor inflates and binds.
 */
public class NumberPicker extends RelativeLayout implements View.OnClickListener {
    Context mContext;
    @BindView(R.id.editTxt_number)
    EditText editTxt_number;
    @BindView(R.id.button_decrease)
    LorrobexTextView button_decrease;
    @BindView(R.id.button_increase)
    LorrobexTextView button_increase;


    public NumberPicker(Context context) {
        super(context);
        mContext = context;
        initz();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initz();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initz();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initz();
    }

    private void initz() {
        // Inflation must come first: bind looks up the ids inside the layout just inflated into
        // this view, and the listener calls below need those bound fields.
        inflate(mContext, R.layout.number_picker_layout, this);
        ButterKnife.bind(this);
        button_increase.setOnClickListener(this);
        button_decrease.setOnClickListener(this);
        // onClick has no case for the text field's id, so tapping the field falls to default and
        // leaves the value unchanged.
        editTxt_number.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_decrease:
                // Empty or non-integer text counts as 0. No bounds are applied, so values can go
                // below zero.
                int number;
                try {
                    number = Integer.parseInt(editTxt_number.getText().toString());
                } catch (NumberFormatException e) {
                    number = 0;
                }
                // For example, "3" becomes "2", and "abc" becomes "-1".
                number = number - 1;
                editTxt_number.setText(number + "");
                break;
            case R.id.button_increase:
                int number_add;
                try {
                    number_add = Integer.parseInt(editTxt_number.getText().toString());
                } catch (NumberFormatException e) {
                    number_add = 0;
                }
                // Same parsing as the decrease case; "3" becomes "4", and "abc" becomes "1".
                number_add = number_add + 1;
                editTxt_number.setText(number_add + "");
                break;
            default:

        }
    }

}
