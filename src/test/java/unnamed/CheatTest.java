/*
 * Feeds mapped key codes straight to GameConfig.checkCheatCode. It checks that a broken row
 * restarts, and that only the full row sets cheatActive and every playerData byte.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The cheat sequence: the mapped keys of '1', '3', '7' and '9', in a row. */
public class CheatTest {
    private static boolean key(int mapped) {
        GameConfig.lastKeyCode = (byte) mapped;
        GameConfig.cheatPending = true;
        return GameConfig.checkCheatCode();
    }

    @Test
    public void wrongKeyRestartsAndOnlyTheFullRowUnlocks() {
        Game.start();
        SaveManager.playerData = new byte[10];
        // The second 8 breaks the row without starting a new one, so 9, 10 and 11 add nothing.
        key(8);
        key(8);
        key(9);
        key(10);
        key(11);
        assertFalse(GameConfig.cheatActive);
        assertFalse("no new key, no progress", GameConfig.checkCheatCode());
        key(8);
        key(9);
        key(10);
        // The call that ends the row returns false; a later call with no new key returns true.
        assertFalse(key(11));
        assertTrue(GameConfig.cheatActive);
        assertTrue(GameConfig.checkCheatCode());
        for (byte unlocked : SaveManager.playerData) {
            assertTrue(unlocked == 1);
        }
    }
}
