/*
 * Tests both pagers. TextPager moves a whole page at a time and wraps at either end, and it works
 * out its page size on its first paint. PagedText wraps lines to a width and stops at its first
 * page. The last test draws a line in a large font and reads back the pixels to check that it is
 * measured and centred with that font.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Paging of the overlay text (TextPager) and of help and about (PagedText). */
public class TextPagerTest {
    @Test
    public void overlayPagesByWholePagesAndWraps() {
        TextPager.lines = new String[23];
        TextPager.linesPerPage = 10;
        TextPager.scrollIndex = 0;
        TextPager.pageIndex = 0;
        assertTrue(TextPager.scrollDown());
        assertTrue(TextPager.scrollDown());
        assertEquals(20, TextPager.scrollIndex);
        assertEquals(2, TextPager.pageIndex);
        assertFalse(TextPager.scrollDown());
        assertEquals(0, TextPager.scrollIndex);
        assertFalse("up from the first page goes to the last", TextPager.scrollUp());
        assertEquals(20, TextPager.scrollIndex);
        assertEquals(2, TextPager.pageIndex);
        // A normal step up moves back one page and returns true.
        assertTrue(TextPager.scrollUp());
        assertEquals(10, TextPager.scrollIndex);
        assertEquals(1, TextPager.pageIndex);
    }

    @Test
    public void helpTextWrapsByWidthAndClampsItsPages() {
        Game.start();
        String text = "MANY WORDS THAT DO NOT FIT ON ONE NARROW LINE";
        PagedText paged = new PagedText(new String[]{text, "", "END"}, 0, 10, 60, 15, 3, PagedText.defaultFont);
        // The last two entries are the blank line and "END", so every line before them comes from
        // wrapping the long text.
        int wrapped = paged.lines.length - 2;
        assertTrue(wrapped > 1);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < wrapped; i++) {
            assertTrue(PagedText.defaultFont.stringWidth(paged.lines[i]) < 60);
            joined.append(paged.lines[i]);
        }
        // Joining the pieces gives the text back exactly, so the wrap keeps every character,
        // spaces included.
        assertEquals(text, joined.toString());
        assertEquals("the blank line stays", "", paged.lines[wrapped]);
        // This is the line count rounded up to whole pages of 3.
        assertEquals((paged.lines.length + 2) / 3, paged.pageCount);
        // Moving back from the first page stays on page 0.
        paged.scrollPage(-1);
        assertEquals(0, paged.currentPage);
        for (int i = 0; i <= paged.pageCount; i++) {
            paged.scrollPage(-2);
        }
        assertEquals(paged.pageCount - 1, paged.currentPage);
    }

    @Test
    public void overlayLaysOutItsTextOnceAndSkipsNoText() {
        Game.start();
        Game.waitFor(() -> GameCanvas.screen == GameCanvas.SCREEN_SOUND_QUESTION, 10000);
        Graphics g = Image.createImage(240, 320).getGraphics();
        // With no text, paint must return without failing.
        TextPager.releaseText();
        TextPager.paint(g, GameCanvas.textFont, (byte) 3);
        TextPager.lines = new String[23];
        Arrays.fill(TextPager.lines, "LINE");
        // The first paint with text works out how many lines fit on a page and how many pages 23
        // lines need, rounded up.
        TextPager.paint(g, GameCanvas.textFont, (byte) 3);
        assertTrue(TextPager.linesPerPage > 0);
        assertEquals((23 + TextPager.linesPerPage - 1) / TextPager.linesPerPage, TextPager.pageCount);
        TextPager.scrollDown();
        // A later paint keeps the page that scrollDown chose.
        TextPager.paint(g, GameCanvas.textFont, (byte) 3);
        assertEquals(1, TextPager.pageIndex);
        TextPager.releaseText();
    }

    @Test
    public void centredWavyTextIsMeasuredWithItsOwnFont() {
        Game.start();
        Font large = Font.getFont(0, 0, Font.SIZE_LARGE);
        // The large font is wider, so measuring with the default font would give the wrong width
        // and put the text off centre.
        assertTrue(large.stringWidth("WWWWWWWWWW") > PagedText.defaultFont.stringWidth("WWWWWWWWWW"));
        PagedText paged = new PagedText(new String[]{"WWWWWWWWWW"}, 0, 4, 240, 30, 1, large);
        paged.setStyle((byte) 3, 0, -1, 1);
        Image image = Image.createImage(240, 40);
        paged.paint(image.getGraphics());
        int[] rgb = new int[240 * 40];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 40);
        int left = 240;
        int right = -1;
        // A pixel with its low colour byte under 0x80 counts as ink. The loop keeps the leftmost
        // and rightmost columns that have any.
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFF) < 0x80) {
                left = Math.min(left, i % 240);
                right = Math.max(right, i % 240);
            }
        }
        assertTrue(right - left + 1 >= large.stringWidth("WWWWWWWWWW") - 2);
        // The gaps on the left and right may differ by at most 2 pixels.
        assertTrue("centred: " + left + ".." + right, Math.abs(left - (239 - right)) <= 2);
    }
}
