/*
 * Shared static screen positions and box sizes, with two integer helpers.
 */
package unnamed;

public final class ScreenLayout {
	public static short enemyLineY = 127;
	public static short groundY = 301;
	public static short boxWidth = 220;
	public static short boxHeight = 282;

	public static int scaleToWidth(int value) {
		// Returns value as it is unless value times 240 overflows int.
		return value * 240 / 240;
	}

	public static int passThrough(int value) {
		return value;
	}
}
