/*
 * Clears the screen to light grey and then tiles one of six bundled images over an area, column by
 * column, starting from the top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {

    private Image image;
    private int areaWidth;
    private int areaHeight;
    private int offsetX;
    private int offsetY;
    private String[] imagePaths = {
        "/res/game/Capture.png",
        "/res/game/Capture1.PNG",
        "/res/game/Capture2.PNG",
        "/res/game/Capture3.PNG",
        "/res/game/Capture4.PNG",
        "/res/game/12.png"
    };

    public TiledBackground(int imgIndex, int width, int height) {
        try {
            areaWidth = width;
            areaHeight = height;
            // An index outside 0 to 5, or a missing resource, throws an exception that the catch
            // ignores; the area size is already stored by then.
            this.image = Image.createImage(imagePaths[imgIndex]);
        } catch (Exception exception) {
        }
    }

    public final void paint(Graphics g) {
        offsetY = 0;
        offsetX = 0;
        g.setColor(0xe7e8ea);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int horizontalTiles = areaWidth / image.getWidth();
        int verticalTiles = areaHeight / image.getHeight();
        // Using <= draws one extra column and row to cover any remainder. For example, width 240
        // with 100-pixel tiles gives 2, so columns start at 0, 100 and 200.
        for (int x = 0; x <= horizontalTiles; x++) {
            for (int y = 0; y <= verticalTiles; y++) {
                g.drawImage(image, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                offsetY += image.getHeight();
            }
            offsetY = 0;
            offsetX += image.getWidth();
        }
    }

    public final void loadImage(int imgIndex) {
        try {
            // If loading fails, the exception is ignored and the previously loaded image stays in
            // use.
            this.image = Image.createImage(imagePaths[imgIndex]);
        } catch (Exception exception) {
        }
    }
}
