/*
 * Starts the MIDlet through Phone and checks the splash and each main-menu row: key movement and
 * row taps, help text for key or touch steering, the About screen's privacy toggle and link, the
 * score footer, the rating prompt on exit, and the BACK command given to one phone model. A tap at
 * y picks row (y - 76) / 32, so each tap adds 10 to a row's top. Private fields of the menu and
 * its scroll box are read by reflection; screenState 1 is the menu, 2 help, 4 score and 5 about.
 */
package com.dortavex.cityFighter;

import static com.dortavex.cityFighter.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.AppInfo;

/**
 * The splash and the main menu's jobs, from the MIDlet's start. At 240x320 the menu rows are 32
 * pixels high from y 76, between x 60 and 252.
 */
public class MenuTest {
    /**
     * The address that the Rate answer must hand to the phone.
     */
    private static final String STORE_URL = "http://store.ovi.mobi/content/390121/comments/add";

    private static int screen(MainCanvas menu) {
        return Phone.<Integer>field(menu, "screenState");
    }

    private static int selected(MainCanvas menu) {
        return Phone.<Integer>field(menu, "selectedIndex");
    }

    private static String text(MainCanvas menu) {
        // Joining the scroll box's lines with spaces lets checks match text wherever it wraps.
        return String.join(" ", Phone.<String[]>field(field(menu, "scrollBox"), "lines"));
    }

    @Test
    public void splashThenMainMenu() {
        // launch rather than start, so the splash is seen before the menu; the width of 240 comes
        // from the resizable device, and touchMode from its pointer support.
        launch();
        waitFor("splash", () -> current() instanceof ScreenSize);
        waitFor("main menu", () -> current() instanceof MainCanvas);
        assertEquals(240, ScreenSize.width);
        assertTrue(MainCanvas.touchMode);
        assertEquals(1, screen(CityFighterMidlet.midlet.mainCanvas));
    }

    @Test
    public void menuMovesByKeysWithinItsRowsAndATapOpensTheRow() {
        MainCanvas menu = start().mainCanvas;
        // UP on row 0 and DOWN past row 4 both stay put, so the rows are 0 to 4.
        key(UP);
        assertEquals(0, selected(menu));
        key(DOWN);
        key(DOWN);
        assertEquals(2, selected(menu));
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        assertEquals(4, selected(menu));
        key(UP);
        assertEquals(3, selected(menu));
        // y 118 is row (118 - 76) / 32 = 1; a tap both selects the row and opens it.
        tap(100, 76 + 32 + 10);
        assertEquals(1, selected(menu));
        waitFor("help", () -> screen(menu) == 2);
    }

    @Test
    public void helpShowsTheTextForTheWayThePhoneIsSteered() {
        MainCanvas menu = start().mainCanvas;
        // touchMode decides which help text is built, so it is set before each opening.
        MainCanvas.touchMode = false;
        key(DOWN);
        key(SELECT);
        waitFor("help", () -> screen(menu) == 2);
        assertTrue(text(menu), text(menu).contains("by using arrow keys"));
        key(RIGHT_SOFT);
        assertEquals(1, screen(menu));

        MainCanvas.touchMode = true;
        key(SELECT);
        waitFor("help", () -> screen(menu) == 2);
        assertTrue(text(menu).contains("drag the star to finish line"));
        assertTrue(drawnText(menu).contains("to finish line\nTry it"));
        tap(230, 310);
        assertEquals(1, screen(menu));
    }

    @Test
    public void aboutShowsTheGameAndOpensThePrivacyLink() {
        MainCanvas menu = start().mainCanvas;
        tap(100, 76 + 64 + 10);
        waitFor("about", () -> screen(menu) == 5);
        String shown = drawnText(menu);
        assertTrue(shown, shown.contains(AppInfo.title + "\n" + AppInfo.subtitle + "\nDeveloped By\n" + AppInfo.developer));
        // SELECT opens nothing until DOWN accepts the privacy toggle, and UP clears it again.
        key(SELECT);
        pause(200);
        assertTrue(urls.isEmpty());
        key(DOWN);
        assertTrue(Phone.<Boolean>field(menu, "privacyAccepted"));
        key(UP);
        assertFalse(Phone.<Boolean>field(menu, "privacyAccepted"));
        key(DOWN);
        key(SELECT);
        waitFor("privacy URL", () -> urls.contains(TextConstants.privacyPolicyUrl));
        // urls is cleared so that only the tap's request can satisfy the next wait.
        urls.clear();
        int linkY = Phone.<Integer>field(menu, "privacyLinkY");
        tap(120, linkY + 2);
        waitFor("privacy URL by tap", () -> urls.contains(TextConstants.privacyPolicyUrl));
    }

    @Test
    public void scoreShowsTheFooterAndBackReturns() {
        MainCanvas menu = start().mainCanvas;
        tap(100, 76 + 96 + 10);
        waitFor("score", () -> screen(menu) == 4);
        assertEquals(TextConstants.footerText, text(menu));
        ScrollTextBox box = field(menu, "scrollBox");
        // The box ends 2 + 4 pixels above the screen's bottom, at 314 for a height of 320.
        assertEquals(320 - 2 - 4, Phone.<Integer>field(box, "originY") + Phone.<Integer>field(box, "boxHeight"));
        tap(230, 310);
        assertEquals(1, screen(menu));
    }

    private static void exitFromAFreshStart() {
        // "--rms file" keeps the exit count across the fresh starts.
        start("--rms", "file");
        tap(100, 76 + 128 + 10);
    }

    @Test
    public void exitAsksForARatingOnTheFirstAndEveryThirdExitUntilRated() {
        // The prompt comes on exits 1 and 4, while exits 2 and 3 and the one after Rate stop at
        // once.
        exitFromAFreshStart();
        waitFor("rating prompt", () -> current() instanceof Alert);
        command("Exit");
        waitFor("stop", Phone::stopped);
        for (int exit = 2; exit <= 3; exit++) {
            exitFromAFreshStart();
            waitFor("stop on exit " + exit, Phone::stopped);
        }
        exitFromAFreshStart();
        waitFor("rating prompt", () -> current() instanceof Alert);
        command("Rate");
        waitFor("store URL", () -> urls.contains(STORE_URL));
        // Rate opens the store address and stores Rated as Yes.
        assertEquals("Yes", PreferenceStore.getValue("Rated"));
        exitFromAFreshStart();
        waitFor("stop once rated", Phone::stopped);
        assertEquals("4", PreferenceStore.getValue("RatedTime"));
    }

    @Test
    public void backCommandOnNokia501ReplacesTheBackImageAndExitRow() {
        start(); // MicroEmulator's first start sets microedition.platform, so this one comes after it
        // The MIDlet's constructor reads the property, so it is set before the next start.
        System.setProperty("microedition.platform", "Nokia501/14.0.4");
        try {
            MainCanvas menu = start().mainCanvas;
            // Four menu images, because the Exit row is left out.
            assertEquals(4, Phone.<Object[]>field(menu, "menuImages").length);
            key(DOWN);
            key(SELECT);
            waitFor("help", () -> screen(menu) == 2);
            command("BACK");
            assertEquals(1, screen(menu));

            key(UP);
            key(SELECT);
            waitFor("game canvas", () -> current() == CityFighterMidlet.midlet.gameCanvas);
            key(SELECT);
            command("BACK");
            waitFor("menu", () -> current() == menu);
            assertEquals("0", PreferenceStore.getValue("type1"));
            // The BACK on the menu is sent only after the menu has painted; there it asks for a
            // rating, as Exit does.
            waitFor("menu painted", () -> CityFighterMidlet.visibleCanvas == 1);
            command("BACK");
            waitFor("rating prompt", () -> current() instanceof Alert);
        } finally {
            // Cleared so that later starts are not treated as that phone.
            System.clearProperty("microedition.platform");
        }
    }
}
