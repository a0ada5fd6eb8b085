/*
 * Provides an editor panel for configuring a question embedded in a book page shown in a web view,
 * covering fill-in, true/false, multiple-choice and fill-with-options questions in one inflated
 * layout whose sections setData shows or hides. Edits made in text fields, colour swatches and
 * option rows are turned into JavaScript call strings and queued on the web view with
 * addWebViewAction, while the fill-in width stepper sends its value straight through loadUrl. The
 * fields questiontype, index, lastIndex and refWidth, together with the option rows in
 * parent_view, link the listeners to onDismiss. When the popup closes, onDismiss sends the final
 * values for the current question type and then removes the dimming and the keyboard. Only the
 * constructors that take a web view call init, so the other constructors leave every bound view
 * null. A nested pager adapter offers image sources to the true/false image picker, and a nested
 * grid adapter lists the book's page thumbnails.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.editormenuviews.media.MediaFromBrowser;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;

/**
 * Serves as the click listener for most controls in the layout, dispatching by view id in onClick,
 * and as the popup's dismiss listener, which sends the final question data to the page.
 */
public class QuestionView extends RelativeLayout implements View.OnClickListener,IpopupDismissListener {

    /**
     * Set only by the constructors that take a web view. Those constructors cast it to
     * EditorCallBacks, and onDismiss casts it to LorrobexActivity, so the context passed in has to
     * satisfy both casts.
     */
    Context mContext;
    @BindView(R.id.forward)
    LorrobexTextView forward;
    @BindView(R.id.backward)
    LorrobexTextView backward;
    @BindView(R.id.true_image)
    LorrobexTextView true_image;

    @BindView(R.id.false_image)
    LorrobexTextView false_image;

    @BindView(R.id.back_q)
    LorrobexTextView back_q;
    @BindView(R.id.done_q)
    LorrobexTextView done_q;
    @BindView(R.id.editText3_fillup)
    EditText editText3_fillup;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_media)
    ViewPager viewPager;
    /**
     * Created in getImageView. The forward arrow and setImagePath both dereference it, so they
     * depend on an image button having been tapped first.
     */
    MediaPagerAdapter adapter;
    @BindView(R.id.edit_true)
    EditText edit_true;
    @BindView(R.id.edit_false)
    EditText edit_false;
    /**
     * Titles of the media pager tabs, refilled by getImageString. The adapter keeps this same list
     * object, so clearing or refilling it changes what the adapter reports as its count and
     * titles.
     */
    ArrayList<String> pagestring = new ArrayList<>();
    @BindView(R.id.checkBox3)
    CheckBox checkBox;
    @BindView(R.id.editTxt_number_fillup)
    EditText editTxt_number_fillup;
    @BindView(R.id.question_title)
    LorrobexTextView question_title;
    @BindView(R.id.trueView)
    View trueview;
    @BindView(R.id.falseView)
    View falseview;
    @BindView(R.id.button_increase)
    LorrobexTextView button_increase;
    @BindView(R.id.button_decrease)
    LorrobexTextView button_decrease;
    @BindView(R.id.fab_addtxt)
    LorrobexTextView fab_addtxt;


    @BindView(R.id.mulitipleselectLayout)
    RelativeLayout mulitipleselectLayout;
    @BindView(R.id.trufalseLayout)
    RelativeLayout truefalseLayout;
    @BindView(R.id.fillupLayout)
    RelativeLayout fillupLayout;
    @BindView(R.id.imageLayout)
    RelativeLayout imageLayout;
    @BindView(R.id.parent_view)
    LinearLayout parent_view;
    @BindView(R.id.align_vertical)
    CheckBox align_vertical;

    @BindView(R.id.opt_width)
    EditText opt_width;

    @BindView(R.id.verticalcheck)
    LinearLayout verticalcheck;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Backgrounds of the first and second true/false swatches. Green marks the option treated as
     * correct and orange marks the other one, both when loading from metadata and when a swatch is
     * tapped.
     */
    GradientDrawable trueDrawable,falseDrawable;

    private LorrobexWebView webView;
    /**
     * Chosen true/false answer: 0 for the first option and 1 for the second. changeColor sets it,
     * and it is sent as answerIndex. setData repaints the swatches from metadata but does not
     * change this value.
     */
    int index;
    View prevView;
    String lastEditText;
    /**
     * Tag of the option row whose text changed most recently. On dismiss, updatedetails resends
     * the text of this row alone.
     */
    int lastIndex;

    EditorCallBacks editorCallBacks;
    BookDataModel pagesdata;
    GradientDrawable opt1ViewD,opt2ViewD;

    @BindView(R.id.width_option_layout)
    LinearLayout width_option_layout;
    /**
     * Set only by the four-argument constructor. onDismiss checks it for null before clearing its
     * background.
     */
    PopupMainLayout popuplayout;

    int maxHeight;
    int maxWidth;
    int maxHeightDp;
    int maxwidth;
    int minWidth;
    int minHeight;
    /**
     * Fill-in width sent by onDismiss for type 1. An empty field or a value below 50 becomes 50.
     */
    int width=100;
    /**
     * Width sent for fill-with-options questions. It is 100 when the field is empty, otherwise the
     * typed value raised to at least 50. A width loaded from metadata is stored here without that
     * clamp until the next focus change or dismiss.
     */
    int refWidth;
    /**
     * Last width parsed from the fill-in field. If parsing fails, the earlier value (0 at the
     * start) is kept and then clamped, so the first failure sends 50.
     */
    int refFillWidth;
    /**
     * Raw options width as typed or loaded, before it is clamped into refWidth.
     */
    int refFillwithOptWidth;

    /**
     * None of these four constructors calls init, so the layout, the bound views and the web view
     * stay unset. Only the constructors further down produce a working panel.
     */
    public QuestionView(Context context) {
        super(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRest) {
        super(context, attrs, defStyleAttr, defStyleRest);
    }

    /**
     * The cast makes a context that does not implement EditorCallBacks throw ClassCastException.
     * popuplayout stays null with this constructor, so onDismiss skips clearing the popup
     * background.
     */
    public QuestionView(Context context, LorrobexWebView webView, BookDataModel pagesData) {
        super(context);
        mContext = context;
        this.webView = webView;
        editorCallBacks = (EditorCallBacks)context;
        pagesdata=pagesData;
        init(context);
    }

    /**
     * Same as the three-argument form, but it also keeps the popup layout so onDismiss can clear
     * its dimmed background.
     */
    public QuestionView(LorrobexActivity context, LorrobexWebView pageWebView, BookDataModel pagesdata, PopupMainLayout pop) {
        super(context);
        mContext = context;
        this.webView = pageWebView;
        editorCallBacks = (EditorCallBacks)context;
        this.pagesdata=pagesdata;
        this.popuplayout = pop;
        init(context);
    }

    /**
     * Wraps the three values as string entries of a JSON object inside an
     * updateTextQuestionProperties call. For example, answer "cat", width "60" and "true" produce
     * a call whose object holds answer "cat", width "60" and isCaseSensitive "true". A
     * JSONException is only logged, and the call string is still returned.
     */
    public String prepareFillUpQuestion(String answer,String width,String isCaseSensitive) {
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("answer", answer);
            jsonObject.put("width", width);
            jsonObject.put("isCaseSensitive", isCaseSensitive);

        }catch(JSONException e){
            e.printStackTrace();
        }

        return "updateTextQuestionProperties("+jsonObject.toString()+")";
    }
    /**
     * Uses the same page function as the fill-in builder, but with answerIndex, option1 and
     * option2 keys. The index arrives as a string, e.g. "1" when the second swatch is green.
     */
    public  String prepareTrueFalseQuestion(String answer,String opt1,String opt2){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("answerIndex", answer);
            jsonObject.put("option1", opt1);
            jsonObject.put("option2", opt2);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return "updateTextQuestionProperties("+jsonObject.toString()+")";
    }
    /**
     * Called from the constructors after mContext and webView are set, because setpParams and the
     * listeners use them. It inflates the layout, binds the views, colours the first swatch green
     * and the second orange to match index 0, wires the listeners and adds two default option
     * rows.
     */
    private void init(Context context) {

        // With this as the root, inflate returns this view. Taps on empty panel area therefore
        // also reach onClick, where no case matches them.
        inflate(context, R.layout.text_question_layout, this).setOnClickListener(this);
        // Binding has to come after inflate, because the bound ids exist only in the inflated
        // hierarchy.
        ButterKnife.bind(this);
        // The casts assume the layout gives both swatches GradientDrawable backgrounds. Setting
        // colours on these drawables changes what the swatches display.
        trueDrawable=(GradientDrawable)trueview.getBackground();
        trueDrawable.setColor(getResources().getColor(R.color.color_green));
        falseDrawable=(GradientDrawable)falseview.getBackground();
        falseDrawable.setColor(getResources().getColor(R.color.color_orenge));
        button_increase.setOnClickListener(this);
        button_decrease.setOnClickListener(this);
        true_image.setOnClickListener(this);
        false_image.setOnClickListener(this);
        back_q.setOnClickListener(this);
        done_q.setOnClickListener(this);
        backward.setOnClickListener(this);
        forward.setOnClickListener(this);
        trueview.setOnClickListener(this);
        fab_addtxt.setOnClickListener(this);
        editTxt_number_fillup.setOnClickListener(this);
        // Starts the panel at the true/false size. setData resizes it once a question type is
        // chosen.
        setpParams(280, 280);
        falseview.setOnClickListener(this);
        // Each toggle resends all three fill-in values. The width is sent exactly as typed,
        // without the minimum of 50 that onDismiss applies.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                webView.addWebViewAction(prepareFillUpQuestion(editText3_fillup.getText().toString(),editTxt_number_fillup.getText().toString(),getchecked(checkBox)));

            }
        });
        // The Done key on the width field resends the fill-in properties, also with the width
        // unclamped.
        editTxt_number_fillup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    webView.addWebViewAction(prepareFillUpQuestion(editText3_fillup.getText().toString(),editTxt_number_fillup.getText().toString(),getchecked(checkBox)));
                }
                return false;
            }
        });
        // Limits the width text length and restores the hint once the field is empty.
        editTxt_number_fillup.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After more than nine characters, a 10-character length filter is installed.
                // setFilters replaces the field's filter array, and the limit stays for later
                // input.
                if (s.toString().length()>9){
                    editTxt_number_fillup.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                }else{
                    editTxt_number_fillup.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field shows the ">50" hint, which matches the lower bound onDismiss
                // enforces.
                if (s.toString().isEmpty()){
                    editTxt_number_fillup.setHint(">50");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Done on the answer field sends the answer together with the current width and case flag.
        editText3_fillup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    webView.addWebViewAction(prepareFillUpQuestion(editText3_fillup.getText().toString(),editTxt_number_fillup.getText().toString(),getchecked(checkBox)));
                }
                return false;
            }
        });
        // Done on either option label sends both labels with the current index, so renaming a
        // label keeps the chosen answer.
        edit_true.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    webView.addWebViewAction(prepareTrueFalseQuestion(index+"",edit_true.getText().toString(),edit_false.getText().toString()));
                    }
                return false;
            }
        });
        edit_false.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    webView.addWebViewAction(prepareTrueFalseQuestion(index+"",edit_true.getText().toString(),edit_false.getText().toString()));
                }
                return false;
            }
        });

        // Adds two default rows tagged 0 and 1. When metadata is given, setData for types 3 and 4
        // removes them and rebuilds the rows from it.
        addOptionLayOut(0,null);
        addOptionLayOut(1,null);

    }

    /**
     * Returns the words "true" or "false" because the fill-in payload stores every value as a
     * string.
     */
    private String getchecked(CheckBox checkBox) {
        if (checkBox.isChecked())
            return "true";
        else
            return "false";  }

    /**
     * Resizes the inner container with id root, not this view. Sizes go through Utils.toPx with
     * mContext, so callers pass plain numbers such as 280, and mContext has to be set before the
     * first call.
     */
    private void setpParams(int width, int height) {
       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.toPx(width,mContext), Utils.toPx(height,mContext));
       RelativeLayout view=(RelativeLayout)findViewById(R.id.root);
       view.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Refreshed from parent_view's child count right before a row is added, so the new row's tag
     * equals the number of rows already present.
     */
    int optionCount=2;
    /**
     * Stores the type first, because row listeners and onDismiss branch on questiontype. It then
     * shows the matching section, sizes the panel by orientation and, for a non-null metaObj,
     * fills the controls. Each case catches and logs any exception, so a missing key stops filling
     * partway and keeps the fields already set. An unknown type only updates questiontype.
     */
    public void setData(int selectedQuestionType, JSONObject metaObj) {
        this.questiontype=selectedQuestionType;
         // Only the portrait value selects the 280 by 280 size. Landscape or any other value uses
         // a height of 200.
         int orientation = Utils.getScreenOrientation(mContext);
        // 1: fill up, 2: true or false, 3: multiple choice, 4: fill up with options
        switch (selectedQuestionType) {
            case 1:
                try{
                    setpParams(280,200);
                    question_title.setText(mContext.getResources().getString(R.string.fillup));
                    back_q.setVisibility(GONE);
                    done_q.setVisibility(GONE);
                    fillupLayout.setVisibility(VISIBLE);
                    truefalseLayout.setVisibility(GONE);
                    mulitipleselectLayout.setVisibility(GONE);
                    // Reads answer and width as strings and isChecked as a boolean. org.json's
                    // getBoolean also accepts the strings "true" and "false".
                    if (metaObj!=null){
                        editText3_fillup.setText(metaObj.getString("answer"));
                        editTxt_number_fillup.setText(metaObj.getString("width"));
                        checkBox.setChecked(metaObj.getBoolean("isChecked"));
                    }
                }catch (Exception e){  e.printStackTrace();  }
                break;

            case 2:
                try{

                    if(orientation== Configuration.ORIENTATION_PORTRAIT)
                        setpParams(280, 280);
                    else
                        setpParams(280,200);

                    question_title.setText(mContext.getResources().getString(R.string.trueorfalse));
                    fillupLayout.setVisibility(GONE);
                    truefalseLayout.setVisibility(VISIBLE);
                    done_q.setVisibility(GONE);
                    mulitipleselectLayout.setVisibility(GONE);
                    if (metaObj!=null){
                    // Uses only the first two entries of allOptions: entry 0 drives the first
                    // swatch and label, and entry 1 the second. Further entries are ignored.
                    JSONArray jsonArray = metaObj.getJSONArray("allOptions");
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(i==0) {
                            // getString turns a JSON boolean true into "true", so contains matches
                            // both a boolean and a string value.
                            if (jsonObject.getString("isValid").contains("true")) {
                                trueDrawable.setColor(getResources().getColor(R.color.color_green));
                            } else {
                                trueDrawable.setColor(getResources().getColor(R.color.color_orenge));

                            }
                            edit_true.setText(""+jsonObject.getString("name"));
                        }else if(i==1) {
                            if (jsonObject.getString("isValid").contains("true")) {
                                falseDrawable.setColor(getResources().getColor(R.color.color_green));
                            } else {
                                falseDrawable.setColor(getResources().getColor(R.color.color_orenge));
                            }
                            edit_false.setText(""+jsonObject.getString("name"));
                        }
                    }
                    }
                }catch (Exception e){  e.printStackTrace();  }

                break;

            case 3:
                try {
                    if(orientation== Configuration.ORIENTATION_PORTRAIT)
                        setpParams(280, 280);
                    else
                        setpParams(280,200);
                    question_title.setText(mContext.getResources().getString(R.string.multiselect));
                    fillupLayout.setVisibility(GONE);
                    truefalseLayout.setVisibility(GONE);
                    mulitipleselectLayout.setVisibility(VISIBLE);
                    done_q.setVisibility(GONE);
                    width_option_layout.setVisibility(GONE);
                    verticalcheck.setVisibility(VISIBLE);

                    if (metaObj!=null){
                        // Removes the default rows so the rebuilt rows get tags 0 to n-1, matching
                        // their positions in the array.
                        parent_view.removeAllViews();
                        JSONArray jsonArray = metaObj.getJSONArray("allOptions");
                        for(int j=0;j<jsonArray.length();j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            // Copies the question-level isVertical into each option so
                            // addOptionLayOut can set the alignment checkbox. getString throws
                            // when the key is absent, and then the catch leaves parent_view partly
                            // rebuilt.
                            jsonObject.put("isVertical",metaObj.getString("isVertical"));
                            addOptionLayOut(j, jsonObject);
                        }}
                } catch (Exception e) {  e.printStackTrace();  }
                break;

            case 4:
                try {
                    if(orientation== Configuration.ORIENTATION_PORTRAIT)
                        setpParams(280, 280);
                    else
                        setpParams(280,200);
                    question_title.setText(mContext.getResources().getString(R.string.fillwithoptions));
                    fillupLayout.setVisibility(GONE);
                    truefalseLayout.setVisibility(GONE);
                    done_q.setVisibility(GONE);
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(15,15,15,15);
                    params.addRule(RelativeLayout.BELOW,R.id.title_layout);
                    mulitipleselectLayout.setVisibility(VISIBLE);
                    width_option_layout.setVisibility(VISIBLE);
                    verticalcheck.setVisibility(GONE);
                    if (metaObj!=null){
                        parent_view.removeAllViews();
                        JSONArray jsonArray = metaObj.getJSONArray("allOptions");
                        for(int j=0;j<jsonArray.length();j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            // The width is optional here and is copied into an option only when
                            // present. addOptionLayOut then parses it into refFillwithOptWidth and
                            // refWidth.
                            if (metaObj.has("width"))
                            jsonObject.put("width",metaObj.getString("width"));
                            addOptionLayOut(j, jsonObject);
                        }}
                } catch (Exception e) {  e.printStackTrace();  }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_increase:
                // An empty field leaves the width as it is. Otherwise the text is parsed as an int
                // and stepped by one, e.g. "60" becomes 61.
                if (editTxt_number_fillup.getText().toString().isEmpty()) break;
                int increase=Integer.parseInt(editTxt_number_fillup.getText().toString())+1;
                editTxt_number_fillup.setText(""+increase);
                // Width steps go to the page with loadUrl, not addWebViewAction, and are not
                // clamped here, so 50 steps down to 49.
                webView.loadUrl("javascript:updateFillUpWidth("+editTxt_number_fillup.getText().toString()+")");
                break;
            case R.id.button_decrease:
                if (editTxt_number_fillup.getText().toString().isEmpty()) break;
                int decrease=Integer.parseInt(editTxt_number_fillup.getText().toString())-1;
                editTxt_number_fillup.setText(""+decrease);
                webView.loadUrl("javascript:updateFillUpWidth("+editTxt_number_fillup.getText().toString()+")");
                break;
            // Both image buttons open the same media picker and enlarge the panel to a height of
            // 320 to make room for it.
            case R.id.true_image:
                setpParams(280,320);
                getImageView();
                break;
            case R.id.false_image:
                setpParams(280,320);
                getImageView();
                break;
            // Back and done both return to the true/false section at the 280 by 280 size.
            case R.id.back_q:
                setpParams(280, 280);
                setVisibilty();
                break;
            case R.id.done_q:
                setpParams(280,280);
                setVisibilty();
                break;
            // Moves the pager one page ahead. ViewPager clamps an item past the end, but current
            // still counts up.
            case R.id.forward:
                int current = viewPager.getCurrentItem();
                current++;
                viewPager.setCurrentItem(current);
                // With five pages, stepping from 3 to 4 clears the forward arrow because 4 is the
                // last index. When current reaches 5, the count check skips the arrow changes.
                if (adapter.getCount() != current) {
                    if (adapter.getCount() - 1 == current) {
                        forward.setBackground(null);
                    } else {
                        forward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_left_boarder));
                        backward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_boarder));
                    }
                }
                break;
            // Steps back one page and restores both arrows. Arriving at page 0 clears the backward
            // arrow, and a tap while already on page 0 just clears it again.
            case R.id.backward:
                int currentnt = viewPager.getCurrentItem();
                if(currentnt>0){
                    currentnt--;
                    viewPager.setCurrentItem(currentnt);
                    forward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_left_boarder));
                    backward.setBackground(getResources().getDrawable(R.drawable.media_selection_arrow_boarder));
                    if(currentnt==0)
                        backward.setBackground(null);
                }else if(currentnt==0){
                    viewPager.setCurrentItem(currentnt);
                    backward.setBackground(null);
                }
                break;
            case R.id.trueView:
                changeColor(true);
                break;
            case R.id.falseView:
                changeColor(false);
                break;
            // Asks the page to add an option, using the multiple-choice function for type 3 and
            // the select function otherwise. It then appends a row whose tag equals the current
            // row count, e.g. three rows give the new row tag 3.
            case R.id.fab_addtxt:
                optionCount=parent_view.getChildCount();
                if (questiontype==3){
                    webView.addWebViewAction("addMultipleChoicesOptions()");}
                else{
                    webView.addWebViewAction("addSelectQestionsOptions()");
                }
                addOptionLayOut(optionCount,null);
                break;
            case R.id.opt2View:
                changeColorOpt(false);
                break;
        }
    }
    /**
     * Question type from setData: 1 fill-in, 2 true/false, 3 multiple choice, 4 fill with options.
     * It is 0 before setData runs, so row listeners take their non-3 branch.
     */
    int questiontype;
    /**
     * Builds one option row and gives its swipe layout, swatch, delete button and both text fields
     * the tag i. Listeners, updateText, setPrevius and updatedetails locate rows through these
     * tags, and page calls name options by them. Each call replaces the listeners on the shared
     * align_vertical checkbox and opt_width focus, but adds one more TextWatcher to opt_width. An
     * exception is swallowed without logging.
     */
    private void addOptionLayOut(int i, JSONObject jsonObject) {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sun_ioption_layout, null);
            parent_view.addView(view);
            view.getParent().requestChildFocus(view, view);
            EditText editText=(EditText)view.findViewById(R.id.edit_opt2);
            EditText editText_init=(EditText)view.findViewById(R.id.edit_opt2_init);
            View opt1view=view.findViewById(R.id.opt2View);
            LorrobexTextView delete=(LorrobexTextView)view.findViewById(R.id.delete);
            SwipeLayout swipeLayout=(SwipeLayout)view.findViewById(R.id.swipelayout);
            // The tag is read back as an Integer by updateText and the page removal calls, so it
            // has to stay an int.
            swipeLayout.setTag(i);
            opt1view.setTag(i);
            delete.setTag(i);
            editText.setTag(i);
            editText_init.setTag(i);
            // A full swipe deletes the row when more than two exist. The page removes the option
            // by tag, and the row's outer layout is removed later through post. With two rows, the
            // init text field is shown again and a toast explains the row cannot be deleted.
            swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onSwipeClampReached(final SwipeLayout layout, boolean moveToLeft) {
                 if(parent_view.getChildCount()>2){
                        if (questiontype==3){
                            webView.addWebViewAction("removeMultiSelectOption("+layout.getTag()+")");}
                        else{
                            webView.addWebViewAction("removeSelectQestionsOptions("+layout.getTag()+")");
                        }
                        // Posting delays removal until the swipe callback has returned. The
                        // grandparent check skips a row that is already detached.
                        parent_view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (layout.getParent().getParent()!=null)
                                ((ViewGroup)layout.getParent().getParent()).removeView((RelativeLayout)layout.getParent());
                            }
                        });
                    }
                        else {
                        updateText(true,layout,null);
                        Toast.makeText(getContext(),"can't Delete childs",Toast.LENGTH_SHORT).show();
                        }
                }

                @Override
                public void onBeginSwipe(SwipeLayout layout, boolean moveToLeft) {
                    // At the two-row minimum, the swipe is reset at once. The row's init text
                    // field is hidden while any swipe is in progress.
                    if(parent_view.getChildCount()==2){
                        layout.animateReset();
                    }
                    updateText(false,layout,null);
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout layout, boolean leftEdge) {

                }

                @Override
                public void onRightStickyEdge(SwipeLayout layout, boolean leftEdge) {

                }

                @Override
                public void onViewVisibily(SwipeLayout layout, boolean leftEdge) {

                }
            });
                // For multiple choice, each tap flips the row's colour tag between red and green,
                // repaints the swatch and toggles its selected flag. For type 4, setPrevius then
                // makes this row the only green one. Both types report the tapped tag to the page.
                opt1view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GradientDrawable opt1Views=(GradientDrawable)view.getBackground();
                            // Every branch below reads the colour tag, which the row setup always
                            // sets to "red" or "green". Each branch swaps the tag and the matching
                            // colour in the same way.
                            if (questiontype == 3) {
                                if(view.isSelected()){
                                    if ((Integer)view.getTag()==0) {
                                        if(view.getTag(R.string.color_q).toString().equals("red")) {
                                            opt1view.setTag(R.string.color_q, "green");
                                            opt1Views.setColor(getResources().getColor(R.color.color_green));
                                        } else {
                                            opt1view.setTag(R.string.color_q, "red");
                                            opt1Views.setColor(getResources().getColor(R.color.color_orenge));
                                        }
                                    }else {
                                        if(view.getTag(R.string.color_q).toString().equals("red")) {
                                            opt1view.setTag(R.string.color_q, "green");
                                            opt1Views.setColor(getResources().getColor(R.color.color_green));
                                        } else {
                                            opt1view.setTag(R.string.color_q, "red");
                                            opt1Views.setColor(getResources().getColor(R.color.color_orenge));
                                        }
                                    }
                                    view.setSelected(false);
                                }else {
                                    if ((Integer) view.getTag() == 0) {
                                        if(view.getTag(R.string.color_q).toString().equals("red")) {
                                            opt1view.setTag(R.string.color_q, "green");
                                            opt1Views.setColor(getResources().getColor(R.color.color_green));
                                        } else {
                                            opt1view.setTag(R.string.color_q, "red");
                                            opt1Views.setColor(getResources().getColor(R.color.color_orenge));
                                        }
                                    } else {
                                        if (view.getTag(R.string.color_q).toString().equals("red")) {
                                            opt1view.setTag(R.string.color_q, "green");
                                            opt1Views.setColor(getResources().getColor(R.color.color_green));
                                        } else {
                                            opt1view.setTag(R.string.color_q, "red");
                                            opt1Views.setColor(getResources().getColor(R.color.color_orenge));
                                        }
                                    }
                                    view.setSelected(true);
                                }
                            }
                        // Fill-with-options questions have a single correct option, so the other
                        // swatches are repainted orange.
                        if (questiontype==4){
                            setPrevius(view);
                        }

                        // configureMultiSelectCorrectAnswer receives the tag for type 3, and
                        // configureSelectAnswer receives it for every other type.
                        if (questiontype==3){
                            webView.addWebViewAction("configureMultiSelectCorrectAnswer("+view.getTag()+")");}
                            else{
                            webView.addWebViewAction("configureSelectAnswer("+view.getTag()+")");
                        }
                    }
                });
            // Uses the same removal path as a full swipe. With two rows or fewer, the tap does
            // nothing.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(parent_view.getChildCount()>2){
                        if (questiontype==3){
                            webView.addWebViewAction("removeMultiSelectOption("+view.getTag()+")");}
                        else{
                            webView.addWebViewAction("removeSelectQestionsOptions("+view.getTag()+")");
                        }
                        parent_view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeLayout.getParent().getParent()!=null)
                                ((ViewGroup)swipeLayout.getParent().getParent()).removeView((RelativeLayout)swipeLayout.getParent());
                            }
                        });
                    }
                }
            });
            // Restores a saved option: both text fields get its name, and the swatch colour and
            // colour tag follow isValid. The row starts selected.
            if (jsonObject != null) {
                editText.setText(jsonObject.getString("name"));
                editText_init.setText(jsonObject.getString("name"));
                GradientDrawable opt1ViewD = (GradientDrawable) opt1view.getBackground();
                if (jsonObject.getString("isValid").contains("true")) {
                    opt1view.setTag(R.string.color_q, "green");
                    opt1ViewD.setColor(getResources().getColor(R.color.color_green));
                } else {
                    opt1view.setTag(R.string.color_q, "red");
                    opt1ViewD.setColor(getResources().getColor(R.color.color_orenge));
                }
                // When the key is absent, the checkbox is unchecked. When the key is present, it
                // is checked only if the value contains "true" and otherwise keeps its state. Rows
                // arrive in order, so the last row processed decides the final state.
                if (jsonObject.has("isVertical") && jsonObject.getString("isVertical") != null){
                    if (jsonObject.getString("isVertical").contains("true"))
                        align_vertical.setChecked(true);
                    }
                else
                    align_vertical.setChecked(false);

                // The loaded width goes into refWidth without the minimum of 50. For example, 30
                // stays 30 until the field loses focus or the popup closes.
                if (jsonObject.has("width") && jsonObject.getString("width") != null){
                    opt_width.setText(jsonObject.getString("width"));
                    refFillwithOptWidth=Integer.parseInt(jsonObject.getString("width"));
                    refWidth=refFillwithOptWidth;
                }
                opt1view.setSelected(true);
            } else {
                // New rows are labelled from Option1, e.g. tag 2 reads Option3. Only the row
                // tagged 0 starts green.
                editText.setText("Option" + (i + 1));
                editText_init.setText("Option" + (i + 1));
                if (i == 0) {
                    GradientDrawable opt1ViewD = (GradientDrawable) opt1view.getBackground();
                    if(opt1ViewD!=null)
                    opt1ViewD.setColor(getResources().getColor(R.color.color_green));
                    opt1view.setTag(R.string.color_q, "green");
                } else {
                    GradientDrawable opt1ViewD = (GradientDrawable) opt1view.getBackground();
                    if(opt1ViewD!=null)
                    opt1ViewD.setColor(getResources().getColor(R.color.color_orenge));
                    opt1view.setTag(R.string.color_q, "red");
                }
            }
            // An earlier row's call has already registered a listener on this checkbox. A
            // setChecked that changes its state while later rows load can therefore already send
            // changeIsVerticleProps.
            align_vertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    webView.addWebViewAction("changeIsVerticleProps("+b+")");
                }
            });

                // Sends the row text whenever focus is gained or lost, with the direction fixed to
                // "ltr". The multiple-choice payload drops the direction.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (questiontype == 3) {
                            webView.addWebViewAction(prepareMultiselectQuestion(editText.getText().toString(), "ltr", (Integer) editText.getTag()));
                        } else
                            webView.addWebViewAction(prepareFillOptionsQuestion(editText.getText().toString(), "ltr", (Integer) editText.getTag()));
                    }
                });
            // Runs on every focus change. An empty field gives 100, a value under 50 is raised to
            // 50 and larger values pass through, e.g. 30 sends 50 and 120 sends 120. A parse
            // failure is logged and nothing is sent.
            opt_width.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    try {
                        // Both tests check for the same empty text, so the inner isEmpty check
                        // below is always true when reached.
                        if (opt_width.getText().toString().equals("") || opt_width.getText().toString().isEmpty())
                            refWidth = 100;
                        else {
                            if (!opt_width.getText().toString().isEmpty()) {
                                refFillwithOptWidth = Integer.parseInt(opt_width.getText().toString());
                                if (refFillwithOptWidth < 50)
                                    refWidth = 50;
                                else
                                    refWidth = refFillwithOptWidth;
                            }
                        }
                        webView.addWebViewAction("updateFillUpWithOptionsWidth(" + refWidth + ")");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
                // Applies the same 10-character cap as the fill-in width field.
                opt_width.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length()>9){
                            opt_width.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                        }else{
                            opt_width.setError(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                });
            // Each text change records this row as lastIndex for updatedetails and mirrors the
            // text into the row's init field through updateText.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    lastIndex= (Integer) editText.getTag();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    lastIndex= (Integer) editText.getTag();
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    lastIndex= (Integer) editText.getTag();
                    updateText(false,editText,s.toString());
                }
            });
        }catch (Exception e){

        }

    }
    /**
     * Walks the hierarchy from rows to swipe layouts to inner LinearLayouts to find the
     * edit_opt2_init field whose tag equals the given view's tag. With non-null text, it copies
     * the text. Otherwise, b true shows the field and b false hides it.
     */
    private void updateText(boolean b, View view,String txt) {
        for (int i = 0; i < parent_view.getChildCount(); i++) {
            RelativeLayout oRow = (RelativeLayout) parent_view.getChildAt(i);
            for (int j=0;j<oRow.getChildCount();j++){
                SwipeLayout separet_Swipe=(SwipeLayout)oRow.getChildAt(j);
                for (int a=0;a<separet_Swipe.getChildCount();a++){
                    if (separet_Swipe.getChildAt(a) instanceof LinearLayout) {
                      LinearLayout oLayout=(LinearLayout)separet_Swipe.getChildAt(a);
                      for (int x=0;x<oLayout.getChildCount();x++){
                          View vertical=oLayout.getChildAt(x);
                          // Assumes each child of these layouts carries an Integer tag. A child
                          // without one makes the cast throw.
                          if (((Integer)vertical.getTag()).intValue()==((Integer)view.getTag()).intValue()) {
                              if (vertical.getId() == R.id.edit_opt2_init) {
                                  EditText textView=((EditText)vertical);
                                  if (txt !=null  ) {
                                      textView.setText(txt);
                                  }
                                      else if (b)
                                       textView.setVisibility(VISIBLE);
                                  else
                                       textView.setVisibility(GONE);
                              }
                          }
                      }
                    }
                }
            }
        }

    }
    /**
     * Walks rows, then swipe layouts, then their RelativeLayouts and inner LinearLayouts. The
     * opt2View with the tapped tag is painted green and every other swatch orange. Only colours
     * change, not the colour tags.
     */
    private void setPrevius(View view) {
        for (int i = 0; i < parent_view.getChildCount(); i++) {
            RelativeLayout oRow = (RelativeLayout) parent_view.getChildAt(i);
            for (int j=0;j<oRow.getChildCount();j++){
                SwipeLayout separet_Swipe=(SwipeLayout)oRow.getChildAt(j);
                for (int a=0;a<separet_Swipe.getChildCount();a++){
                    if (separet_Swipe.getChildAt(a) instanceof RelativeLayout) {
                        RelativeLayout oLayout=(RelativeLayout)separet_Swipe.getChildAt(a);
                        for (int x=0;x<oLayout.getChildCount();x++){
                            if (oLayout.getChildAt(x) instanceof LinearLayout){
                           LinearLayout vertical=(LinearLayout)oLayout.getChildAt(x);
                            for (int y=0;y<vertical.getChildCount();y++){
                                View relativeLayout=vertical.getChildAt(y);
                                // Comparing int values avoids boxed-identity comparison, which
                                // would fail for tags above the Integer cache range.
                                if (((Integer)relativeLayout.getTag()).intValue()==((Integer)view.getTag()).intValue()) {
                                    if (relativeLayout.getId() == R.id.opt2View) {
                                        GradientDrawable opt1ViewD=(GradientDrawable)relativeLayout.getBackground();
                                        if(opt1ViewD!=null)
                                            opt1ViewD.setColor(getResources().getColor(R.color.color_green));
                                    }
                                } else {
                                    if (relativeLayout.getId() == R.id.opt2View) {
                                        GradientDrawable opt1ViewD=(GradientDrawable)relativeLayout.getBackground();
                                        if(opt1ViewD!=null)
                                            opt1ViewD.setColor(getResources().getColor(R.color.color_orenge));
                                    }
                                }
                            }
                        }
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds an onEditingSelectOptions call with a content and dir object and the row tag. For
     * example, "Red" in row 2 sends content "Red", dir "ltr" and index 2.
     */
    private String prepareFillOptionsQuestion(String txt,String direction,int index) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("content", txt);
            jsonObject.put("dir", direction);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return "onEditingSelectOptions("+jsonObject+","+index+")";
    }
    /**
     * Sends only the content key; the direction argument is not added here.
     */
    private String prepareMultiselectQuestion(String txt,String direction,int index) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("content", txt);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return "onEditingMultiselectOptions("+jsonObject+","+index+")";
    }
    private void changeColorOpt(boolean b) {
        if (b){
            opt1ViewD.setColor(getResources().getColor(R.color.color_green));
            opt2ViewD.setColor(getResources().getColor(R.color.color_orenge));
            index=0;
        }else{
            opt1ViewD.setColor(getResources().getColor(R.color.color_orenge));
            opt2ViewD.setColor(getResources().getColor(R.color.color_green));
            index=1;
        }


    }

    /**
     * Returns from the image picker to the true/false section.
     */
    private void setVisibilty() {
        done_q.setVisibility(GONE);
        back_q.setVisibility(GONE);
        truefalseLayout.setVisibility(VISIBLE);
        imageLayout.setVisibility(GONE);
    }

    /**
     * Refills the titles and creates a new adapter on each call, so an image stored in an earlier
     * adapter is not shown again.
     */
    private void getImageView() {

        getImageString();
        done_q.setVisibility(VISIBLE);
        back_q.setVisibility(VISIBLE);
        imageLayout.setVisibility(VISIBLE);
        truefalseLayout.setVisibility(GONE);
        adapter = new MediaPagerAdapter(mContext, pagestring);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fonts are applied after setupWithViewPager because the tab views are created during that
        // call.
        changeTabsFont(mContext, tabLayout, R.color.blue);

    }

    /**
     * Assumes the TabLayout's first child is the strip holding one ViewGroup per tab. It loads the
     * asset font once for each TextView it finds inside those tabs.
     */
    public  static void changeTabsFont(Context context , TabLayout tabLayout,int color) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/noorv2.ttf"));
                }
            }
        }
    }
    /**
     * The order sets the page positions that createView switches on: 0 gallery, 1 search, 2
     * camera, 3 cloud, 4 web.
     */
    private void getImageString() {
    pagestring.clear();
    pagestring.add(getResources().getString(R.string.gallery));
    pagestring.add(getResources().getString(R.string.search_image));
    pagestring.add(getResources().getString(R.string.camera));
    pagestring.add(getResources().getString(R.string.cloud));
    pagestring.add(getResources().getString(R.string.web));
    }
    /**
     * Re-reads both backgrounds before painting, records the chosen index and sends the true/false
     * properties immediately.
     */
    private void changeColor(boolean b) {
        trueDrawable=(GradientDrawable)trueview.getBackground();
        falseDrawable=(GradientDrawable)falseview.getBackground();
        if (b){
            trueDrawable.setColor(getResources().getColor(R.color.color_green));
            falseDrawable.setColor(getResources().getColor(R.color.color_orenge));
            index=0;
        }else{
            trueDrawable.setColor(getResources().getColor(R.color.color_orenge));
            falseDrawable.setColor(getResources().getColor(R.color.color_green));
            index=1;
        }
        webView.addWebViewAction(prepareTrueFalseQuestion(index+"",edit_true.getText().toString(),edit_false.getText().toString()));
    }
    /**
     * Hands the chosen image to the pager adapter, which has to exist already; only getImageView
     * creates it.
     */
    public void setImagePath(String path, String whichpath, Bitmap result, boolean gallery_cam) {
        adapter.setImage(path,whichpath,result);
}
    /**
     * Sends the final data for the current type first, then tears down the popup, dimming and
     * keyboard.
     */
    @Override
    public void onDismiss(PopUpView mPopUpView) {
        switch(questiontype) {
            case 2:
                webView.addWebViewAction(prepareTrueFalseQuestion(index+"",edit_true.getText().toString(),edit_false.getText().toString()));
                break;
            case 3:
                updatedetails();
                break;
            case 4:
                updatedetails();
                // Applies the same width rule as the opt_width focus listener, so closing the
                // popup without leaving the field still sends a clamped width.
                try {
                    if (opt_width.getText().toString().equals("") || opt_width.getText().toString().isEmpty())
                        refWidth = 100;
                    else{
                        if (!opt_width.getText().toString().isEmpty()){
                        refFillwithOptWidth=Integer.parseInt(opt_width.getText().toString());
                            if (refFillwithOptWidth<50)
                                refWidth=50;
                            else
                                refWidth=refFillwithOptWidth;
                        }
                        }
                        webView.addWebViewAction("updateFillUpWithOptionsWidth(" + refWidth + ")");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                break;

            // Traces: empty gives 50, "30" gives 50 and "80" gives 80. Non-numeric text keeps the
            // previous refFillWidth, which is 0 at the start and so gives 50.
            case 1:
                if (editTxt_number_fillup.getText().toString().equals("") || editTxt_number_fillup.getText().toString().isEmpty())
                    width=50;
                else	{
                    if (!editTxt_number_fillup.getText().toString().isEmpty()){
                        try {
                            refFillWidth=Integer.parseInt(editTxt_number_fillup.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (refFillWidth<50)
                            width=50;
                        else
                            width=refFillWidth;
                    }
                }
               webView.addWebViewAction(prepareFillUpQuestion(editText3_fillup.getText().toString(),width+"",getchecked(checkBox)));
               break;
        }
        // Teardown happens after the page update. The popup layout's background is set to 0, which
        // is fully transparent and clears the dim. mContext must be a LorrobexActivity or the
        // hideKeyboard cast throws.
        mPopUpView.remove();
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
        ((LorrobexActivity)mContext).hideKeyboard();
    }

    /**
     * Resends the text of the last-edited option row. It searches LinearLayout children of each
     * row for an edit_opt2 field tagged lastIndex and picks the payload builder by questiontype.
     */
    private void updatedetails() {
        for (int i = 0; i < parent_view.getChildCount(); i++) {
            RelativeLayout oRow = (RelativeLayout) parent_view.getChildAt(i);
            for (int j=0;j<oRow.getChildCount();j++){
                if (oRow.getChildAt(j) instanceof LinearLayout){
                    LinearLayout oLayout=(LinearLayout)oRow.getChildAt(j);
                    for (int x=0;x<oLayout.getChildCount();x++){
                        View view=oLayout.getChildAt(x);
                        // The Integer tag is unboxed for the comparison with the int lastIndex, so
                        // equal values match.
                        if (view.getId() == R.id.edit_opt2 && (Integer)view.getTag()==lastIndex) {
                            EditText txt=(EditText)view;
                            if (questiontype == 3) {
                                webView.addWebViewAction(prepareMultiselectQuestion(txt.getText().toString(), "ltr", (Integer) view.getTag()));
                            } else
                                webView.addWebViewAction(prepareFillOptionsQuestion(txt.getText().toString(), "ltr", (Integer) view.getTag()));
                        }
                    }
                }
            }
        }
    }

    public LorrobexWebView getWebView() {
        return webView;
    }

    /**
     * Listeners read this field when they fire, so replacing it redirects every later page call.
     */
    public void setWebView(LorrobexWebView webView) {
        this.webView = webView;
    }



    private String prepareMultiselectionQuestion(String files, String txt, String s) {
            return null;
    }

    private void showLastView() {
    }

    /**
     * Pager with one page per media source title. getItemPosition returns POSITION_NONE, which
     * makes notifyDataSetChanged rebuild the pages so an image stored by setImage appears.
     */
    private class MediaPagerAdapter extends PagerAdapter {
        Context activity;
        ArrayList<String> pagestring;
        String path,whichpath;
        Bitmap result;
        public MediaPagerAdapter(Context mActivity, ArrayList<String> list) {
            this.activity = mActivity;
            this.pagestring = list;
        }

        @Override
        public int getCount() {
            return pagestring.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return pagestring.get(position);
        }

        /**
         * POSITION_NONE makes ViewPager destroy and re-create each page on a data change, instead
         * of keeping the old views.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        /**
         * Inflates a media page, lets createView configure it for its position and attaches it.
         * The returned view is also the key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.mediaselectionview, container, false);
            LinearLayout mediaImagesLayout = (LinearLayout) view.findViewById(R.id.media_images_layout);
            createView(view,position,mediaImagesLayout);
            container.addView(view);
            return view;
        }
        /**
         * The cast assumes the media page layout's root is a RelativeLayout.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
        /**
         * Hides the size and comment controls and tags the select button with the page position.
         * If the stored image's source matches this page, it shows that image in place of the
         * button.
         */
        private void createView(View view, int flag, View mediaImagesLayout) {

            EditText comment=(EditText)view.findViewById(R.id.comment);
            TextView comment_title=(TextView)view.findViewById(R.id.comment_title);
            TextView width=(TextView)view.findViewById(R.id.wid);
            TextView height=(TextView)view.findViewById(R.id.hite);
            ImageView setImage=(ImageView)view.findViewById(R.id.setImage);
            LinearLayout width_lyt=(LinearLayout)view.findViewById(R.id.width_lyt);
            LinearLayout hight_lyt=(LinearLayout)view.findViewById(R.id.hight_lyt);
            width_lyt.setVisibility(GONE);
            hight_lyt.setVisibility(GONE);
            comment.setVisibility(GONE);
            comment_title.setVisibility(GONE);
            width.setVisibility(GONE);
            height.setVisibility(GONE);

            final RecyclerView grid_recycler=(RecyclerView)view.findViewById(R.id.grid_recycler);
            TextView select=(TextView)view.findViewById(R.id.select_id);
            select.setTag(flag);
            // Dispatches on the page position: 0 opens the gallery, 1 shows the book's thumbnail
            // grid, 2 asks the callbacks to capture a photo, 3 does nothing, and 4 opens the
            // browser image dialog.
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch ((Integer)v.getTag()){
                        case 0:
                            LorrobexApplication.getInstance().setFromLeftmenu(true);
                            PhotoFromGallery();
                            break;
                        case 1:
                            mediaImagesLayout.setVisibility(GONE);
                            grid_recycler.setVisibility(VISIBLE);
                            grid_recycler.setLayoutManager(new GridLayoutManager(activity,4));
                            // File.list returns null when the thumbnails folder is missing or
                            // unreadable. In that case no adapter is set and the grid stays empty.
                            String[] myData = new File(AllConstantVariables.BOOK_DIR_PATH + pagesdata.getStoreid() + "/thumbnails/").list();
                            if(myData!=null) {
                                MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(activity, myData, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v1) {
                                        grid_recycler.setVisibility(GONE);
                                        // Builds the chosen path from the file-name tag set in
                                        // onBindViewHolder. The bitmap passed is the adapter's
                                        // current one, unchanged.
                                        setImage(AllConstantVariables.BOOK_DIR_PATH + pagesdata.getStoreid() + "/thumbnails/"+v1.getTag().toString(),"mygallery",result);
                                    }

                                    @Override
                                    public void onItemClick(View v, PopupDetails obj) {

                                    }
                                });

                                grid_recycler.setAdapter(adapter);
                            }
                            break;
                        case 2:
                            LorrobexApplication.getInstance().setFromLeftmenu(true);
                            if(editorCallBacks != null){
                                editorCallBacks.captureImage();
                            }
                            break;
                        case 3:
                            break;
                        case 4:
                            LorrobexApplication.getInstance().setFromLeftmenu(true);
                            MediaFromBrowser browser=new MediaFromBrowser(activity);
                            browser.getImageDialog();
                            break;
                    }
                }
            });
            // Only the page whose source matches whichpath shows the image, e.g. after a camera
            // capture only page 2 does. Page 4 displays the stored bitmap rather than decoding the
            // path, but still requires a non-null path.
            switch (flag){
                case 0:
                    if (path!=null && whichpath!=null && whichpath.equals("gallery")) {
                        setImage.setVisibility(VISIBLE);
                        select.setVisibility(View.GONE);
                        setImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
                case 1:
                    if (path!=null) {
                        if (whichpath != null && whichpath.equals("mygallery")) {
                            setImage.setVisibility(VISIBLE);
                            select.setVisibility(View.GONE);
                            grid_recycler.setVisibility(GONE);
                            setImage.setImageBitmap(BitmapFactory.decodeFile(path));
                        }
                    }
                    break;
                case 2:
                    if (path!=null && whichpath!=null && whichpath.equals("camera")) {
                        setImage.setVisibility(VISIBLE);
                        select.setVisibility(View.GONE);
                        grid_recycler.setVisibility(GONE);
                        setImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
                case 3:
                    break;
                case 4:
                    if (path!=null ) {
                        if (whichpath != null && whichpath.equals("web")) {
                            setImage.setVisibility(VISIBLE);
                            select.setVisibility(View.GONE);
                            grid_recycler.setVisibility(GONE);
                            setImage.setImageBitmap(result);
                        }
                    }
                    break;
            }
        }
        /**
         * Requires the context to be an Activity. The picked image is delivered to that activity's
         * onActivityResult under BookViewActivity.CAPTURE_GALLERY.
         */
        public void PhotoFromGallery() {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            ((Activity)activity).startActivityForResult(galleryIntent, BookViewActivity.CAPTURE_GALLERY);
        }
        /**
         * Copies the source file under a timestamped name, stores path, source and bitmap, and
         * rebuilds the pages so the matching page shows the image.
         */
        public void setImage(String path, String whichpath, Bitmap result) {
            String time = Utils.getTimeStamp();
            // The timestamp from Utils makes the copy's file name differ from earlier copies.
            Utils.copyFiles(path, AllConstantVariables.APPLICATION_MEDIA + time + ".mp4");
            this.path = path;
            this.whichpath = whichpath;
            this.result = result;
            notifyDataSetChanged();
            // TabLayout repopulates its tabs when the adapter's data changes, so the tab font is
            // applied again.
            QuestionView.changeTabsFont(mContext, tabLayout, R.color.blue);
        }

    }
    /**
     * Grid of book page thumbnails with one cell per file in the folder listing. A cell's image
     * path comes from its position, not from the listed name.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        OnItemClickListener onItemClickListener;
        private String[] mData = new String[0];
        private LayoutInflater mInflater;
        MyRecyclerViewAdapter(Context context, String[] data,OnItemClickListener onItemClickListener) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            this.onItemClickListener=onItemClickListener;
        }

        @Override
        public QuestionView.MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QuestionView.MyRecyclerViewAdapter.ViewHolder holder, int position) {
            String animal = mData[position];
            String path;

            // Position 0 loads cover_page.png, and later positions load thumbnail_<position>.png,
            // e.g. position 3 loads thumbnail_3.png.
            if (position == 0) {
                path = AllConstantVariables.BOOK_DIR_PATH + pagesdata.getStoreid() + "/thumbnails/cover_page.png";
            } else if (position == mData.length) {
                path = AllConstantVariables.BOOK_DIR_PATH + pagesdata.getStoreid() + "/thumbnails/end_page.png";
            } else{
                path = AllConstantVariables.BOOK_DIR_PATH + pagesdata.getStoreid() + "/thumbnails/thumbnail_" + position + ".png";
            }
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the width is resized to 100 while the
            // height stays at its original size. Glide is bound to the outer view's context.
            Glide.with(mContext).load(path.trim()).override(100, Integer.MIN_VALUE).into(holder.myTextView);
            // Tags the cell with the bare file name, which the grid's click listener appends to
            // the thumbnails folder path.
            holder.itemView.setTag(new File(path.trim()).getName());
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }

        String getItem(int id) {
            return mData[id];
        }

        /**
         * Holds the thumbnail image view and forwards item clicks to the adapter's listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView myTextView;

            ViewHolder(View itemView) {
                super(itemView);
                myTextView = (ImageView) itemView.findViewById(R.id.images);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The clicked view carries the file name of the thumbnail shown, set when it was
                // bound. The click listener builds the chosen image's path from that tag.
                if (onItemClickListener!=null)
                    onItemClickListener.onItemClick(view);
            }
        }
    }
}
