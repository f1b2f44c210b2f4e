/*
 * Breaks strings into lines that fit a pixel width, groups them into pages and paints one page at
 * a time. The constructor sets the layout and loads the arrow image, wraps each input string, then
 * counts pages. scrollPage moves the current page and paint draws it, with alignment, an optional
 * one-pixel outline and an optional per-character wave. The static counter is shared by all
 * instances, goes up on every paint and sets the wave phase.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PagedText {
	public String[] lines;
	public int x;
	public int y;
	public int width;
	public int lineSpacing;
	public int linesPerPage;
	public int pageCount;
	public int currentPage;
	public int textColor;
	public Font font;
	public byte alignment;
	public int outlineColor;
	public int outlineOffset;
	public static int counter;
	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final int fontHeight = defaultFont.getHeight();
	public int arrow_w;
	public int arrow_h;
	public Image arrowImg;
	public int canvasWidth;
	public int canvasHeight;

	/**
	 * Breaks at any character, not at spaces. Each step measures the text from lineStart through i
	 * and, once that reaches maxWidth, cuts before i. With maxWidth 20 and 6-pixel characters,
	 * "abcd" measures 24 at d, so "abc" is emitted and d is left over. A line must be strictly
	 * narrower than maxWidth. Empty text yields no lines.
	 */
	private static String[] wrapText(String text, int maxWidth, Font font) {
		int textLen = text.length();
		int lineStart = 0;
		int breakPos = 0;
		Vector<String> lines = new Vector<String>();

		for (int i = 0; i < textLen; i++) {
			boolean shouldBreak = false;

			if (i == textLen - 1
					&& font.substringWidth(text, lineStart, i - lineStart + 1) < maxWidth) {
				breakPos = i + 1;
				shouldBreak = true;
			} else {
				int lineWidth = font.substringWidth(text, lineStart, i
						- lineStart + 1);
				if (lineWidth >= maxWidth) {
					breakPos = i;
					shouldBreak = true;
				}
			}

			if (shouldBreak) {
				lines.addElement(text.substring(lineStart, breakPos));
				lineStart = breakPos;
			}
		}
		// A last character that overflowed is left over for a line of its own.
		if (lineStart < textLen) {
			lines.addElement(text.substring(lineStart));
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private static String[] wrapLines(String str, int width, Font font) {
		return wrapText(str, width, font);
	}

	public PagedText(String[] lines, int x, int y, int width, int lineSpacing,
			int linesPerPage, Font font) {
		// The text color is 0xFFFFFF. An outline color of -1 turns the outline off, and an offset
		// of 0 draws without the wave.
		this.textColor = 16777215;
		this.outlineColor = -1;
		this.outlineOffset = 0;
		this.arrow_w = 18;
		this.arrow_h = 18;
		this.canvasWidth = 240;
		this.canvasHeight = 320;
		this.initLayout(x, y, width, lineSpacing, linesPerPage, font);
		Vector<String> wrappedLines = new Vector<String>();

		for (int i = 0; i < lines.length; i++) {
			// Empty strings are added directly because wrapText returns no lines for them, so the
			// blank line would otherwise be lost.
			if (lines[i].length() == 0) {
				wrappedLines.addElement(lines[i]);
			} else {
				String[] split = wrapLines(lines[i], width, this.font);

				for (int j = 0; j < split.length; j++) {
					wrappedLines.addElement(split[j]);
				}
			}
		}

		this.lines = new String[wrappedLines.size()];
		wrappedLines.copyInto(this.lines);
		this.computePages();
	}

	private void initLayout(int x, int y, int width, int lineSpacing,
			int linesPerPage, Font font) {
		try {
			this.x = x;
			this.y = y;
			this.width = width;
			this.lineSpacing = lineSpacing;
			this.linesPerPage = linesPerPage;
			this.font = font;
			// The fields are set before the image load, so an IOException keeps the layout and
			// leaves arrowImg null.
			this.arrowImg = Image.createImage("/word/jiantou.png");
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}

	}

	private void computePages() {
		// This is ceiling division: 7 lines at 3 per page gives 2 + 1 = 3 pages. A linesPerPage of
		// 0 throws ArithmeticException.
		this.pageCount = this.lines.length / this.linesPerPage;
		if (this.lines.length % this.linesPerPage != 0) {
			++this.pageCount;
		}

		this.currentPage = 0;
	}

	public final void setStyle(byte alignment, int textColor, int outlineColor,
			int outlineOffset) {
		this.alignment = alignment;
		this.textColor = textColor;
		this.outlineColor = outlineColor;
		this.outlineOffset = outlineOffset;
	}

	/**
	 * Key -2 goes to the next page and -1 to the previous one, and both stop at the ends.
	 */
	public final void scrollPage(int key) {
		switch (key) {
		case -2:
			if (this.currentPage < this.pageCount - 1) {
				++this.currentPage;
			}
			break;
		case -1:
			if (this.currentPage > 0) {
				--this.currentPage;
			}
			break;
		default:
			break;
		}
	}

	public final void paint(Graphics g) {
		++counter;
		if (this.lines != null) {
			g.setFont(this.font);

			for (int i = 0; i < this.linesPerPage; ++i) {
				// The last page may be partial, so indexes past the end are skipped.
				int textIndex = this.linesPerPage * this.currentPage + i;
				if (textIndex < this.lines.length) {
					int textX;
					switch (this.alignment) {
					case 1:
						textX = this.x + this.width
								- this.font.stringWidth(this.lines[textIndex]);
						break;
					case 3:
						// Shift binds looser than minus, so this halves the free space: a width of
						// 100 and a 40-pixel line start at x + 30.
						textX = this.x + (this.width
								- this.font.stringWidth(this.lines[textIndex]) >> 1);
						break;
					default:
						textX = this.x;
					}

					drawWavyText(g, this.lines[textIndex], textX, this.y
							+ this.lineSpacing * i, this.textColor,
							this.outlineColor, this.outlineOffset);
				}
			}

			if (this.currentPage < this.pageCount - 1) {
				this.drawArrow(g, this.canvasWidth / 2 - 8, this.y
						+ this.lineSpacing * this.linesPerPage + 2, 1, 2);
			}

			if (this.currentPage > 0) {
				this.drawArrow(g, this.canvasWidth / 2 - 8, this.y
						+ this.lineSpacing * this.linesPerPage - 6, 1, 3);
			}
		}

	}

	// Draws one frame of the arrow sheet, picked by row and column.
	private void drawArrow(Graphics g, int x, int y, int row, int column) {
		// The clip shows one frame, and the image shift by 1-based column and row aligns it:
		// column 3 moves the image 36 pixels left. The full-canvas clip is then restored.
		g.setClip(x, y, this.arrow_w, this.arrow_h);
		g.drawImage(this.arrowImg, x - (column - 1) * this.arrow_w, y
				- (row - 1) * this.arrow_h, 0);
		g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
	}

	private static void drawWavyText(Graphics g, String text, int x, int y,
			int textColor, int outlineColor, int outlineOffset) {
		if (outlineOffset == 0) {
			drawText(g, text, x, y, textColor, outlineColor);
		} else {
			int wrapPos = 0;
			int[] waveOffsets = { -outlineOffset, 0, outlineOffset, 0 };

			for (int i = 0; i < text.length(); ++i) {
				// wrapPos stays 0, so this is the width of the text before character i.
				int charX = g.getFont().substringWidth(text, wrapPos, i
						- wrapPos);
				// With counter 5 and offset 2, characters 0 to 3 get offsets 0, 2, 0 and -2, and
				// each paint shifts the wave by one character.
				int yOffset = waveOffsets[i + (counter & 3) & 3];
				drawText(g, text.substring(i, i + 1), x + charX, y + yOffset,
						textColor, outlineColor);
			}
		}

	}

	private static void drawText(Graphics g, String text, int x, int y,
			int textColor, int outlineColor) {
		// Any non-negative color draws the text at all eight one-pixel neighbours, and the main
		// text then covers the centre.
		if (outlineColor >= 0) {
			g.setColor(outlineColor);
			g.drawString(text, x + 1, y - 1, 0);
			g.drawString(text, x - 1, y + 1, 0);
			g.drawString(text, x - 1, y - 1, 0);
			g.drawString(text, x + 1, y + 1, 0);
			g.drawString(text, x, y - 1, 0);
			g.drawString(text, x, y + 1, 0);
			g.drawString(text, x - 1, y, 0);
			g.drawString(text, x + 1, y, 0);
		}

		g.setColor(textColor);
		g.drawString(text, x, y, 0);
	}
}
