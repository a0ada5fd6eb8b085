/*
 * A popup layout that lists the saved mind maps in a grid and offers a name field and a Create
 * button to start a new one. Only the three-argument constructor runs intz(), which inflates,
 * binds, sizes and wires the popup. setPopView must be called before the name field gains focus or
 * a grid item is tapped, because both use that PopUpView. Tapping a map resolves its image file
 * and sends updateMindMapSrc with a path relative to the base directory to the web view.
 * setContent records the active image's file name, and updateREsults re-sends a new image only
 * when its file name matches that record.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.MindmapGridAdapter;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Mindmap_PopUp extends RelativeLayout implements IpopupDismissListener {

    @BindView(R.id.mindmap_name)
    EditText mindmap_name;

    @BindView(R.id.closepopup)
    LorrobexTextView closepopup;
    @BindView(R.id.create)
    TextView create;
    @BindView(R.id.no_mindmap)
    ImageView no_mindmap;
    @BindView(R.id.no_mindmap_content)
    LorrobexRobotoRegular no_mindmap_content;
    CouchbaseMain couchbaseMain;
    /**
     * Holds only a bare file name, set by setContent; it stays empty until then, and updateREsults
     * skips the web view update while it is empty.
     */
    String recentPath="";
    Context mContext;
    @BindView(R.id.mindmapgrid)
    GridView mindmapgrid;
    @BindView(R.id.root_mindmap)
    RelativeLayout root_mindmap;
    PopupMainLayout popuplayout;
    LorrobexWebView webView;
    PopUpView createPopup;
    ArrayList<MindMap.Maps> mindmapobj;
    MindmapGridAdapter adapter;

    public Mindmap_PopUp(Context context,LorrobexWebView webView,PopupMainLayout popuplayout) {

        super(context);
        mContext=context;
        this.webView=webView;
        this.popuplayout=popuplayout;

        intz();

    }

    private void intz() {
        Utils.setLocaleProperty(getContext());
        couchbaseMain=CouchbaseMain.getInstance(mContext);
        // inflate(..., this) attaches the layout as this view's child and returns this view.
        final View mindmappopup = inflate(mContext, R.layout.mindmap_popup, this);
        // Setting a listener makes the root clickable, so taps inside the popup are consumed here
        // instead of reaching views beneath it.
        mindmappopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Must follow inflate, because the @BindView ids exist only once the layout is attached.
        ButterKnife.bind(this);
        String rotation=Utils.getRotation(mContext);
        RelativeLayout.LayoutParams params;
        // Example on a 1080x1920 portrait screen: 1080/1.3 is 830.7, which gives 830 by 960. A
        // 2560x1600 landscape tablet gets 1280 by 1000, and a 1920x1080 landscape phone gets 1476
        // by 830.
        if(rotation.equals("portrait")|| rotation.equals("reverse portrait")){
            params = new RelativeLayout.LayoutParams((int) (Utils.getScreenWidth(mContext)/1.3),(Utils.getScreenHeight(mContext)/2));
        }else{
            if(Utils.isTablet(getContext())){
                params = new RelativeLayout.LayoutParams(Utils.getScreenWidth(mContext)/2,(int) (Utils.getScreenHeight(mContext)/1.6));
            }else {
                params = new RelativeLayout.LayoutParams((int) (Utils.getScreenWidth(mContext)/1.3),(int) (Utils.getScreenHeight(mContext)/1.3));
            }
        }
        root_mindmap.setLayoutParams(params);
        closepopup.setVisibility(GONE);
        mindmap_name.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // createPopup comes from setPopView; if that has not been called yet, this
                    // throws a NullPointerException.
                    createPopup.setpopUp();
                }
            }
        });
        create.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed name must be non-empty, so "  " shows the toast. The untrimmed text
                // is what gets passed to openMindmapActivity, and mContext must be a
                // LorrobexActivity.
                if(!mindmap_name.getText().toString().trim().equals("")&&mindmap_name.getText().toString().trim().length()>0) {
                    ((LorrobexActivity)mContext).openMindmapActivity(mindmap_name.getText().toString(),null);
                }else{
                    Toast.makeText(mContext,"Enter MindMap Name",Toast.LENGTH_SHORT).show();
                }
            }
        });

        mindmapobj=couchbaseMain.getMindmapMapArray();
        // With no saved maps the grid is hidden and no adapter is set; updateREsults later shows
        // the grid and creates the adapter.
        if(mindmapobj!=null&&!mindmapobj.isEmpty()) {
            mindmapgrid.setAdapter(new MindmapGridAdapter(mContext, mindmapobj));
        }else{
            mindmapgrid.setVisibility(GONE);
            no_mindmap.setVisibility(VISIBLE);
            no_mindmap_content.setVisibility(VISIBLE);
        }

        mindmapgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MindMap.Maps map=mindmapobj.get(position);
                String ImgPath=null;
                // Checks three places in order and the first existing file wins:
                // <templates><docId>.png, then <templates><thumbUrl>, then thumbUrl as a path on
                // its own. If none exists, the tap sends no script but still clears the dim and
                // closes the popup.
                if(new File(AllConstantVariables.SAVE_AS_TEMPLATES+map.getContentDocId()+".png").exists()){
                    ImgPath=AllConstantVariables.SAVE_AS_TEMPLATES+map.getContentDocId()+".png";
                }else if(new File(AllConstantVariables.SAVE_AS_TEMPLATES+map.getThumbUrl()).exists()) {
                    File imgFile = new File(AllConstantVariables.SAVE_AS_TEMPLATES, map.getThumbUrl());
                    ImgPath=AllConstantVariables.SAVE_AS_TEMPLATES+map.getThumbUrl();
                }else if(new File(map.getThumbUrl()).exists()) {
                    ImgPath=map.getThumbUrl();
                }
                if(ImgPath!=null){
                   // Drops every occurrence of the base directory path and prefixes "../../",
                   // giving the path form the page script receives.
                   ImgPath="../../"+ImgPath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH,"");
                }
                if(popuplayout!=null){
                    popuplayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(getContext());
                if(ImgPath!=null){
                    // The ?v=<current millis> suffix makes each URL unique, so the web view loads
                    // the image again instead of reusing a cached copy of the same path.
                    String imgEvaluation = "  updateMindMapSrc(\"" + ImgPath + "?v=" + System.currentTimeMillis() + "\")";
                    webView.addWebViewAction(imgEvaluation);
                }
                createPopup.remove();

            }
        });
    }

    /**
     * Unlike the main constructor, these constructors do not call intz(), so the bound views,
     * couchbaseMain and webView all stay null.
     */
    public Mindmap_PopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mindmap_PopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Mindmap_PopUp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    public void onDismiss(PopUpView pobj) {
        ((LorrobexActivity) mContext).hideKeyboard();
        webView.addWebViewAction("resetPopup()");
        pobj.remove();
        if(popuplayout!=null){
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
    }

    public void setPopView(PopUpView createPopup) {
        this.createPopup=createPopup;
    }

    public void updateREsults(String imgPath) {
        if(couchbaseMain!=null&&couchbaseMain.getMindmapMapArray()!=null) {
            mindmapobj = couchbaseMain.getMindmapMapArray();
            mindmapgrid.setVisibility(VISIBLE);
            no_mindmap.setVisibility(GONE);
            no_mindmap_content.setVisibility(GONE);
            // Refreshes an adapter that already has items; otherwise, including when none was ever
            // set because the list was empty at creation, it installs a new one.
            if ((MindmapGridAdapter) mindmapgrid.getAdapter() != null && ((MindmapGridAdapter) mindmapgrid.getAdapter()).getCount() > 0) {
                ((MindmapGridAdapter) mindmapgrid.getAdapter()).refreshAdapter(mindmapobj);
            } else {
                MindmapGridAdapter adapter = new MindmapGridAdapter(mContext, mindmapobj);
                mindmapgrid.setAdapter(adapter);
            }
        }
        if(imgPath!=null&&!recentPath.isEmpty()){
            File f=new File(imgPath);
            // Only file names are compared: an imgPath of "/a/b/m1.png" matches a recorded
            // "m1.png" whatever its directory.
            if(f.getName().equals(recentPath)) {
                String imgPathA = "../../" + imgPath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                String imgEvaluation = "  updateMindMapSrc(\"" + imgPathA + "?v=" + System.currentTimeMillis() + "\")";
                webView.addWebViewAction(imgEvaluation);
            }
        }
        // The name field is emptied after every refresh, whether or not the image matched.
        mindmap_name.getText().clear();
    }

    public void setContent(JSONObject activeImage) {
        if(activeImage!=null){
            try {
                // A missing "imageSrc" key throws JSONException, which is ignored, so recentPath
                // keeps its earlier value.
                recentPath=activeImage.getString("imageSrc");
                if(!recentPath.isEmpty()&&recentPath.contains("?")){
                    // Cuts everything from the first "?" to the end. For example,
                    // "dir/m1.png?v=42" becomes "dir/m1.png", and the next step keeps only
                    // "m1.png".
                    recentPath=recentPath.replace(recentPath.substring(recentPath.indexOf("?"),recentPath.length()),"");
                }
                File f=new File(recentPath);
                recentPath=f.getName();
            } catch (JSONException ignored) {
            }
        }
    }
}
