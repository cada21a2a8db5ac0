package com.dortavex.cityFighter;

import unnamed.GameCanvas;

/**
 * Builds the game canvas into the MIDlet; MainCanvas creates it only for this effect.
 */
public final class GameInitializer {

    public GameInitializer(CityFighterMidlet m) {
        m.gameCanvas = new GameCanvas();
    }
}
