/*
 * Checks that a media link's view loads its image over HTTP and that a tap on the image starts a
 * full-screen player showing it. setUp serves one 8 by 6 blue PNG from a JDK HttpServer on a free
 * local port, and tearDown stops it. The test builds a link whose URL names that port, hosts an
 * OpenMediaLink in a bare activity and waits for the bitmap. It then follows the recorded start
 * intent into MediaFullScreenActivity, where the image layout is visible and the video layout is
 * gone.
 */
package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.R;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import page.Link;
import page.LinkData;

@RunWith(RobolectricTestRunner.class)
public class OpenMediaLinkTest {

    private HttpServer server;

    /** Serves one PNG (the link's image) on 127.0.0.1. */
    @Before
    public void setUp() throws Exception {
        AppFixture.resetPaths();
        // An 8 by 6 bitmap, so the width of 8 checked after loading ties the shown bitmap to these
        // bytes.
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the link URL is built;
        // a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/map.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // Sends the exact body size as the length, so the client reads a fixed-length
            // response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Job: following an image link shows the image, and a tap plays it full screen. */
    @Test
    public void imageLinkOpensFullScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Link link = new Link();
        link.setLink_type(3);
        link.setLink_url("http://127.0.0.1:" + server.getAddress().getPort() + "/media/map.png");
        link.setLink_pageTitle("Map");
        LinkData linkData = new LinkData();
        ArrayList<Link> targets = new ArrayList<>();
        targets.add(link);
        linkData.setLink(targets);

        // PopupHandler.showMediaLink
        OpenMediaLink view = new OpenMediaLink(activity, null, linkData, null, null, true);
        activity.setContentView(view);
        ImageView image = view.findViewById(R.id.url_image);
        // The image arrives over HTTP after the view is built, so the test polls until the
        // ImageView holds a BitmapDrawable.
        AppFixture.waitFor("the link's image", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        app.calronia.manahij.EditorFixture.touch(image);
        // Robolectric records the started intent instead of launching it, and the player is then
        // built from that same intent.
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertNotNull(fullScreen);
        assertEquals(MediaFullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        MediaFullScreenActivity player = Robolectric.buildActivity(MediaFullScreenActivity.class, fullScreen).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.image_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_layout).getVisibility());
    }
}
