package com.dortavex.cityFighter;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;

/**
 * Grid of numbered level cells below the ad banner. Levels above the highest unlocked one are
 * drawn locked. Keys move the selection, select or a tap starts an unlocked level, and a drag
 * scrolls the grid.
 */
public final class LevelSelector {
    private static final String UNLOCKED_KEY = "UnlockedLevel";
    private static final int COLUMNS = 4;
    private int levelCount;
    private int cellSize;
    private int top;
    private int maxScroll;
    private int viewHeight;
    private int selected = 0;
    private int scrollY = 0;
    private int lastY = 0;
    private BitmapFontRenderer numbers = new BitmapFontRenderer();

    public LevelSelector(int width, int height, int levelCount) {
        this.levelCount = levelCount;
        cellSize = width / COLUMNS;
        top = GameCanvas.instance.adBanner.getAdHeight();
        // The bottom strip is left for the soft-key buttons.
        viewHeight = height - top - GameConfig.percentOf(height, 8);
        maxScroll = Math.max(0, ((levelCount + COLUMNS - 1) / COLUMNS) * cellSize - viewHeight);
    }

    public final void paint(Graphics g) {
        int unlocked = getMaxUnlockedLevel();
        for (int i = 0; i < levelCount; i++) {
            int x = (i % COLUMNS) * cellSize;
            int y = top + (i / COLUMNS) * cellSize - scrollY;
            if (i == selected) {
                g.setColor(0xffc800);
            } else if (i < unlocked) {
                g.setColor(0x3c78c8);
            } else {
                g.setColor(0x5a5a5a);
            }
            g.fillRect(x + 2, y + 2, cellSize - 4, cellSize - 4);
            numbers.drawText(g, String.valueOf(i + 1), x + cellSize / 3, y + cellSize / 3, 0, 0);
        }
    }

    /**
     * -1 to -4 move up, down, left and right within the cells; -5 starts the selected level.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
        case -1:
            if (selected >= COLUMNS) {
                selected -= COLUMNS;
            }
            break;
        case -2:
            if (selected + COLUMNS < levelCount) {
                selected += COLUMNS;
            }
            break;
        case -3:
            if (selected > 0) {
                selected--;
            }
            break;
        case -4:
            if (selected < levelCount - 1) {
                selected++;
            }
            break;
        case -5:
            start(selected);
            break;
        }
        // The selected row is scrolled into view.
        int rowY = (selected / COLUMNS) * cellSize;
        if (rowY < scrollY) {
            scrollY = rowY;
        } else if (rowY + cellSize > scrollY + viewHeight) {
            scrollY = Math.min(maxScroll, rowY + cellSize - viewHeight);
        }
    }

    public final void pointerPressed(int x, int y) {
        lastY = y;
        if (y >= top) {
            int index = ((y - top + scrollY) / cellSize) * COLUMNS + x / cellSize;
            if (index < levelCount && index < getMaxUnlockedLevel()) {
                selected = index;
                start(index);
            }
        }
    }

    public final void pointerDragged(int y) {
        scrollY = Math.max(0, Math.min(maxScroll, scrollY + lastY - y));
        lastY = y;
    }

    /**
     * Locked levels do not start; index 0 is level 1.
     */
    private void start(int index) {
        if (index < getMaxUnlockedLevel()) {
            GameCanvas.instance.startLevel(index);
        }
    }

    public final void unlockLevel(int level) {
        PreferenceStore.setValue(UNLOCKED_KEY, String.valueOf(level));
    }

    /**
     * The highest level that may be played, 1 when none was unlocked yet.
     */
    public static final int getMaxUnlockedLevel() {
        String stored = PreferenceStore.getValue(UNLOCKED_KEY);
        if (stored.length() == 0) {
            return 1;
        }
        return Integer.parseInt(stored);
    }
}
