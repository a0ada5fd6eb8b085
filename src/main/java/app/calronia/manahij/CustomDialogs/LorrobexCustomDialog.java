/*
 * Shows a confirm-style dialog with an optional icon, title, message and one or two text buttons.
 * It is sized from the screen width, and when the app is in the background it is raised with a
 * system window type. Constructors and setters store the title, message, icon, button texts and
 * listeners, and onCreate reads them once to fill the layout, so they must be set before the first
 * show. The visibility field decides whether the second button and the view beside it appear. It
 * is applied at creation, or later through setNoButtonVisibility.
 */
package app.calronia.manahij.CustomDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;

public class LorrobexCustomDialog extends Dialog {

    TextView btYes, btNo;
    public Context context;
    public String title;
    public String message;
    public String btYesText, btNoText ;
    public int icon = 0;
    public View.OnClickListener btYesListener = null;
    public View.OnClickListener btNoListener = null;
    /**
     * 1, the default, shows the second button and the view next to it; 0 hides both. Read in
     * onCreate and by setNoButtonVisibility.
     */
    int visibility=1;
    View view;
    /**
     * Passed to setCanceledOnTouchOutside; it stays false unless the boolean-and-int constructor
     * sets it.
     */
    boolean isCancel;

    LorrobexApplication lorrobexApplication;

    public LorrobexCustomDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    public LorrobexCustomDialog(Context context, String title, String message, String btYesText, String btNoText){
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.btYesText = btYesText;
        this.btNoText = btNoText;
    }
    /**
     * Leaves the title, message, button texts and listeners null, so they must come through
     * setters before the dialog is shown.
     */
    public LorrobexCustomDialog(Context context, boolean isCancel,int visibility){
        super(context);
        this.context = context;
        this.isCancel=isCancel;
        this.visibility=visibility;
    }
    public LorrobexCustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context= context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // While the app is in the background, the window is raised as a system alert (or, on newer
        // versions, as an application overlay when that is permitted) so it can still appear.
        if (UserFunctions.isAppIsInBackground(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Settings.canDrawOverlays(context))
                    getWindow().setType( WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY );
            } else {
                // Below Android O the system-alert type is set without any permission check here.
                getWindow().setType( WindowManager.LayoutParams.TYPE_SYSTEM_ALERT );
            }
        }

        setCanceledOnTouchOutside(isCancel);
        setContentView(R.layout.setlanguage);
        TextView textView = (TextView) findViewById(R.id.lang_text);
        TextView titleView = (TextView) findViewById(R.id.title_lang);
        LinearLayout linearLyt = (LinearLayout) findViewById(R.id.layout_bottom);
        view=findViewById(R.id.view);
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
        // Width is the screen width divided by 2.5 on tablets, by 1.4 on phones in portrait and by
        // 2.3 on phones in landscape; height wraps content. A 1080-pixel-wide portrait phone gets
        // 771 pixels.
        if(Utils.isTablet(getContext())) {
            getWindow().setLayout((int) (Utils.getScreenWidth(context)/2.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                getWindow().setLayout((int) (Utils.getScreenWidth(context)/1.4f), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout((int) (Utils.getScreenWidth(context)/2.3f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The stored language is applied before any text is set; when none is stored this step is
        // skipped.
        if(lorrobexApplication.getLanguage()!=null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), context);
        }
        // An icon of 0 puts no drawable at the start of the title.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // A null or empty title makes the view INVISIBLE, so it still keeps its space; the message
        // is handled the same way.
        if(getTitle()!=null && getTitle().length()>0) {
            titleView.setText(getTitle());
            titleView.setVisibility(View.VISIBLE);
        }else {
            titleView.setVisibility(View.INVISIBLE);
        }
        if(getMessage() !=null && getMessage().length()>0) {
            textView.setText(getMessage());
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.INVISIBLE);
        }

        btYes = (TextView) findViewById(R.id.yes);
        btNo  = (TextView) findViewById(R.id.no);

        // Texts and listeners are read only here; null listeners leave the buttons without click
        // handlers.
        btYes.setText(btYesText);
        btNo.setText(btNoText);

        btYes.setOnClickListener(btYesListener);
        btNo.setOnClickListener(btNoListener);

        // Both views are checked before use; if either is missing from the layout, the visibility
        // setting is skipped.
        if(btNo!=null&&view!=null){
            if(visibility==0){
                btNo.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                // Assumes the yes button sits in a LinearLayout. The weight of 2.1 is set only on
                // this path and never by setNoButtonVisibility.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btYes.getLayoutParams();
                // widen the yes button when it is the only one shown
                params.weight = (float) 2.1;
                btYes.setLayoutParams(params);
            } else{
                btNo.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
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

    /**
     * Stores the value so a later onCreate applies it, and changes the views at once if they
     * already exist. Unlike onCreate, it leaves the yes button's weight as it is.
     */
    public void setNoButtonVisibility(int visibility) {
        this.visibility=visibility;
        if(btNo!=null&&view!=null) {
            if (visibility == 0) {
                btNo.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                btNo.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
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
}
