/*
 * Draws one image as a sprite centred on its position and turns it by a fixed step on every draw
 * call: mode 1 lowers the angle, mode 2 raises it, and other modes keep it. After painting, the
 * image is rotated by the new angle minus 90 and set on the sprite, so each frame shows the turn
 * from the previous call. The angle starts at 90.
 */
package unnamed;

import com.dortavex.cityFighter.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RotatingSprite {
	private Image image;
	private Sprite sprite;
	private Image currentImage;
	private int counter = 0;
	private int angle = 90;
	private static int deltaX;
	private static int deltaY;
	private int positionX;
	private int positionY;
	private int rotationMode;
	private int rotationSpeed;

	public RotatingSprite(int positionX, int positionY, Image image, int rotationMode, int rotationSpeed) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.rotationMode = rotationMode;
		this.rotationSpeed = rotationSpeed;
		this.image = image;
		currentImage = this.image;
		sprite = new Sprite(this.currentImage);
	}

	public final void draw(Graphics g) {
		sprite.setRefPixelPosition(positionX - image.getWidth() / 2, positionY
				- image.getHeight() / 2);
		sprite.paint(g);
		deltaX = (int) (0.0D * Math.cos(Math.toRadians(angle)));
		deltaY = (int) (0.0D * Math.sin(Math.toRadians(angle)));
		positionX -= deltaX;
		positionY -= deltaY;
		if (rotationMode == 1) {
			angle -= rotationSpeed;
			// Wraps to 360 rather than adding 360: angle 3 with speed 5 gives -2, then 360.
			if (angle < 0) {
				angle = 360;
			}
		} else if (rotationMode == 2) {
			angle += rotationSpeed;
			if (angle > 360) {
				angle = 0;
			}
		}
		currentImage = GameConfig.rotateImage(image, angle - 90);
		sprite.setImage(currentImage, image.getWidth(), image.getHeight());
	}

	public final Sprite getSprite() {
		return sprite;
	}
}
