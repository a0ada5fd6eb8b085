/*
 * Shows a non-cancelable dialog with a title, an editable text field prefilled from the message,
 * an optional description line and two text buttons, sized by device type and orientation.
 * Constructors and setters store values and listeners, which onCreate reads once, so they must be
 * set before the first show. getEditText and setNoButtonVisibility work on views that exist only
 * after onCreate. When the title is Share, ignoring case, a text watcher marks the field with an
 * error while its text does not match the email-address pattern.
 */
package app.calronia.manahij.CustomDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;

import java.util.regex.Pattern;

public class LorrobexEditCustomDialog extends Dialog {

    public Context context;
    public String title;
    public String message;
    private String hint;
    public String btYesText, btNoText ;
    public int icon = 0;
    public View.OnClickListener btYesListener = null;
    public View.OnClickListener btNoListener = null;
    public View.OnClickListener editTextListener = null;
    /**
     * Description text, stored only when setDescVisibility receives a non-null string.
     */
    String descriptin;
    boolean descVisibility = false;
    EditText editText;
    TextView description;
    TextView btYes, btNo;
    /**
     * Holds the platform email-address pattern; only the Share watcher uses it.
     */
    private static final Pattern URL_PATTERN = Patterns.EMAIL_ADDRESS;

    public LorrobexEditCustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LorrobexEditCustomDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    public LorrobexEditCustomDialog(Context context, String title, String message, String btYesText, String btNoText){
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.btYesText = btYesText;
        this.btNoText = btNoText;
    }
    protected LorrobexEditCustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context= context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setContentView(R.layout.set_edit_dialog);
        Utils.setLocaleProperty(context);
        description=(TextView)findViewById(R.id.sub_description);
        TextView textView = (TextView) findViewById(R.id.title_lang);

        btYes = (TextView) findViewById(R.id.yes);
        btNo  = (TextView) findViewById(R.id.no);
        editText = (EditText)findViewById(R.id.editText);
        btYes.requestFocus();

        // Tablets divide the screen width by 2.5 in portrait and by 3.5 in landscape, and phones
        // by 1.3 and by 2; height wraps content. A 1080-pixel-wide phone in portrait gets 830
        // pixels.
        if(Utils.isTablet(getContext())) {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                getWindow().setLayout((int)(Utils.getScreenWidth(context)/2.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout((int)(Utils.getScreenWidth(context)/3.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                getWindow().setLayout((int)(Utils.getScreenWidth(context)/1.3f), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout((int)(Utils.getScreenWidth(context)/2f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }


        // Applies the description state stored by setDescVisibility, and needs the description
        // view found above.
        getDescription();

        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        textView.setText(getTitle());

        // Must follow the findViewById calls above, since editText is null before them.
        editText.setHint(getHint());
        editText.setText(getMessage());
        //Cursor position in editText
        int iPosition = editText.getText().length();
        // With the message "abc" the cursor lands at 3, after the last character.
        editText.setSelection(iPosition);

        btYes.setText(btYesText);
        btNo.setText(btNoText);

        // Listeners are read only here; null leaves a button without a click handler.
        btYes.setOnClickListener(btYesListener);
        btNo.setOnClickListener(btNoListener);

        //email  validation
        if("Share".equalsIgnoreCase(title)) {

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // A full match clears the error. Otherwise the error appears only from two
                    // characters on, so a single typed character shows none, and when the text
                    // drops to one character or is emptied, any earlier error stays shown.
                    if (URL_PATTERN.matcher(editable).matches() && editable.length() > 0) {
                        editText.setError(null); // will remove error.
                    } else if (editable.length() > 1) {
                        editText.setError("invalid email");
                    }
                }
            });
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setIcon(int icon){
        this.icon = icon;
    }

    public int getIcon(){
        return icon;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Returns null until onCreate has run.
     */
    public  EditText getEditText() {

        return editText;
    }

    /**
     * Needs the button found in onCreate, so it must be called after the dialog is shown. 0 hides
     * the second button and any other value shows it. The value is not stored for a later
     * onCreate.
     */
    public void setNoButtonVisibility(int i) {

        if(i==0){
            btNo.setVisibility(View.GONE);
        }
        else {
            btNo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls dismiss, then stores the text and listener; these reach the button only in onCreate,
     * so this must be called before the first show.
     */
    public void setPositveButton(String text, View.OnClickListener listener){
        dismiss();
        this.btYesText = text;
        this.btYesListener = listener;

    }
    /**
     * Same rule as setPositveButton, for the second button.
     */
    public void setNegativeButton(String text, View.OnClickListener listener){
        dismiss();
        this.btNoText = text;
        this.btNoListener = listener;
    }
    /**
     * A null description leaves both stored fields unchanged, so the flag keeps its earlier value.
     * The new state takes effect only when getDescription runs, which onCreate does.
     */
    public void setDescVisibility(boolean descVisibility, String description) {

        if (description!=null) {
            this.descVisibility = descVisibility;
            descriptin = description;
        }
    }
    /**
     * Shows the stored text when the flag is true, and otherwise removes the view from the layout.
     * It needs the view found in onCreate, so it cannot run before that.
     */
    public void getDescription() {

        if(descVisibility) {
            description.setVisibility(View.VISIBLE);
            description.setText(descriptin);
        }else {

            description.setVisibility(View.GONE);
        }
    }

}
