package app.calronia.manahij.book.views.editormenuviews.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the thumbnails of the media search results into their grid cells. Glide fetches and
 * caches each address; a cell that is rebound to another result gets the new image only.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.trim().isEmpty()) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url.trim()).into(imageView);
    }
}
