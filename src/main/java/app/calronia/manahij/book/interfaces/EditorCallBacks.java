/*
 * Editor hooks for capturing an image, picking or recording a video and selecting audio; only the
 * audio hook returns a boolean.
 */
package app.calronia.manahij.book.interfaces;

public interface EditorCallBacks {
    public void captureImage();
    public void VideoFromGallery();
    public void recordVideo();
    public boolean selectAudioFile();
}
