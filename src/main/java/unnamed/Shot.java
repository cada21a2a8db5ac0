/*
 * A projectile sprite from a fixed level image, scaled to 4% of screen width by 3% of height
 * unless the screen is 400 high, using the screen size GameCanvas's constructor stores. draw
 * places its right edge at positionX and centres it on positionY. Only the x position can change
 * after construction.
 */
package unnamed;

import com.dortavex.cityFighter.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Shot {
	private Image image;
	private Sprite sprite;
	private int positionX;
	private int positionY;

	public Shot(int positionX, int positionY) {
		this.positionX = positionX;
		this.positionY = positionY;
		try {
			image = Image.createImage("/res/game/level4/3.png");
			if (GameCanvas.screenHeight != 400) {
				image = GameConfig.resizeImage(image, GameConfig.percentOf(
						GameCanvas.screenWidth, 4), 
						GameConfig.percentOf(GameCanvas.screenHeight, 3));
			}
			sprite = new Sprite(image);
		} catch (Exception e) {
		}
	}

	public final void draw(Graphics g) {
		sprite.setRefPixelPosition(positionX - image.getWidth(), positionY
				- image.getHeight() / 2);
		sprite.paint(g);
	}

	public final Sprite getSprite() {
		return sprite;
	}

	public final int getPositionX() {
		return positionX;
	}

	public final void setPositionX(int positionX) {
		this.positionX = positionX;
	}
}
