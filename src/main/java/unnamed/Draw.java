package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared drawing for every screen: glyph-row labels (GameCanvas.drawChars), the soft-key labels,
 * lists, panels, bands and the arrow sheet /word/jiantou.png (18 × 18 cells, a column per
 * direction: 0 up, 1 down, 2 left, 3 right; a row per frame). mode 2 lets GameCanvas handle keys
 * and updates; in mode 1 it only repaints, with the touch hint drawn over every screen.
 */
public final class Draw {
    public static int mode = 2;
    private static Image arrowImage = null;

    /**
     * Back to the normal mode, where keys and updates run.
     */
    public static void resetDraw() {
        mode = 2;
    }

    /**
     * Outlines the two 35-pixel bottom corners that pointerPressed reads as soft keys.
     */
    public static void drawTouchHint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        g.drawRect(0, 320 - 35, 34, 34);
        g.drawRect(240 - 35, 320 - 35, 34, 34);
    }

    /**
     * Glyph rows centred in a panel (at y, or centred on the screen when y is -1), then the left
     * and right soft-key labels in the bottom corners. Any of the three may be null.
     */
    public static void drawMenu(Graphics g, int[][] lines, int[] leftKey, int[] rightKey, int y) {
        if (lines != null) {
            int w = 0;
            for (int i = 0; i < lines.length; i++) {
                w = Math.max(w, lines[i].length * 14);
            }
            int h = lines.length * 20 - 6;
            int top = y == -1 ? (320 - h) / 2 : y;
            drawPanel(g, (240 - w) / 2 - 8, top - 8, w + 16, h + 16, true);
            for (int i = 0; i < lines.length; i++) {
                GameCanvas.drawChars(g, (240 - lines[i].length * 14) / 2, top + i * 20, lines[i]);
            }
        }
        if (leftKey != null) {
            GameCanvas.drawChars(g, 2, 320 - 16, leftKey);
        }
        if (rightKey != null) {
            GameCanvas.drawChars(g, 240 - 2 - rightKey.length * 14, 320 - 16, rightKey);
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Glyph rows 24 pixels apart, centred on the screen and raised by dy, on a panel when
     * withPanel is set. The cursor row gets a bar and arrows that bob with frame.
     */
    public static void drawList(Graphics g, int frame, int cursor, int[][] rows, boolean withPanel, int dy) {
        int w = 0;
        for (int i = 0; i < rows.length; i++) {
            w = Math.max(w, rows[i].length * 14);
        }
        int top = (320 - rows.length * 24) / 2 - dy;
        if (withPanel) {
            drawPanel(g, (240 - w) / 2 - 30, top - 10, w + 60, rows.length * 24 + 10, false);
        }
        for (int i = 0; i < rows.length; i++) {
            int x = (240 - rows[i].length * 14) / 2;
            if (i == cursor) {
                fillRect(g, x - 4, top + i * 24 - 3, rows[i].length * 14 + 8, 20, 0xFF3E59);
                drawArrow(g, x - 6 - frame % 2, top + i * 24 + 7, (byte) 3, 0, Graphics.RIGHT | Graphics.VCENTER);
                drawArrow(g, x + rows[i].length * 14 + 6 + frame % 2, top + i * 24 + 7, (byte) 2, 0, Graphics.LEFT | Graphics.VCENTER);
            }
            GameCanvas.drawChars(g, x, top + i * 24, rows[i]);
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * A framed box, framed twice when twice is set.
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, boolean twice) {
        fillRect(g, x, y, w, h, 0x1348F);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
        if (twice) {
            g.drawRect(x + 3, y + 3, w - 7, h - 7);
        }
    }

    /**
     * A band across the screen, with a light edge on top and bottom.
     */
    public static void drawBand(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h, 0x700A31);
        g.setColor(0xFFFFFF);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y + h - 1, x + w, y + h - 1);
    }

    /**
     * Fills with the clip opened to the whole screen, and leaves it so.
     */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * One cell of the arrow sheet: the column is the direction, the row the frame, placed by a
     * Graphics anchor (0 is the top left).
     */
    public static void drawArrow(Graphics g, int x, int y, byte dir, int frame, int anchor) {
        if (arrowImage == null) {
            arrowImage = ImageStore.loadImage("word/jiantou");
            if (arrowImage == null) {
                return;
            }
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= 9;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= 18;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= 9;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= 18;
        }
        g.setClip(x, y, 18, 18);
        g.drawImage(arrowImage, x - dir * 18, y - frame * 18, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * The left edge 240 / parts - size / half, which for the HUD's 2, 2, 19 centres a 19-pixel
     * icon on the screen at 111.
     */
    public static int iconLeft(int parts, int half, int size) {
        return 240 / parts - size / half;
    }

    /**
     * One image region with a Sprite transform code (Actor passes 0 to 3).
     */
    public static void drawRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
        if (img != null) {
            g.drawRegion(img, sx, sy, sw, sh, transform, x, y, anchor);
        }
    }
}
