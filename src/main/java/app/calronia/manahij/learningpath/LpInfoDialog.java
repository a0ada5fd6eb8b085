/*
 * Shows a details card for one learning-path item, fills its views from a JSON object and hands
 * the action button's tap back through LpCallback. onCreate picks a tablet or phone layout and
 * sizes the window. It then binds views in init and only afterwards fills them in setData, because
 * setData writes to the views that init finds. The full constructor supplies the JSON, the button
 * hint and the callback. The theme-only constructor leaves them null, so the card keeps its layout
 * defaults and its button does nothing.
 */
package app.calronia.manahij.learningpath;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class LpInfoDialog extends Dialog implements View.OnClickListener {
    JSONObject jsonObject;
    Context context;
    int orientation;
    ImageView bookImage;
    TextView bookType, fromDate, toDate, priorityValue, pagesValue, duration;
    LorrobexRobotoRegular title, description;
    String hintText;
    Button button;
    LpCallback lpCallback;

    public LpInfoDialog(@NonNull Context context, String hintText, JSONObject jsonObject, LpCallback lpCallback) {
        super(context);
        this.context = context;
        this.jsonObject = jsonObject;
        this.hintText = hintText;
        orientation = Utils.getScreenOrientation(context);
        this.lpCallback = lpCallback;
    }

    public LpInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.isTablet(getContext()) ? R.layout.lp_info_dialog : R.layout.lp_info_dialog_mobile);
        if (Utils.isTablet(context)) {
            double screenWidth = Utils.getScreenWidth(context);
            // Tablets get a window two-fifths of the screen wide and five-sixths as tall; a 1600
            // by 1200 screen gives 640 by 1000.
            int dialogWidth = (int) (screenWidth / 2.5);
            double screenHeight = Utils.getScreenHeight(context);
            int dialogHeight = (int) (screenHeight / 1.2);
            getWindow().setLayout(dialogWidth, dialogHeight);
        } else {
            double screenWidth = Utils.getScreenWidth(context);
            // Phones get half the screen width and the full height, so a screen 1080 wide gives a
            // dialog 540 wide.
            int dialogWidth = (int) (screenWidth / 2);
            int dialogHeight = Utils.getScreenHeight(context);
            getWindow().setLayout(dialogWidth, dialogHeight);
        }
        init();
        setData();
    }

    private void init() {
        bookImage = findViewById(R.id.book_image_thumb);
        bookType = findViewById(R.id.book_type);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        fromDate = findViewById(R.id.from_value);
        toDate = findViewById(R.id.to_value);
        priorityValue = findViewById(R.id.priority_value);
        pagesValue = findViewById(R.id.pages_value);
        duration = findViewById(R.id.duration_value);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    private void setData() {
        try {
            if (jsonObject != null) {
                // Expects an object under "value"; a missing "value" or "contentType" throws, and
                // the catch below leaves every view at its layout default. Any later JSON failure
                // stops filling at that point, leaving the remaining views untouched.
                JSONObject valueInfo = jsonObject.getJSONObject("value");
                JSONObject contentInfo = null;
                String contentType = valueInfo.getString("contentType");
                if (valueInfo != null) {
                    // Absent keys fall back to display defaults: a blank priority, a "0:0"
                    // duration and zeroed dates.
                    String priority = valueInfo.has("priority") ? valueInfo.getString("priority") : "";
                    String duration = valueInfo.has("duration") ? valueInfo.getString("duration") : "0:0";
                    String startDate = valueInfo.has("startDate") ? valueInfo.getString("startDate") : "00/00/0000";
                    String endDate = valueInfo.has("endDate") ? valueInfo.getString("endDate") : "00/00/0000";
                    priorityValue.setText(":  " + priority);
                    this.duration.setText(":  " + duration);
                    // Dates are reformatted from an ISO timestamp with milliseconds and a literal
                    // Z into day/month/year.
                    fromDate.setText(":  " + Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", startDate, "dd/MM/yyyy"));
                    toDate.setText(":  " + Utils.parseGoogleTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", endDate, "dd/MM/yyyy"));
                    bookType.setText(getContentType(contentType));
                    pagesValue.setText(":  NA");
                    // contentData is optional, but once present its title, description and
                    // thumbnail keys are all required. A missing one throws and skips everything
                    // after it, including the button hint.
                    if (valueInfo.has("contentData")) {
                        contentInfo = valueInfo.getJSONObject("contentData");
                    }
                    if (contentInfo != null) {
                        title.setText(contentInfo.getString("title"));
                        description.setText(contentInfo.getString("description"));
                        Glide.with(context).load(contentInfo.getString("thumbnail").trim()).placeholder(R.drawable.store).error(R.drawable.store).into(bookImage);
                    }
                    button.setHint(hintText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getContentType(String contentType) {
        // Maps the server content type to a short label, ignoring case; "pdf" and "EBE" both give
        // "EBE", and any unrecognised type gives an empty string.
        String type = "";
        if (contentType.equalsIgnoreCase("ELESSON")) {
            type = "ELE";
        } else if (contentType.equalsIgnoreCase("ASSESSMENT") || contentType.equalsIgnoreCase("ASSESSMENT")) {
            type = "ASMT";
        } else if (contentType.equalsIgnoreCase("LEARNINGPATH")) {
            type = "LP";
        } else if (contentType.equalsIgnoreCase("PDF") || contentType.equalsIgnoreCase("EBE")) {
            type = "EBE";
        }
        return type;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // Without a callback the tap is ignored and the dialog stays open. With one, the
            // dialog is dismissed first and the callback then receives the tapped button.
            if (lpCallback != null) {
                this.dismiss();
                lpCallback.lpCallback(v);
            }
        }
    }
}
