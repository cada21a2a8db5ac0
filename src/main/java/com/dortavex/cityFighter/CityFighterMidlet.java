package com.dortavex.cityFighter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet the phone starts. It shows the splash, then switches between the menu and game
 * canvases, hands URLs to the phone and ends the game.
 */
public final class CityFighterMidlet extends MIDlet {
    public static CityFighterMidlet midlet;
    /**
     * 1 while the main canvas paints, 2 while the game canvas paints; ad callbacks follow it.
     */
    public static int visibleCanvas;
    /**
     * Nokia 501 phones get a BACK command instead of the on-screen back image and the Exit row.
     */
    public static boolean is_501;
    public static boolean isRFWP = false;
    public MainCanvas mainCanvas;
    public GameCanvas gameCanvas;

    public CityFighterMidlet() {
        midlet = this;
        String platform = System.getProperty("microedition.platform");
        is_501 = platform != null && platform.startsWith("Nokia501");
    }

    /**
     * The splash is shown on the first start only; a resumed game keeps the screen it had.
     */
    protected final void startApp() {
        Display display = Display.getDisplay(this);
        if (display.getCurrent() == null) {
            display.setCurrent(new ScreenSize());
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void callMainCanvas() {
        if (mainCanvas == null) {
            mainCanvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(mainCanvas);
    }

    /**
     * The instructions that open each level get their text before the game canvas shows.
     */
    public final void callGameCanvas() {
        gameCanvas.refreshInstructions();
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception e) {
        }
    }

    public final void midpStop() {
        destroyApp(true);
        notifyDestroyed();
    }
}
