/*
 * Sends files as one multipart/form-data POST, used in a fixed order: the constructor opens the
 * connection and its request body, addFilePart can be called any number of times, and finish is
 * called once to close the body and read the reply. Part headers go through the text writer and
 * file bytes go straight to the raw stream beneath it. Both write to the same body, so each switch
 * between them needs a flush. finish returns the reply lines, or throws an IOException for any
 * status outside 200–299.
 */
package app.calronia.manahij.store_new.tasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files to a URL in one multipart/form-data POST: each addFilePart adds a "file" part,
 * finish ends the request and returns the server's reply lines (an IOException when the server
 * answers with an error status).
 */
public class FileUploader {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final HttpURLConnection httpConn;
    private final String charset;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public FileUploader(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary is the current time in milliseconds between "===" marks. It must not occur
        // inside any file's bytes, or the server would end the part there.
        boundary = "===" + System.currentTimeMillis() + "===";
        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream opens the request, so every request property must already be
        // set.
        outputStream = httpConn.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFilePart(File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        // When no type can be guessed from the file name, generic binary is declared.
        writer.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // This flush pushes the buffered header text out before the raw file bytes. Without it,
        // the headers would land after the data.
        writer.flush();
        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        outputStream.flush();
        // The CRLF closes this part's data so that the next boundary starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the underlying stream and ends the body. This must happen
        // before asking for the status.
        writer.close();
        int status = httpConn.getResponseCode();
        if (status < 200 || status >= 300) {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        // Lines are decoded in the caller's charset and stored without their line terminators.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        httpConn.disconnect();
        return response;
    }
}
