/*
 * Keeps a sprite built from one image at a fixed centre point. Each paint call subtracts half the
 * sprite's width and height from that point to get the draw position, then draws it; getSprite
 * returns that same sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteWrapper {

    private int x;
    private int y;
    private Image image;
    private Sprite sprite;

    public SpriteWrapper(int x, int y, Image image) {
        this.x = x;
        this.y = y;
        this.image = image;
        this.sprite = new Sprite(this.image);
    }

    public final void paint(Graphics g) {
        sprite.setRefPixelPosition(x - (sprite.getWidth() / 2), y - (sprite.getHeight() / 2));
        sprite.paint(g);
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
