/*
 * A popup panel for inserting or editing a hyperlink in the book editor's web page. The user picks
 * http: or https: in the spinner, types the rest of the address, can tick the link checkbox and
 * enter display text, and picks one of five colour swatches. setData fills the fields and rebuilds
 * the swatches from an existing link's JSON. Pressing configure checks the input and runs
 * RequestValidatorOfIFrame, which probes the address with HEAD requests off the UI thread; its
 * onPostExecute either sends the settings through sendDatatoWeb and closes the popup, or shows an
 * error. The text and visibility of notva act as validation state that the checkbox listener and
 * onClick read back.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the configure button and the inflated root, and for popup dismissal, which
 * tells the page to reset its popup.
 */
public class UrlView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {
   /**
    * Status line under the URL field; whether its text contains "invalid" or "link", and whether
    * it is visible, decide what the checkbox listener and onClick allow.
    */
   @BindView(R.id.notva)
    TextView notva;
   @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.urltext)
    EditText urltext;
    @BindView(R.id.descText)
    EditText descText;
    @BindView(R.id.checkBox4)
    CheckBox checkBox4;
    @BindView(R.id.configure)
    Button configure;
    @BindView(R.id.root_url)
    RelativeLayout root_url;
    @BindView(R.id.colorParent)
    LinearLayout colorParent;
    @BindView(R.id.spinner)
    Spinner spinner;
    PopUpView popUpView;
    ArrayAdapter<CharSequence> langAdapter;
    /**
     * Swatch colours in display order; setData builds one view per entry, tagged with the colour
     * string and given its index as id.
     */
    private String[] MATERIAL_COLORS_PRIMARY = {"#e5d05c", "#b6ee6a", "#6db1f0", "#f77bc1", "#ca84e7"};
    /**
     * Colour sent as linkColor; swatch taps update it, and so does setData when defaultColor
     * matches a swatch.
     */
    String resentColor="#e5d05c";
    /**
     * Colour to preselect when building swatches; replaced by the linkColor passed to setData. If
     * it matches no swatch, no swatch is outlined and resentColor keeps its previous value.
     */
    String defaultColor="#e5d05c";
    LorrobexWebView webView;
    Context mContext;
    /**
     * Scheme prefix joined with "//" when building the address; the spinner writes its item text,
     * "http:" or "https:", here.
     */
    String httpsString="http";

    /**
     * This constructor leaves webView unset; only the LorrobexActivity constructor supplies one.
     */
    public UrlView(Context context) {
        super(context);
        this.mContext=context;
        intz(context);
    }

    public UrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UrlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public UrlView(final LorrobexActivity context, LorrobexWebView webView) {
        super(context);
        this.webView=webView;
        // Must be set before intz, which reads mContext. Only this constructor sets
        // webView.
        this.mContext=context;
        intz(context);

    }

    /**
     * Inflates the layout into this view, binds the fields, sizes the panel by orientation and
     * installs the listeners. It must run after mContext is assigned, because the orientation
     * check and the adapter read it.
     */
    private void intz(Context context) {
        inflate(context, R.layout.url_layout, this).setOnClickListener(this);
        ButterKnife.bind(this);
        RelativeLayout.LayoutParams layoutParams;
        // Portrait uses 310 by 240 dp and landscape 250 by 245 dp, converted to pixels by
        // Utils.toPx.
        if (Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(Utils.toPx(310, context), Utils.toPx(240, context));
        }else {
            layoutParams = new RelativeLayout.LayoutParams(Utils.toPx(250, context), Utils.toPx(245, context));
        }
        root_url.setLayoutParams(layoutParams);
        urltext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        String[] arraySpinner = new String[] {
                "http:",
                "https:"
        };

        langAdapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_item, arraySpinner);
        langAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(langAdapter);
        // Hidden at start so an empty form shows no error.
        notva.setVisibility(GONE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notva.setVisibility(GONE);
                // Keeps the colon from the item text, so "https:" + "//" + "example.com" gives a
                // full address.
                httpsString=spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                notva.setVisibility(GONE);
            }
        });
        descText.setHint("Please select Link to enable");
        configure.setOnClickListener(this);
        // Ticking is allowed only when notva does not mention "invalid" and the URL has more than
        // five characters; otherwise the box is unticked again and a prompt is shown. Unticking
        // clears and disables the display text. When notva mentions "invalid", only the message
        // text changes.
        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!notva.getText().toString().contains("invalid")){
                    if (isChecked){
                        if (urltext.getText().toString().length() > 5){
                            checkBox4.setChecked(true);
                            descText.setEnabled(true);
                            descText.requestFocus();
                            notva.setVisibility(GONE);
                            notva.setText("");
                            descText.setHint("");
                        }else{
                            notva.setVisibility(View.VISIBLE);
                            notva.setText("please enter url");
                            checkBox4.setChecked(false);
                            return;
                        }
                        descText.setHint("");
                        descText.requestFocus();
                        descText.setEnabled(true);
                    }else {
                        descText.setText("");
                        descText.setHint("Please select Link to enable");
                        descText.clearFocus();
                        descText.setEnabled(false);
                    }
                }else {
                    notva.setText("invalid url");
                }
            }
        });
        // Android's WEB_URL pattern accepts addresses with or without a scheme, so the text typed
        // after the spinner's scheme can be checked as it is.
        final Pattern URL_PATTERN = Patterns.WEB_URL;
        urltext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches() requires the whole text to be an address; the length test also keeps
                // an empty field out of the valid branch.
                if (URL_PATTERN.matcher(s).matches() && s.length()>0) {
                    //When Valid Url...

                    checkBox4.setEnabled(true);
                    // Clearing the text removes the "invalid" marker that the checkbox listener
                    // and onClick test for.
                    notva.setText("");
                    notva.setTextColor(mContext.getResources().getColor(R.color.color_green));
                    notva.setVisibility(GONE);

                } else {
                    // A single character keeps the message hidden but still stores "invalid
                    // pattern", so onClick refuses it; two or more characters show it.
                    if(s.length()>1){

                        notva.setVisibility(View.VISIBLE);

                    }else {
                        notva.setVisibility(GONE);
                    }
                    notva.setText("invalid pattern");
                    notva.setTextColor(mContext.getResources().getColor(R.color.color_red));
                }
            }
        });
        urltext.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });


    }
    /**
     * Gives the tapped swatch a 5-pixel black stroke and each other child of colorParent a 1-pixel
     * grey one, matching by colour tag. It relies on the GradientDrawable backgrounds that setData
     * gives each swatch.
     */
    private void changesColor(View v) {
        for(int i=0; i<colorParent.getChildCount();i++){
            View view=colorParent.getChildAt(i);
            if(v.getTag().equals(view.getTag()))
            {
                GradientDrawable bgShape = (GradientDrawable)view.getBackground();
                if(bgShape != null) {
                    bgShape.setStroke(5, Color.parseColor("#000000"));
                }
            }else
            {
                GradientDrawable bgShape = (GradientDrawable)view.getBackground();
                if(bgShape != null) {
                    bgShape.setStroke(1, Color.parseColor("#bebdbd"));
                }
            }

        }
    }


    public void setData(JSONObject jsonObject) {
        String htmlUrl;
        if(jsonObject!=null) {
            try {
                if (jsonObject.getString("url").startsWith("https")){
                    httpsString = "https";
                    htmlUrl=jsonObject.getString("url").replace("https://","");
                }else {
                    httpsString = "http";
                    htmlUrl=jsonObject.getString("url").replace("http://","");
                }
                // setText fires the TextWatcher, so notva and the checkbox's enabled state follow
                // the loaded address.
                urltext.setText(htmlUrl);
                if(jsonObject.has("isLink") && jsonObject.getString("isLink").toString().contains("false")){
                    checkBox4.setChecked(false);
                }else{
                    checkBox4.setChecked(true);
                }
                if(jsonObject.has("linkText") ){
                    descText.setText(jsonObject.getString("linkText"));
                }
                if(jsonObject.has("linkColor")){
                    defaultColor=jsonObject.getString("linkColor");
                }
                if (spinner!=null && httpsString.equals("https")){
                    spinner.setSelection(1);
                }else {
                    spinner.setSelection(0);
                }
            } catch (JSONException e) {

            }
        }
        // One 20 dp square params object with 7, 5, 5, 5 dp margins is shared by all swatches.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.toPx(20, mContext), Utils.toPx(20, mContext));
        layoutParams.setMargins(Utils.toPx(7, mContext), Utils.toPx(5, mContext),Utils.toPx(5, mContext),Utils.toPx(5, mContext));
        // Removing old swatches first lets setData run repeatedly without duplicating them.
        colorParent.removeAllViews();
        for (int i = 0; i < MATERIAL_COLORS_PRIMARY.length; i++) {
            View colorCode = new View(mContext);
            colorCode.setLayoutParams(layoutParams);
            colorCode.setBackground(mContext.getResources().getDrawable(R.drawable.paint_square_bg));
            GradientDrawable gradientDrawable = (GradientDrawable) colorCode.getBackground();
            gradientDrawable.setColor(Color.parseColor(MATERIAL_COLORS_PRIMARY[i]));
            colorCode.setTag(MATERIAL_COLORS_PRIMARY[i]);
            colorCode.setId(i);
            // The preselected swatch gets a 3-pixel stroke, while changesColor gives a tapped one
            // 5 pixels.
            if(defaultColor.equals(MATERIAL_COLORS_PRIMARY[i]))
            {
                resentColor=colorCode.getTag().toString();
                gradientDrawable.setStroke(3,Color.parseColor("#000000"));
            }else
            {
                gradientDrawable.setStroke(1,Color.parseColor("#bebdbd"));
            }
            colorCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changesColor(v);
                    // The tag holds the colour string, so the tapped colour goes directly into the
                    // JSON built by sendDatatoWeb.
                    resentColor=v.getTag().toString();
                }
            });
            colorParent.addView(colorCode);
        }
        if(!checkBox4.isChecked()){
            descText.setEnabled(false);
        }else {
            descText.setEnabled(true);
        }
        // An empty URL field disables the checkbox; the TextWatcher enables it again once a valid
        // address is typed.
        if(urltext.getText().toString().trim().isEmpty()){
            checkBox4.setEnabled(false);
        }
    }

    /**
     * Sends the link settings to the page. The scheme is prefixed only when the typed text
     * starts with neither "http://" nor "https://". The inputs are cleared after sending.
     */
    private void sendDatatoWeb() {
        JSONObject json=new JSONObject();
        try {
            String httpData;
            if (!(urltext.getText().toString().startsWith("https://") || urltext.getText().toString().startsWith("http://"))){
                // httpsString set by the spinner already ends in a colon, giving "http:" + "//" +
                // "example.com".
                httpData=httpsString+"//"+urltext.getText().toString();
            }else {
                httpData=urltext.getText().toString();
            }
            json.put("linkColor",resentColor);
            json.put("url",httpData);
            // isLink goes out as the string "true" or "false", the form setData reads back with
            // contains("false").
            json.put("isLink",checkBox4.isChecked()+"");
            json.put("linkText",descText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
       // The JSON becomes the argument of a script call, e.g.
       // updateSrcForUrlLoad({"linkColor":"#e5d05c",...}).
       webView.addWebViewAction("updateSrcForUrlLoad("+json+")");
        // Emptying the URL fires the TextWatcher on empty text, which hides notva.
        urltext.setText("");
        descText.setText("");

    }

    /**
     * Handles only the configure button. With a network connection, validation starts when the URL
     * is non-empty and notva is hidden without "invalid", or when notva's text mentions "link", as
     * the redirect prompt does; either way a ticked box first needs display text. Anything else
     * shows a red request for a valid URL.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.configure){
            if (Utils.isNetworkAvailable(getContext(), true)) {
                if (!urltext.getText().toString().trim().isEmpty() && !urltext.getText().toString().trim().equalsIgnoreCase("") && !notva.getText().toString().contains("invalid") && !(notva.getVisibility()==View.VISIBLE)) {
                    //Validate Checkbox and Description...
                    boolean showError = checkBox4.isChecked() && (descText.getText().toString().trim().isEmpty() || descText.getText().toString().trim().equalsIgnoreCase(""));
                    if (showError) {
                        descText.setError("Please enter Display Text");
                    } else {
                        // The progress view stays visible until onPostExecute hides it.
                        progress.setVisibility(VISIBLE);
                        new RequestValidatorOfIFrame().execute();
                    }
                } else if(notva.getText().toString().contains("link")){
                    boolean showError = checkBox4.isChecked() && (descText.getText().toString().trim().isEmpty() || descText.getText().toString().trim().equalsIgnoreCase(""));
                    if (showError) {
                        descText.setError("Please enter Display Text");
                    } else {
                        progress.setVisibility(VISIBLE);
                        new RequestValidatorOfIFrame().execute();
                    }

                }else {
                    notva.setVisibility(VISIBLE);
                    notva.setTextColor(mContext.getResources().getColor(R.color.color_red));
                    notva.setText("Please enter valid  Url");
                }
            }
        }
    }


    /**
     * It will close current popup View...
     */
    public void removeCurrentView() {
        ((LorrobexActivity)mContext).hideKeyboard();
        // The cast expects this view to sit two levels below the PopUpView.
        PopUpView popUpView = ((PopUpView)getParent().getParent());
        if (popUpView != null)
            popUpView.remove();
    }



    /**
     * Tells the page to reset its popup through resetPopup(), hides the keyboard and removes the
     * popup.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        webView.addWebViewAction("resetPopup()");
        ((LorrobexActivity)mContext).hideKeyboard();
        popUpView.remove();

    }

    /**
     * Checks the address off the UI thread; statusLinecheck and redirect are set there and read by
     * onPostExecute on the UI thread afterwards. onClick creates a new instance for each run.
     */
    public class RequestValidatorOfIFrame extends AsyncTask<String, String, Boolean> {
        boolean statusLinecheck=false,redirect=false;
        RequestValidatorOfIFrame() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            new DefaultHttpClient();
            boolean isValidUrl = false;
            try {
                final String url = urltext.getText().toString().trim();
                // Spaces are removed, so "my site.com" becomes "mysite.com".
                final String urlCopy=url.replace(" ","");

                try {
                    // setFollowRedirects is static and affects every HttpURLConnection made
                    // afterwards in the process; one redirect is instead followed by hand below.
                    HttpURLConnection.setFollowRedirects(false);
                    final URL url1 = new URL( httpsString + "//" +urlCopy.trim());
                    HttpURLConnection con1 = (HttpURLConnection) url1.openConnection();
                    // A HEAD request fetches only the status line and headers.
                    con1.setRequestMethod("HEAD");
                    int responseCode=con1.getResponseCode();
                    // Only 301, 302 and 303 count as redirects; other non-200 codes fail at the
                    // status check below.
                    if (responseCode==HttpURLConnection.HTTP_OK) { // 200 normal no Redirect
                    } else if (responseCode==HttpURLConnection.HTTP_MOVED_TEMP //302
                            || responseCode==HttpURLConnection.HTTP_MOVED_PERM //301
                            || responseCode==HttpURLConnection.HTTP_SEE_OTHER) {  //303
                        redirect=true;
                    }
                    System.out.println("Response Code ... " + responseCode);
                    // One hop is followed; new URL(url1, newUrl) resolves a relative Location
                    // against the first address, and the new connection uses the default GET
                    // method. A second redirect ends as a non-200 code.
                    if (redirect) {
                        // get redirect url from "location" header field
                        String newUrl = con1.getHeaderField("Location");
                        // get the cookie if needed
                        String cookies = con1.getHeaderField("Set-Cookie");
                        // open the new connection again
                        con1 = (HttpURLConnection) new URL(url1, newUrl).openConnection();
                        con1.setRequestProperty("Cookie", cookies);
                        con1.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                        con1.addRequestProperty("User-Agent", "Mozilla");
                        con1.addRequestProperty("Referer", "google.app.calronia.manahij");
                        System.out.println("Redirect to URL : " + newUrl);
                    }
                    // For a redirect, this call sends the second request.
                    if (con1.getResponseCode()==HttpURLConnection.HTTP_OK) {
                        statusLinecheck=true;
                        // A response with no X-Frame-Options header counts as valid.
                        if(con1.getHeaderField("X-Frame-Options")==null  || (con1.getHeaderField("X-Frame-Options")!= null
                                && con1.getHeaderField("X-Frame-Options").toString().contains("SAMEORIGIN")
                                &&con1.getHeaderField("X-Frame-Options").toString().contains("DENY")
                                &&con1.getHeaderField("X-Frame-Options").toString().contains("allow-from "))){
                            isValidUrl=true;
                        }else{
                            isValidUrl=false;
                        }
                    }else {
                        statusLinecheck=false;
                        isValidUrl=false;

                    }
                    // false with statusLinecheck true means the page answered 200 but failed the
                    // header test.
                    return isValidUrl;
                } catch (final Exception e) {
                    e.printStackTrace();
                    return isValidUrl;
                }
            } catch (Exception e) {
                statusLinecheck = false;
                return isValidUrl;
            }
        }

        /**
         * Runs on the UI thread. A valid result sends the link and closes the popup. Otherwise the
         * link is still sent if the box is ticked and the page answered 200; if not, notva shows
         * an error and the URL field gets a red border.
         */
        @Override
        protected void onPostExecute(Boolean isValidUrl) {
            super.onPostExecute(isValidUrl);
            progress.setVisibility(GONE);
           if (isValidUrl){
               sendDatatoWeb();
               checkBox4.setChecked(false);
               removeCurrentView();
           }else {
               if(checkBox4.isChecked() && statusLinecheck==true){
                   sendDatatoWeb();
                   removeCurrentView();
               }else {
                   notva.setVisibility(VISIBLE);
                   notva.setTextColor(mContext.getResources().getColor(R.color.color_red));
                   if (redirect){
                       // This text contains "link", so the next configure press in onClick takes
                       // the branch that skips the URL checks.
                       notva.setText("Please select below link option");
                   }else {
                       notva.setText("This url can't be configured");
                   }
                   urltext.setBackground(mContext.getResources().getDrawable(R.drawable.redboarder));
               }
           }
        }
   }
}
