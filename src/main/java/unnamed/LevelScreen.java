/*
 * Runs one level of a game in which a star sprite is steered across a level image from a start
 * point to a finish marker. The constructor loads the shared sprites and calls loadLevel.
 * loadLevel clears every hazard slot, places the player from the per-level coordinate tables, and
 * fills fixed-size pools of drones, obstacles, flyers, a boss and turrets according to the level
 * number. paint runs once per frame: it draws everything, spawns timed hazards, runs collision
 * tests that write GameCanvas.instance.currentState, and then moves the star using the direction
 * flags set by onKey or the drag handled in pointerDragged. resetControls clears those flags and
 * the speed ramp.
 */
package unnamed;

import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.GameConfig;
import com.dortavex.cityFighter.MainCanvas;
import com.dortavex.cityFighter.MediaPlayerListener;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps per-level layout tables, with coordinates derived from the screen size through
 * GameConfig.scale, beside the live hazard pools that paint draws and tests each frame. A table
 * entry is chosen by levelIndex or by a fixed slot number in loadLevel.
 */
public final class LevelScreen {

    /**
     * The finish, star, bar and pointer images are loaded once in the constructor. levelImage is
     * replaced by each loadLevel call. The star and bar sizes also set the hit zones checked in
     * pointerPressed.
     */
    private Image levelImage;
    private Image starImage;
    private Image finishImage;
    private Image barImage;
    private Image pointerImage;

    /**
     * This field is static and public, so every LevelScreen instance shares it. Each constructor
     * replaces it with a new Sprite built on its own star image.
     */
    public static Sprite starSprite;
    /**
     * Built from the scaled level image. Its opaque pixels are the ground the star must stay on,
     * because paint ends the game when the star stops overlapping them, unless a platform hazard
     * holds it.
     */
    private Sprite levelSprite;
    private Sprite finishSprite;
    /**
     * Set when the player grabs the star, either with a direction key in onKey or with a press on
     * the bar in pointerPressed. While it is true, pointerDragged moves the star along with the
     * pointer. loadLevel clears it; resetControls does not.
     */
    public boolean touching;
    /**
     * The direction flags are set by onKey and cleared only by resetControls. paint applies just
     * one per frame, in the priority up, down, right, left.
     */
    private boolean movingUp;
    private boolean movingDown;
    private boolean movingRight;
    private boolean movingLeft;
    /**
     * These start from GameCanvas's static size so the table initializers below have numbers to
     * work with. The constructor then overwrites both, which changes image scaling, centering and
     * touch bounds but not the tables or the pointer's start point.
     */
    private int screenHeight = GameCanvas.screenHeight;
    private int screenWidth = GameCanvas.screenWidth;

    /**
     * Field initializers run before the constructor body. This table and all the ones below are
     * therefore computed from GameCanvas.screenWidth and GameCanvas.screenHeight, not from the width and
     * height passed in. Entry n belongs to levelIndex n. The per-level tables must keep 21 entries
     * to match levelPaths.
     */
    private int[] startX = {
        GameConfig.scale(screenWidth, 7), GameConfig.scale(screenWidth, 10),
        GameConfig.scale(screenWidth, 94), GameConfig.scale(screenWidth, 61),
        GameConfig.scale(screenWidth, 8), GameConfig.scale(screenWidth, 9),
        GameConfig.scale(screenWidth, 9), GameConfig.scale(screenWidth, 21),
        GameConfig.scale(screenWidth, 12), GameConfig.scale(screenWidth, 12),
        GameConfig.scale(screenWidth, 8), GameConfig.scale(screenWidth, 6),
        GameConfig.scale(screenWidth, 50), GameConfig.scale(screenWidth, 90),
        GameConfig.scale(screenWidth, 61), GameConfig.scale(screenWidth, 11),
        GameConfig.scale(screenWidth, 15), GameConfig.scale(screenWidth, 16),
        GameConfig.scale(screenWidth, 9), GameConfig.scale(screenWidth, 6),
        GameConfig.scale(screenWidth, 5)
    };
    /*
     Startpoint y for all 21 levels.
     */
    private int[] startY = {
        GameConfig.scale(screenHeight, 42), GameConfig.scale(screenHeight, 48),
        GameConfig.scale(screenHeight, 22), GameConfig.scale(screenHeight, 35),
        GameConfig.scale(screenHeight, 30), GameConfig.scale(screenHeight, 30),
        GameConfig.scale(screenHeight, 34), GameConfig.scale(screenHeight, 21),
        GameConfig.scale(screenHeight, 31), GameConfig.scale(screenHeight, 29),
        GameConfig.scale(screenHeight, 34), GameConfig.scale(screenHeight, 32),
        GameConfig.scale(screenHeight, 53), GameConfig.scale(screenHeight, 65),
        GameConfig.scale(screenHeight, 48), GameConfig.scale(screenHeight, 35),
        GameConfig.scale(screenHeight, 48), GameConfig.scale(screenHeight, 66),
        GameConfig.scale(screenHeight, 49), GameConfig.scale(screenHeight, 34),
        GameConfig.scale(screenHeight, 30)
    };
    /*
     Finish point x for all 21 levels.
     */
    private int[] finishX = {
        GameConfig.scale(screenWidth, 90), GameConfig.scale(screenWidth, 87),
        GameConfig.scale(screenWidth, 81), GameConfig.scale(screenWidth, 56),
        GameConfig.scale(screenWidth, 45), GameConfig.scale(screenWidth, 86),
        GameConfig.scale(screenWidth, 63), GameConfig.scale(screenWidth, 76),
        GameConfig.scale(screenWidth, 90), GameConfig.scale(screenWidth, 82),
        GameConfig.scale(screenWidth, 91), GameConfig.scale(screenWidth, 10),
        GameConfig.scale(screenWidth, 58), GameConfig.scale(screenWidth, 90),
        GameConfig.scale(screenWidth, 55), GameConfig.scale(screenWidth, 81),
        GameConfig.scale(screenWidth, 85), GameConfig.scale(screenWidth, 83),
        GameConfig.scale(screenWidth, 90), GameConfig.scale(screenWidth, 76),
        GameConfig.scale(screenWidth, 88)
    };
    /*
     Finish point y for all 21 levels.
     */
    private int[] finishY = {
        GameConfig.scale(screenHeight, 58), GameConfig.scale(screenHeight, 66),
        GameConfig.scale(screenHeight, 76), GameConfig.scale(screenHeight, 66),
        GameConfig.scale(screenHeight, 31), GameConfig.scale(screenHeight, 50),
        GameConfig.scale(screenHeight, 35), GameConfig.scale(screenHeight, 42),
        GameConfig.scale(screenHeight, 62), GameConfig.scale(screenHeight, 30),
        GameConfig.scale(screenHeight, 66), GameConfig.scale(screenHeight, 66),
        GameConfig.scale(screenHeight, 21), GameConfig.scale(screenHeight, 34),
        GameConfig.scale(screenHeight, 32), GameConfig.scale(screenHeight, 76),
        GameConfig.scale(screenHeight, 48), GameConfig.scale(screenHeight, 32),
        GameConfig.scale(screenHeight, 49), GameConfig.scale(screenHeight, 55),
        GameConfig.scale(screenHeight, 65)
    };
    /*
     Start X position of all 12 obstacle in left lane.
     */
    private int[] leftLaneX = {
        GameConfig.scale(screenWidth, 18), GameConfig.scale(screenWidth, 37),
        GameConfig.scale(screenWidth, 55), GameConfig.scale(screenWidth, 16),
        GameConfig.scale(screenWidth, 28), GameConfig.scale(screenWidth, 44),
        GameConfig.scale(screenWidth, 95), GameConfig.scale(screenWidth, 95),
        GameConfig.scale(screenWidth, 7), GameConfig.scale(screenWidth, 14),
        GameConfig.scale(screenWidth, 22), GameConfig.scale(screenWidth, 31)
    };
    /*
     Start Y position of all 12 obstacle in left lane.
     */
    private int[] leftLaneY = {
        GameConfig.scale(screenHeight, 46), GameConfig.scale(screenHeight, 52),
        GameConfig.scale(screenHeight, 46), GameConfig.scale(screenHeight, 46),
        GameConfig.scale(screenHeight, 37) + GameConfig.scale(screenWidth, 1), GameConfig.scale(screenHeight, 34),
        GameConfig.scale(screenHeight, 35), GameConfig.scale(screenHeight, 60),
        GameConfig.scale(screenHeight, 42), GameConfig.scale(screenHeight, 46) - GameConfig.scale(screenWidth, 1),
        GameConfig.scale(screenHeight, 30), GameConfig.scale(screenHeight, 45)
    };
    /*
     Start X position of all 19 walkers.
     */
    private int[] midLaneX = {
        GameConfig.scale(screenWidth, 43), GameConfig.scale(screenWidth, 78),
        GameConfig.scale(screenWidth, 68), GameConfig.scale(screenWidth, 43),
        GameConfig.scale(screenWidth, 36), GameConfig.scale(screenWidth, 65),
        GameConfig.scale(screenWidth, 65), GameConfig.scale(screenWidth, 77),
        GameConfig.scale(screenWidth, 77), GameConfig.scale(screenWidth, 77),
        GameConfig.scale(screenWidth, 62), GameConfig.scale(screenWidth, 62),
        GameConfig.scale(screenWidth, 82), GameConfig.scale(screenWidth, 56),
        GameConfig.scale(screenWidth, 27), GameConfig.scale(screenWidth, 61),
        GameConfig.scale(screenWidth, 27), GameConfig.scale(screenWidth, 45),
        GameConfig.scale(screenWidth, 78)
    };
    /*
     Start Y position of all 19 walkers.
     */
    private int[] midLaneY = {
        GameConfig.scale(screenHeight, 38), GameConfig.scale(screenHeight, 50),
        GameConfig.scale(screenHeight, 68), GameConfig.scale(screenHeight, 68),
        GameConfig.scale(screenHeight, 54), GameConfig.scale(screenHeight, 38),
        GameConfig.scale(screenHeight, 60), GameConfig.scale(screenHeight, 52),
        GameConfig.scale(screenHeight, 63), GameConfig.scale(screenHeight, 74),
        GameConfig.scale(screenHeight, 46), GameConfig.scale(screenHeight, 62),
        GameConfig.scale(screenHeight, 48), GameConfig.scale(screenHeight, 50),
        GameConfig.scale(screenHeight, 54), GameConfig.scale(screenHeight, 54),
        GameConfig.scale(screenHeight, 66), GameConfig.scale(screenHeight, 66),
        GameConfig.scale(screenHeight, 66)
    };
    /*
     Boss start X position.
     */
    private int[] bossX = {
        GameConfig.scale(screenWidth, 65), GameConfig.scale(screenWidth, 5),
        GameConfig.scale(screenWidth, 92), GameConfig.scale(screenWidth, 10),
        GameConfig.scale(screenWidth, 94), GameConfig.scale(screenWidth, 7)
    };
    /*
     Boss start Y position.
     */
    private int[] bossY = {
        GameConfig.scale(screenHeight, 71), GameConfig.scale(screenHeight, 51),
        GameConfig.scale(screenHeight, 78), GameConfig.scale(screenHeight, 34),
        GameConfig.scale(screenHeight, 68), GameConfig.scale(screenHeight, 45)
    };
    /**
     * Flyer start X positions, picked by fixed slot per level in loadLevel and in paint's chimney
     * spawns. Entries 8 and 9 also seed firstTrack and secondTrack on levelIndex 17, which uses
     * them as row start X values.
     */
    private int[] swingerX = {
        GameConfig.scale(screenWidth, 11), GameConfig.scale(screenWidth, 12),
        GameConfig.scale(screenWidth, 50), GameConfig.scale(screenWidth, 50),
        GameConfig.scale(screenWidth, 38), GameConfig.scale(screenWidth, 62),
        GameConfig.scale(screenWidth, 50), GameConfig.scale(screenWidth, 44),
        GameConfig.scale(screenWidth, 16), GameConfig.scale(screenWidth, 16),
        GameConfig.scale(screenWidth, 50), GameConfig.scale(screenWidth, 50),
        GameConfig.scale(screenWidth, 11)
    };
    /*
     swinger start Y position.
     */
    private int[] swingerY = {
        GameConfig.scale(screenHeight, 38), GameConfig.scale(screenHeight, 42),
        GameConfig.scale(screenHeight, 53), GameConfig.scale(screenHeight, 100),
        GameConfig.scale(screenHeight, 20), GameConfig.scale(screenHeight, 90),
        GameConfig.scale(screenHeight, 25), GameConfig.scale(screenHeight, 65),
        GameConfig.scale(screenHeight, 39), GameConfig.scale(screenHeight, 55),
        GameConfig.scale(screenHeight, 25), GameConfig.scale(screenHeight, 73),
        GameConfig.scale(screenHeight, 35)
    };
    /*
     Levels Which have Pair of Turrets, their x and y position.
     */
    private int[] pairX = {
        GameConfig.scale(screenWidth, 29), GameConfig.scale(screenWidth, 72),
        GameConfig.scale(screenWidth, 57), GameConfig.scale(screenWidth, 24),
        GameConfig.scale(screenWidth, 12), GameConfig.scale(screenWidth, 53),
        GameConfig.scale(screenWidth, 31), GameConfig.scale(screenWidth, 70)
    };
    /**
     * pairY pairs with pairX by index. paint reads entries pairIndex and pairIndex + 1. Before the
     * boss is hit on levelIndex 13, the two turrets use crossed entries: with pairIndex 6 they sit
     * at (pairX[6], pairY[7]) and (pairX[7], pairY[6]).
     */
    private int[] pairY = {
        GameConfig.scale(screenHeight, 46), GameConfig.scale(screenHeight, 50),
        GameConfig.scale(screenHeight, 64), GameConfig.scale(screenHeight, 45),
        GameConfig.scale(screenHeight, 52), GameConfig.scale(screenHeight, 75),
        GameConfig.scale(screenHeight, 65), GameConfig.scale(screenHeight, 34)
    };
    /**
     * Backdrop frame number, cycling from 0 to 4 and advanced once every 30 painted frames.
     */
    private byte animFrame;
    /**
     * Zero-based level set by loadLevel. It selects the entry in every per-level table and the
     * branches in paint, so valid values are 0 to 20.
     */
    private byte levelIndex;
    /**
     * Pixels the star moves per frame under key control. It starts at 2, grows during a held key,
     * and returns to 2 in resetControls.
     */
    private byte speed = 2;
    /**
     * Five drone slots; touching any drone ends the game. Each spawn method fills the first empty
     * slot of its pool and drops the request when all slots are full, and paint skips null
     * entries.
     */
    private RotatingSprite[] drones = new RotatingSprite[5];
    /**
     * Used only on levels with one platform hazard. When it is set, a star that has left the path
     * survives only while it overlaps this sprite's opaque pixels.
     */
    private MovingActor bigObstacle;
    /**
     * Ten slots for left-lane obstacles; touching any of them ends the game.
     */
    private MovingActor[] leftObstacles = new MovingActor[10];
    /**
     * Ten flyer slots. Off the path, overlapping any flyer keeps the star alive. Levels 5 and 13
     * free slots by removing flyers that have left their range.
     */
    private MovingActor[] flyingObstacles = new MovingActor[10];
    /**
     * At most one boss. Touching it sets bossHit and respawns the turrets from pairIndex.
     */
    private SpriteWrapper boss;
    /**
     * Two turret slots. Like flyers, they count as standing ground when the star is off the path.
     */
    private SpriteWrapper[] turrets = new SpriteWrapper[2];
    /**
     * The star's centre point, because paint offsets the sprite by half the star image in each
     * axis. It is seeded from startX and startY, then changed by paint's key movement or by
     * pointerDragged.
     */
    private int playerX;
    private int playerY;
    /**
     * Animated backdrop drawn first each frame; paint tells it which frame to load through
     * loadImage.
     */
    private TiledBackground backdrop;

    /**
     * Virtual cursor drawn in touch mode. It starts horizontally centred and one eighth of the
     * height above the bottom, so a height of 320 gives y 320 - 40 = 280. Both values come from
     * the GameCanvas size.
     */
    private int pointerX = screenWidth / 2;
    private int pointerY = screenHeight - (screenHeight / 8);

    /**
     * Level art paths indexed by levelIndex. The paths must match resource names exactly,
     * including the spaces in the level 2 and level 3 folders.
     */
    private String[] levelPaths = {
        "/res/game/level1/1.png",
        "/res/game/level 2/1.png",
        "/res/game/level 3/1.png",
        "/res/game/level4/1.png",
        "/res/game/level5/1.png",
        "/res/game/level6/1.png",
        "/res/game/level7/1.png",
        "/res/game/level8/1.png",
        "/res/game/level9/1.png",
        "/res/game/level10/1.png",
        "/res/game/level11/1.png",
        "/res/game/level12/1.png",
        "/res/game/level13/1.png",
        "/res/game/level14/1.png",
        "/res/game/level15/1.png",
        "/res/game/level16/1.png",
        "/res/game/level17/1.png",
        "/res/game/level18/1.png",
        "/res/game/level19/1.png",
        "/res/game/level20/1.png",
        "/res/game/level21/1.png"
    };

    /**
     * Counts painted frames from 1 to 30 and then wraps to 0. It times chimney spawns (at 15 and
     * 30) and backdrop frames (at 30).
     */
    private int frameCounter;
    /**
     * Frames since the last resetControls. It drives the speed ramp in paint.
     */
    private int ticks;
    /**
     * Recomputed each frame. It records whether a flyer or turret is holding up a star that has
     * left the path.
     */
    private boolean hitObstacle;
    /**
     * Set on boss contact and reset by loadLevel. On levelIndex 13 it stops paint's per-frame
     * spawning of the crossed-position turret pair.
     */
    private boolean bossHit;
    /**
     * First index into pairX and pairY for turret placement. It is set only by boss levels in
     * loadLevel.
     */
    private byte pairIndex;

    /**
     * Images kept across frames because paint spawns or draws with them later: chimneys on levels
     * 5 and 13, the tunnel on level 9, and turrets on boss levels. loadLevel does not null them,
     * so a level that does not load one keeps the previous value.
     */
    private Image chimneyImage;
    private Image tunnelImage;
    private Image turretImage;
    private Image turretImage2;
    /**
     * Running start coordinates for the two rows of repeated obstacles. They hold Y values on
     * levelIndex 9 and 13 and X values on 17, and each spawn step advances them. Other levels
     * leave them unchanged.
     */
    private int firstTrack;
    private int secondTrack;

    /**
     * Anchor that drag deltas are measured from. pointerPressed sets it to the press point, and
     * pointerDragged moves it one fifteenth of the way toward each drag point. dragX and dragY
     * hold the latest drag point.
     */
    private int lastPointerY = 0;
    private int lastPointerX = 0;
    private int dragY = 0;
    private int dragX = 0;

    /**
     * The level argument is zero-based: it is stored plus one and loadLevel subtracts one, so
     * level 0 ends with levelIndex 0 and loads levelPaths[0]. width and height replace the
     * GameCanvas size for everything computed after the field initializers.
     */
    public LevelScreen(int width, int height, int level) {
        this.screenHeight = height;
        this.screenWidth = width;
        // Initialize all our required variables.
        levelIndex = (byte) (level + 1);
        // Built while animFrame is still 0, so the backdrop shows frame 0 until paint's first
        // 30-frame step.
        backdrop = new TiledBackground(animFrame, screenWidth, screenHeight);
        // The four shared images keep their loaded size only when the height is exactly 400.
        // Otherwise each is resized with GameConfig.scaleImage to sizes derived from the screen
        // dimensions.
        try {
            finishImage = Image.createImage("/res/game/Finsh.PNG");
            starImage = Image.createImage("/res/game/star.png");
            barImage = Image.createImage("/res/game/images~3.png");
            pointerImage = Image.createImage("/res/game/mouse-pointer-md.png");
            if (screenHeight != 400) {
                finishImage = GameConfig.scaleImage(finishImage, GameConfig.scale(screenWidth, 16), GameConfig.scale(screenHeight, 5));
                starImage = GameConfig.scaleImage(starImage, GameConfig.scale(screenWidth, 5), GameConfig.scale(screenHeight, 2));
                barImage = GameConfig.scaleImage(barImage, GameConfig.scale(screenWidth, 21), GameConfig.scale(screenHeight, 12));
                pointerImage = GameConfig.scaleImage(pointerImage, GameConfig.scale(screenWidth, 4), GameConfig.scale(screenHeight, 6));
            }

            // The sprites are built from the final, possibly rescaled images, so pixel-level
            // collisions match what is drawn.
            finishSprite = new Sprite(finishImage);
            starSprite = new Sprite(starImage);
        } catch (IOException ioe) {
            // On a load failure the trace is printed and construction carries on into loadLevel,
            // so any image or sprite not yet assigned stays unset.
            ioe.printStackTrace();
        }
        // Load ALL the objects needed for the level.
        loadLevel(levelIndex);
        // A MediaPlayerListener is created with the midlet; no reference to it is kept here.
        new MediaPlayerListener(CityFighterMidlet.midlet);
    }

    //Draw all the required objects for the level
    final void paint(Graphics g) {
        // Drawing order sets the layering: backdrop, level path, drones, left obstacles, flyers,
        // boss, turrets, big obstacle, finish, star, and finally level 9's tunnel above the star.
        backdrop.paint(g);
        // With Sprite's default reference pixel at (0,0), this sets the top-left corner so the
        // level image is centred. An image scaled to the screen size lands at the origin.
        levelSprite.setRefPixelPosition(screenWidth / 2 - levelImage.getWidth() / 2, screenHeight / 2 - levelImage.getHeight() / 2);
        levelSprite.paint(g);
        for (byte b = 0; b < drones.length; b++) {
            if (drones[b] != null) {
                drones[b].draw(g);
            }
        }
        for (byte b = 0; b < leftObstacles.length; b++) {
            if (leftObstacles[b] != null) {
                leftObstacles[b].paint(g);
            }
        }

        for (byte b = 0; b < flyingObstacles.length; b++) {
            if (flyingObstacles[b] != null) {
                flyingObstacles[b].paint(g);
                // The flyer is removed after its last draw, which frees the slot for the timed
                // spawns below. On level 5 it goes once its y reaches scale(screenHeight, 67); on
                // level 13 it goes once it is above the top edge.
                if ((levelIndex == 5 && flyingObstacles[b].getY() >= GameConfig.scale(screenHeight, 67))
                        || (levelIndex == 13 && flyingObstacles[b].getY() < 0)) {
                    flyingObstacles[b] = null;
                }
            }
        }

        if (boss != null) {
            boss.paint(g);
        }

        for (byte b = 0; b < turrets.length; b++) {
            if (turrets[b] != null) {
                turrets[b].paint(g);
            }
        }

        if (bigObstacle != null) {
            bigObstacle.paint(g);
        }

        // The finish is centred on finishX and finishY for the current level.
        finishSprite.setRefPixelPosition(finishX[levelIndex] - finishImage.getWidth() / 2, finishY[levelIndex] - finishImage.getHeight() / 2);
        finishSprite.paint(g);
        // The star is centred on playerX and playerY, using the position from the previous frame's
        // movement.
        starSprite.setRefPixelPosition(playerX - starImage.getWidth() / 2, playerY - starImage.getHeight() / 2);
        starSprite.paint(g);
        // The tunnel is drawn after the star, so the star appears to pass underneath it.
        if (levelIndex == 9) {
            g.drawImage(tunnelImage, GameConfig.scale(screenWidth, 62), GameConfig.scale(screenHeight, 70) + GameConfig.scale(screenWidth, 1), Graphics.HCENTER | Graphics.VCENTER);
        }
        frameCounter++;
        //Spawn chimney at intervals
        if (((levelIndex == 5 || levelIndex == 13)) && frameCounter % 15 == 0) {
            // This runs when frameCounter is 15 or 30, so two chimneys spawn per 30-frame cycle.
            // Level 5 spawns at swinger slot 0 with movement 2; level 13 at slot 3 with movement
            // 6. When all ten flyer slots are busy, the spawn is dropped.
            if (levelIndex == 5) {
                spawnFlyer(swingerX[0], swingerY[0], chimneyImage, 2, 3);
            } else {
                spawnFlyer(swingerX[3], swingerY[3], chimneyImage, 6, 3);
            }

        }
        //Spawn turrets until the boss is hit.
        if (levelIndex == 13 && !bossHit) {
            // Called every frame, but spawnTurret only fills empty slots, so once both turrets
            // exist these calls change nothing.
            spawnTurret(pairX[pairIndex], pairY[pairIndex + 1], turretImage);
            spawnTurret(pairX[pairIndex + 1], pairY[pairIndex], turretImage);
        }
        // Each step happens every 30 frames and cycles the backdrop through frames 0, 1, 2, 3, 4
        // and back to 0.
        if (frameCounter == 30) {
            frameCounter = 0;
            if (animFrame < 4) {
                animFrame += 1;
            } else {
                animFrame = 0;
            }
            backdrop.loadImage(animFrame);
        }
        // Cleared first so that a flyer or turret overlap from an earlier frame cannot keep the
        // star alive now.
        hitObstacle = false;
        //Check if the starSprite collide with the level background.
        if (!starSprite.collidesWith(levelSprite, true)) {
            //For levels with just one obstacle,we have BigObstacle which is check for collision.
            if (bigObstacle != null) {
                // The big obstacle works as a platform: off the path, the star dies unless it
                // overlaps the platform's opaque pixels.
                if (!starSprite.collidesWith(bigObstacle.getSprite(), true)) {
                    GameCanvas.instance.currentState = GameCanvas.instance.STATE_GAME_OVER;
                }
            } else {
                // With no big obstacle, overlapping any flyer or turret counts as standing ground.
                // Only if none overlaps does the game end.
                for (byte b = 0; b < flyingObstacles.length; b++) {
                    if (flyingObstacles[b] != null) {
                        if (starSprite.collidesWith(flyingObstacles[b].getSprite(), true)) {
                            hitObstacle = true;
                        }
                    }
                }

                for (byte b = 0; b < turrets.length; b++) {
                    if (turrets[b] != null) {
                        if (starSprite.collidesWith(turrets[b].getSprite(), true)) {
                            hitObstacle = true;
                        }
                    }
                }
                if (!hitObstacle) {
                    GameCanvas.instance.currentState = GameCanvas.instance.STATE_GAME_OVER;
                }
            }

        }
        // The finish uses a bounding-box test, not a pixel-level one. Each check writes the state
        // in turn, so a drone or left-lane hit further down replaces STATE_LEVEL_UP with
        // STATE_GAME_OVER in the same frame.
        if (starSprite.collidesWith(finishSprite, false)) {
            GameCanvas.instance.currentState = GameCanvas.instance.STATE_LEVEL_UP;
        }
        // Drones and left-lane obstacles end the game on any pixel overlap, even while the star is
        // on the path or on a platform.
        for (byte b = 0; b < drones.length; b++) {
            if (drones[b] != null) {
                if (drones[b].getSprite().collidesWith(starSprite, true)) {
                    GameCanvas.instance.currentState = GameCanvas.instance.STATE_GAME_OVER;
                }
            }
        }
        for (byte b = 0; b < leftObstacles.length; b++) {
            if (leftObstacles[b] != null) {
                if (leftObstacles[b].getSprite().collidesWith(starSprite, true)) {
                    GameCanvas.instance.currentState = GameCanvas.instance.STATE_GAME_OVER;
                }
            }
        }
        // This runs on every frame the star overlaps the boss: both turret slots are cleared and
        // refilled at pairX[pairIndex]. levelIndex 12 and 13 also get a second turret at index
        // pairIndex + 1, so pairIndex must stay at most 6 for the 8-entry pair tables.
        if (boss != null) {
            if (starSprite.collidesWith(boss.getSprite(), true)) {
                // Printed on every frame of boss contact, not just the first.
                System.out.println("m collide");
                bossHit = true;
                for (byte b = 0; b < turrets.length; b++) {
                    turrets[b] = null;
                }
                spawnTurret(pairX[pairIndex], pairY[pairIndex], turretImage);
                if (levelIndex == 12 || levelIndex == 13) {
                    spawnTurret(pairX[pairIndex + 1], pairY[pairIndex + 1], turretImage2);
                }
            }

        }

        // Movement is applied after the collision tests, so the new position is first tested on
        // the next frame. If several flags are set, only the first in this chain moves the star.
        if (movingUp) {
            playerY -= speed;
        } else if (movingDown) {
            playerY += speed;
        } else if (movingRight) {
            playerX += speed;
        } else if (movingLeft) {
            playerX -= speed;
        }

        // ticks counts every frame, but speed rises only while a flag is set. Holding a key after
        // resetControls moves 2 pixels per frame for frames 1 to 5, then 3 pixels until frame 10,
        // then 4, and so on.
        ticks++;
        if (movingUp || movingDown || movingRight || movingLeft) {
            if (ticks % 5 == 0) {
                speed += 1;
            }
        }

        // In touch mode, the control bar is drawn just above the ad banner and the virtual pointer
        // at pointerX, pointerY.
        if (MainCanvas.touchMode) {
            g.drawImage(barImage, screenWidth / 2, screenHeight - GameCanvas.instance.adBanner.getAdHeight() - barImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(pointerImage, pointerX, pointerY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /*
     ALL SPAWN METHOD
     Find an empty slot in array and pass the values.
     */
    private void spawnWalker(int x, int y, Image image, int rotationMode, int rotationSpeed) {

        // Uses the first empty slot of the five. A sixth walker requested within one level is
        // dropped without notice.
        for (byte b = 0; b < drones.length; b++) {
            if (drones[b] == null) {
                drones[b] = new RotatingSprite(x, y, image, rotationMode, rotationSpeed);
                break;
            }
        }
    }

    private void spawnObstacle(int x, int y, Image image, int movement, boolean shooter, int speed) {

        // The shooter flag and levelIndex are passed through to MovingActor together with the
        // movement and speed codes.
        for (byte b = 0; b < leftObstacles.length; b++) {
            if (leftObstacles[b] == null) {
                leftObstacles[b] = new MovingActor(x, y, image, movement, shooter, levelIndex, speed);
                break;
            }
        }
    }

    private void spawnFlyer(int x, int y, Image image, int movement, int speed) {
        // Flyers are always created as non-shooters. A slot frees up only through paint's removal
        // on levels 5 and 13 or through loadLevel.
        for (byte b = 0; b < flyingObstacles.length; b++) {
            if (flyingObstacles[b] == null) {
                flyingObstacles[b] = new MovingActor(x, y, image, movement, false, levelIndex, speed);
                break;
            }
        }
    }

    private void spawnBoss(int x, int y, Image image) {
        // Only one boss exists at a time; a second call is ignored until loadLevel clears the
        // field.
        if (boss == null) {
            boss = new SpriteWrapper(x, y, image);
        }
    }

    private void spawnTurret(int x, int y, Image image) {
        // Two slots. Once both are filled, further calls do nothing until the boss-hit branch or
        // loadLevel clears them.
        for (byte b = 0; b < turrets.length; b++) {
            if (turrets[b] == null) {
                turrets[b] = new SpriteWrapper(x, y, image);
                break;
            }
        }
    }

    /*
     Load the current level when new level starts.
     */
    public final void loadLevel(byte level) {
        // Any exception during setup, such as a missing resource or an out-of-range table index,
        // is caught below and ends setup wherever it stopped.
        try {
            // Per-level flags go back to their starting values. Direction flags, speed and
            // pairIndex are left as they are.
            touching = false;
            bossHit = false;
            hitObstacle = false;
            // First set All the required Variables to false or null
            for (byte i = 0; i < drones.length; i++) {
                drones[i] = null;
            }
            // A single loop clears both pools, which works because leftObstacles and
            // flyingObstacles both have 10 slots.
            for (byte i = 0; i < leftObstacles.length; i++) {
                leftObstacles[i] = null;
                flyingObstacles[i] = null;
            }
            boss = null;
            for (byte i = 0; i < turrets.length; i++) {
                turrets[i] = null;
            }
            bigObstacle = null;
            // get the start X and Y position as well as the level index
            levelIndex = (byte) (level - 1);
            // An index outside 0 to 20 throws here, before the player position or level image
            // changes, and the catch returns with the hazards already cleared.
            playerX = startX[levelIndex];
            playerY = startY[levelIndex];
            // two variables are set for two channels of obstacles.
            if (levelIndex == 9) {
                firstTrack = leftLaneY[4];
                secondTrack = leftLaneY[5];
            } else if (levelIndex == 13) {
                firstTrack = leftLaneY[8];
                secondTrack = leftLaneY[9];
            } else if (levelIndex == 17) {
                firstTrack = swingerX[8];
                secondTrack = swingerX[9];
            }

            // The level image is stretched to the full screen in both axes, so its pixel
            // collisions line up with the screen-space tables.
            levelImage = Image.createImage(levelPaths[levelIndex]);
            levelImage = GameConfig.scaleImage(levelImage, screenWidth, screenHeight);
            levelSprite = new Sprite(levelImage);
            // Switch Case implements all the Obstacles, Drones, Turrets and Boss for Each Level.
            switch (levelIndex) {
                // Each case loads its art, scales it unless the height is 400, and fills the
                // pools. Level indices 0 and 20 have no case and contain only the path.
                case 1:
                    Image drone1Img = Image.createImage("/res/game/level 2/2.png");
                    if (screenHeight != 400) {
                        drone1Img = GameConfig.scaleImage(drone1Img, GameConfig.scale(screenWidth, 31), GameConfig.scale(screenHeight, 18));
                    }
                    // Level 1 has a single walker at mid-lane slot 0, rotation mode 1, rotation
                    // speed 10.
                    spawnWalker(midLaneX[0], midLaneY[0], drone1Img, 1, 10);
                    break;
                case 2:
                    Image bigObstacleImg = Image.createImage("/res/game/level 3/2.png");
                    if (screenHeight != 400) {
                        bigObstacleImg = GameConfig.scaleImage(bigObstacleImg, GameConfig.scale(screenWidth, 27), GameConfig.scale(screenHeight, 14));
                    }
                    // Level 2 has one non-shooting platform with movement code 1 and speed 3. It
                    // is the only thing that can hold the star off the path.
                    bigObstacle = new MovingActor(GameConfig.scale(screenWidth, 25), GameConfig.scale(screenHeight, 36), bigObstacleImg,
                            1, false, levelIndex, 3);
                    break;
                case 3:
                case 6:
                    Image bigObstacleImg2 = Image.createImage("/res/game/level4/2.png");
                    if (screenHeight != 400) {
                        bigObstacleImg2 = GameConfig.scaleImage(bigObstacleImg2, GameConfig.scale(screenWidth, 11), GameConfig.scale(screenHeight, 11));
                    }
                    // Levels 3 and 6 share one shooting platform that starts at scale(screenWidth,
                    // 95).
                    bigObstacle = new MovingActor(GameConfig.scale(screenWidth, 95), GameConfig.scale(screenHeight, 36), bigObstacleImg2,
                            1, true, levelIndex, 3);
                    break;
                case 4:
                    Image bossImage2 = Image.createImage("/res/game/level6/3.png");
                    if (screenHeight != 400) {
                        bossImage2 = GameConfig.scaleImage(bossImage2, GameConfig.scale(screenWidth, 6), GameConfig.scale(screenHeight, 3));
                    }
                    // Level 4 uses boss slot 4. With pairIndex 0, a boss hit spawns one turret at
                    // (pairX[0], pairY[0]), since only levels 12 and 13 add a second.
                    spawnBoss(bossX[4], bossY[4], bossImage2);
                    // pairIndex selects the turret positions in pairX and pairY. It is not reset
                    // between levels, so every level that spawns a boss sets it.
                    pairIndex = 0;
                    turretImage = Image.createImage("/res/game/level5/4.png");
                    // This turret image is rescaled at every screen height, unlike the other
                    // images in this method.
                    turretImage = GameConfig.scaleImage(turretImage, GameConfig.scale(screenWidth, 7), GameConfig.scale(screenHeight, 18));

                    Image obstacleImg = Image.createImage("/res/game/level5/3.png");
                    if (screenHeight != 400) {
                        obstacleImg = GameConfig.scaleImage(obstacleImg, GameConfig.scale(screenWidth, 4), GameConfig.scale(screenHeight, 2));
                    }
                    Image droneImg = Image.createImage("/res/game/level5/2.png");
                    if (screenHeight != 400) {
                        droneImg = GameConfig.scaleImage(droneImg, GameConfig.scale(screenWidth, 29), GameConfig.scale(screenHeight, 17));
                    }
                    // This loop spawns three obstacles from left-lane slots 0 to 2 and walkers
                    // from mid-lane slots 1 to 3. The first walker rotates at speed 6 and the
                    // other two at speed 4.
                    for (int i = 0; i < 3; i++) {
                        spawnObstacle(leftLaneX[i], leftLaneY[i], obstacleImg, 1, false, 2);
                        if (i == 0) {
                            spawnWalker(midLaneX[i + 1], midLaneY[i + 1], droneImg, 1, 6);
                        } else {
                            spawnWalker(midLaneX[i + 1], midLaneY[i + 1], droneImg, 1, 4);
                        }
                    }
                    break;
                case 5:
                    // Store the image in chimneyImage for further useage.
                    chimneyImage = Image.createImage("/res/game/level6/4.png");
                    if (screenHeight != 400) {
                        chimneyImage = GameConfig.scaleImage(chimneyImage, GameConfig.scale(screenWidth, 11), GameConfig.scale(screenHeight, 7));

                    }
                    turretImage = Image.createImage("/res/game/level6/5.png");
                    if (screenHeight != 400) {
                        turretImage = GameConfig.scaleImage(turretImage, GameConfig.scale(screenWidth, 8), GameConfig.scale(screenHeight, 4));

                    }
                    // With pairIndex 1, contact with the boss at boss slot 0 spawns one turret at
                    // (pairX[1], pairY[1]).
                    pairIndex = 1;
                    bossImage2 = Image.createImage("/res/game/level6/3.png");
                    if (screenHeight != 400) {
                        bossImage2 = GameConfig.scaleImage(bossImage2, GameConfig.scale(screenWidth, 6), GameConfig.scale(screenHeight, 3));
                    }
                    spawnBoss(bossX[0], bossY[0], bossImage2);
                    Image drone3Img = Image.createImage("/res/game/level6/2.png");
                    if (screenHeight != 400) {
                        drone3Img = GameConfig.scaleImage(drone3Img, GameConfig.scale(screenWidth, 25), GameConfig.scale(screenHeight, 15));

                    }
                    // Level 5 adds three walkers from mid-lane slots 4, 5 and 6. Its chimney
                    // flyers come later from paint.
                    for (int i = 0; i < 3; i++) {
                        spawnWalker(midLaneX[i + 4], midLaneY[i + 4], drone3Img, 1, 10);
                    }
                    break;
                case 7:
                    Image flyerImg = Image.createImage("/res/game/level8/2.png");

                    if (screenHeight != 400) {
                        flyerImg = GameConfig.scaleImage(flyerImg, GameConfig.scale(screenWidth, 11), GameConfig.scale(screenHeight, 34));

                    }
                    Image drone4Img = Image.createImage("/res/game/level8/3.png");

                    if (screenHeight != 400) {
                        drone4Img = GameConfig.scaleImage(drone4Img, GameConfig.scale(screenWidth, 18), GameConfig.scale(screenHeight, 11));

                    }
                    // Level 7 has one obstacle with movement code 3 and speed 1, plus walkers at
                    // mid-lane slots 7 to 9. Only the middle walker uses rotation mode 1.
                    spawnObstacle(leftLaneX[3], leftLaneY[3], flyerImg, 3, false, 1);
                    for (int i = 0; i < 3; i++) {
                        if (i != 1) {
                            spawnWalker(midLaneX[i + 7], midLaneY[i + 7], drone4Img, 2, 5);
                        } else {
                            spawnWalker(midLaneX[i + 7], midLaneY[i + 7], drone4Img, 1, 5);
                        }
                    }
                    break;
                case 8:
                    Image flyerImage2 = Image.createImage("/res/game/level9/4.png");
                    drone3Img = Image.createImage("/res/game/level9/2.png");
                    if (screenHeight != 400) {
                        flyerImage2 = GameConfig.scaleImage(flyerImage2, GameConfig.scale(screenWidth, 15), GameConfig.scale(screenHeight, 9));
                        drone3Img = GameConfig.scaleImage(drone3Img, GameConfig.scale(screenWidth, 25), GameConfig.scale(screenHeight, 15));
                    }
                    // Level 8 has one flyer with movement code 4 and two walkers at mid-lane slots
                    // 10 and 11, which use rotation modes 2 and 1.
                    spawnFlyer(swingerX[1], swingerY[1], flyerImage2, 4, 3);
                    for (int i = 0; i < 2; i++) {
                        if (i != 1) {
                            spawnWalker(midLaneX[i + 10], midLaneY[i + 10], drone3Img, 2, 7);
                        } else {
                            spawnWalker(midLaneX[i + 10], midLaneY[i + 10], drone3Img, 1, 7);
                        }
                    }

                    break;
                case 9:
                    bigObstacleImg = Image.createImage("/res/game/level10/2.png");

                    if (screenHeight != 400) {
                        bigObstacleImg = GameConfig.scaleImage(bigObstacleImg, GameConfig.scale(screenWidth, 6), GameConfig.scale(screenHeight, 3));

                    }
                    Image drone2Img = Image.createImage("/res/game/level10/3.png");

                    if (screenHeight != 400) {
                        drone2Img = GameConfig.scaleImage(drone2Img, GameConfig.scale(screenWidth, 35), GameConfig.scale(screenHeight, 21));

                    }
                    tunnelImage = Image.createImage("/res/game/level10/tunnel.png");
                    if (screenHeight != 400) {
                        tunnelImage = GameConfig.scaleImage(tunnelImage, GameConfig.scale(screenWidth, 14), GameConfig.scale(screenHeight, 5));
                    }
                    /*
                     As there is two channels for spawning obstacles.
                     So we use firstTrack and secondTrack, which can be spawned simultaneously.
                     */
                    for (byte i = 0; i < 5; i++) {
                        // Five steps with two spawns each fill all ten left-lane slots. Each row
                        // steps down by twice the image height: with height 6, a row starting at y
                        // 100 gets 100, 112, 124, 136 and 148.
                        spawnObstacle(leftLaneX[4], firstTrack, bigObstacleImg, 3, false, 2);
                        spawnObstacle(leftLaneX[5], secondTrack, bigObstacleImg, 3, false, 2);
                        firstTrack += 2 * bigObstacleImg.getHeight();
                        secondTrack += 2 * bigObstacleImg.getHeight();
                    }
                    spawnWalker(midLaneX[12], midLaneY[12], drone2Img, 2, 10);
                    break;
                case 10:
                    // Level 10 uses boss slot 1. With pairIndex 2, a boss hit places one turret at
                    // (pairX[2], pairY[2]).
                    pairIndex = 2;
                    turretImage = Image.createImage("/res/game/level6/5.png");
                    if (screenHeight != 400) {
                        turretImage = GameConfig.scaleImage(turretImage, GameConfig.scale(screenWidth, 7), GameConfig.scale(screenHeight, 17));

                    }
                    bossImage2 = Image.createImage("/res/game/level11/2.png");
                    if (screenHeight != 400) {
                        bossImage2 = GameConfig.scaleImage(bossImage2, GameConfig.scale(screenWidth, 4), GameConfig.scale(screenHeight, 2));

                    }
                    spawnBoss(bossX[1], bossY[1], bossImage2);
                    Image drone5Img = Image.createImage("/res/game/level11/3.png");
                    if (screenHeight != 400) {
                        drone5Img = GameConfig.scaleImage(drone5Img, GameConfig.scale(screenWidth, 41), GameConfig.scale(screenHeight, 25));

                    }
                    spawnWalker(midLaneX[13], midLaneY[13], drone5Img, 2, 5);
                    break;
                case 11:
                    bigObstacleImg = Image.createImage("/res/game/level12/3.png");
                    if (screenHeight != 400) {
                        bigObstacleImg = GameConfig.scaleImage(bigObstacleImg, GameConfig.scale(screenWidth, 11), GameConfig.scale(screenHeight, 10));

                    }
                    bigObstacleImg2 = Image.createImage("/res/game/level12/2.png");
                    if (screenHeight != 400) {
                        bigObstacleImg2 = GameConfig.scaleImage(bigObstacleImg2, GameConfig.scale(screenWidth, 16), GameConfig.scale(screenHeight, 10));

                    }
                    // These five walkers from mid-lane slots 14 to 18 fill the drone pool exactly,
                    // and two shooting obstacles follow at left-lane slots 6 and 7.
                    for (byte i = 0; i < 5; i++) {
                        spawnWalker(midLaneX[i + 14], midLaneY[i + 14], bigObstacleImg2, 2, 10);
                    }
                    for (byte i = 0; i < 2; i++) {
                        spawnObstacle(leftLaneX[i + 6], leftLaneY[i + 6], bigObstacleImg, 1, true, 3);
                    }
                    break;
                case 12:
                    // With pairIndex 4, a boss hit places turretImage at (pairX[4], pairY[4]) and
                    // turretImage2 at (pairX[5], pairY[5]).
                    pairIndex = 4;
                    turretImage = Image.createImage("/res/game/level13/4.png");
                    if (screenHeight != 400) {
                        turretImage = GameConfig.scaleImage(turretImage, GameConfig.scale(screenWidth, 20), GameConfig.scale(screenHeight, 9));

                    }
                    turretImage2 = Image.createImage("/res/game/level13/5.png");
                    if (screenHeight != 400) {
                        turretImage2 = GameConfig.scaleImage(turretImage2, GameConfig.scale(screenWidth, 15), GameConfig.scale(screenHeight, 15));

                    }
                    bossImage2 = Image.createImage("/res/game/level13/2.png");
                    if (screenHeight != 400) {
                        bossImage2 = GameConfig.scaleImage(bossImage2, GameConfig.scale(screenWidth, 9), GameConfig.scale(screenHeight, 5));

                    }
                    spawnBoss(bossX[2], bossY[2], bossImage2);
                    flyerImage2 = Image.createImage("/res/game/level13/3.png");
                    if (screenHeight != 400) {
                        flyerImage2 = GameConfig.scaleImage(flyerImage2, GameConfig.scale(screenWidth, 62), GameConfig.scale(screenHeight, 37));

                    }
                    // Level 12 also has one flyer, with movement code 5 and speed 10, from swinger
                    // slot 2.
                    spawnFlyer(swingerX[2], swingerY[2], flyerImage2, 5, 10);
                    break;
                case 13:
                    // pairIndex 6 is the highest value that still leaves pairIndex + 1 inside the
                    // eight-entry pair tables.
                    pairIndex = 6;
                    turretImage = Image.createImage("/res/game/level14/5.png");
                    if (screenHeight != 400) {
                        turretImage = GameConfig.scaleImage(turretImage, GameConfig.scale(screenWidth, 25), GameConfig.scale(screenHeight, 3));

                    }
                    // Both turrets on level 13 share one image, so the second turret spawned on
                    // boss contact looks the same as the first.
                    turretImage2 = turretImage;
                    bossImage2 = Image.createImage("/res/game/level14/4.png");
                    if (screenHeight != 400) {
                        bossImage2 = GameConfig.scaleImage(bossImage2, GameConfig.scale(screenWidth, 7), GameConfig.scale(screenHeight, 5));

                    }
                    spawnBoss(bossX[3], bossY[3], bossImage2);
                    obstacleImg = Image.createImage("/res/game/level14/3.png");
                    if (screenHeight != 400) {
                        obstacleImg = GameConfig.scaleImage(obstacleImg, GameConfig.scale(screenWidth, 3), GameConfig.scale(screenHeight, 3));

                    }
                    // Three obstacles go on the first row and two on the second, each spaced by
                    // twice the image height. Together they fill five of the ten left-lane slots.
                    for (int i = 0; i < 3; i++) {
                        spawnObstacle(leftLaneX[8], firstTrack, obstacleImg, 3, false, 1);
                        firstTrack += 2 * obstacleImg.getHeight();
                    }
                    for (int i = 0; i < 2; i++) {
                        spawnObstacle(leftLaneX[9], secondTrack, obstacleImg, 3, false, 1);
                        secondTrack += 2 * obstacleImg.getHeight();
                    }
                    // This image is kept for paint's timed chimney spawns on level 13, which start
                    // at swinger slot 3.
                    chimneyImage = Image.createImage("/res/game/level14/2.png");
                    if (screenHeight != 400) {
                        chimneyImage = GameConfig.scaleImage(chimneyImage, GameConfig.scale(screenWidth, 14), GameConfig.scale(screenHeight, 7));

                    }
                    break;
                case 14:
                    Image bigObstacleImg3 = Image.createImage("/res/game/level15/2.png");
                    if (screenHeight != 400) {
                        bigObstacleImg3 = GameConfig.scaleImage(bigObstacleImg3, GameConfig.scale(screenWidth, 3), GameConfig.scale(screenHeight, 9));

                    }
                    for (byte b1 = 0; b1 < 2; b1++) {
                        // Level 14 has two non-shooting obstacles at left-lane slots 10 and 11,
                        // both at speed 3.
                        spawnObstacle(leftLaneX[b1 + 10], leftLaneY[b1 + 10], bigObstacleImg3, 1, false, 3);
                    }
                    break;

                case 15:
                    bigObstacleImg = Image.createImage("/res/game/level16/3.png");
                    if (screenHeight != 400) {
                        bigObstacleImg = GameConfig.scaleImage(bigObstacleImg, GameConfig.scale(screenWidth, 11), GameConfig.scale(screenHeight, 10));

                    }
                    // This obstacle uses movement code -1 and shooting, from left-lane slot 6. A
                    // flyer with movement code 7 follows.
                    spawnObstacle(leftLaneX[6], leftLaneY[6], bigObstacleImg, -1, true, 3);
                    Image flyerImage = Image.createImage("/res/game/level16/2.png");

                    if (screenHeight != 400) {
                        flyerImage = GameConfig.scaleImage(flyerImage, GameConfig.scale(screenWidth, 13), GameConfig.scale(screenHeight, 8));

                    }
                    spawnFlyer(swingerX[12], swingerY[12], flyerImage, 7, 3);
                    break;
                case 16:
                    Image flyerImage3 = Image.createImage("/res/game/level17/3.png");
                    if (screenHeight != 400) {
                        flyerImage3 = GameConfig.scaleImage(flyerImage3, GameConfig.scale(screenWidth, 10), GameConfig.scale(screenHeight, 115));
                    }
                    // Level 16 has a tall flyer from swinger slot 6 and two smaller ones from
                    // slots 4 and 5, all with movement code 1.
                    spawnFlyer(swingerX[6], swingerY[6], flyerImage3, 1, 3);
                    Image flyerImage4 = Image.createImage("/res/game/level17/2.png");

                    if (screenHeight != 400) {
                        flyerImage4 = GameConfig.scaleImage(flyerImage4, GameConfig.scale(screenWidth, 13), GameConfig.scale(screenHeight, 4));

                    }
                    for (byte b1 = 0; b1 < 2; b1++) {
                        spawnFlyer(swingerX[b1 + 4], swingerY[b1 + 4], flyerImage4, 1, 3);
                    }
                    break;
                case 17:
                    Image flyerImage5 = Image.createImage("/res/game/level18/2.png");
                    if (screenHeight != 400) {
                        flyerImage5 = GameConfig.scaleImage(flyerImage5, GameConfig.scale(screenWidth, 30), GameConfig.scale(screenHeight, 6));
                    }
                    // Six flyers are spawned in two horizontal rows whose x advances by the image
                    // width plus 10 pixels. With width 30, a row starting at x 20 gets 20, 60 and
                    // 100.
                    for (byte b1 = 0; b1 < 3; b1++) {
                        spawnFlyer(firstTrack, swingerY[8], flyerImage5, 1, 1);
                        spawnFlyer(secondTrack, swingerY[9], flyerImage5, 1, 1);
                        firstTrack += flyerImage5.getWidth() + 10;
                        secondTrack += flyerImage5.getWidth() + 10;
                    }
                    break;
                case 18:
                    Image flyerImage6 = Image.createImage("/res/game/level19/2.png");

                    if (screenHeight != 400) {
                        flyerImage6 = GameConfig.scaleImage(flyerImage6, GameConfig.scale(screenWidth, 96), GameConfig.scale(screenHeight, 4));
                    }
                    for (byte b1 = 0; b1 < 2; b1++) {
                        // Level 18 has two wide flyers from swinger slots 10 and 11, at speed 2.
                        spawnFlyer(swingerX[b1 + 10], swingerY[b1 + 10], flyerImage6, 1, 2);
                    }
                    break;
                case 19:
                    Image bossImage = Image.createImage("/res/game/level20/4.png");
                    if (screenHeight != 400) {
                        bossImage = GameConfig.scaleImage(bossImage, GameConfig.scale(screenWidth, 4), GameConfig.scale(screenHeight, 2));
                    }
                    // Level 19 uses boss slot 5. pairIndex 3 puts the single turret spawned on
                    // contact at (pairX[3], pairY[3]).
                    spawnBoss(bossX[5], bossY[5], bossImage);
                    pairIndex = 3;
                    turretImage = Image.createImage("/res/game/level20/5.png");
                    if (screenHeight != 400) {
                        turretImage = GameConfig.scaleImage(turretImage, GameConfig.scale(screenWidth, 26), GameConfig.scale(screenHeight, 2));
                    }
                    break;
            }
        } catch (Exception e) {
            // The failure is swallowed, so the level keeps whatever was set up before the
            // exception.
            return;
        }
    }

    /*
     Navigates Star Sprite with keypad
     */
    final void onKey(int keyCode) {
        // Code -1 sets up, -2 down, -3 left and -4 right; any other code is ignored. A flag stays
        // set until resetControls. Each of these keys also sets touching, so later drags move the
        // star as well.
        switch (keyCode) {
            case -4:
                touching = true;
                movingRight = true;
                break;
            case -3:
                touching = true;
                movingLeft = true;
                break;
            case -2:
                touching = true;
                movingDown = true;
                break;
            case -1:
                touching = true;
                movingUp = true;
                break;
            default:
                break;
        }
    }

    /**
     * Ends key movement by clearing all four direction flags and restarting the speed ramp from 2.
     * touching is left unchanged.
     */
    final void resetControls() {
        movingLeft = false;
        movingRight = false;
        movingDown = false;
        movingUp = false;
        speed = 2;
        ticks = 0;
    }

    final void pointerPressed(int x, int y) {
        // The press point becomes the anchor for the next drag deltas, whether or not the press
        // grabs the star.
        lastPointerY = y;
        lastPointerX = x;
        // The grab needs two things: the virtual pointer must be within two star widths and two
        // star heights of the star's centre, and the press must land on the control bar.
        if (pointerX > playerX - 2 * starImage.getWidth() && pointerX < playerX + 2 * starImage.getWidth()
                && pointerY > playerY - 2 * starImage.getHeight() && pointerY < playerY + 2 * starImage.getHeight()) {
            // Horizontally, the accepted zone spans a full bar width on each side of centre, twice
            // the drawn width. Vertically it matches the drawn bar: with a screen height of 320,
            // an ad height of 50 and a bar height of 40, y must be between 230 and 270.
            if (x > screenWidth / 2 - barImage.getWidth() && x < screenWidth / 2 + barImage.getWidth()
                    && y > screenHeight - GameCanvas.instance.adBanner.getAdHeight() - barImage.getHeight() && y < screenHeight - GameCanvas.instance.adBanner.getAdHeight()) {
                touching = true;
            }
        }

    }

    /**
     * A drag moves the virtual pointer by one fifteenth of the distance from the anchor, and moves
     * the anchor by the same amount, so the pointer trails the finger.
     */
    protected final void pointerDragged(int x, int y) {
        dragX = x;
        dragY = y;
        if (!touching) {
            // Without a grab, a delta must exceed 5 pixels. Integer division then gives no
            // movement for deltas up to 14, so with anchor 100 and drag 160 the pointer moves 4
            // and the anchor becomes 104.
            if (dragX - lastPointerX > 5 && pointerX < screenWidth) {
                pointerX = pointerX + (dragX - lastPointerX) / 15;
                lastPointerX = lastPointerX + (dragX - lastPointerX) / 15;
            } else if ((dragX - lastPointerX) < -5 && pointerX > 0) {
                pointerX = pointerX + (dragX - lastPointerX) / 15;
                lastPointerX = lastPointerX + (dragX - lastPointerX) / 15;
            }
            // Vertical movement is limited by the ad height at the top and at the bottom. The
            // bounds are checked before the step, so one step may cross them.
            if (dragY - lastPointerY > 5 && pointerY < screenHeight - GameCanvas.instance.adBanner.getAdHeight()) {
                pointerY = pointerY + (dragY - lastPointerY) / 15;
                lastPointerY = lastPointerY + (dragY - lastPointerY) / 15;
            } else if ((dragY - lastPointerY < -5 && pointerY > GameCanvas.instance.adBanner.getAdHeight())) {
                pointerY = pointerY + (dragY - lastPointerY) / 15;
                lastPointerY = lastPointerY + (dragY - lastPointerY) / 15;
            }
        } else {
            // While grabbed, the threshold drops to 3 pixels, and each step also moves the star.
            if (dragX - lastPointerX > 3 && pointerX < screenWidth) {
                pointerX = pointerX + (dragX - lastPointerX) / 15;
                // The star's centre is placed half a pointer image to the left of the pointer
                // position.
                playerX = pointerX - pointerImage.getWidth() / 2;
                lastPointerX = lastPointerX + (dragX - lastPointerX) / 15;
            } else if ((dragX - lastPointerX) < -3 && pointerX > 0) {
                pointerX = pointerX + (dragX - lastPointerX) / 15;
                playerX = pointerX - pointerImage.getWidth() / 2;
                lastPointerX = lastPointerX + (dragX - lastPointerX) / 15;
            }
            if (dragY - lastPointerY > 3 && pointerY < screenHeight - GameCanvas.instance.adBanner.getAdHeight()) {
                pointerY = pointerY + (dragY - lastPointerY) / 15;
                // The star's centre is placed half a pointer image above the pointer position, so
                // the star follows the cursor vertically.
                playerY = pointerY - pointerImage.getHeight() / 2;
                lastPointerY = lastPointerY + (dragY - lastPointerY) / 15;
            } else if ((dragY - lastPointerY < -3 && pointerY > GameCanvas.instance.adBanner.getAdHeight())) {
                pointerY = pointerY + (dragY - lastPointerY) / 15;
                playerY = pointerY - pointerImage.getHeight() / 2;
                lastPointerY = lastPointerY + (dragY - lastPointerY) / 15;
            }
        }
    }
}
