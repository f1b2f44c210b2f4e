/*
 * Pages a static array of text lines on screen. The first paint after lines is set lays out the
 * lines per page and the text top for the mode, and later paints draw the page starting at
 * scrollIndex. scrollUp and scrollDown move by whole pages and wrap at either end. releaseText
 * drops the text and the layout, so the next text is laid out afresh. pageIndex and pageCount feed
 * only the page indicator.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPager {
    public static String[] lines;
    public static byte scrollIndex;
    public static int textTop;
    /** 一页的行数 */
    public static int linesPerPage;
    /** 总页数 */
    public static byte pageCount;
    /** 当前页 */
    public static byte pageIndex;

    static {
        TextPager.lines = null;
        TextPager.scrollIndex = 0;
    }

    public static void releaseText() {
        TextPager.lines = null;
        TextPager.scrollIndex = 0;
        TextPager.linesPerPage = 0;
        System.gc();
    }

    /**
     * lines must be set, and font.lineHeight + 10 must not exceed the area height, or
     * linesPerPage is zero and the divisions throw.
     */
    private static void layout(final BitmapFont font, final byte mode) {
        int areaHeight = 240;
        switch (mode) {
        case GameCanvas.SCREEN_PLAY:
        case GameCanvas.SCREEN_BATTLE:
            areaHeight = 192;
            break;
        }
        // Height 14 gives 240 / 24 = 10 lines and textTop = (320 - 230) / 2 = 45, so 23 lines make
        // 3 pages. The page count is a byte and wraps above 127.
        TextPager.linesPerPage = areaHeight / (font.lineHeight + 10);
        TextPager.textTop = (320 - ((font.lineHeight + 10) * TextPager.linesPerPage - 10)) / 2;
        TextPager.pageIndex = 0;
        TextPager.pageCount = (byte) (TextPager.lines.length / TextPager.linesPerPage);
        if (TextPager.lines.length % TextPager.linesPerPage != 0) {
            ++TextPager.pageCount;
        }
    }

    public static void paint(final Graphics g, BitmapFont font, byte mode) {
    	//行距
        int lineGap = 10;
        // Lays the text out once, on its first paint; releaseText clears the layout with the text.
        if (TextPager.lines != null && TextPager.linesPerPage == 0) {
            layout(font, mode);
        }
        switch (mode) {
        case GameCanvas.SCREEN_PLAY:
        case GameCanvas.SCREEN_BATTLE:
            lineGap = 4;
            int visibleLines = TextPager.linesPerPage;
            for (int line = TextPager.scrollIndex + TextPager.linesPerPage - 1; line > TextPager.scrollIndex && (line >= TextPager.lines.length || TextPager.lines[line].equals(" ") || TextPager.lines[line].equals("")); --line) {
                --visibleLines;
            }
            // With lineHeight 14 and 3 lines the box is 18 * 3 + 20 = 74 high, so it starts at y
            // 123 and the text at 133.
            final int boxHeight = (font.lineHeight + 4) * visibleLines + 20;
            // textTop is first the box's top y. The box is centred in a 320-pixel height, and text
            // starts 10 below its top.
            TextPager.textTop = (320 - boxHeight) / 2;
            Draw.drawBand(g, -8, TextPager.textTop, 256, boxHeight);
            TextPager.textTop += 10;
            break;
        }
        //竖着显示行
        for (int line = TextPager.scrollIndex; line < TextPager.scrollIndex + TextPager.linesPerPage && line < TextPager.lines.length; ++line) {
            // Each line is centred on x 120.
            font.drawText(g, TextPager.lines[line], 120, TextPager.textTop + (font.lineHeight + lineGap) * (line - TextPager.scrollIndex), Graphics.TOP | Graphics.HCENTER);
        }
        switch (mode) {
        // The help screen and unlisted modes draw no page indicator.
        case GameCanvas.SCREEN_HELP:
            return;
        case GameCanvas.SCREEN_PLAY:
        case GameCanvas.SCREEN_BATTLE:
            Draw.drawMenu(g, null, TextTable.rewardIds, null, -1);
            drawPageIndicator(g, font,-999);
        break;
        }
    }

    private static void drawPageIndicator(final Graphics g, final BitmapFont font, final int y) {
        // pageIndex is zero-based, so the label reads 1/3 on the first of three pages.
        final String label = (TextPager.pageIndex + 1) + "/" + TextPager.pageCount;
        final int frame = 0;
        int drawY;
        // -999 selects the default position: 320 less the line height and 4.
        if (y == -999) {
            drawY = 320 - font.lineHeight - 4;
        }
        else {
            drawY = y;
        }
        font.drawText(g, label, 120, drawY, Graphics.TOP | Graphics.HCENTER);
        final byte leftIcon = 2;
        final byte rightIcon = 3;
        final int leftBase = 113;
        final int rightBase = 122;
        // frameCount % 3 nudges each arrow 0 to 2 pixels outward.
        Draw.drawArrow(g, leftBase - font.charsWidth(label.toCharArray()) / 2 - GameCanvas.frameCount % 3, drawY + 4, leftIcon, frame, Graphics.LEFT | Graphics.TOP);
        Draw.drawArrow(g, rightBase + font.charsWidth(label.toCharArray()) / 2 + GameCanvas.frameCount % 3, drawY + 4, rightIcon, frame, Graphics.LEFT | Graphics.TOP);
    }

    public static boolean scrollUp() {
        boolean moved = false;
        // From the first page it advances a page at a time until no full step is possible. With 23
        // lines and 10 per page, scrollIndex goes 0, 10, 20 and pageIndex ends at 2. It then
        // returns false, as it also does when all lines fit on one page.
        if (TextPager.scrollIndex == 0) {
            // 已在首页时跳到最后一页
            boolean advanced;
            do {
                advanced = false;
                for (int step = 0; step < TextPager.linesPerPage; ++step) {
                    // Once one step is taken, advanced keeps the rest of the page moving even past
                    // the limit, so scrollIndex stays a multiple of linesPerPage.
                    if (TextPager.scrollIndex < TextPager.lines.length - TextPager.linesPerPage || advanced) {
                        ++TextPager.scrollIndex;
                        advanced = true;
                    }
                }
                if (!advanced) {
                    return false;
                }
                ++TextPager.pageIndex;
            } while (true);
        }
        // Otherwise it moves back up to one page, stopping at 0, and returns true.
        for (int step = 0; step < TextPager.linesPerPage; ++step) {
            if (TextPager.scrollIndex > 0) {
                --TextPager.scrollIndex;
                moved = true;
            }
        }
        if (moved) {
            --TextPager.pageIndex;
        }
        return true;
    }

    public static boolean scrollDown() {
        boolean moved = false;
        // At or past the start of the last page, scrolling wraps to the first page and returns
        // false. With 23 lines and 10 per page, that is any scrollIndex of 13 or more.
        if (TextPager.scrollIndex >= TextPager.lines.length - TextPager.linesPerPage) {
            // 已在最后一页时回到首页
            TextPager.scrollIndex = 0;
            TextPager.pageIndex = 0;
            return false;
        }
        for (int step = 0; step < TextPager.linesPerPage; ++step) {
            if (TextPager.scrollIndex < TextPager.lines.length - TextPager.linesPerPage || moved) {
                ++TextPager.scrollIndex;
                moved = true;
            }
        }
        if (moved) {
            ++TextPager.pageIndex;
        }
        return true;
    }
}
