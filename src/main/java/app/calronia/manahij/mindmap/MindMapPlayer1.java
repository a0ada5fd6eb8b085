package app.calronia.manahij.mindmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.DoubleTapCallback;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.views.TwoDScrollView;
import app.calronia.manahij.mindmap.widget.AppDict;

import com.couchbase.lite.CouchbaseMain;

import java.io.IOException;
import java.io.InputStream;

import page.NPage;

/**
 * A mind map page of a book: plays the map stored in the page's content document, and lets the
 * editors switch it into editing (setTapViewLayoutVisible). Leaving editing saves the map back to
 * its document and tells the editor to reload it. Images, audio and video picked by the editor
 * (requests 111, 22222, 333) are attached to the selected topic.
 */
public class MindMapPlayer1 extends RelativeLayout {

    /** Told when a mind map page was saved, with the map's content document id. */
    public interface MindmapReload {
        void mindMapReload(String mindmapId);
    }

    public MindMapStage mindMapStage;
    public TwoDScrollView m_twoDScroll;
    RelativeLayout text_edit_container;
    Context mContext;
    NPage page;
    String pageNo;
    PopupMainLayout popupLayout;
    boolean presentation;
    String contentDocId;

    public MindMapPlayer1(Context context, NPage page, String pageNo, PopupMainLayout popupLayout, String presentation,
                          DoubleTapCallback doubleTapCallback) {
        super(context);
        this.mContext = context;
        this.page = page;
        this.pageNo = pageNo;
        this.popupLayout = popupLayout;
        this.presentation = "true".equalsIgnoreCase(presentation);
        this.contentDocId = page != null ? page.getContentDocId() : null;

        View v = LayoutInflater.from(context).inflate(R.layout.mi_mindmap_popup, this, true);
        m_twoDScroll = (TwoDScrollView) v.findViewById(R.id.hScroll);
        text_edit_container = (RelativeLayout) v.findViewById(R.id.text_edit_container);
        mindMapStage = (MindMapStage) v.findViewById(R.id.drawingView);
        mindMapStage.setRenameContainer(text_edit_container);
        mindMapStage.setDoubleTapCallback(doubleTapCallback);

        String json = contentDocId != null ? CouchbaseMain.getInstance(context).getMindmapContent(contentDocId) : null;
        boolean hasMap = json != null && json.trim().length() > 0;
        mindMapStage.initMindmapStage(context, false, page != null ? page.getTitle() : null, null, !hasMap, true);
        if (hasMap) {
            mindMapStage.new LoadJsonData(context, json, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * editing true lets the user edit the map. editing false ends editing: when the map was
     * edited it is saved into its content document (and its thumbnail renewed); when the editor
     * is closing, reload is told so it can show the saved map.
     */
    public void setTapViewLayoutVisible(boolean editing, boolean isEdited, String contentDocId, boolean isClose, MindmapReload reload) {
        if (contentDocId != null) {
            this.contentDocId = contentDocId;
        }
        if (editing) {
            if (!presentation) {
                mindMapStage.setEnableTouch(true);
            }
            return;
        }
        dismissUrlPopups();
        mindMapStage.removePopContainer();
        mindMapStage.setEnableTouch(false);
        if (isEdited && this.contentDocId != null) {
            MPEbag ebag = mindMapStage.getStageEbag();
            String title = page != null && page.getTitle() != null ? page.getTitle() : ebag.m_strNode_text;
            CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(mContext);
            couchbaseMain.updateMindMapDoucument(this.contentDocId, MindMapActivity.generateMapJson(ebag, title));
        }
        if (isClose && reload != null) {
            reload.mindMapReload(this.contentDocId);
        }
    }

    /** Closes the notes, image, link and video popups and the topic menu. */
    public void dismissUrlPopups() {
        if (mindMapStage != null) {
            mindMapStage.dismissDetailPopup();
            mindMapStage.hideMenuItem();
        }
    }

    /** a picture of the map, null when there is none */
    public Bitmap generateScreenShot() {
        if (mindMapStage != null && mindMapStage.mpLayout != null) {
            return mindMapStage.mpLayout.takeScreenshoot();
        }
        return null;
    }

    /** An image picked for the selected topic becomes its attached image. */
    public void getImageResponse(Intent data) {
        MPNode node = mindMapStage.nodeProp;
        Bitmap bitmap = readImage(data);
        if (node == null || bitmap == null) {
            return;
        }
        record(node, UndoOperationKey.UndoOperationKey_imageAttachment);
        node.m_attachement_image = bitmap;
        node.base64image = AppDict.encodeTobase64(bitmap);
        node.imageAttachementype = 2;
        node.mediaType = 0;
        node.m_strMultimediaType = "Image";
        refresh(node);
    }

    /** Audio picked for the selected topic becomes its media. */
    public void getAudioResponse(Intent data) {
        setMedia(data, 2, "Audio", UndoOperationKey.UndoOperationKey_audioattachment);
    }

    /** Video picked for the selected topic becomes its media. */
    public void getVideoResponse(Intent data) {
        setMedia(data, 3, "Video", UndoOperationKey.UndoOperationKey_videoattachment);
    }

    void setMedia(Intent data, int mediaType, String type, UndoOperationKey key) {
        MPNode node = mindMapStage.nodeProp;
        if (node == null || data == null || data.getData() == null) {
            return;
        }
        record(node, key);
        node.multimediaurl = data.getData().toString();
        node.m_strMultimediaUrl = node.multimediaurl;
        node.m_strMultimediaType = type;
        node.mediaType = mediaType;
        refresh(node);
    }

    Bitmap readImage(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            try (InputStream in = mContext.getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
                if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 400) {
                    float scale = 400f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                            Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                }
                return bitmap;
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
        }
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            return (Bitmap) data.getExtras().get("data");
        }
        return null;
    }

    void record(MPNode node, UndoOperationKey key) {
        if (mindMapStage.mPUndoManager != null) {
            mindMapStage.mPUndoManager.addUndooperationOnNode(node, key);
            mindMapStage.redoUndoStackVisibility();
        }
    }

    void refresh(MPNode node) {
        if (node.m_shape != null) {
            node.m_shape.calculateTextWidth();
            node.m_shape.invalidate();
        }
        mindMapStage.mpLayout.setLayout(node);
        mindMapStage.mpLayout.setLayout(mindMapStage.getStageEbag());
    }
}
