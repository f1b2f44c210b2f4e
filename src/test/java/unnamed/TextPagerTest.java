package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(TextPager.scrollUp());
        assertEquals(10, TextPager.scrollIndex);
        assertEquals(1, TextPager.pageIndex);
    }

    @Test
    public void helpTextWrapsByWidthAndClampsItsPages() {
        Game.start();
        String text = "MANY WORDS THAT DO NOT FIT ON ONE NARROW LINE";
        PagedText paged = new PagedText(new String[]{text, "", "END"}, 0, 10, 60, 15, 3, PagedText.defaultFont);
        int wrapped = paged.lines.length - 2;
        assertTrue(wrapped > 1);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < wrapped; i++) {
            // a paragraph's last line takes its last character unmeasured
            assertTrue(i == wrapped - 1 || PagedText.defaultFont.stringWidth(paged.lines[i]) < 60);
            joined.append(paged.lines[i]);
        }
        assertEquals(text, joined.toString());
        assertEquals("the blank line stays", "", paged.lines[wrapped]);
        assertEquals((paged.lines.length + 2) / 3, paged.pageCount);
        paged.scrollPage(-1);
        assertEquals(0, paged.currentPage);
        for (int i = 0; i <= paged.pageCount; i++) {
            paged.scrollPage(-2);
        }
        assertEquals(paged.pageCount - 1, paged.currentPage);
    }
}
