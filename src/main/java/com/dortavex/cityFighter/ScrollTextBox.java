/*
 * Shows word-wrapped text in a clipped box with a proportional scroll bar. setSize must come
 * before setText, because wrapping uses the view width. setOrigin places the box, draw paints the
 * visible slice, and scrollUp and scrollDown move it 25 pixels at a time within the content
 * height.
 */
package com.dortavex.cityFighter;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollTextBox {
    private int scrollBarWidth = 4;
    private int scrollBarLength = 0;
    private int scrollBarY = 0;
    private int scrollBarColor = 0xffffff;
    private int padding = 1;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public int textColor = 0x00ffffff;
    private int innerMargin = 1;
    private int lineGap = 2;
    private int boxWidth = 0;
    private int boxHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int scrollOffset = 0;
    private int contentHeight = 0;
    private String[] lines = null;
    private int originX;
    private int originY;

    public final void setSize(int w, int h) {
        boxWidth = w;
        boxHeight = h;
        // The view is the box minus a 2-pixel inset on each side and the scroll bar width. For
        // example, 230 by 256 gives a 222 by 252 view.
        viewWidth = w - ((padding + innerMargin) << 1) - scrollBarWidth;
        viewHeight = h - ((padding + innerMargin) << 1);
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void draw(Graphics g) {
        g.translate(originX, originY);
        g.setColor(textColor);
        g.setFont(font);
        g.translate(padding + innerMargin, padding + innerMargin);
        // Lines are drawn at their unscrolled position minus scrollOffset, and this clip hides
        // those outside the view. On return the clip is left at the box size.
        g.setClip(0, 0, viewWidth, viewHeight);
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                g.setColor(textColor);
                g.drawString(lines[i], 0, i * (font.getHeight() + lineGap) - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, boxWidth, boxHeight);
        // The bar is drawn only when it is more than 15 pixels shorter than the box. If the text
        // fits, its length equals viewHeight, which is the box height minus 4, so no bar is drawn.
        if (scrollBarLength < boxHeight - 15) {
            g.setColor(scrollBarColor);
            g.fillRect(viewWidth, scrollBarY, scrollBarWidth, scrollBarLength);
        }
        g.translate(-(padding + innerMargin), -(padding + innerMargin));
        g.translate(-originX, -originY);
    }

    public final void scrollDown() {
        scrollBy(25);
    }

    public final void scrollUp() {
        scrollBy(-25);
    }

    /**
     * Clamps the offset to the range 0 to contentHeight - viewHeight, never below 0, and moves the
     * bar in proportion. For example, with content 400 and view 252, offset 125 plus 25 clamps to
     * 148, putting the bar at 252 * 148 / 400 = 93.
     */
    private void scrollBy(int delta) {
        scrollOffset += delta;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > contentHeight - viewHeight) {
            scrollOffset = Math.max(0, contentHeight - viewHeight);
        }
        scrollBarY = viewHeight * scrollOffset / contentHeight;
    }

    // word-wraps the text to the view width; a word followed by " !" ends its line
    public final void setText(String text) {
        String delimiter = "";
        String forcedBreak = "!";
        Vector paragraphs = new Vector();
        StringBuffer currentLine = new StringBuffer();
        int wordStart = 0;
        int wordEnd;
        if ((wordEnd = text.indexOf(' ')) == -1) {
            wordEnd = text.length();
        }
        int currentWidth = 0;
        int spaceWidth = font.stringWidth(" ");
        while (wordEnd != -1) {
            String nextWord = text.substring(wordStart, wordEnd);
            // The delimiter is the character after the space that follows the word. Within the
            // last 3 characters it is not updated and keeps its previous value.
            if (wordEnd < text.length() - 3) {
                delimiter = text.substring(wordEnd + 1, wordEnd + 2);
            }
            delimiter.trim();
            int wordWidth = font.stringWidth(nextWord);
            currentWidth += wordWidth;
            if (currentLine.length() > 0) {
                currentWidth += spaceWidth;
            }
            // A word joins the line when it fits, or when the line is empty, so a word wider than
            // the view still gets a line of its own. For example, with view 222, width so far 200,
            // space 5 and word 30, the total is 235, so the line is emitted and the word starts
            // the next one at width 30.
            if ((currentLine.length() <= 0 || currentWidth <= viewWidth) && !forcedBreak.equalsIgnoreCase(delimiter)) {
                if (currentLine.length() > 0) {
                    currentLine.append(' ');
                }
                currentLine.append(nextWord);
            } else {
                if (forcedBreak.equalsIgnoreCase(delimiter)) {
                    currentLine.append(currentLine.length() > 0 ? " " : "").append(nextWord);
                }
                paragraphs.addElement(currentLine.toString());
                currentLine.setLength(0);
                if (!forcedBreak.equalsIgnoreCase(delimiter)) {
                    currentLine.append(nextWord);
                }
                currentWidth = forcedBreak.equalsIgnoreCase(delimiter) ? 0 : wordWidth;
            }
            if (wordEnd == text.length()) break;
            if (forcedBreak.equalsIgnoreCase(delimiter)) {
                // After a forced break the next word starts past both the space and the marker.
                wordStart = wordEnd + 2;
            } else {
                wordStart = wordEnd + 1;
            }
            if ((wordEnd = text.indexOf(' ', wordStart)) != -1) continue;
            wordEnd = text.length();
        }
        if (currentLine.length() > 0) {
            paragraphs.addElement(currentLine.toString());
        }
        String[] stringArray = new String[paragraphs.size()];
        paragraphs.copyInto(stringArray);
        lines = stringArray;
        // Each line takes the font height plus lineGap. The bar length is viewHeight scaled by
        // view over content, capped at viewHeight; for example, 252 * 252 / 400 = 158.
        contentHeight = lines.length * (lineGap + this.font.getHeight());
        scrollBarLength = Math.min(viewHeight, viewHeight * viewHeight / contentHeight);
        scrollBarY = 0;
        scrollOffset = 0;
    }
}
