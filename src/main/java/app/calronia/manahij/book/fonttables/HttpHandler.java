/*
 * Fetches the body of a url as text with GET, returning null when any step fails. makeServiceCall
 * first sends a request through the Apache client, then opens an HttpURLConnection to the same url
 * and reads its body through convertStreamToString.
 */
package app.calronia.manahij.book.fonttables;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    public HttpHandler() {
    }

    public String makeServiceCall(String url) {
        String response = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url));
            try {
                // The status code of this request is read and dropped, and its connection manager
                // is shut down in finally whatever the outcome; an exception still reaches the
                // outer catch and yields null.
                httpclient.execute(httpGet).getStatusLine().getStatusCode();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            URL url1 = new URL(url);
            // The body comes from this second request; an error status makes getInputStream throw,
            // so the result is null.
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            response = convertStreamToString(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads the whole stream into a string, one line per row
     *
     * @param inputStream the stream to read, closed afterwards
     * @return the content of the stream
     */
    private String convertStreamToString(InputStream inputStream) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets '\n' back, including the last:
                // "a\r\nb" becomes "a\nb\n".
                stringBuilder.append(line).append('\n');
            }
        } catch (IOException exc) {
            exc.printStackTrace();
            // A read error discards what was read and returns null; the stream is still closed in
            // finally.
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }
}
