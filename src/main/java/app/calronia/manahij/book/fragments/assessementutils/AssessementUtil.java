/*
 * Reads the whole body of an HTTP entity into memory and returns it as a string.
 */
package app.calronia.manahij.book.fragments.assessementutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class AssessementUtil {

    public static String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        InputStream in = entity.getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // n starts at 1 so the loop runs at least once; read returns -1 at end of stream,
            // which ends the loop.
            int n = 1;
            while (n>0) {
                byte[] b = new byte[4096];
                n =  in.read(b);
                if (n>0) out.write(b, 0, n);
            }
        } finally {
            // Closing in finally closes the stream even when a read throws.
            in.close();
        }
        // toString decodes the collected bytes with the platform default charset.
        return out.toString();
    }
}
