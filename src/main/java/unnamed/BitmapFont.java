package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font read from an .ssf resource. The format: lineHeight (byte), scale (byte), glyph
 * rows (byte), glyph count (byte); then per glyph its char (UTF char), its width in cells (byte)
 * and one byte per row, bit 7 the leftmost cell. Each cell is scale × scale pixels, drawn white
 * with a black outline; a glyph advances by its width plus one cell.
 */
public final class BitmapFont {
    public int lineHeight;
    private int scale;
    private char[] chars;
    private int[] widths;
    private Image[] glyphs;

    /**
     * A missing or broken stream is only logged; the font then draws nothing.
     */
    public BitmapFont(DataInputStream in) {
        chars = new char[0];
        try {
            lineHeight = in.readUnsignedByte();
            scale = in.readUnsignedByte();
            int rows = in.readUnsignedByte();
            int count = in.readUnsignedByte();
            chars = new char[count];
            widths = new int[count];
            glyphs = new Image[count];
            for (int i = 0; i < count; i++) {
                chars[i] = in.readChar();
                widths[i] = in.readUnsignedByte();
                byte[] bits = new byte[rows];
                in.readFully(bits);
                glyphs[i] = makeGlyph(bits, widths[i]);
            }
            in.close();
        } catch (Exception ex) {
            System.out.println("font err:" + ex);
        }
    }

    private Image makeGlyph(byte[] bits, int w) {
        int pw = w * scale + 2;
        int ph = bits.length * scale + 2;
        int[] rgb = new int[pw * ph];
        for (int py = 0; py < ph; py++) {
            for (int px = 0; px < pw; px++) {
                if (isSet(bits, w, px - 1, py - 1)) {
                    rgb[py * pw + px] = 0xFFFFFFFF;
                } else if (isSet(bits, w, px - 2, py - 1) || isSet(bits, w, px, py - 1) || isSet(bits, w, px - 1, py - 2) || isSet(bits, w, px - 1, py)) {
                    rgb[py * pw + px] = 0xFF000000;
                }
            }
        }
        return Image.createRGBImage(rgb, pw, ph, true);
    }

    private boolean isSet(byte[] bits, int w, int px, int py) {
        if (px < 0 || py < 0 || px >= w * scale || py >= bits.length * scale) {
            return false;
        }
        return (bits[py / scale] & (0x80 >> (px / scale))) != 0;
    }

    private int indexOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A glyph's width plus one cell; a char the font lacks (index -1) advances like a space.
     */
    private int advance(int index) {
        return ((index < 0 ? 3 : widths[index]) + 1) * scale;
    }

    public int charsWidth(char[] text) {
        int w = 0;
        for (int i = 0; i < text.length; i++) {
            w += advance(indexOf(text[i]));
        }
        return w;
    }

    /**
     * Draws s placed by a Graphics anchor, with the clip opened to the whole screen first.
     */
    public void drawText(Graphics g, String s, int x, int y, int anchor) {
        char[] text = s.toCharArray();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= charsWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= charsWidth(text);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= lineHeight / 2;
        }
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < text.length; i++) {
            int index = indexOf(text[i]);
            if (index >= 0) {
                g.drawImage(glyphs[index], x - 1, y - 1, Graphics.LEFT | Graphics.TOP);
            }
            x += advance(index);
        }
    }
}
