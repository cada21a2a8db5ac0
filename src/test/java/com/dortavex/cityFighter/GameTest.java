/*
 * Drives the game canvas as a player would, through Phone. Each test starts a fresh MIDlet and
 * reaches the level selector from the main menu. It then sends keys, taps and drags, and reads or
 * sets private fields of the canvas, the selector and the level world by reflection. play chains
 * openLevelSelect, startLevel and the OK that ends the instructions, while hold and waitForState
 * poll until the star or the game state changes. Tests that need stored times and unlocks to
 * outlive a restart pass "--rms file" to both starts.
 */
package com.dortavex.cityFighter;

import static com.dortavex.cityFighter.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.LevelScreen;
import unnamed.MovingActor;
import unnamed.Shot;

/**
 * The game canvas's jobs, from the main menu's Play. At 240x320 the banner is 32 high and the
 * level cells are 60 pixels square, four to a row.
 */
public class GameTest {
    /**
     * Reset by openLevelSelect to the canvas of the MIDlet just started, so every helper reads the
     * current run's game.
     */
    private GameCanvas game;

    private void openLevelSelect(String... options) {
        start(options);
        // SELECT on the freshly started menu opens the game canvas at the level selector;
        // gameCanvas is read only after that key, and the wait ends once the display shows that
        // same canvas.
        key(SELECT);
        game = CityFighterMidlet.midlet.gameCanvas;
        waitFor("game canvas", () -> current() == game);
    }

    /** Starts the 0-based level as the selector does, and OK ends its instructions. */
    private LevelScreen play(int level, String... options) {
        openLevelSelect(options);
        game.startLevel(level);
        key(LEFT_SOFT);
        // Reaching STATE_PLAYING here is the precondition for every test that calls play.
        assertEquals(game.STATE_PLAYING, game.currentState);
        return field(game, "gameWorld");
    }

    /**
     * Reads playerX or playerY of the level world, the star's position on that axis.
     */
    private static int star(LevelScreen world, String axis) {
        return Phone.<Integer>field(world, "player" + axis);
    }

    /** Holds the key until the star's centre passes the mark on that axis, then lets go. */
    private void hold(int key, LevelScreen world, String axis, int mark) {
        display().keyPressed(key);
        int from = star(world, axis);
        // The product is zero or negative once the star has reached or crossed the mark from its
        // starting side: from 100 toward 208, (100-208)*(100-208) is positive, and at 210 it is
        // 2*(-108). The wait also ends when play stops, so a mark past an edge, such as -20, is
        // left by the game over.
        waitFor("star at " + mark, () -> (star(world, axis) - mark) * (from - mark) <= 0 || game.currentState != game.STATE_PLAYING);
        display().keyReleased(key);
        settle();
    }

    private void waitForState(byte state) {
        waitFor("state " + state, () -> game.currentState == state);
    }

    @Test
    public void levelSelectOpensLevelOneOnlyAndBackReturnsThroughTheAd() {
        openLevelSelect();
        LevelSelector selector = field(game, "levelSelector");
        // The tap at 90,60 hits cell ((60-32)/60)*4 + 90/60 = 1, level 2, which is locked while
        // only level 1 is unlocked; a locked tap leaves the selection at 0.
        tap(90, 60);
        key(RIGHT);
        // RIGHT selects index 1, and SELECT refuses the locked level, so the selector's state 6
        // stays.
        key(SELECT);
        assertEquals(6, game.currentState);
        // A drag from y 250 to 200 scrolls by 50.
        display().pointerPressed(100, 250);
        display().pointerDragged(100, 200);
        settle();
        assertEquals(50, (int) Phone.<Integer>field(selector, "scrollY"));
        // Six rows of 60 make 360 pixels in a view of 320 - 32 - 25 = 263, so maxScroll is 97 and
        // this drag is clamped there.
        display().pointerDragged(100, 0);
        settle();
        assertEquals(97, (int) Phone.<Integer>field(selector, "scrollY"));
        // The bottom-right tap is index ((310-32+97)/60)*4 + 230/60 = 27, past the last cell, so
        // only the back button acts.
        tap(230, 310);
        waitFor("main menu", () -> current() instanceof MainCanvas);
        assertEquals(6, game.currentState);
        key(SELECT);
        waitFor("game canvas", () -> current() == game);
        // Returning to the menu keeps the selector and its selection, so LEFT goes from 1 to 0 and
        // SELECT opens level 1's instructions; levelIndex counts from 1.
        key(LEFT);
        key(SELECT);
        assertEquals(4, game.currentState);
        assertEquals(1, (int) Phone.<Byte>field(game, "levelIndex"));
    }

    @Test
    public void unlockedLevelsStartByKeyOrTapAndLockedOnesDoNot() {
        openLevelSelect();
        LevelSelector selector = field(game, "levelSelector");
        selector.unlockLevel(6);
        assertEquals(6, LevelSelector.getMaxUnlockedLevel());
        // The tap hits index ((122-32)/60)*4 + 150/60 = 6, level 7, one past the unlocked range,
        // so nothing starts and the selection stays 0.
        tap(150, 32 + 60 + 30);
        assertEquals(6, game.currentState);
        // DOWN moves 0 to 4 and RIGHT to 5, the highest unlocked index, which starts as levelIndex
        // 6.
        key(DOWN);
        key(RIGHT);
        key(SELECT);
        assertEquals(4, game.currentState);
        assertEquals(6, (int) Phone.<Byte>field(game, "levelIndex"));
    }

    @Test
    public void instructionsShowTheirTextAndOkStartsPlay() {
        openLevelSelect();
        // Key steering is chosen before callGameCanvas so that refreshInstructions builds the
        // arrow-key text.
        MainCanvas.touchMode = false;
        CityFighterMidlet.midlet.callGameCanvas();
        tap(30, 60);
        assertEquals(4, game.currentState);
        assertTrue(drawnText(game).contains("arrow keys\nTry it"));
        // Arrow keys do not leave the instructions; only the left soft key does.
        key(DOWN);
        key(UP);
        assertEquals(4, game.currentState);
        key(LEFT_SOFT);
        assertEquals(game.STATE_PLAYING, game.currentState);
    }

    @Test
    public void arrowsMoveTheStarFasterWhileHeldAndTheClockRuns() {
        LevelScreen world = play(0);
        int startX = star(world, "X");
        // Holding RIGHT raises speed to 4; on release it drops back to 2, and the star stays put
        // for the next 300 ms.
        display().keyPressed(RIGHT);
        waitFor("acceleration", () -> Phone.<Byte>field(world, "speed") >= 4);
        display().keyReleased(RIGHT);
        settle();
        assertEquals(2, (int) Phone.<Byte>field(world, "speed"));
        int stoppedX = star(world, "X");
        assertTrue(stoppedX > startX + 20);
        pause(300);
        assertEquals(stoppedX, star(world, "X"));
        assertTrue(world.touching);
        assertTrue(Phone.<Integer>field(game, "hundredths") > 5);
        // A second has 100 ticks, 0 to 99: one paint here ticks from 99 to the next second.
        Phone.<java.util.Timer>field(game, "repaintTimer").cancel();
        settle();
        setField(game, "seconds", 0);
        setField(game, "hundredths", 99);
        drawnText(game);
        assertEquals(1, (int) Phone.<Integer>field(game, "seconds"));
    }

    @Test
    public void touchOnTheBarNearThePointerGrabsTheStarAndADragMovesIt() {
        // The splash sets touchMode from hasPointerEvents; here it is set directly before the
        // level starts.
        MainCanvas.touchMode = true;
        LevelScreen world = play(0);
        display().pointerPressed(120, 270);
        settle();
        assertFalse(world.touching);
        int pointerX = Phone.<Integer>field(world, "pointerX");
        int pointerY = Phone.<Integer>field(world, "pointerY");
        // A drag moves the pointer a fifteenth of the way: onto the star.
        display().pointerDragged(120 + 15 * (star(world, "X") - pointerX), 270 + 15 * (star(world, "Y") - pointerY));
        // Moving onto the star by a drag does not grab it, so touching stays false after the
        // release.
        display().pointerReleased(0, 0);
        settle();
        assertFalse(world.touching);
        // The pointer now rests on the star, so pressing again grabs it.
        display().pointerPressed(120, 270);
        settle();
        assertTrue(world.touching);
        int x = star(world, "X");
        // A 150 pixel drag moves the pointer 150 / 15 = 10 pixels right.
        display().pointerDragged(120 + 15 * 10, 270);
        settle();
        // The star's centre follows the left edge of the 9 pixel wide pointer.
        assertEquals(x + 10 - 9 / 2, star(world, "X"));
        assertEquals(game.STATE_PLAYING, game.currentState);
    }

    @Test
    public void leftSoftKeyAndThePauseButtonPauseAndResume() {
        play(0);
        // The left soft key and the tap at 10,310 both toggle between play and pause, state 5.
        key(LEFT_SOFT);
        assertEquals(5, game.currentState);
        key(LEFT_SOFT);
        assertEquals(game.STATE_PLAYING, game.currentState);
        tap(10, 310);
        assertEquals(5, game.currentState);
        tap(10, 310);
        assertEquals(game.STATE_PLAYING, game.currentState);
    }

    @Test
    public void reachingTheFinishStoresTheBestTimeAndUnlocksTheNextLevelForLaterStarts() {
        // "--rms file" keeps the record stores under the run's temporary home, so the second start
        // below reads what the first one stored.
        LevelScreen world = play(0, "--rms", "file");
        hold(RIGHT, world, "X", 208);
        hold(DOWN, world, "Y", 300);
        waitForState(game.STATE_LEVEL_UP);
        // The time as stored: seconds, then hundredths in two digits, e.g. 3 and 7 give "3.07".
        String time = String.format("%d.%02d", Phone.<Integer>field(game, "seconds"), Phone.<Integer>field(game, "hundredths"));
        // Next on the level-up screen keeps the time under type1 and in bestTimes[1], unlocks
        // level 2 and plays it at once.
        key(LEFT_SOFT);
        assertEquals(time, PreferenceStore.getValue("type1"));
        assertEquals(Float.parseFloat(time), game.bestTimes[1], 0f);
        assertEquals(2, LevelSelector.getMaxUnlockedLevel());
        assertEquals(game.STATE_PLAYING, game.currentState);
        assertEquals(2, (int) Phone.<Byte>field(game, "levelIndex"));
        openLevelSelect("--rms", "file");
        assertEquals(time, PreferenceStore.getValue("type1"));
        assertEquals(Float.parseFloat(time), game.bestTimes[1], 0f);
        assertEquals(2, LevelSelector.getMaxUnlockedLevel());
    }

    /** Ends level 1 as the finish does, after the given time, and leaves by the given key. */
    private void finishLevelOne(int seconds, int hundredths, int leaveKey) {
        // The clock is set before the level-up state, so the time kept is exactly the given one.
        setField(game, "seconds", seconds);
        setField(game, "hundredths", hundredths);
        game.currentState = game.STATE_LEVEL_UP;
        key(leaveKey);
        // Back leads to the main menu, so level 1 is reopened and its instructions are passed
        // before the next call.
        if (leaveKey == RIGHT_SOFT) {
            waitFor("main menu", () -> current() instanceof MainCanvas);
            key(SELECT);
            waitFor("game canvas", () -> current() == game);
            game.startLevel(0);
            key(LEFT_SOFT);
        }
    }

    @Test
    public void aFinishedRunIsKeptOnlyWhenFasterWhetherNextOrBackLeavesTheLevelUpScreen() {
        play(0);
        // 0.45 is kept first, 1.00 is slower and dropped, and 0.05 replaces it by way of Next,
        // both in the store and in bestTimes.
        finishLevelOne(0, 45, RIGHT_SOFT);
        assertEquals("0.45", PreferenceStore.getValue("type1"));
        finishLevelOne(1, 0, RIGHT_SOFT);
        assertEquals("0.45", PreferenceStore.getValue("type1"));
        finishLevelOne(0, 5, LEFT_SOFT);
        assertEquals("0.05", PreferenceStore.getValue("type1"));
        assertEquals(0.05f, game.bestTimes[1], 0f);
    }

    @Test
    public void finishingTheLastLevelShowsTheWelcomeScreen() {
        play(20);
        game.currentState = game.STATE_LEVEL_UP;
        key(LEFT_SOFT);
        // Next after index 20 shows state 7, whose right soft key returns to the menu.
        assertEquals(7, game.currentState);
        key(RIGHT_SOFT);
        waitFor("main menu", () -> current() instanceof MainCanvas);
    }

    @Test
    public void leavingTheTrackOrTouchingAnObstacleEndsTheGame() {
        LevelScreen world = play(0);
        int startX = star(world, "X");
        hold(LEFT, world, "X", -20);
        waitForState(game.STATE_GAME_OVER);
        // The left soft key on game over restarts the level with the star back at its starting x.
        key(LEFT_SOFT);
        assertEquals(game.STATE_PLAYING, game.currentState);
        assertEquals(startX, star(world, "X"));

        world = play(1);
        hold(RIGHT, world, "X", 100);
        hold(UP, world, "Y", 0);
        waitForState(game.STATE_GAME_OVER);
        key(RIGHT_SOFT);
        waitFor("main menu", () -> current() instanceof MainCanvas);

        // Level 8 has a left obstacle in slot 0, and moving down ends the game.
        world = play(7);
        hold(DOWN, world, "Y", 200);
        assertNotNull(Phone.<Object[]>field(world, "leftObstacles")[0]);
        waitForState(game.STATE_GAME_OVER);
    }

    @Test
    public void aShotReachingTheStarEndsTheGame() {
        LevelScreen world = play(3);
        MovingActor shooter = field(world, "bigObstacle");
        Shot[] shots = field(shooter, "shots");
        waitFor("a shot", () -> shots[0] != null);
        // The star waits on the shot's path.
        setField(world, "playerY", field(shots[0], "positionY"));
        setField(world, "playerX", shots[0].getPositionX() - 40);
        waitForState(game.STATE_GAME_OVER);
    }

    @Test
    public void theStarFailsOnlyWhereTheTrackHasNoOpaquePixel() {
        LevelScreen world = play(0);
        // The track is opaque in columns 0 to 119, since i % 240 is the column, and transparent
        // from 120 on.
        int[] pixels = new int[240 * 320];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 240 < 120 ? 0xff000000 : 0;
        }
        Image track = Image.createRGBImage(pixels, 240, 320, true);
        // The image and a sprite built from it are both replaced.
        setField(world, "levelImage", track);
        setField(world, "levelSprite", new Sprite(track));
        // At x 90 the star is still over opaque pixels and play goes on; past 120 it reaches the
        // transparent half and the game ends.
        hold(RIGHT, world, "X", 90);
        pause(300);
        assertEquals(game.STATE_PLAYING, game.currentState);
        hold(RIGHT, world, "X", 140);
        waitForState(game.STATE_GAME_OVER);
    }
}
