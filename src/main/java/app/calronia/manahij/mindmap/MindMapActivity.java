package app.calronia.manahij.mindmap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.mindmap.undoredo.MPUndoManager;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.views.TwoDScrollView;
import app.calronia.manahij.mindmap.xml.Xmltags;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mind map editor. Started with MindMapTitle and either MapID (the document that holds a saved
 * map, as its id or as the DocumentBook listing it; or a "book" of type mind map) to open that
 * map, or MIRootNodeText to start a new map with that root topic. MIOrphanNodeText, when given,
 * is added to an opened map as a topic still to be placed; orientation is the caller's screen
 * orientation.
 *
 * Topics are added, renamed, moved and deleted on the stage (tap for the add/delete/expand menu,
 * double tap to rename, drag to move); undo and redo replay the stage's history. The map is saved
 * as JSON (the map file format MindMapJson reads) into its own document, with a picture of the map
 * as its thumbnail, and listed on the user's mind maps shelf. Leaving the editor saves the map and
 * returns the thumbnail path as "imagePath".
 */
public class MindMapActivity extends AppCompatActivity implements View.OnClickListener {

    public MindMapStage mindMapStage;
    TwoDScrollView m_twoDScroll;
    RelativeLayout text_edit_container;
    TextView titleView;
    LorrobexTextView btnUndo, btnRedo;

    /** document that holds the map; null until a new map is saved */
    String mapDocId;
    String mapTitle;
    String rootNodeText;
    String orphanNodeText;
    DocumentBook book;
    String thumbPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        applyOrientation(extras.get("orientation"));
        setContentView(R.layout.mi_mindmap_activity);

        m_twoDScroll = findViewById(R.id.hScroll);
        mindMapStage = findViewById(R.id.drawingView);
        text_edit_container = findViewById(R.id.text_edit_container);
        titleView = findViewById(R.id.mindmap_title);
        btnUndo = findViewById(R.id.btn_undo);
        btnRedo = findViewById(R.id.btn_redo);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_map_style).setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);

        readExtras(extras);
        titleView.setText(mapTitle);
        mindMapStage.setRenameContainer(text_edit_container);

        String json = mapDocId != null ? CouchbaseMain.getInstance(this).getMindmapContent(mapDocId) : null;
        if (json != null && json.trim().length() > 0) {
            mindMapStage.initMindmapStage(this, true, null, orphanNodeText, false, true);
            mindMapStage.new LoadJsonData(this, json, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mapDocId = null;
            mindMapStage.initMindmapStage(this, true, rootNodeText, null, true, true);
        }
        mindMapStage.redoUndoStackVisibility();
    }

    void readExtras(Bundle extras) {
        Serializable mapId = extras.getSerializable("MapID");
        if (mapId instanceof DocumentBook) {
            mapDocId = ((DocumentBook) mapId).getBookDataDocId();
        } else if (mapId instanceof String && ((String) mapId).length() > 0) {
            mapDocId = (String) mapId;
        }
        if (extras.getSerializable("book") instanceof DocumentBook) {
            book = (DocumentBook) extras.getSerializable("book");
            if (mapDocId == null) {
                mapDocId = book.getBookDataDocId() != null ? book.getBookDataDocId() : book.getbId();
            }
        }
        mapTitle = extras.getString("MindMapTitle");
        if (mapTitle == null && book != null) {
            mapTitle = book.getTitle();
        }
        rootNodeText = extras.getString("MIRootNodeText");
        if (rootNodeText == null || rootNodeText.length() == 0) {
            rootNodeText = mapTitle;
        }
        if (mapTitle == null || mapTitle.trim().length() == 0) {
            mapTitle = rootNodeText != null ? rootNodeText : "Mind Map";
        }
        orphanNodeText = extras.getString("MIOrphanNodeText");
    }

    /**
     * orientation is either a Configuration orientation (Utils.getScreenOrientation) or the name of
     * an ActivityInfo screen orientation such as "SCREEN_ORIENTATION_LANDSCAPE".
     */
    void applyOrientation(Object orientation) {
        if (orientation instanceof Integer) {
            int value = (Integer) orientation;
            if (value == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (value == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation instanceof String) {
            String value = ((String) orientation).toUpperCase();
            if (value.contains("LANDSCAPE")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (value.contains("PORTRAIT")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_undo) {
            undoRedo(MPUndoManager.MpUnRedo.UNDO);
        } else if (id == R.id.btn_redo) {
            undoRedo(MPUndoManager.MpUnRedo.REDO);
        } else if (id == R.id.btn_map_style) {
            changeMapStyle();
        } else if (id == R.id.btn_save) {
            if (saveMindMap() != null) {
                Toast.makeText(this, R.string.mindmap_updated, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    void undoRedo(MPUndoManager.MpUnRedo direction) {
        if (mindMapStage.mPUndoManager == null) {
            return;
        }
        mindMapStage.removePopContainer();
        mindMapStage.mPUndoManager.doUndoRedo(direction);
        mindMapStage.mpLayout.bringFronAll(mindMapStage.getStageEbag());
        mindMapStage.redoUndoStackVisibility();
    }

    /**
     * Switches to the next layout (circular, right, left, free, then circular again), recorded for
     * undo.
     */
    void changeMapStyle() {
        MPEbag ebag = mindMapStage.getStageEbag();
        mindMapStage.removePopContainer();
        mindMapStage.mPUndoManager.addUndooperationOnNode(ebag, UndoOperationKey.UndoOperationKey_changeMapStyle);
        MapLayoutType next;
        switch (ebag.m_iMapLayout == null ? MapLayoutType.MPLayout_CircularMap : ebag.m_iMapLayout) {
            case MPLayout_CircularMap:
                next = MapLayoutType.MPLayout_RightMap;
                break;
            case MPLayout_RightMap:
                next = MapLayoutType.MPLayout_LeftMap;
                break;
            case MPLayout_LeftMap:
                next = MapLayoutType.MPLayout_FreeMap;
                break;
            default:
                next = MapLayoutType.MPLayout_CircularMap;
                break;
        }
        ebag.m_iMapLayout = next;
        if (next == MapLayoutType.MPLayout_FreeMap) {
            mindMapStage.mpLayout.regenerateFreemap();
        } else {
            mindMapStage.mpLayout.setLayout(ebag);
        }
        mindMapStage.redoUndoStackVisibility();
    }

    /**
     * Saves the map: its JSON into the map's document (created on the first save), its picture as
     * the thumbnail, and its entry on the mind maps shelf. Returns the document id, or null when
     * there is no map to save.
     */
    public String saveMindMap() {
        MPEbag ebag = mindMapStage.getStageEbag();
        if (ebag == null || ebag.m_shape == null) {
            return null;
        }
        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(this);
        String json = generateMapJson(ebag, mapTitle);
        boolean isNew = mapDocId == null;
        if (isNew) {
            mapDocId = CouchbaseMain.getTimeStamp();
            couchbaseMain.createMindMapDocument(mapDocId, json, book != null ? book.getbId() : "");
        } else {
            couchbaseMain.updateMindMapDoucument(mapDocId, json);
        }
        thumbPath = saveThumbnail(mindMapStage.mpLayout.takeScreenshoot());
        MindMap mindMap = new MindMap("mindmaps", "mindmaps", new MindMap.Maps(mapTitle, thumbPath, mapDocId));
        couchbaseMain.getMindMapShelf(mindMap);
        if (!isNew && thumbPath != null) {
            couchbaseMain.updateMindMapMainDoucument(thumbPath, mapDocId);
        }
        Intent result = new Intent();
        result.putExtra("imagePath", thumbPath);
        result.putExtra("MapID", mapDocId);
        setResult(RESULT_OK, result);
        return mapDocId;
    }

    String saveThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = AllConstantVariables.SAVE_AS_TEMPLATES != null ? new File(AllConstantVariables.SAVE_AS_TEMPLATES)
                : new File(getFilesDir(), "Thumbs");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getFilesDir();
        }
        File file = new File(dir, "mindmap_" + mapDocId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The map as the JSON MindMapJson reads: map settings, then the root topic with its branch as
     * the one entry of readAllSemaNodesinAMapResult.
     */
    public static String generateMapJson(MPEbag ebag, String mapTitle) {
        Xmltags tags = new Xmltags();
        JSONObject map = new JSONObject();
        try {
            ebag.setMapBounds();
            map.put(tags.m_iId, ebag.m_iId);
            map.put(tags.m_iMaporFolder, 0);
            map.put(tags.m_iParentFolderId, -1);
            map.put(tags.m_strName, mapTitle);
            map.put(tags.m_strMapLayoutFillColor, ebag.m_strMapLayoutFillColor != null ? ebag.m_strMapLayoutFillColor : "#FFFFFF");
            map.put(tags.m_iMapWidth, (int) (ebag.m_fmaxX - ebag.m_fminX));
            map.put(tags.m_iMapHeight, (int) (ebag.m_fmaxY - ebag.m_fminY));
            int style = 2;
            if (ebag.m_iMapLayoutLine != null) {
                switch (ebag.m_iMapLayoutLine) {
                    case MPLayout_Line_Straight:
                        style = 1;
                        break;
                    case MPLayout_Line_CurvedThick:
                        style = 3;
                        break;
                    case MPLayout_Line_Count:
                        style = 4;
                        break;
                    default:
                        style = 2;
                        break;
                }
            }
            map.put(tags.m_iMapStyle, style);
            map.put(tags.m_iMapLayout, ebag.m_iMapLayout == null ? 0 : ebag.m_iMapLayout.ordinal());
            map.put(tags.m_strModifiedDate, "");
            map.put(tags.m_strCreatedDate, "");
            map.put(tags.m_strAuthor, "");
            map.put(tags.m_strMapProperties, "");
            map.put(tags.m_strMapDescription, ebag.m_strNode_text);
            map.put(tags.m_strComment, "");
            map.put(tags.m_iNumberOfRightNodes, ebag.m_iNumberOfRightNodes);
            map.put(tags.m_isPublished, 0);
            JSONArray nodes = new JSONArray();
            nodes.put(MindMapPlayer.generatingNodeFromJson(ebag));
            map.put(tags.readAllSemaNodesinAMapResult, nodes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map.toString();
    }

    @Override
    public void onBackPressed() {
        mindMapStage.removePopContainer();
        saveMindMap();
        super.onBackPressed();
    }
}
