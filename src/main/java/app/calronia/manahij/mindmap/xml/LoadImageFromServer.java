/*
 * Downloads the image at the node's imageUrl on a background thread and decodes it into a Bitmap.
 * On the main thread it then stores the Bitmap in one of the node's image fields, chosen by type.
 * Types 1 and 3 are scaled to the node's bitmap size, and any other type is stored unscaled as the
 * attachment. After storing, it re-measures the node, redraws it and asks the stage's layout to
 * place it again. A failed download still stores null in the chosen field.
 */
package app.calronia.manahij.mindmap.xml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;

import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadImageFromServer extends AsyncTask<Void, Void, Bitmap> {
    Bitmap myBitmap;
    URL url;
    ImageLoader imageLoader;
    int imageType = -1;
    MPNodeView mpNodeView;
    Context mContext;
    MindMapStage mindMapStage;

    public LoadImageFromServer(Context context, MPNodeView nodeView, int type, MindMapStage mmStage) {
        this.mpNodeView = nodeView;
        this.imageType = type;
        this.mContext = context;
        this.mindMapStage = mmStage;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {


        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            String urlString = mpNodeView.m_node.imageUrl;
            urlString = urlString.trim();
            urlString = urlString.replace(" ", "");
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // decodeStream yields null when the data is not a decodable image.
            myBitmap = BitmapFactory.decodeStream(input);

        } catch (MalformedURLException e) {
            myBitmap = null;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            myBitmap = null;
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return myBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Reads the field rather than result; doInBackground leaves both holding the same Bitmap
        // or null.
        if (imageType == 1) {
            if (myBitmap != null) {
                myBitmap = Bitmap.createScaledBitmap(myBitmap, mpNodeView.m_node.bitmapWidth, mpNodeView.m_node.bitmapHeight, true);
            }
            mpNodeView.m_node.embededImage = myBitmap;
        } else if(imageType == 3) {
            if (myBitmap != null) {
                myBitmap = Bitmap.createScaledBitmap(myBitmap, mpNodeView.m_node.bitmapWidth, mpNodeView.m_node.bitmapHeight, true);
            }
            mpNodeView.m_node.m_background_image = myBitmap;
        }
        else {
            // Reached for every type other than 1 and 3, including the default of -1.
            mpNodeView.m_node.m_attachement_image = myBitmap;
        }
        // Runs even when the bitmap is null, so a failed load clears the previous image and still
        // triggers a re-measure and relayout.
        mpNodeView.calculateTextWidth();
        mpNodeView.invalidate();
        mindMapStage.mpLayout.setLayout(mpNodeView.m_node);
    }
}
