package com.dortavex.cityFighter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * Starts the game's MIDlet in MicroEmulator's headless launcher on a 240x320 phone with an empty
 * record store, and drives it with key codes and taps as a player would.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
    /** Every URL the MIDlet handed to the phone with platformRequest. */
    static final List<String> urls = new CopyOnWriteArrayList<>();

    static {
        // --rms file keeps its record stores under the home folder: a new one for this run.
        try {
            System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        Message.addListener((level, title, text, error) -> {
            if (text != null && text.startsWith(REQUEST)) {
                urls.add(text.substring(REQUEST.length()));
            }
        });
    }

    /** Starts the MIDlet and waits for the main menu after the splash. */
    static CityFighterMidlet start(String... options) {
        launch(options);
        waitFor("main menu", () -> current() instanceof MainCanvas);
        return CityFighterMidlet.midlet;
    }

    static void launch(String... options) {
        CityFighterMidlet.midlet = null;
        urls.clear();
        String[] args = new String[options.length + 6];
        System.arraycopy(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320"}, 0, args, 0, 5);
        System.arraycopy(options, 0, args, 5, options.length);
        args[args.length - 1] = CityFighterMidlet.class.getName();
        Headless.main(args);
        waitFor("MIDlet", () -> CityFighterMidlet.midlet != null);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(CityFighterMidlet.midlet).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** True once the MIDlet has ended and the phone shows its launcher. */
    static boolean stopped() {
        return MIDletBridge.getCurrentMIDlet() != CityFighterMidlet.midlet;
    }

    // A press can end the MIDlet before its release is sent, so both go to the display they began on.
    static void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        settle(display);
    }

    static void tap(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle(display);
    }

    /** Waits until the phone has handled every key and pointer event sent so far, or has stopped. */
    static void settle() {
        if (!stopped()) {
            settle(display());
        }
    }

    private static void settle(DisplayAccess display) {
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        waitFor("events handled", () -> handled.getCount() == 0 || stopped());
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the shown screen's command with that label, as the phone's soft key would. */
    static void command(String label) {
        Displayable shown = current();
        for (Object c : (Iterable<?>) call(shown, Displayable.class, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                DisplayAccess display = display();
                display.commandAction((Command) c, shown);
                settle(display);
                return;
            }
        }
        Assert.fail("no command " + label + " on " + shown);
    }

    /** The strings that one paint of the canvas draws, a line each. */
    static String drawnText(Canvas canvas) {
        StringBuilder text = new StringBuilder();
        Image screen = Image.createImage(240, 320);
        Graphics2D pixels = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics();
        pixels.setClip(0, 0, 240, 320);
        call(canvas, canvas.getClass(), "paint", new J2SEDisplayGraphics(pixels, (MutableImage) screen) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }
        });
        return text.toString();
    }

    private static Object call(Object target, Class<?> type, String name, Object... args) {
        try {
            for (Method m : type.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
            throw new AssertionError("no method " + name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of the game's own code. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
