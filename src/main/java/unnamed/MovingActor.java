/*
 * Drives one on-screen enemy. Each paint call draws it and then moves it one step along one of
 * seven patterns chosen by movement. A shooter also spawns, moves and draws up to five shots, and
 * a shot that touches the star sprite ends the game. The constructor turns the level into a stage,
 * which selects the pixel bounds that most patterns turn at. Phase flags carry each pattern's
 * progress from one paint call to the next.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MovingActor {

    private int x;
    private int y;
    private Image image;
    private Image currentImage;
    private Sprite sprite;
    /**
     * Pattern selector read by paint: 1 vertical bounce, 2 single pass down, 3 horizontal bounce,
     * 4 rectangular loop, 5 spin, 6 rise to the top, 7 zigzag then exit; any other value draws the
     * actor without moving it.
     */
    private int movement;
    private boolean entering = true;
    private boolean returning, reversing, waiting, shooter, exiting;
    private int stage;
    /**
     * Pixels moved per paint call by every pattern except the spin and the first leg of pattern 7,
     * which moves a fixed 3 pixels.
     */
    private int speed;
    private Shot[] shots = new Shot[5];
    /**
     * Copied from GameCanvas at construction. These two must stay declared above the bound arrays,
     * because field initializers run in textual order and the arrays would otherwise be computed
     * from 0.
     */
    private int screenWidth = GameCanvas.screenWidth;
    private int screenHeight = GameCanvas.screenHeight;
    /**
     * These are pixel values fixed when the object is built: the upper turning points for y.
     */
    private int yMin[] = {
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 28),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 47),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 42),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 33),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 39),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 55),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 25),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 49),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 20)
    };
    /**
     * Lower turning points for y. Patterns 4 and 7 read indexes 9, 10 and 11 directly rather than
     * through stage.
     */
    private int yMax[] = {
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 71),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 53),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 72),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 67),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 43),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 60),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 49),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 73),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 75),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 63),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 50),
        com.dortavex.cityFighter.GameConfig.percentOf(screenHeight, 75)
    };
    private int xMin[] = {
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 13),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 12),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 30),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 7),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 7)
    };
    /**
     * Right turning points for x. Pattern 7 reads both stage and stage + 1, so its two rightward
     * legs stop at neighbouring entries.
     */
    private int xMax[] = {
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 29),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 39),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 42),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 14),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 40),
        com.dortavex.cityFighter.GameConfig.percentOf(screenWidth, 80)
    };
    /**
     * Counts paint calls up to 60 and then resets, so a shooter spawns at most one shot every 60
     * calls; that range fits in a byte.
     */
    private byte shotTimer;
    private int frame = 0;
    private int angle = 90;
    private static int dx,  dy;

    public MovingActor(int x, int y, Image image, int movement, boolean shooter, int level, int speed) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.shooter = shooter;
        this.movement = movement;
        this.speed = speed;
        currentImage = image;
        this.sprite = new Sprite(this.image);
        // Pick the bound row for this level. For example, level 17 with y 200 on a 320-pixel-high
        // screen gives 200 > 160, so stage 5. Level 15 also sets waiting, so pattern 7 opens with
        // its rightward leg. Levels not listed keep stage 0.
        if (level == 4) {
            stage = 1;
        } else if (level == 9) {
            stage = 2;
        } else if (level == 13) {
            stage = 3;
        } else if (level == 14) {
            stage = 3;
        } else if (level == 15) {
            waiting = true;
            stage = 4;
        } else if (level == 16) {
            stage = 8;
        } else if (level == 17) {
            if (this.y > (screenHeight / 2)) {
                stage = 5;
            } else {
                stage = 4;
            }
        } else if (level == 18) {
            if (this.y > (screenHeight / 2)) {
                stage = 7;
            } else {
                stage = 6;
            }
        }
    }

    public final void paint(Graphics g) {
        if (shooter) {
            shotTimer++;
            // On the 60th call the lowest free slot gets a new shot at the actor's centre; if all
            // five slots are busy, that cycle's shot is skipped.
            if (shotTimer == 60) {
                shotTimer = 0;
                for (int i = 0; i < 5; i++) {
                    if (shots[i] == null) {
                        shots[i] = new Shot(x, y);
                        break;
                    }
                }
            }
            for (int i = 0; i < 5; i++) {
                if (shots[i] != null) {
                    shots[i].draw(g);
                    // Shots fly 2 pixels left per paint, and a slot is freed once its shot reaches x
                    // 0 or the left of the screen.
                    if (shots[i].getPositionX() > 0) {
                        shots[i].setPositionX(shots[i].getPositionX() - 2);
                    } else {
                        shots[i] = null;
                    }
                    // Check for null again, because the branch above may have just freed the slot.
                    // A pixel-level hit on the star sprite switches the game to its game-over
                    // state.
                    if (shots[i] != null && LevelScreen.starSprite != null) {
                        if (shots[i].getSprite().collidesWith(LevelScreen.starSprite, true)) {
                            GameCanvas.instance.currentState = GameCanvas.instance.STATE_GAME_OVER;
                        }
                    }
                }
            }
        }
        // Place the sprite so that (x, y) is its centre, using the unrotated image's size. This
        // runs before the movement step, so getSprite shows the position from before this call's
        // move.
        sprite.setRefPixelPosition(x - (image.getWidth() / 2), y - (image.getHeight() / 2));
        sprite.paint(g);
        //moving up and down in a vertical straight line
        if (movement == 1) {
            // Bounce between yMin[stage] and yMax[stage]. The check comes before the step, so with
            // y 100, yMax 105 and speed 4 the actor goes to 104, then 108, and only then turns; a
            // bound can be passed by up to speed minus one.
            if (!reversing) {
                if (y < yMax[stage]) {
                    y += speed;
                } else {
                    reversing = true;
                }
            } else {
                if (y > yMin[stage]) {
                    y -= speed;
                } else {
                    reversing = false;
                }
            }
        } else if (movement == 2) {//one pass from top to bottom
            if (y < yMax[stage]) {
                y += speed;
            }
        }
        //straight horizontal
        if (movement == 3) {
            if (!reversing) {
                if (x < xMax[stage]) {
                    x += speed;
                } else {
                    reversing = true;
                }
            } else {
                if (x > xMin[stage]) {
                    x -= speed;
                } else {
                    reversing = false;
                }
            }
        }
        //move around a rectangular loop: down, right, up, left
        if (movement == 4) {
            // The flags serve as phases taken in turn: entering, waiting, reversing, returning.
            // The bound indexes are fixed, so stage has no effect on this pattern.
            if (entering) {
                if (y < yMax[9]) {
                    y += speed;
                } else {
                    entering = false;
                    waiting = true;
                }
            } else if (waiting) {
                if (x < xMax[1]) {
                    x += speed;
                } else {
                    waiting = false;
                    reversing = true;
                }
            } else if (returning) {
                if (x > xMin[1]) {
                    x -= speed;
                } else {
                    returning = false;
                    entering = true;
                }
            } else if (reversing) {
                if (y > yMin[2]) {
                    y -= speed;
                } else {
                    returning = true;
                    reversing = false;
                }
            }
        }
        //rotate in place
        if (movement == 5) {
            dx = (int) (0 * Math.cos(Math.toRadians(angle)));
            dy = (int) (0 * Math.sin(Math.toRadians(angle)));
            x -= dx;
            y -= dy;
            // Each call turns 4 degrees; starting from 90, the angle runs 94, 98 … 358, 362 and
            // then resets to 0.
            angle += 4;
            if (angle > 360) {
                angle = 0;
            }
            // Rotate the original image every time so rotations don't compound, and keep the
            // sprite's existing frame size.
            currentImage = com.dortavex.cityFighter.GameConfig.rotateImage(image, angle);
            sprite.setImage(currentImage, sprite.getWidth(), sprite.getHeight());
        } else if (movement == 6) {//one pass from bottom to top
            if (y > 0) {
                y -= speed;
            }
        } else if (movement == 7) {//right, down, right, down, then leave to the left
            if (waiting) {
                if (x < xMax[stage]) {
                    x += 3;
                } else {
                    waiting = false;
                }
            } else if (entering) {
                if (y < yMax[10]) {
                    y += speed;
                } else {
                    entering = false;
                    returning = true;
                }
            } else if (returning) {
                if (x < xMax[stage + 1]) {
                    x += speed;
                } else {
                    reversing = true;
                    returning = false;
                }
            } else if (reversing) {
                if (y < yMax[11]) {
                    y += speed;
                } else {
                    reversing = false;
                    exiting = true;
                }
            } else if (exiting) {
                // exiting is never cleared, so once x reaches 0 or less the actor stays at the
                // left edge.
                if (x > 0) {
                    x -= speed;
                }
            }
        }
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final int getY() {
        return y;
    }
}
