package com.dortavex.cityFighter;

import javax.microedition.lcdui.Image;

/**
 * Screen-relative sizes, and the image scaling and rotation that every screen uses.
 */
public final class GameConfig {

    /**
     * That percentage of the value, truncated, e.g. 10 percent of 320 gives 32.
     */
    public static final int getPercentage(int value, int percent) {
        return value * percent / 100;
    }

    public static final int percentOf(int value, int percent) {
        return getPercentage(value, percent);
    }

    public static final int scale(int value, int percent) {
        return getPercentage(value, percent);
    }

    /**
     * A new image of exactly width by height, each pixel taken from the nearest source pixel with
     * its alpha.
     */
    public static final Image resizeImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    public static final Image scaleImage(Image source, int width, int height) {
        return resizeImage(source, width, height);
    }

    /**
     * The source turned clockwise by that many degrees about its centre, in a frame of the same
     * size, so Sprite.setImage can keep the frame size; pixels turned in from outside are
     * transparent.
     */
    public static final Image rotateImage(Image source, int degrees) {
        if (degrees % 360 == 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] sourcePixels = new int[width * height];
        source.getRGB(sourcePixels, 0, width, 0, 0, width, height);
        int[] pixels = new int[width * height];
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        double centreX = (width - 1) / 2.0;
        double centreY = (height - 1) / 2.0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each target pixel takes the source pixel that the turn carries onto it.
                double dx = x - centreX;
                double dy = y - centreY;
                int sourceX = (int) Math.floor(centreX + dx * cos + dy * sin + 0.5);
                int sourceY = (int) Math.floor(centreY - dx * sin + dy * cos + 0.5);
                if (sourceX >= 0 && sourceX < width && sourceY >= 0 && sourceY < height) {
                    pixels[y * width + x] = sourcePixels[sourceY * width + sourceX];
                }
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
