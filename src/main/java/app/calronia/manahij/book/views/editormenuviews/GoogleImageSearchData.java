package app.calronia.manahij.book.views.editormenuviews;

/**
 * One result of the editor's media search (an image or a video): its address, thumbnail and title.
 */
public class GoogleImageSearchData {
    private String thumbUrl;
    private String title;
    private String url;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
