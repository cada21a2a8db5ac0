/*
 * Starts the phone once, then checks four rules on small inputs: how ScrollTextBox wraps and
 * scrolls text, how GameConfig resizes and rotates images, and how AdsHeaderFetcher reads the ads
 * flag from a local HTTP server. Private fields are read through Phone.field, and each test makes
 * its own inputs.
 */
package com.dortavex.cityFighter;

import static com.dortavex.cityFighter.Phone.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AdConfig;
import unnamed.AdsHeaderFetcher;

/**
 * The rules the screens rest on: text wrapping and scrolling, image scaling and rotation, and the
 * ads flag request. They need the phone's fonts, images and connections, so the phone runs.
 */
public class RulesTest {

    @BeforeClass
    public static void startPhone() {
        // Runs once before any test, since fonts, images and connections only work on the running
        // phone.
        start();
    }

    private static int[] pixels(Image image) {
        // getRGB fills the array row by row, so pixel (x, y) sits at index y * width + x.
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }

    @Test
    public void textWrapsWithinTheBoxBreaksAfterABangAndScrollsWithinItsHeight() {
        ScrollTextBox box = new ScrollTextBox();
        box.setSize(100, 50);
        box.setText("one two three four five six seven eight nine ten eleven twelve thirteen ! end");
        String[] lines = field(box, "lines");
        int viewWidth = field(box, "viewWidth");
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        for (String line : lines) {
            // Each wrapped line is measured with the small plain monospace font and must fit
            // viewWidth.
            assertTrue(line, font.stringWidth(line) <= viewWidth);
        }
        // The break falls at the bang: the second-last line ends with "thirteen" and "end" stands
        // alone on the last line.
        assertTrue(lines[lines.length - 2].endsWith(" thirteen"));
        assertEquals("end", lines[lines.length - 1]);

        // The deepest offset scrolling may reach, where the last line meets the bottom of the
        // view.
        int bottom = Phone.<Integer>field(box, "contentHeight") - Phone.<Integer>field(box, "viewHeight");
        box.scrollDown();
        assertEquals(25, (int) Phone.<Integer>field(box, "scrollOffset"));
        // Ten steps of 25 go to at least 250, which must stop at bottom. Nine steps back up must
        // then bring the offset to 0.
        for (int i = 0; i < 9; i++) {
            box.scrollDown();
        }
        assertEquals(bottom, (int) Phone.<Integer>field(box, "scrollOffset"));
        for (int i = 0; i < 9; i++) {
            box.scrollUp();
        }
        assertEquals(0, (int) Phone.<Integer>field(box, "scrollOffset"));
    }

    @Test
    public void resizeGivesTheAskedSizeAndKeepsTransparency() {
        Image source = Image.createRGBImage(new int[] {0xffff0000, 0, 0, 0xff00ff00}, 2, 2, true);
        Image resized = GameConfig.resizeImage(source, 6, 4);
        assertEquals(6, resized.getWidth());
        assertEquals(4, resized.getHeight());
        // On the 6x4 result, index 0 is the top-left pixel, red. Index 5 is (5, 0), from the
        // transparent top-right pixel. Index 23 is (5, 3), green.
        int[] argb = pixels(resized);
        assertEquals(0xffff0000, argb[0]);
        assertEquals(0, argb[5] >>> 24);
        assertEquals(0xff00ff00, argb[23]);
    }

    @Test
    public void rotationTurnsAboutTheCentreWithinTheSameFrame() {
        int[] corner = new int[4 * 2];
        corner[0] = 0xffffffff;
        Image source = Image.createRGBImage(corner, 4, 2, true);
        // An angle of 0 returns the very same image.
        assertSame(source, GameConfig.rotateImage(source, 0));
        Image square = Image.createRGBImage(new int[] {0xffffffff, 0, 0, 0, 0, 0, 0, 0, 0}, 3, 3, true);
        int[] turned = pixels(GameConfig.rotateImage(square, 90));
        assertEquals(0, turned[0] >>> 24);
        // Turning 90 degrees about the centre (1, 1) moves the white pixel from (0, 0) to (2, 0),
        // index 2.
        assertEquals(0xffffffff, turned[2]);
        Image wide = GameConfig.rotateImage(source, 90);
        // A 4x2 image keeps its 4x2 frame after a quarter turn.
        assertEquals(4, wide.getWidth());
        assertEquals(2, wide.getHeight());
    }

    @Test
    public void adsFlagIsPostedWithTheAppIdAndReadFromTheReplyHeader() throws Exception {
        // The handler runs on the server's own thread, so the list must allow adds from another
        // thread.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("smAppId")
                    + " " + exchange.getRequestHeaders().getFirst("RequestCode"));
            exchange.getResponseHeaders().add("VservAppAdsEnabled", "yes");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads";
            assertEquals("yes", AdsHeaderFetcher.requestAdsFlag(url));
            // Exactly one request is expected: a POST carrying the app id and RequestCode "get".
            assertEquals("[POST " + AdConfig.appId + " get]", requests.toString());
        } finally {
            server.stop(0);
        }
    }
}
