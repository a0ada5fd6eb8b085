package page;

import java.io.Serializable;

/**
 * Where a page's content is found: key names the content, url the file or address, baseUrl the
 * folder the url is relative to.
 */
public class Description implements Serializable {
    public String key;
    public String url;
    public String baseUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
