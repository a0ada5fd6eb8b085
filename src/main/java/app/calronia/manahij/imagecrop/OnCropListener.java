package app.calronia.manahij.imagecrop;

import android.graphics.Bitmap;

/**
 * Result of CropView.crop: the cropped image, or a failure when there was nothing to crop.
 */
public interface OnCropListener {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
