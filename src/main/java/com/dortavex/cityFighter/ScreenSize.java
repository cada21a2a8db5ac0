package com.dortavex.cityFighter;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen. It records the full-screen size that the other screens compare against, draws
 * the splash picture and, after about two seconds, opens the main menu.
 */
public final class ScreenSize extends Canvas {
    public static int width;
    public static int height;
    private Image splashImage;
    private Timer timer = new Timer();
    private int ticks;

    public ScreenSize() {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // The menu and the levels read this before any of them is built.
        MainCanvas.touchMode = hasPointerEvents();
        try {
            splashImage = Image.createImage("/res/splash/main.png");
        } catch (Exception e) {
        }
        timer.schedule(new ScheduledTask(this), 100L, 100L);
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (splashImage != null) {
            g.drawImage(splashImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Called every 100 ms; the twentieth call stops the timer and shows the main menu.
     */
    public final void tick() {
        ticks++;
        if (ticks == 20) {
            timer.cancel();
            CityFighterMidlet.midlet.callMainCanvas();
        }
    }
}
