/*
 * Holds fixed game tables built once in the static initializer, some scaled to the screen width,
 * together with mutable state for matching a four-key cheat sequence. checkCheatCode consumes one
 * pending key per call and, on a full match, sets every SaveManager.playerData entry to 1.
 * letterFor maps a number to a letter.
 */
package unnamed;

import Default.MainMIDlet;

public final class GameConfig {
    public static final String[] animalNames;
    public static final byte[] animalIds;
    public static final byte[][] animalStats;
    public static final byte[][] stageTimes;
    public static final byte[] mapOrder;
    public static final int[] colors;
    public static final byte[][] chanceTable;
    public static final byte boundMargin;
    public static byte spawnTier;
    public static final short[][] spawnTable;
    public static byte debugStep;
    public static String debugError;
    public static String debugState;
    public static boolean cheatPending;
    public static boolean cheatActive;
	public static byte[] cheatCode;
    public static byte cheatIndex;
    /**
     * Starts at -1, which matches no entry of cheatCode, so no progress is made until a real key
     * code is stored.
     */
    public static byte lastKeyCode = -1;

    static {
    	 new StringBuffer().append(": ").append(MainMIDlet.instance.getAppProperty("MIDlet-Version")).toString();
        // animalIds, animalStats and stageTimes each hold ten entries in the same order as
        // these names.
        animalNames = new String[] { "dog", "squirrel", "Rabbit", "Monkey", "pig", "panda", "Bear", "hippo", "lion", "dinosaur" };
        animalIds = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        // The second value in each row is the speed, scaled to the screen width like the side
        // margins.
        animalStats = new byte[][] {{3, (byte) ScreenLayout.scaleToWidth(7), 6, 8, 6, 4, 3}, {3, (byte) ScreenLayout.scaleToWidth(8), 6, 8, 4, 4, 4}, {3, (byte) ScreenLayout.scaleToWidth(9), 6, 8, 4, 4, 4}, {3, (byte) ScreenLayout.scaleToWidth(6), 6, 8, 4, 4, 4}, {3, (byte) ScreenLayout.scaleToWidth(7), 6, 8, 8, 4, 4}, {4, (byte) ScreenLayout.scaleToWidth(8), 8, 10, 10, 6, 4}, {4, (byte) ScreenLayout.scaleToWidth(9), 8, 10, 12, 6, 4}, {4, (byte) ScreenLayout.scaleToWidth(7), 8, 10, 12, 6, 4}, {4, (byte) ScreenLayout.scaleToWidth(8), 8, 12, 13, 5, 3}, {4, (byte) ScreenLayout.scaleToWidth(9), 8, 12, 14, 5, 3}};
        stageTimes = new byte[][] {{20, -1, 20}, {20, -1, 20}, {25, -1, 30}, {30, -1, 30}, {30, -1, 30}, {35, -1, 35}, {35, -1, 40}, {40, -1, 35}, {40, -1, 40}, {45, -1, 45}};
        mapOrder = new byte[] { 0, 1, 2, 3, 4 };
        colors = new int[] { 16710559, 21667, 16368001, 97270, 13655047 };
        chanceTable = new byte[][] { { 20, 95 }, { 35, 88 }, { 60, 80 } };
        // The side margin, also scaled to the screen width.
        boundMargin = (byte) ScreenLayout.scaleToWidth(30);
        spawnTier = 0;
        spawnTable = new short[][] { { 10, 14, 50, 90, 100 }, { 15, 12, 40, 80, 100 }, { 20, 11, 40, 70, 100 }, { 25, 10, 20, 60, 100 }, { 35, 9, 20, 55, 100 }, { 45, 8, 20, 50, 100 }, { 9999, 2, 30, 60, 100 } };
        cheatPending = false;
        cheatActive = false;
        cheatCode=new byte[] { 8, 9, 10, 11 } ;
        cheatIndex = 0;
    }

    /**
     * Returns true only when the cheat was already active; the call that completes the sequence
     * returns false, so callers see the change on the next call. Nothing happens unless
     * cheatPending was set true before the call, and each call clears it, so each key is tested
     * once.
     */
    public static boolean checkCheatCode() {
        if (GameConfig.cheatActive) return true;
        if (!GameConfig.cheatPending) return false;
        GameConfig.cheatPending = false;
        System.out.println("index_Cheat_key:" + GameConfig.cheatIndex);
        System.out.println("keyCode:" + GameConfig.lastKeyCode);
        if (GameConfig.cheatCode[GameConfig.cheatIndex] == GameConfig.lastKeyCode) {
            ++GameConfig.cheatIndex;
            if (GameConfig.cheatIndex == GameConfig.cheatCode.length) {
                GameConfig.cheatIndex = 0;
                GameConfig.cheatActive = true;
                int i = 0;
                while (i < SaveManager.playerData.length) {
                    SaveManager.playerData[i] = 1;
                    ++i;
                }
                System.out.println("isCheat:" + GameConfig.cheatActive);
            }
        } else {
            // A wrong key restarts from the first entry without being tested against it. With keys
            // 8, 8, 9, 10, 11, the second 8 resets progress and 9 then fails too.
            GameConfig.cheatIndex = 0;
        }
        return false;
    }

    /**
     * Index 0 gives '-' and 1 to 26 give A to Z, so letterFor(3) is 'C'; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static char letterFor(final int index) {
        final char[] chrArr = { '-', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
        return chrArr[index];
    }
}
