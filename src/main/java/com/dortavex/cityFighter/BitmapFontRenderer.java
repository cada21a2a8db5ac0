/*
 * Draws strings with a bitmap font. The constructor loads a glyph sheet, scales it to a 26-by-4
 * grid of cells sized from ScreenSize, and wraps it in a Sprite whose frames are those cells.
 * drawText finds each character's position in charset, selects that frame and paints it, stepping
 * right by charAdvance per character. ScreenSize.width and height must already be set when the
 * renderer is built, since the cell size comes from them.
 */
package com.dortavex.cityFighter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFontRenderer {

    /* ---------- metrics ---------- */
    private static int scaleY = 4;
    private static int scaleX = 4;

    /* ---------- graphics resources ---------- */
    private Sprite   glyphSprite;
    /**
     * Static, so every instance shares one sheet, and each new renderer reloads and rescales it.
     */
    private static Image font1Image;

    /* ---------- character map ---------- */
    private String charset =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz```````````````````````````.`````012345678911111111111111111111111";

    /* ---------- runtime state ---------- */
    private int drawX, drawY;
    private int charAdvance;
    private int glyphHeight;

    /* ---------- construction ---------- */
    public BitmapFontRenderer() {
        try {
        	font1Image = Image.createImage("/res/game/Text.png");
            
            // Each cell is 3% of screen width by 2% of height. For example, 240 by 320 gives 7 by
            // 6 cells and a 182 by 24 sheet.
            charAdvance = (ScreenSize.width * 3)/100;
            this.scaleX = charAdvance;
            glyphHeight = (ScreenSize.height * 2)/100 ;
            this.scaleY = glyphHeight;
            font1Image = GameConfig.resizeImage(font1Image, charAdvance * 26, glyphHeight * 4);
        } catch (Exception ex) {
            // ignore load errors
        }
        // Sprite numbers the frames row by row, left to right, so the frame for charset index i is
        // row i / 26, column i % 26.
        glyphSprite = new Sprite(font1Image, font1Image.getWidth() / 26,
                                 font1Image.getHeight() / 4);
    }

    /* ---------- renderer ---------- */
    public final void drawText(Graphics g, String txt,
                               int tx, int ty, int align, int style) {

        int txlen = txt.length();
        // text is always placed top-left; align and style are not used
        int vertical = 1;
        int horizontal = 3;

        /* ---- vertical origin ---- */
        if (vertical == 1) {              // top
            drawY = ty;
        } else if (vertical == 2) {       // bottom
            drawY = ty + scaleY;
        } else if (vertical == 6) {       // centre
            drawY = ty + scaleY / 2;
        }

        /* ---- horizontal origin ---- */
        if (horizontal == 3) {              // left
            drawX = tx;
        } else if (horizontal == 4) {       // right
            drawX = tx - txlen * scaleX;
        } else if (horizontal == 5) {       // centre
            drawX = tx - txlen * scaleX / 2;
        }

        /* ---- paint each glyph ---- */
        for (int ch = 0; ch < txt.length(); ch++) {

            char cc = txt.charAt(ch);

            int idx = 0;
            while (idx < charset.length() - 1 && charset.charAt(idx) != cc) idx++;

            // Positions step by the cell width, not the glyph's own width. For example, with
            // 7-pixel cells the third character (ch = 2) lands at drawX + 14.
            glyphSprite.setRefPixelPosition(drawX + charAdvance * ch, drawY);
            glyphSprite.setFrame(idx);
            glyphSprite.paint(g);
        }
    }
}
