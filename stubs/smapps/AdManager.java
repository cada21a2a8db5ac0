package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the smapps ad SDK's manager (the SDK can't be had). No ads are served: the banner
 * is an empty strip of the background colour at the top of the screen, and there is never a
 * full-screen ad, so callers move straight on to the screen they queued.
 */
public final class AdManager {
    public static final int FULL_SCREEN_AD = 1;
    public static int adStatus = 0;
    private static AdManager instance;
    private int width;
    private int bannerHeight;
    private int backgroundColor;

    private AdManager(int width, int height) {
        this.width = width;
        bannerHeight = height / 10;
    }

    /**
     * One manager serves every canvas.
     */
    public static AdManager getInstance(MIDlet midlet, int width, int height,
            AdvertisementListener listener, Canvas canvas, boolean rfwp) {
        if (instance == null) {
            instance = new AdManager(width, height);
        }
        return instance;
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public final int getAdHeight() {
        return bannerHeight;
    }

    public final int getAdPadding() {
        return 2;
    }

    public final void setFullScreen(boolean fullScreen) {
    }

    public final void drawAds(Graphics g, int x, int y) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, width, bannerHeight);
    }

    /**
     * False: no full-screen ad is showing.
     */
    public final boolean drawFullScreenAd(Graphics g) {
        return false;
    }

    /**
     * -1: no ad holds the focus.
     */
    public final int getSelectedAd() {
        return -1;
    }

    public final void setAdFocus(boolean up, boolean down) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }
}
